/*
 * Checks the electricity news article screen against the stub server, for user 7. One test opens
 * an article's comments, posts a comment and then a reply. The other pages through the article
 * pager and keeps a favourite. Both build the article screen with `article()`. Results are checked
 * in three places: the server's rendered comment page (`commentPage`), the screen's views and
 * toasts, and the local favourites table.
 */
package com.dortazo.wxhf.electricity;

import static com.dortazo.wxhf.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.electricity.model.NewsModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.HttpConnUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Electricity news (stubs/server/data/electricity/news.json): an article's pages and its comments (user 7). */
@RunWith(RobolectricTestRunner.class)
public class ElectricityNewsTest {

    @Before
    public void setUp() throws Exception {
        // The server must be running before any screen loads. The user id must be 7 because the
        // expected comment URL and the page text ("用户7") both embed it.
        StubServer.start();
        Constant.userId = 7;
    }

    /**
     * Reads the server's comment page over HTTP rather than from the WebView. The assertions
     * therefore see what the server stored, not what the screen shows.
     */
    static String commentPage(String newsId) {
        return HttpConnUtil.getHttpContent(Constant.IP + "commentNews/UserView/1-" + newsId + ".html?userId=7");
    }

    /**
     * Sets the comment text, presses submit, and then waits until the latest toast equals the
     * expected message. The toast text is the only sign that the asynchronous post has finished.
     */
    private static void submit(CommentActivity screen, String text, String toast) throws Exception {
        ((EditText) screen.findViewById(R.id.electricity_comment_edit)).setText(text);
        screen.findViewById(R.id.electricity_comment_submit).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theArticlesCommentIconOpensItsCommentsWherePostsAndRepliesAreListed() throws Exception {
        NewsContentActivity article = article();
        article.findViewById(R.id.electricity_news_content_buttom_comment).performClick();
        CommentActivity screen = Screens.next(article, CommentActivity.class);
        assertEquals("家用电器待机耗电知多少", Screens.text(screen, R.id.electricity_comment_title));
        WebView web = (WebView) screen.findViewById(R.id.electricity_comment_web);
        // The check uses a prefix, so anything the screen appends after `userId=7` is tolerated.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Constant.IP + "commentNews/UserView/1-e102.html?userId=7"));
        // Before any post, the page shows the server's empty-comments text.
        assertTrue(commentPage("e102").contains("暂无评论"));

        // The bar icon opens the submit bar that the later visibility checks inspect.
        screen.findViewById(R.id.electricity_comment_imgbar).performClick();
        // A text of one space is rejected with a prompt, and the submit bar stays visible.
        submit(screen, " ", "请输入评论内容!");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.electricity_comment_submitbar).getVisibility());
        // A post that succeeds hides the bar. The server lists the post as floor 1, with a
        // `reply:1` link.
        submit(screen, "很实用", "评论发表成功!");
        assertEquals(View.GONE, screen.findViewById(R.id.electricity_comment_submitbar).getVisibility());
        assertTrue(commentPage("e102").contains("1楼 用户7：很实用 <a href=\"reply:1\">"));

        // The client must claim the `reply:` scheme, returning true. Idling the main looper then
        // runs the work it posted, which reopens the bar before the visibility check.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "reply:1"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.electricity_comment_submitbar).getVisibility());
        submit(screen, "同意", "评论回复成功!");
        // The reply is stored as floor 2 and names the floor it answers.
        assertTrue(commentPage("e102").contains("2楼 用户7：回复1楼 同意"));
    }

    /**
     * Builds the smallest model the pager needs: an id, a title, the news type, and an empty sn
     * id.
     */
    private static NewsModel news(String id, String title) {
        NewsModel model = new NewsModel();
        model.setNewsIdString(id);
        model.setSnIdString("");
        model.setTitleString(title);
        model.setType(NewsModel.TYPE_NEWS);
        return model;
    }

    /** The article e102, second of its channel's two that it pages through. */
    private static NewsContentActivity article() {
        // The list order fixes the pager positions: e101 at index 0 and e102 at index 1.
        ArrayList<NewsModel> list = new ArrayList<>();
        list.add(news("e101", "夏季安全用电提示"));
        list.add(news("e102", "家用电器待机耗电知多少"));
        Intent intent = new Intent().putExtra("newsId", "e102").putExtra("newsTitle", "家用电器待机耗电知多少")
                .putExtra("channelName", "用电常识").putExtra("NewsModelArrayList", list);
        return Screens.open(NewsContentActivity.class, intent);
    }

    @Test
    public void pagesThroughArticlesAndKeepsAFavourite() throws Exception {
        NewsContentActivity screen = article();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.electricity_news_content_viewpager);
        // The pager opens on the requested id, e102, which is index 1.
        assertEquals(1, pager.getCurrentItem());
        WebView page = (WebView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.news_content_adapter_webview);
        // The prefix "e10" matches either article's page, because the pager may hold both.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(Constant.ELECTRICITY_NEWS_IP + "news/Clientview/e10"));
        assertTrue(HttpConnUtil.getHttpContent(Constant.ELECTRICITY_NEWS_IP + "news/Clientview/e102.html").contains("家用电器待机耗电知多少，请广大用户留意。</p>"));

        screen.findViewById(R.id.electricity_news_content_buttom_favourite).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Turning the page while the save is still running shows that the favourite is kept even
        // after the article leaves the screen.
        pager.setCurrentItem(0, false); // paged on while the favourite is saved
        await(() -> favourites(screen).contains("家用电器待机耗电知多少|<html>"));
    }

    private static String favourites(NewsContentActivity screen) {
        // The stored row joins the title and the saved HTML with "|". A missing row gives "", so
        // `await` keeps polling.
        Cursor c = new DatabaseHelper(screen).getReadableDatabase()
                .rawQuery("SELECT news_title, news_context FROM news_context_sztv WHERE news_id='e102' AND favorite=1", null);
        String s = c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) : "";
        c.close();
        return s;
    }
}
