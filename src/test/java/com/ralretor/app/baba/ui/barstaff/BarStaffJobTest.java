/*
 * Tests a staff member's profile page and the rating form, both opened directly with intents.
 * staffPage() and ratePage() build the activities with fixed extras for staff 11 at SH0001. rows()
 * reads the comment rows that follow the list headers. The rating test submits the form, then
 * opens a new profile page to confirm that the new comment came back from the server.
 */
package com.ralretor.app.baba.ui.barstaff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.StaffBo;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 网管的主页（资料、照片、评价）和给网管打分评价（应用里没有入口，带着网管的资料打开）
 */
@RunWith(RobolectricTestRunner.class)
public class BarStaffJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theStaffPageShowsProfileCommentsAndPhotos() {
        server.login("13800000001", "123456");
        Activity page = staffPage();
        assertTrue(Ui.texts(page), Ui.texts(page).contains("网管 | 10.0 | 阿杰 | 所在网吧：极速网咖(人民广场店) | 最近照片"));
        assertTrue(rows(page), rows(page).contains("小红 | 服务很热情，电脑问题很快就解决了 | 11月14日 | 10.0"));

        // getAdapter on a ListView with headers includes the header views, so position 1 is a
        // header here, the one holding img_layout. It is built with a null parent.
        View header = ((RalretorListView) page.findViewById(R.id.baba_listview)).getListView().getAdapter().getView(1, null, null);
        // Child 1 is the second photo, so the album intent should carry index 1.
        Ui.click(((ViewGroup) header.findViewById(R.id.img_layout)).getChildAt(1));
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(1, album.getIntExtra("param_photo_index", 0));
        // Both URLs contain 11, the suserId that staffPage passes.
        assertArrayEquals(new String[] {server.host + "/img/staff/11_1.png", server.host + "/img/staff/11_2.png"},
                album.getStringArrayExtra("param_photo_urls"));
        // Building the album from that intent and finding that it did not finish shows the photo
        // extras are accepted.
        Activity photos = Robolectric.buildActivity(BarStaffAlbumActivity.class, album).setup().get();
        assertFalse(photos.isFinishing());
    }

    @Test
    public void aStaffMemberIsRatedWithATag() {
        server.login("13800000002", "654321");
        Activity rate = ratePage();
        assertTrue(Ui.texts(rate), Ui.texts(rate).contains("评价网管 | 阿杰 | 10.0 | 所在网吧：极速网咖(人民广场店)"));

        // grade_8 is looked up inside grade_staff_img, which scopes the id to the grade row.
        Ui.click(rate.findViewById(R.id.grade_staff_img).findViewById(R.id.grade_8));
        Ui.type(rate, R.id.comment_staff_edit, "态度很好");
        GridView tags = rate.findViewById(R.id.comment_tag_gridview);
        // performItemClick needs a view, so one is built from the adapter for position 1 and
        // passed with position and id 1.
        tags.performItemClick(tags.getAdapter().getView(1, null, tags), 1, 1);
        Ui.click(rate, R.id.bottom_button);
        Ui.settle(1000);

        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isFinishing());
        // A new staff page is opened so the comments are read back from the server after the
        // submit.
        String rows = rows(staffPage());
        assertTrue(rows, rows.contains("小红 | 态度很好"));
    }

    @Test
    public void aRatingWantsAGrade() {
        server.login("13800000002", "654321");
        Activity rate = ratePage();
        Ui.type(rate, R.id.comment_staff_edit, "态度很好");
        Ui.click(rate, R.id.bottom_button);

        assertEquals("请先给网管评分", ShadowToast.getTextOfLatestToast());
        // A missing grade keeps the form open and shows only the toast.
        assertFalse(rate.isFinishing());
    }

    /** 带着网管的资料（网吧、账号、id）打开网管主页 */
    private Activity staffPage() {
        StaffBo staff = new StaffBo();
        staff.snbid = "SH0001";
        staff.suser = "ajie";
        // 11 matches the staff id in ratePage and the ids in the photo URLs.
        staff.suserId = 11;
        // StaffBo goes in through putExtra, so it has to be Serializable or Parcelable to compile
        // here.
        Activity page = Robolectric.buildActivity(BarStaffCenterPagerActivity.class,
                new Intent(context, BarStaffCenterPagerActivity.class).putExtra("param_staff_bo", staff)).setup().get();
        Ui.settle(2000);
        return page;
    }

    private Activity ratePage() {
        // The staff id and user are put as longs (11L and 2L). getLongExtra returns its default
        // for an int extra, so the L suffix matters if the page reads them as longs.
        Activity rate = Robolectric.buildActivity(CommentBarStaffActivity.class, new Intent(context, CommentBarStaffActivity.class)
                .putExtra("param_snbid", "SH0001").putExtra("param_bar_staff_id", 11L).putExtra("param_bar_staff_account", "ajie")
                .putExtra("param_user", 2L)).setup().get();
        Ui.settle(1500);
        return rate;
    }

    /** 网管主页列表里评价各行的文字（在屏幕外的也算） */
    private static String rows(Activity page) {
        ListView list = ((RalretorListView) page.findViewById(R.id.baba_listview)).getListView();
        StringBuilder sb = new StringBuilder();
        // Starts after the header views, so only comment rows are read. Each row is inflated fresh
        // with a null convertView, so rows off screen count too.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            sb.append(Ui.texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }
}
