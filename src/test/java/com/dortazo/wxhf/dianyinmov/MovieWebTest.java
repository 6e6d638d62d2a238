/*
 * Opens dywebactivity with the StubServer running and checks its title and that its WebView points
 * at the movie index under Constant.IP. It then fetches that index, a film's detail page and a
 * keyword search directly with HttpConnUtil to check what is served.
 */
package com.dortazo.wxhf.dianyinmov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.Screens;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpConnUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The movie entry: the films now showing (stubs/server/data/vote/movies.json), found by keyword, with their shows. */
@RunWith(RobolectricTestRunner.class)
public class MovieWebTest {

    @Test
    public void showsTheFilmsAndTheirShows() throws Exception {
        StubServer.start();
        dywebactivity screen = Screens.open(dywebactivity.class);
        assertEquals("看电影", Screens.text(screen, R.id.middle_text));
        String index = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(Constant.IP + "movie/web/index", index);
        // The WebView shadow only records the URL, so the page content is fetched over HTTP here.
        String films = HttpConnUtil.getHttpContent(index);
        assertTrue(films.contains("长江之歌") && films.contains("夜行列车"));
        // The detail of film 1 must list a show with its cinema, time and price in one line.
        assertTrue(HttpConnUtil.getHttpContent(Constant.IP + "movie/web/detail?id=1").contains("人民影城 14:30 35元"));
        // The keyword is sent percent-encoded. The result must hold one film and leave out the
        // other, which checks the filter and not only the match.
        String found = HttpConnUtil.getHttpContent(index + "?keyword=%E6%82%AC%E7%96%91");
        assertTrue(found.contains("夜行列车") && !found.contains("长江之歌"));
    }
}
