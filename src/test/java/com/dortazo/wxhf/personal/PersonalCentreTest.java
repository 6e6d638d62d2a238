/*
 * Checks the personal centre reached from the home screen and the push switch on its "more" page.
 * The centre's figures are compared with what RestService returns for the same user, so the test
 * follows the server data. The push test launches the app twice to show the switch is kept in
 * shared preferences and honoured at start. tearDown clears the shared login.
 */
package com.dortazo.wxhf.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;


import com.baidu.android.pushservice.PushManager;
import com.dortazo.wxhf.AppStartTest;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.mainPage.MainPageActivity;
import com.dortazo.wxhf.personal.activity.PersonalMainActivity;
import com.dortazo.wxhf.personal.activity.PersonalMoreActivity;
import com.dortazo.wxhf.personal.http.RestService;
import com.dortazo.wxhf.personal.model.UserInfo;
import com.dortazo.wxhf.util.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The personal centre with the user's figures, and the push switch of its "more" page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    @After
    public void tearDown() {
        Constant.userId = 0;
        Constant.userInfo = null;
    }

    @Test
    public void avatarOpensThePersonalCentreWithTheUsersFigures() throws Exception {
        MainPageActivity home = AppStartTest.launch();
        // The user is set after the home screen launches but before the avatar is tapped, so the
        // centre opens logged in.
        Constant.userId = 10001;
        home.findViewById(R.id.main_personal_btn).performClick();
        PersonalMainActivity centre = Screens.next(home, PersonalMainActivity.class);
        // Name and ad fill in from separate requests, so the screen counts as ready only once both
        // have arrived.
        Screens.await(() -> "hfzhang".equals(Screens.text(centre, R.id.personal_main_name))
                && centre.findViewById(R.id.persinal_main_ad_layout).getVisibility() == View.VISIBLE);
        UserInfo user = RestService.getUserInfo().getData();
        assertEquals(user.getUser_order_num(), Screens.text(centre, R.id.personal_my_receipt_count));
        assertEquals(user.getUser_favorites_num(), Screens.text(centre, R.id.personal_my_fav_count));
        assertEquals(RestService.getUCenterDeposit().getData().getUser_money(), Screens.text(centre, R.id.personal_my_balance_count));
        assertEquals(RestService.getAd().getData().getTitle(), Screens.text(centre, R.id.personal_activity));
        centre.getmRightBtn().performClick();
        Screens.next(centre, PersonalMoreActivity.class);
    }

    @Test
    public void pushSwitchIsKeptAcrossARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStartTest.launch();
        // Push starts enabled on a fresh launch.
        assertTrue(PushManager.isPushEnabled(app));
        Screens.open(PersonalMoreActivity.class).findViewById(R.id.sb_push_split).performClick();
        // The switch is saved under "push_info" as SETTINGS_NOTIFICATION_ENABLED. The default of
        // true means a missing key would read as enabled and fail this check.
        assertFalse(app.getSharedPreferences("push_info", 0).getBoolean("SETTINGS_NOTIFICATION_ENABLED", true));
        assertFalse(PushManager.isPushEnabled(app));

        // After the second launch push is still off, so start-up reads the saved choice. A second
        // click turns it back on.
        AppStartTest.launch();
        assertFalse(PushManager.isPushEnabled(app));
        Screens.open(PersonalMoreActivity.class).findViewById(R.id.sb_push_split).performClick();
        assertTrue(PushManager.isPushEnabled(app));
    }
}
