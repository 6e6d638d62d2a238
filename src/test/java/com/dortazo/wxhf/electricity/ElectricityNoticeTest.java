/*
 * Tests the power-cut notices of a district against StubServer. The areas of the city come first,
 * then the first area's id is used to request power cuts, checking the entry count and the
 * more-pages flag. Two entries are then handed to NoticeDetailedActivity, which shows the chosen
 * one's place, times and content.
 */
package com.dortazo.wxhf.electricity;

import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.electricity.entity.AreaImp;
import com.dortazo.wxhf.electricity.entity.PowerFailMessage;
import com.dortazo.wxhf.electricity.entity.getPowerFailMessage;
import com.dortazo.wxhf.electricity.util.RestService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Power cuts of a district of 石家庄市 (stubs/server/data/electricity/powerfail.json), by pages, and one in detail. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityNoticeTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void showsAPowerCutOfADistrict() {
        List<AreaImp> areas = RestService.getAreaImp("石家庄市");
        assertEquals(3, areas.size());
        assertEquals("长安区", areas.get(0).getAreaName());

        // The first area's id with arguments "1" and "2" gives two entries and isNext 1, while the
        // request with "11", "3" and "4" gives isNext 0.
        PowerFailMessage page = RestService.getPowerFailMessage(String.valueOf(areas.get(0).getAreaID()), "1", "2");
        assertEquals(2, page.getGetPowerFailMessage().size());
        assertEquals(1, page.getIsNext());
        assertEquals(0, RestService.getPowerFailMessage("11", "3", "4").getIsNext());

        // The entries travel as a parcelable ArrayList under "key", and position 1 picks the
        // second entry to show.
        Intent intent = new Intent().putParcelableArrayListExtra("key", new ArrayList<getPowerFailMessage>(page.getGetPowerFailMessage()))
                .putExtra("position", 1);
        NoticeDetailedActivity notice = Screens.open(NoticeDetailedActivity.class, intent);
        assertEquals("建华大街变电站设备更换", text(notice, R.id.elec_powercut_area));
        // The times are shown with their labels in front, so the comparison includes the prefix.
        assertEquals("开始时间：2025-06-12 07:30", text(notice, R.id.elec_powerstarttime));
        assertEquals("结束时间：2025-06-12 12:00", text(notice, R.id.elec_powerendtime));
        assertEquals("长安区建华大街北段小区", text(notice, R.id.elec_powercontent));
    }
}
