/*
 * Left sliding menu showing the user's avatar, nickname, card state, authentication mark and
 * new-message dot, and turning taps on its entries into SlidingMenuLayoutListener callbacks.
 * Fields are bound from layout_sliding_menu through the annotations. The host fills the views
 * through fillView, setVipCardNoTxt, setAlreadyAuthenticationTxtVisibility and hasNewMessage.
 * onClick maps the id of the tapped view to one callback, and it drops every tap until setListener
 * has supplied a listener.
 */
package com.ralretor.app.baba.ui.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.ui.view.SlidingMenuOperateItemLayout;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.Util;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

/**
 * 主界面左侧滑菜单：用户信息和各菜单项，点击交给SlidingMenuLayoutListener
 */
@BindLayout(layout = R.layout.layout_sliding_menu)
public class SlidingMenuLayout extends RalretorLinearLayout {

    /**
     * One callback per tappable entry; onClick calls exactly one of them per tap, chosen by the
     * view id.
     */
    public interface SlidingMenuLayoutListener {
        void onSlidingMenuBindUserClick();

        void onSlidingMenuFollowedBarClick();

        void onSlidingMenuNearBarClick();

        void onSlidingMenuMyCouponsClick();

        void onSlidingMenuMyOrdersClick();

        void onSlidingMenuAwardsClick();

        void onSlidingMenuMyBayibaClick();

        void onSlidingMenuSettingClick();

        void onSlidingMenuMyInfoClick();

        void onSlidingMenuMessageListClick();
    }

    /**
     * Every field marked click = true has a matching case in onClick: ten ids, ten cases. A new
     * clickable entry needs both the annotation flag and a case.
     */
    @BindView(id = R.id.sliding_menu_avatar, click = true)
    private ImageView avatarView;
    @BindView(id = R.id.sliding_menu_name)
    private TextView nameView;
    @BindView(id = R.id.sliding_menu_vip_card, click = true)
    private TextView vipCardView;
    @BindView(id = R.id.sliding_menu_auth)
    private TextView authView;
    @BindView(id = R.id.sliding_menu_new_msg)
    private ImageView newMessageView;
    @BindView(id = R.id.sliding_menu_followed_bar, click = true)
    private SlidingMenuOperateItemLayout slidingMenuFollowedBar;
    @BindView(id = R.id.sliding_menu_near_bar, click = true)
    private SlidingMenuOperateItemLayout slidingMenuNearBar;
    @BindView(id = R.id.sliding_menu_my_coupons, click = true)
    public SlidingMenuOperateItemLayout slidingMenuMyCoupons;
    @BindView(id = R.id.sliding_menu_my_orders, click = true)
    public SlidingMenuOperateItemLayout slidingMenuMyOrders;
    @BindView(id = R.id.sliding_menu_awards, click = true)
    private SlidingMenuOperateItemLayout slidingMenuAwards;
    @BindView(id = R.id.sliding_menu_my_bayiba, click = true)
    private SlidingMenuOperateItemLayout slidingMenuMyBayiba;
    @BindView(id = R.id.sliding_menu_message_list, click = true)
    private SlidingMenuOperateItemLayout slidingMenuMessageList;
    @BindView(id = R.id.sliding_menu_setting, click = true)
    private SlidingMenuOperateItemLayout slidingMenuSetting;

    /**
     * Stays null until setListener is called, and a null listener makes onClick ignore taps.
     */
    private SlidingMenuLayoutListener listener;

    public SlidingMenuLayout(Context context) {
        super(context);
    }

    public void setListener(SlidingMenuLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * 显示用户头像、昵称和会员号
     */
    public void fillView(UserBo userBo) {
        // A null user leaves whatever the views showed before untouched; nothing is cleared.
        if (userBo != null) {
            ImageLoaderUtils.createImageLoader(getContext()).displayImage(
                    BabaHelper.getUserAvatar(getContext(), userBo.avatar, userBo.appUserId), avatarView,
                    BabaConstants.USER_AVATAR_OPTIONS);
            nameView.setText(userBo.nickname);
            // The card line goes through setVipCardNoTxt, so it follows the same blank or filled
            // rule as a direct call.
            setVipCardNoTxt(userBo.idcard);
        }
    }

    /**
     * 没有会员号时显示绑定会员卡，点击进入绑定
     */
    public void setVipCardNoTxt(String idCard) {
        // A blank number shows the bind text and enables the view, so the tap reaches
        // onSlidingMenuBindUserClick. A filled number shows the masked number from
        // Util.getHidICard and disables the view, so tapping it no longer fires the bind callback.
        if (StringUtils.isBlank(idCard)) {
            vipCardView.setText(R.string.bind_icard);
            vipCardView.setEnabled(true);
        } else {
            vipCardView.setText("会员号：" + Util.getHidICard(idCard));
            vipCardView.setEnabled(false);
        }
    }

    /**
     * isAuth为1（已实名认证）时显示已认证
     */
    public void setAlreadyAuthenticationTxtVisibility(int isAuth) {
        // Only the exact value 1 shows the mark; 0 and any other value hide it. GONE also frees
        // its space in the layout.
        authView.setVisibility(isAuth == 1 ? View.VISIBLE : View.GONE);
    }

    public void hasNewMessage(boolean hasNewMessage) {
        newMessageView.setVisibility(hasNewMessage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before setListener are dropped, not queued.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.sliding_menu_avatar:
                listener.onSlidingMenuMyInfoClick();
                break;
            case R.id.sliding_menu_vip_card:
                listener.onSlidingMenuBindUserClick();
                break;
            case R.id.sliding_menu_followed_bar:
                listener.onSlidingMenuFollowedBarClick();
                break;
            case R.id.sliding_menu_near_bar:
                listener.onSlidingMenuNearBarClick();
                break;
            case R.id.sliding_menu_my_coupons:
                listener.onSlidingMenuMyCouponsClick();
                break;
            case R.id.sliding_menu_my_orders:
                listener.onSlidingMenuMyOrdersClick();
                break;
            case R.id.sliding_menu_awards:
                listener.onSlidingMenuAwardsClick();
                break;
            case R.id.sliding_menu_my_bayiba:
                listener.onSlidingMenuMyBayibaClick();
                break;
            case R.id.sliding_menu_message_list:
                listener.onSlidingMenuMessageListClick();
                break;
            case R.id.sliding_menu_setting:
                listener.onSlidingMenuSettingClick();
                break;
            default:
                break;
        }
    }
}
