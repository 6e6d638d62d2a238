/*
 * Shows one bus transfer plan chosen from a list passed in the launching Intent: a step-by-step
 * list of rows, a map of the matching route, and a menu to switch views or toggle a favourite.
 * onCreate reads the extras, opens the favourites database, builds the pager and map, and starts a
 * transit search whose callback posts a delayed handler message that draws the matching plan on
 * the map. Favourite changes update an in-memory list capped at ten and the database together, and
 * the whole list goes back as the result. A successful line search started from a row is also
 * passed back to the caller, tagged as its own result.
 */
package com.dortazo.wxhf.bus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.adapter.BusSwitchRouteDetailContentAdapter;
import com.dortazo.wxhf.bus.database.BusDataBase;
import com.dortazo.wxhf.bus.model.BusRouteDetailModel;
import com.dortazo.wxhf.bus.view.CustomViewPager;
import com.dortazo.wxhf.common.MapActivity;
import com.dortazo.wxhf.util.BaiduMapUtil;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.widget.GroupLocation;

import java.util.ArrayList;
import java.util.List;

public class BusRouteDetailActivity extends MapActivity {


    /**
     * Intent extra keys the caller fills: the selected index, the serialized plan list, the start
     * and target place names, an optional label for the first step, and the location sent on to
     * the line search.
     */
    public static final String BUNDLE_KEY = "BusRouteDetailActivity.key";
    public static final String BUDLE_SWITCH_LIST = "BusRouteDetailActivity.BUDLE_SWITCH_LIST";
    public static final String BUNDLE_TAGET = "BusRouteDetailActivity.BUNDLE_TAGET";
    public static final String BUNDLE_CURRENT = "BusRouteDetailActivity.BUNDLE_CURRENT";
    public static final String BUDLE_START = "BusRouteDetailActivity.BUNDLE_START";
    public static final String BUDLE_SWITCH_LOC_LAT_KEY = "budle_switch_loc_lat_key";
    public static final String BUDLE_SWITCH_LOC_LNG_KEY = "budle_switch_loc_lng_key";


    /**
     * Index into busSwitchRouteList of the plan shown; -1 when the extra is missing, which makes
     * onCreate finish at once.
     */
    private int currentIndex;
    private String currentStr;
    private BusSwitchRouteDetailContentAdapter topRouteAdapter;
    /**
     * The selected plan, read from the list in setupIntentData; the steps list, the transit
     * search, the map match and the favourite actions all use it.
     */
    private BusRouteDetailModel mRouteModel;
    private ArrayList<BusRouteDetailModel> busSwitchRouteList;
    private CustomViewPager mViewPager;
    private GroupLocation mGroupLocation;

    private BusDataBase busDB;

    private Context context;
    private MKTransitRoutePlan currentPlan;
    private ArrayList<MKTransitRoutePlan> routePlanList;

    private LinearLayout mBodyLayout;

    private List<String> steps = null;
    private String startPoint,targetPoint;
    private String targetPlace,startPlace;

    /**
     * Whether the shown plan is already a stored favourite; read from the database in onCreate and
     * flipped after each save or delete so the menu shows the opposite action.
     */
    private boolean isFav = false;
    /**
     * True while the map replaces the step list; the first menu button toggles it.
     */
    private boolean isShowMap = false;

    /**
     * These starting values never reach use, because setupIntentData always overwrites both, with
     * 0.0 when the extras are absent.
     */
    private double mLatitude =30d;
    private double mLongitude = 120d;

    /**
     * In-memory copy of the stored favourite routes, in reverse of the database's returned order;
     * new entries go in at index 0, and it is sent back whole as the activity result after each
     * toggle.
     */
    private ArrayList<BusRouteDetailModel> busSwitchFavList;

    private PopupWindow popWin;
    private Button popBtn1, popBtn2, popBtn3;

    /**
     * Message code for the delayed handler message that matches and draws the searched plan on the
     * map.
     */
    private final static int HANDLER_TYPE_REFRESH_SWITCHROUT_MAPVIEW = 2001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setInitSecondLayout(R.layout.activity_bus_route_detail);
        setTitleBarBackground(R.drawable.bus_detail_titlebar_bg);
        getmBackBtn().setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar_back_second));
        setRightVisible();
        getmRightBtn().setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar_more_second));
        setTitle("换乘方案");
        setTitleTextColor(getResources().getColor(R.color.black));
        // The title bar's right button opens the drop-down menu with the map, favourite and share
        // actions.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(context);

            }
        });
        context = this;
        setupIntentData();

        // Without a valid index and a non-empty list there is nothing to show, so no views,
        // database or search are set up.
        if (currentIndex == -1 || busSwitchRouteList == null
                || busSwitchRouteList.size() == 0) {
            finish();
        } else {
            busDB = new BusDataBase(BusRouteDetailActivity.this.context);
            // The database stays open for the activity's life, because later favourite toggles
            // write to it; onDestroy closes it.
            busDB.open();
            isFav = busDB.isSwitchRouteStored(mRouteModel,startPlace,targetPlace);
            InitSwitchRouteFavoriteInfo();
            findView();
            initView();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Reads every launch extra into fields; it must run before findView and initView, which depend
     * on mRouteModel, the list and the place names.
     */
    private void setupIntentData() {
        // Until a favourite is toggled or a line search succeeds, backing out reports
        // RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        Intent  it  = getIntent();
        currentStr = it.getStringExtra(BUNDLE_CURRENT);
        currentIndex = it.getIntExtra(BUNDLE_KEY, -1);
        busSwitchRouteList = (ArrayList<BusRouteDetailModel>) it.getSerializableExtra(BUDLE_SWITCH_LIST);
        if(currentIndex != -1 && busSwitchRouteList != null){
            mRouteModel =busSwitchRouteList.get(currentIndex);
        }
        targetPlace = it.getStringExtra(BUNDLE_TAGET);
        startPlace =  it.getStringExtra(BUDLE_START);

        mLatitude = getIntent().getDoubleExtra(BUDLE_SWITCH_LOC_LAT_KEY, 0.0);
        mLongitude = getIntent().getDoubleExtra(BUDLE_SWITCH_LOC_LNG_KEY, 0.0);
    }

    /**
     * Binds the views, shows the selected plan in a pager that the user cannot swipe, marks its
     * position in the indicator, and then starts the map and the transit search in that order.
     */
    private void findView() {
        mViewPager = (CustomViewPager) findViewById(R.id.bus_switch_detail_content_viewpager);
        mGroupLocation = (GroupLocation) findViewById(R.id.bus_switch_detail_location);
        mMapView = (MapView) findViewById(R.id.bus_switch_route_detail_map);
        mBodyLayout = (LinearLayout) findViewById(R.id.body_layout);

        mGroupLocation.init(busSwitchRouteList.size(),
                R.drawable.bus_switch_detail_top_focus,
                R.drawable.bus_switch_detail_top_unfocus);
        mGroupLocation.showIndex(currentIndex);

        topRouteAdapter = new BusSwitchRouteDetailContentAdapter(context,
                busSwitchRouteList,startPlace,targetPlace);
        mViewPager.setAdapter(topRouteAdapter);
        mViewPager.setCurrentItem(currentIndex);
        mViewPager.setCanScroll(false);

        routePlanList = new ArrayList<MKTransitRoutePlan>();
        initMapView();
        // The search object has to exist before transitSearch calls setTransitPolicy and
        // transitSearch on it.
        initMkSearch();
        transitSearch();
    }

    /**
     * Turns the plan's stored "lon,lat" strings into GeoPoints in microdegrees and asks the map
     * SDK for transit plans between them; results arrive in onGetTransitRouteResult.
     */
    private void transitSearch() {
        startPoint = mRouteModel.getStartPoint();
        targetPoint = mRouteModel.getTargetPoint();

        String[] start = startPoint.split(",");
        double startlon=Double.parseDouble(start[0]);
        double startlat=Double.parseDouble(start[1]);
        LogUtill.i("searchRoute startlon="+startlon+",startlat="+startlat);
        // GeoPoint takes latitude first: for "117.28,31.86", start[0] is the longitude 117.28 and
        // start[1] is the latitude 31.86, giving GeoPoint(31860000, 117280000).
        GeoPoint startPt =new GeoPoint((int) (startlat * 1E6), (int) (startlon* 1E6));

        String[] target = targetPoint.split(",");
        double targetlon=Double.parseDouble(target[0]);
        double targetlat=Double.parseDouble(target[1]);
        LogUtill.i("searchRoute targetlon="+targetlon+",targetlat="+targetlat);
        GeoPoint targetPt =new GeoPoint((int) (targetlat * 1E6), (int) (targetlon * 1E6));


        MKPlanNode startnode = new MKPlanNode();
        startnode.pt = startPt;

        MKPlanNode targetnode = new MKPlanNode();
        targetnode.pt = targetPt;

        //直接使用下面两句代码发起检索
        mMkSearch.setTransitPolicy(4);
        // The search is limited to the city passed here; the listener set in initMkSearch receives
        // the reply.
        mMkSearch.transitSearch("合肥", startnode, targetnode);
    }


    /**
     * Builds one row per step: the start label first, then the plan's own steps, then the target,
     * so a plan with three steps gives five rows.
     */
    private void initView() {
        mBodyLayout.removeAllViews();
        steps = new ArrayList<String>();
        steps.addAll(mRouteModel.getSteps());
        if(currentStr!=null){
            // currentStr, when the caller supplies it, replaces the start place name as the first
            // step's label.
            steps.add(0, currentStr);
        }else{
            steps.add(0, startPlace);
        }
        steps.add(targetPlace);

        String textDetail = null;
        String line = null;

        LinearLayout layout = null;
        ViewGroup.LayoutParams params = null;
        ImageView topLine = null;
        ImageView bottomLine = null;
        ImageView middle = null;
        TextView text = null;
        TextView linename = null;
        TextView text2 = null;
        int size = steps.size();
        for (int index = 0; index < size; index++) {
            layout = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.bus_route_detail_layout, null);
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            topLine = (ImageView) layout.findViewById(R.id.bus_route_topline);
            bottomLine = (ImageView) layout
                    .findViewById(R.id.bus_route_bottomline);
            middle = (ImageView) layout.findViewById(R.id.bus_routel_middle);
            text = (TextView) layout.findViewById(R.id.bus_route_detail_text);
            linename = (TextView) layout.findViewById(R.id.bus_route_detail_text_line);
            text2 = (TextView) layout.findViewById(R.id.bus_route_detail_text2);

            textDetail = steps.get(index);

            LogUtill.i("BusRouteDetailActivity textDetail=" + textDetail);

            // The first row hides its upper connector and the last row hides its lower one, so the
            // connector lines only join rows that are next to each other.
            if (index == 0) {
                textDetail = "从" + textDetail + "出发";
                topLine.setVisibility(ImageView.GONE);
                middle.setImageResource(R.drawable.icon_from);
                text.setText(textDetail);
            } else if (index == size - 1) {
                bottomLine.setVisibility(ImageView.GONE);
                middle.setImageResource(R.drawable.icon_to);
                textDetail = "到达" + textDetail;
                text.setText(textDetail);
            } else {
                // The tests run in order, so a step mentioning walking gets the walk icon even if
                // it also names a subway or bus.
                if (textDetail.contains("步行")) {

                    middle.setImageResource(R.drawable.icon_walk_pressed);
                    text.setText(textDetail);

                } else if (textDetail.contains("乘坐地铁")) {

                    middle.setImageResource(R.drawable.icon_subway_pressed);
                    text.setText(textDetail);

                } else if (textDetail.contains("乘坐") && textDetail.contains("经过")) {
                    // For "乘坐1路,经过3站", start is 0+2=2 and end is 5-1=4, so the line name is "1路"
                    // and text2 is ",经过3站"; the one character just before "经过" is left out of the
                    // name and starts text2.
                    int start =textDetail.indexOf("乘坐")+2;
                    int end = textDetail.indexOf("经过")-1;
                    LogUtill.i("initView start="+start+",end="+end);
                    middle.setImageResource(R.drawable.icon_bus_pressed);
                    text.setText("乘坐");
                    line = textDetail.substring(start, end);
                    linename.setText(line);
                    linename.setVisibility(TextView.VISIBLE);
                    // The tag carries the line name to the click listener; rows without a bus line
                    // never set it, so their click does nothing.
                    linename.setTag(line);
                    text2.setText(textDetail.substring(end));
                    text2.setVisibility(TextView.VISIBLE);

                } else {
                    middle.setImageResource(R.drawable.icon_bus_defalut);
                    text.setText(textDetail);
                }
            }

            linename.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String line = (String) v.getTag();

                    if(!TextUtils.isEmpty(line)){
                        Intent it = new Intent(context, BusSearchActivity.class);
                        it.putExtra("search_title_key", "线路查询");
                        it.putExtra("search_type_keywords", line);
                        // The search screen is asked for a line search on the tapped name,
                        // together with the location passed into this screen; its reply comes back
                        // to onActivityResult under request code 1001.
                        it.putExtra("search_type_key", 1001);

                        it.putExtra("search_loc_lat_key", mLatitude);
                        it.putExtra("search_loc_lng_key", mLongitude);
                        BusRouteDetailActivity.this.startActivityForResult(it,
                                1001);
                    }
                }
            });

            mBodyLayout.addView(layout, params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if(resultCode == RESULT_OK){
                // A successful line search is tagged with RequestCode 1005 and passed on as this
                // screen's own result, so the caller handles it; any other result keeps the one
                // set before, such as a favourite toggle's.
                data.putExtra("RequestCode", 1005);
                setResult(resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示桌面右上菜单
     */
    private void showPopWindow(Context context) {
        View view = getLayoutInflater().inflate(R.layout.bus_line_detail_popwin, null);

        initPopView(view);

        initPopListener();

        popWin = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setOutsideTouchable(true);
        popWin.setTouchable(true);
        popWin.setFocusable(true);
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWin = null;
            }
        });
        if(popWin != null && !popWin.isShowing())
            popWin.showAsDropDown(getmRightBtn());
    }

    /**
     * The first button shows the view it would switch to, and the second shows delete when the
     * plan is already a favourite, otherwise save.
     */
    private void initPopView(View view) {
        popBtn1 = (Button) view.findViewById(R.id.bus_line_detail_pop_btn1);
        if(isShowMap)
            popBtn1.setBackgroundResource(R.drawable.bus_detail_pop_list);
        else
            popBtn1.setBackgroundResource(R.drawable.bus_detail_pop_map);

        popBtn2 = (Button) view.findViewById(R.id.bus_line_detail_pop_btn2);
        if(isFav)
            popBtn2.setBackgroundResource(R.drawable.bus_detail_pop_cancel);
        else
            popBtn2.setBackgroundResource(R.drawable.bus_detail_pop_fav);

        popBtn3 = (Button) view.findViewById(R.id.bus_line_detail_pop_btn3);
        popBtn3.setBackgroundResource(R.drawable.bus_detail_pop_share);
        // The share button is hidden, so its case in popOnClickListener only closes the menu.
        popBtn3.setVisibility(View.GONE);
    }

    private void initPopListener() {
        popBtn1.setOnClickListener(popOnClickListener);
        popBtn2.setOnClickListener(popOnClickListener);
        popBtn3.setOnClickListener(popOnClickListener);
    }

    private View.OnClickListener popOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //地图
                case R.id.bus_line_detail_pop_btn1:
                    if (popWin != null && popWin.isShowing()) {
                        popWin.dismiss();
                        popWin = null;
                    }
                    // Showing one panel always hides the other, so only the step list or the map
                    // is visible at any time.
                    isShowMap = !isShowMap;
                    if(isShowMap){
                        mBodyLayout.setVisibility(View.GONE);
                        mMapView.setVisibility(View.VISIBLE);
                    }else{
                        mMapView.setVisibility(View.GONE);
                        mBodyLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                //收藏
                case R.id.bus_line_detail_pop_btn2:
                    if (popWin != null && popWin.isShowing()) {
                        popWin.dismiss();
                        popWin = null;
                    }

                    doSaveOrDeleteFavSwitch();
                    break;
                //分享
                case R.id.bus_line_detail_pop_btn3:
                    if (popWin != null && popWin.isShowing()) {
                        popWin.dismiss();
                        popWin = null;
                    }

                    break;
            }
        }
    };

    /**
     * Loads the stored favourites into busSwitchFavList in reverse of the order the database
     * returns them; with none stored the list stays empty.
     */
    private void InitSwitchRouteFavoriteInfo(){
        busSwitchFavList = new ArrayList<BusRouteDetailModel>();

        ArrayList<BusRouteDetailModel> routelist = busDB
                .getAllSwitchRoutes();
        if (routelist != null && routelist.size() > 0) {
            for(int i= routelist.size()-1; i>=0; i--){
                busSwitchFavList.add(routelist.get(i));
            }
        }
    }

    /**
     * Adds or removes the shown plan in both the in-memory list and the database, then returns the
     * whole list as the result so the caller can refresh.
     */
    private void doSaveOrDeleteFavSwitch(){
        BusRouteDetailModel oldmodel = null;
        if (isFav) {
            deleteFromHistory(mRouteModel);
            busDB.deleteSwitchRoute(mRouteModel,startPlace,targetPlace);
        } else {
            // The list holds at most ten favourites: when full, the entry at the end is dropped
            // before the new one goes in at index 0, and it is also deleted from the database.
            if(busSwitchFavList.size() >= 10){
                int index = busSwitchFavList.size()-1;
                oldmodel =  busSwitchFavList.get(index);
                busSwitchFavList.remove(index);
            }
            // Start and target are written onto the model first, because deleteFromHistory later
            // matches entries on them.
            mRouteModel.setStart(startPlace);
            mRouteModel.setTarget(targetPlace);
            busSwitchFavList.add(0, mRouteModel);

            if(oldmodel != null){
                busDB.deleteSwitchRoute(oldmodel, oldmodel.getStart(), oldmodel.getTarget());
            }
            busDB.saveSwitchRoute(mRouteModel, startPlace, targetPlace);

        }

        Intent data = new Intent();
        data.putExtra("SwitchFavResult", busSwitchFavList);
        setResult(RESULT_OK, data);

        // Flipped only after the database write, so the next menu shows the opposite action.
        isFav = !isFav;
    }

    /**
     * Removes the first favourite whose start, target and detail all equal the model's; returning
     * right after the remove keeps the loop from advancing its iterator over a changed list.
     */
    private void deleteFromHistory(BusRouteDetailModel model){
        for (BusRouteDetailModel tmpmodel : busSwitchFavList){
            if(model.getStart().equals(tmpmodel.getStart()) &&
                    model.getTarget().equals(tmpmodel.getTarget()) &&
                    model.getDetail().equals(tmpmodel.getDetail())){
                busSwitchFavList.remove(tmpmodel);
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the database is only opened when valid route data was passed in
        if (busDB != null) {
            busDB.close();
        }
    }


    /**
     * 初始化地图
     */
    private void initMapView() {
        // Sets up the map with its zoom buttons, click handling, zoom level 10 and a compass
        // offset; the route overlay is added later by initMapCovery.
        mMapController = mMapView.getController();
        // 设置内置的缩放控件
        mMapView.setBuiltInZoomControls(true);
        mMapView.getController().enableClick(true);
        mMapView.getController().setZoom(10.0F);

        mMapController.setCompassMargin(20, 40);
    }

    /**
     * 路线回显
     */
    private void initMapCovery(){
        if(currentPlan!=null){
            TransitOverlay transitOverlay = new TransitOverlay(this, mMapView);
            transitOverlay.setData(currentPlan);
            // Removing the old overlays keeps earlier routes from staying drawn under the new one.
            mMapView.getOverlays().clear();
            mMapView.getOverlays().add(transitOverlay);
            mMapView.refresh();
            // 移动到某经纬度
            mMapView.getController().zoomToSpan(transitOverlay.getLatSpanE6(), transitOverlay.getLonSpanE6());
            mMapController.animateTo(currentPlan.getStart());
        }

    }

    @Override
    protected void initMkSearch(){
        mMkSearch = new MKSearch();
        mMkSearch.init(BaiduMapUtil.getManager(), new MKSearchListener() {
            //返回路线检索结果
            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult result,
                                                int arg1) {
                LogUtill.i("BusRouteDetailActivity onGetWalkingRouteResult");
                mMkSearch.destory();
                mMkSearch = null;
            }

            //返回公交检索结果
            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult result,
                                                int arg1) {
                LogUtill.i("BusRouteDetailActivity onGetTransitRouteResult arg1="+arg1);
                // Only a successful, non-null transit reply copies the plans and releases the
                // search; an error code leaves mMkSearch in place.
                if (arg1 == 0&&result!=null) {
                    int num = result.getNumPlan();
                    if(num>0){
                        routePlanList.clear();
                        for (int i = 0; i < num; i++) {
                            routePlanList.add(result.getPlan(i));
                        }

                        // Matching and drawing are posted through the handler with a 200 ms delay
                        // instead of running inside the SDK callback.
                        mHandler.sendEmptyMessageDelayed(HANDLER_TYPE_REFRESH_SWITCHROUT_MAPVIEW,
                                200L);
                    }

                    mMkSearch.destory();
                    mMkSearch = null;
                }
            }


            @Override
            public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
                LogUtill.i("BusRouteDetailActivity onGetSuggestionResult");
                mMkSearch.destory();
                mMkSearch = null;
            }

            @Override
            public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
                                            int arg2) {
                LogUtill.i("BusRouteDetailActivity onGetShareUrlResult");
                mMkSearch.destory();
                mMkSearch = null;
            }

            @Override
            public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
                LogUtill.i("BusRouteDetailActivity onGetPoiResult");
                mMkSearch.destory();
                mMkSearch = null;
            }

            @Override
            public void onGetPoiDetailSearchResult(int arg0, int arg1) {
                LogUtill.i("BusRouteDetailActivity onGetPoiDetailSearchResult");
                mMkSearch.destory();
                mMkSearch = null;
            }

            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
                                                int arg1) {
                LogUtill.i("BusRouteDetailActivity onGetDrivingRouteResult");
                mMkSearch.destory();
                mMkSearch = null;
            }

            @Override
            public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
                LogUtill.i("BusRouteDetailActivity onGetBusDetailResult");
                mMkSearch.destory();
                mMkSearch = null;
            }

            @Override
            public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
                LogUtill.i("BusRouteDetailActivity onGetAddrResult");
                mMkSearch.destory();
                mMkSearch = null;
            }
        });
    }

    /**
     * Map callbacks this screen does not react to are left empty.
     */
    @Override
    protected void onMoveFinish() {

    }

    /**
     * Runs on the thread that created the activity, where the map views can be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_REFRESH_SWITCHROUT_MAPVIEW:
                    // Reset first, so that when no returned plan's content equals the selected
                    // model's, nothing is drawn instead of a plan from an earlier search.
                    currentPlan = null;
                    int size =  routePlanList.size();
                    for(int i=0; i <size; i++){
                        MKTransitRoutePlan plan = routePlanList.get(i);
                        // A plan is matched by the content text stored in the model, not by its
                        // index, so a different order in the reply still finds the right route.
                        if(mRouteModel.getRouteContent().equals(plan.getContent())){
                            currentPlan = plan;
                            break;
                        }
                    }

                    initMapCovery();
                    break;
            }
        }
    };

    @Override
    protected void receiveLoction(BDLocation arg0) {

    }

    @Override
    protected void getPoiResult(MKPoiResult arg0, int arg1, int arg2) {

    }

    @Override
    protected void getAddrResult(MKAddrInfo arg0, int arg1) {

    }
}
