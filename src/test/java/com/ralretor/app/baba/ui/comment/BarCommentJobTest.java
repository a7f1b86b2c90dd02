/*
 * Robolectric tests for bar comments on the home screen's bar page, run against the stub server.
 * openBarTab logs in, keeps the returned user in the user field and waits until the page adapter
 * holds comments. row, commentRow and comments read that adapter to find items, and Ui.next
 * returns the screen a tap started. The posting tests feed in a generated PNG through a faked
 * picker result, then check both the page list and the local table read by
 * CommentBus.getMyCommentInfoList.
 */
package com.ralretor.app.baba.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.MainPageBarCommentTitleBo;
import com.ralretor.app.baba.bo.MyCommentInfoBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.ui.bar.BarContentLayout;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 网吧评论：店面页的评论列表、发评论（评分和照片，上传失败的留在本地表里）、评论详情和回复、举报、删除自己的评论
 */
@RunWith(RobolectricTestRunner.class)
public class BarCommentJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Set by openBarTab; its id is the key for the local comment lookups.
     */
    private UserBo user;

    @Test
    public void postsACommentWithAGradeAndAPhoto() throws Exception {
        Activity main = openBarTab();
        Activity write = writeComment(main);
        Ui.type(write, R.id.content_text, "网速很快，环境干净");
        pickPhoto(write);
        Ui.click(write, R.id.send_btn);
        // Two seconds of settling let the send and the list reload finish.
        Ui.settle(2000);

        assertEquals("发送吧一吧成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());
        CommentInfoBo newest = comments(main).get(0);
        assertEquals("网速很快，环境干净", newest.content);
        // The new comment is first in the page list, with grade 100 and one image.
        assertEquals(100, newest.grade);
        assertEquals(1, newest.imgs.size());
        // After a successful send, the lookup in the local table returns null.
        assertNull(CommentBus.getMyCommentInfoList(main, user.userId0013));
    }

    @Test
    public void aCommentWhosePhotoFailsToUploadIsKeptInTheLocalTables() throws Exception {
        Activity main = openBarTab();
        Activity write = writeComment(main);
        Ui.type(write, R.id.content_text, "网速很快，环境干净");
        String photo = pickPhoto(write);
        // The stub server is stopped after the photo is picked, so the send fails.
        StubServer.stop();
        Ui.click(write, R.id.send_btn);
        Ui.settle(2000);

        assertEquals("发送吧一吧失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        List<MyCommentInfoBo> kept = CommentBus.getMyCommentInfoList(main, user.userId0013);
        assertEquals(1, kept.size());
        assertEquals("网速很快，环境干净", kept.get(0).content);
        assertEquals(CommentInfoBo.CommentStateEnum.FAIL, kept.get(0).status);
        assertEquals(1, kept.get(0).imgs.size());
        // The kept image path must end with the picked file's absolute path.
        assertTrue(kept.get(0).imgs.get(0).filePath.endsWith(photo));
    }

    @Test
    public void opensACommentWithItsRepliesAndReplies() {
        Activity main = openBarTab();
        Activity info = openComment(main, 51);
        assertEquals(2, replies(info).getCount());
        assertTrue(Ui.texts(info).contains("环境不错，电竞区的显示器很流畅"));

        Ui.type(info, R.id.reply_text, "谢谢推荐");
        Ui.click(info, R.id.reply_btn);
        Ui.settle(1000);

        assertEquals(3, replies(info).getCount());
        // Reopening the comment from the page also shows three replies, so the reply outlives the
        // open screen.
        assertEquals(3, replies(openComment(main, 51)).getCount());
    }

    @Test
    public void aReplyOver200CharactersIsRefused() {
        Activity info = openComment(openBarTab(), 51);
        // Builds 201 copies of 好 by replacing the nul characters of a new char array, one over the
        // limit.
        Ui.type(info, R.id.reply_text, new String(new char[201]).replace('\0', '好'));
        Ui.click(info, R.id.reply_btn);
        Ui.settle(500);

        assertEquals("回复内容不能超过200字", ShadowToast.getTextOfLatestToast());
        // The refused reply is not added, so the count stays at 2.
        assertEquals(2, replies(info).getCount());
    }

    @Test
    public void reportsSomeoneElsesComment() {
        Activity info = openComment(openBarTab(), 51);
        Ui.click(info, R.id.left_second_btn);
        Ui.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView reasons = dialog.findViewById(R.id.report_list);
        // Four report reasons are offered.
        assertEquals(4, reasons.getAdapter().getCount());

        Ui.click(dialog.findViewById(R.id.submit_btn));
        // Submitting with no reason selected only shows a toast; after index 2 is selected, the
        // report succeeds and closes the dialog.
        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());
        reasons.performItemClick(reasons.getChildAt(2), 2, 2);
        Ui.click(dialog.findViewById(R.id.submit_btn));
        Ui.settle(500);

        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deletesMyOwnComment() {
        Activity main = openBarTab();
        // Comment 51 hides the delete button, while 52, the logged-in user's own comment, shows
        // it.
        assertEquals(View.GONE, commentRow(main, 51).findViewById(R.id.delete_comment).getVisibility());
        View mine = commentRow(main, 52);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.delete_comment).getVisibility());

        Ui.click(mine.findViewById(R.id.delete_comment));
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn));
        Ui.settle(500);

        for (CommentInfoBo bo : comments(main)) {
            assertTrue(bo.id != 52);
        }
        // A direct CommentBus query for SH0001 must return a list with exactly one comment after
        // the delete.
        assertEquals(1, ((JsonCreator.PageList) CommentBus.getCommentsNew(main, 1, "SH0001", 0, 5, true).getBo()).getList().size());
    }

    @Test
    public void aCommentNeedsFiveCharacters() {
        Activity write = writeComment(openBarTab());
        Ui.type(write, R.id.content_text, "很好");

        // Two of the five needed characters leave 3 to type and keep send disabled; typing five
        // characters enables it.
        assertEquals("还需输入3个字", ((TextView) write.findViewById(R.id.need_word_size)).getText().toString());
        assertFalse(write.findViewById(R.id.send_btn).isEnabled());
        Ui.type(write, R.id.content_text, "很好很好很");
        assertTrue(write.findViewById(R.id.send_btn).isEnabled());
    }

    private Activity openBarTab() {
        user = server.login("13800000001", "123456");
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // 评论在店面信息、活动和红包都回来以后才加载
        Ui.waitUntil(() -> !comments(main).isEmpty());
        return main;
    }

    /** 店面页评论标题上的"发表评论" */
    private Activity writeComment(Activity main) {
        // Id −1 with MainPageBarCommentTitleBo picks the first title row, since a negative id
        // skips the id check.
        Ui.click(row(main, MainPageBarCommentTitleBo.class, -1).findViewById(R.id.send_comment_btn));
        Ui.settle(500);
        Activity write = Ui.next(main);
        assertNotNull(write);
        return write;
    }

    /** 点加图片，从选图界面带回一张新拍的照片 */
    private String pickPhoto(Activity write) throws Exception {
        File photo = new File(write.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 20×20 PNG is written into the cache dir to serve as the picked photo.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Ui.click(write, R.id.comment_img_01);
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(CommentPickPhotoActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo.getAbsolutePath());
        // Returns RESULT_OK with the path list under param_photo, as the picker screen would.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("param_photo", photos));
        return photo.getAbsolutePath();
    }

    private Activity openComment(Activity main, long id) {
        Ui.click(commentRow(main, id).findViewById(R.id.comment_layout));
        Activity info = Ui.next(main);
        assertNotNull(info);
        return info;
    }

    private List<CommentInfoBo> comments(Activity main) {
        List<CommentInfoBo> comments = new ArrayList<CommentInfoBo>();
        // Keeps only the comment items from the page adapter, which also holds other row types.
        for (Object bo : Ui.find(main.getWindow().getDecorView(), BarContentLayout.class).getMainPageAdapter().getList()) {
            if (bo instanceof CommentInfoBo) {
                comments.add((CommentInfoBo) bo);
            }
        }
        return comments;
    }

    private View commentRow(Activity main, long id) {
        return row(main, CommentInfoBo.class, id);
    }

    /** 店面页列表里的一行（评论按id找） */
    public static View row(Activity main, Class<?> type, long commentId) {
        BarContentLayout content = Ui.find(main.getWindow().getDecorView(), BarContentLayout.class);
        ListAdapter adapter = content.getMainPageAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object bo = adapter.getItem(i);
            // A negative commentId matches the first item of the type. Otherwise the item is cast
            // to CommentInfoBo and compared by id, so a non-negative id needs type CommentInfoBo.
            if (type.isInstance(bo) && (commentId < 0 || ((CommentInfoBo) bo).id == commentId)) {
                ListView list = content.getPullToZoomListViewEx().getPullRootView();
                // Adds the header count because the ListView places headers before the adapter's
                // items.
                return Ui.row(list, i + list.getHeaderViewsCount());
            }
        }
        // Fails the test when no matching row exists.
        throw new AssertionError("no row " + type.getSimpleName() + " " + commentId);
    }

    /** 评论详情列表的行：评论和它的回复 */
    private static ListAdapter replies(Activity info) {
        // Unwraps the header adapter so the count covers the comment and its replies only.
        return ((HeaderViewListAdapter) Ui.find(info.findViewById(R.id.reply_list), ListView.class).getAdapter()).getWrappedAdapter();
    }
}
