/*
 * Shows a loading panel with an optional title and a looping frame animation. initView picks a
 * square size from a table keyed on the exact screen width and shows or hides the title. It then
 * builds the animation from six drawables played forward and back, and starts it. setTitleTv can
 * later replace the title but never hides it.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.layout_loaddata)
public class LoadDataDialog extends RalretorDialog {
    @BindView(id = R.id.layout)
    private LinearLayout layout;

    @BindView(id = R.id.title)
    private TextView titleTv;

    @BindView(id = R.id.loading_progress)
    private ImageView loadingProgressImg;

    /**
     * Milliseconds per frame: 12 frames at 80 ms give a 960 ms cycle.
     */
    private static final int duration = 80;
    private AnimationDrawable anim;

    private String title;

    public LoadDataDialog(Context context, String title) {
        super(context, R.style.loaddata_dialog);
        this.title = title;
    }

    @Override
    protected void initView() {
        int cxScreen = AndroidUtils.getScreenWidthByContext(getContext());
        Log.d("Lird", "--------------screen" + cxScreen);
        int itemSize = 160;
        // Only exact widths match. Any other width, such as 720, falls back to 160 px.
        switch (cxScreen) {
            case 800:
                itemSize = 160;
                break;
            case 960:
                itemSize = 210;
                break;
            case 1080:
                itemSize = 250;
                break;
            case 1280:
                itemSize = 270;
                break;
            case 1920:
                itemSize = 290;
                break;

            default:
                itemSize = 160;
                break;
        }
        FrameLayout.LayoutParams layoutParams;
        layoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        layout.setLayoutParams(layoutParams);

        // A blank title hides the text view entirely.
        if (StringUtils.isBlank(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }

        // 初始化动画，添加动画帧
        anim = new AnimationDrawable();
        anim.setOneShot(false);

        Context context = getContext();
        // i never reaches 7, so the ternary always takes the zero-padded branch, giving drawable
        // names loading0001 through loading0006.
        for (int i = 1; i <= 6; i++) {
            int loadId = AndroidUtils.get(context,
                    "loading00" + (i < 7 ? "0" + i : String.valueOf(i)), "drawable");
            anim.addFrame(context.getResources().getDrawable(loadId), duration);
        }
        // Frames 6 down to 1 are added after 1 to 6, so the loop plays forward and then backward.
        // Frames 6 and 1 each show twice in a row at the turns.
        for (int i = 6; i >= 1; i--) {
            int loadId = AndroidUtils.get(context,
                    "loading00" + (i < 7 ? "0" + i : String.valueOf(i)), "drawable");
            anim.addFrame(context.getResources().getDrawable(loadId), duration);
        }

        // setBackground exists only from API 16. Older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            loadingProgressImg.setBackground(anim);
        } else {
            loadingProgressImg.setBackgroundDrawable(anim);
        }

        // 开始播放
        anim.start();
    }

    /**
     * Blank messages are ignored, so this can set or replace the title but cannot clear or hide
     * it.
     */
    public void setTitleTv(String message) {
        if (!StringUtils.isBlank(message)) {
            titleTv.setText(message);
            titleTv.setVisibility(View.VISIBLE);
        }
    }
}
