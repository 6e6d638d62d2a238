/*
 * Robolectric tests that drive the app's news screens against StubServer as a signed-in user:
 * article pages, font size, picture news, subjects, comments, the offline download and video news.
 * Each test opens a screen with the Screens helpers, clicks its views, and then checks the text
 * shown, toasts, started intents or services, and rows written to the local database. The user and
 * font size are static fields in Constant that the screens read, so setUp resets them before every
 * test. The offline tests share downloadOffline, which seeds the channel list, taps the settings
 * row and then runs the service that tap started.
 */
package com.dortazo.wxhf.news;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.mainPage.HttpRequest;
import com.dortazo.wxhf.personal.activity.PersonalMyCollectionActivity;
import com.dortazo.wxhf.setting.SettingFlowControlActivity;
import com.dortazo.wxhf.news.model.NewsModel;
import com.dortazo.wxhf.news.service.NewsRestService;
import com.dortazo.wxhf.news.service.OffLineDataService;
import com.dortazo.wxhf.news.video.VideoNewsActivity;
import com.dortazo.wxhf.news.video.VideoNewsDetailsActivity;
import com.dortazo.wxhf.news.video.VideoNewsSearchResultActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The news jobs against the stand-in server (stubs/server/data/news), as user 7. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    /**
     * The application is used to build intents and, through shadowOf, to inspect popups, started
     * and stopped services, and broadcasts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before any screen is opened, because the screens send their requests as soon as
        // they are created.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // These fields are static and keep their values between tests, so each one is set again
        // here. A font size of 1 is what lets the article test expect 2 after its first click.
        Constant.userId = 7;
        Constant.nickname = "小王";
        Constant.NEWS_CONTENT_FONT_SIZE = 1;
    }

    static ListView list(Activity screen, int id) {
        // The id names a PullToRefreshListView, and the rows live in its inner ListView. Any other
        // view type under that id throws ClassCastException here.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Rows of the list's own adapter, without its header and footers. */
    static int count(ListView list) {
        ListAdapter a = list.getAdapter();
        // Once a header or footer is added, ListView wraps its adapter in HeaderViewListAdapter,
        // and that wrapper counts the extra views too. For example, 2 rows plus a footer give 3
        // from the wrapper but 2 here.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    static String toast() {
        // Callers put the expected text first, as in "x".equals(toast()), so a toast that hasn't
        // appeared compares false instead of throwing.
        return ShadowToast.getTextOfLatestToast();
    }

    /** All the text a view shows, its children's included. */
    public static String shown(View v) {
        // A TextView, which includes EditText and Button, ends the recursion. The newline keeps
        // the texts of neighbouring views from running together into a false match.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        // The loop condition tests for ViewGroup, so leaves that are not text, such as an
        // ImageView, add nothing. Children are visited depth-first in their layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void articleShowsItsPictureAndIsCollectedThenRemoved() throws Exception {
        NewsModel news = new NewsModel();
        news.setNewsId("2001");
        news.setLink(Constant.IP + "news/main/detail?newsid=2001");
        ArrayList<NewsModel> list = new ArrayList<NewsModel>();
        list.add(news);
        NewNewsContentActivity screen = Screens.open(NewNewsContentActivity.class, new Intent(app, NewNewsContentActivity.class)
                .putExtra("contentType", 0).putExtra("linkUrl", news.getLink()).putExtra("NewsModelArrayList", list));
        View page = screen.findViewById(R.id.news_content_viewpager);
        // The picture caption is awaited first. The checks that follow expect the title and source
        // as text and no raw "<p>" tag, which means the markup was rendered and not shown as is.
        await(() -> shown(page).contains("新线路示意图"));
        assertTrue(shown(page).contains("城区新增三条公交线路"));
        assertTrue(shown(page).contains("来源：合肥日报"));
        assertFalse(shown(page).contains("<p>"));

        // The same button toggles: the first click collects the article and the second removes it.
        // Between the two clicks, the collection screen should count one collected news item.
        screen.findViewById(R.id.news_content_buttom_favourite).performClick();
        await(() -> "收藏成功".equals(toast()));
        assertTrue(NewsRestService.isCollectedNews("2001", "1", "2"));
        PersonalMyCollectionActivity mine = Screens.open(PersonalMyCollectionActivity.class);
        await(() -> "1".equals(Screens.text(mine, R.id.personal_store_news)));
        screen.findViewById(R.id.news_content_buttom_favourite).performClick();
        await(() -> "已经取消收藏".equals(toast()));
        assertFalse(NewsRestService.isCollectedNews("2001", "1", "2"));
    }

    @Test
    public void articlePageTakesTheFontSizeAndOldCommentsPost() throws Exception {
        NewsContentActivity screen = Screens.open(NewsContentActivity.class,
                new Intent(app, NewsContentActivity.class).putExtra("newsId", "2005").putExtra("newsTitle", "城区新建五座口袋公园"));
        WebView web = (WebView) screen.findViewById(R.id.news_content_webview);
        // The right title button opens the font popup, which is read back as the application's
        // latest popup window.
        screen.getmRightBtn().performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.new_fontchange_up).performClick();
        assertEquals(2, StaticMethod.getSharedPreferences(screen).getInt("newsContentFontSize", -1));
        // The page's CSS class number is the size plus one: size 2 loads news3.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("className='news3'"));
        // Three more clicks take the size from 2 to 3, then 4, and the third click goes past the
        // top. It only shows the maximum toast, so the size stays 4 and the class is news5.
        for (int i = 0; i < 3; i++) {
            pop.findViewById(R.id.new_fontchange_up).performClick();
        }
        assertEquals("字体放大到最大了哦...", toast());
        assertEquals(4, Constant.NEWS_CONTENT_FONT_SIZE);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("className='news5'"));

        screen.findViewById(R.id.news_content_buttom_comment).performClick();
        ((EditText) screen.findViewById(R.id.news_content_buttom_submit_layout_edittext)).setText("花很好看");
        screen.findViewById(R.id.news_content_buttom_submit_layout_submit).performClick();
        // The button reads the comment count followed by its label and two trailing spaces. equals
        // needs that exact text, so a count of 1 gives "1评论  ".
        await(() -> "1评论  ".equals(screen.getRightTwoBtn().getText().toString()));
        assertEquals("评论发表成功!", toast());
    }

    @Test
    public void pictureNewsOpenFromTheListWithTheirCaptions() throws Exception {
        NewsImageNewsListActivity screen = Screens.open(NewsImageNewsListActivity.class);
        ListView rows = list(screen, R.id.news_image_news_list_view);
        await(() -> count(rows) == 2);
        View row = Screens.row(rows, 0);
        assertEquals("地铁站内新貌", text(row, R.id.news_image_news_list_item_title1));
        row.findViewById(R.id.news_image_news_list_item_image).performClick();

        NewsImageNewsDetailActivity detail = Screens.next(screen, NewsImageNewsDetailActivity.class);
        // "1/3" means the detail opened on the first of three pictures. The grid later confirms
        // that count.
        await(() -> "1/3".equals(text(detail, R.id.news_image_news_detail_top_title)));
        assertEquals("郁金香花海", text(detail, R.id.news_image_news_detail_introduce_content));
        assertEquals("滨湖花展图集", text(detail, R.id.news_image_news_detail_introduce_title_text));

        detail.findViewById(R.id.news_image_news_detail_top_all_image).performClick(); // all pictures
        // peek, unlike getNext, leaves the intent in the started queue. The copy kept here is the
        // request that receiveResult answers at the end.
        Intent request = shadowOf(detail).peekNextStartedActivity();
        NewsImageNewsDetailAllImageActivity all = Screens.next(detail, NewsImageNewsDetailAllImageActivity.class);
        GridView grid = (GridView) all.findViewById(R.id.news_image_news_detail_all_image_grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        // Clicking position 2, the third picture, finishes the grid screen with a result.
        // Robolectric does not pass that result to the detail screen, so it is handed over with
        // receiveResult, and the detail then shows picture 3 of 3.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertTrue(all.isFinishing());
        shadowOf(detail).receiveResult(request, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        await(() -> "3/3".equals(text(detail, R.id.news_image_news_detail_top_title)));
    }

    @Test
    public void subjectOpensItsGroupedNewsAndAnArticle() throws Exception {
        NewsSubjectActivity screen = Screens.open(NewsSubjectActivity.class);
        ListView subjects = list(screen, R.id.news_more_list);
        await(() -> count(subjects) == 2);
        assertEquals("民生关注", text(Screens.row(subjects, 1), R.id.news_subject_list_item_title));
        Screens.pick(subjects, 0);

        NewsSubjectDetailActivity detail = Screens.next(screen, NewsSubjectDetailActivity.class);
        ListView news = (ListView) detail.findViewById(R.id.news_subject_detail_list);
        await(() -> count(news) == 4);
        assertEquals("城市交通专题", text(detail, R.id.news_subject_detail_title_layout_text));
        assertEquals("休闲", text(Screens.row(news, 2), R.id.subject_news_list_item_title));
        Screens.pick(news, 3);
        // getNextStartedActivity takes the article intent from the queue. Row 3 links to news 2002
        // on Constant.IP.
        Intent article = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewNewsContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(Constant.IP + "news/main/detail?newsid=2002", article.getStringExtra("linkUrl"));
    }

    @Test
    public void commentsAreReadAndPosted() throws Exception {
        NewsCommentActivity screen = Screens.open(NewsCommentActivity.class,
                new Intent().putExtra("newsId", "2001").putExtra("title", "公交").putExtra("contentType", 0));
        ListView comments = (ListView) screen.findViewById(R.id.news_comment_headlistvieww);
        await(() -> count(comments) == 1);
        assertTrue(shown(Screens.row(comments, 0)).contains("方便多了！"));
        screen.findViewById(R.id.news_content_buttom_comment).performClick();
        // Submitting with the box still empty gives the prompt toast. The comment count is only
        // checked later, after real text is posted.
        screen.findViewById(R.id.news_comment_submit).performClick();
        assertEquals("请输入评论内容!", toast());

        ((EditText) screen.findViewById(R.id.news_comment_edit)).setText("周末去看看");
        screen.findViewById(R.id.news_comment_submit).performClick();
        // The new comment appears as row 0, above the one loaded earlier, and carries the nickname
        // set in setUp.
        await(() -> "评论发表成功!".equals(toast()) && count(comments) == 2);
        assertTrue(shown(Screens.row(comments, 0)).contains("周末去看看"));
        assertTrue(shown(Screens.row(comments, 0)).contains("小王"));
    }

    /** The settings' 下载离线新闻 row, tapped: the service that it starts, running. */
    private void downloadOffline() throws Exception {
        // The channel list is fetched and saved under CHANNEL_LIST before the tap. Robolectric
        // only records services started with startService and does not run them, so the recorded
        // intent is checked and then used to create the service here.
        StaticMethod.getSharedPreferences(app).edit().putString("CHANNEL_LIST", HttpRequest.getInstance().getChannelList()).commit();
        Screens.open(SettingFlowControlActivity.class).findViewById(R.id.setting_flow_control_download_offline).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OffLineDataService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(OffLineDataService.class, started).create();
    }

    @Test
    public void offlineDownloadSavesTheChannelsNews() throws Exception {
        // The progress screen is opened before the download starts, unlike in the cancel test. The
        // success text and the visible OK button are its final state.
        CancelOffLineActivity screen = Screens.open(CancelOffLineActivity.class);
        downloadOffline();
        await(() -> "成功下载离线新闻".equals(text(screen, R.id.progress_text)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ok_button).getVisibility());

        // Three title rows should be marked offline, and the stored page of news 2010 should be
        // one that is not a favourite.
        Cursor titles = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT channel_id FROM news_title_sztv WHERE offline=1", null);
        assertEquals(3, titles.getCount());
        Cursor page = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT news_context FROM news_context_sztv WHERE favorite=0 AND news_id=2010", null);
        assertTrue(page.moveToFirst() && page.getString(0).contains("市民运动会开幕"));
    }

    @Test
    public void cancellingStopsTheOfflineDownload() throws Exception {
        downloadOffline();
        CancelOffLineActivity screen = Screens.open(CancelOffLineActivity.class);
        screen.findViewById(R.id.cancel_button).performClick();
        assertEquals("已经取消离线下载", toast());
        // Cancelling is expected to do three things at once: show the toast, stop
        // OffLineDataService and finish the screen. The broadcast check then waits for the task's
        // own "onCancel" status.
        assertEquals(OffLineDataService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // the download's own task ends on the flag
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "onCancel".equals(i.getStringExtra("status"))));
    }

    @Test
    public void videoNewsOpensADetailThatPlays() throws Exception {
        VideoNewsActivity screen = Screens.open(VideoNewsActivity.class);
        // The null check comes first because the list is not in the layout when the screen opens.
        // The row count is only read once it exists.
        await(() -> screen.findViewById(R.id.news_list_news_list) != null
                && count(list(screen, R.id.news_list_news_list)) == 3);
        ListView videos = list(screen, R.id.news_list_news_list);
        assertTrue(shown(screen.findViewById(R.id.video_news_channel_list)).contains("纪实"));
        // The first location dot should use the location_on drawable. The first banner's
        // background should be a BitmapDrawable.
        ImageView dot = (ImageView) ((ViewGroup) screen.findViewById(R.id.video_news_recommend_location)).getChildAt(0);
        assertEquals(R.drawable.location_on, shadowOf(dot.getDrawable()).getCreatedFromResId());
        ViewGroup banners = (ViewGroup) screen.findViewById(R.id.video_news_recommend_group);
        assertTrue(banners.getChildAt(0).getBackground() instanceof BitmapDrawable); // its downloaded picture
        assertEquals("老城区街巷漫步", text(videos.getAdapter().getView(2, null, videos), R.id.video_news_list_item_title));
        // Picking row 2 should open the details of the same title that row 2 shows. Clicking the
        // detail image starts an ACTION_VIEW intent whose data ends with the video's file.
        Screens.pick(videos, 2);

        VideoNewsDetailsActivity detail = Screens.next(screen, VideoNewsDetailsActivity.class);
        await(() -> "老城区街巷漫步".equals(text(detail, R.id.video_news_details_title)));
        assertEquals("05:40", text(detail, R.id.video_news_details_length));
        assertTrue(shown(detail.findViewById(R.id.video_news_details_related)).contains("巢湖日出延时摄影"));
        detail.findViewById(R.id.video_news_details_img_bg).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getDataString().endsWith("/video/502.mp4"));
    }

    @Test
    public void videoSearchListsMatchesByChannel() throws Exception {
        VideoNewsActivity screen = Screens.open(VideoNewsActivity.class);
        // This waits only for the list to exist, not for its rows, before opening the search
        // popup.
        await(() -> screen.findViewById(R.id.news_list_news_list) != null);
        screen.getmRightBtn().performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.live_search_edit)).setText("地铁");
        pop.findViewById(R.id.live_do_search).performClick();

        VideoNewsSearchResultActivity result = Screens.next(screen, VideoNewsSearchResultActivity.class);
        ListView found = (ListView) result.findViewById(R.id.video_news_search_result_list);
        await(() -> count(found) == 1);
        String buttons = shown(result.findViewById(R.id.video_news_search_result_channel));
        // Each channel button shows its match count: 1 for all and for local, 0 for documentary.
        // The button text is the failure message.
        assertTrue(buttons, buttons.contains("全部(1)") && buttons.contains("本地(1)") && buttons.contains("纪实(0)"));
        Screens.pick(found, 0);
        VideoNewsDetailsActivity detail = Screens.next(result, VideoNewsDetailsActivity.class);
        await(() -> "地铁三号线探访".equals(text(detail, R.id.video_news_details_title)));
    }
}
