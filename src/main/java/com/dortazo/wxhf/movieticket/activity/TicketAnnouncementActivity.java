/*
 * Shows one promotional activity. It reads an activity id and a type code from the launching
 * intent, fetches the activity detail in a background task, and then adds one of four list headers
 * picked by the type code. Below the header it pages the activity's comments into the list. The
 * tasks write the detail into mResultDetail and each comment page into mActionComment, and the
 * callbacks passed to execute read them. A sticky container above the list shows the comment title
 * bar once the header has scrolled away, and bringing the loading footer into view asks for the
 * next page of ten comments.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.adapter.Annoucement3Adapter;
import com.dortazo.wxhf.movieticket.adapter.TicketAnnouncementAdapter;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.ActionComment;
import com.dortazo.wxhf.movieticket.model.ActionDetail;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 活动信息
 */
public class TicketAnnouncementActivity extends MovieBaseActivity {

    /**
     * Activity id taken from the launching intent in initDate; it is sent with every request and
     * passed on to each screen opened from here.
     */
    private String AID = "";
    /**
     * Intent extra keys a caller uses to pass the activity id and the type code into this screen.
     */
    public static final String TicketAnnouncementAID = "TicketAnnouncementActivity.Aid";
    public static final String TicketAnnouncementTYPE = "TicketAnnouncementActivity.TYPE";
    /**
     * Type code that picks the header: "1" is name and content text, "2" is a web page, "3" or "4"
     * is an intro plus showtime rows, and "5" is an intro plus cinema rows. initDate replaces this
     * default with the intent extra, which is null when the extra is absent, and then no header is
     * added.
     */
    private String annoucmentType = "1";
    /**
     * Sticky container above the list; the scroll listener either puts commentView in it or
     * empties it.
     */
    private LinearLayout mLinearLayout = null;
    private ListView mListView;

    /**
     * Loading footer. While it is attached, more comment pages may be requested; removing it stops
     * paging.
     */
    private View mFootView;
    /**
     * Zero-based comment page. It is -1 until the first refresh sets it to 0, and each load-more
     * adds one before its request.
     */
    private int pageNumber = -1;
    private LayoutInflater mInflater;
    private Context mContext;
    private View headOne;
    private View headTwo;
    private View headThree;
    private View headFour;
    /**
     * Comment title bar (count plus comment button), shown only inside the sticky container, never
     * as a list row.
     */
    private View commentView;
    /**
     * Count label and comment button of the current header, set by commonInitView. They stay null
     * until a header is built, and that decides which branch the comment callback takes.
     */
    private TextView commentTextViewNum;
    private TextView commentSubmit;
    /**
     * Backing list of the adapter; pages are added to it in place and notifyDataSetChanged redraws
     * the list.
     */
    private LinkedList<ActionComment.Comment> comments;
    private TicketAnnouncementAdapter mTicketAnnouncementAdapter;
    /**
     * Detail written by the detail task and read by the header builders and their click handlers.
     */
    private ActionDetail.ResultDetail mResultDetail;
    /**
     * Latest comment page; each comment task overwrites it.
     */
    private ActionComment mActionComment;
    /**
     * Kept so that a new request is skipped while the previous one is still running.
     */
    MovieAnnouncementDetailTask mtaskDetail;
    private MovieAnnouncementCommentListTask mtaskComment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setInitSecondLayout(R.layout.movie_annoucement);
        mContext = this;
        mInflater = LayoutInflater.from(mContext);
        // Order matters here: initDate needs the list found by findView, initListen needs the
        // commentView inflated in initDate, and the detail request needs the id that initDate
        // reads.
        findView();
        initDate();
        initListen();

        // Comments are not requested here; onResume, which runs after onCreate, loads the first
        // page.
        getTicketAnnouncementDetail();
    }

    private void findView() {
        mListView = (ListView) findViewById(R.id.movie_annoucement_listview);
        mLinearLayout = (LinearLayout) findViewById(R.id.movie_stickitem);
    }

    private void initDate() {
        AID = getIntent().getStringExtra(TicketAnnouncementAID);
        annoucmentType = getIntent().getStringExtra(TicketAnnouncementTYPE);
        setTitle("活动介绍");
        // Inflated with no parent, so the scroll listener can later add it to mLinearLayout.
        commentView = LayoutInflater.from(this).inflate(R.layout.movie_annoucement_commenttitle, null);
        mFootView = LayoutInflater.from(this).inflate(R.layout.movie_bottom_loading, null);
        // The footer is added before setAdapter so the list can show it; getFooterViewsCount later
        // tells whether paging is still active.
        mListView.addFooterView(mFootView);

        comments = new LinkedList<ActionComment.Comment>();
        mTicketAnnouncementAdapter = new TicketAnnouncementAdapter(this, comments);
        mListView.setAdapter(mTicketAnnouncementAdapter);
    }

    private void initListen() {
        ((TextView) commentView.findViewById(R.id.movie_annoucement_title_webview_gocomment))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TicketAnnouncementActivity.this, TicketMovieAnnouncementCommentActivity.class);
                        intent.putExtra("TicketMovieAnnouncementCommentActivity.AID", AID);
                        TicketAnnouncementActivity.this.startActivity(intent);
                    }
                });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Item 0 is the header, or the first comment when no header was added; once it
                // scrolls past the top, the title bar is pinned. Clearing the container first
                // keeps commentView from being added twice, since a view can have only one parent.
                if (firstVisibleItem >= 1) {
                    mLinearLayout.removeAllViews();
                    mLinearLayout.addView(commentView);
                } else {
                    mLinearLayout.removeAllViews();
                }

                // Example: first visible 5 with 4 visible and 9 in total means the last row, the
                // footer, is on screen, so the next page is requested. This fires on every scroll
                // frame; the in-flight check in the request method drops the extra calls.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount && mFootView != null) {
                    // With no footer attached, the last page came back empty or a request failed,
                    // so no more pages are requested.
                    if (mListView.getFooterViewsCount() == 0) {
                        return;
                    }
                    getTicketAnnouncementCommentList(false);
                }
            }
        });
    }

    /**
     * Starts the detail request only when the network is available and no earlier detail task is
     * running. The first callback passed to execute builds the header that matches annoucmentType
     * from mResultDetail.
     */
    private void getTicketAnnouncementDetail() {
        // 如果没有网络,退出
        if (!isNetworkAvailable()) {
            return;
        }
        if (!AsyncTaskUtil.isAsyncTaskFinished(mtaskDetail)) {
            return;
        }
        // The string is the loading message handed to BaseTask.
        mtaskDetail = new MovieAnnouncementDetailTask(this, "正在加载数据...");
        mtaskDetail.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Each check compares a different code, so at most one header
                                    // is built; an unknown or null type adds none.
                                    if ("5".equals(annoucmentType)) {
                                        initHeadFour();
                                    }
                                    if ("3".equals(annoucmentType)
                                            || "4".equals(annoucmentType)) {
                                        initHeadThree();
                                    }
                                    if ("1".equals(annoucmentType)) {
                                        initHeadOne();
                                    }
                                    if ("2".equals(annoucmentType)) {
                                        initHeadTwo();
                                    }
                                }
                            },
                new Runnable() {
                    @Override
                    public void run() {

                    }
                });
    }

    // 查询数据
    private void getTicketAnnouncementCommentList(boolean falg) {
        // 如果没有网络,退出
        if (!isNetworkAvailable()) {
            return;
        }
        // When falg is true, the request reloads from page 0 and replaces the list; when it is
        // false, it fetches the next page and appends it. Only one comment request runs at a time.
        if (!AsyncTaskUtil.isAsyncTaskFinished(mtaskComment)) {
            return;
        }
        mtaskComment = new MovieAnnouncementCommentListTask(TicketAnnouncementActivity.this, falg);
        // The first callback updates the total in the title bar, updates the header's own count
        // label when a header exists, and then merges the page; an empty page removes the footer,
        // which ends paging.
        mtaskComment.execute(new Runnable() {

                                 @Override
                                 public void run() {
                                     ((TextView) commentView
                                             .findViewById(R.id.movie_annoucement_title_webview_commentnum))
                                             .setText("当前用户评论：" + mActionComment.getList().getTotal() + "条");
                                     // commentTextViewNum is null until a header exists, so a
                                     // refresh that finishes before the detail still fills the
                                     // list here. The other branch merges the same way but also
                                     // needs commentSubmit and updates the header's count.
                                     if (commentTextViewNum == null) {

                                         if (mActionComment != null
                                                 && mActionComment.getList().getComment() != null
                                                 && mActionComment.getList().getComment()
                                                 .size() > 0) {

                                             // The list is cleared only on a refresh that returned
                                             // comments, so a refresh that returns nothing keeps
                                             // the old rows.
                                             if (falg && comments != null && comments.size() > 0) {
                                                 comments.clear();
                                             }
                                             comments.addAll(mActionComment.getList().getComment());
                                             mTicketAnnouncementAdapter.notifyDataSetChanged();
                                         } else {
                                             mListView.removeFooterView(mFootView);
                                         }
                                     } else {
                                         if (mActionComment != null
                                                 && commentSubmit != null
                                                 && mActionComment.getList().getComment() != null
                                                 && mActionComment.getList().getComment()
                                                 .size() > 0) {
                                             commentTextViewNum.setText("当前用户评论："
                                                     + mActionComment.getList().getTotal() + "条");
                                             if (falg && comments != null && comments.size() > 0) {
                                                 comments.clear();
                                             }
                                             comments.addAll(mActionComment.getList().getComment());
                                             mTicketAnnouncementAdapter.notifyDataSetChanged();
                                         } else {
                                             mListView.removeFooterView(mFootView);
                                         }
                                     }

                                 }
                             },
                new Runnable() {
                    @Override
                    public void run() {
                        // Second callback: dropping the footer stops the scroll listener from
                        // asking again after a failed request.
                        mListView.removeFooterView(mFootView);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 0 every time the screen comes back to the foreground, for example on return
        // from the comment screen, so the list and the count are current.
        getTicketAnnouncementCommentList(true);
    }

    /**
     * Header for type "1": the detail's name and content as plain text.
     */
    private void initHeadOne() {
        headOne = LayoutInflater.from(this).inflate(R.layout.movie_activity_one_head_layout, null);
        mListView.addHeaderView(headOne);
        // Without detail data the header is still added, but left empty.
        if (mResultDetail != null) {
            ((TextView) headOne.findViewById(R.id.movie_annoucement_title)).setText(mResultDetail.getName());
            ((TextView) headOne.findViewById(R.id.movie_annoucement_info)).setText(mResultDetail.getContent());
        }
        // Also hooks up this header's comment count label and comment button.
        commonInitView(headOne);
    }

    /**
     * Header for type "2": loads the detail link in a WebView and keeps the loading view visible
     * until onPageFinished hides it and shows the page.
     */
    private void initHeadTwo() {
        headTwo = LayoutInflater.from(this).inflate(R.layout.movie_activity_two_head_layout, null);
        mListView.addHeaderView(headTwo);
        final View webview_loding = headTwo.findViewById(R.id.movie_webview_loading);
        commonInitView(headTwo);
        if (mResultDetail != null) {
            final WebView mWebView = (WebView) headTwo.findViewById(R.id.movie_annoucement_webview);
            mWebView.loadUrl(mResultDetail.getLink() + "");
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    webview_loding.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 电影以及影院
     */
    private void initHeadThree() {
        // Header for types "3" and "4": an intro block (content, time span, image) on top, then
        // one row per schema entry, each followed by a hidden grid of that entry's showtimes.
        headThree = LayoutInflater.from(this).inflate(R.layout.movie_activity_three_head_layout, null);
        mListView.addHeaderView(headThree);
        commonInitView(headThree);
        // Tapping the intro opens the detail screen with the whole mResultDetail serialized into
        // the bundle.
        headThree.findViewById(R.id.movie_annoucement_introduce_toplayout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, TicketActivityDetailActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("TicketActivityDetailActivity.OBJECT", mResultDetail);
                        intent.putExtras(mBundle);
                        mContext.startActivity(intent);
                    }
                });
        // Holder for the three intro views filled in below.
        View5Hoder view5Hoder = new View5Hoder();
        view5Hoder.introduceDetail = (TextView) headThree.findViewById(R.id.movie_annoucement_introduce_detailinfo);
        view5Hoder.introduceTime = (TextView) headThree.findViewById(R.id.movie_annoucement_introduce_time);
        view5Hoder.headImg = (ImageView) headThree.findViewById(R.id.movie_annoucement_introduce_pic);
        if (mResultDetail != null) {
            Drawable cachedImage = null;
            ImageThreadLoader iamgeLoader = ImageThreadLoader
                    .getOnDiskInstance(mContext);
            view5Hoder.introduceDetail
                    .setText(mResultDetail
                            .getContent());
            // Start and end times are shown joined by "--".
            view5Hoder.introduceTime
                    .setText(mResultDetail
                            .getStartTime()
                            + "--"
                            + mResultDetail
                            .getEndTime());
            boolean imageLoaded = false;
            if (imageLoaded == false) {
                if (imageLoaded == false) {
                    // Whatever drawable loadImage returns is set at once; the listener sets the
                    // image again when the loader calls imageLoaded.
                    cachedImage = iamgeLoader
                            .loadImage(mResultDetail
                                            .getImage(),
                                    new ImageLoadStartListener(
                                            mResultDetail
                                                    .getImage(),
                                            view5Hoder.headImg));
                }
                view5Hoder.headImg
                        .setImageDrawable(cachedImage);
            }

        }
        /**
         * 初始化底部的列表
         */
        LinearLayout linerLayout = (LinearLayout) headThree.findViewById(R.id.movie_annoucement_introduce_linerlayout);
        if (mResultDetail != null) {
            // Entries are read by index; i also tells the grid adapter and the grid click handler
            // which entry they belong to.
            for (int i = 0; i < mResultDetail.getSchema().size(); i++) {
                // 循环添加条目
                final View view = mInflater.inflate(R.layout.movie_annoucement_movieitem, null);

                Drawable cachedImage = null;
                ImageThreadLoader iamgeLoader = ImageThreadLoader
                        .getOnDiskInstance(mContext);
                // Type "4" rows describe the entry's film and are skipped when the entry has no
                // film; type "3" rows describe its cinema. For any other type the inflated row
                // stays unfilled, but it is still added with its grid.
                if ("4".equals(annoucmentType)
                        && mResultDetail.getSchema().get(i).getFilm() != null) {

                    ImageView imageView = (ImageView) view
                            .findViewById(R.id.movie_annoucement_movieitem_pic);
                    boolean imageLoaded = false;
                    if (imageLoaded == false) {
                        cachedImage = iamgeLoader
                                .loadImage(
                                        mResultDetail.getSchema()
                                                .get(i).getFilm()
                                                .getThumbImg(),
                                        new ImageLoadStartListener(
                                                mResultDetail
                                                        .getSchema()
                                                        .get(i)
                                                        .getFilm()
                                                        .getThumbImg(),
                                                imageView));
                    }
                    imageView.setImageDrawable(cachedImage);
                    ((TextView) view
                            .findViewById(R.id.movie_annoucement_movieitem_moviename))
                            .setText(mResultDetail.getSchema().get(i).getFilm().getFilmName() + "");
                    ((TextView) view
                            .findViewById(R.id.movie_annoucement_movieitem_mainactor))
                            .setVisibility(View.GONE);
                    ((TextView) view
                            .findViewById(R.id.movie_annoucement_movieitem_type))
                            .setText("类型: "
                                    + mResultDetail.getSchema().get(i)
                                    .getFilm().getFilmType());

                    ((TextView) view
                            .findViewById(R.id.movie_annoucement_movieitem_longtime))
                            .setText("时长: "
                                    + mResultDetail.getSchema().get(i)
                                    .getFilm().getDuration());
                    ((TextView) view
                            .findViewById(R.id.movie_annoucement_movieitem_degree))
                            .setText(mResultDetail.getSchema().get(i)
                                    .getFilm().getAverageDegree());
                    ((TextView) view
                            .findViewById(R.id.movie_annoucement_movieitem_checkmovieitem))
                            .setText("剩余"
                                    + mResultDetail.getSchema().get(i)
                                    .getShowtime().size() + "场");
                } else if ("3".equals(annoucmentType)) {

                    // The film row layout is reused for a cinema: the main-actor slot holds the
                    // address, the type slot holds the phone number, and the duration slot is
                    // hidden.
                    ImageView imageView = (ImageView) view
                            .findViewById(R.id.movie_annoucement_movieitem_pic);
                    boolean imageLoaded = false;
                    if (imageLoaded == false) {
                        cachedImage = iamgeLoader
                                .loadImage(
                                        mResultDetail.getSchema()
                                                .get(i).getCinema()
                                                .getCinemaLogo(),
                                        new ImageLoadStartListener(
                                                mResultDetail
                                                        .getSchema()
                                                        .get(i)
                                                        .getCinema()
                                                        .getCinemaLogo(),
                                                imageView));
                    }
                    imageView.setImageDrawable(cachedImage);
                    ((TextView) view.findViewById(R.id.movie_annoucement_movieitem_moviename))
                            .setText(mResultDetail.getSchema().get(i).getCinema().getCinemaName());

                    ((TextView) view.findViewById(R.id.movie_annoucement_movieitem_mainactor))
                            .setText("地址: " + mResultDetail.getSchema().get(i).getCinema().getAddress());
                    ((TextView) view.findViewById(R.id.movie_annoucement_movieitem_type))
                            .setText("电话: " + mResultDetail.getSchema().get(i).getCinema().getPhoneNo());
                    ((TextView) view.findViewById(R.id.movie_annoucement_movieitem_longtime)).setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.movie_annoucement_movieitem_degree))
                            .setText(mResultDetail.getSchema().get(i).getCinema()
                                    .getAverageDegree());

                    ((TextView) view.findViewById(R.id.movie_annoucement_movieitem_checkmovieitem))
                            .setText("剩余" + mResultDetail.getSchema().get(i).getShowtime().size() + "场");
                }

                // 底部的动态添加数据
                final View gridview = mInflater.inflate(R.layout.movie_annoucement_subprime_gridview, null);
                // Tapping a row shows or hides the grid added right after it; the grid starts
                // hidden.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (gridview.isShown()) {
                            gridview.setVisibility(View.GONE);
                        } else {
                            gridview.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The row is added before its grid, so each grid sits directly under its own row.
                linerLayout.addView(view);

                final GridView gv_cc = (GridView) gridview.findViewById(R.id.movie_annoucement_subprime_gridviewname);
                gridview.setVisibility(View.GONE);
                // 初始化每个gridview
                Annoucement3Adapter mAdapter = new Annoucement3Adapter(mContext, mResultDetail, i);
                // The click handler below reads grid positions as indexes into entry i's showtime
                // list.
                gv_cc.setAdapter(mAdapter);
                // Copy of i for the listener, because Java lambdas and inner classes can only
                // capture effectively final locals.
                final int outPosition = i;
                gv_cc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Opens ticket buying for the tapped showtime. Where the names come from
                        // depends on the type: in type "4" the film comes from the entry and the
                        // cinema from the detail, and in type "3" the film comes from the detail
                        // and the cinema from the entry.
                        Intent intent = new Intent(mContext,
                                TicketBuyActivity.class);
                        intent.putExtra(
                                "TicketBuyActivity.MOVIESHOWTIMESMODEL",
                                (Serializable) mResultDetail.getSchema()
                                        .get(outPosition).getShowtime()
                                        .get(position));

                        if ("5".equals(annoucmentType)) {
                            // 活动

                            intent.putExtra(
                                    "TicketBuyActivity.MOVIENAME",
                                    mResultDetail.getFilm().getFilmName() + "");
                            intent.putExtra(
                                    "TicketBuyActivity.CiNEMANAME",
                                    mResultDetail.getSchema()
                                            .get(outPosition).getCinema()
                                            .getCinemaName());

                        }

                        if ("4".equals(annoucmentType)) {
                            // 如果当前是影院加电影
                            intent.putExtra(
                                    "TicketBuyActivity.MOVIENAME",
                                    mResultDetail.getSchema()
                                            .get(outPosition).getFilm()
                                            .getFilmName() + "");
                            intent.putExtra(
                                    "TicketBuyActivity.CiNEMANAME",
                                    mResultDetail.getCinema()
                                            .getCinemaName() + "");
                        }

                        if ("3".equals(annoucmentType)) {
                            // 电影加影院
                            intent.putExtra(
                                    "TicketBuyActivity.MOVIENAME",
                                    mResultDetail.getFilm()
                                            .getFilmName() + "");
                            intent.putExtra(
                                    "TicketBuyActivity.CiNEMANAME",
                                    mResultDetail.getSchema()
                                            .get(outPosition).getCinema()
                                            .getCinemaName());

                        }
                        intent.putExtra("AID", AID);

                        ((Activity) mContext).startActivityForResult(intent, 520);
                    }
                });
                // 每行三个场次，按行数计算网格高度
                int size = mResultDetail.getSchema().get(i).getShowtime().size();
                // Grid height is set by hand at three cells per row, so the row count is size / 3
                // rounded up. For example, 7 showtimes give 7 / 3 = 2 plus 1 = 3 rows, and 0
                // showtimes give 0 rows and a grid of zero height.
                int rowCount;
                if (size % 3 == 0) {
                    rowCount = mResultDetail.getSchema().get(i).getShowtime()
                            .size()
                            / 3;
                } else {
                    rowCount = (mResultDetail.getSchema().get(i).getShowtime()
                            .size() / 3) + 1;
                }
                // Each grid row gets 94dp, so 3 rows are 282dp tall; FILL_PARENT takes the
                // container's width.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, dip(94)
                        * rowCount);
                // setMargins takes pixels here, not dp.
                p.setMargins(20, 0, 20, 0);
                linerLayout.addView(gridview, p);

            }
        }
    }

    /**
     * Treats its argument as dp and converts it to pixels with the screen density; for example, 94
     * at density 2.0 gives 188, and the int cast drops any fraction.
     */
    public int dip(int pxValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                pxValue, getResources().getDisplayMetrics());
    }

    /**
     * Plain holder for the intro content, time and image views of headers three and four.
     */
    public static class View5Hoder {
        public TextView introduceDetail;
        public TextView introduceTime;
        public ImageView headImg;
    }

    /**
     * Stores the header's count label and comment button in the shared fields, and makes the
     * button open the comment screen for AID. The header layout must contain the button, because
     * its listener is set without a null check.
     */
    private void commonInitView(View view) {
        commentTextViewNum = (TextView) view
                .findViewById(R.id.movie_annoucement_title_webview_commentnum);
        commentSubmit = (TextView) view
                .findViewById(R.id.movie_annoucement_title_webview_gocomment);
        commentSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TicketMovieAnnouncementCommentActivity.class);
                intent.putExtra(
                        "TicketMovieAnnouncementCommentActivity.AID", AID);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 线上+影院
     */
    private void initHeadFour() {
        // Header for type "5": the same intro block as types "3" and "4", then one tappable cinema
        // row per schema entry, with no showtime grids.
        headFour = LayoutInflater.from(this).inflate(R.layout.movie_activity_four_head_layout, null);
        mListView.addHeaderView(headFour);
        commonInitView(headFour);

        headFour.findViewById(R.id.movie_annoucement_introduce_toplayout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                TicketActivityDetailActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable(
                                "TicketActivityDetailActivity.OBJECT", mResultDetail);
                        intent.putExtras(mBundle);
                        mContext.startActivity(intent);

                    }
                });

        View5Hoder view5Hoder = new View5Hoder();
        view5Hoder.introduceDetail = (TextView) headFour.findViewById(R.id.movie_annoucement_introduce_detailinfo);
        view5Hoder.introduceTime = (TextView) headFour.findViewById(R.id.movie_annoucement_introduce_time);
        view5Hoder.headImg = (ImageView) headFour.findViewById(R.id.movie_annoucement_introduce_pic);
        if (mResultDetail != null) {
            view5Hoder.introduceDetail.setText(mResultDetail.getContent());
            view5Hoder.introduceTime.setText(mResultDetail
                    .getStartTime()
                    + "--"
                    + mResultDetail
                    .getEndTime());

            Drawable cachedImage = null;
            ImageThreadLoader iamgeLoader = ImageThreadLoader
                    .getOnDiskInstance(mContext);
            boolean imageLoaded = false;
            if (imageLoaded == false) {
                cachedImage = iamgeLoader
                        .loadImage(mResultDetail
                                        .getImage(),
                                new ImageLoadStartListener(
                                        mResultDetail.getImage(),
                                        view5Hoder.headImg));
            }
            view5Hoder.headImg
                    .setImageDrawable(cachedImage);
        }

        /**
         * 底部
         */
        LinearLayout linerLayout = (LinearLayout) headFour.findViewById(R.id.movie_annoucement_introduce_linerlayout);
        if (mResultDetail != null) {
            // Unlike initHeadThree, this checks for a null or empty schema, which leaves only the
            // intro.
            if (mResultDetail.getSchema() != null
                    && mResultDetail.getSchema().size() > 0) {

                for (int i = 0; i < mResultDetail.getSchema().size(); i++) {
                    final View view = mInflater.inflate(R.layout.movie_annoucement_cinemaitem,
                            null);
                    ((TextView) view.findViewById(R.id.movie_annoucement_cinemaitem_cinemaname))
                            .setText(mResultDetail.getSchema().get(i).getCinema().getCinemaName() + "");
                    ((TextView) view.findViewById(R.id.movie_annoucement_cinemaitem_cinemaaddress))
                            .setText(mResultDetail.getSchema().get(i).getCinema().getAddress() + "");
                    ((TextView) view.findViewById(R.id.movie_annoucement_cinemaitem_cinemaphone))
                            .setText(mResultDetail.getSchema().get(i).getCinema().getPhoneNo() + "");
                    ((TextView) view.findViewById(R.id.movie_annoucement_cinemaitem_degree))
                            .setText(mResultDetail.getSchema().get(i).getCinema().getAverageDegree() + "");
                    ImageView imageView = (ImageView) view.findViewById(R.id.movie_annoucement_cinemaitem_pic);
                    Drawable cachedImage = null;
                    ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
                    boolean imageLoaded = false;
                    if (imageLoaded == false) {
                        // The image is requested by the cinema logo URL. The URL given to the
                        // listener goes unused, because its constructor keeps only the view.
                        cachedImage = iamgeLoader.loadImage(mResultDetail.getSchema().get(i).getCinema().getCinemaLogo() + "",
                                new ImageLoadStartListener(mResultDetail.getImage() + "", imageView));
                    }

                    imageView.setImageDrawable(cachedImage);

                    // Entry index passed to the cinema screen as Activity5ActivityID, together
                    // with the whole detail and AID.
                    final int flag = i;
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, TicketActivity5Activity.class);
                            intent.putExtra(
                                    "ResultDetail",
                                    mResultDetail);
                            intent.putExtra(
                                    "Activity5ActivityID",
                                    flag);
                            intent.putExtra("AID", AID);
                            mContext.startActivity(intent);
                        }
                    });
                    linerLayout.addView(view);
                }
            }
        }
    }


    /**
     * Fetches one page of comments into mActionComment; flag chooses between resetting to page 0
     * and moving to the next page.
     */
    private class MovieAnnouncementCommentListTask extends BaseTask {
        private boolean flag;

        /**
         * This constructor leaves flag false, so a task built with it pages forward.
         */
        public MovieAnnouncementCommentListTask(Context context) {
            super(context);
        }

        public MovieAnnouncementCommentListTask(Context context, boolean falg) {
            super(context);
            this.flag = falg;
        }

        @Override
        public String getData() throws Exception {
            // pageNumber changes before the request, so it moves forward even when the request
            // fails.
            if (flag) {
                TicketAnnouncementActivity.this.pageNumber = 0;
            } else {
                TicketAnnouncementActivity.this.pageNumber++;
            }
            // Start and end go as strings at ten per page: page 0 asks for 0 to 10, and page 2
            // asks for 20 to 30.
            mActionComment = MovieRestService.getActionComment(AID,
                    (10 * pageNumber) + "", (10 * (pageNumber + 1)) + "");
            // A missing response or a missing list is reported as failure by returning a message;
            // returning null means success.
            if (mActionComment == null
                    || mActionComment.getList() == null) {
                mListView.removeFooterView(mFootView);
                return "请求服务器失败，请稍后重试";
            }
            return null;
        }

        @Override
        public void onStateError(String resString) {
            // Any error ends paging by removing the footer.
            mListView.removeFooterView(mFootView);
        }
    }

    /**
     * Fetches the activity detail into mResultDetail, which the caller's first callback then uses
     * to build the header.
     */
    private class MovieAnnouncementDetailTask extends BaseTask {

        public MovieAnnouncementDetailTask(Context context) {
            super(context);
        }

        /**
         * Passes a loading message on to BaseTask along with the context.
         */
        public MovieAnnouncementDetailTask(Context context, String loadingTxt) {
            super(loadingTxt, context);
        }

        @Override
        public String getData() throws Exception {
            // The detail record is getList() of the response; a null record is reported as
            // failure.
            mResultDetail = MovieRestService.getActionDetail(AID).getList();
            if (mResultDetail == null) {
                return "请求服务器失败，请稍后重试";
            }
            return null;
        }

        @Override
        public void onStateError(String resString) {
            // Failure is shown to the user as a toast.
            DialogHelper.showToast(mContext, "获取服务器数据失败.");
        }

    }

    /**
     * Puts the loaded drawable on the view it was created for; the URL argument is not stored.
     */
    private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {
        private ImageView imageView;// 图片View

        ImageLoadStartListener(String url, ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void imageLoaded(Drawable imageBitmap) {
            imageView.setImageDrawable(imageBitmap);
        }
    }

}
