/*
 * Tests the disclosure community against the StubServer. It covers browsing the columns, opening a
 * disclosure's comments, adding comments and replies, posting a disclosure with a picture and then
 * editing it, the form's refusals, and the server's rules and parsers. setUp starts the server and
 * sets user 2001 before every test, so each activity and RestService call acts for that user. The
 * file's own await runs the main looper while polling, and its helpers read rows through the
 * adapter and unwrap PullToRefreshListView.
 */
package com.dortazo.wxhf.disclosure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.StubServer;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.disclosure.activity.DisclosureCommentActivity;
import com.dortazo.wxhf.disclosure.activity.DisclosureMainActivity;
import com.dortazo.wxhf.disclosure.activity.UploadDisclosureActivity;
import com.dortazo.wxhf.disclosure.http.RestService;
import com.dortazo.wxhf.disclosure.model.DisclosureComments;
import com.dortazo.wxhf.disclosure.model.DisclosureModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The disclosure community against the stand-in server (stubs/server/data/disclosure). */
@RunWith(RobolectricTestRunner.class)
public class DisclosureTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Constant's user fields are static and persist between tests, so they are set again each
        // time. The uploaded image's URL checked in the posting test carries this user id.
        Constant.userId = 2001;
        Constant.userName = "测试用户";
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, for about 5 seconds, idling the main looper each
        // round so posted callbacks run. It does not fail on timeout; the assertion after it
        // reports the problem.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs whatever the final check or callback queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the list rows' view with the given id. */
    private static List<String> texts(ListView list, int id) {
        // Rows are built fresh with getView(i, null, list), so every position counts, including
        // rows not on screen. Rows without the view, such as a header, are skipped, so indexes in
        // the result can differ from adapter positions.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View v = row.findViewById(id);
            if (v != null) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    private static ListView list(Activity a, int id) {
        // The id names the PullToRefreshListView; getRefreshableView gives the ListView inside it,
        // whose adapter holds the rows.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    @Test
    public void mainShowsTheColumnsAndTheListOfTheCheckedOne() throws Exception {
        DisclosureMainActivity main = Robolectric.buildActivity(DisclosureMainActivity.class).setup().get();
        RadioGroup types = (RadioGroup) main.findViewById(R.id.disclosure_main_types);
        ListView list = list(main, R.id.disclosure_main_list);
        // The list's adapter is set and filled asynchronously, so both a non-null adapter and at
        // least one row are awaited.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        assertEquals("城市管理", ((TextView) types.getChildAt(0)).getText().toString());
        assertTrue(texts(list, R.id.disclosure_list_maintext).contains("人民路井盖缺失多日，夜间行人容易踩空。"));

        types.getChildAt(1).performClick();
        // Clicking the second column reloads the list; the test waits for a text known only in
        // that column.
        await(() -> texts(list, R.id.disclosure_list_maintext).contains("解放路公交站台顶棚破损，下雨无处避雨。"));
        // The first row of the second column shows exactly one image.
        assertEquals(1, ((ViewGroup) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.disclosure_mainlist_iamgelayout)).getChildCount());

        // The item click is given no view, only position 0, the disclosure shown first in this
        // column.
        list.performItemClick(null, 0, 0);
        // getNextStartedActivity returns the intent Robolectric recorded. Its extra must hold the
        // model of disclosure 2, the one shown first.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DisclosureCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", ((DisclosureModel) next.getSerializableExtra(
                DisclosureMainActivity.BUNDLE_DISCLOSURE_MODEL)).getDisclose_id());
    }

    private static DisclosureCommentActivity openComments(String cateid, String id) {
        // Looks up the model on page 1 of the column through RestService and passes it under the
        // key the main screen uses, so the comment screen opens as it would from the list. It
        // throws if the id is not on page 1.
        for (DisclosureModel m : RestService.getMainDislosureList(1, cateid).getData()) {
            if (m.getDisclose_id().equals(id)) {
                Intent intent = new Intent().putExtra(DisclosureMainActivity.BUNDLE_DISCLOSURE_MODEL, m);
                return Robolectric.buildActivity(DisclosureCommentActivity.class, intent).setup().get();
            }
        }
        throw new AssertionError("no disclosure " + id);
    }

    @Test
    public void commentScreenShowsTheDisclosureAndTakesCommentsAndReplies() throws Exception {
        DisclosureCommentActivity a = openComments("2", "2");
        ListView list = list(a, R.id.disclosure_detail_list);
        // Position 0 is the disclosure header, so more than one row means comments have loaded.
        await(() -> list.getAdapter().getCount() > 1);

        View header = list.getAdapter().getView(0, null, list);
        assertEquals("解放路公交站台顶棚破损，下雨无处避雨。",
                ((TextView) header.findViewById(R.id.disclosure_comment_header_content)).getText().toString());
        assertEquals(1, ((Gallery) header.findViewById(R.id.disclosure_comment_header_gallery)).getAdapter().getCount());
        assertTrue(texts(list, R.id.comment_item_comment).contains("确实该修了。"));

        EditText edit = (EditText) a.findViewById(R.id.disclosure_comment_edit);
        a.findViewById(R.id.disclosure_comment_submit).performClick();
        // An empty comment is refused with a toast as soon as submit is clicked, with no await in
        // between.
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

        edit.setText("附近还有一处。");
        a.findViewById(R.id.disclosure_comment_submit).performClick();
        await(() -> texts(list, R.id.comment_item_comment).contains("附近还有一处。"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        // reply to the first comment (the newest): it shows nested under that comment
        list.getAdapter().getView(1, null, list).findViewById(R.id.comment_item_replay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.setText("谢谢提醒");
        a.findViewById(R.id.disclosure_comment_submit).performClick();
        await(() -> texts(list, R.id.news_comment_second_item_content).contains("谢谢提醒"));
        // The newest comment is listed first, and the reply shows nested under it.
        assertEquals("附近还有一处。", texts(list, R.id.comment_item_comment).get(0));
        assertEquals("谢谢提醒", texts(list, R.id.news_comment_second_item_content).get(0));
    }

    @Test
    public void postsWithTypeTextAndPictureThenEditsItsOwn() throws Exception {
        DisclosureMainActivity main = Robolectric.buildActivity(DisclosureMainActivity.class).setup().get();
        main.findViewById(R.id.right_btn).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The posting screen is built from the intent the main screen started, not from a bare
        // one.
        UploadDisclosureActivity post = Robolectric.buildActivity(UploadDisclosureActivity.class, open).setup().get();
        RadioGroup types = (RadioGroup) post.findViewById(R.id.uploaddisclosure_rl_scroll);
        await(() -> types.getChildCount() > 0);
        assertEquals(3, types.getChildCount()); // "官方回应" is not a column users post in

        types.getChildAt(2).performClick(); // 民生求助
        ((EditText) post.findViewById(R.id.uploaddisclosure_content)).setText("小区路灯不亮");
        post.findViewById(R.id.uploaddisclosure_bt_byimage).performClick();
        new File(Constant.IMAGE_CACHE_DIR).mkdirs(); // the phone's picture cache
        // The picture request the screen started is answered with RESULT_OK and a file URI of a
        // drawable in the source tree, so the post carries a real image.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/disclosure_care.png").getAbsoluteFile())));
        post.findViewById(R.id.right_btn).performClick();
        // The posting screen finishes itself once the post is done, and the test waits for that.
        await(post::isFinishing);
        assertEquals("爆料成功", ShadowToast.getTextOfLatestToast());

        // "我的" lists one's own disclosures; one opens in the editor
        main.findViewById(R.id.right_title_two).performClick();
        ListView list = list(main, R.id.disclosure_main_list);
        await(() -> texts(list, R.id.myclose_content).contains("小区路灯不亮"));
        // The new disclosure is listed first among the user's own disclosures, with the status for
        // an unhandled one.
        assertEquals("未处理", texts(list, R.id.myclose_status_text).get(0));
        list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        DisclosureModel mine = (DisclosureModel) edit.getSerializableExtra(DisclosureMainActivity.BUNDLE_DISCLOSURE_MODEL);
        // Column 3 is the one the third radio button stands for. One image was stored, and its URL
        // carries user 2001 from setUp.
        assertEquals("3", mine.getCateid());
        assertEquals("1", mine.getImgnum());
        assertTrue(mine.getImg1(), mine.getImg1().startsWith("http://127.0.0.1/img/disclosure_2001_"));
        UploadDisclosureActivity editor = Robolectric.buildActivity(UploadDisclosureActivity.class, edit).setup().get();
        RadioGroup editTypes = (RadioGroup) editor.findViewById(R.id.uploaddisclosure_rl_scroll);
        // The editor loads the columns asynchronously and checks the disclosure's own column;
        // waiting for a checked id means that state has arrived.
        await(() -> editTypes.getCheckedRadioButtonId() != View.NO_ID);
        EditText content = (EditText) editor.findViewById(R.id.uploaddisclosure_content);
        assertEquals("小区路灯不亮", content.getText().toString());
        content.setText("小区路灯不亮，已一周");
        editor.findViewById(R.id.right_btn).performClick();
        await(editor::isFinishing);

        // The user's list is read back through RestService. The same id means the disclosure was
        // changed in place, and the picture is kept because no new one was chosen.
        DisclosureModel edited = RestService.getMyDiclosure("2001", 1).getData().get(0);
        assertEquals(mine.getDisclose_id(), edited.getDisclose_id());
        assertEquals("小区路灯不亮，已一周", edited.getContent());
        assertEquals(mine.getImg1(), edited.getImg1());
    }

    @Test
    public void postRefusesAMissingTypeOrEmptyContent() throws Exception {
        UploadDisclosureActivity post = Robolectric.buildActivity(UploadDisclosureActivity.class).setup().get();
        RadioGroup types = (RadioGroup) post.findViewById(R.id.uploaddisclosure_rl_scroll);
        await(() -> types.getChildCount() > 0);
        post.findViewById(R.id.right_btn).performClick();
        assertEquals("请选择爆料类型", ShadowToast.getTextOfLatestToast());
        types.getChildAt(0).performClick();
        post.findViewById(R.id.right_btn).performClick();
        assertEquals("请输入爆料内容或添加图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRulesAndParsers() throws Exception {
        // an empty comment and a reply are refused under the key each reader takes
        assertEquals("评论不能为空", new JSONObject(RestService.addComment("2001", "1001", "1", "u", " ", "", ""))
                .getString("errorMsg"));
        // A reply with an empty message is refused the same way, but the message is read from the
        // errMsg key.
        assertEquals("评论不能为空", new JSONObject(RestService.addReplyComment("2001", "1001", "1", "1", "1002", "1",
                "u", "", "", "")).getString("errMsg"));
        // an unknown disclosure: no data, its message for the toast
        DisclosureComments none = RestService.getComment("999", 1);
        // An unknown disclosure gives null data and an error message instead of an exception.
        assertNull(none.getData());
        assertEquals("爆料不存在", none.getErrorMsg());
        // comments and replies parse nested; the count takes both
        DisclosureComments page = RestService.getComment("1", 1);
        // An isend of 1 on page 1 marks it as the last page. The second comment holds one nested
        // reply in its child list.
        assertEquals(1, page.getData().getIsend());
        assertEquals("希望尽快修好。", page.getData().getList().get(1).getChild().get(0).getMessage());
        // The count includes both comments and replies, and is at least 3 because other tests may
        // have added to disclosure 1.
        assertTrue(RestService.getCommentSize("1") >= 3);
        // a column that users may not post in
        assertEquals("1", new JSONObject(RestService.editDisclosue("4", "5", "x", new ArrayList<String>()))
                .getString("errorCode"));
    }
}
