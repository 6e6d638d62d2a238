/*
 * Shows weather for several cities as swipeable pages, one page per WeatherModel returned by a
 * background request. onCreate may launch a tip screen, wires the back and add-city buttons, then
 * calls startTask. GetWeatherTask builds a city-id string from shared preferences and stores the
 * response in mBaseDataModel. The success Runnable checks that response and calls buildViewPager,
 * which builds each page with current conditions, a trend chart, and an air-quality section with a
 * coloured level and an arrow on a 0–500 scale. setBackground keeps the title, indicator dots and
 * background in step with the selected page, and onActivityResult either reloads or just reapplies
 * that state.
 */
package com.dortazo.wxhf.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MapActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.mainPage.TipActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DensityUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.SharedprefUtil;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.weather.http.RestService;
import com.dortazo.wxhf.weather.model.WeatherModel;
import com.dortazo.wxhf.weather.view.TrendView;
import com.dortazo.wxhf.weather.view.WeatherHeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class WeatherActivity extends MapActivity {
    /**
     * These are the labels under the air-quality scale. When AQI is above 500, the last one is
     * shown as "500+".
     */
    private static final String INDEX[] = {"0", "100", "200", "300", "400", "500"};
    /**
     * BG_COLOR, BG_PIC and BG_STATUE line up by row. Row i of BG_STATUE lists the condition codes
     * that select BG_COLOR[i] or BG_PIC[i]. For example, code 5 is in row 1, which gives the rain
     * background.
     */
    private static final int BG_COLOR[] = {R.color.weather_bg_fog
            , R.color.weather_bg_rain
            , R.color.weather_bg_sand
            , R.color.weather_bg_shade
            , R.color.weather_bg_snow
            , R.color.weather_bg_sun
            , R.color.weather_bg_unknow};
    private static final int BG_PIC[] = {R.drawable.weather_bg_fog
            , R.drawable.weather_bg_rain
            , R.drawable.weather_bg_sand
            , R.drawable.weather_bg_shade
            , R.drawable.weather_bg_snow
            , R.drawable.weather_bg_sun
            , R.drawable.weather_bg_unknow};
    private static final int BG_STATUE[][] = {
            {21},
            {4, 5, 6, 7, 8, 9, 10, 11, 12},
            {18, 19, 20},
            {2, 3},
            {13, 14, 15, 16, 17},
            {1},
            {999}};

    private RelativeLayout mWeatherLayout;
    private TextView mTitleText;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    private ArrayList<View> mViewLists;
    private List<ImageView> mPointImage;
    private LinearLayout mTopLayout;
    private Context mContext;
    /**
     * This is the page last selected by the user, used to restore the title and background when
     * settings return without OK.
     */
    private int mIndex;
    private BaseDataModel<ArrayList<WeatherModel>> mBaseDataModel;
    /**
     * Set when settings return OK so that the next rebuild selects the last page. buildViewPager
     * clears it after use.
     */
    private boolean isLast;
    private ArrayList<WeatherModel> mWeatherModels;
    private LinearLayout layout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather);
        mContext = this;
        // The preference defaults to true, so the tip screen opens until something stores false
        // under that key.
        if (StaticMethod.getBoolean(this, "needWeatherMainTip", true)) {
            Intent intent = new Intent(this, TipActivity.class);
            intent.putExtra("type", 8);
            startActivity(intent);
        }
        mViewPager = (ViewPager) findViewById(R.id.weather_pager_layout);
        mWeatherLayout = (RelativeLayout) findViewById(R.id.weather_layout);
        mTitleText = (TextView) findViewById(R.id.weather_titler);
        mTopLayout = (LinearLayout) findViewById(R.id.weather_top_point_layout);
        findViewById(R.id.weather_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.weather_addcity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WeatherSettingsActivity.class);
                // The settings screen receives whatever response is held at that moment, which is
                // still null if the request has not finished.
                intent.putExtra("WeatherSettingsActivity.BUNDLE_KEY", mBaseDataModel);
                startActivityForResult(intent, 0);
            }
        });
        startTask();
    }

    private void startTask() {
        GetWeatherTask task = new GetWeatherTask(this);
        task.execute(new Runnable() {
            public void run() {
                // A null response shows nothing. An error code of "0" together with an empty
                // message counts as success.
                if (mBaseDataModel != null) {
                    if (mBaseDataModel.getErrorCode().equals("0")) {
                        if (TextUtils.isEmpty(mBaseDataModel.getErrorMessage())) {
                            mWeatherModels = (ArrayList<WeatherModel>) mBaseDataModel.getData();

                            if (mWeatherModels != null) {
                                buildViewPager();
                            } else {
                                DialogHelper.showToast(mContext, "暂无数据，请退出后重试");
                            }
                        } else {
                            DialogHelper.showToast(mContext, mBaseDataModel.getErrorMessage());
                        }
                    } else {
                        DialogHelper.showToast(mContext, "服务器异常请稍后重试");
                    }
                }
            }
        }, new Runnable() {
            public void run() {

            }
        });
    }

    /**
     * Rebuilds every page, and every indicator dot, from mBaseDataModel's data. That data is the
     * same list that mWeatherModels references after a successful load.
     */
    private void buildViewPager() {
        if (mViewLists == null) {
            mViewLists = new ArrayList<View>();
        } else {
            mViewLists.clear();
            // On a rebuild, the pager is notified while the list is empty so it releases the old
            // pages before new ones are added.
            mPagerAdapter.notifyDataSetChanged();
        }
        mPointImage = new ArrayList<ImageView>();
        mTopLayout.removeAllViews();
        for (WeatherModel model : mBaseDataModel.getData()) {
            View view = LayoutInflater.from(this).inflate(R.layout.weather_page_layout, null);
            TrendView trendView = (TrendView) view.findViewById(R.id.chatline_view);
            trendView.setTreadData(model.getFuture());
            // The first forecast entry is treated as today and supplies the state text and the low
            // and high temperatures. This requires a non-empty forecast list.
            WeatherModel.FutureWeatherData nowData = model.getFuture().get(0);
            WeatherHeaderLayout headerLayout = (WeatherHeaderLayout) view.findViewById(R.id.weather_header_layout);
            headerLayout.setTopText(model.getNow().getTemperature());
            headerLayout.setTopStatueText(nowData.getWeatherstate());
            headerLayout.setUpdateText("更新于   " + model.getNow().getLast_update());
            headerLayout.setLowDegreeText(nowData.getLow());
            headerLayout.setHighDegreeText(nowData.getHigh());
            headerLayout.setWeekDayText(model.getNow().getDay());
            headerLayout.setStatueImage(model.getNow().getCode());
            headerLayout.setRainText(model.getNow().getHumidity());
            headerLayout.setWindText(model.getNow().getWind());

            TextView weather_pollute_degree = (TextView) view.findViewById(R.id.weather_pollute_degree);
            TextView weather_pollute_level = (TextView) view.findViewById(R.id.weather_pollute_level);
            TextView pmTwo = (TextView) view.findViewById(R.id.weather_pm2_5);
            TextView pmTen = (TextView) view.findViewById(R.id.weather_pm10);
            TextView noTwo = (TextView) view.findViewById(R.id.weather_no2);
            TextView soTwo = (TextView) view.findViewById(R.id.weather_so2);
            TextView co = (TextView) view.findViewById(R.id.weather_co2_5);
            TextView oThree = (TextView) view.findViewById(R.id.weather_o3);
            TextView weather_tip = (TextView) view.findViewById(R.id.weather_tip);

            // Any exception here, such as a non-numeric AQI, leaves the rest of the air section
            // and the scale unfilled. The page is still added.
            try {
                int normal = Integer.parseInt(model.getAir().getAqi());
                String level = "";
                int color;
                // The level text uses these thresholds. For example, AQI 120 is above 100 but not
                // 150, so it shows "轻度污染".
                if (normal > 300) {
                    level = "严重污染";
                } else if (normal > 200) {
                    level = "重度污染";
                } else if (normal > 150) {
                    level = "中度污染";
                } else if (normal > 100) {
                    level = "轻度污染";
                } else if (normal > 50) {
                    level = "良";
                } else {
                    level = "优";
                }
                // The colour bands are coarser than the level bands. AQI 120 and AQI 180 both get
                // 0xff97d02a, even though their level texts differ.
                if (normal > 400) {
                    color = Color.RED;
                } else if (normal > 300) {
                    color = 0xfff2882b;
                } else if (normal > 200) {
                    color = 0xfff9ea45;
                } else if (normal > 100) {
                    color = 0xff97d02a;
                } else {
                    color = 0xff3eb82d;
                }
                weather_pollute_degree.setText(model.getAir().getAqi());
                weather_pollute_degree.setTextColor(color);
                weather_pollute_level.setText(level);
                weather_pollute_level.setTextColor(color);
                pmTwo.setText(model.getAir().getPm25());
                pmTen.setText(model.getAir().getPm10());
                noTwo.setText(model.getAir().getNo2());
                soTwo.setText(model.getAir().getSo2());
                co.setText(model.getAir().getCo());
                oThree.setText(model.getAir().getO3());
                weather_tip.setText(model.getAir().getSuggestion());

                LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.weather_index_image);
                layout = (LinearLayout) view.findViewById(R.id.weather_index_number);
                // The scale is the screen width minus 50dp, and each of the six labels gets a
                // fifth of that minus 5dp.
                int width = Constant.screenWidth - DensityUtil.dip2px(mContext, 50);
                int widget = width / 5 - DensityUtil.dip2px(mContext, 5);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widget, LinearLayout.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < INDEX.length; i++) {
                    TextView textView = new TextView(mContext);
                    textView.setTextColor(mContext.getResources().getColor(R.color.white));

                    if (i == INDEX.length - 1 && normal > 500) {
                        textView.setText("500+");
                    } else {
                        textView.setText(INDEX[i]);
                    }
                    layout.addView(textView, layoutParams);
                }

                // Arrow marks the AQI position on a 0..500 scale
                ImageView image = new ImageView(mContext);
                image.setImageResource(R.drawable.index_arrow);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (normal > 500) {
                    image.setPadding(width, 0, 0, 0);
                } else {
                    // The arrow's left padding is proportional to AQI. On a 1000px scale, AQI 150
                    // gives 1000/500*150 = 300px. Values above 500 pin the arrow to the full
                    // width.
                    image.setPadding((int) ((width / 500d) * normal), 0, 0, 0);
                }
                imageLayout.addView(image, params);
            } catch (Exception e) {

            }
            // Each pass resets the title and background to the first city, so after the loop page
            // 0's state is shown unless isLast moves the pager.
            setBackground(0);
            mViewLists.add(view);

            // The adapter and listener are recreated and attached on each pass, so the pager
            // always matches the pages added so far.
            mPagerAdapter = new MyPagerAdapter();
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Recording the position lets onActivityResult restore this page's background
                    // after a cancelled settings visit.
                    mIndex = position;
                    setBackground(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

            // Each page gets one dot, unselected at first. The loop below marks the current one.
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.setMargins(15, 0, 15, 0);
            imageView.setBackgroundResource(R.drawable.weather_point2);
            mTopLayout.addView(imageView, params);
            mPointImage.add(imageView);
        }
        // After the loop, the last page and its dot are selected when a city was just added,
        // otherwise the first dot is marked. This assumes at least one page exists.
        if (isLast) {
            mPointImage.get(mPointImage.size() - 1).setBackgroundResource(R.drawable.weather_point1);
            mViewPager.setCurrentItem(mPointImage.size() - 1);
            isLast = false;
        } else {
            mPointImage.get(0).setBackgroundResource(R.drawable.weather_point1);
        }
    }

    /**
     * Does nothing when index is out of range for mWeatherModels. Otherwise it sets the city
     * title, marks only the dot at index, then scans BG_STATUE for the first row containing the
     * current condition code.
     */
    private void setBackground(int index) {
        if (mWeatherModels != null && mWeatherModels.size() > index) {
            mTitleText.setText(mWeatherModels.get(index).getNow().getCityname());
            for (int i = 0; i < mPointImage.size(); i++) {
                if (i == index) {
                    mPointImage.get(i).setBackgroundResource(R.drawable.weather_point1);
                } else {
                    mPointImage.get(i).setBackgroundResource(R.drawable.weather_point2);
                }
            }

            for (int i = 0; i < BG_STATUE.length; i++) {
                for (int j = 0; j < BG_STATUE[i].length; j++) {
                    // The code is compared as a string, so row value 21 matches only the exact
                    // text "21".
                    if (mWeatherModels.get(index).getNow().getCode().equals(BG_STATUE[i][j] + "")) {
                        // The "isPicBG" preference defaults to true, which selects the picture.
                        // Otherwise a plain colour is used, and the method returns after the first
                        // match.
                        if (SharedprefUtil.getBoolean(mContext, "isPicBG", true)) {
                            mWeatherLayout.setBackgroundResource(BG_PIC[i]);
                        } else {
                            mWeatherLayout.setBackgroundColor(mContext.getResources().getColor(BG_COLOR[i]));
                        }
                        return;
                    }
                }
            }
            switch (Integer.parseInt(mWeatherModels.get(index).getNow().getCode())) {
                default:
                    break;

            }
        }
    }

    /**
     * Serves the prebuilt views in mViewLists. instantiateItem returns the view itself as the page
     * key, so isViewFromObject is an identity check.
     */
    class MyPagerAdapter extends PagerAdapter {

        public int getCount() {
            return mViewLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bounds check is needed because mViewLists can be cleared during a rebuild before
            // the pager removes its old pages.
            if (position < mViewLists.size()) {
                container.removeView(mViewLists.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewLists.get(position));
            return mViewLists.get(position);
        }
    }

    /**
     * getData stores the response in the outer field and returns null. The success Runnable passed
     * to execute reads that field instead of a return value.
     */
    class GetWeatherTask extends BaseTask {

        public GetWeatherTask(Context context) {
            super("获取天气中，请稍后...", context);
        }

        @Override
        public String getData() throws Exception {
            // "101220101" is the default located-city id. "weather_city" holds added ids, each
            // preceded by a comma, as WeatherAddCityActivity stores them.
            String local_city = SharedprefUtil.get(mContext, "location_city", "101220101");
            String add_city = SharedprefUtil.get(mContext, "weather_city", "");
            String city = "";
            if (TextUtils.isEmpty(add_city)) {
                city = local_city;
            } else if (add_city.contains(city)) {
                // Any copy of the located city is dropped from the added list. For example, local
                // "X" and added ",Y,X" give "X,Y".
                city = local_city + add_city.replace("," + local_city, "");
            } else {
                city = local_city + add_city;
            }
            mBaseDataModel = RestService.getWeatherData(city);
            return null;
        }

        @Override
        public void onStateError(String resString) {

        }

    }

    /**
     * The map and location callbacks required by MapActivity are left empty here, so their results
     * are ignored.
     */
    @Override
    protected void getAddrResult(MKAddrInfo res, int error) {

    }

    @Override
    protected void getPoiResult(MKPoiResult res, int type, int error) {

    }

    @Override
    protected void onMoveFinish() {

    }

    @Override
    protected void receiveLoction(BDLocation location) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK reloads everything and, through isLast, lands on the last page. Any other
        // result only reapplies the title, dots and background for the page in mIndex.
        switch (resultCode) {
            case RESULT_OK:
                isLast = true;
                startTask();
                break;
            default:
                setBackground(mIndex);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
