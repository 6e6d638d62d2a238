/*
 * Checks the service-site screens for a fixed position near two sites. It covers the
 * distance-filtered list, widening the radius from a dialog, one site's route map, and the marker
 * map with its pop-up. setUp sets the shared Constant latitude and longitude, which fix the
 * distances the sites are listed and filtered by. Marker positions are read back through the map
 * overlays in E6 form, the coordinate in degrees times one million.
 */
package com.dortazo.wxhf.electricity;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import backend.StubServer;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Service sites near 38.046,114.520: 长安 at 571 m, 桥西 at 1977 m (stubs/server/data/electricity/sites.json). */
@RunWith(RobolectricTestRunner.class)
public class ElectricitySiteTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Constant.lat = 38.046;
        Constant.lng = 114.520;
    }

    /**
     * Returns the first ItemizedOverlay on the map. If there is none it throws AssertionError,
     * which fails the calling test with that message.
     */
    private static ItemizedOverlay<?> sites(MapView map) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof ItemizedOverlay) {
                return (ItemizedOverlay<?>) o;
            }
        }
        throw new AssertionError("no site overlay");
    }

    @SuppressWarnings("unchecked")
    private static String title(ListView list, int position) {
        // The list's adapter items are maps keyed by "sitetitle", hence the unchecked cast.
        return ((Map<String, String>) list.getAdapter().getItem(position)).get("sitetitle");
    }

    @Test
    public void listsSitesByDistanceWithTheirRouteAndMap() throws Exception {
        SitelistActivity sites = Screens.open(SitelistActivity.class);
        ListView list = (ListView) sites.findViewById(R.id.elec_site_list);
        // The adapter is null until the sites arrive, so it is null-checked first. Only the site
        // at 571 m falls within the starting radius.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("长安供电营业厅", title(list, 0));

        sites.findViewById(R.id.middle_linearlayout).performClick();
        // Item 2 is the dialog's third radius choice. The label then reads 2000米, which takes in
        // the second site at 1977 m.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("2000米", text(sites, R.id.ele_function));
        assertEquals("桥西供电营业厅", title(list, 1));

        Screens.pick(list, 1);
        SiteLineActivity line = Screens.next(sites, SiteLineActivity.class);
        MapView lineMap = (MapView) line.findViewById(R.id.main_mapLineView);
        // The E6 value 38042000 is 38.042 degrees times one million.
        assertEquals(38042000, sites(lineMap).getItem(0).getPoint().getLatitudeE6());

        sites.findViewById(R.id.map_button).performClick();
        // The map button opens the SiteMap class in the water package, not this package's SiteMap,
        // which is opened directly below.
        Screens.next(sites, com.dortazo.wxhf.water.SiteMap.class);

        SiteMap map = Screens.open(SiteMap.class);
        MapView mapView = (MapView) map.findViewById(R.id.main_mapView);
        // The overlay is cast to SiteMap.MyOverItemT so its onTap can be called to raise the
        // pop-up.
        SiteMap.MyOverItemT markers = (SiteMap.MyOverItemT) sites(mapView);
        // 114498000 is 114.498 degrees in E6. Marker 1 is the second site, so its tap shows that
        // site's title.
        assertEquals(114498000, markers.getItem(1).getPoint().getLongitudeE6());
        markers.onTap(1);
        View pop = mapView.findViewById(R.id.site_title);
        assertEquals("桥西供电营业厅", ((android.widget.TextView) pop).getText().toString());
    }
}
