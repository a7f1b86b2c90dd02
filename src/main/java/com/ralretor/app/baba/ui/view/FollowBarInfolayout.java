/*
 * Binds one BarBo into a bar summary row showing avatar, name, certification badge, rate and
 * address, and passes taps on the follow button to a listener. Views are injected through
 * BindView, and the button's annotation names dealFollow as its click handler. fillView should run
 * before a tap so that the listener receives the bound bar.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_main_nearbar_info)
public class FollowBarInfolayout extends RalretorLinearLayout {

    @BindView(id = R.id.bar_avatar)
    private RoundCornerImageView barAvatar;

    @BindView(id = R.id.bar_name_tv)
    private TextView barnameText;

    @BindView(id = R.id.bar_rate_tv)
    private TextView rateText;

    @BindView(id = R.id.bar_address_tv)
    private TextView addressText;

    @BindView(id = R.id.certify_layout)
    private LinearLayout wxLayout;

    /**
     * click and clickEvent tie this button to dealFollow by name.
     */
    @BindView(id = R.id.focus_btn, click = true, clickEvent = "dealFollow")
    private Button submitBtn;

    private BarBo barInfo;

    private FollowBarInfolayoutListener listener;

    public FollowBarInfolayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FollowBarInfolayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowBarInfolayout(Context context) {
        super(context);
    }

    public void fillView(BarBo barInfo) {
        this.barInfo = barInfo;
        Context context = getContext();
        ImageLoaderUtils.createImageLoader(context).displayImage(BabaHelper.getImageUrl(context, barInfo.avatar), barAvatar, BabaConstants.BAR_AVATAR_OPTIONS);
        barnameText.setText(barInfo.name);
        // A wx value of 1 shows the certification layout; any other value hides it.
        wxLayout.setVisibility(barInfo.wx == 1 ? VISIBLE : GONE);
        String tmp = BabaHelper.getBarInfoRateInfo(context, barInfo.minRate, barInfo.maxRate);
        // When the rate text contains the hour literal, the part before the first "/" gets the
        // highlight colour: "20元/小时" colours the span 0 to 3, which is "20元".
        if (tmp.contains("小时")) {
            SpannableString ss = StringUtils.spannable(tmp, new ForegroundColorSpan(getResources().getColor(R.color.bookseat_highlight)), 0, tmp.indexOf("/"));
            rateText.setText(ss);
        } else {
            rateText.setText(tmp);
        }
        addressText.setText(barInfo.address);
    }

    /**
     * With no listener the tap is ignored; barInfo is null if fillView has never run.
     */
    protected void dealFollow(View view) {
        if (listener != null) {
            listener.onFollowBarEvent(barInfo);
        }
    }

    public void setListener(FollowBarInfolayoutListener listener) {
        this.listener = listener;
    }

    public interface FollowBarInfolayoutListener {
        public void onFollowBarEvent(BarBo barInfo);
    }
}
