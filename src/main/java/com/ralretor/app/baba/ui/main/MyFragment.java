/*
 * Shows the signed-in user's profile page: a pull-to-zoom header with an avatar-based background,
 * the name, the member number, a message button with a red dot and a verification label. initView
 * builds these views from the current user held by the application, and initData starts a
 * background query for verification status. That result is copied into userBo and drives
 * setAlreadyAuthenticationTxtVisibility. Tapping the label may start a second background query
 * (what 100) that opens a phone-binding screen. Events posted on EventBus re-read the user and
 * redraw parts of the header; initParam registers this fragment and onDestroy unregisters it.
 */
package com.ralretor.app.baba.ui.main;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.AuthInfo;
import com.ralretor.app.baba.bo.CheckCodeSwitchBo;
import com.ralretor.app.baba.bo.MessageBaseBo;
import com.ralretor.app.baba.bo.ScanDataBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.AuthenticationBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.events.BindSuccessEvent;
import com.ralretor.app.baba.events.BindUserSuccessEvent;
import com.ralretor.app.baba.events.MainBarNewMsgEvent;
import com.ralretor.app.baba.events.TabMyRedPointEvent;
import com.ralretor.app.baba.events.UserChangeEvent;
import com.ralretor.app.baba.events.UserInfoChangeEvent;
import com.ralretor.app.baba.ui.widget.UserBinderDialog;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.Util;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.CircleImageView;
import com.ralretor.app.view.PullToZoomScrollViewEx;

import de.greenrobot.event.EventBus;

@BindLayout(layout = R.layout.fragment_my)
public class MyFragment extends RalretorFragment implements AsyncLoadDataListenerEx {
    /**
     * Request id for the verification-status query. The phone-check query uses the literal 100, so
     * the two ids must stay distinct in both onGetAsyncLoadData and onGetAsyncLoadDataCompleted.
     */
    private static final int WHAT_GET_AUTHENTICATION_STATUS = 1;

    private TextView nameView;
    private TextView vipCodeView;
    private TextView authText;
    private CircleImageView avatarView;
    private View headerView, my_zoom_view;
    private RelativeLayout msgbtn;
    /**
     * Set through setShowMsgRedIcon and applied to the view only at the end of initView; after
     * that, setMsgRedIconStatus has to be called directly.
     */
    private boolean isShowMsgRedIcon;
    private ImageView msgRedIcon;
    @BindView(id = R.id.zoom_list_view)
    private PullToZoomScrollViewEx pullToZoomListViewEx;

    private ImageView zoomView;
    private int mScreenHeight, mScreenWidth;// 屏幕高度、屏幕宽度

    private UserBinderDialog mUserBinderDialog;

    /**
     * Current user read from the application. Every view-updating method checks it for null and
     * does nothing when it is null, so a fragment with no signed-in user shows the bare layout.
     */
    protected UserBo userBo;

    @Override
    protected void initView(Activity activity, View sourceView) {
        // Must run first, because it fills userBo and mScreenWidth, which the layout params and
        // the show methods below read.
        initParam();

        // The header is the full screen width and a fixed 160dp tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                mScreenWidth, AndroidUtils.dip2px(getActivity(), 160));
        pullToZoomListViewEx.setHeaderLayoutParams(lp);
        headerView = View.inflate(getActivity(), R.layout.my_header_view, null);
        my_zoom_view = View.inflate(getActivity(), R.layout.my_zoom_view, null);

        pullToZoomListViewEx.setHeaderView(headerView);
        pullToZoomListViewEx.setZoomView(my_zoom_view);

        // The lookups must follow the inflation above, and the show methods must follow the
        // lookups, because they write into the fields the lookups fill.
        initHeaderView();
        iniZoomView();
        initContentHeaderView();
        showHeaderView();
        showZoomView();
        setVipCardNoTxt();
        // Applies a red-dot state that may have been set through setShowMsgRedIcon before the
        // views existed.
        setMsgRedIconStatus(isShowMsgRedIcon);
    }

    @Override
    protected void initData(Activity activity) {
        // Only starts the query; the label keeps its layout default until the result arrives.
        getAuthStatus();
    }

    private void initParam() {
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated initView on this instance from failing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();

        mScreenWidth = AndroidUtils.getScreenWidthByContext(getActivity());
        mScreenHeight = AndroidUtils.getScreenHeightByContext(getActivity());
    }

    private void initContentHeaderView() {
        View view = View.inflate(getActivity(), R.layout.my_content_header,
                null);

        pullToZoomListViewEx.setScrollContentView(view);
    }

    private void initHeaderView() {
        avatarView = (CircleImageView) headerView
                .findViewById(R.id.user_avatar);
        nameView = (TextView) headerView.findViewById(R.id.nameView); //用户名称
        vipCodeView = (TextView) headerView
                .findViewById(R.id.vipCodeView); //vip 编号
        authText = (TextView) headerView.findViewById(R.id.authText); //实名认证
        msgbtn = (RelativeLayout) headerView.findViewById(R.id.msgbtn); //消息图标
        msgRedIcon = (ImageView)headerView.findViewById(R.id.msgRedIcon);//红点消息图标
        // All three clicks are routed to onClick in this fragment and told apart by view id.
        authText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        msgbtn.setOnClickListener(this);
    }


    private void iniZoomView() {
        zoomView = (ImageView) my_zoom_view.findViewById(R.id.iv_zoom);
    }

    private void showZoomView() {
        if (userBo != null) {
            // The background uses the same avatar address as the round header image, but with the
            // background display options.
            ImageLoaderUtils.createImageLoader(getActivity()).displayImage(
                    BabaHelper.getUserAvatar(getActivity(), userBo.avatar, userBo.appUserId), zoomView,
                    BabaConstants.MY_TOP_BG_OPTIONS);
        }
    }

    private void showHeaderView() {
        if (userBo != null) {
            ImageLoaderUtils.createImageLoader(getActivity()).displayImage(
                    BabaHelper.getUserAvatar(getActivity(), userBo.avatar, userBo.appUserId), avatarView,
                    BabaConstants.USER_AVATAR_OPTIONS);
            nameView.setText(userBo.nickname); //名称
        }
    }

    /**
     * 获得认证状态信息
     */
    public void getAuthStatus() {
        // The request is tagged with WHAT_GET_AUTHENTICATION_STATUS, and the fetch and the result
        // come back through onGetAsyncLoadData and onGetAsyncLoadDataCompleted under that id.
        BabaLoadDataAsyncTask.execute(getActivity(), this,
                new LoadData(WHAT_GET_AUTHENTICATION_STATUS), false, false);
    }

    /**
     *  设置显示实名验证按钮：已经验证，未验证，认证已经过期以及手机号码是否验证
     */
    public void setAlreadyAuthenticationTxtVisibility() {
        // Maps authType and isAuth to the label. For type 0, isAuth 0 hides it, 1 shows verified
        // and 2 shows expired. Type 1 asks for phone verification. For type 2, isAuth 1 shows
        // verified unless isAbPastDue is 1, and isAbPastDue 1 or isAuth 2 shows the activation
        // prompt. Type 3 asks to bind a phone. Any other type leaves the label unchanged.
        if(userBo != null) {
            // The colour is reset first because the type 2 branch may switch it to the activation
            // colour; without the reset, a later verified state would keep that colour.
            authText.setTextColor(getResources().getColor(R.color.white));
            if (userBo.authType == 0) {
                switch (userBo.isAuth) {
                    case 0:
                        authText.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                        Drawable drawable = getResources()
                                .getDrawable(
                                        userBo.isAuth == 1 ? R.drawable.has_auth_icon
                                                : R.drawable.auth_timeout_icon);
                        // setCompoundDrawables draws nothing for a drawable without bounds, so
                        // each branch sets bounds to the drawable's minimum size first.
                        drawable.setBounds(0, 0,
                                drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        authText.setCompoundDrawables(drawable, null, null, null);
                        authText.setText(userBo.isAuth == 1 ? R.string.already_auth
                                : R.string.auth_timeout);
                        authText.setVisibility(View.VISIBLE);
                        break;
                }
                // Sent after the switch, so it is posted even when the label was hidden or isAuth
                // fell outside 0 to 2.
                EventBus.getDefault().post(new TabMyRedPointEvent(0));
            } else if (userBo.authType == 1) {
                Drawable drawable = getResources()
                        .getDrawable(R.drawable.pre_verify_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                authText.setCompoundDrawables(drawable, null, null, null);
                authText.setText(R.string.verify_phone_number);
                authText.setVisibility(View.VISIBLE);
                // Type 1 is the only case that posts 1 to the tab red point.
                EventBus.getDefault().post(new TabMyRedPointEvent(1));
            } else if (userBo.authType == 2) {
                switch (userBo.isAuth) {
                    case 0:
                        authText.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:

                        // Both the isAuth 1 path and the isAuth 2 path assign a drawable, so it is
                        // non-null by the time its bounds are set.
                        Drawable drawable = null;
                        if (userBo.isAuth == 1) {
                            if (userBo.isAbPastDue == 1) {
                                drawable = getResources().getDrawable(R.drawable.please_active_auth);
                                authText.setTextColor(getResources().getColor(R.color.please_active_auth_color));
                            } else {
                                drawable = getResources().getDrawable(R.drawable.has_auth_icon);
                            }
                        } else {
                                drawable = getResources().getDrawable(R.drawable.please_active_auth);
                                authText.setTextColor(getResources().getColor(R.color.please_active_auth_color));

                        }

                        drawable.setBounds(0, 0,
                                drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        authText.setCompoundDrawables(drawable, null, null, null);
                        // The text choice repeats the icon choice above; both must be changed
                        // together, or icon and text will disagree.
                        if (userBo.isAuth == 1) {
                            if (userBo.isAbPastDue == 1) {
                                authText.setText(R.string.please_active_auth);
                            } else {
                                authText.setText(R.string.already_auth);
                            }
                        } else {
                            authText.setText(R.string.please_active_auth);
                        }

                        authText.setVisibility(View.VISIBLE);
                        break;
                }
                EventBus.getDefault().post(new TabMyRedPointEvent(0));
            } else if (userBo.authType == 3) {
                Drawable drawable = getResources()
                        .getDrawable(R.drawable.please_bind_phone_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                authText.setCompoundDrawables(drawable, null, null, null);
                authText.setText(R.string.please_bind_phone);
                // No TabMyRedPointEvent is posted for type 3, so the tab red point keeps whatever
                // was last posted.
                authText.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void dealVerifyPhone() {
        queryCheckCodeSwitch();
    }

    private void queryCheckCodeSwitch() {
        // Tagged with the literal id 100 and no extra payload; its fetch and result are handled in
        // the case 100 branches below.
        BabaLoadDataAsyncTask.execute(getActivity(), this, new LoadData(100, null), true, false);
    }


    /**
     * 我的VIP编号
     */
    public  synchronized void setVipCardNoTxt() {
        if (userBo != null) {
            // A blank idcard turns the view into a bind button whose click goes to handleUserBind.
            // Otherwise the masked number is shown, and the click listener and button background
            // are removed so a tap does nothing.
            if (StringUtils.isBlank(userBo.idcard)) {
                vipCodeView.setBackgroundResource(R.drawable.rounded_unbind_button_blue);
                vipCodeView.setText(R.string.bind_icard);
                vipCodeView.setOnClickListener(this);
            } else {
                vipCodeView.setText("会员号：" + Util.getHidICard(userBo.idcard));
                vipCodeView.setOnClickListener(null);
                vipCodeView.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * 设置消息右上角的小红点状态
     */
    public void setMsgRedIconStatus(boolean isShowMsgRedIcon) {
        // The icon is null until initView has run, so calls made earlier are ignored.
        if (msgRedIcon != null) {
            if (isShowMsgRedIcon) {
                msgRedIcon.setVisibility(View.VISIBLE);
            } else {
                msgRedIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setShowMsgRedIcon(boolean showMsgRedIcon) {
        // Only stores the flag; the view changes when initView next runs or when
        // setMsgRedIconStatus is called.
        isShowMsgRedIcon = showMsgRedIcon;
    }

    private void handleUserBind() {
        if (userBo != null) {
            // The dialog is offered only while bind is 0. It is created once and reused, with its
            // status and user refreshed before each show.
            if (userBo.bind == 0) {
                if (mUserBinderDialog == null) {
                    mUserBinderDialog = new UserBinderDialog(getActivity(), userBo, 0, null);
                }
                mUserBinderDialog.setInStatus(2);
                mUserBinderDialog.updateUserBo();
                mUserBinderDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handler runs first for every click, including ids not handled below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_avatar:
                ActivityBuilder.toUserInfoView(getActivity());
                break;
            case R.id.msgbtn:
                // The statistics count is recorded before leaving for the message list.
                StatisticsBus.getInstance().count(getActivity(),"WXV4MySelfWithMessage");
                ActivityBuilder.toMessageListView(getActivity());
                break;
            case R.id.vipCodeView:
                handleUserBind();
                break;
            case R.id.authText:
                if (userBo != null) {
                    // For type 0, the identity screen opens only when isAuthInfo is 1. For type 2,
                    // the scan screen opens in the same states where the label shows the
                    // activation prompt. Type 3 and every other type, including 1, start the
                    // phone-check query.
                    if (userBo.authType == 0) {
                        if (userBo.isAuthInfo == 1) {
                            ActivityBuilder.toMyIdentityView(getActivity());
                        }
                    } else if (userBo.authType == 2) {
                        if (userBo.isAuth == 2 || (userBo.isAuth == 1  && userBo.isAbPastDue == 1)) {
                            ScanDataBo scanDataBo = new ScanDataBo();
                            // Fixed identify and scode values go to the scan screen together with
                            // the user's idcard.
                            scanDataBo.identify = 103;
                            scanDataBo.idcard = userBo.idcard;
                            scanDataBo.scode = "520100";
                            ActivityBuilder.toScanCodeView(getActivity(), scanDataBo, 1);
                        }
                    } else if (userBo.authType == 3) {
                        dealVerifyPhone();
                    } else {
                        dealVerifyPhone();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initParam, so this fragment stops receiving events once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadData taskdata,
            Object... values) {

    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
            LoadData data) {
        // Stays null when a query's precondition fails; the completion handler ignores null, so
        // nothing on screen changes in that case.
        ClientHttpResult result = null;
        switch (data.what) {
            case WHAT_GET_AUTHENTICATION_STATUS:
                // The status query needs a user and a non-blank MAC address, which is read once
                // for the check and again for the request.
                if (userBo != null && StringUtils.isNotBlank(AndroidUtils.getMac(getActivity()))) {
                    result = AuthenticationBus.getRealNameAuthStatus(getActivity(), userBo.idcard,
                            userBo.mobile, AndroidUtils.getMac(getActivity()));
                }
                break;
            case 100:
                String mac = AndroidUtils.getMac(getActivity());
                if(StringUtils.isBlank(mac)) {
                    // A blank MAC shows a toast and returns null, so no phone-binding screen
                    // opens.
                    MessageUtils.showToast(getActivity(), "无法获取手机mac地址，请确保打开0013网咖的相应权限");
                } else {
                    result = UserBus.queryCheckCodeSwitch(getActivity(), "", mac);
                }
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        // Null results from skipped queries are dropped here for both ids.
        if (resultData != null) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            switch (data.what) {
                case WHAT_GET_AUTHENTICATION_STATUS:
                    // The label is redrawn after success, after success with no body and after
                    // failure. Only a success carrying an AuthInfo copies its four fields into
                    // userBo before the redraw.
                    if (ClientHttpResult.isSuccess(result)) {
                        if(result.getBo() == null)
                            setAlreadyAuthenticationTxtVisibility();
                        else {
                            AuthInfo authInfo = (AuthInfo)result.getBo();
                            if(userBo != null) {
                                userBo.isAuth = authInfo.isAuth;
                                userBo.isAuthInfo = authInfo.isAuthInfo;
                                userBo.authType = authInfo.authType;
                                userBo.isAbPastDue = authInfo.isAbPastDue;
                            }
                            setAlreadyAuthenticationTxtVisibility();
                        }
                    } else {
                        setAlreadyAuthenticationTxtVisibility();
                    }
                    break;
                case 100:
                    // Nothing happens unless the call succeeded and returned a body.
                    if (ClientHttpResult.isSuccess(result) && result.getBo() != null) {
                            final CheckCodeSwitchBo bo = (CheckCodeSwitchBo)result.getBo();


                            // When isGzAuth equals the fixed code, the scan-based binding screen
                            // opens with identify 103, isUnScan set and the returned phone.
                            // Otherwise the other overload gets the phone with "|" appended, for
                            // example "x" becomes "x|".
                            if (bo.isGzAuth.equals("520100")) {

                                ScanDataBo scanDataBo = new ScanDataBo();
                                scanDataBo.identify = 103;
                                scanDataBo.isUnScan = true;
                                scanDataBo.ph = bo.phone;
                                ActivityBuilder.toScanBindPhoneView(
                                        getActivity(),
                                        scanDataBo,
                                        0, false);

                            } else {
                                ActivityBuilder.toScanBindPhoneView(
                                        getActivity(),
                                        null,
                                        bo.phone + "|",
                                        0, 5);
                            }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadData data) {

    }

    /**
     * EventBus calls this method on the main thread for every posted event type because the
     * parameter is Object; unmatched types, such as the TabMyRedPointEvent this fragment posts,
     * fall through and are ignored.
     */
    public void onEventMainThread(Object o) {
        if (o instanceof BindUserSuccessEvent) {
            // After a bind, the user is re-read so the member number can switch from the bind
            // button to the masked number.
            userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
            setVipCardNoTxt();
        } else if (o instanceof UserChangeEvent || o instanceof UserInfoChangeEvent) {
            // A user change redraws the avatar, name, background and member number; the
            // verification label is not refreshed here.
            userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
            showHeaderView();
            showZoomView();
            setVipCardNoTxt();
        } else if(o instanceof MainBarNewMsgEvent) {
            onMessageReceive(((MainBarNewMsgEvent)o).message, ((MainBarNewMsgEvent)o).userId);
        } else if(o instanceof BindSuccessEvent) {
            // The label is hidden at once and queried again only when isGetFromServer is true;
            // otherwise it stays hidden.
            authText.setVisibility(View.GONE);
            if(((BindSuccessEvent)o).isGetFromServer) {
                getAuthStatus();
            }
        }
    }

    public void onMessageReceive(MessageBaseBo messageBaseBo, long userId) {
        // Any non-null message triggers a new verification-status query; userId is not consulted.
        if(messageBaseBo != null) {
            getAuthStatus();
        }
    }

}
