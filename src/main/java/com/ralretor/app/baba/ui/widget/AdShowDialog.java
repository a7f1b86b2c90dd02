/*
 * Shows an image loaded from imageUrl inside a dialog whose root layout fills the screen. Tapping
 * the image opens url in a web view and dismisses the dialog, while the close button only
 * dismisses. The constructor just stores the two strings, and initView does all sizing, click
 * wiring and image loading on the annotation-bound views. The image is centred at 80% of the
 * screen width and 70% of its height, with a 15dp bottom margin.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.layout_ad_dialog)
public class AdShowDialog extends RalretorDialog {

    @BindView(click = true, clickEvent = "onCloseDialog", id = R.id.close_ad) // 关闭
    private Button closeAdBtn;
    @BindView(id = R.id.ad_img) // 活动图片
    private ImageView adImage;
    @BindView(id = R.id.all_layout)
    private RelativeLayout viewLayout;

    private String imageUrl;
    private String url;

    public AdShowDialog(Context context, String imageUrl, String url) {
        super(context, R.style.baba_dialog);
        this.imageUrl = imageUrl;
        this.url = url;
    }

    @Override
    protected void initView() {

        int width = AndroidUtils.getScreenWidthByContext(getContext());
        int height = AndroidUtils.getScreenHeightByContext(getContext());

        FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        viewLayout.setLayoutParams(layoutLp);
        adImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A blank url makes a tap on the image do nothing, so the dialog stays open.
                if (StringUtils.isNotBlank(url)) {
                    // 跳转到web页面
                    ActivityBuilder.toWebView(getContext(), url);
                    dismiss();
                }
            }
        });

        // Worked example: a 1080x1920 screen gives an 864 by 1344 pixel image, and the int cast
        // truncates any fraction.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (0.8 * width), (int) (0.7 * height));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.bottomMargin = AndroidUtils.dip2px(mContext, 15);
        adImage.setLayoutParams(layoutParams);
        ImageLoaderUtils.createImageLoader(mContext).displayImage(imageUrl,
                adImage, BabaConstants.ACTIVE_AVATAR_OPTIONS);

        // Touching outside the dialog also cancels it.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Named in the close button's clickEvent string, so renaming this method means changing that
     * string too.
     */
    protected void onCloseDialog(View v) {
        dismiss();
    }
}
