/*
 * Checks the app start and the skin and splash services. The first test launches from the launcher
 * and then checks what the start stored: screen metrics, the version, the first-start flag, the
 * splash image settings and the city data. It also checks that the help screen opens on a
 * version's first start. The second test calls `RestService` directly against the stub server. It
 * checks skin lists by screen type, the skin cache, a skin's program, the skin status and the
 * loading image.
 */
package com.dortazo.wxhf.mainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;

import backend.StubServer;

import com.dortazo.wxhf.AppStartTest;
import com.dortazo.wxhf.setting.SettingHelpActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.weather.database.CityData;
import com.dortazo.wxhf.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The start-up from the launcher, and the start's service rules (splash image, skins). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashRunsItsStartUpAndOpensTheHomePage() throws Exception {
        MainPageActivity home = AppStartTest.launch();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Constant.density > 0 && Constant.screenWidth > 0);
        assertEquals("1.0", Constant.appVersion);
        // After the first start the flag is stored as false. The default `true` passed to the read
        // makes a missing flag fail the check.
        assertFalse(app.getSharedPreferences("first_start", 0).getBoolean("SplashActivity.first_tag", true));
        SharedPreferences image = app.getSharedPreferences("loadimage", 0);
        // The splash image URL and the city data load asynchronously, so the test waits for both.
        Screens.await(() -> image.getString("imageurl", null) != null && new CityData(app).hasCitys());
        assertEquals("http://127.0.0.1/img/splash.png", image.getString("imageurl", null));
        // The stored display time matches the loading image's "8" returned by the service below.
        assertEquals(8, image.getInt("TIME", 0));
        // a version's first start shows the help
        assertEquals(SettingHelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skinsAndSplashImageFollowScreenSizeAndVersion() throws Exception {
        StubServer.start();
        // Skins are requested for screen type "2"; an unknown type, "7", returns an error message
        // instead.
        SkinListImpl skins = RestService.getSkinList("2");
        assertNull(skins.getErrormessage());
        List<String> names = new ArrayList<>();
        skins.getProgram().forEach(s -> names.add(s.getName()));
        assertEquals(List.of("经典蓝", "春日绿"), names);
        // The image file name embeds the skin and the screen type, as in `skin1_2`.
        assertTrue(skins.getProgram().get(0).getImage().endsWith("/img/skin1_2.png"));
        SkinListCache cache = new SkinListCache(RuntimeEnvironment.getApplication());
        cache.insterSkin(skins.getProgram());
        cache.insterSkin(skins.getProgram()); // saved again, it replaces the list saved before
        // Two skins remain after saving the same list twice.
        assertEquals(2, cache.queryAll().size());
        assertEquals("未知的屏幕类型", RestService.getSkinList("7").getErrormessage());

        SkinProgramListImpl program = RestService.getSkinProgram("2", "3");
        // The program carries 15 home icons, with "资讯" first.
        assertEquals(15, program.getIcon().size());
        assertEquals("资讯", program.getIcon().get(0).getTitle());
        assertEquals("160", program.getIcon().get(0).getGreen());
        assertTrue(program.getBackground().get(0).getImage4().endsWith("/img/skin2_3_menu.png"));
        assertEquals("皮肤不存在", RestService.getSkinProgram("3", "1").getErrormessage());
        // The skin status comes back as raw JSON text, so the check looks for the substring.
        assertTrue(RestService.checkSkinStatus("1").contains("\"pid\":\"2\""));
        assertEquals("8", RestService.getLoadingImage().getData().getTime());
    }
}
