/*
 * Shows a TV programme guide with three tabs (a per-channel schedule for a chosen day and time
 * slot, a hot list ordered by day, week or month, and a followed list stored in the local SQLite
 * table LIVE) plus a keyword search popup. Click handlers set currTab and call initChannelList,
 * initHotList or initSearchList, which build a request URL and start a ChannelAsyncTask. The task
 * fetches in the background, parses with paserHotData or paserData into the shared fields hotList,
 * channelMap or searchList, and then builds the matching view on the UI thread. currTab must be
 * set before a task starts, because the task reads it in every phase to choose the parser and the
 * view. Images for list items arrive through receiveImg, are cached in maps on Constant, and are
 * handed to the handler, which sets them as the background of the view carrying the same tag.
 */
package com.dortazo.wxhf.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.live.LiveImageThread.ImageCallback;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.mobclick.android.MobclickAgent;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播列表
 */
public class LivesActivity extends BaseActivity implements OnItemClickListener, ImageCallback {
    
    /**
     * Log tag used by ChannelAsyncTask when it logs the request URL.
     */
    private final String TAG = "LivesActivity";
    /**
     * Base programme-list request; initChannelList appends a start and end time to it, and
     * initSearchList appends a keyword.
     */
    private final String url = Constant.URL + "?method=GetProgramList&appVersion=" + Constant.appVersion;
    /**
     * Base hot-column request; initHotList appends one of the orderType suffixes below and a
     * requiredNum.
     */
    private final String hotUrl = Constant.URL + "?method=GetColumnListHot&appVersion=" + Constant.appVersion;
    /**
     * Query suffix for the daily hot ranking; WEEK_ORDER and MONTH_ORDER differ only in the
     * orderType value.
     */
    private final String DAY_ORDER = "&orderType=1";
    private final String WEEK_ORDER = "&orderType=2";
    private final String MONTH_ORDER = "&orderType=3";
    private final int SHOW_HOT_OPERATION = 0;
    
    /**
     * Result codes that doInBackground returns as a Long and onPostExecute compares against.
     */
    public static final int SUCCESS = 0;
    public static final int NETWORK_FAILED = 1;
    public static final int DATA_ERROR = 2;
    
    private final int RETRY = 1;
    
    /**
     * Tab ids stored in currTab; paserData, doInBackground and onPostExecute branch on them, and
     * TAB_SEARCH is set only by searchResult.
     */
    private final int TAB_CHANNEL = 0;
    private final int TAB_HOT = 1;
    private final int TAB_FOCUS_ON = 2;
    private final int TAB_SEARCH = 3;
    /**
     * requiredNum sent with hot and search requests, so those requests ask for 10 items.
     */
    private final int NUMBER = 10;
    /**
     * Read by ChannelAsyncTask both when the response is parsed and when the view is built, so
     * changing tabs while a request is running changes where its result goes.
     */
    private int currTab = TAB_CHANNEL;
    
    private LinearLayout livell;
    /**
     * 直播的频道列表
     */
    private TextView channel;
    /**
     * 热门点播 列表
     */
    private TextView hot;
    /**
     * 关注列表
     */
    private TextView focusOn;
    /**
     * 某个日期下面的时间段：早上、上午、下午、晚上
     */
    private TextView time;
    /**
     * 跳到当前正在直播的节目
     */
    private TextView liveOn;
    /**
     * 显示直播一周日期的 列表
     */
    private TextView week;
    /**
     * 热播节目排序 列表
     */
    private TextView orderByDay;
    /**
     * 热播节目排序 列表
     */
    private TextView orderByWeek;
    /**
     * 热播节目排序 列表
     */
    private TextView orderByMonth;
    /**
     * 直播时间点 列表
     */
    private TextView morning;
    /**
     * 直播时间点 列表
     */
    private TextView noon;
    /**
     * 直播时间点 列表
     */
    private TextView afternoon;
    /**
     * 直播时间点 列表
     */
    private TextView evening;
    /**
     * 直播一周日期 列表
     */
    private TextView day1;
    /**
     * 直播一周日期 列表
     */
    private TextView day2;
    /**
     * 直播一周日期 列表
     */
    private TextView day3;
    /**
     * 直播一周日期 列表
     */
    private TextView day4;
    /**
     * 直播一周日期 列表
     */
    private TextView day5;
    /**
     * 直播一周日期 列表
     */
    private TextView day6;
    /**
     * 直播一周日期 列表
     */
    private TextView day7;
    /**
     * The four time-slot views in the order early morning, morning, afternoon, evening; setOneDay
     * takes a 1-based index into this list.
     */
    private List<TextView> listOneDay;
    /**
     * The seven day views; index 0 is today, indexes 1 to 3 are the next three days, and indexes 4
     * to 6 are the three days before today.
     */
    private List<TextView> listOneWeek;
    /** 频道列表的下划线 */
    private ImageView mChannleCursor;
    /** 热门点播的下划线 */
    private ImageView mHotCursor;
    /** 关注的下划线 */
    private ImageView mFocusOnCursor;
    /**
     * Picture shown in place of the followed list when the LIVE table has no rows.
     */
    private ImageView noFocus;
    /**
     * Button in the search popup that empties the search field.
     */
    private ImageView searchcr;
    /**
     * Shared by the followed list and by search results; searchResult turns off long-click on it
     * so the delete dialog opens only for followed items.
     */
    private ListView focusOnLayout;
    private ListView hotLayout;
    /**
     * Holds one Gallery per channel; initChannelByTime casts every child to Gallery, so only
     * galleries may be added here.
     */
    private LinearLayout channelLayout;
    private ScrollView channelScrollView;
    /**
     * Root layout that the handler searches with findViewWithTag when an image arrives.
     */
    private RelativeLayout liveLayout;
    /**
     * Translucent area of the search popup; touching it dismisses the popup.
     */
    private RelativeLayout mTransparencyLayout;
    private EditText searchEdit;
    private LinearLayout timeLayout;
    private LinearLayout dateLayout;
    private LinearLayout noData;
    private LinearLayout timePanel;
    private LinearLayout dayPanel;
    private Button doSearch;
    /** 是否展开时间选择框 */
    private boolean isTimePanelShown;
    /**
     * Target state of the day panel; dayAnimListener reads it when a slide ends to set the final
     * visibility.
     */
    private boolean isDayPanelShown;
    /**
     * True only while the followed tab is showing; onResume reloads that list and onItemClick
     * treats clicks as followed items while it is true.
     */
    private boolean isFocusOn;
    /**
     * Makes the hot tab fetch its list only on the first visit; later visits keep whatever list
     * and order were last shown.
     */
    private boolean isHotRuned;
    
    private ArrayList<LiveModel> hotList;
    private ArrayList<LiveModel> focusOnList;
    private ArrayList<LiveModel> searchList;
    private ArrayList<String> orderList;
    /**
     * LinkedHashMap keeps channels in the order they first appear in the response, which is the
     * order the galleries are stacked.
     */
    private LinkedHashMap<String, ArrayList<LiveModel>> channelMap;
    private DatabaseHelper db;
    /**
     * Which day button was chosen last (0 to 6, matching listOneWeek); 0 makes doInBackground
     * cache the raw channel response in Constant.liveData.
     */
    private int dayIndex;
    
    /**
     * Holds the progress dialog while a task runs, and the delete-choice dialog after a long
     * press.
     */
    private Dialog dialog;
    
    private PopupWindow mPopSearch;
    
    /**
     * Only the latest task is kept, so onDestroy can cancel that one alone.
     */
    private AsyncTask<String, Integer, Long> task;
    
    /**
     * Written by the parse methods on the background thread and then read by doInBackground; "0"
     * means success and null means the response could not be parsed.
     */
    private String errorCode;
    private String errorMessage;
    /**
     * Position of the followed item that was long-pressed, read later by the delete dialog.
     */
    private int focusOnSelectItem;
    
    /**
     * Created with the no-argument constructor on the main thread, so handleMessage runs on that
     * thread's looper and may touch views whichever thread sent the image.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            Bitmap newBitmap = (Bitmap) msg.obj;
            // The tag travels in the message bundle; if no view with that tag is still under
            // liveLayout (for example after the galleries were removed), the image is dropped.
            RelativeLayout linear = (RelativeLayout) liveLayout
                    .findViewWithTag(msg.getData().getString("tag"));
            if(linear != null){
                linear.setBackgroundDrawable(new BitmapDrawable(newBitmap));
            }
        }
    };
    
    /**
     * Shortens a time to its first five characters, so "19:30:00" becomes "19:30"; null and
     * strings of five characters or fewer come back unchanged.
     */
    public static String getTime(String time){
        if( time != null && time.length() > 5){
            time = time.substring( 0, 5 );
        }
        return time;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: findView must run before initView attaches listeners to those views, and
        // the first load then fetches today's full schedule with currTab still TAB_CHANNEL.
        setInitLayout(R.layout.live);
        db = new DatabaseHelper(this);
        findView();
        initView();
        initChannelList(0, -1);
        this.setIsNeedNotNetPic(false);
        
        // Without a network every content area is hidden and the no-data layout is shown;
        // initChannelList has already skipped its request in this case.
        if (!this.isNetworkAvailable()) {
            noData.setVisibility(View.VISIBLE);
            channelScrollView.setVisibility(View.GONE);
            hotLayout.setVisibility(View.GONE);
            focusOnLayout.setVisibility(View.GONE);
            timePanel.setVisibility(View.GONE);
            dayPanel.setVisibility(View.GONE);            
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause call, paired with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }
    
    /**
     * ImageCallback接口实现
     */
    @Override
    public void receiveImg(Bitmap bitmap, String tag) {
        // Tags containing "on" go to Constant.liveMap, which ChannelAsyncTask recycles and empties
        // before each channel reload; every other tag goes to Constant.bmpMap.
        if (tag.contains("on")) {
            Constant.liveMap.put(tag, bitmap);
            
        } else {
            Constant.bmpMap.put(tag, bitmap);
        }
        // The bitmap is posted to the handler rather than applied here, so the view change happens
        // on the main thread.
        Message msg = new Message();
        msg.obj = bitmap;
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    
    private void findView() {
        livell = (LinearLayout) findViewById(R.id.live_sort_layout);
        channel = (TextView) findViewById(R.id.live_channel);
        hot = (TextView) findViewById(R.id.live_hot);
        focusOn = (TextView) findViewById(R.id.live_focus_on);
        mChannleCursor = (ImageView) findViewById(R.id.live_channel_cursor);
        mHotCursor = (ImageView) findViewById(R.id.live_hot_cursor);
        mFocusOnCursor = (ImageView) findViewById(R.id.live_focus_cursor);
        time = (TextView) findViewById(R.id.live_time);
        liveOn = (TextView) findViewById(R.id.live_on);
        week = (TextView) findViewById(R.id.live_week);
        orderByDay = (TextView) findViewById(R.id.live_order_by_day);
        orderByWeek = (TextView) findViewById(R.id.live_order_by_week);
        orderByMonth = (TextView) findViewById(R.id.live_order_by_month);
        // 直播一天时间association
        listOneDay = new ArrayList<TextView>();
        morning = (TextView) findViewById(R.id.live_time_morning);
        noon = (TextView) findViewById(R.id.live_time_noon);
        afternoon = (TextView) findViewById(R.id.live_time_afternoon);
        evening = (TextView) findViewById(R.id.live_time_evening);
        listOneDay.add(morning);
        listOneDay.add(noon);
        listOneDay.add(afternoon);
        listOneDay.add(evening);
        // 直播一星期association
        listOneWeek = new ArrayList<TextView>();
        day1 = (TextView) findViewById(R.id.live_day_1);
        day2 = (TextView) findViewById(R.id.live_day_2);
        day3 = (TextView) findViewById(R.id.live_day_3);
        day4 = (TextView) findViewById(R.id.live_day_4);
        day5 = (TextView) findViewById(R.id.live_day_5);
        day6 = (TextView) findViewById(R.id.live_day_6);
        day7 = (TextView) findViewById(R.id.live_day_7);
        listOneWeek.add(day1);
        listOneWeek.add(day2);
        listOneWeek.add(day3);
        listOneWeek.add(day4);
        listOneWeek.add(day5);
        listOneWeek.add(day6);
        listOneWeek.add(day7);
        
        liveLayout = (RelativeLayout) findViewById(R.id.live_layout);
        channelScrollView = (ScrollView) findViewById(R.id.live_channel_scroll);
        channelLayout = (LinearLayout) findViewById(R.id.live_channel_layout);
        hotLayout = (ListView) findViewById(R.id.live_hot_list);
        focusOnLayout = (ListView) findViewById(R.id.live_focus_on_list);
        noData = (LinearLayout) findViewById(R.id.live_no_data_img_layout);
        noFocus = (ImageView) findViewById(R.id.live_no_focus_img);
        timeLayout = (LinearLayout) findViewById(R.id.live_time_layout);
        dateLayout = (LinearLayout) findViewById(R.id.live_date_layout);
        timePanel = (LinearLayout) findViewById(R.id.live_time_panel);
        dayPanel = (LinearLayout) findViewById(R.id.live_day_panel);
        
        // The popup views are looked up in the inflated popup view, not in the activity layout,
        // because they are not part of it.
        View popupView = getLayoutInflater().inflate(R.layout.live_search_pop, null);
        doSearch = (Button) popupView.findViewById(R.id.live_do_search);
        searchcr = (ImageView) popupView.findViewById(R.id.live_search_clear);
        mTransparencyLayout = (RelativeLayout) popupView.findViewById(R.id.live_search_layout2);
        searchEdit = (EditText) popupView.findViewById(R.id.live_search_edit);
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT; the last argument makes the
        // popup focusable so its EditText can receive keyboard input.
        mPopSearch = new PopupWindow(popupView, -1, -2, true);
        // 设置时间段
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        if(hour >= 19){
            time.setText("晚上");
            setOneDay(4);
        }
        else if(hour >= 14){
            time.setText("下午");
            setOneDay(3);
        }
        else if(hour >= 9){
            time.setText("上午");
            setOneDay(2);
        }
        else{
            time.setText("早上");
            setOneDay(1);
        }
    }
    
    /**
     * 设置选中的时间段
     */
    private void setOneDay(int which){
        // which is 1-based: which 2 highlights index 1, and a value outside 1 to 4 leaves every
        // slot unhighlighted.
        for(int i=0; i<listOneDay.size(); i++){
            if(i == which-1){
                listOneDay.get(i).setBackgroundColor(getResources().getColor(R.color.cursor));
                listOneDay.get(i).setTextColor(getResources().getColor(R.color.white));
                listOneDay.get(i).setPadding(0, 8, 0, 8);
            }
            else{
                listOneDay.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.live_bottom_left));
                listOneDay.get(i).setTextColor(getResources().getColor(R.color.cursor));
            }
        }
    }
    
    /**
     * 设置一周中选中的日期
     */
    private void setOneWeek(int which){
        // Same 1-based rule as setOneDay, over the seven day views.
        for(int i=0; i<listOneWeek.size(); i++){
            if(i == which-1){
                listOneWeek.get(i).setBackgroundColor(getResources().getColor(R.color.cursor));
                listOneWeek.get(i).setTextColor(getResources().getColor(R.color.white));
                listOneWeek.get(i).setPadding(0, 8, 0, 8);
            }
            else{
                listOneWeek.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.live_bottom_right));
                listOneWeek.get(i).setTextColor(getResources().getColor(R.color.cursor));
            }
        }
    }
    
    private void initView() {
        // Every collection is created here, before any task can run and write into them.
        hotList = new ArrayList<LiveModel>();
        focusOnList = new ArrayList<LiveModel>();
        searchList = new ArrayList<LiveModel>();
        channelMap = new LinkedHashMap<String, ArrayList<LiveModel>>();
        orderList = new ArrayList<String>();
        hotLayout.setOnItemClickListener(this);
        focusOnLayout.setOnItemClickListener(this);
        
        this.setTitle("直播");
        this.setRightBtnBackground(R.drawable.titlebar_searchbtn);
        // Alpha 130 out of 255 makes the popup's background roughly half transparent.
        mTransparencyLayout.getBackground().setAlpha(130);
        // Touching the channel list closes both panels; returning false lets the ScrollView still
        // handle the touch and scroll.
        channelScrollView.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                timePanel.setVisibility(View.GONE);
                dayPanel.setVisibility(View.GONE);
                return false;
            }
        });
        // Returning false lets the touch carry on after the popup is dismissed.
        mTransparencyLayout.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPopSearch.dismiss();
                return false;
            }
        });
        focusOnLayout.setOnItemLongClickListener(new OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored first because onCreateDialog's click handler reads it
                // later; showDialog(0) leads to onCreateDialog with id 0.
                focusOnSelectItem = position;
                showDialog(0);
                return true;
            }
        });
        setRightClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                timePanel.setVisibility(View.GONE);
                dayPanel.setVisibility(View.GONE);
                // The popup opens under the title-bar button, and the keyboard is toggled and the
                // field focused so the user can type at once.
                mPopSearch.showAsDropDown(v);
                // 开启软键盘 手动弹出输入框
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // 让控件可以获取焦点
                searchEdit.setFocusable(true);
                // 点击屏幕，控件依然可以获取焦点
                searchEdit.setFocusableInTouchMode(true);
                // 要想在弹出输入法的时候光标闪烁，必须执行下面这行代码
                searchEdit.requestFocus();
            }
        });
        doSearch.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                searchResult();
            }
        });
        searchcr.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchResult();
                }
                return false;
            }
        });
        channel.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Returning to the channel tab only restores views and currTab; it does not fetch
                // again.
                timeLayout.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.GONE);
                channelScrollView.setVisibility(View.VISIBLE);
                hotLayout.setVisibility(View.GONE);
                focusOnLayout.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) channelScrollView.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.live_time_layout);
                channel.setTextColor(getResources().getColor(R.color.cursor));
                mChannleCursor.setVisibility(View.VISIBLE);
                hot.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                mHotCursor.setVisibility(View.INVISIBLE);
                focusOn.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                mFocusOnCursor.setVisibility(View.INVISIBLE);
                noFocus.setVisibility(View.GONE);
                currTab = TAB_CHANNEL;
                isFocusOn = false;
            }
        });
        hot.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                timeLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
                channelScrollView.setVisibility(View.GONE);
                hotLayout.setVisibility(View.VISIBLE);
                focusOnLayout.setVisibility(View.GONE);
                timePanel.setVisibility(View.INVISIBLE);
                dayPanel.setVisibility(View.INVISIBLE);
                channel.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                noFocus.setVisibility(View.GONE);
                mChannleCursor.setVisibility(View.INVISIBLE);
                hot.setTextColor(getResources().getColor(R.color.cursor));
                mHotCursor.setVisibility(View.VISIBLE);
                focusOn.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                mFocusOnCursor.setVisibility(View.INVISIBLE);
                if (isTimePanelShown) {
                    isTimePanelShown = false;
                    
                }
                if (isDayPanelShown) {
                    isDayPanelShown = false;
                    
                }
                currTab = TAB_HOT;
                // Only the first visit fetches, using the day order with its button highlighted.
                if (!isHotRuned) {
                    setOrderPanel(true, false, false);
                    initHotList(DAY_ORDER, NUMBER);
                    isHotRuned = true;
                }
                isFocusOn = false;
            }
        });
        // The followed tab is read again from the database on every click.
        focusOn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                timeLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);
                channelScrollView.setVisibility(View.GONE);
                hotLayout.setVisibility(View.GONE);
                timePanel.setVisibility(View.INVISIBLE);
                dayPanel.setVisibility(View.INVISIBLE);
                channel.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                mChannleCursor.setVisibility(View.INVISIBLE);
                hot.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                mHotCursor.setVisibility(View.INVISIBLE);
                focusOn.setTextColor(getResources().getColor(R.color.cursor));
                mFocusOnCursor.setVisibility(View.VISIBLE);
                focusOnLayout.setLongClickable(true);
                if (isTimePanelShown) {
                    isTimePanelShown = false;
                    
                }
                if (isDayPanelShown) {
                    isDayPanelShown = false;
                    
                }
                initFocusOnList();
                currTab = TAB_FOCUS_ON;
                isFocusOn = true;
            }
        });
        time.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opening the time panel closes the day panel first, so only one panel is shown at
                // a time.
                dayPanel.setVisibility(View.INVISIBLE);
                isDayPanelShown = false;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timePanel.getLayoutParams();
                TranslateAnimation anim;
                timePanel.setVisibility(View.VISIBLE);
                // Heights come from the current layout and are 0 before the first layout pass.
                int layoutHeight = timeLayout.getBottom() - timeLayout.getTop();
                int panelHeight = timePanel.getBottom() - timePanel.getTop();
                params.addRule(RelativeLayout.ABOVE, R.id.live_time_layout);
                // TranslateAnimation takes absolute pixel offsets (fromX, toX, fromY, toY); hiding
                // slides from the resting position down by both heights, and showing slides back
                // up from there to 0. With a 200 px panel and a 60 px bar it moves 260 px.
                if (isTimePanelShown) {
                    anim = new TranslateAnimation(1.0f, 0.0f, 1.0f, panelHeight + layoutHeight);
                    time.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                    week.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                    isTimePanelShown = false;
                } else {
                    anim = new TranslateAnimation(1.0f, 0.0f, panelHeight + layoutHeight, 0.0f);
                    time.setTextColor(getResources().getColor(R.color.cursor));
                    week.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                    isTimePanelShown = true;
                }
                anim.setAnimationListener(new timeAnimListener());
                // fillAfter holds the end position until timeAnimListener clears the animation and
                // sets the final visibility from isTimePanelShown, which is set before the
                // animation starts.
                anim.setFillAfter(true);
                anim.setDuration(500);
                timePanel.startAnimation(anim);
            }
        });
        liveOn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                timePanel.setVisibility(View.INVISIBLE);
                dayPanel.setVisibility(View.INVISIBLE);
                isTimePanelShown = false;
                isDayPanelShown = false;
                time.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                week.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                liveOn.setTextColor(getResources().getColor(R.color.cursor));
                setOneWeek(1);
                // When another day is shown, today's schedule is rebuilt from the raw response
                // cached in Constant.liveData without a network call; for today, only the
                // selection moves.
                if (dayIndex != 0) {
                    paserData(Constant.liveData);
                    setChannelLayout();
                    week.setText(day1.getText());
                }
                // Passing true skips the panel slide, and each gallery is moved to the programme
                // on air at the current clock time.
                initChannelByTime(true, getTime());
                
            }
        });
        week.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                timePanel.setVisibility(View.INVISIBLE);
                isTimePanelShown = false;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dayPanel.getLayoutParams();
                TranslateAnimation anim;
                dayPanel.setVisibility(View.VISIBLE);
                int layoutHeight = timeLayout.getBottom() - timeLayout.getTop();
                int panelHeight = dayPanel.getBottom() - dayPanel.getTop();
                // Same slide and flag logic as the time panel, applied to the day panel.
                if (isDayPanelShown) {
                    params.addRule(RelativeLayout.ABOVE, R.id.live_time_layout);
                    anim = new TranslateAnimation(1.0f, 0.0f, 1.0f, panelHeight + layoutHeight);
                    time.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                    week.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                    isDayPanelShown = false;
                } else {
                    anim = new TranslateAnimation(1.0f, 0.0f, panelHeight + layoutHeight, 0.0f);
                    time.setTextColor(getResources().getColor(R.color.live_bottom_gray));
                    week.setTextColor(getResources().getColor(R.color.cursor));
                    isDayPanelShown = true;
                }
                anim.setAnimationListener(new dayAnimListener());
                anim.setFillAfter(true);
                anim.setDuration(500);
                dayPanel.startAnimation(anim);
            }
        });
        
        // Each day and order button gets a third of the screen width, centred.
        LayoutParams day1Param = (LayoutParams) day1.getLayoutParams();
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); day k is labelled getDayName(dayofweek
        // + k - 1), which wraps above 7. On a Friday (6), day2 is 7, Saturday, and day3 is 8,
        // which wraps to 1, Sunday.
        int dayofweek = c.get(Calendar.DAY_OF_WEEK);
        // getDayName returns a string resource id, so this setText overload loads the localized
        // name.
        week.setText(getDayName(dayofweek));
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenwidth = metric.widthPixels;
        day1Param.width = screenwidth / 3;
        day1Param.gravity = Gravity.CENTER;
        day1.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Today: offset 0 and no requiredNum, so the whole day is fetched and the day
                // panel slides closed.
                dayIndex = 0;
                initDayData(0, -1, true);
                week.setText(day1.getText());
                setOneWeek(1);
                liveOn.setTextColor(getResources().getColor(R.color.live_bottom_gray));
            }
        });
        day1.setText(getDayName(dayofweek));
        LayoutParams day2Param = (LayoutParams) day2.getLayoutParams();
        day2Param.width = screenwidth / 3;
        day2Param.gravity = Gravity.CENTER;
        day2.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tomorrow, offset 1.
                dayIndex = 1;
                initDayData(1, -1, true);
                week.setText(day2.getText());
                setOneWeek(2);
                liveOn.setTextColor(getResources().getColor(R.color.live_bottom_gray));
            }
        });
        day2.setText(getDayName(dayofweek + 1));
        LayoutParams day3Param = (LayoutParams) day3.getLayoutParams();
        day3Param.width = screenwidth / 3;
        day3Param.gravity = Gravity.CENTER;
        day3.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Offset 2 from today.
                dayIndex = 2;
                initDayData(2, -1, true);
                week.setText(day3.getText());
                setOneWeek(3);
                liveOn.setTextColor(getResources().getColor(R.color.live_bottom_gray));
            }
        });
        day3.setText(getDayName(dayofweek + 2));
        LayoutParams day4Param = (LayoutParams) day4.getLayoutParams();
        day4Param.width = screenwidth / 3;
        day4Param.gravity = Gravity.CENTER;
        // Day 4 uses the named listener class OnClickListenerimpl, which requests offset 3.
        day4.setOnClickListener(new OnClickListenerimpl());
        day4.setText(getDayName(dayofweek + 3));
        
        LayoutParams day5Param = (LayoutParams) day5.getLayoutParams();
        day5Param.width = screenwidth / 3;
        day5Param.gravity = Gravity.CENTER;
        day5.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Day 5 requests offset -3, three days ago; its label, dayofweek + 4, names the
                // same weekday. On a Friday (6), 6 + 4 = 10 wraps to 3, Tuesday, which is three
                // days before Friday.
                dayIndex = 4;
                initDayData(-3, -1, true);
                week.setText(day5.getText());
                setOneWeek(5);
                liveOn.setTextColor(getResources().getColor(R.color.live_bottom_gray));
            }
        });
        day5.setText(getDayName(dayofweek + 4));
        
        LayoutParams day6Param = (LayoutParams) day6.getLayoutParams();
        day6Param.width = screenwidth / 3;
        day6Param.gravity = Gravity.CENTER;
        day6.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dayIndex = 5;
                // Offset -2, two days ago; the label dayofweek + 5 names that weekday after
                // wrapping.
                initDayData(-2, -1, true);
                week.setText(day6.getText());
                setOneWeek(6);
                liveOn.setTextColor(getResources().getColor(R.color.live_bottom_gray));
            }
        });
        day6.setText(getDayName(dayofweek + 5));
        
        LayoutParams day7Param = (LayoutParams) day7.getLayoutParams();
        day7Param.width = screenwidth / 3;
        day7Param.gravity = Gravity.CENTER;
        day7.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dayIndex = 6;
                // Offset -1, yesterday.
                initDayData(-1, -1, true);
                week.setText(day7.getText());
                setOneWeek(7);
                liveOn.setTextColor(getResources().getColor(R.color.live_bottom_gray));
            }
        });
        day7.setText(getDayName(dayofweek + 6));
        
        LayoutParams odDayparam = (LayoutParams) orderByDay.getLayoutParams();
        odDayparam.width = screenwidth / 3;
        // Each order button highlights itself through setOrderPanel, which also makes it
        // unclickable until another order is chosen.
        orderByDay.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setOrderPanel(true, false, false);
                initHotList(DAY_ORDER, NUMBER);
            }
        });
        LayoutParams odWeekParam = (LayoutParams) orderByWeek.getLayoutParams();
        odWeekParam.width = screenwidth / 3;
        orderByWeek.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setOrderPanel(false, true, false);
                initHotList(WEEK_ORDER, NUMBER);
            }
        });
        LayoutParams odMonthParam = (LayoutParams) orderByMonth.getLayoutParams();
        odMonthParam.width = screenwidth / 3;
        orderByMonth.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setOrderPanel(false, false, true);
                initHotList(MONTH_ORDER, NUMBER);
            }
        });
        
        LayoutParams morningParam = (LayoutParams) morning.getLayoutParams();
        morningParam.width = screenwidth / 3;
        // A time slot selects programmes by a fixed start time; passing false to initChannelByTime
        // also slides the time panel closed.
        morning.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                time.setText("早上");
                initChannelByTime(false, "07:00:00");
                setOneDay(1);
                liveOn.setTextColor(getResources().getColor(R.color.live_bottom_gray));
            }
        });
        LayoutParams noonParam = (LayoutParams) noon.getLayoutParams();
        noonParam.width = screenwidth / 3;
        noon.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                time.setText("上午");
                initChannelByTime(false, "09:00:00");
                setOneDay(2);
                liveOn.setTextColor(getResources().getColor(R.color.live_bottom_gray));
            }
        });
        LayoutParams afternoonParam = (LayoutParams) afternoon.getLayoutParams();
        afternoonParam.width = screenwidth / 3;
        afternoon.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                time.setText("下午");
                initChannelByTime(false, "14:00:00");
                setOneDay(3);
                liveOn.setTextColor(getResources().getColor(R.color.live_bottom_gray));
            }
        });
        LayoutParams eveningParam = (LayoutParams) evening.getLayoutParams();
        eveningParam.width = screenwidth / 3;
        evening.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                time.setText("晚上");
                initChannelByTime(false, "19:00:00");
                setOneDay(4);
                liveOn.setTextColor(getResources().getColor(R.color.live_bottom_gray));
            }
        });
    }
    
    /**
     * The highlighted button is made unclickable so choosing the order already shown does not
     * fetch again; the other two stay clickable.
     */
    private void setOrderPanel(boolean dayboolean, boolean weekboolean, boolean monthboolean) {
        if (dayboolean) {
            orderByDay.setTextColor(getResources().getColor(R.color.cursor));
            orderByDay.setClickable(false);
        } else {
            orderByDay.setTextColor(getResources().getColor(R.color.live_bottom_gray));
            orderByDay.setClickable(true);
        }
        if (weekboolean) {
            orderByWeek.setTextColor(getResources().getColor(R.color.cursor));
            orderByWeek.setClickable(false);
        } else {
            orderByWeek.setTextColor(getResources().getColor(R.color.live_bottom_gray));
            orderByWeek.setClickable(true);
        }
        if (monthboolean) {
            orderByMonth.setTextColor(getResources().getColor(R.color.cursor));
            orderByMonth.setClickable(false);
        } else {
            orderByMonth.setTextColor(getResources().getColor(R.color.live_bottom_gray));
            orderByMonth.setClickable(true);
        }
    }
    
    private void searchResult() {
        String key = searchEdit.getText().toString();
        // An empty or blank keyword only shows a toast; the tab, popup and text stay as they are.
        if (key == null || "".equals(key.trim())) {
            StaticMethod.showToastShort(this, "搜索内容不能为空");
            return;
        }
        isFocusOn = false;
        timeLayout.setVisibility(View.GONE);
        dateLayout.setVisibility(View.GONE);
        channelScrollView.setVisibility(View.GONE);
        hotLayout.setVisibility(View.GONE);
        // Search results reuse focusOnLayout, with long-click turned off so the followed-item
        // delete dialog cannot open on them.
        focusOnLayout.setVisibility(View.VISIBLE);
        timePanel.setVisibility(View.INVISIBLE);
        dayPanel.setVisibility(View.INVISIBLE);
        focusOn.setClickable(true);
        channel.setClickable(true);
        hot.setClickable(true);
        focusOnLayout.setLongClickable(false);
        
        if (isTimePanelShown) {
            isTimePanelShown = false;
        }
        if (isDayPanelShown) {
            isDayPanelShown = false;
        }
        // currTab must be TAB_SEARCH before the task starts so that paserData fills searchList and
        // onPostExecute calls setSearchList.
        currTab = TAB_SEARCH;
        initSearchList(key);
        searchEdit.setText("");
        mPopSearch.dismiss();
    }
    
    private void initChannelByTime(boolean isnotwork, String time) {
        // With false, the time panel also slides closed; with true, only the gallery selection
        // changes.
        if (!isnotwork) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timePanel.getLayoutParams();
            
            timePanel.setVisibility(View.VISIBLE);
            int layoutHeight = timeLayout.getBottom() - timeLayout.getTop();
            int panelHeight = timePanel.getBottom() - timePanel.getTop();
            params.addRule(RelativeLayout.ABOVE, R.id.live_time_layout);
            TranslateAnimation anim = new TranslateAnimation(1.0f, 0.0f, 1.0f, panelHeight + layoutHeight);
            isTimePanelShown = false;
            
            anim.setAnimationListener(new timeAnimListener());
            anim.setFillAfter(true);
            anim.setDuration(500);
            timePanel.startAnimation(anim);
        }
        // Times are "HH:mm:ss" strings; being zero-padded, they compare as text in the same order
        // as clock times.
        int count = this.channelLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            Gallery gallery = (Gallery) this.channelLayout.getChildAt(i);
            int groupChildCount = gallery.getAdapter().getCount();
            int currIndex = gallery.getSelectedItemPosition();
            boolean isRespond = false;
            int index = groupChildCount - 1;
            // First pass: select the first programme whose start is at or before the time and
            // whose end is at or after it. At "14:00:00", a programme from 13:30 to 14:30 is
            // chosen.
            for (int j = 0; j < groupChildCount; j++) {
                LiveModel model = (LiveModel) gallery.getAdapter().getItem(j);
                if (model.getStartTime().compareTo(time) <= 0 && model.getEndTime().compareTo(time) >= 0) {
                    isRespond = true;
                    if (currIndex != j) {
                        gallery.setSelection(j, true);
                    }
                    
                    break;
                }
            }
            if (!isRespond) {
                // Second pass, when no programme covers the time: walk back from the last item to
                // the last programme that starts before the time, then select the one after it.
                // With starts 06:00, 08:00 (ending 08:50) and 10:00 at 09:00, the 10:00 item is
                // selected; if the last programme already started, it is selected; if every
                // programme starts later, the selection is left as it is.
                for (int j = index; j > -1; j--) {
                    LiveModel model = (LiveModel) gallery.getAdapter().getItem(j);
                    if (model.getStartTime().compareTo(time) < 0) {
                        if (currIndex != index) {
                            gallery.setSelection(index, true);
                        }
                        break;
                    } else {
                        index = j;
                    }
                }
                
            }
        }
    }
    
    /**
     * Values 8 to 14 are brought back into 1 to 7 by subtracting 7, so 10 gives 3 and Tuesday; any
     * value outside 1 to 14 falls to the Sunday default.
     */
    private int getDayName(int i) {
        if (i > 7) {
            i = i - 7;
        }
        int dayName = R.string.live_sunday;
        switch (i) {
        case 1:
            dayName = R.string.live_sunday;
            break;
        case 2:
            dayName = R.string.live_monday;
            break;
        case 3:
            dayName = R.string.live_tuesday;
            break;
        case 4:
            dayName = R.string.live_wednesday;
            break;
        case 5:
            dayName = R.string.live_thursday;
            break;
        case 6:
            dayName = R.string.live_friday;
            break;
        case 7:
            dayName = R.string.live_saturday;
            break;
        }
        
        return dayName;
    }
    
    private void initDayData(int index, int count, boolean animEnable) {
        // With animEnable, the day panel slides closed before the load, and isDayPanelShown is
        // cleared for dayAnimListener.
        if (animEnable) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dayPanel.getLayoutParams();
            
            dayPanel.setVisibility(View.VISIBLE);
            int layoutHeight = timeLayout.getBottom() - timeLayout.getTop();
            int panelHeight = dayPanel.getBottom() - dayPanel.getTop();
            params.addRule(RelativeLayout.ABOVE, R.id.live_time_layout);
            TranslateAnimation anim = new TranslateAnimation(1.0f, 0.0f, 1.0f, panelHeight + layoutHeight);
            isDayPanelShown = false;
            
            anim.setAnimationListener(new dayAnimListener());
            anim.setFillAfter(true);
            anim.setDuration(500);
            dayPanel.startAnimation(anim);
        }
        initChannelList(index, count);
    }
    
    private void initChannelList(int index, int count) {
        
        // 判断有无网络
        if (HttpConnUtil.checkNetworkConnectionState(this)) {
            
            // The window runs from midnight of the offset day to midnight of the next day; index
            // -3 covers the day three days ago. The space before the time is turned into %20 in
            // doInBackground.
            String startDay = getDay(index);
            String endDay = getDay(index + 1);
            StringBuffer sb = new StringBuffer();
            sb.append(url);
            sb.append("&startTime=").append(startDay).append(" 00:00:00");
            sb.append("&endTime=").append(endDay).append(" 00:00:00");
            // -1 leaves out requiredNum, so the server decides how many programmes to send.
            if (count != -1) {
                sb.append("&requiredNum=" + count);
            }
            // The field is replaced without stopping an earlier task, which still finishes.
            task = new ChannelAsyncTask();
            task.execute(sb.toString(), null, null);
            Log.i("tag", sb.toString());
        } else {
            // With no network no task starts and the screen stays unchanged; only the shared flag
            // is cleared.
            Constant.networkAvailable = false;
            
        }
    }
    
    private void initHotList(String type, int count) {
        
        // 判断有无网络
        if (HttpConnUtil.checkNetworkConnectionState(this)) {
            
            // Builds, for example, hotUrl + "&orderType=1&requiredNum=10"; the hot tab must
            // already be current so the task uses paserHotData.
            StringBuffer sb = new StringBuffer();
            sb.append(hotUrl);
            sb.append(type);
            sb.append("&requiredNum=").append(count);
            task = new ChannelAsyncTask();
            task.execute(sb.toString(), null, null);
        } else {
            Constant.networkAvailable = false;
            
        }
    }
    
    private void initFocusOnList() {
        focusOnList.clear();
        SQLiteDatabase database = db.getWritableDatabase();
        // Reads every followed row, looking columns up by name so the table's column order does
        // not matter; moveToFirst returns false for an empty table, which leaves the list empty.
        Cursor cursor = database.rawQuery("select * from LIVE", null);
        if (cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    LiveModel model = new LiveModel();
                    model.setChannelId(cursor.getString(cursor.getColumnIndex("channelId")));
                    model.setChannelName(cursor.getString(cursor.getColumnIndex("channelName")));
                    model.setProgramId(cursor.getString(cursor.getColumnIndex("programId")));
                    model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    model.setProgramScheduleId(cursor.getString(cursor.getColumnIndex("programScheduleId")));
                    model.setSrc(cursor.getString(cursor.getColumnIndex("src")));
                    model.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
                    model.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
                    model.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
                    model.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
                    focusOnList.add(model);
                    cursor.moveToNext();
                }
            }
            
        }
        // A new adapter is set on every load; an empty list shows the noFocus picture instead.
        if (focusOnList.size() != 0) {
            focusOnLayout.setVisibility(View.VISIBLE);
            FocusOnAdapter adapter = new FocusOnAdapter(focusOnList, this, this);
            focusOnLayout.setAdapter(adapter);
            noFocus.setVisibility(View.GONE);
            cursor.close();
        } else {
            focusOnLayout.setVisibility(View.GONE);
            noFocus.setVisibility(View.VISIBLE);
        }
        
    }
    
    private void initSearchList(String key) {
        
        // 判断有无网络
        if (HttpConnUtil.checkNetworkConnectionState(this)) {
            
            StringBuffer sb = new StringBuffer();
            sb.append(url);
            // The one-argument URLEncoder.encode uses the platform default charset.
            sb.append("&keyword=").append(URLEncoder.encode(key));
            sb.append("&requiredNum=").append(NUMBER);
            task = new ChannelAsyncTask();
            task.execute(sb.toString(), null, null);
        } else {
            Constant.networkAvailable = false;
            
        }
    }
    
    private void setChannelLayout() {
        // Clears the old galleries and adds one per channel in channelMap order, then selects the
        // programme on air at the current clock time in each, whichever day is loaded.
        channelLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        for (String key : channelMap.keySet()) {
            ArrayList<LiveModel> list = channelMap.get(key);
            addChannelView(list, params);
            
        }
        initChannelByTime(true, getTime());
    }
    
    private void addChannelView(final ArrayList<LiveModel> list, LinearLayout.LayoutParams params) {
        
        // Null or empty lists add no gallery, so every child of channelLayout stays a Gallery.
        if (list != null && list.size() > 0) {
            
            Gallery gallery = new Gallery(this);
            gallery.setLayoutParams(params);
            // A gallery is not focusable, so clicks reach its items.
            gallery.setFadingEdgeLength(0);
            gallery.setFocusable(false);
            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.line);
            channelLayout.addView(gallery);
            ChannelAdapter adapter = new ChannelAdapter(list, this, this);
            gallery.setAdapter(adapter);
            gallery.setOnItemClickListener(new OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    
                    // A click closes both panels and saves the programme's start and end as "date
                    // time" strings, joined by a space, in fields that showDetail sends on.
                    timePanel.setVisibility(View.GONE);
                    dayPanel.setVisibility(View.GONE);
                    
                    endtimestr = list.get(position).getEndDate() + " " + list.get(position).getEndTime();
                    begintimestr = list.get(position).getStartDate() + " " + list.get(position).getStartTime();

                    LiveModel model = (LiveModel) parent.getItemAtPosition(position);
                    // Gallery items open the detail view by schedule id with type 0.
                    showDetail(model.getProgramScheduleId(), 0);
                    
                }
            });
        }
    }
    
    /**
     * A programme counts as playable unless it starts after now or ended more than two days before
     * now; if either date is missing, it counts as playable. On a Friday at noon, a programme that
     * ended on Wednesday at 11:00 is before the cutoff of Wednesday at noon, so the result is
     * false.
     */
    public static boolean isPlay(LiveModel model) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -2);
        Date startcur = cal.getTime();
        boolean isPlay = true;
        Date currDay = Calendar.getInstance().getTime();
        Date startDate = model.getStartDateAndTimeDate();
        Date endDate = model.getEndDateAndTimeDate();
        if (startDate != null && endDate != null) {
            if (currDay.compareTo(startDate) < 0||startcur.compareTo( endDate ) > 0) {
                // 不能播放
                isPlay = false;
            }
        }
        return isPlay;
    }
    
    /**
     * Set only by a gallery click; showDetail sends whatever the last gallery click left here, or
     * null before any such click.
     */
    private String endtimestr = null;
    private String begintimestr = null;
    
    /**
     * Type 0 means the id is a programmeScheduleId and type 1 means a programId; currTab is passed
     * along to the detail screen.
     */
    private void showDetail(String id, int type) {
        Intent intent = new Intent(this, LiveDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("programScheduleId", id);
        bundle.putInt("programType", type);
        bundle.putInt("currTab", currTab);
        bundle.putString( "endtimestr", endtimestr );
        bundle.putString( "begintimestr", begintimestr );
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    private void setHotList() {
        // Binds whichever hotList object is current at that moment, since paserHotData replaces
        // the list object rather than clearing it.
        HotAdapter adapter = new HotAdapter(hotList, this, this);
        hotLayout.setAdapter(adapter);
        
    }
    
    private void setSearchList() {
        SearchAdapter adapter = new SearchAdapter(searchList, this, this);
        focusOnLayout.setAdapter(adapter);
        
    }
    
    /** 根据当前时间获取n天后的date */
    public static String getDay(int i) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, i);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cal.getTime());
    }
    
    /** 获取当前时间 */
    public static String getTime() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(cal.getTime());
    }
    
    /**
     * Fills the collection that matches currTab, after clearing it, and only when errorCode is
     * "0". Channel rows are grouped by channel id. Any other tab fills searchList. JSON and date
     * errors are caught, printed and clear errorCode.
     */
    private void paserData(String str) {
        // The pattern has no separator because the date and the time are joined directly, as
        // "yyyy-MM-dd" followed by "HH:mm:ss".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
        JSONObject obj = null;
        
        try {
            obj = new JSONObject(str);
            JSONArray array = obj.getJSONArray("list");
            // A missing "list2" also throws, which leaves errorCode null so the task reports
            // DATA_ERROR.
            JSONArray order = obj.getJSONArray("list2");
            errorCode = obj.getString("errorCode");
            if ("0".equals(errorCode)) {
                if (currTab == TAB_CHANNEL) {
                    channelMap.clear();
                } else if (currTab == TAB_HOT) {
                    hotList.clear();
                } else {
                    // Search results get a new list object, so the adapter already set on
                    // focusOnLayout keeps the old results until setSearchList binds the new one.
                    searchList = new ArrayList<LiveModel>();
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject modelObj = (JSONObject) array.opt(i);
                    LiveModel model = new LiveModel();
                    model.setChannelId(modelObj.getString("channelId"));
                    model.setChannelName(modelObj.getString("channelName"));
                    model.setProgramId(modelObj.getString("programId"));
                    // "image" and "title2" are optional; when they are null the model's fields
                    // keep their defaults.
                    if (!modelObj.isNull("image")) {
                        JSONObject imgObj = modelObj.getJSONObject("image");
                        model.setImageId(imgObj.getString("imageId"));
                        model.setImageTypeId(imgObj.getString("imageTypeId"));
                        model.setItemId(imgObj.getString("itemId"));
                        model.setCaption(imgObj.getString("caption"));
                        model.setSrc(imgObj.getString("src"));
                        model.setAlt(imgObj.getString("alt"));
                        model.setLinkUrl(imgObj.getString("linkUrl"));
                        model.setCreatedDate(imgObj.getString("createdDate"));
                        model.setModifiedDate(imgObj.getString("modifiedDate"));
                        model.setWidth(imgObj.getString("width"));
                        model.setHeight(imgObj.getString("height"));
                    }
                    model.setTitle(modelObj.getString("title"));
                    if (!modelObj.isNull("title2")) {
                        model.setTitle2(modelObj.getString("title2"));
                    }
                    model.setProgramScheduleId(modelObj.getString("programScheduleId"));
                    model.setStartDate(modelObj.getString("startDate"));
                    model.setStartTime(modelObj.getString("startTime"));
                    // 开始日期和时间
                    model.setStartDateAndTimeDate(sdf.parse(modelObj.getString("startDate") + modelObj.getString("startTime")));
                    model.setEndDate(modelObj.getString("endDate"));
                    model.setEndTime(modelObj.getString("endTime"));
                    // 结束日期和时间
                    model.setEndDateAndTimeDate(sdf.parse(modelObj.getString("endDate") + modelObj.getString("endTime")));
                    if (currTab == TAB_CHANNEL) {
                        addVideoMap(model);
                    } else if (currTab == TAB_HOT) {
                        hotList.add(model);
                    } else {
                        searchList.add(model);
                    }
                }
                // orderList is refilled with the "list2" entries as strings.
                orderList.clear();
                for (int i = 0; i < order.length(); i++) {
                    orderList.add(order.get(i).toString());
                }
            } else {
                errorMessage = obj.getString("errorMessage");
            }
        } catch (JSONException e) {
            
            e.printStackTrace();
            errorCode = null;
        } catch (ParseException e) {
            errorCode = null;
            
            e.printStackTrace();
        }
        
    }
    
    private void paserHotData(String str) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(str);
            JSONArray array = obj.getJSONArray("list");
            errorCode = obj.getString("errorCode");
            if ("0".equals(errorCode)) {
                // A new list: this runs off the UI thread while the shown adapter still reads the old one.
                hotList = new ArrayList<LiveModel>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject modelObj = (JSONObject) array.opt(i);
                    LiveModel model = new LiveModel();
                    // Hot entries are columns: columnId is stored as the programId, which
                    // onItemClick passes to showDetail with type 1.
                    model.setProgramId(modelObj.getString("columnId"));
                    if (!modelObj.isNull("image")) {
                        JSONObject imgObj = modelObj.getJSONObject("image");
                        model.setSrc(imgObj.getString("src"));
                    }
                    model.setTitle(modelObj.getString("title"));
                    hotList.add(model);
                }
            } else {
                errorMessage = obj.getString("errorMessage");
            }
        } catch (JSONException e) {
            errorCode = null;
            
            e.printStackTrace();
        }
        
    }
    
    private void addVideoMap(LiveModel model) {
        // Groups rows by channel id: the first row of a channel creates its list, and later rows
        // are appended in response order.
        ArrayList<LiveModel> list = channelMap.get(model.getChannelId());
        if (list == null) {
            list = new ArrayList<LiveModel>();
            channelMap.put(model.getChannelId(), list);
        }
        list.add(model);
    }
    
    /**
     * ListView Item Listener Implement
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The hot list and the followed list open details by programId with type 1; anything else,
        // meaning search results in focusOnLayout while isFocusOn is false, opens by schedule id
        // with type 0.
        if (isFocusOn && parent.getId() == R.id.live_focus_on_list) {
            LiveModel model = (LiveModel) parent.getItemAtPosition(position);
            showDetail(model.getProgramId(), 1);
            
        } else if (parent.getId() == R.id.live_hot_list) {
            LiveModel model = (LiveModel) parent.getItemAtPosition(position);
            showDetail(model.getProgramId(), 1);
            
        } else {
            LiveModel model = (LiveModel) parent.getItemAtPosition(position);
            showDetail(model.getProgramScheduleId(), 0);
            
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isRespond = false;
        // Back finishes the activity directly, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            isRespond = true;
        } else {
            isRespond = super.onKeyDown(keyCode, event);
        }
        
        return isRespond;
    }
    
    /**
     * Runs after every time-panel slide: clearing the animation drops the held fillAfter position,
     * then visibility is set from isTimePanelShown.
     */
    class timeAnimListener implements AnimationListener {
        
        @Override
        public void onAnimationEnd(Animation animation) {
            timePanel.clearAnimation();
            if (isTimePanelShown) {
                timePanel.setVisibility(View.VISIBLE);
            } else {
                timePanel.setVisibility(View.INVISIBLE);
            }
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {}
        
        @Override
        public void onAnimationStart(Animation animation) {}
        
    }
    
    /**
     * Same as timeAnimListener, for the day panel and isDayPanelShown.
     */
    class dayAnimListener implements AnimationListener {
        
        @Override
        public void onAnimationEnd(Animation animation) {
            dayPanel.clearAnimation();
            if (isDayPanelShown) {
                dayPanel.setVisibility(View.VISIBLE);
            } else {
                dayPanel.setVisibility(View.INVISIBLE);
            }
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {}
        
        @Override
        public void onAnimationStart(Animation animation) {}
        
    }
    
    /**
     * The day 4 listener, written as a named class; it follows the other day buttons and requests
     * offset 3.
     */
    class OnClickListenerimpl implements OnClickListener {
        
        @Override
        public void onClick(View v) {
            dayIndex = 3;
            initDayData(3, -1, true);
            week.setText(day4.getText());
            setOneWeek(4);
            liveOn.setTextColor(getResources().getColor(R.color.live_bottom_gray));
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 offers two choices; the first deletes every LIVE row whose programId matches the
        // long-pressed item and removes that item from the list, and the second empties the table
        // and the list.
        switch (id) {
        case 0:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            CharSequence[] choise = {"删除所选项", "删除全部内容"};
            builder.setItems(choise, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The adapter is read at click time; it is the FocusOnAdapter that
                    // initFocusOnList set.
                    FocusOnAdapter adapter = ((FocusOnAdapter) focusOnLayout.getAdapter());
                    if (which == 0) {
                        LiveModel model = focusOnList.get(focusOnSelectItem);
                        String programScheduleId = model.getProgramId();
                        SQLiteDatabase database = db.getWritableDatabase();
                        // The id is passed as a bound argument, not inserted into the SQL text.
                        database.execSQL("delete from LIVE where programId=?", new Object[] {programScheduleId});
                        focusOnList.remove(focusOnSelectItem);
                        adapter.setList(focusOnList);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    } else {
                        SQLiteDatabase database = db.getWritableDatabase();
                        database.execSQL("delete from LIVE");
                        focusOnList.clear();
                        adapter.setList(focusOnList);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            dialog = builder.create();
            dialog.show();
            break;
        }
        
        return super.onCreateDialog(id);
    }
    
    @Override
    protected void onResume() {
        // Reloading the followed list here lets changes made on another screen show up when this
        // one returns.
        MobclickAgent.onResume(this);
        super.onResume();
        if (isFocusOn) {
            initFocusOnList();
        }
    }
    
    // 加载节目数据的task
    class ChannelAsyncTask extends AsyncTask<String, Integer, Long> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // For a channel reload, the galleries are removed first and then every cached live
            // bitmap is recycled and the cache emptied.
            if (currTab == TAB_CHANNEL) {
                channelLayout.removeAllViews();
                // 清除缓存的图片
                for (String key : Constant.liveMap.keySet()) {
                    if (Constant.liveMap.get( key ) != null) {
                        Constant.liveMap.get( key ).recycle();
                    }
                }
                Constant.liveMap.clear();
            }
            dialog = ProgressDialog.show(LivesActivity.this, "", "正在加载，请稍候...");
            // The progress dialog cannot be cancelled, so it stays until onPostExecute dismisses
            // it.
            dialog.setCancelable(false);
            dialog.show();
        }
        
        @Override
        protected Long doInBackground(String... params) {
            long result = SUCCESS;
            // Spaces, such as the one in " 00:00:00", become %20 so the URL stays valid.
            String str = params[0].replaceAll(" ", "%20");
            Log.i(TAG, "" + str);
            String response = HttpConnUtil.getHttpContent(str);
            // An empty response is treated as a network failure and nothing is parsed.
            if ("".equals(response)) {
                result = NETWORK_FAILED;
                return result;
            } else {
                try {
                    // Only today's raw channel response is cached, which is what the live-now
                    // button rebuilds from.
                    if (dayIndex == 0 && currTab == TAB_CHANNEL) {
                        Constant.liveData = response;
                    }
                    if (currTab == TAB_HOT) {
                        paserHotData(response);
                    } else {
                        paserData(response);
                    }
                    // A null errorCode after a parse error, or any server code other than "0",
                    // becomes DATA_ERROR.
                    if (!"0".equals(errorCode)) {
                        result = DATA_ERROR;
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    result = DATA_ERROR;
                }
                
            }
            return result;
        }
        
        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // A network failure shows nothing; a data error shows the server's errorMessage as a
            // toast.
            if (result == NETWORK_FAILED) {
                // 没有网络
            } else if (result == DATA_ERROR) {
                StaticMethod.showToastShort(LivesActivity.this, errorMessage);
            } else   {
                // currTab is read again here, so the view built is for the tab current when the
                // task finishes.
                if (currTab == TAB_CHANNEL) {
                    setChannelLayout();
                } else if (currTab == TAB_HOT) {
                    setHotList();
                } else {
                    setSearchList();
                    if (searchList.size() == 0) {
                        StaticMethod.showToastShort(LivesActivity.this, "没有相关数据");
                    }
                }
            } 
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest task is cancelled, with interruption; then the database helper is
        // closed.
        if (task != null) {
            task.cancel(true);
        }
        db.close();
    }
}
