/*
 * Tests photo viewing against a fresh stub server, with the seed user logged in by setUp. The
 * first test taps the zoom header to open the album, long-presses the photo, and saves it from the
 * popup. It then checks that the toast's path names a non-empty file and that a media-scan
 * broadcast was sent for that same path. The second finds the last comment in the adapter list
 * that has images. It scrolls to that row, taps its first visible comment image and expects the
 * photo viewer to open.
 */
package com.ralretor.app.baba.ui.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.BaseMainPageDataBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.view.CommentImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * 看图：网吧相册（长按保存到相册目录）、评论里的图片打开大图
 */
@RunWith(RobolectricTestRunner.class)
public class BarPhotoJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        BarUi.reset();
        server.login("13800000001", "123456");
    }

    @Test
    public void aLongPressSavesAnAlbumPhoto() {
        NewMainActivity main = BarUi.openMain().get();
        BarContentLayout content = main.findViewById(R.id.main_content_layout);
        // The zoom view of the pull-to-zoom list is the album entry.
        Ui.click(content.getPullToZoomListViewEx().getZoomView());
        Activity album = Ui.next(main);
        BarUi.shows(album, "网吧相册 | 1/3");

        BarUi.longPress(album.findViewById(R.id.photoview));
        assertEquals(" | 保存图片 | 取消", BarUi.popup());
        Ui.click(BarUi.popupWindow().getContentView().findViewById(R.id.saveBtn));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("已保存到目录"));
        // The file path is the part of the toast after the fixed prefix.
        File saved = new File(toast.substring("已保存到目录".length()));
        assertTrue(saved.length() > 0);
        // 通知媒体库扫描这个文件，图库里就能看到
        boolean scanned = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The flag is accumulated over every broadcast, so one match anywhere is enough. A
            // match needs both the scan action and a data path equal to the saved file.
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())
                    && saved.getPath().equals(intent.getData().getPath());
        }
        assertTrue(scanned);
    }

    @Test
    public void aCommentPhotoOpensInThePhotoView() {
        NewMainActivity main = BarUi.openMain().get();
        BarUi.rowsUntil(main, "环境不错，电竞区的显示器很流畅");
        BarContentLayout content = main.findViewById(R.id.main_content_layout);
        List<BaseMainPageDataBo> rows = content.getMainPageAdapter().getList();
        // The loop keeps the last index whose comment has at least one image.
        int row = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof CommentInfoBo && ((CommentInfoBo) rows.get(i)).imgs.size() > 0) {
                row = i;
            }
        }
        ListView list = content.getPullToZoomListViewEx().getPullRootView();
        // Adapter indexes leave out header views but list positions count them. Index 4 with one
        // header is position 5.
        View comment = Ui.row(list, row + list.getHeaderViewsCount());
        Ui.click(firstImage(comment));
        Activity photo = Ui.next(main);
        BarUi.shows(photo, "查看大图 | 1/1");
    }

    private static View firstImage(View view) {
        // Searches depth-first and only counts visible CommentImageViews. It returns null when
        // there are none, and Ui.click then fails with no such view.
        if (view instanceof CommentImageView && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View image = firstImage(((ViewGroup) view).getChildAt(i));
                if (image != null) {
                    return image;
                }
            }
        }
        return null;
    }
}
