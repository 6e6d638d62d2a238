/*
 * Checks the news rules against the server started by StubServer.start(), with user 7 logged in
 * unless a test says otherwise. It covers banner parsing, refusing blank comments and searches
 * before any request, asking for log-in before collecting, the comment errors of the older
 * "?method=" interface, and the toasts shown when an item or the offline download is missing. The
 * toast() helper from NewsJobsTest reads the latest toast. Screens.await polls until work that
 * finishes off the main thread shows on screen.
 */
package com.dortazo.wxhf.news;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.news.NewsJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.StubServer;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.news.model.ImageNewsListItemModel;
import com.dortazo.wxhf.news.model.NewsAdModel;
import com.dortazo.wxhf.news.model.NewsAdModelResult;
import com.dortazo.wxhf.news.service.OffLineDataService;
import com.dortazo.wxhf.news.video.VideoNewsActivity;
import com.dortazo.wxhf.news.video.VideoNewsDetailsActivity;
import com.dortazo.wxhf.news.video.VideoNewsModel;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.JSONUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the news jobs rest on: parsing, empty input, log-in, server errors. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server must be up before any screen or HttpConnUtil call, because the activities
        // fetch their data as soon as they open.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // A non-zero userId counts as logged in. Tests that need a logged-out user set it back to
        // 0 themselves, as collectingAsksForLogInFirst does.
        Constant.userId = 7;
    }

    @Test
    public void channelBannerParsesIntoTheAdModels() throws Exception {
        // The request goes straight through HttpConnUtil and JSONUtils, the same path the app
        // uses. The anonymous TypeToken subclass keeps the full generic type for Gson.
        NewsAdModelResult result = JSONUtils.fromJson(HttpConnUtil.getHttpContent(Constant.IP + "news/main/newsBannerList?channelId=1"),
                new TypeToken<NewsAdModelResult>() {
                });
        assertEquals("0", result.getErrorCode());
        NewsAdModel first = result.getData().get(0);
        assertEquals("1", first.getType());
        assertEquals("地铁三号线试运行", first.getTitle());
        // Banner links come back as full URLs under Constant.IP, so the test compares against the
        // same prefix and not a path alone.
        assertEquals(Constant.IP + "news/main/detail?newsid=2004", first.getLink());
        assertEquals(Constant.IP + "news/Clientview/a1.html", result.getData().get(1).getLink());
        // A channel with no banners still parses, giving an empty data list rather than null.
        // Otherwise isEmpty() would throw here.
        assertTrue(JSONUtils.fromJson(HttpConnUtil.getHttpContent(Constant.IP + "news/main/newsBannerList?channelId=9"),
                new TypeToken<NewsAdModelResult>() {
                }).getData().isEmpty());
    }

    @Test
    public void emptyInputIsRefusedBeforeAnyRequest() throws Exception {
        NewsContentActivity article = Screens.open(NewsContentActivity.class, new Intent().putExtra("newsId", "2006"));
        // The comment bar must be opened first, because the edit text and submit button sit in the
        // layout this click shows.
        article.findViewById(R.id.news_content_buttom_comment).performClick();
        ((EditText) article.findViewById(R.id.news_content_buttom_submit_layout_edittext)).setText("  ");
        article.findViewById(R.id.news_content_buttom_submit_layout_submit).performClick();
        assertEquals("评论不能为空", toast());

        VideoNewsActivity videos = Screens.open(VideoNewsActivity.class);
        videos.getmRightBtn().performClick();
        // The search box opens in a popup window rather than the activity's own layout, so the
        // button is found through Robolectric's latest popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.live_do_search).performClick();
        assertEquals("关键字不能为空", toast());
        // No activity started proves that the empty keyword was refused before any search screen
        // or request.
        assertNull(shadowOf(videos).getNextStartedActivity());
    }

    @Test
    public void collectingAsksForLogInFirst() {
        // With userId 0 the collect button never calls the server. It shows the log-in toast and
        // starts LoginActivity at once, so no await is needed.
        Constant.userId = 0;
        NewsContentActivity article = Screens.open(NewsContentActivity.class, new Intent().putExtra("newsId", "2006"));
        article.findViewById(R.id.news_content_buttom_favourite).performClick();
        assertEquals("登录后才能收藏", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldClientCommentsNeedAUserAndText() throws Exception {
        // The comment is the last query parameter before userId, so each case below appends its
        // own text and user.
        String post = Constant.URL + "?method=SaveComent&type=1&relateId=2007&comment=";
        assertEquals("请先登录", new JSONObject(HttpConnUtil.getHttpContent(post + "hi&userId=0")).getString("errorMessage"));
        // "%20" is a single URL-encoded space, so the server trims and refuses it as empty. An
        // unencoded space could not stand in the URL.
        assertEquals("评论不能为空", new JSONObject(HttpConnUtil.getHttpContent(post + "%20&userId=7")).getString("errorMessage"));
        assertEquals("新闻不存在", new JSONObject(HttpConnUtil.getHttpContent(Constant.URL
                + "?method=SaveComent&type=1&relateId=9999&comment=hi&userId=7")).getString("errorMessage"));
        // A count of "0" shows that none of the refused saves above added a comment to item 2007.
        assertEquals("0", new JSONObject(HttpConnUtil.getHttpContent(Constant.URL
                + "?method=GetComentCount&type=1&relateId=2007")).getString("str"));
    }

    @Test
    public void missingItemsAndAMissingChannelListAreReported() throws Exception {
        // Only the id and link are set. Id 999 is absent on the server, so the detail request
        // comes back with nothing to show.
        VideoNewsModel gone = new VideoNewsModel();
        gone.setId("999");
        gone.setLink(Constant.IP + "news/main/videoNewsDetail?videonewsid=999");
        VideoNewsDetailsActivity video = Screens.open(VideoNewsDetailsActivity.class, new Intent().putExtra("model", gone));
        // The activity finishes itself once the empty answer arrives, so the toast is read only
        // after isFinishing turns true.
        await(video::isFinishing);
        assertEquals("该视频已删除", toast());

        ImageNewsListItemModel pictures = new ImageNewsListItemModel();
        pictures.setNewsIdString("999");
        pictures.setLink(Constant.IP + "news/main/imageNewsDetail?imagenewsid=999");
        NewsImageNewsDetailActivity detail = Screens.open(NewsImageNewsDetailActivity.class,
                new Intent().putExtra("ImageNewsListItemModel", pictures));
        // The gallery is hidden when the image news cannot be loaded. That is the sign the request
        // has finished and the DATA_ERROR toast is up.
        await(() -> detail.findViewById(R.id.news_image_news_detail_image_gallery).getVisibility() == View.GONE);
        assertEquals(Constant.NetworkFeedback.DATA_ERROR.getValue(), toast());

        // Only create() is called. The service starts its download from there, and the failure
        // toast appears later, hence the await.
        Robolectric.buildService(OffLineDataService.class).create();
        await(() -> "离线数据下载失败，请稍后重试".equals(toast()));
    }
}
