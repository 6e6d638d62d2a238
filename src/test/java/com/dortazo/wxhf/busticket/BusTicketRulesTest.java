/*
 * Checks the rules the bus-ticket flows depend on. The JSON parsers are tested on good replies,
 * error replies and non-JSON replies. Empty fields are refused on the device. The server refuses a
 * bad ID number and a wrong pay password without changing screen state. A station refresh for one
 * area updates both the in-memory list and the cache file. The screen tests use
 * BusTicketScreens.start, so each one brings up the StubServer and logs in user 10001 before the
 * activity exists.
 */
package com.dortazo.wxhf.busticket;

import static com.dortazo.wxhf.Screens.alert;
import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.busticket.BusTicketScreens.click;
import static com.dortazo.wxhf.busticket.BusTicketScreens.list;
import static com.dortazo.wxhf.Screens.pick;
import static com.dortazo.wxhf.busticket.BusTicketScreens.screen;
import static com.dortazo.wxhf.busticket.BusTicketScreens.start;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.data.AreaEntity;
import com.dortazo.wxhf.busticket.data.AreaStationEntity;
import com.dortazo.wxhf.busticket.data.BusTicketEntity;
import com.dortazo.wxhf.busticket.data.ContactEntity;
import com.dortazo.wxhf.busticket.fragment.DoActionData;
import com.dortazo.wxhf.busticket.fragment.MyOrderContactFragment;
import com.dortazo.wxhf.busticket.fragment.MyOrderDashboardFragment;
import com.dortazo.wxhf.busticket.fragment.MyOrderListFragment;
import com.dortazo.wxhf.busticket.fragment.OrderBusDataLastPayFragment;
import com.dortazo.wxhf.busticket.fragment.OrderBusDataPayFragment;
import com.dortazo.wxhf.busticket.fragment.OrderDashboardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The rules the bus-ticket jobs rest on: parsing, empty fields, the server's refusals, its SOAP/AES. */
@RunWith(RobolectricTestRunner.class)
public class BusTicketRulesTest {

    @Test
    public void parsesTheCoachServiceReplies() {
        // A reply with errorCode 0 gives one entity whose fields map from id, cardno and mobile.
        // getPhoneNubmer is the getter's name as it stands.
        List<ContactEntity> contacts = ContactEntity.convertToEntities(
                "{\"errorCode\":0,\"data\":[{\"id\":\"7\",\"name\":\"李明\",\"cardno\":\"441402199001011234\",\"mobile\":\"13800138001\"}]}");
        assertEquals(1, contacts.size());
        assertEquals("7", contacts.get(0).getId());
        assertEquals("441402199001011234", contacts.get(0).getPersonId());
        assertEquals("13800138001", contacts.get(0).getPhoneNubmer());
        // A nonzero errorCode gives an empty list, so callers can iterate without a null check.
        assertEquals(0, ContactEntity.convertToEntities("{\"errorCode\":1,\"errorMsg\":\"请先登录\"}").size());

        List<AreaStationEntity> stations = AreaStationEntity.convertToList(
                "{\"success\":0,\"msg\":[{\"FIELDS1\":\"441402\",\"FIELDS2\":\"MZ002\",\"FIELDS3\":\"梅州江南汽车站\"}]}");
        assertEquals("441402", stations.get(0).getAreaCode());
        assertEquals("MZ002", stations.get(0).getStationCode());
        assertEquals("梅州江南汽车站", stations.get(0).getStationName());
        // A nonzero success flag and a reply that is not JSON both give an empty list rather than
        // an exception.
        assertEquals(0, AreaStationEntity.convertToList("{\"success\":1,\"msg\":[]}").size());
        assertEquals(0, AreaStationEntity.convertToList("<html>").size());

        // FIELDS10 holds three prices joined by '-', and the expected total is their sum, 25.1 +
        // 25.1 + 25.1 = 75.3, returned as a string.
        BusTicketEntity three = BusTicketEntity.convertToEntity("{\"success\":0,\"msg\":[{\"FIELDS1\":\"MZ100009\",\"FIELDS2\":\"1\","
                + "\"FIELDS3\":\"MZ001\",\"FIELDS4\":\"梅州汽车总站\",\"FIELDS5\":\"K01\",\"FIELDS6\":\"20240315\",\"FIELDS7\":\"广州\","
                + "\"FIELDS8\":\"0830\",\"FIELDS9\":\"1\",\"FIELDS10\":\"25.1-25.1-25.1\"}]}");
        assertEquals("75.3", three.getTotalPrice());
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        BusTickets_Home_Activity a = start();
        screen(a, OrderDashboardFragment.class);
        // With nothing chosen, the query stops at the first check, the departure station.
        click(a, R.id.bus_tickets_order_query);
        assertEquals("请选择出发站", alert());

        click(a, R.id.bus_tickets_tabbar_myorder_layout);
        screen(a, MyOrderDashboardFragment.class);
        click(a, R.id.bus_tickets_myorder_contact);
        screen(a, MyOrderContactFragment.class);
        // The ID number and phone are filled and only the name is empty, so the name check is the
        // one that must fire. The form then stays visible with its input.
        click(a, R.id.bus_tickets_contact_submit);
        ((EditText) a.findViewById(R.id.bus_tickets_personid_add)).setText("441402199001011234");
        ((EditText) a.findViewById(R.id.bus_tickets_phone_add)).setText("13800138001");
        click(a, R.id.bus_tickets_contact_ok);
        assertEquals("请输入联系人姓名", alert());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bus_tickets_contact_add_layout).getVisibility());
    }

    @Test
    public void theServerRefusesABadIdNumberAndAWrongPayPassword() throws Exception {
        BusTickets_Home_Activity a = start();
        click(a, R.id.bus_tickets_tabbar_myorder_layout);
        screen(a, MyOrderDashboardFragment.class);
        click(a, R.id.bus_tickets_myorder_contact);
        screen(a, MyOrderContactFragment.class);
        await(() -> list(a).getAdapter().getCount() >= 3);
        // The count is taken after loading, so it can prove the rejected passenger was never
        // added.
        int before = list(a).getAdapter().getCount();
        click(a, R.id.bus_tickets_contact_submit);
        ((EditText) a.findViewById(R.id.bus_tickets_name_add)).setText("钱七");
        ((EditText) a.findViewById(R.id.bus_tickets_personid_add)).setText("12345");
        ((EditText) a.findViewById(R.id.bus_tickets_phone_add)).setText("13800138009");
        click(a, R.id.bus_tickets_contact_ok);
        await(() -> "证件号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, list(a).getAdapter().getCount());

        click(a, R.id.bus_tickets_tabbar_myorder_layout);
        screen(a, MyOrderDashboardFragment.class);
        await(() -> a.findViewById(R.id.bus_tickets_myorder_money_text).getVisibility() == View.VISIBLE);
        click(a, R.id.bus_tickets_myorder_money_layout);
        screen(a, MyOrderListFragment.class);
        await(() -> list(a).getAdapter().getCount() > 2);
        // Position 1 is the first order after the list's first row.
        pick(list(a), 1);
        screen(a, OrderBusDataPayFragment.class);
        click(a, R.id.bus_tickets_submit);
        screen(a, OrderBusDataLastPayFragment.class);
        // The balance covers this order, so paying goes through the password popup, as in the
        // balance-payment job.
        await(() -> "0.00元".equals(text(a, R.id.movie_pay_need)));
        click(a, R.id.bus_tickets_order_paylast_moviegetorder);
        PopupWindow password = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) password.getContentView().findViewById(R.id.movie_pwd_input_secret)).setText("000000");
        password.getContentView().findViewById(R.id.movie_ok_input_pwd).performClick();
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password the popup stays open, so the user can type it again.
        assertTrue(password.isShowing());
    }

    @Test
    public void refreshesAnAreasStationsOverSoapWithTheAesCode() throws Exception {
        BusTickets_Home_Activity a = start();
        DoActionData data = a.getActionData();
        // Three areas are expected from the cache that starts from the areaentity.json asset,
        // before any refresh.
        await(() -> data.getStations().size() == 3); // the cache from assets/areaentity.json
        // The refresh of area 441402 runs asynchronously; the test waits until the first area
        // lists 2 stations.
        data.refreshCacheStation("441402");
        await(() -> data.getStations().get(0).getStations().size() == 2);
        assertEquals("梅州江南汽车站", data.getStations().get(0).getStations().get(1).getStationName());
        // The cache file is read back and parsed with the same loader the app uses, so the refresh
        // must have been written to disk, not only to memory.
        List<AreaEntity> cached = AreaEntity.loadCacheToList(new String(
                java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(a.getCacheAreaFileName())), "UTF-8"));
        assertEquals(2, cached.get(0).getStations().size());

        // A query sent with a code other than the expected AES code gets null instead of a station
        // list.
        assertNull(data.getTicketBuyService().queryRstation("441402", "not-the-aes-code"));
    }
}
