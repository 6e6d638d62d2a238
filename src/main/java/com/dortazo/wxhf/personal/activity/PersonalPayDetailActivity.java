/*
 * Shows the user's deposit records as a paged chart. initLayout fetches the records through a
 * BaseTask; when data comes back, buildViews cuts the list into pages of nine, inflates one
 * KLineView per page and hands the views to MyPagerAdapter, which serves them from mViewLists.
 */
package com.dortazo.wxhf.personal.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.DepositRecordModle;
import com.dortazo.wxhf.personal.wiget.KLineView;

import java.util.ArrayList;

/**
 * 充值明细
 *
 */

public class PersonalPayDetailActivity extends BaseActivity {

    /**
     * Filled by the task's getData; buildViews runs only when both this model and its getData()
     * are non-null.
     */
    private BaseDataModel<DepositRecordModle> mDepositRecordModle;
    private ViewPager mKlinePager;
    private ArrayList<View> mViewLists;
    private MyPagerAdapter mAdapter;
    /**
     * mViewLists is created here so that it exists before buildViews and the adapter use it.
     */
    public PersonalPayDetailActivity() {
        mViewLists = new ArrayList<View>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("充值明细");
        setInitLayout(R.layout.personal_paydetail);
        initLayout();
    }

    private void initLayout() {
        mKlinePager = (ViewPager) findViewById(R.id.kline_page);
        BaseTask task = new BaseTask("获取充值明细，请稍后...", this) {

            @Override
            public void onStateError(String resString) {

            }

            @Override
            public String getData() throws Exception {
                mDepositRecordModle = RestService.getDepositRecord();
                return null;
            }
        };
        task.execute(new Runnable() {
            @Override
            public void run() {
                // When the request yields no model or no data, nothing is built and the pager
                // stays without an adapter.
                if(mDepositRecordModle != null && mDepositRecordModle.getData() != null){
                    buildViews();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private void buildViews() {
        ArrayList<DepositRecordModle.DepositRecordListModle> depositRecordListModles = mDepositRecordModle.getData().getList();
        ArrayList<DepositRecordModle.DepositRecordListModle[]> modle = new ArrayList<DepositRecordModle.DepositRecordListModle[]>();
        // Pages hold nine records each. The later pages are full, and any remainder sits at the
        // right end of page 0. For 20 records: pageSize is 20/9+1 = 3 and the remainder is 2, so
        // page 0 holds records 0 and 1 in slots 7 and 8, page 1 takes records 2 to 10 and page 2
        // takes records 11 to 19.
        int pageSize = (depositRecordListModles.size() / 9) + 1;
        // With nine or fewer records there is a single page filled from slot 0, and the unused
        // slots stay null; for example, 4 records fill slots 0 to 3.
        if(depositRecordListModles.size() <= 9){
            DepositRecordModle.DepositRecordListModle[] models = new DepositRecordModle.DepositRecordListModle[9];
            for (int i = 0; i < depositRecordListModles.size(); i++) {
                models[i] = depositRecordListModles.get(i);
            }
            modle.add(models);
        } else {
            for (int i = 0; i < pageSize; i++) {
                DepositRecordModle.DepositRecordListModle[] models = new DepositRecordModle.DepositRecordListModle[9];
                if(i == 0){
                    for (int j = 0; j < depositRecordListModles.size() % 9; j++) {
                        models[9-depositRecordListModles.size()%9+j] = depositRecordListModles.get(j);
                    }
                } else{
                    for (int j = 0; j < 9; j++) {
                        // Subtracting 9 minus the remainder shifts the indices back by the number
                        // of empty slots on page 0. For 20 records that shift is 7, so slot 0 of
                        // page 1 maps to record 9-7 = 2.
                        models[j] = depositRecordListModles.get(i*9+j-(9-depositRecordListModles.size()%9));
                    }
                }
                modle.add(models);
            }
        }

        for (int i = 0; i < modle.size(); i++) {
            // Each page gets its own inflated view, and KLineView.setLineData receives the
            // nine-slot array, nulls included.
            View view = LayoutInflater.from(this).inflate(R.layout.personal_kline, null);
            KLineView kLineView = (KLineView) view.findViewById(R.id.personal_kline);
            kLineView.setLineData(modle.get(i));
            mViewLists.add(view);
        }
        mAdapter = new MyPagerAdapter();

        mKlinePager.setAdapter(mAdapter);
        // Opens on the last page, the one that holds the end of the list.
        mKlinePager.setCurrentItem(pageSize-1);
    }

    /**
     * The pages are the prebuilt views themselves, so instantiateItem returns the view as its key
     * and isViewFromObject compares by identity. destroyItem only detaches a view; it stays in
     * mViewLists and is added again when its page comes back.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(mViewLists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewLists.get(position));
            return mViewLists.get(position);
        }
    }
}
