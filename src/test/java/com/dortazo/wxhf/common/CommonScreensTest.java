/*
 * Opens WebviewActivity and BaseAdWeb with Robolectric from hand-built intents and checks that
 * each screen uses what its intent carries. The title must appear in the middle title text, and
 * the URL must be the last one loaded into the WebView, as its shadow records. No server is
 * started, because only the URL handed to the WebView is checked, not page content.
 */
package com.dortazo.wxhf.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortazo.wxhf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared web screens open with their layouts and show what their intent carries. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

    @Test
    public void webviewShowsTitleAndLoadsUrlFromItsIntent() {
        // as MainPageActivity opens it for "数字电视"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
        // WebviewActivity is given its extras under the literal keys "title" and "url", while
        // BaseAdWeb's key is its URLSTR constant.
        intent.putExtra("title", "数字电视");
        intent.putExtra("url", "http://m.tv-portal.example/?catids=15,16,17,18,19");
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();

        assertEquals("数字电视", ((TextView) activity.findViewById(R.id.middle_text)).getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.webview);
        // The shadow records the URL passed to loadUrl without fetching it, so the check needs no
        // network.
        assertEquals("http://m.tv-portal.example/?catids=15,16,17,18,19", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void adWebOpensItsLayoutOnTheGivenUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseAdWeb.class);
        intent.putExtra(BaseAdWeb.URLSTR, "http://www.portal.example/html/agreement.html");
        BaseAdWeb activity = Robolectric.buildActivity(BaseAdWeb.class, intent).setup().get();

        // BaseAdWeb's WebView has the id recover_password_web in its layout, and the URL given in
        // the intent must be the one loaded into it.
        WebView web = (WebView) activity.findViewById(R.id.recover_password_web);
        assertEquals("http://www.portal.example/html/agreement.html", shadowOf(web).getLastLoadedUrl());
    }
}
