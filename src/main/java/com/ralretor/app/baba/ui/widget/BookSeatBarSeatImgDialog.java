/*
 * Shows one seat-layout image from a URL in a PhotoView laid out at full screen width and height.
 * A confirmed single tap closes the dialog. A double tap returns true in the listener set here and
 * does nothing else in this class. The context passed to the constructor is kept and used for both
 * the screen height and the image loader.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;

import uk.co.senab.photoview.PhotoView;

@BindLayout(layout = R.layout.layout_bookseat_bar_img)
public class BookSeatBarSeatImgDialog extends RalretorDialog {
    @BindView(id = R.id.all_layout)
    private LinearLayout viewLayout;
    @BindView(id = R.id.bar_seat_img)
    private PhotoView barSeatImg;
    @BindView(id = R.id.loading)
    private LinearLayout loading;
    private String imgUrl;
    /**
     * Kept apart from getContext and used for sizing and image loading in initView.
     */
    private Context context;

    public BookSeatBarSeatImgDialog(Context context, String imgUrl) {
        super(context, R.style.baba_dialog);
        this.imgUrl = imgUrl;
        this.context = context;
    }

    @Override
    protected void initView() {
        // The height is the screen height in pixels taken from the context, not MATCH_PARENT.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidUtils.getScreenHeightByContext(context));
        viewLayout.setLayoutParams(layoutParams);

        ImageLoaderUtils.createImageLoader(context).displayImage(imgUrl, barSeatImg, BabaConstants.SEAT_NAME_IMAGE_OPTIONS);

        barSeatImg.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // GestureDetector reports a confirmed single tap only after a double tap is ruled
                // out, so a double tap does not close the dialog.
                dismiss();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Returning true marks the double tap as handled without any further action here.
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }
}
