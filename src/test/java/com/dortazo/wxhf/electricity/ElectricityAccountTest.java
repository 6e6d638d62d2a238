/*
 * Tests binding, listing and unbinding electricity accounts against StubServer, the arrears letter
 * reached by binding, and the rejection of short accounts. setUp resets the static Constant
 * fields, which outlive a test, and gives the telephony service a fixed device id with the
 * phone-state permission granted. serverAccounts reads the bound accounts straight from the back
 * end, so a test can confirm that a UI action reached the server. bind fills in the login form,
 * submits it and checks the confirmation alert, then leaves the caller to follow whatever screen
 * comes next.
 */
package com.dortazo.wxhf.electricity;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.electricity.model.AccountModel;
import com.dortazo.wxhf.electricity.util.RestService;
import com.dortazo.wxhf.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Binding electricity accounts (user 7 holds 1000000002 on the server) and the arrears letter of a bound device. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityAccountTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // User 7 is the one the server already holds 1000000002 for. Both electricity ids are
        // cleared so an account left by an earlier test cannot skip the login.
        Constant.userId = 7;
        Constant.ELECTRICITY_USERID = "";
        Constant.ELECTRICITY_PRIVATEUSERID = "";
        // The grant and the fixed device id give any phone-state read in the screens a known
        // answer instead of a permission failure.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000007");
    }

    /**
     * Goes through RestService rather than the screens, so it reports what the server stored. The
     * tests poll it with await until a bind or unbind shows up.
     */
    static List<String> serverAccounts() {
        List<String> list = new ArrayList<>();
        for (AccountModel a : RestService.selectaccount().getData()) {
            list.add(a.getAccount());
        }
        return list;
    }

    static LoginActivity bind(Intent intent, String account) throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class, intent);
        ((EditText) login.findViewById(R.id.electricity_login_userid)).setText(account);
        login.findViewById(R.id.electricity_login_submit).performClick();
        // Submitting a ten-digit account must raise the bind confirmation first, and the returned
        // screen is the one the caller follows.
        assertEquals("是否绑定？", Screens.alert());
        return login;
    }

    @Test
    public void bindsListsAndUnbindsAccounts() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class);
        login.findViewById(R.id.electricity_account_top_switch).performClick();
        AccountActivity accounts = Screens.next(login, AccountActivity.class);
        ListView list = (ListView) accounts.findViewById(R.id.account_listview);
        // Waits for the single account the server already holds for user 7.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("1000000002", text(Screens.row(list, 0), R.id.accound_id_text));

        // A plain intent with no type extra makes binding go on to SearchActivity. It also sets
        // the global ELECTRICITY_USERID, which the next line checks.
        LoginActivity binding = bind(new Intent(), "1000000001");
        Screens.next(binding, SearchActivity.class);
        assertEquals("1000000001", Constant.ELECTRICITY_USERID);
        await(() -> serverAccounts().contains("1000000001"));

        AccountActivity again = Screens.open(AccountActivity.class);
        ListView rows = (ListView) again.findViewById(R.id.account_listview);
        // A new AccountActivity reloads from the server and now shows two rows: 1000000002 at
        // position 0 and the new account at position 1.
        assertEquals(2, rows.getAdapter().getCount());
        // right_btn puts the list into the mode where each row's delete control is visible, which
        // the next lines rely on.
        again.findViewById(R.id.right_btn).performClick();
        View bound = Screens.row(rows, 1);
        assertEquals("1000000001", text(bound, R.id.accound_id_text));
        assertEquals(View.VISIBLE, bound.findViewById(R.id.account_detel).getVisibility());
        bound.findViewById(R.id.account_detel).performClick();
        await(() -> rows.getAdapter().getCount() == 1);
        // The server list is back to the original single account, so the delete reached the back
        // end and did not only change the adapter.
        assertEquals(List.of("1000000002"), serverAccounts());

        // Picking a row hands it back to the caller with result code 1 and the account under the
        // "account" extra.
        Screens.pick(rows, 0);
        assertEquals(1, shadowOf(again).getResultCode());
        assertEquals("1000000002", shadowOf(again).getResultIntent().getStringExtra("account"));
    }

    @Test
    public void aBoundDeviceReadsItsArrearsLetter() throws Exception {
        // With user 0 and type 1, the bind leads to LetterActivity instead of SearchActivity.
        Constant.userId = 0;
        LoginActivity login = bind(new Intent().putExtra("type", 1), "1000000001");
        LetterActivity letter = Screens.next(login, LetterActivity.class);
        // The letter arrives after a request, so the test waits for its opening words before
        // comparing the full text with its amounts.
        await(() -> text(letter, R.id.letter_view).startsWith("尊敬的用户"));
        assertEquals("尊敬的用户，您的户号1000000001共欠电费173.12元（含违约金1.62元），请及时缴纳。", text(letter, R.id.letter_view));
    }

    @Test
    public void rejectsAnAccountThatIsNotTenDigits() {
        // Five digits fail the ten-digit rule. Only a toast appears, no screen is started and the
        // result stays RESULT_CANCELED.
        LoginActivity login = Screens.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.electricity_login_userid)).setText("12345");
        login.findViewById(R.id.electricity_login_submit).performClick();
        assertEquals("你输入的帐号有误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }
}
