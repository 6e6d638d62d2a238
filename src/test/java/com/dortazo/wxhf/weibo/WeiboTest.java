/*
 * Walks the weibo circle through its WebView pages and native screens: the list page, the type
 * filter, host pages, post details, comments, and reposts that need Sina authorization, all
 * against the stub server. Each page is fetched again over HTTP from the WebView's last loaded URL
 * and searched with regular expressions. Links and page events are fed back through the WebView
 * client's shouldOverrideUrlLoading, as a tap would be. Sign-in state lives in static Constant
 * fields, so it is reset around each test, and each test sets the user id or Sina token where a
 * step needs them.
 */
package com.dortazo.wxhf.weibo;

import static com.dortazo.wxhf.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;
import com.dortazo.wxhf.util.oauth.SinaOAuthService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The weibo circle (stubs/server/data/vote/weibo.json): types, hosts, posts, comments and Sina reposts. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
    /**
     * The list page URL with the app version parameter; the circle screen loads this URL first.
     */
    private static final String LIST = Constant.IP + "weibo/pageWeiboList?appVersion=" + Constant.appVersion;

    /** Signed out of the app and of Sina before and after each test. */
    @Before
    @After
    public void signedOut() throws Exception {
        StubServer.start();
        Constant.userId = 0;
        Constant.sinaToken = "";
        Constant.sinaUserId = "";
    }

    /** The page that the WebView shows, as the server serves it. */
    private static String page(Activity screen) {
        // The WebView here does not render, so the HTML is fetched again from the URL it last
        // loaded.
        return HttpConnUtil.getHttpContent(shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    private static String find(String html, String regex) {
        Matcher m = Pattern.compile(regex).matcher(html);
        // Fails with the pattern as the message when nothing matches; otherwise returns the first
        // capture group of the first match.
        assertTrue(regex, m.find());
        return m.group(1);
    }

    private static String link(String html, String part) {
        // Takes the first href whose value contains the given text, quoted so characters such as
        // '?' match literally.
        return find(html, "href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"");
    }

    /** The page asks the WebView to go to the URL (a tapped link or a page event). */
    private static void follow(Activity screen, String url) {
        WebView web = (WebView) screen.findViewById(R.id.web_view);
        // Calls the client's hook directly, then idles the main looper so whatever the hook posts
        // or starts has happened before the test checks.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent post(String weiboId) {
        // Finds the post's detail link on the list page and passes it under "url", the extra the
        // detail screen is opened with.
        return new Intent().putExtra("url", link(HttpConnUtil.getHttpContent(LIST), "weiboid=" + weiboId));
    }

    private static WeiboRepostAcivity write(Intent intent, String text) {
        WeiboRepostAcivity screen = Screens.open(WeiboRepostAcivity.class, intent);
        ((EditText) screen.findViewById(R.id.edit_repost)).setText(text);
        screen.findViewById(R.id.right_btn).performClick();
        return screen;
    }

    private static void toast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void browsesTheCircleByTypeAndOpensAPost() throws Exception {
        WeiboQuanActivity screen = Screens.open(WeiboQuanActivity.class);
        assertEquals(LIST, shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        // After loading, the list page sets location.href to an "onload:" URL, and passing that
        // URL to the client fills the type list.
        follow(screen, find(page(screen), "location.href='(onload:[^']*)'"));
        ListView types = (ListView) screen.findViewById(R.id.type_list);
        assertEquals(4, types.getAdapter().getCount());
        screen.findViewById(R.id.btn_type).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.type_bg_layout).getVisibility());
        assertEquals("新闻", Screens.text(Screens.row(types, 2), R.id.txt_weibo_type));

        // Picking a type sets the title to the type and reloads the page with only that type's
        // posts, as the missing noodle shop post shows.
        Screens.pick(types, 2);
        assertEquals("新闻", Screens.text(screen, R.id.txt_title));
        String news = page(screen);
        assertTrue(news.contains("地铁3号线今日起延长运营至23点") && !news.contains("面馆"));
        follow(screen, link(news, "pageWeiboDetail"));
        DetailActivity detail = Screens.next(screen, DetailActivity.class);
        assertTrue(page(detail).contains("下班终于不用赶末班车了"));
    }

    @Test
    public void listsAHostsPosts() throws Exception {
        WeiboQuanActivity screen = Screens.open(WeiboQuanActivity.class);
        // The host name is URL-encoded in the link, so the search text is encoded the same way in
        // UTF-8.
        follow(screen, link(page(screen), "emceename=" + URLEncoder.encode("李晓", "UTF-8")));
        EmceeListActivity host = Screens.next(screen, EmceeListActivity.class);
        assertEquals("李晓的微博", host.getmTitle().getText().toString());
        String posts = page(host);
        assertTrue(posts.contains("今晚八点直播间见") && posts.contains("感谢大家收看") && !posts.contains("面馆"));
        follow(host, link(posts, "weiboid=3505"));
        assertTrue(page(Screens.next(host, DetailActivity.class)).contains("明天见"));
    }

    @Test
    public void commentsAPostOnceLoggedIn() throws Exception {
        DetailActivity detail = Screens.open(DetailActivity.class, post("3503"));
        detail.findViewById(R.id.btn_comment).performClick();
        // Without a user id, the comment button raises a sign-in prompt and the login screen is
        // started.
        assertEquals("登录后才能评论，现在登录吗？", Screens.alert());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // These fields make the app count as signed in as 小李, so the second tap opens the comment
        // screen instead.
        Constant.userId = 9;
        Constant.loginType = 0;
        Constant.userName = "小李";
        detail.findViewById(R.id.btn_comment).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        WeiboRepostAcivity comment = write(intent, "面馆在哪条街？");
        // The comment is posted in the background, and the screen finishes only once it succeeds.
        await(comment::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        // The detail page, fetched again, now lists the new comment under the user's name.
        assertTrue(page(detail).contains("小李：面馆在哪条街？"));
    }

    @Test
    public void signsInToSinaAndReposts() throws Exception {
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, post("3502")).setup();
        DetailActivity detail = controller.get();
        detail.findViewById(R.id.btn_share).performClick();
        assertEquals("转发需要新浪微博授权，现在授权吗？", Screens.alert());
        // The authorize URL is started asynchronously after the prompt, so the test polls for a
        // started activity.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        String authorize = shadowOf(detail).getNextStartedActivity().getDataString();
        assertTrue(authorize.startsWith(SinaOAuthService.API + "oauth/authorize?oauth_token="));
        // the user signs in on Sina's page in the browser, then comes back with the pin it shows
        String shown = HttpConnUtil.postHttpContent(SinaOAuthService.API + "oauth/authorize", Map.of("oauth_token",
                authorize.substring(authorize.indexOf('=') + 1), "userId", "1800001", "passwd", "sina123"));
        Constant.sinPin = find(shown, "授权码：(\\d+)");
        // After the pin is set, a pause and resume of the detail screen leads to the Sina token
        // being stored, which is polled for.
        controller.pause().resume();
        await(() -> "tk1800001".equals(Constant.sinaToken));

        detail.findViewById(R.id.btn_share).performClick();
        WeiboRepostAcivity repost = Screens.next(detail, WeiboRepostAcivity.class);
        EditText edit = (EditText) repost.findViewById(R.id.edit_repost);
        // The repost text is prefilled with the post's content.
        assertEquals("地铁3号线今日起延长运营至23点。", edit.getText().toString());
        edit.setText("好消息！");
        repost.findViewById(R.id.right_btn).performClick();
        toast("转发成功");
        // The repost count on the detail page rises to 13 once the repost is made.
        await(() -> page(detail).contains("转发(13)"));
    }

    @Test
    public void refusesEmptyCommentsLongRepostsBadTokensAndRepeats() throws Exception {
        Constant.userId = 9;
        // Type 0 writes a comment and type 1 a repost; a blank comment is refused locally and the
        // screen stays open.
        WeiboRepostAcivity empty = write(new Intent().putExtra("type", 0).putExtra("weiboId", "3504"), " ");
        toast("评论不能为空");
        assertFalse(empty.isFinishing());
        // An unknown post id makes the server refuse the comment.
        write(new Intent().putExtra("type", 0).putExtra("weiboId", "9999"), "你好");
        toast("评论发布失败");

        Intent share = new Intent().putExtra("type", 1).putExtra("weiboId", "3501").putExtra("content", "");
        // A zero-filled 141-char array with every '\0' replaced gives 141 copies of one character,
        // which is refused.
        write(share, new String(new char[141]).replace('\0', '字'));
        toast("字数超过限制");
        Constant.sinaToken = "expired";
        write(share, "转一下");
        // The failure toast appends the server's reason after "转发微博失败.".
        toast("转发微博失败.Oauth Token不合法");
        Constant.sinaToken = "tk1800002";
        write(share, "同一句话");
        toast("转发成功");
        // Reposting the same text again with the same token is refused the second time.
        write(share, "同一句话");
        toast("转发微博失败.不能发布相同的微博");
    }
}
