/*
 * Starts the app the way a user would and checks the home page. launch is the shared entry point
 * for tests that need the home page. It resolves the launcher class from the package manager
 * instead of naming it, then follows the screens it starts until a MainPageActivity opens. The
 * test then reads each grid cell's label through the adapter.
 */
package com.dortazo.wxhf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import backend.StubServer;

import com.dortazo.wxhf.mainPage.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the stand-in server up, the manifest's launcher started as Android would, its
 * start-up run until it opens the home page, and what the home page then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Launches the manifest's launcher and returns the home page that it opens. */
    public static MainPageActivity launch() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so that any start-up code checking this permission finds it already
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Empties the shared queue of started intents, which an earlier launch in the same run may
        // have filled. Without this, the wait below could match a stale intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens that an earlier start opened
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Building the splash screen with the launcher intent gives it the same intent Android
        // would. setup then runs it through create, start and resume.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        // Idles the main looper until start-up has started its next screen, for up to 10 s.
        Screens.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return Screens.next(splash, MainPageActivity.class);
    }

    @Test
    public void launcherReachesTheHomePageAndShowsItsEntries() throws Exception {
        MainPageActivity home = launch();
        GridView grid = home.findViewById(R.id.gridview);
        ViewGroup banners = home.findViewById(R.id.main_page_group);
        Screens.await(() -> banners.getChildCount() > 0);

        List<String> entries = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh cell, so each label is read
            // from a new view.
            entries.add(Screens.text(grid.getAdapter().getView(i, null, grid), R.id.txt_userAge));
        }
        assertEquals(15, entries.size());
        assertTrue(entries.contains("资讯") && entries.contains("公交") && entries.contains("设置"));
        System.out.println("Home page reached: " + home.getClass().getSimpleName());
        System.out.println("Grid entries (" + entries.size() + "): " + String.join(", ", entries));
        System.out.println("Banner pictures: " + banners.getChildCount());
        // The test itself treats a userId of 0 as nobody logged in.
        System.out.println("Personal centre: " + (com.dortazo.wxhf.util.Constant.userId == 0 ? "not logged in" : "logged in"));
    }
}
