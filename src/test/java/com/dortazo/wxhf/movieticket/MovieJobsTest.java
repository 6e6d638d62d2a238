/*
 * Walks the movie-ticket screens against the stub server: films in the gallery and lists; a film's
 * pictures, videos, collecting and sharing; cinemas by area and distance with show times and a
 * map; comments on films, cinemas and activities; and an online activity's cinemas. setUp logs in
 * user 10001 with a movie user id, and tearDown clears those and the location, because Constant's
 * static fields outlive a test. The helpers open the current tab's screen from its intent, wait
 * for a toast, click by id or by grid cell, and open a screen whose replies are held back until
 * after its first frame.
 */
package com.dortazo.wxhf.movieticket;

import static com.dortazo.wxhf.Screens.await;
import static com.dortazo.wxhf.Screens.next;
import static com.dortazo.wxhf.Screens.open;
import static com.dortazo.wxhf.Screens.pick;
import static com.dortazo.wxhf.Screens.row;
import static com.dortazo.wxhf.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.activity.TicketActivity5Activity;
import com.dortazo.wxhf.movieticket.activity.TicketActivityActivity;
import com.dortazo.wxhf.movieticket.activity.TicketActivityDetailActivity;
import com.dortazo.wxhf.movieticket.activity.TicketAnnouncementActivity;
import com.dortazo.wxhf.movieticket.activity.TicketCinemaActivity;
import com.dortazo.wxhf.movieticket.activity.TicketCinemaCinemaDetailActivity;
import com.dortazo.wxhf.movieticket.activity.TicketCinemaMovieSelectedActivity;
import com.dortazo.wxhf.movieticket.activity.TicketMapActivity;
import com.dortazo.wxhf.movieticket.activity.TicketMovieActivity;
import com.dortazo.wxhf.movieticket.activity.TicketMovieAnnouncementCommentActivity;
import com.dortazo.wxhf.movieticket.activity.TicketMovieCommentActivity;
import com.dortazo.wxhf.movieticket.activity.TicketMovieDetailActivity;
import com.dortazo.wxhf.movieticket.activity.TicketMoviePhotoActivity;
import com.dortazo.wxhf.movieticket.activity.TicketMoviePicsGridViewActivity;
import com.dortazo.wxhf.movieticket.activity.TicketMovieSwitchListActivity;
import com.dortazo.wxhf.movieticket.activity.TicketTabActivity;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieQueryCommentByFilmIdBaseModel;
import com.dortazo.wxhf.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The movie-ticket jobs from TicketTabActivity and the screens it leads to, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MovieJobsTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Constant.userId = 10001;
        Constant.MOVIE_MUID = "M880001";
    }

    @After
    public void tearDown() {
        Constant.userId = 0;
        Constant.MOVIE_MUID = "";
        // The cinema test sets lat and lng for its distances, so they are put back to zero here.
        Constant.lat = 0.0;
        Constant.lng = 0.0;
    }

    /**
     * Polls until the latest toast has exactly this text; an earlier toast with the same text
     * would already satisfy it, which is why one test resets the toasts before waiting.
     */
    static void toast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The screen of the tab that the tab bar shows now, opened as its intent says. */
    static <T extends Activity> T tab(TicketTabActivity tabs, Class<T> type) {
        // The tab's screen is opened from the intent stored in the current tab spec, not through
        // the tab host.
        ShadowTabHost host = Shadow.extract(tabs.getTabHost());
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getCurrentTabSpec());
        return open(type, spec.getContentAsIntent());
    }

    /** The next screen of that type, whose replies come, as on a phone, after its first frame and off the main thread. */
    static <T extends Activity> T afterFirstFrame(Activity from, Class<T> type) throws InterruptedException {
        List<Runnable> replies = new ArrayList<>();
        // While the screen is being created, AsyncTasks queue their work in this list instead of
        // running it, so the screen reaches its first frame with no data.
        ShadowPausedAsyncTask.overrideExecutor(replies::add);
        T screen = next(from, type);
        // The executor is restored before the queued work runs, so tasks started later run as
        // usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The queued work runs on its own thread and join waits for it, so the replies come off
        // the main thread as they do on a phone.
        Thread background = new Thread(() -> replies.forEach(Runnable::run));
        background.start();
        background.join();
        return screen;
    }

    static void pickCell(AdapterView<?> grid, int position) {
        // The cell view is built fresh from the adapter, and its position also serves as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void filmsShowingAndComingInGalleryAndList() throws Exception {
        TicketMovieActivity movies = tab(open(TicketTabActivity.class), TicketMovieActivity.class);
        Gallery gallery = (Gallery) movies.findViewById(R.id.Gallery01);
        await(() -> gallery.getAdapter().getCount() == 4);
        View first = gallery.getAdapter().getView(0, null, gallery);
        assertEquals("星河归途", text(first, R.id.movie_movie_mainname));
        assertEquals("今日2家影院    上映6场", text(first, R.id.movie_movie_maintime));

        // The right button switches from the gallery to a list of the same films, and the
        // will-show button then swaps in the two coming films.
        movies.getRightBtn().performClick();
        ListView list = (ListView) movies.findViewById(R.id.movie_movie_switchlist);
        assertEquals("老街茶馆", text(row(list, 1), R.id.movie_movie_switchlist_name));
        movies.getWillShow().performClick();
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("雪线之上", text(row(list, 0), R.id.movie_movie_switchlist_name));
        pick(list, 1);
        Intent detail = shadowOf(movies).getNextStartedActivity();
        assertEquals("F2002", detail.getStringExtra(TicketMovieDetailActivity.BUNDLE_FILMNO));
        // A coming film opens the detail with show type 1.
        assertEquals(1, detail.getIntExtra(TicketMovieDetailActivity.BUNDLE_SHOWTYPE, 0));

        // the films showing in one area, as a list
        Intent intent = new Intent().putExtra(TicketMovieSwitchListActivity.BUNDLE_HOTMOVIEPICS_URLS,
                new ArrayList<>(MovieRestService.getHotFilms("320571", null).getList()));
        // The list screen receives the films of area 320571 from MovieRestService as a list extra,
        // so its count can be read at once with no await.
        TicketMovieSwitchListActivity area = open(TicketMovieSwitchListActivity.class, intent);
        ListView areaList = (ListView) area.findViewById(R.id.movie_movie_switchlist);
        assertEquals(2, areaList.getAdapter().getCount());
        pick(areaList, 1);
        assertEquals("F1003", shadowOf(area).getNextStartedActivity().getStringExtra(TicketMovieDetailActivity.BUNDLE_FILMNO));
    }

    @Test
    public void filmDetailPicturesVideosCollectAndShare() throws Exception {
        Intent intent = new Intent().putExtra(TicketMovieDetailActivity.BUNDLE_FILMNO, "F1001")
                .putExtra(TicketMovieDetailActivity.BUNDLE_FILMNAME, "星河归途");
        TicketMovieDetailActivity detail = open(TicketMovieDetailActivity.class, intent);
        // Awaiting the director line makes sure the film's reply has filled the detail before the
        // picture count is read.
        await(() -> "导 演：林远".equals(text(detail, R.id.movie_moviedetail_director)));
        assertEquals("4", text(detail, R.id.movie_moviedetail_picnum));
        ListView comments = (ListView) detail.findViewById(R.id.movie_movie_detailelist);
        comments.setSelection(comments.getCount() - 1);
        await(() -> "当前用户评论：2条".equals(text(detail, R.id.movie_moviedetail_pinglunnum)));

        // Collecting twice: the first click saves the film, and the second finds it already saved
        // and says so.
        click(detail, R.id.movie_moviedetail_gosee);
        toast("收藏成功!");
        click(detail, R.id.movie_moviedetail_gosee);
        toast("您已收藏!");

        click(detail, R.id.movie_moviedetail_gopingfen);
        // Sharing opens a chooser that wraps a send intent, and that intent's text names the film
        // in 《》 brackets.
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("《星河归途》"));

        click(detail, R.id.movie_moviedetail_rlpics);
        TicketMoviePicsGridViewActivity stills = next(detail, TicketMoviePicsGridViewActivity.class);
        GridView grid = (GridView) stills.findViewById(R.id.movie_pics_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        pickCell(grid, 1);
        TicketMoviePhotoActivity photo = next(stills, TicketMoviePhotoActivity.class);
        // Cell 1 opens the photo at that index, titled as position over total, which gives 2/4.
        await(() -> "2/4".equals(photo.getmTitle().getText().toString()));

        click(detail, R.id.movie_moviedetail_movieplay);
        // The play button reuses the picture grid screen for videos, and a cell starts a VIEW
        // intent on the trailer file.
        TicketMoviePicsGridViewActivity videos = next(detail, TicketMoviePicsGridViewActivity.class);
        GridView videoGrid = (GridView) videos.findViewById(R.id.movie_pics_gridview);
        pickCell(videoGrid, 0);
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getDataString().endsWith("prevue_F1001_1.mp4"));
    }

    @Test
    public void cinemasByAreaDetailShowTimesMapAndCollect() throws Exception {
        Constant.lat = 31.3230;
        Constant.lng = 120.7150;
        TicketTabActivity tab = open(TicketTabActivity.class);
        click(tab, R.id.ticket_cinema);
        TicketCinemaActivity cinemas = tab(tab, TicketCinemaActivity.class);
        ListView list = (ListView) cinemas.findViewById(R.id.movie_cinema_lv_main);
        // Zero footers together with four rows is taken as the finished list.
        await(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 4);
        assertEquals("湖东国际影城", text(row(list, 0), R.id.movie_cinema_mainlist_item_name));
        // The first cinema lies within rounding of the set point, so its distance prints as
        // 0.00km.
        assertEquals("0.00km", text(row(list, 0), R.id.movie_cinema_mainlist_item_distance));

        // a cinema without comments, then its first one
        pick(list, 0);
        TicketCinemaMovieSelectedActivity hudong = next(cinemas, TicketCinemaMovieSelectedActivity.class);
        click(hudong, R.id.movie_cinema_cinemadetail_layout);
        // Its replies arrive only after the first frame, and a cinema without comments must still
        // show a count of 0 and no footer.
        TicketCinemaCinemaDetailActivity uncommented = afterFirstFrame(hudong, TicketCinemaCinemaDetailActivity.class);
        await(() -> "当前用户评论:0条".equals(text(uncommented, R.id.movie_cinemadetail_pinglunnum)));
        assertEquals(0, ((ListView) uncommented.findViewById(R.id.movie_cinema_detailelist)).getFooterViewsCount());
        click(uncommented, R.id.movie_cinemadetail_gopinglun);
        TicketMovieCommentActivity comment = next(uncommented, TicketMovieCommentActivity.class);
        ((EditText) comment.findViewById(R.id.movie_sendcomment_edit)).setText("银幕很大");
        click(comment, R.id.movie_sendcomment_sendbut);
        toast("评论成功");
        // The comment screen's result is handed back with receiveResult, as a return to the detail
        // would, and the detail reloads to show one comment.
        shadowOf(uncommented).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(), null);
        await(() -> "当前用户评论:1条".equals(text(uncommented, R.id.movie_cinemadetail_pinglunnum)));

        ListView areas = (ListView) cinemas.findViewById(R.id.moviearea_list_in);
        await(() -> areas.getAdapter().getCount() == 4);
        // Tapping the title opens the area list; picking the second area narrows the cinemas to
        // two and puts the area's name in the title.
        cinemas.getmTitle().performClick();
        pick(areas, 1);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("姑苏区", cinemas.getmTitle().getText().toString());
        assertEquals("观前影城", text(row(list, 0), R.id.movie_cinema_mainlist_item_name));
        assertEquals("石路电影城", text(row(list, 1), R.id.movie_cinema_mainlist_item_name));

        pick(list, 0);
        // Opened with delayed replies, so the show times must appear once they arrive after the
        // first frame.
        TicketCinemaMovieSelectedActivity cinema = afterFirstFrame(cinemas, TicketCinemaMovieSelectedActivity.class);
        ListView times = (ListView) cinema.findViewById(R.id.movie_cinema_moviedetail_listview);
        await(() -> times.getAdapter().getCount() == 4);
        assertEquals("星河归途", text(cinema, R.id.movie_cinema_moviedetail_name));
        assertEquals("10:30", text(row(times, 1), R.id.movie_cinema_moviedetail_item_time));
        assertEquals("￥48", text(row(times, 1), R.id.movie_cinema_moviedetail_item_price));
        click(cinema, R.id.movie_cinema_moviedetail_secondday_tv);
        // The second-day count is read with no await, so the switch uses data already loaded.
        assertEquals(3, times.getAdapter().getCount());

        cinema.getRightBtn().performClick();
        Intent map = shadowOf(cinema).getNextStartedActivity();
        // The map intent carries the cinema's latitude as a string, and the map screen opened from
        // it titles itself.
        assertEquals("31.3115", map.getStringExtra(TicketMapActivity.BUNDLE_LAT));
        assertEquals("地图导航", text(open(TicketMapActivity.class, map), R.id.middle_text));

        click(cinema, R.id.movie_cinema_cinemadetail_layout);
        TicketCinemaCinemaDetailActivity detail = next(cinema, TicketCinemaCinemaDetailActivity.class);
        await(() -> "观前影城".equals(text(detail, R.id.movie_cinema_cinemadetail_name)));
        assertEquals("  0512-65550101", text(detail, R.id.movie_cinema_cinemadetail_phone));
        detail.getRightBtn().performClick();
        toast("收藏成功!");
    }

    @Test
    public void commentOnAFilmAndOnACinema() throws Exception {
        TicketMovieCommentActivity film = open(TicketMovieCommentActivity.class,
                new Intent().putExtra(TicketMovieCommentActivity.BUNDLE_MOVIEMODEL, "F1002"));
        // Clicking the fourth star is what makes the stored degree 8.0.
        click(film, R.id.movie_moviecomment_start4);
        ((EditText) film.findViewById(R.id.movie_sendcomment_edit)).setText("配乐很好听");
        // The counter shows the characters left: five typed characters leave 135 of 140.
        assertEquals("135字", text(film, R.id.movie_count_text));
        click(film, R.id.movie_sendcomment_sendbut);
        toast("评论成功");
        // The comment screen sets result code 10 after a successful send.
        assertEquals(10, shadowOf(film).getResultCode());
        // Reading the comments back from the service shows a total of 2, with the new comment
        // first.
        MovieQueryCommentByFilmIdBaseModel comments = MovieRestService.MovieQueryCommentByFilmId("F1002", "0", "10");
        assertEquals("2", comments.getList().getTotal());
        assertEquals("配乐很好听", comments.getList().getComment().get(0).getContent());
        assertEquals("8.0", comments.getList().getComment().get(0).getDegree());

        TicketMovieCommentActivity cinema = open(TicketMovieCommentActivity.class,
                new Intent().putExtra(TicketMovieCommentActivity.BUNDLE_FLAG, "C02"));
        ((EditText) cinema.findViewById(R.id.movie_sendcomment_edit)).setText("停车方便");
        // The film comment left the same success toast, so toasts are reset first to make the wait
        // see only this send's toast.
        ShadowToast.reset();
        click(cinema, R.id.movie_sendcomment_sendbut);
        toast("评论成功");
        assertEquals("停车方便", MovieRestService.MovieQueryCommentByCinemaNum("C02", "0", "10").getList().getComment().get(0).getContent());
    }

    @Test
    public void activitiesTheirDetailAndComments() throws Exception {
        TicketTabActivity tab = open(TicketTabActivity.class);
        click(tab, R.id.ticket_activity);
        TicketActivityActivity actions = tab(tab, TicketActivityActivity.class);
        ListView list = (ListView) actions.findViewById(R.id.movie_lv_main);
        await(() -> list.getAdapter().getCount() == 5);
        assertEquals("星河归途特惠场", text(row(list, 0), R.id.movie_activity_title));

        pick(list, 0);
        TicketAnnouncementActivity action = next(actions, TicketAnnouncementActivity.class);
        // The introduce layout appears only after the reply, so its lookup is polled until it
        // exists.
        await(() -> action.findViewById(R.id.movie_annoucement_introduce_linerlayout) != null);
        ViewGroup rows = (ViewGroup) action.findViewById(R.id.movie_annoucement_introduce_linerlayout);
        assertEquals(4, rows.getChildCount());
        assertEquals("观前影城", text(rows.getChildAt(0), R.id.movie_annoucement_movieitem_moviename));
        assertEquals("剩余3场", text(rows.getChildAt(0), R.id.movie_annoucement_movieitem_checkmovieitem));
        await(() -> "当前用户评论：1条".equals(text(action, R.id.movie_annoucement_title_webview_commentnum)));

        click(action, R.id.movie_annoucement_introduce_toplayout);
        TicketActivityDetailActivity about = next(action, TicketActivityDetailActivity.class);
        assertEquals("活动规则: \n每位用户限购 4 张。", text(about, R.id.movie_activity_detailrules));

        click(action, R.id.movie_annoucement_title_webview_gocomment);
        TicketMovieAnnouncementCommentActivity comment = next(action, TicketMovieAnnouncementCommentActivity.class);
        ((EditText) comment.findViewById(R.id.movie_anncoucement_sendcomment_edit)).setText("周末一起去");
        click(comment, R.id.movie_anncoucement_sendcomment_sendbut);
        toast("评论成功");
        // The comment screen finishes itself after a successful send, and the server total for A01
        // rises to 2.
        assertTrue(comment.isFinishing());
        assertEquals("2", MovieRestService.getActionComment("A01", "0", "10").getList().getTotal());
    }

    @Test
    public void onlineActivityListsCinemasAndTheirFilms() throws Exception {
        // With type 5 the layout lists cinemas rather than films.
        TicketAnnouncementActivity action = open(TicketAnnouncementActivity.class, new Intent()
                .putExtra(TicketAnnouncementActivity.TicketAnnouncementAID, "A03")
                .putExtra(TicketAnnouncementActivity.TicketAnnouncementTYPE, "5"));
        await(() -> action.findViewById(R.id.movie_annoucement_introduce_linerlayout) != null);
        ViewGroup cinemas = (ViewGroup) action.findViewById(R.id.movie_annoucement_introduce_linerlayout);
        assertEquals(3, cinemas.getChildCount());
        assertEquals("石路电影城", text(cinemas.getChildAt(1), R.id.movie_annoucement_cinemaitem_cinemaname));

        cinemas.getChildAt(1).performClick();
        TicketActivity5Activity cinema = next(action, TicketActivity5Activity.class);
        assertEquals("石路电影城", text(cinema, R.id.movie_annoucement_cinema_name));
        ViewGroup films = (ViewGroup) cinema.findViewById(R.id.movie_annoucement_introduce_linerlayout);
        List<String> names = new ArrayList<>();
        // Film rows are the odd children starting at 1, so the loop steps by two.
        for (int i = 1; i < films.getChildCount(); i += 2) {
            names.add(text(films.getChildAt(i), R.id.movie_annoucement_movieitem_moviename));
        }
        assertEquals(List.of("极速追击", "森林里的小熊"), names);
    }
}
