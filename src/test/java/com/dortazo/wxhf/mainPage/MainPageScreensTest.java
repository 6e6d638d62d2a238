/*
 * Checks three single screens on their own: the guide tip, which records that it has been shown
 * and closes on a tap; the ad web page, which titles itself, loads the given URL and returns to
 * the home page on the back key; and a push message broadcast, which ends in a notification that
 * opens the news article.
 */
package com.dortazo.wxhf.mainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.news.NewNewsContentActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.StaticMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide tips, the web page of a game-centre ad, and a news push through the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class MainPageScreensTest {

    @Test
    public void tipShowsOnceAndClosesOnATap() {
        TipActivity tip = Screens.open(TipActivity.class,
                new Intent().putExtra("type", TipActivity.WEATHER_MAIN_TIP));
        // The flag is already cleared when the tip opens, before any tap, so the tip is not shown
        // a second time.
        assertFalse(StaticMethod.getSharedPreferences(tip).getBoolean("needWeatherMainTip", true));
        tip.findViewById(R.id.tip_image).performClick();
        assertTrue(tip.isFinishing());
    }

    @Test
    public void adPageShowsItsTitleAndUrlAndLeavesForTheHomePage() {
        String url = Constant.IP + "news/Clientview/2001.html";
        ShowAdvWebAcitivity page = Screens.open(ShowAdvWebAcitivity.class, new Intent()
                .putExtra("URL", url).putExtra("NAME", "城市服务指南").putExtra("ActivityTag", "Main"));
        assertEquals("城市服务指南", page.getmTitle().getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.show_adc_webview)).getLastLoadedUrl());
        // The back key is delivered straight to onKeyDown; the page then starts MainPageActivity
        // and finishes itself.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainPageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void newsPushShowsANotificationThatOpensTheNews() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage makes the broadcast explicit to the app's own package; the payload is JSON
        // with a title and a custom part that carries the news id and the link.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message_string", "{\"message_title\":\"地铁三号线试运行\",\"message_module\":\"1\",\"message_time\":\"07:30\","
                        + "\"custom_content\":{\"news_id\":\"2004\",\"news_type\":\"1\",\"style\":\"3\",\"link\":\"" + Constant.IP
                        + "news/Clientview/2004.html\"}}"));
        // Robolectric keeps the main looper paused, so idling it delivers the broadcast to the
        // receiver before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is posted under the news id 2004, which is why that number finds it.
        Notification push = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2004);
        assertEquals("地铁三号线试运行", push.tickerText.toString());
        Intent open = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(NewNewsContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2004", open.getStringExtra("newsId"));
    }
}
