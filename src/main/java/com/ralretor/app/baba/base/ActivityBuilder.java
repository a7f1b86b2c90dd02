/*
 * Static launchers for the app's screens. Most methods build an explicit Intent for one target
 * Activity, attach their arguments as extras under string keys, and start it. Callers pass a
 * Context, an Activity or a support Fragment. The overloads that take a request code usually start
 * for a result, so the answer comes back to the caller or to the fragment itself. The class holds
 * no state, so the contract with each target is its set of extra keys and value types. A key such
 * as param_bar carries a BarBo in some launchers, a long id in others and a String snbid
 * elsewhere, so sender and receiver must agree for each target.
 */
package com.ralretor.app.baba.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.AreaRateBo;
import com.ralretor.app.baba.bo.AreaRateInfoBo;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BindingQRBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bo.ForumPostBo;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.bo.MessageBaseBo;
import com.ralretor.app.baba.bo.MessageFromPayBo;
import com.ralretor.app.baba.bo.PayInfoBo;
import com.ralretor.app.baba.bo.PayOrderInfoBo;
import com.ralretor.app.baba.bo.PayResultBo;
import com.ralretor.app.baba.bo.QrCodeComputerBo;
import com.ralretor.app.baba.bo.ScanDataBo;
import com.ralretor.app.baba.bo.SharkRedResultBo;
import com.ralretor.app.baba.bo.SlotBo;
import com.ralretor.app.baba.bo.UnBindResultBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bo.WanXiangBo;
import com.ralretor.app.baba.bus.UnbindBus;
import com.ralretor.app.baba.ui.bar.BarActivityActivity;
import com.ralretor.app.baba.ui.bar.BarActivityInfoActivity;
import com.ralretor.app.baba.ui.bar.BarAlbumActivity;
import com.ralretor.app.baba.ui.bar.FollowBarInfoActivity;
import com.ralretor.app.baba.ui.bar.FollowedBarActivity;
import com.ralretor.app.baba.ui.bar.HotActivityInfoActivity;
import com.ralretor.app.baba.ui.bar.HotServiceActivity;
import com.ralretor.app.baba.ui.bar.NearBarActivity;
import com.ralretor.app.baba.ui.bar.OpenComputerActivity;
import com.ralretor.app.baba.ui.bar.SearchBarActivity;
import com.ralretor.app.baba.ui.bar.SearchBarResultActivity;
import com.ralretor.app.baba.ui.barstaff.BarStaffAlbumActivity;
import com.ralretor.app.baba.ui.bind.ApplyBindActivity;
import com.ralretor.app.baba.ui.bind.ApplyCompleteActivity;
import com.ralretor.app.baba.ui.bind.PhoneVerifyActivity;
import com.ralretor.app.baba.ui.book.BookSeatAddActivity;
import com.ralretor.app.baba.ui.book.BookSeatHintActivity;
import com.ralretor.app.baba.ui.book.BookSeatInfoActivity;
import com.ralretor.app.baba.ui.book.BookSeatListActivity;
import com.ralretor.app.baba.ui.book.BookSeatNameInfoActivity;
import com.ralretor.app.baba.ui.book.selectinfo.BookSeatSelectInfoActivity;
import com.ralretor.app.baba.ui.book.selectseat.BookSeatSelectActivity;
import com.ralretor.app.baba.ui.bookorder.BaoshiOrderActivity;
import com.ralretor.app.baba.ui.bookorder.BookSeatOrderActivity;
import com.ralretor.app.baba.ui.bookorder.QueuingOrderActivity;
import com.ralretor.app.baba.ui.bookorder.RechargeOrderActivity;
import com.ralretor.app.baba.ui.comment.CommentActivity;
import com.ralretor.app.baba.ui.comment.CommentInfoActivity;
import com.ralretor.app.baba.ui.comment.CommentPickPhotoActivity;
import com.ralretor.app.baba.ui.coupon.BarCouponActivity;
import com.ralretor.app.baba.ui.coupon.CouponOldnewActivity;
import com.ralretor.app.baba.ui.coupon.MainPageBarCouponActivity;
import com.ralretor.app.baba.ui.coupon.MyCouponTabsActivity;
import com.ralretor.app.baba.ui.coupon.MyDetailCouponActivity;
import com.ralretor.app.baba.ui.forum.FollowedForumActivity;
import com.ralretor.app.baba.ui.forum.ForumBarHomeActivity;
import com.ralretor.app.baba.ui.forum.ForumHomeActivity;
import com.ralretor.app.baba.ui.forum.ForumKingOfPostActivity;
import com.ralretor.app.baba.ui.forum.ForumPostDetailActivity;
import com.ralretor.app.baba.ui.forum.MyForumActivity;
import com.ralretor.app.baba.ui.lol.RankListActivity;
import com.ralretor.app.baba.ui.lol.RankUserCenterActivity;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.main.OnlineStatusActivity;
import com.ralretor.app.baba.ui.message.MessageCenterActivity;
import com.ralretor.app.baba.ui.message.MessageInfoNewActivity;
import com.ralretor.app.baba.ui.pay.ICardListActivity;
import com.ralretor.app.baba.ui.pay.PayResultListActivity;
import com.ralretor.app.baba.ui.pay.RechargeActivity;
import com.ralretor.app.baba.ui.pay.RechargeDetailActivity;
import com.ralretor.app.baba.ui.pay.RechargeInfoActivity;
import com.ralretor.app.baba.ui.pay.RechargeSuccessActivity;
import com.ralretor.app.baba.ui.pay.RechargeSuccessNewActivity;
import com.ralretor.app.baba.ui.pay.SearchRechargeBarResultActivity;
import com.ralretor.app.baba.ui.scan.authentication.AuthenticationResultActivity;
import com.ralretor.app.baba.ui.scan.authentication.AuthenticationVerifyingActivity;
import com.ralretor.app.baba.ui.scan.authentication.ScanBindPhoneNoCheckCodeActivity;
import com.ralretor.app.baba.ui.scan.authentication.ScanCodeActivationActivity;
import com.ralretor.app.baba.ui.scan.authentication.ScanCodeBaseActivity;
import com.ralretor.app.baba.ui.scan.authentication.ScanCodeBaseCDActivity;
import com.ralretor.app.baba.ui.scan.authentication.ScanCodeBindPhoneActivity;
import com.ralretor.app.baba.ui.scan.authentication.ScanCodeOnlineActivity;
import com.ralretor.app.baba.ui.scan.authentication.ScanCodeOnlineCDActivity;
import com.ralretor.app.baba.ui.scan.authentication.SelfPictureFragmentActivity;
import com.ralretor.app.baba.ui.service.BarServiceActivity;
import com.ralretor.app.baba.ui.setting.AboutUsActivity;
import com.ralretor.app.baba.ui.setting.BabaWebActivity;
import com.ralretor.app.baba.ui.setting.BabaWebNewActivity;
import com.ralretor.app.baba.ui.setting.BabaWebShareActivity;
import com.ralretor.app.baba.ui.setting.BabaWebWanxingPrizeActivity;
import com.ralretor.app.baba.ui.setting.FeedbackActivity;
import com.ralretor.app.baba.ui.setting.PhotoViewActivity;
import com.ralretor.app.baba.ui.setting.SettingActivity;
import com.ralretor.app.baba.ui.shark.SharkPrizeResultActivity;
import com.ralretor.app.baba.ui.sign.SignBarHistoryActivity;
import com.ralretor.app.baba.ui.slot.SlotCommitOrderActivity;
import com.ralretor.app.baba.ui.slot.SlotListActivity;
import com.ralretor.app.baba.ui.slot.SlotOrderDetailActivity;
import com.ralretor.app.baba.ui.user.ChangePasswordActivity;
import com.ralretor.app.baba.ui.user.FindPasswordActivity;
import com.ralretor.app.baba.ui.user.LoginActivity;
import com.ralretor.app.baba.ui.user.MyBaYiBaActivity;
import com.ralretor.app.baba.ui.user.MyCommentUnreadListActivity;
import com.ralretor.app.baba.ui.user.MyICardInfoActivity;
import com.ralretor.app.baba.ui.user.RegisterActivity;
import com.ralretor.app.baba.ui.user.TestChooseServerActivity;
import com.ralretor.app.baba.ui.user.UserAlbumActivity;
import com.ralretor.app.baba.ui.user.UserCenterPagerActivity;
import com.ralretor.app.baba.ui.user.UserInfoActivity;
import com.ralretor.app.baba.ui.user.UserPrizeActivity;
import com.ralretor.app.baba.ui.user.UserPrizeNewActivity;
import com.ralretor.app.baba.ui.user.register.BindPhoneActivity;
import com.ralretor.app.baidumap.LocAndNaviActivity;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.zxing.CaptureActivity;

import java.util.ArrayList;

/**
 * Activity build类。用于构造Activity
 */
public class ActivityBuilder {

    /**
     * 跳转到Web浏览器
     *
     * @param context 上下文
     * @param url     url地址
     */
    public static void toWebView(Context context, String url) {
        // Opens the plain web screen with only the url. Every web launcher in this class puts its
        // address under webview_param_url, so each web screen reads it under one name. Like the
        // other Context launchers here, this adds no FLAG_ACTIVITY_NEW_TASK, so it relies on being
        // given an Activity context.
        Intent intent = new Intent(context, BabaWebActivity.class);
        intent.putExtra("webview_param_url", url);
        context.startActivity(intent);
    }

    /**
     * 跳转到Web浏览器
     *
     * @param context       上下文
     * @param url           url地址
     * @param isShowRefresh 是否显示刷新按钮
     */
    public static void toWebView(Context context, String url, boolean isShowRefresh) {
        // Same launch as the url-only overload, plus a boolean under param_show_refresh. When the
        // other overloads are used, this extra is absent and the receiver falls back to its
        // default for a missing boolean.
        Intent intent = new Intent(context, BabaWebActivity.class);
        intent.putExtra("webview_param_url", url);
        intent.putExtra("param_show_refresh", isShowRefresh);
        context.startActivity(intent);
    }

    /**
     * 跳转到含有Js交互的Web页面
     *
     * @param context 上下文
     * @param url     要加载页面的url地址
     */
    public static void toJsWebView(Context context, String url) {
        // Targets BaseJsWebViewActivity from this package instead of BabaWebActivity. It passes
        // the url under the same key, so moving a caller between the two web screens needs no
        // change of key.
        Intent intent = new Intent(context, BaseJsWebViewActivity.class);
        intent.putExtra("webview_param_url", url);
        context.startActivity(intent);
    }

    /**
     * 跳转到抽奖WebView
     */
    public static void toPrizeWebView(Context context, String shareUrl, String url) {
        // Carries two urls. The page to load goes under webview_param_url and shareUrl goes under
        // webview_share_url. The parameter order is shareUrl first, so swapping the arguments at a
        // call site swaps the two pages without any error.
        Intent intent = new Intent(context, BabaWebNewActivity.class);
        intent.putExtra("webview_param_url", url);
        intent.putExtra("webview_share_url", shareUrl);
        context.startActivity(intent);
    }

    /**
     * 跳转到WebView
     *
     * @param context           上下文
     * @param url               url地址
     * @param barHotActivityId  活动id
     */
    public static void toShareWebView(Context context, String url , String barHotActivityId) {
        // The hot-activity id travels as a String under webview_share_activity_id, not as a
        // number, so the receiving screen must read it with a string getter.
        Intent intent = new Intent(context, BabaWebShareActivity.class);
        intent.putExtra("webview_param_url", url);
        intent.putExtra("webview_share_activity_id", barHotActivityId);
        context.startActivity(intent);
    }
    /**
     * 跳转到看广告抽奖WebView
     */
    public static void toWanxiangPrizeWebView(Context context, WanXiangBo wanXiangBo,String url) {
        // The WanXiangBo is attached whole through the putExtra overload that its static type
        // selects. That compiles only because it is Serializable or Parcelable. The page url is
        // passed beside it.
        Intent intent = new Intent(context, BabaWebWanxingPrizeActivity.class);
        intent.putExtra("webview_wanxiangbo", wanXiangBo);
        intent.putExtra("webview_param_url", url);
        context.startActivity(intent);
    }


    /**
     * 跳转到Web浏览器
     *
     * @param context   上下文
     * @param url       url地址
     * @param pageType  页面类型
     * @param idCard    身份证
     * @param barBo     宝吧信息
     */
    public static void toWebView(Context context, String url, int pageType, String idCard, BarBo barBo) {
        // Combines the web url with an int page type and bar context. The id card goes as a String
        // under param_user and the BarBo under param_bar. Other launchers in this class reuse
        // those same keys for other value types.
        Intent intent = new Intent(context, BabaWebActivity.class);
        intent.putExtra("webview_param_url", url);
        intent.putExtra("webview_page_type", pageType);
        intent.putExtra("param_user", idCard);
        intent.putExtra("param_bar", barBo);
        context.startActivity(intent);
    }

    /**
     * 跳转到Web浏览器
     *
     * @param context           上下文
     * @param url               url地址
     * @param pageType          页面类型
     * @param idCard            身份证
     * @param barBo             宝吧信息
     * @param isShowWomenSeats  是否显示女士座位标签
     */
    public static void toWebView(Context context, String url, int pageType, String idCard, BarBo barBo, boolean isShowWomenSeats) {
        // Differs from the five-argument overload only by param_show_women_seat. The web screen
        // therefore sees that flag only when it is launched through this overload.
        Intent intent = new Intent(context, BabaWebActivity.class);
        intent.putExtra("webview_param_url", url);
        intent.putExtra("webview_page_type", pageType);
        intent.putExtra("param_user", idCard);
        intent.putExtra("param_bar", barBo);
        intent.putExtra("param_show_women_seat", isShowWomenSeats);
        context.startActivity(intent);
    }

    /**
     * 跳转到Web浏览器
     *
     * @param context  上下文
     * @param url      url地址
     * @param pageType 页面类型
     */
    public static void toWebView(Context context, String url, int pageType) {
        // Sends the page type without any bar or user extras. A receiver reading param_bar or
        // param_user after this launch gets nothing.
        Intent intent = new Intent(context, BabaWebActivity.class);
        intent.putExtra("webview_param_url", url);
        intent.putExtra("webview_page_type", pageType);
        context.startActivity(intent);
    }

    /**
     * 跳转到更改密码页面
     *
     * @param context     上下文
     * @param phoneNumber 用户手机号
     */
    public static void toChangePasswordView(Context context, String phoneNumber) {
        // The phone number is forwarded as given under param_phone_number, with no blank check
        // here.
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra("param_phone_number", phoneNumber);
        context.startActivity(intent);
    }

    /**
     * 跳转到绑定手机页面
     *
     * @param activity      打开绑定手机页面的父activity
     * @param mUserBo       用户对象
     * @param requestCode   请求码
     */
    public static void toBuindPhoneView(Activity activity, UserBo mUserBo, int requestCode) {
        // Starts for a result on the given activity, so BindPhoneActivity's answer reaches that
        // activity's onActivityResult under the caller's requestCode. The UserBo goes under
        // param_user.
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra("param_user", mUserBo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到新绑定手机页
     *
     * @param context 上下文
     * @param mUserBo 用户对象
     * @param type    绑定类型
     */
    public static void toBuindPhoneNewView(Context context, UserBo mUserBo,int type) {
        // Same target as toBuindPhoneView, but started without a result. It adds the binding type
        // as an int under the key param_buind_type, and that spelling must match exactly on the
        // receiving side.
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("param_user", mUserBo);
        intent.putExtra("param_buind_type", type);
        context.startActivity(intent);
    }

    /**
     * 跳转到新绑定手机页
     *
     * @param context  上下文
     * @param mUserBo  用户对象
     * @param type     绑定类型
     * @param idCard   身份证
     * @param phoneNum 手机号码
     */
    public static void toBuindPhoneNewView(Context context, UserBo mUserBo,int type,String idCard,String phoneNum) {
        // Extends the three-argument form with the id card under param_id_card and the phone under
        // param_buind_phone. Here the id card uses param_id_card, while the web and recharge
        // launchers put an id card under param_user.
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("param_user", mUserBo);
        intent.putExtra("param_buind_type", type);
        intent.putExtra("param_id_card", idCard);
        intent.putExtra("param_buind_phone", phoneNum);
        context.startActivity(intent);
    }

    /**
     * 跳转到MainActivity
     *
     * @param context 上下文
     * @param param   参数名称
     * @param value   参数值
     */
    public static void toMainView(Context context, String param, String value) {
        // Adds one caller-named String extra only when both name and value are non-blank. For
        // example, ("tab", "") or (null, "x") start the main screen with no extra, while ("tab",
        // "2") adds "2" under key "tab".
        Intent intent = new Intent(context, NewMainActivity.class);
        if (StringUtils.isNotBlank(param) && StringUtils.isNotBlank(value)) {
            intent.putExtra(param, value);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转到MainActivity
     *
     * @param context 上下文
     * @param snbid   宝吧snbid
     * @param barId   宝吧id
     */
    public static void toMainView(Context context, String snbid, long barId) {
        // param_come_from is always 1 here; the other toMainView overloads with fixed keys do not
        // set it. The snbid goes as a String and the bar id as a long under param_bar_id.
        Intent intent = new Intent(context, NewMainActivity.class);
        intent.putExtra("param_snbid", snbid);
        intent.putExtra("param_bar_id", barId);
        intent.putExtra("param_come_from", 1);
        context.startActivity(intent);
    }

    /**
     * 跳转到大图浏览
     *
     * @param context        上下文
     * @param photoList      图片
     * @param index          点击时图片所在索引
     * @param totlePhotoSize 图片总数量
     */
    public static void toPhotoView(Context context, ArrayList<ImageBo> photoList, int index, int totlePhotoSize) {
        // The ArrayList binds to the Serializable overload of putExtra because ArrayList
        // implements Serializable. Index and total are plain ints forwarded unchecked, so the
        // caller keeps index between 0 and photoList.size() - 1.
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("param_photo", photoList);
        intent.putExtra("param_photo_index", index);
        intent.putExtra("param_photo_total", totlePhotoSize);
        context.startActivity(intent);
    }

    /**
     * 跳转到热门服务页
     */
    public static void toHotServiceView(Context context, long barId) {
        // Here param_bar carries a long bar id, not the BarBo used by the web launchers, so the
        // hot-service screen must read it as a long.
        Intent intent = new Intent(context, HotServiceActivity.class);
        intent.putExtra("param_bar", barId);
        context.startActivity(intent);
    }

    /**
     * Passes the full BarBo, the id card as a String under param_user, and a women-seat flag
     * already decided by the caller. Unlike toBookSeatSelectView, this method forwards the flag
     * without deriving it from the id card.
     */
    public static void toBarActivityView(Context context, BarBo barBo, String idcard, boolean isShowWomenSeat) {
        Intent intent = new Intent(context, BarActivityActivity.class);
        intent.putExtra("param_bar", barBo);
        intent.putExtra("param_user", idcard);
        intent.putExtra("param_show_women_seat", isShowWomenSeat);
        context.startActivity(intent);
    }

    /**
     * Sends two free-text strings under param_activity_content and param_activity_instruction. A
     * null argument is stored as an extra with a null value rather than being rejected.
     */
    public static void  toBarActivityInfoView(Context context, String content, String instruction) {
        Intent intent = new Intent(context, BarActivityInfoActivity.class);
        intent.putExtra("param_activity_content", content);
        intent.putExtra("param_activity_instruction", instruction);
        context.startActivity(intent);
    }

    /**
     * 进入热门活动详情页
     */
    public static void toHotActivityInfoView(Context context, String snbid, long barId,long webactivityId,int activityType) {
        // Bundles four identifiers of different types: the snbid as a String, the bar id and
        // activity id as longs under param_bar_id and param_id, and the activity type as an int
        // under param_type. The receiver must use the matching typed getters, or it gets defaults.
        Intent intent = new Intent(context, HotActivityInfoActivity.class);
        intent.putExtra("param_snbid",snbid);
        intent.putExtra("param_bar_id", barId);
        intent.putExtra("param_id", webactivityId);
        intent.putExtra("param_type", activityType);

        context.startActivity(intent);
    }

    /**
     * 跳转到谈吧留言详情页
     *
     * @param context           上下文
     * @param bo                活动评论对象
     * @param isShowSoftKeyBoard 是否弹出输入框
     */
    public static void toCommentInfoView(Context context, CommentInfoBo bo, boolean isShowSoftKeyBoard) {
        // The comment object goes under param_comment, with the keyboard choice as a boolean under
        // param_show_soft_keyboard.
        Intent intent = new Intent(context, CommentInfoActivity.class);
        intent.putExtra("param_comment", bo);
        intent.putExtra("param_show_soft_keyboard", isShowSoftKeyBoard);
        context.startActivity(intent);
    }

    /**
     * 跳转到未读消息列表页
     *
     * @param context   上下文
     * @param isAllData true : 显示全部未读消息   false : 只显示一条未读消息
     */
    public static void toCommentUnReadListView(Context context, boolean isAllData) {
        // The context is then cast to Activity and started for a result with the fixed request
        // code 100. A non-Activity context throws ClassCastException, and the caller's
        // onActivityResult must test for 100. The boolean rides under param_comment_type.
        Intent intent = new Intent(context, MyCommentUnreadListActivity.class);
        intent.putExtra("param_comment_type", isAllData);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    /**
     * 跳转到附近宝吧列表页
     *
     * @param activity    上下文父activity
     * @param requestCode 请求码
     */
    public static void toNearBarView(Activity activity, int requestCode) {
        // No extras are sent. The chosen bar, if any, comes back to the activity's
        // onActivityResult under the caller's requestCode.
        Intent intent = new Intent(activity, NearBarActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到附近宝吧列表页
     *
     * @param fragment    上下文Fragment
     * @param requestCode 请求码
     */
    public static void toNearBarView(Fragment fragment, int requestCode) {
        // The fragment's host activity is used only to build the Intent. Starting through the
        // fragment routes the result to the fragment's own onActivityResult. The fragment must be
        // attached, because getActivity() returns null otherwise.
        Intent intent = new Intent(fragment.getActivity(), NearBarActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到已关注宝吧列表页
     *
     * @param context 上下文
     */
    public static void toFollowedBarView(Context context) {
        Intent intent = new Intent(context, FollowedBarActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到我的优惠券页面
     *
     * @param context     上下文
     * @param requestCode 请求码
     * @param bundle      参数包
     */
    public static void toMyCouponView(Context context, int requestCode, Bundle bundle) {
        // putExtras copies every entry of the caller's bundle into the intent, so the keys are
        // whatever the caller put there. The launch uses startActivity, so no result returns to
        // the caller.
        Intent intent = new Intent(context, MyCouponTabsActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 跳转到优惠券详情页面
     *
     * @param activity    上下文
     * @param requestCode 请求码
     * @param cBo         优惠券对象
     */
    public static void toDetailCouponView(Activity activity, int requestCode, CouponBo cBo) {
        // Started for a result from the given activity with the caller's requestCode, with the
        // coupon under param_coupon.
        Intent intent = new Intent(activity, MyDetailCouponActivity.class);
        intent.putExtra("param_coupon", cBo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到系统设置页面
     *
     * @param context 上下文
     */
    public static void toSettingView(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到用户信息页面
     *
     * @param context 上下文
     */
    public static void toUserInfoView(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到忘记密码界面
     *
     * @param context 上下文
     */
    public static void toForgetPassword(Context context) {
        Intent intent = new Intent(context, FindPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到扫描
     *
     * @param activity    上下文父Activity
     * @param requestCode 请求码
     * @param type        参数类型
     */
    public static void toScanView(Activity activity, int requestCode, int type) {
        // The scan type int goes under param_type. CaptureActivity's result returns to this
        // activity's onActivityResult with requestCode.
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("param_type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到扫描
     *
     * @param fragment    上下文父Fragment
     * @param requestCode 请求码
     * @param type        参数类型
     */
    public static void toScanView(Fragment fragment, int requestCode, int type) {
        // A null fragment makes the call do nothing: no error, no launch and no result. Otherwise
        // the scanner result is routed to the fragment, which must be attached for getActivity()
        // to be non-null.
        if (null != fragment) {
            Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
            intent.putExtra("param_type", type);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 跳转到使用扫描结果界面（空实现）
     *
     * @param activity    上下文父Activity
     * @param isFirst     是否第一次点击扫描
     * @param requestCode 请求码
     * @param type        参数类型
     */
    public static void toScanInfoView(Activity activity, boolean isFirst, int requestCode, int type) {

    }

    /**
     * 跳转到关注宝吧详情
     *
     * @param context     上下文
     * @param bo          宝吧信息对象
     * @param from        参数类型。0：主页关注宝吧  1：用户关注宝吧
     * @param requestCode 请求码
     */
    public static void toFollowBarInfoView(Activity context, Entity bo, int from, int requestCode) {
        // Accepts any Entity, not only a bar, under param_bar. The from value is forwarded as an
        // int under param_type, and the result comes back with requestCode.
        Intent intent = new Intent(context, FollowBarInfoActivity.class);
        intent.putExtra("param_bar", bo);
        intent.putExtra("param_type", from);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到关注宝吧详情
     *
     * @param fragment    上下文
     * @param bo          宝吧信息对象
     * @param from        参数类型。0：主页关注宝吧  1：用户关注宝吧
     * @param requestCode 请求码
     */
    public static void toFollowBarInfoView(Fragment fragment, Entity bo, int from, int requestCode) {
        // Fragment form of the same launch. The fragment must be attached, and the result is
        // delivered to the fragment with requestCode.
        Intent intent = new Intent(fragment.getActivity(), FollowBarInfoActivity.class);
        intent.putExtra("param_bar", bo);
        intent.putExtra("param_type", from);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到意见建议界面
     *
     * @param context 上下文
     */
    public static void toFeedbackView(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到关于我们界面
     *
     * @param context 上下文
     */
    public static void toAboutUsView(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到登录界面
     *
     * @param activity         上下文父Activity
     * @param requestCode      请求码
     * @param isFromGuidePage  是否从引导页进入
     */
    public static void toLoginView(Activity activity, int requestCode,boolean isFromGuidePage) {
        // The flag is both sent to the login screen and used here. Only when it is true is the
        // default transition replaced by the slide animations. The override follows
        // startActivityForResult directly, which is when Android applies a pending transition.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("param_is_from_guide_page", isFromGuidePage);
        activity.startActivityForResult(intent, requestCode);
        if(isFromGuidePage){
            activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_out_to_top);
        }
    }

    /**
     * 跳转到注册界面
     *
     * @param activity         上下文父Activity
     * @param requestCode      请求码
     * @param isFromGuidePage  是否从引导页进入
     */
    public static void toRegisterView(Activity activity, int requestCode,boolean isFromGuidePage) {
        // Follows the same pattern as toLoginView for the register screen. The flag goes under
        // param_is_from_guide_page and selects the slide transition only when true.
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("param_is_from_guide_page", isFromGuidePage);
        activity.startActivityForResult(intent, requestCode);
        if(isFromGuidePage){
            activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_out_to_top);
        }
    }


    /**
     * 跳转到抽奖列表界面
     *
     * @param context 上下文
     */
    public static void toPrizeListView(Context context) {
        Intent intent = new Intent(context, UserPrizeActivity.class);
        context.startActivity(intent);
    }
    /**
     * 跳转到抽奖列表界面New
     *
     * @param context 上下文
     */
    public static void toPrizeNewListView(Context context) {
        Intent intent = new Intent(context, UserPrizeNewActivity.class);
        context.startActivity(intent);
    }
    /**
     * 跳转到评论界面
     *
     * @param context 上下文
     * @param type    评论类型
     * @param topicId type不为0时传递的id
     * @param bo      type为0时传递的宝吧信息
     */
    public static void toCommentView(Context context, int type, int topicId, BarBo bo) {
        // Exactly one payload extra is set besides the type. Type 0 sends the BarBo under
        // param_bar and ignores topicId. Any other type sends topicId under param_id and ignores
        // bo. For example, type 2 with topicId 15 gives param_type 2 and param_id 15, with no
        // param_bar.
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("param_type", type);
        if (type == 0) {
            intent.putExtra("param_bar", bo);
        } else {
            intent.putExtra("param_id", topicId);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转到吧一吧（热门话题、热门网吧）
     *
     * @param context       上下文
     * @param bo            宝吧信息Bo
     * @param selectedIndex 1：打开热门网吧，其他：热门话题
     */
    public static void toForumActivity(Context context, BarBo bo, int selectedIndex) {
        // The selected index is an int under param_id. Other launchers use that key for topic ids,
        // order ids and page indexes.
        Intent intent = new Intent(context, ForumHomeActivity.class);
        intent.putExtra("param_bar", bo);
        intent.putExtra("param_id", selectedIndex);
        context.startActivity(intent);
    }

    /**
     * 跳转到玩吧主页
     *
     * @param context 上下文
     * @param bo      宝吧信息Bo
     * @param topicId 论坛帖子id
     */
    public static void toForumBarHome(Context context, BarBo bo, int topicId) {
        // The context is then cast to Activity and started with the fixed request code 100, the
        // same code the forum-post and unread-comment launchers use. A caller getting results from
        // several of them sees the same code, and a non-Activity context throws
        // ClassCastException.
        Intent intent = new Intent(context, ForumBarHomeActivity.class);
        intent.putExtra("param_bar", bo);
        intent.putExtra("param_id", topicId);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    /**
     * 跳转到帖子详情界面
     *
     * @param context          上下文
     * @param topicId          帖子id
     * @param forumPostBo 论坛信息Bo
     */
    public static void toForumPostDetailActivity(Context context, int topicId, ForumPostBo forumPostBo) {
        // Uses the same fixed code 100 and Activity cast as toForumBarHome. The topic id is an int
        // under param_id, next to the post object under param_forum_post_bo.
        Intent intent = new Intent(context, ForumPostDetailActivity.class);
        intent.putExtra("param_id", topicId);
        intent.putExtra("param_forum_post_bo", forumPostBo);
        ((Activity) context).startActivityForResult(intent, 100);

    }

    /**
     * 跳转到帖子详情界面
     *
     * @param fragment         上下文
     * @param topicId          帖子id
     * @param forumPostBo 论坛信息Bo
     */
    public static void toForumPostDetailActivity(Fragment fragment, int topicId, ForumPostBo forumPostBo) {
        // The Fragment overload also uses code 100, but the result goes to the fragment rather
        // than its host activity.
        Intent intent = new Intent(fragment.getActivity(), ForumPostDetailActivity.class);
        intent.putExtra("param_id", topicId);
        intent.putExtra("param_forum_post_bo", forumPostBo);
        fragment.startActivityForResult(intent, 100);
    }

    /**
     * 跳转到玩签到历史页面
     *
     * @param context 上下文
     * @param bo      宝吧信息Bo
     */
    public static void toSignHistoryView(Context context, BarBo bo) {
        Intent intent = new Intent(context, SignBarHistoryActivity.class);
        intent.putExtra("param_bar", bo);
        context.startActivity(intent);
    }

    /**
     * 跳转到宝吧相册
     *
     * @param context 上下文
     * @param barId   宝吧id
     */
    public static void toBarAlbumView(Context context, long barId) {
        // param_bar is again a long bar id here, not a BarBo.
        Intent intent = new Intent(context, BarAlbumActivity.class);
        intent.putExtra("param_bar", barId);
        context.startActivity(intent);
    }


    /**
     * 跳转到个人相册
     *
     * @param context   上下文
     * @param userId    用户id
     * @param showIndex 开始查看哪一个相片的索引
     * @param type      相册类型
     */
    public static void toUserAlbumView(Context context, long userId, int showIndex, int type) {
        // param_user carries a long user id here, while other launchers put a UserBo or an id-card
        // String under the same key. showIndex is the starting photo position.
        Intent intent = new Intent(context, UserAlbumActivity.class);
        intent.putExtra("param_user", userId);
        intent.putExtra("param_photo_index", showIndex);
        intent.putExtra("param_type", type);
        context.startActivity(intent);
    }

    /**
     * 跳转到吧务相册
     *
     * @param context   上下文
     * @param photoUrls 相片地址
     * @param showIndex 开始查看哪一个相片的索引
     */
    public static void toBarStaffAlbumView(Context context, String[] photoUrls, int showIndex) {
        // The String array uses the String[] overload of putExtra. showIndex is forwarded
        // unchecked, so it should lie within the array bounds.
        Intent intent = new Intent(context, BarStaffAlbumActivity.class);
        intent.putExtra("param_photo_urls", photoUrls);
        intent.putExtra("param_photo_index", showIndex);
        context.startActivity(intent);
    }

    /**
     * 跳转到个人中心
     * @param context    上下文
     * @param user       用户对象
     */
    public static void toUserCenterPagerView(Context context, UserBo user) {
        Intent intent = new Intent(context, UserCenterPagerActivity.class);
        intent.putExtra("param_user", user);
        context.startActivity(intent);
    }

    /**
     * 跳转到消息列表
     *
     * @param context    上下文
     */
    public static void toMessageListView(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到消息详情
     *
     * @param context    上下文
     * @param barId      宝吧id
     */
    public static void toMessageInfoView(Context context, long barId) {
        // The bar id is a long under param_bar.
        Intent intent = new Intent(context, MessageInfoNewActivity.class);
        intent.putExtra("param_bar", barId);
        context.startActivity(intent);
    }

    /**
     * 跳转到英雄联盟排行榜
     *
     * @param context 上下文
     * @param barId   宝吧id
     */
    public static void toLolRankListView(Context context, long barId) {
        // The bar id is a long under param_bar, as in the other id-only bar launchers.
        Intent intent = new Intent(context, RankListActivity.class);
        intent.putExtra("param_bar", barId);
        context.startActivity(intent);
    }

    /**
     * 跳转到英雄联盟用户中心
     *
     * @param context 上下文
     * @param barId   宝吧id
     * @param userId  用户id
     */
    public static void toLolUserCenterView(Context context, long barId, long userId) {
        // Both ids are longs. The user id goes under param_user and the bar id under param_bar,
        // the same keys toUserAlbumView and toLolRankListView use.
        Intent intent = new Intent(context, RankUserCenterActivity.class);
        intent.putExtra("param_user", userId);
        intent.putExtra("param_bar", barId);
        context.startActivity(intent);
    }

    /**
     * 跳转到图片选择界面
     *
     * @param context    上下文
     * @param selectImgs 已选图片
     */
    public static void toCommentPickPhoto(Activity context, int requestCode, ArrayList<String> selectImgs) {
        // The selected paths go through the Serializable overload because ArrayList is
        // Serializable. The picker's result returns to the activity with requestCode.
        Intent intent = new Intent(context, CommentPickPhotoActivity.class);
        intent.putExtra("param_photo", selectImgs);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到图片选择界面
     *
     * @param context    上下文
     * @param selectImgs 已选图片
     * @param photoNum   最多选择的图片数量
     */
    public static void toCommentPickPhoto(Activity context, int requestCode, ArrayList<String> selectImgs, int photoNum) {
        // Adds the selection limit as an int under param_photo_number. The other overload leaves
        // that extra absent.
        Intent intent = new Intent(context, CommentPickPhotoActivity.class);
        intent.putExtra("param_photo", selectImgs);
        intent.putExtra("param_photo_number", photoNum);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到开电脑页面
     *
     * @param context   上下文
     * @param qrBo      二维码信息对象
     */
    public static void toSgView(Context context,BindingQRBo qrBo) {
        // Uses the OpenComputerActivity imported from the bar package. This is a different class
        // from the one in the openComputer package that toOpenComputer names in full.
        Intent intent = new Intent(context, OpenComputerActivity.class);
        intent.putExtra("param_qrcode", qrBo);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到预定座位信息页面
     *
     * @param context     上下文
     * @param infoBo      预定座位信息对象
     * @param orderId     宝吧id或者预定信息id
     * @param type        等待类型
     * @param isNotify    是否来自通知
     * @param isBookSucess 是否预定成功
     */
    public static void toBookSeatInfoView(Context context, BookSeatInfoBo infoBo, String orderId, int type,Boolean isNotify,Boolean isBookSucess) {
        // The boxed Boolean parameters bind to the Serializable overload of putExtra, which
        // applies without unboxing. A null argument is stored as a null extra instead of throwing.
        // The order id is a String under param_id and the wait type an int under
        // param_bookseat_wait_type.
        Intent intent = new Intent(context, BookSeatInfoActivity.class);
        intent.putExtra("param_bookseat_sucess",isBookSucess);
        intent.putExtra("param_bookseat_notify",isNotify);
        intent.putExtra("param_entity",infoBo);
        intent.putExtra("param_id", orderId);
        intent.putExtra("param_bookseat_wait_type", type);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到预定几个人填写基本信息页面
     *
     * @param context  上下文
     * @param barBo    宝吧对象
     */
    public static void toBookSeatAddView(Context context, BarBo barBo, boolean isShowWomenSeats) {
        // The women-seat flag goes under param_show_girl, not the param_show_women_seat key used
        // by the select-seat screen. It is passed on exactly as the caller gives it.
        Intent intent = new Intent(context, BookSeatAddActivity.class);
        intent.putExtra("param_bar", barBo);
        intent.putExtra("param_show_girl", isShowWomenSeats);

        context.startActivity(intent);
    }

    /**
     * Adds whether the user already holds a seat order, and its description, under
     * param_is_have_seat_order and param_bookseat_order_desc. The matching toBookSeatSelectView
     * overload uses the same keys.
     */
    public static void toBookSeatAddView(Context context, BarBo barBo, boolean isShowWomenSeats,boolean isHaveSeatOrder,String orderDesc) {
        Intent intent = new Intent(context, BookSeatAddActivity.class);
        intent.putExtra("param_bar", barBo);
        intent.putExtra("param_show_girl", isShowWomenSeats);
        intent.putExtra("param_is_have_seat_order", isHaveSeatOrder);
        intent.putExtra("param_bookseat_order_desc", orderDesc);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到预定座位页面
     *
     * @param context  上下文
     * @param barBo    宝吧对象
     */
    public static void toBookSeatSelectView(Context context, BarBo barBo, boolean showWomenSeat) {
        // The BarBo is attached first. The women-seat extra is decided below from the current
        // user's id card.
        Intent intent = new Intent(context, BookSeatSelectActivity.class);
        intent.putExtra("param_bar", barBo);

        // Reads the current user from the application singleton. When showWomenSeat is true,
        // userBo is dereferenced, so a current user must exist at that point.
        UserBo userBo = (UserBo)BabaApplication.getInstance().getCurrentUser();

        //判断是否要显示女士座位
        if(showWomenSeat){
            if(StringUtils.isNotBlank(userBo.idcard)){
                // substring(length - 2, length - 1) takes exactly the second-to-last character.
                // For an id card ending in "47" this is "4", which parses to 4; that is even, so
                // true is sent. An ending of "35" gives 3, which is odd, so false. The string
                // needs at least two characters and a digit there, or substring or Integer.valueOf
                // throws.
                int sexNumber = Integer.valueOf(userBo.idcard.substring(userBo.idcard.length() - 2, userBo.idcard.length() - 1));
                if(sexNumber%2 == 0){
                    intent.putExtra("param_show_women_seat", true);
                }else{
                    intent.putExtra("param_show_women_seat", false);
                }
            }else{
                // A blank or null id card sends false without attempting any parse.
                intent.putExtra("param_show_women_seat", false);
            }
        }
        context.startActivity(intent);
    }

    /**
     * Uses the same women-seat derivation as the three-argument overload, plus the seat-order flag
     * and description under the keys toBookSeatAddView uses.
     */
    public static void toBookSeatSelectView(Context context, BarBo barBo, boolean showWomenSeat,boolean isHaveSeatOrder,String orderDesc) {
        Intent intent = new Intent(context, BookSeatSelectActivity.class);
        intent.putExtra("param_bar", barBo);
        intent.putExtra("param_is_have_seat_order", isHaveSeatOrder);
        intent.putExtra("param_bookseat_order_desc", orderDesc);

        // Reads the current user again. The dereference below only happens when showWomenSeat is
        // true.
        UserBo userBo = (UserBo)BabaApplication.getInstance().getCurrentUser();

        //判断是否要显示女士座位
        if(showWomenSeat){
            if(StringUtils.isNotBlank(userBo.idcard)){
                // Applies the same second-to-last-digit parity rule. An ending of "82" gives 8,
                // even, so true; an ending of "91" gives 9, odd, so false.
                int sexNumber = Integer.valueOf(userBo.idcard.substring(userBo.idcard.length() - 2, userBo.idcard.length() - 1));
                if(sexNumber%2 == 0){
                    intent.putExtra("param_show_women_seat", true);
                }else{
                    intent.putExtra("param_show_women_seat", false);
                }
            }else{
                intent.putExtra("param_show_women_seat", false);
            }
        }
        context.startActivity(intent);
    }
    /**
     * 跳转到预定信息选择页面
     *
     * @param context  上下文
     * @param snbid    宝吧id
     */
    public static void toBookSeatSelectInfoView(Context context, String snbid,String orderId,boolean isNotify,int type) {
        // Here param_bar holds the snbid String and param_id the order id String. isNotify is a
        // primitive boolean here, so it goes through the boolean overload, unlike the boxed flags
        // in toBookSeatInfoView.
        Intent intent = new Intent(context, BookSeatSelectInfoActivity.class);
        intent.putExtra("param_bar",snbid);
        intent.putExtra("param_id",orderId);
        intent.putExtra("param_bookseat_notify",isNotify);
        intent.putExtra("param_bookseat_wait_type", type);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到预定信息列表页面
     *
     * @param context 上下文
     */
    public static void  toBookSeatListView(Context context) {
        Intent intent = new Intent(context, BookSeatListActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到预定说明页面
     *
     * @param context 上下文
     */
    public static void toBookSeatHintView(Context context) {
        Intent intent = new Intent(context, BookSeatHintActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到预定信息填写页面
     *
     * @param activity        上下文
     * @param barbo           宝吧
     * @param areaRateInfoBo  区域信息
     * @param areaRateBo      价格信息
     * @param seatNum         座位数
     */
    public static void toBookSeatNameInfoView(Activity activity, BarBo barbo, AreaRateInfoBo areaRateInfoBo, AreaRateBo areaRateBo, int seatNum,String seatName,boolean nearSeat,long arriveTime,boolean isShowWomenSeats, int requestCode) {
        // Each value uses a book-seat key. The bar goes under param_bookseat_bar_bo rather than
        // param_bar, and the arrive time is a long. The women flag shares param_show_girl with
        // toBookSeatAddView. The filled-in result comes back with requestCode.
        Intent intent = new Intent(activity, BookSeatNameInfoActivity.class);
        intent.putExtra("param_bookseat_bar_bo", barbo);
        intent.putExtra("param_bookseat_area_rate_info_bo", areaRateInfoBo);
        intent.putExtra("param_bookseat_area_rate_bo", areaRateBo);
        intent.putExtra("param_book_seat_num", seatNum);
        intent.putExtra("param_book_seat_name", seatName);
        intent.putExtra("param_book_seat_near_seat", nearSeat);
        intent.putExtra("param_bookseat_arrive_time", arriveTime);
        intent.putExtra("param_show_girl", isShowWomenSeats);
        
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转的支付结果列表
     *
     * @param context 上下文
     */
    public static void toPayResultListView(Context context) {
        Intent intent = new Intent(context, PayResultListActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到充值页面
     *
     * @param activity     上下文
     * @param idCard       用户卡号
     * @param barBo        宝吧
     * @param requestCode  请求码
     */
    public static void toRechargeView(Activity activity, String idCard, BarBo barBo, int requestCode) {
        // Starts for a result, with the id card String under param_user and the BarBo under
        // param_bar, and no amount or pay type.
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("param_user", idCard);
        intent.putExtra("param_bar", barBo);
        
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Adds the amount as a String under param_pay_money and the pay type String under
     * param_pay_type. Neither is parsed or checked here.
     */
    public static void toRechargeView(Activity activity, String idCard, BarBo barBo,String payMoney, String pay_type, int requestCode) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("param_user", idCard);
        intent.putExtra("param_bar", barBo);
        intent.putExtra("param_pay_money",payMoney);
        intent.putExtra("param_pay_type",pay_type);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Fragment form of the amount overload. The result is routed to the fragment, which must be
     * attached for getActivity().
     */
    public static void toRechargeView(Fragment fragment, String idCard, BarBo barBo,String payMoney, String pay_type, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), RechargeActivity.class);
        intent.putExtra("param_user", idCard);
        intent.putExtra("param_bar", barBo);
        intent.putExtra("param_pay_money",payMoney);
        intent.putExtra("param_pay_type",pay_type);
        fragment.startActivityForResult(intent, requestCode);
    }
    public static void toOnlineView(Activity activity, BarBo barBo, int requestCode) {
        // Passes the BarBo and starts for a result with the caller's requestCode.
        Intent intent = new Intent(activity, OnlineStatusActivity.class);
        intent.putExtra("param_bar", barBo);
        activity.startActivityForResult(intent, requestCode);
    }
    public static void toOnlineView(Fragment fragment, BarBo barBo, int requestCode) {
        // Fragment form. The online-status result goes to the fragment's onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), OnlineStatusActivity.class);
        intent.putExtra("param_bar", barBo);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到充值页面
     *
     * @param activity     上下文
     * @param idCard       用户卡号
     * @param barBo        宝吧
     * @param requestCode  请求码
     */
    public static void toRechargeFromSearchView(Activity activity, String idCard, BarBo barBo, int requestCode) {
        // Unlike toRechargeView, this puts the bar under param_get_bar_bo and uses startActivity.
        // RechargeActivity therefore sees no param_bar, and the caller gets no result.
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("param_user", idCard);
        intent.putExtra("param_get_bar_bo", barBo);
        activity.startActivity(intent);
    }

    /**
     * 跳转到搜索充值宝吧结果页面
     *
     * @param activity     上下文
     * @param idCard       用户卡号
     * @param requestCode  请求码
     */
    public static void toSearchRechargeBarView(Activity activity, String idCard, int requestCode) {
        // The id card String goes under param_user, and the chosen result returns with
        // requestCode.
        Intent intent = new Intent(activity, SearchRechargeBarResultActivity.class);
        intent.putExtra("param_user", idCard);
        activity.startActivityForResult(intent, requestCode);
    }
    
    
    /**
     * 跳转到充值成功页面
     *
     * @param activity     上下文
     * @param infoBo       支付信息
     * @param barId        宝吧id
     * @param status       充值状态
     * @param requestCode  请求码
     */
    public static void toRechargeResultView(Activity activity, PayInfoBo infoBo, long barId,int status, int requestCode) {
        // The status int goes under param_type and the bar id as a long under param_bar, next to
        // the PayInfoBo under param_entity.
        Intent intent = new Intent(activity, RechargeSuccessActivity.class);
        intent.putExtra("param_entity", infoBo);
        intent.putExtra("param_type", status);
        intent.putExtra("param_bar", barId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到充值成功页面NEW
     *
     * @param activity     上下文
     * @param randomPrize  随机奖励
     * @param infoBo       支付信息
     * @param barId        宝吧id
     * @param snbid        宝吧snbid
     * @param status       充值状态
     * @param requestCode  请求码
     */
    public static void toNewRechargeResultView(Activity activity,double randomPrize, PayOrderInfoBo infoBo, long barId,String snbid,int status, int requestCode) {
        // Like toRechargeResultView, but it carries a PayOrderInfoBo, adds the snbid String, and
        // puts the random prize as a double under param_random_prize, read with a double getter.
        // It targets RechargeSuccessNewActivity.
        Intent intent = new Intent(activity, RechargeSuccessNewActivity.class);
        intent.putExtra("param_entity", infoBo);
        intent.putExtra("param_type", status);
        intent.putExtra("param_bar", barId);
        intent.putExtra("param_snbid", snbid);
        intent.putExtra("param_random_prize", randomPrize);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到充值卡内页面
     *
     * @param context   上下文
     * @param resultBo  支付结果对象
     */
    public static void toRechargeInfoView(Context context, PayResultBo resultBo) {
        // Passes the whole PayResultBo under param_entity.
        Intent intent = new Intent(context, RechargeInfoActivity.class);
        intent.putExtra("param_entity", resultBo);
        context.startActivity(intent);
    }
    
    
    public static void toRechargeDetailView(Context context, BarBo barBo, PayResultBo resultBo) {
        // Both the BarBo and the PayResultBo are passed whole, under param_bar and param_entity.
        Intent intent = new Intent(context, RechargeDetailActivity.class);
        intent.putExtra("param_bar", barBo);
        intent.putExtra("param_entity", resultBo);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到搜索界面
     *
     * @param context 上下文
     */
    public static void toSearchBarView(Activity context) {
        Intent intent = new Intent(context, SearchBarActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到搜索结果页面
     *
     * @param context           上下文
     * @param searchKey         搜索关键字
     * @param app_longitude    经度
     * @param app_latitude     纬度
     */
    public static void toSearchResultBarView(Context context,String searchKey,long app_longitude,long app_latitude) {
        // The search key goes under param_entity, not a search-specific key. The coordinate
        // parameters are long, so they arrive here as whole numbers and are stored as long extras.
        Intent intent = new Intent(context, SearchBarResultActivity.class);
        intent.putExtra("param_entity",searchKey);
        intent.putExtra("param_app_longitude",app_longitude);
        intent.putExtra("param_app_latitude",app_latitude);
        context.startActivity(intent);
    }


    /**
     * 跳转到宝吧优惠券列表界面
     *
     * @param context 上下文
     * @param snbid   宝吧snbid
     */
    public static void  toBarCouponView(Context context,String snbid) {
        // param_bar is a snbid String here.
        Intent intent = new Intent(context, BarCouponActivity.class);
        intent.putExtra("param_bar", snbid);
        context.startActivity(intent);
    }
    
    /**
     * 跳转到开电脑界面
     *
     * @param context  上下文
     * @param computerBo  参数信息
     * @param requestCode 请求码
     */
    public static void toOpenComputer(Activity context,QrCodeComputerBo computerBo, int requestCode) {
        // Names the openComputer package's OpenComputerActivity in full because the simple name is
        // already taken by the import from the bar package.
        Intent intent = new Intent(context, com.ralretor.app.baba.ui.openComputer.OpenComputerActivity.class);
        intent.putExtra("param_entity",computerBo);
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * 跳转到开电脑界面
     *
     * @param fragment  上下文
     * @param computerBo  参数信息
     * @param requestCode 请求码
     */
    public static void toOpenComputer(Fragment fragment, QrCodeComputerBo computerBo, int requestCode) {
        // Fragment form. The result goes to the fragment under requestCode, and the fragment must
        // be attached.
        Intent intent = new Intent(fragment.getActivity(), com.ralretor.app.baba.ui.openComputer.OpenComputerActivity.class);
        intent.putExtra("param_entity",computerBo);
        fragment.startActivityForResult(intent,requestCode);
    }

    /**
     * 跳转到优惠券开新界面
     *
     * @param context 上下文
     * @param barBo   宝吧信息
     */
    public static void toCouponOldnew(Context context,BarBo barBo) {
        Intent intent = new Intent(context, CouponOldnewActivity.class);
        intent.putExtra("param_bar",barBo);
        context.startActivity(intent);
    }
    

    /**
     * Opens the main screen with a newly built MessageFromPayBo under param_message, a key
     * toMainView(Context, boolean, MessageBaseBo) also uses. No field of the message is set here.
     */
    public static void toOrderListFromMainNew(Context context) {
        MessageFromPayBo message = new MessageFromPayBo();
        Intent intent = new Intent(context, NewMainActivity.class);
        intent.putExtra("param_message", message);
        context.startActivity(intent);
    }


    /**
     * 跳转到绑定申请中页面
     *
     * @param context         上下文
     * @param applyBindType   申请绑定类型
     */
    public static void toApplyBindActivity(Context context, UnbindBus.ApplyBindType applyBindType) {
        // The binding type is attached through whichever putExtra overload its type allows.
        Intent intent = new Intent(context, ApplyBindActivity.class);
        intent.putExtra("param_apply_bind_type", applyBindType);
        context.startActivity(intent);
    }

    /**
     * 跳转到绑定申请完成页面
     *
     * @param context         上下文
     * @param result          解绑结果信息
     * @param applyBindType   申请绑定类型
     */
    public static void toApplyCompleteActivity(Context context, UnBindResultBo result, UnbindBus.ApplyBindType applyBindType) {
        // Sends the unbind result under param_unbind_result together with the same binding-type
        // key as toApplyBindActivity.
        Intent intent = new Intent(context, ApplyCompleteActivity.class);
        intent.putExtra("param_unbind_result", result);
        intent.putExtra("param_apply_bind_type", applyBindType);
        context.startActivity(intent);
    }

    /**
     * 跳转到手机验证页
     *
     * @param context         上下文
     * @param applyBindType   申请绑定类型
     */
    public static void toPhoneVerifyActivity(Context context, UserBo userBo, UnbindBus.ApplyBindType applyBindType) {
        // The UserBo goes under param_user next to the binding type.
        Intent intent = new Intent(context, PhoneVerifyActivity.class);
        intent.putExtra("param_user", userBo);
        intent.putExtra("param_apply_bind_type", applyBindType);
        context.startActivity(intent);
    }

    /**
     * 跳转到摇红包结果页面
     * @param sharkRedResultBo
     */
    public static void toSharkResultActivity(Context context, SharkRedResultBo sharkRedResultBo) {
        // Hands the whole result object to the result screen.
        Intent intent = new Intent(context, SharkPrizeResultActivity.class);
        intent.putExtra("param_shark_prize_result", sharkRedResultBo);
        context.startActivity(intent);
    }

    /**
     * 跳转到摇红包结果页面
     * @param packetId
     * @param snbid
     */
    public static void toSharkResultActivityFromList(Context context, String packetId, String snbid) {
        // Second entry to the same screen. It sends only the packet id and snbid Strings under
        // their own keys, so the screen receives either this pair or the whole object, depending
        // on the entry point.
        Intent intent = new Intent(context, SharkPrizeResultActivity.class);
        intent.putExtra("param_shark_prize_packetid", packetId);
        intent.putExtra("param_shark_prize_snbid", snbid);
        context.startActivity(intent);
    }

    /**
     * 扫描二维码激活页面
     * @param activity
     * @param scanDataBo
     */
    public static void toScanCodeViewCD(Activity activity, ScanDataBo scanDataBo) {
        // The scan data goes under param_is_from_scan_code, the key shared by every scan-code
        // activation launcher here.
        Intent intent = new Intent(activity, ScanCodeBaseCDActivity.class);
        intent.putExtra("param_is_from_scan_code", scanDataBo);
        activity.startActivity(intent);

    }

    /**
     * 扫描二维码激活页面
     * @param activity
     * @param scanDataBo
     */
    public static void toScanCodeView(Activity activity, ScanDataBo scanDataBo) {
        // Same key as the CD variant, but targets ScanCodeBaseActivity.
        Intent intent = new Intent(activity, ScanCodeBaseActivity.class);
        intent.putExtra("param_is_from_scan_code", scanDataBo);
        activity.startActivity(intent);

    }

    /**
     * 扫描二维码激活页面
     * @param activity
     * @param scanDataBo
     * @param viewId
     */
    public static void toScanCodeView(Activity activity, ScanDataBo scanDataBo, int viewId) {
        // Adds the view id as an int under param_id; the two-argument overload leaves it absent.
        Intent intent = new Intent(activity, ScanCodeBaseActivity.class);
        intent.putExtra("param_is_from_scan_code", scanDataBo);
        intent.putExtra("param_id", viewId);
        activity.startActivity(intent);

    }


    /**
     * 跳转到身份验证页面
     * @param activity
     * @param scanDataBo
     */
    public static void toActivityIdcardView(Activity activity, ScanDataBo scanDataBo) {
        // Passes the scan data under param_is_from_scan_code to the activation screen.
        Intent intent = new Intent(activity, ScanCodeActivationActivity.class);
        intent.putExtra("param_is_from_scan_code", scanDataBo);
        activity.startActivity(intent);
    }

    /**
     * 开通上网
     * @param activity
     * @param scanDataBo
     */
    public static void toActivityOnlineView(Activity activity, ScanDataBo scanDataBo) {
        // Same scan-data key, targeting the online screen.
        Intent intent = new Intent(activity, ScanCodeOnlineActivity.class);
        intent.putExtra("param_is_from_scan_code", scanDataBo);
        activity.startActivity(intent);
    }

    /**
     * 开通上网
     * @param activity
     * @param scanDataBo
     */
    public static void toActivityOnlineViewCD(Activity activity, ScanDataBo scanDataBo) {
        // CD form of toActivityOnlineView, with the same key.
        Intent intent = new Intent(activity, ScanCodeOnlineCDActivity.class);
        intent.putExtra("param_is_from_scan_code", scanDataBo);
        activity.startActivity(intent);
    }

    /**
     * 跳转到扫码绑定手机页面
     * @param activity      上下文
     * @param scanDataBo    二维码内容
     * @param type          页面类型
     * @param isShowTips    是否显示绑定手机tips
     */
    public static void toScanBindPhoneView(Activity activity, ScanDataBo scanDataBo, int type, boolean isShowTips) {
        Intent intent = new Intent(activity, ScanCodeBindPhoneActivity.class);
        // putExtra returns the Intent, so the extras chain. The phone and id extras get fixed
        // values instead of being left absent, with param_id written as int 0. The tips flag is
        // set only by this overload.
        intent.putExtra("param_scan_data", scanDataBo)
                .putExtra("param_phone_number", "")
                .putExtra("param_type", type)
                .putExtra("param_id", 0)
                .putExtra("param_is_show_tips", isShowTips);
        activity.startActivity(intent);
    }

    /**
     * 跳转到扫码绑定手机页面
     * @param activity      上下文
     * @param scanDataBo    二维码内容
     * @param phone         手机号码
     * @param type          页面类型
     */
    public static void toScanBindPhoneView(Activity activity, ScanDataBo scanDataBo, String phone, int type) {
        // Delegates with from set to 0, so param_id becomes 0 and no tips flag is sent.
        toScanBindPhoneView(activity, scanDataBo, phone, type, 0);
    }


    /**
     * 跳转到扫码绑定手机页面
     * @param activity      上下文
     * @param scanDataBo    二维码内容
     * @param phone         手机号码
     * @param msg
     * @param type
     */
    public static void toScanBindPhoneView(Activity activity, ScanDataBo scanDataBo, String phone, String msg, int type) {
        // This overload sets param_message and leaves param_id unset, unlike the other bind-phone
        // overloads.
        Intent intent = new Intent(activity, ScanCodeBindPhoneActivity.class);
        intent.putExtra("param_scan_data", scanDataBo)
                .putExtra("param_phone_number", phone)
                .putExtra("param_message", msg)
                .putExtra("param_type", type);
        activity.startActivity(intent);
    }

    /**
     * 跳转到扫码绑定手机页面
     * @param activity      上下文
     * @param scanDataBo    二维码内容
     * @param phone         手机号码
     * @param type          页面类型
     * @param from          来源id
     */
    public static void toScanBindPhoneView(Activity activity, ScanDataBo scanDataBo, String phone, int type, int from) {
        // The source id from goes as an int under param_id.
        Intent intent = new Intent(activity, ScanCodeBindPhoneActivity.class);
        intent.putExtra("param_scan_data", scanDataBo)
                .putExtra("param_phone_number", phone)
                .putExtra("param_type", type)
                .putExtra("param_id", from);
        activity.startActivity(intent);
    }

    /**
     * 跳转到无验证码绑定手机页面
     *
     * @param activity      上下文
     * @param scanDataBo    二维码内容
     */
    public static void toScanBindPhoneNoCheckCodeView(Activity activity, ScanDataBo scanDataBo) {
        // Passes the scan data under param_scan_data, the key the bind-phone launchers use.
        Intent intent = new Intent(activity, ScanBindPhoneNoCheckCodeActivity.class);
        intent.putExtra("param_scan_data", scanDataBo);
        activity.startActivity(intent);
    }

    /**
     * 跳转到拍照引导页面
     * @param activity
     * @param selfPictureType
     * @param scanDataBo
     * @param phone
     */
    public static void toSelfPictureView(Activity activity, int selfPictureType, ScanDataBo scanDataBo, String phone) {
        // Chains the picture type int, the scan data and the phone under their keys.
        Intent intent = new Intent(activity, SelfPictureFragmentActivity.class);
        intent.putExtra("param_self_picture_type", selfPictureType)
                .putExtra("param_scan_data", scanDataBo)
                .putExtra("param_phone_number", phone);
        activity.startActivity(intent);
    }

    /**
     * 跳转到扫码认证结果页
     * @param activity
     * @param resultType
     * @param content
     */
    public static void toAuthenticationResultView(Activity activity, int resultType, String content) {
        // Chains the result type int and the content String.
        Intent intent = new Intent(activity, AuthenticationResultActivity.class);
        intent.putExtra("param_authentication_result_type", resultType)
                .putExtra("param_authentication_content", content);
        activity.startActivity(intent);
    }

    public static void toAuthenticationVerifyingView(Activity activity, String title, String content) {
        // The title reuses the param_comment key and the content reuses param_activity_content,
        // keys that other screens use for other data.
        Intent intent = new Intent(activity, AuthenticationVerifyingActivity.class);
        intent.putExtra("param_comment", title);
        intent.putExtra("param_activity_content", content);
        activity.startActivity(intent);
    }

    public static void  toKingOfPost(Activity activity, int topicId) {
        // The topic id goes under param_topic_id rather than the param_id used by the other forum
        // launchers.
        Intent intent = new Intent(activity, ForumKingOfPostActivity.class);
        intent.putExtra("param_topic_id", topicId);
        activity.startActivity(intent);
    }

    public static void toMainPageBarCouponActivity(Activity activity, String snid, boolean isRegister){
        // The snbid goes under param_snbid and the registration flag under param_is_register.
        Intent intent = new Intent(activity, MainPageBarCouponActivity.class);
        intent.putExtra("param_snbid", snid);
        intent.putExtra("param_is_register", isRegister);
        activity.startActivity(intent);
    }

    public static void toSlotActivity(Activity activity, BarBo mCurrentBarBo){
        // The BarBo goes under param_bar_bo, not param_bar.
        Intent intent = new Intent(activity, SlotListActivity.class);
        intent.putExtra("param_bar_bo", mCurrentBarBo);
        activity.startActivity(intent);
    }

    public static void toSlotCommitOrderActivity(Activity activity, BarBo mCurrentBarBo, SlotBo slotBo){
        // Both the bar and the chosen slot are passed whole under param_bar_bo and param_slot_bo.
        Intent intent = new Intent(activity, SlotCommitOrderActivity.class);
        intent.putExtra("param_bar_bo", mCurrentBarBo);
        intent.putExtra("param_slot_bo", slotBo);
        activity.startActivity(intent);
    }

    public static void toSlotOrderDetailActivity(Activity activity, String orderId, boolean isFromPay){
        // The order id is a String under param_id, with a flag for whether the launch follows
        // payment.
        Intent intent = new Intent(activity, SlotOrderDetailActivity.class);
        intent.putExtra("param_id", orderId);
        intent.putExtra("param_is_from_pay", isFromPay);
        activity.startActivity(intent);
    }
    /**
     * 跳转到MainActivity
     *
     * @param context 上下文
     */
    public static void toMainView(Context context) {
        Intent intent = new Intent(context, NewMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到MainActivity
     *
     * @param context 上下文
     * @param index   页面索引
     */
    public static void toMainView(Context context,int index) {
        // The page index is an int under param_id.
        Intent intent = new Intent(context, NewMainActivity.class);
        intent.putExtra("param_id",index);
        context.startActivity(intent);
    }
    /**
     * 跳转到MainActivity
     *
     * @param context 上下文
     */
    public static void toMainView(Context context,boolean isFirstIn, MessageBaseBo message) {
        // The first-in flag and the message go under param_is_first_login_app and param_message.
        Intent intent = new Intent(context, NewMainActivity.class);
        intent.putExtra("param_is_first_login_app", isFirstIn);
        intent.putExtra("param_message", message);
        context.startActivity(intent);
    }


    /**
     * 跳转到服务中心
     *
     * @param fragment 上下文
     * @param bo       选中宝吧
     */
    public static void toService(Fragment fragment, BarBo bo) {
        // Starts through the fragment without a result. The fragment must be attached for
        // getActivity().
        Intent intent = new Intent(fragment.getActivity(), BarServiceActivity.class);
        intent.putExtra("param_bar_bo", bo);
        fragment.startActivity(intent);
    }

    /**
     * 跳转到充值卡列表
     * @param context 上下文
     */
    public static void toICardList(Context context,String currentIdCard) {
        Intent intent = new Intent(context, ICardListActivity.class);
        // The current id card String goes under param_user.
        intent.putExtra("param_user", currentIdCard);
        context.startActivity(intent);
    }

    /**
     * 跳转到我关注的玩吧界面
     *
     * @param context 上下文
     */
    public static void toFollowedWanbaView(Context context) {
        Intent intent = new Intent(context, FollowedForumActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到宝食订单界面
     *
     * @param context 上下文
     */
    public static void toSlotOrderView(Context context) {
        Intent intent = new Intent(context, BaoshiOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到充值订单界面
     *
     * @param context 上下文
     */
    public static void toRechargeOrderView(Context context, BarBo mBarBo) {
        // The BarBo goes under param_bar_bo.
        Intent intent = new Intent(context, RechargeOrderActivity.class);
        intent.putExtra("param_bar_bo", mBarBo);
        context.startActivity(intent);
    }


    /**
     * 跳转到包座订单界面
     *
     * @param context 上下文
     */
    public static void toReservationOrderView(Context context) {
        Intent intent = new Intent(context, BookSeatOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到排号订单界面
     *
     * @param context 上下文
     */
    public static void toQueuingOrderView(Context context) {
        Intent intent = new Intent(context, QueuingOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到我的帖子界面
     * @param context
     */
    public static void toMyForumView(Context context) {
        Intent intent = new Intent(context, MyForumActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到我的八一把界面
     * @param context
     */
    public static void toMyBaYiBaView(Context context) {
        Intent intent = new Intent(context, MyBaYiBaActivity.class);
        context.startActivity(intent);
    }

    public static void toLocalAndNaviActivity(Context context,BarBo barBo) {
        Intent intent = new Intent(context, LocAndNaviActivity.class);
        // RequestTargetLocation is always true. The bar is attached only when both it and its
        // address are non-null, so a bar without an address reaches the screen as if no bar were
        // given.
        intent.putExtra("RequestTargetLocation",true);
        if(null != barBo && null != barBo.address) {
            intent.putExtra("BaiduBarbo", barBo);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转到用户身份证页面
     * @param context
     */
    public static void toMyIdentityView(Context context) {
        Intent intent = new Intent(context, MyICardInfoActivity.class);
        context.startActivity(intent);
    }
    /**
     * 跳转到选择服务器界面
     * @param context
     */
    public static void toChooseServerView(Context context) {
        Intent intent = new Intent(context, TestChooseServerActivity.class);
        context.startActivity(intent);
    }

}
