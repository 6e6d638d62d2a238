/*
 * Exercises the movie back end's rules through MovieRestService against StubServer, plus one
 * screen, the comment activity. setUp starts the stub before every test. Tests that need a member
 * set the static Constant.userId, then fetch the MUID with MovieLogin and store it in
 * Constant.MOVIE_MUID. tearDown clears both fields, since static state would otherwise carry a
 * login into the next test. Expected ids, prices and messages are the stub's fixed data, so
 * changing that data means changing these assertions.
 */
package com.dortazo.wxhf.movieticket;

import static com.dortazo.wxhf.Screens.open;
import static com.dortazo.wxhf.movieticket.MovieJobsTest.click;
import static com.dortazo.wxhf.movieticket.MovieJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.activity.TicketMovieCommentActivity;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieCinemas;
import com.dortazo.wxhf.movieticket.model.MovieHotFilms;
import com.dortazo.wxhf.movieticket.model.MovieQueryCinemaCollectionBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryFilmCollectionBaseModel;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/** The rules the movie jobs rest on: filters by area, cinema and film; comments; collections; errors. */
@RunWith(RobolectricTestRunner.class)
public class MovieRulesTest {
    /**
     * Robolectric's application context, passed to the MovieRestService calls that take a Context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        // Reset after every test, so a test that needs no login really runs logged out.
        Constant.userId = 0;
        Constant.MOVIE_MUID = "";
    }

    @Test
    public void filmsAndCinemasAreFilteredByAreaCinemaAndFilm() {
        // Hot films of area 320500 limited to cinema C02. The comparison is on a list, so the
        // stub's order matters: F1003 must come before F1004.
        List<MovieHotFilms> inCinema = MovieRestService.getHotFilms("320500", "C02").getList();
        assertEquals(List.of("F1003", "F1004"), inCinema.stream().map(MovieHotFilms::getFilmId).collect(Collectors.toList()));
        // Counts come back as strings, here "1" for the first film.
        assertEquals("1", inCinema.get(0).getCinemaTotal());
        // A null cinema means no cinema filter, and the other area has only F1001.
        List<MovieHotFilms> otherCity = MovieRestService.getHotFilms("320600", null).getList();
        assertEquals(List.of("F1001"), otherCity.stream().map(MovieHotFilms::getFilmId).collect(Collectors.toList()));
        List<MovieCinemas> showing = MovieRestService.getCinemas(context, "320500", "F1002").getList();
        // Sorted before comparing, so the order the stub returns cinemas in does not matter here,
        // unlike the film list above.
        assertEquals(List.of("C01", "C04"), showing.stream().map(MovieCinemas::getCinemaNum).sorted().collect(Collectors.toList()));
        // Prices are strings with two decimals; get() on the lookup is safe because the assertion
        // above proved C01 is listed.
        assertEquals("33.00", showing.stream().filter(c -> c.getCinemaNum().equals("C01")).findFirst().get().getLowestPrice());
    }

    @Test
    public void commentsNeedALoginAndTextAndMoveTheAverage() throws Exception {
        // The film id travels as the BUNDLE_MOVIEMODEL extra.
        TicketMovieCommentActivity screen = open(TicketMovieCommentActivity.class,
                new Intent().putExtra(TicketMovieCommentActivity.BUNDLE_MOVIEMODEL, "F1004"));
        // An empty box is rejected on the screen with the empty-comment toast.
        click(screen, R.id.movie_sendcomment_sendbut);
        toast("评论不能为空");
        ((EditText) screen.findViewById(R.id.movie_sendcomment_edit)).setText("好看");
        click(screen, R.id.movie_sendcomment_sendbut);
        // With text but userId still 0, the screen toasts the network message and starts
        // LoginActivity, checked on the next line.
        toast("亲，网络不稳定");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Constant.userId = 20002;
        // Logs member 20002 in; the MUID it returns is stored where later calls read it.
        Constant.MOVIE_MUID = MovieRestService.MovieLogin("20002").getList().getMUID();
        // A single space counts as an empty comment.
        assertEquals("评论内容不能为空", MovieRestService.MovieCommentForFilm(context, "F1004", "", " ", "6").getErrorMessage());
        // An empty error message means the comment was accepted.
        assertEquals("", MovieRestService.MovieCommentForFilm(context, "F1004", "", "可以", "6").getErrorMessage());
        // After the score of 6 just sent, the film's average reads "6.0".
        assertEquals("6.0", MovieRestService.getMovieDetails("F1004", "0").getList().getAverageDegree());
    }

    @Test
    public void collectionsAreListedAndDeleted() {
        Constant.userId = 20003;
        Constant.MOVIE_MUID = MovieRestService.MovieLogin("20003").getList().getMUID();
        // The first collect of F2001 answers IsCollected "0" and the repeat answers "1", so the
        // two calls are told apart.
        assertEquals("0", MovieRestService.MovieCollectFilm(context, "F2001", "").getList().getIsCollected());
        assertEquals("1", MovieRestService.MovieCollectFilm(context, "F2001", "").getList().getIsCollected());
        assertEquals("0", MovieRestService.MovieCollectCinema(context, "C03", "").getList().getIsCollected());

        MovieQueryFilmCollectionBaseModel.QueryFilmCollection.Collection film = MovieRestService
                .MovieQueryFilmCollection(context, "", "0", "10").getList().getCollection().get(0);
        assertEquals("雪线之上", film.getCFilmName());
        MovieQueryCinemaCollectionBaseModel.QueryCinemaCollection cinemas = MovieRestService
                .MovieQueryCinemaCollection(context, "", "0", "10").getList();
        assertEquals("湖东国际影城", cinemas.getCollection().get(0).getCinemaName());

        // The first delete answers error code "0"; deleting the same collect id again answers "1".
        // The empty list afterwards shows this user had no other collected film.
        assertEquals("0", MovieRestService.MovieDeleteFilmCollection(film.getCollectId()).getErrorCode());
        assertEquals("1", MovieRestService.MovieDeleteFilmCollection(film.getCollectId()).getErrorCode());
        assertEquals(0, MovieRestService.MovieQueryFilmCollection(context, "", "0", "10").getList().getCollection().size());
    }

    @Test
    public void unknownFilmsAndCinemasAnswerWithAnError() {
        // Unknown ids give a response whose list is null, not an exception.
        assertNull(MovieRestService.getMovieDetails("F9999", "1").getList());
        assertNull(MovieRestService.getCinemaDetails("C99").getList());
        assertNull(MovieRestService.getShowTimes("F1001", "C99").getList());
    }
}
