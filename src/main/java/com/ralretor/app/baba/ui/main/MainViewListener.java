/*
 * Callbacks through which main-screen views hand user actions, such as scanning, following a bar,
 * retries and navigation, to their host; it also carries the BarCommentListener callbacks.
 */
package com.ralretor.app.baba.ui.main;

import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bo.HomeLabelBo;
import com.ralretor.app.baba.bo.IndexBarActivity;
import com.ralretor.app.baba.ui.bar.BarCommentListener;


public interface MainViewListener extends BarCommentListener {
    void toScanView();

    void obtainCoupon(CouponBo coupon);

    void onShowNearbarsView();

    /**
     * MainDefaultLayout calls this with both flags set to true when a bar is followed from its
     * info panel.
     */
    void onFollowBar(BarBo barBo, boolean isResetList, boolean isRequestActivity);

    void toBarAlbumView();

    void toWifiView();

    void toBookSeatView();

    void toBookSeatInfoView();

    void toServiceView();

    void toSendCommentView();


    void toRechargeView();

    void toCouponView();

    void toLocationView();

    void onCommentRetry();

    void signBar(String barId);

    void toLotteryView();

    void toSlotView();

    void toGameH5Page();

    void toBindDialog();


    void toH5BarActivityPage(IndexBarActivity detailBo);

    void toPrizeWebView(String url);

    void toOnlineView();

    void onMainDefaultRefresh();
    void viewAllActivities();
    void showAdDialog(HomeLabelBo labelBo);
}
