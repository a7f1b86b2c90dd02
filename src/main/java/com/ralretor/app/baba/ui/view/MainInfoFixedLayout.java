/*
 * Fills a fixed info panel from a BarBo: rate text, a gift icon, and a remaining-money line that
 * appears in one of four forms depending on the amount and on whether the current user's bind
 * value is 1. fillView and direct fillRestMoney calls share the balance through currentMoney,
 * which lets a balance stored through a direct call win over the one carried in BarBo. Taps on the
 * pay, balance and book-seat areas go to an optional MainInfoFixedListener, and every handler
 * checks it for null.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorRelativeLayout;

@BindLayout(layout = R.layout.layout_main_fixed_info)
public class MainInfoFixedLayout extends RalretorRelativeLayout {

    public interface MainInfoFixedListener {
        void onRestSeatClick();

        void onRestMoneyChange();

        void onPayClick();

        void onBalanceClick();
    }

    @BindView(id = R.id.gift_img)
    private ImageView giftImg;
    @BindView(id = R.id.money_text)
    private TextView moneyText;
    @BindView(id = R.id.pay_layout, click = true, clickEvent = "dealPay")
    private LinearLayout payLayout;
    @BindView(id = R.id.balance_layout, click = true, clickEvent = "deaBalance")
    private LinearLayout balanceLayout;
    @BindView(id = R.id.barrate_text)
    private TextView barRateText;
    @BindView(id = R.id.nonebalance_text)
    private TextView noneBalanceText;
    private MainInfoFixedListener mainInfoFixedListener;
    /**
     * Built in init as an endless one-second rotation from 0 to -360 degrees, which turns
     * counter-clockwise.
     */
    private Animation rotateAnimation;
    @BindView(id = R.id.bookseat_layout, click = true, clickEvent = "dealBookSeat")
    private LinearLayout bookSeatLayout;
    /**
     * -99 marks that no balance has been recorded yet, and fillRestMoney with from 2 treats it
     * like null. It is a boxed Float so a null balance can also be stored.
     */
    private Float currentMoney = -99f;

    public MainInfoFixedLayout(Context context) {
        super(context);
    }

    public MainInfoFixedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainInfoFixedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the two 0.5 values put the pivot at the
        // view's center.
        this.rotateAnimation = new RotateAnimation(0.0F, -360.0F, 1, 0.5F, 1, 0.5F);
        this.rotateAnimation.setDuration(1000L);
        // -1 is Animation.INFINITE, so the rotation repeats until it is cleared.
        this.rotateAnimation.setRepeatCount(-1);
        this.rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    public void fillView(BarBo barBo) {
        Context context = getContext();
        // barBo must be non-null; BabaHelper.getRateInfo turns its minRate and maxRate into the
        // rate text.
        barRateText.setText(BabaHelper.getRateInfo(context, barBo.minRate, barBo.maxRate));
        giftImg.setVisibility(barBo.hasBookSeatPrize == 1 ? View.VISIBLE : View.GONE);
        // from 2 makes this a render-only call, so a balance stored earlier through any other from
        // value is kept rather than replaced.
        fillRestMoney(barBo.balance, 2);
    }

    protected void dealBookSeat(View v) {
        if (mainInfoFixedListener != null) {
            mainInfoFixedListener.onRestSeatClick();
        }
    }

    protected void dealPay(View v) {
        if (mainInfoFixedListener != null) {
            mainInfoFixedListener.onPayClick();
        }
    }

    protected void dealRefreshMoney(View v) {
        if (mainInfoFixedListener != null) {
            mainInfoFixedListener.onRestMoneyChange();
        }
    }

    protected void deaBalance(View v) {
        if (mainInfoFixedListener != null) {
            mainInfoFixedListener.onBalanceClick();
        }
    }

    public void setMainInfoFixedListener(MainInfoFixedListener mainInfoFixedListener) {
        this.mainInfoFixedListener = mainInfoFixedListener;
    }

    /**
     * Apart from the early return for from 2, it hides all four balance views and then makes
     * exactly one of them visible.
     */
    public void fillRestMoney(Float money, int from) {
        if (from == 2) {
            // With from 2 the call only renders; it never records money. It is skipped unless
            // nothing is stored yet (currentMoney null or still -99) or currentMoney equals money. Any
            // other from value stores money first, so a balance set that way is not overwritten by
            // fillView.
            if (!((currentMoney != null && currentMoney.equals(money)) || (currentMoney == null || currentMoney == -99))) {
                return;
            }
        } else {
            currentMoney = money;
        }
        moneyText.setVisibility(View.GONE);
        barRateText.setVisibility(View.GONE);
        balanceLayout.setVisibility(View.GONE);
        noneBalanceText.setVisibility(View.GONE);
        Context context = getContext();
        // A null money is formatted as 0.0 so the text can still be built, but moneyText only
        // becomes visible when the user is bound and money is non-null.
        String balanceStr = BabaHelper.getMoneyStr(money == null ? 0.0 : money.floatValue());
        String balanceInfo = context.getString(R.string.rest_money, balanceStr);
        SpannableString sp = new SpannableString(balanceInfo);
        // The spans cover the first place balanceStr occurs in the localized sentence, so only the
        // amount turns red and 1.3 times larger.
        int start = balanceInfo.indexOf(balanceStr);
        int end = start + balanceStr.length();
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bookseat_redtext)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(1.3f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyText.setText(sp);

        UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
        // -1 is checked before the user: it shows the rate text instead of any balance, for bound
        // and unbound users alike. For example, a bound user with 12.5 reaches the last branch and
        // sees moneyText, and with null sees noneBalanceText.
        if (money != null && money == -1) {
            barRateText.setVisibility(View.VISIBLE);
        } else if (userBo == null || userBo.bind != 1) {
            balanceLayout.setVisibility(View.VISIBLE);
        } else {
            if (money == null) {
                noneBalanceText.setVisibility(View.VISIBLE);
            } else {
                moneyText.setVisibility(View.VISIBLE);
            }
        }
    }
}
