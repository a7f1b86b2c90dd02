/*
 * Builds the main page's grid of six module tabs, three per row, and keeps each tab's icon, label
 * and click behaviour in step with server data and an optional skin. fillView takes the bar's
 * module list and setView walks it, recording where each module sits in indexArr and restyling the
 * matching tab by its mstatus. changeSkin stores a map of skin entries that setView consults for
 * icons, names and colours before falling back to bundled drawables. Each tab's click handler
 * rereads list and indexArr to either forward to MainViewListener or show a toast. Separate
 * methods toggle promotional labels over two tabs and pass red packet data on to redPacketLayout.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarModuleInfoBo;
import com.ralretor.app.baba.bo.FindBarModuleStatusBo;
import com.ralretor.app.baba.bo.HomeLabelBo;
import com.ralretor.app.baba.bo.MainPageRedPackageBo;
import com.ralretor.app.baba.bo.SharkRedEnvelopeBo;
import com.ralretor.app.baba.bo.SkinInfoBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.RalretorDownloadService;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.ui.main.MainViewListener;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.HashMap;
import java.util.List;

@BindLayout(layout = R.layout.layout_main_page_first_tab)
public class MainPageFirstTabLayout extends RalretorLinearLayout {

    /**
     * Row container for the recharge, book seat and slot tabs; addView fills it, so it must
     * already be bound when init runs from a constructor.
     */
    @BindView(id = R.id.tabLayout1)
    private LinearLayout tabLayout1;

    /**
     * Row container for the service, coupon and sign tabs, filled by addView in that order.
     */
    @BindView(id = R.id.tabLayout2)
    private LinearLayout tabLayout2;

    /**
     * Context given at construction, used for inflating the tabs, toasts, dp conversion and the
     * theme image path.
     */
    private Context context;

    /**
     * Receiver for tab clicks; while it is null every tab shows its "not available" toast, even
     * for enabled modules.
     */
    private MainViewListener listener;

    //---------------------6个 tab ---------------------//
    //---------------------充值  ---------------------//
    private ImageView rechargeIcon;

    /**
     * Label of the recharge tab; setRechargeView fills it from the skin name or the module's
     * mname.
     */
    private TextView rechargeText;

    /**
     * Root of the inflated recharge tab, which is the view that receives the click.
     */
    private View rechargeView;

    //---------------------排号 ---------------------//
    private View slotView;

    /**
     * Label of the slot tab, set from the skin name or the module's mname.
     */
    private TextView slotText;

    /**
     * Icon of the slot tab; init resizes it along with the other five icons.
     */
    private ImageView slotIcon;

    //---------------------订座 ---------------------//
    private ImageView bookseatIcon;

    /**
     * Root of the inflated book seat tab and target of its click listener.
     */
    private View bookseatView;

    /**
     * Label of the book seat tab; setBookSeatView first writes mname and then lets a matching skin
     * overwrite it.
     */
    private TextView bookseatText;

    //---------------------优惠券 ---------------------//
    private View couponView;

    /**
     * Icon of the coupon tab, swapped between the open and off drawables or skin images.
     */
    private ImageView couponIcon;

    /**
     * Label of the coupon tab, set from the skin name or the module's mname.
     */
    private TextView couponText;

    //---------------------签到 ---------------------//
    private View signView;

    /**
     * Icon of the sign tab; its LayoutParams object is the one init reuses for all six icons.
     */
    private ImageView signIcon;

    /**
     * Label of the sign tab, showing the name for the open, signed or off state.
     */
    private TextView signText;

    //---------------------客服 ---------------------//
    private View serviceView;

    /**
     * Icon of the service tab, swapped between the open and off drawables or skin images.
     */
    private ImageView serviceIcon;

    /**
     * Label of the service tab, set from the skin name or the module's mname.
     */
    private TextView serviceText;
    //---------------------------------------------------//

    private HashMap<Integer,SkinInfoBo> map;

    /**
     * Module list from the last non-empty fillView, or null when none was given; click handlers
     * index into it through indexArr, so the two must always be updated together.
     */
    private List<BarModuleInfoBo> list;

    /**
     * 各小模块在 list 中的下标，-1 表示后台未返回该模块
     */
    private int[] indexArr = new int[]{-1,-1,-1,-1,-1,-1};

    /**
     * Code-only constructor; builds the tabs right away, with no listener until setListener is
     * called.
     */
    public MainPageFirstTabLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflation constructor; like every constructor here it builds the six tabs through init.
     */
    public MainPageFirstTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainPageFirstTabLayout(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        init(context);
    }

    /**
     * Stores the listener after the delegated constructor has already run init, then runs init
     * again, so the six tabs are inflated afresh and addView swaps them into the rows.
     */
    public MainPageFirstTabLayout(Context context,MainViewListener listener) {
        this(context);
        this.listener = listener;
        init(context);
    }

    /**
     * Sets or replaces the click receiver; the handlers read the field at click time, so a later
     * call takes effect without rebuilding the tabs.
     */
    public void setListener(MainViewListener listener) {
        this.listener = listener;
    }

    /**
     * Must run after the bound row layouts exist, because initView ends by adding the new tabs to
     * them.
     */
    private void init(Context context){
         this.context = context;
        //初始化
         initView();
         //图标缩放
         int iconW = AndroidUtils.dip2px(context, 50);
         // Icons are made square at 50 dp in both directions, converted to pixels for this device.
         int iconH = AndroidUtils.dip2px(context, 50);
         // The sign icon's params object is changed and then shared by all six icons; the cast
         // requires the icons' layout params to be of this LayoutParams type or it throws
         // ClassCastException.
         LayoutParams params = (LayoutParams) signIcon.getLayoutParams();
         params.width = iconW;
         params.height = iconH;
         // Every icon gets the very same params instance, so a later change to one icon's width or
         // height applies to all six.
         rechargeIcon.setLayoutParams(params);
         bookseatIcon.setLayoutParams(params);
         slotIcon.setLayoutParams(params);
         serviceIcon.setLayoutParams(params);
         couponIcon.setLayoutParams(params);
         signIcon.setLayoutParams(params);
    }

    /**
     * Label button on the book seat tab, driven by showHomeLabel with type 1.
     */
    private Button bookSeatActivity;
    /**
     * Label button on the recharge tab, driven by showHomeLabel with type 2.
     */
    private Button rechargeActivity;
    /**
     * Activity text view inside the slot tab; it is looked up in initView but not otherwise
     * changed here.
     */
    private TextView slotActivity;
    /**
     * Red packet widget that fillRedPacketView fills or disables; it is not assigned in initView.
     */
    private RedPacketLayout redPacketLayout;
    private View redPacketView;

    /**
     * Red packet entry from the last fillRedPacketView call; isShowRedPacket reads it to choose
     * between filling and disabling redPacketLayout.
     */
    private SharkRedEnvelopeBo itemBo;


    /**
     * 初始化view
     */
    private void initView(){

        //-----------------第一排--------------------//
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        // One params object with width 0 and weight 1 is shared by all six tabs, so each row
        // splits its width into three equal parts.
        params.weight = 1;
        params.gravity = Gravity.CENTER;

        //充值
        rechargeView = View.inflate(context, R.layout.layout_recharge_tab, null);
        // Each tab is inflated without a parent, so the ids are looked up in that tab's own view
        // tree.
        rechargeIcon = (ImageView) rechargeView.findViewById(R.id.rechargeIcon);
        rechargeText = (TextView) rechargeView.findViewById(R.id.rechargeText);
        rechargeActivity = (Button) rechargeView.findViewById(R.id.rechargeActivity);
        rechargeView.setLayoutParams(params);
        rechargeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is counted for statistics before the checks, so it is recorded even
                // when only the toast appears.
                StatisticsBus.getInstance().count(getContext(),"WXV4HomeWithRecharge");
                // Recharge opens only if data exists, the module was found (index 0 in indexArr is
                // not -1), its mstatus is exactly 1 and a listener is set; any other case shows
                // the toast.
                if(list != null && indexArr[0] >= 0 && list.get(indexArr[0]).mstatus == 1 && listener != null) {
                    listener.toRechargeView();
                }else{
                    MessageUtils.showToast(context,R.string.bar_has_no_recharge);
                }
            }
        });

        //订座
        bookseatView = View.inflate(context, R.layout.layout_bookseat_tab, null);
        bookseatIcon = (ImageView) bookseatView.findViewById(R.id.bookseatIcon);
        bookseatText = (TextView) bookseatView.findViewById(R.id.bookseatText);
        bookSeatActivity = (Button) bookseatView.findViewById(R.id.bookSeatActivity);
        bookseatView.setLayoutParams(params);
        bookseatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsBus.getInstance().count(getContext(),"WXV4HomeWithSeat");
                // Unlike recharge, book seat accepts any mstatus other than 0, so statuses 1 to 6
                // all reach toBookSeatView when a listener is set.
                if(list != null && indexArr[1] >= 0 && list.get(indexArr[1]).mstatus != 0 && listener != null) {
                    listener.toBookSeatView();
                }else{
                    MessageUtils.showToast(context,R.string.bar_has_no_book_seat);
                }
            }
        });

        //排号
        slotView = View.inflate(context, R.layout.layout_slot_tab, null);
        slotIcon = (ImageView) slotView.findViewById(R.id.slotIcon);
        slotText = (TextView) slotView.findViewById(R.id.slotText);
        slotActivity =  (TextView) slotView.findViewById(R.id.slotActivity);
        slotView.setLayoutParams(params);
        slotView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsBus.getInstance().count(context,"WXV4HomeWithReservation");
                // Slot uses position 2 of indexArr and needs mstatus exactly 1; a module missing
                // from the list leaves -1 there and goes to the toast.
                if(list != null && indexArr[2] >= 0 && list.get(indexArr[2]).mstatus == 1 && listener != null) {
                    listener.toSlotView();
                }else{
                    MessageUtils.showToast(context,R.string.bar_has_no_slot);
                }
            }
        });

        //-----------------第二排--------------------//
        //客服
        serviceView = View.inflate(context, R.layout.layout_service_tab, null);
        serviceIcon = (ImageView) serviceView.findViewById(R.id.serviceIcon);
        serviceText = (TextView) serviceView.findViewById(R.id.serviceText);
        serviceView.setLayoutParams(params);
        serviceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsBus.getInstance().count(context,"WXV4HomeWithBarService");
                // Service uses position 3 of indexArr and needs mstatus exactly 1 plus a listener.
                if(list != null && indexArr[3] >= 0 && list.get(indexArr[3]).mstatus == 1 && listener != null){
                    listener.toServiceView();
                }else{
                    MessageUtils.showToast(context,R.string.bar_has_no_service);
                }
            }
        });

        //优惠券
        couponView = View.inflate(context,R.layout.layout_coupon_tab,null);
        couponIcon = (ImageView) couponView.findViewById(R.id.couponIcon);
        couponText = (TextView) couponView.findViewById(R.id.couponText);
        couponView.setLayoutParams(params);
        couponView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsBus.getInstance().count(context,"WXV4HomeWithBarCoupon");
                // Coupon uses position 4 of indexArr and needs mstatus exactly 1 plus a listener.
                if(list != null && indexArr[4] >= 0 && list.get(indexArr[4]).mstatus == 1 && listener != null){
                    listener.toCouponView();
                }else{
                    MessageUtils.showToast(context,R.string.bar_has_no_coupon);
                }
            }
        });

        //签到
        signView = View.inflate(context,R.layout.layout_sign_tab,null);
        signIcon = (ImageView) signView.findViewById(R.id.signIcon);
        signText = (TextView) signView.findViewById(R.id.signText);
        signView.setLayoutParams(params);
        signView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsBus.getInstance().count(context,"WXV4HomeWithBarCheck");
                // Sign accepts any non-zero mstatus and passes the module's url to signBar, so
                // both the open state 7 and the signed state 8 lead there.
                if (list != null && indexArr[5] >= 0 && list.get(indexArr[5]).mstatus != 0 && listener != null) {
                    listener.signBar(list.get(indexArr[5]).url);
                } else {
                    MessageUtils.showToast(context, R.string.bar_has_no_sign);
                }
            }
        });

        // Must come last, after all six tab views and their click handlers are ready.
        addView();
    }

    private void addView(){
        // Clearing both rows first means a repeated init leaves only the newest six tabs rather
        // than adding a second set.
        tabLayout1.removeAllViews();
        tabLayout2.removeAllViews();
        tabLayout1.addView(rechargeView);
        tabLayout1.addView(bookseatView);
        tabLayout1.addView(slotView);

        // The second row runs service, coupon, sign, which differs from the order of the indexArr
        // slots (3, 4, 5 are service, coupon, sign, while 0, 1, 2 are recharge, book seat, slot).
        tabLayout2.addView(serviceView);
        tabLayout2.addView(couponView);
        tabLayout2.addView(signView);
    }

    /**
     * 初始化界面
     */
    public void fillView(Context ctx, FindBarModuleStatusBo bo){
        //初始化
        indexArr = new int[]{-1,-1,-1,-1,-1,-1};
        // Only a non-empty list restyles the tabs; a null bo, a null list or an empty list just
        // clears list, so the click handlers show toasts while icons and labels keep their last
        // look.
        if(bo != null  && bo.list != null && bo.list.size() != 0){
            this.list = bo.list;
            setView();
        }else{
            this.list = null;
        }
    }

    /**
     * 根据返回的数据进行相应的设置
     */
    private void setView() {
        // Each skin slot stays null unless changeSkin has supplied a map, in which case any key
        // not in the map also stays null and the bundled drawable is used.
        SkinInfoBo mRechargeOpenSkin = null;
        SkinInfoBo mRechargeOffSkin = null;
        SkinInfoBo mBookSeatOffSkin = null;
        SkinInfoBo mBookSeatNSkin = null;
        SkinInfoBo mBookSeatImgSkin = null;
        SkinInfoBo mBookedSeatSkin = null;
        SkinInfoBo mSlotOpenSkin = null;
        SkinInfoBo mSlotOffSkin = null;
        SkinInfoBo mServiceOpenSkin = null;
        SkinInfoBo mSServiceOffSkin = null;
        SkinInfoBo mCouponOpenSkin = null;
        SkinInfoBo mCouponOffSkin = null;
        SkinInfoBo mSignOpenSkin = null;
        SkinInfoBo mSignOffSkin = null;
        SkinInfoBo mSignedSkin = null;
        // The integer keys are fixed skin ids, grouped per module by the comments below; each
        // setter gets only the entries for its own tab.
        if(map != null){
            //充值
            mRechargeOpenSkin = map.get(40001211);
            mRechargeOffSkin = map.get(40001210);
            //订座
            mBookSeatOffSkin = map.get(40001220);
            mBookSeatNSkin =  map.get(40001221);
            mBookSeatImgSkin = map.get(40001222);
            mBookedSeatSkin = map.get(40001223);
            //排号
            mSlotOpenSkin = map.get(40001231);
            mSlotOffSkin = map.get(40001230);
            //客服
            mServiceOpenSkin = map.get(40001241);
            mSServiceOffSkin = map.get(40001240);
            //优惠券
            mCouponOpenSkin = map.get(40001251);
            mCouponOffSkin = map.get(40001250);
            //签到
            mSignOpenSkin = map.get(40001261);
            mSignOffSkin = map.get(40001260);
            mSignedSkin = map.get(40001262);
        }
        if(list != null){
            // 遍历
            int index = 0;
            // index counts every entry, including unknown mcodes, so each indexArr slot holds the
            // true list position; for mcodes 3, 1, 9, 6 the result is slot 2 = 0, slot 0 = 1, slot
            // 5 = 3 and the rest stay -1.
            for (BarModuleInfoBo bo : list) {
                // When an mcode appears twice, the later entry overwrites the index and restyles
                // the tab again, so the last one wins.
                switch (bo.mcode){
                    case 1 :
                        indexArr[0] = index;
                        setRechargeView(bo,mRechargeOpenSkin, mRechargeOffSkin);
                        break;
                    case 2 :
                        indexArr[1] = index;
                        setBookSeatView(bo,mBookSeatOffSkin,mBookSeatNSkin, mBookSeatImgSkin, mBookedSeatSkin);
                        break;
                    case 3 :
                        indexArr[2] = index;
                       setSlotView(bo,mSlotOpenSkin,mSlotOffSkin);
                        break;
                    case 4 :
                        indexArr[3] = index;
                        setBarServiceView(bo,mServiceOpenSkin,mSServiceOffSkin);
                        break;
                    case 5 :
                        indexArr[4] = index;
                        setCouponView(bo,mCouponOpenSkin,mCouponOffSkin);
                        break;
                    case 6 :
                        indexArr[5] = index;
                        setSignView(bo, mSignOpenSkin,mSignOffSkin, mSignedSkin);
                        break;
                }
                index ++;
            }
        }else{
            //充值
           setRechargeView(null,mRechargeOpenSkin, mRechargeOffSkin);
            //订座
            setBookSeatView(null,mBookSeatOffSkin, mBookSeatNSkin, mBookSeatImgSkin, mBookedSeatSkin);
            //排号
           setSlotView(null,mSlotOpenSkin, mSlotOffSkin);
            //服务
            setBarServiceView(null,mServiceOpenSkin, mSServiceOffSkin);
            //优惠券
            setCouponView(null,mCouponOpenSkin,mCouponOffSkin);
            //签到
            setSignView(null,mSignOpenSkin,mSignOffSkin, mSignedSkin);
        }
    }

    /**
     * Restyles the recharge tab: mstatus 1 shows the open skin or the default icon with mname, any
     * other status shows the off drawable with mname, and a null bo uses only the off skin,
     * leaving the tab untouched when there is none.
     */
    private void setRechargeView(BarModuleInfoBo bo, SkinInfoBo mRechargeOpenSkin, SkinInfoBo mRechargeOffSkin){
        //充值
        if(bo != null){
            if(bo.mstatus == 1){
                if (mRechargeOpenSkin != null) {
                    // The skin image is loaded from the local theme folder, with the bundled
                    // drawable given as the loader option for use until or unless the file loads.
                    ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mRechargeOpenSkin.skinPic),
                            rechargeIcon, BabaConstants.createOption(R.drawable.bar_tag_recharge_n));
                    rechargeText.setText(mRechargeOpenSkin.skinName);
                    // An empty skinFontStyle falls back to the content colour; any other value
                    // goes through Color.parseColor, which throws IllegalArgumentException unless
                    // it is a colour string such as "#333333".
                    rechargeText.setTextColor(TextUtils.isEmpty(mRechargeOpenSkin.skinFontStyle)?
                            getResources().getColor(R.color.text_color_content):
                            Color.parseColor(mRechargeOpenSkin.skinFontStyle));
                } else {
                    rechargeIcon.setImageResource(R.drawable.bar_tag_recharge_n);
                    rechargeText.setText(bo.mname);
                    rechargeText.setTextColor(getResources().getColor(R.color.text_color_content));
                }
            }else{
                rechargeIcon.setImageResource(R.drawable.bar_tag_no_recharge);
                rechargeText.setText(bo.mname);
                rechargeText.setTextColor(getResources().getColor(R.color.text_color_content));
            }
        }else{
            if(mRechargeOffSkin != null){
                ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mRechargeOffSkin.skinPic),
                        rechargeIcon,BabaConstants.createOption(R.drawable.bar_tag_no_recharge));
                rechargeText.setText(mRechargeOffSkin.skinName);
                rechargeText.setTextColor(TextUtils.isEmpty(mRechargeOffSkin.skinFontStyle)?
                        getResources().getColor(R.color.text_color_content):Color.parseColor(mRechargeOffSkin.skinFontStyle));
            }
        }
    }

    /**
     * 订座
     */
    private void setBookSeatView(BarModuleInfoBo bo1, SkinInfoBo mSlotOffSkin,
                                SkinInfoBo mSlotNSkin, SkinInfoBo mSlotImgSkin,
                                SkinInfoBo mBookedSeatSkin){
        //订座
        if(bo1 != null){
            // The server name is written first so that the non-skin branches show it; a skin
            // branch then replaces it with the skin name.
            bookseatText.setText(bo1.mname);
            // 状态 1、2、5、6 显示已订座
            if(bo1.mstatus == 1
                    || bo1.mstatus == 2
                    || bo1.mstatus == 5
                    || bo1.mstatus == 6){
                // mstatus 1, 2, 5 and 6 all show the booked image, taken from mBookedSeatSkin when
                // present.
                if (mBookedSeatSkin != null) {
                    ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mBookedSeatSkin.skinPic),
                            bookseatIcon,
                            BabaConstants.createOption(R.drawable.bar_tag_bookseated));
                    bookseatText.setText(mBookedSeatSkin.skinName);
                    bookseatText.setTextColor(TextUtils.isEmpty(mBookedSeatSkin.skinFontStyle) ?
                            getResources().getColor(R.color.text_color_content) : Color.parseColor(mBookedSeatSkin.skinFontStyle));
                } else {
                    bookseatIcon.setImageResource(R.drawable.bar_tag_bookseated);
                    bookseatText.setText(bo1.mname);
                }
            }else if(bo1.mstatus == 3){
                // Status 3 uses the image skin slot, which setView fills from the book seat image
                // entry even though the parameter is named mSlotImgSkin.
                if(mSlotImgSkin != null){
                    ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mSlotImgSkin.skinPic),
                            bookseatIcon,
                            BabaConstants.createOption(R.drawable.bar_tag_img_bookseat));
                    bookseatText.setText(mSlotImgSkin.skinName);
                    bookseatText.setTextColor(TextUtils.isEmpty(mSlotImgSkin.skinFontStyle)?
                            getResources().getColor(R.color.text_color_content):Color.parseColor(mSlotImgSkin.skinFontStyle));
                }else{
                    bookseatIcon.setImageResource(R.drawable.bar_tag_img_bookseat);
                    bookseatText.setText(bo1.mname);
                }
            }else if(bo1.mstatus == 4){
                // Status 4 uses the N skin slot, with bookseat_selector as the bundled image.
                if(mSlotNSkin != null){
                    ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mSlotNSkin.skinPic),
                            bookseatIcon,
                            BabaConstants.createOption(R.drawable.bookseat_selector));
                    bookseatText.setText(mSlotNSkin.skinName);
                    bookseatText.setTextColor(TextUtils.isEmpty(mSlotNSkin.skinFontStyle)?
                            getResources().getColor(R.color.text_color_content):Color.parseColor(mSlotNSkin.skinFontStyle));
                }else{
                    bookseatIcon.setImageResource(R.drawable.bookseat_selector);
                    bookseatText.setText(bo1.mname);
                }
            }else{
                // Every status not covered above, including 0, shows the off image.
                if(mSlotOffSkin != null){
                    ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mSlotOffSkin.skinPic),
                            bookseatIcon,
                            BabaConstants.createOption(R.drawable.bar_tag_no_bookseat));
                    bookseatText.setText(mSlotOffSkin.skinName);
                    bookseatText.setTextColor(TextUtils.isEmpty(mSlotOffSkin.skinFontStyle)?
                            getResources().getColor(R.color.text_color_content):Color.parseColor(mSlotOffSkin.skinFontStyle));
                }else{
                    bookseatIcon.setImageResource(R.drawable.bar_tag_no_bookseat);
                    bookseatText.setText(bo1.mname);
                }
            }
        }else{
            // With no module data only the off skin can change the tab; without it the tab keeps
            // its last look.
            if(mSlotOffSkin != null){
                ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mSlotOffSkin.skinPic),
                        bookseatIcon,
                        BabaConstants.createOption(R.drawable.bar_tag_no_bookseat));
                bookseatText.setText(mSlotOffSkin.skinName);
                bookseatText.setTextColor(TextUtils.isEmpty(mSlotOffSkin.skinFontStyle)?
                        getResources().getColor(R.color.text_color_content):Color.parseColor(mSlotOffSkin.skinFontStyle));
            }
        }

    }

    /**
     * 排号
     */
    private void setSlotView( BarModuleInfoBo bo1,SkinInfoBo mSlotOpenSkin, SkinInfoBo mSlotOffSkin){
        //排号
        if (bo1 != null) {
            if (bo1.mstatus == 1) {
                if(mSlotOpenSkin != null){
                    ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mSlotOpenSkin.skinPic),
                            slotIcon,
                            BabaConstants.createOption(R.drawable.slot_selector));
                    slotText.setText(mSlotOpenSkin.skinName);
                    slotText.setTextColor(TextUtils.isEmpty(mSlotOpenSkin.skinFontStyle)?
                            getResources().getColor(R.color.text_color_content):
                            Color.parseColor(mSlotOpenSkin.skinFontStyle));
                }else{
                    slotIcon.setImageResource(R.drawable.slot_selector);
                    slotText.setText(bo1.mname);
                }
            } else {
                if(mSlotOffSkin != null){
                    ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mSlotOffSkin.skinPic),
                            slotIcon,
                            BabaConstants.createOption(R.drawable.bar_tag_no_slot));
                    slotText.setText(mSlotOffSkin.skinName);
                    slotText.setTextColor(TextUtils.isEmpty(mSlotOffSkin.skinFontStyle)?
                                          getResources().getColor(R.color.text_color_content):
                                                Color.parseColor(mSlotOffSkin.skinFontStyle));
                }else{
                    slotIcon.setImageResource(R.drawable.bar_tag_no_slot);
                    slotText.setText(bo1.mname);
                }
            }
        } else {
            if(mSlotOffSkin != null){
                ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mSlotOffSkin.skinPic),
                        slotIcon,
                        BabaConstants.createOption(R.drawable.bar_tag_no_slot));
                slotText.setText(mSlotOffSkin.skinName);
                slotText.setTextColor(TextUtils.isEmpty(mSlotOffSkin.skinFontStyle)?
                                      getResources().getColor(R.color.text_color_content):
                                      Color.parseColor(mSlotOffSkin.skinFontStyle));
            }
        }
    }

    /**
     * 客服
     */
    private void setBarServiceView(BarModuleInfoBo bo1,SkinInfoBo mServiceOpenSkin, SkinInfoBo mServiceOffSkin){
        //客服
        if (bo1 != null) {
            if (bo1.mstatus == 1) {
                if(mServiceOpenSkin != null){
                    ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mServiceOpenSkin.skinPic),
                            serviceIcon,
                            BabaConstants.createOption(R.drawable.service_selector));
                    serviceText.setText(mServiceOpenSkin.skinName);
                    serviceText.setTextColor(TextUtils.isEmpty(mServiceOpenSkin.skinFontStyle)?
                            getResources().getColor(R.color.text_color_content):
                            Color.parseColor(mServiceOpenSkin.skinFontStyle));
                }else{
                    serviceIcon.setImageResource(R.drawable.service_selector);
                    serviceText.setText(bo1.mname);
                }
            } else {
                if(mServiceOffSkin != null){
                    ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mServiceOffSkin.skinPic),
                            serviceIcon,
                            BabaConstants.createOption(R.drawable.bar_tag_no_service));
                    serviceText.setText(mServiceOffSkin.skinName);
                    serviceText.setTextColor(TextUtils.isEmpty(mServiceOffSkin.skinFontStyle)?
                            getResources().getColor(R.color.text_color_content):
                            Color.parseColor(mServiceOffSkin.skinFontStyle));
                }else{
                    serviceIcon.setImageResource(R.drawable.bar_tag_no_service);
                    serviceText.setText(bo1.mname);
                }
            }
        } else {
            if(mServiceOffSkin != null){
                ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mServiceOffSkin.skinPic),
                        serviceIcon,
                        BabaConstants.createOption(R.drawable.bar_tag_no_service));
                serviceText.setText(mServiceOffSkin.skinName);
                serviceText.setTextColor(TextUtils.isEmpty(mServiceOffSkin.skinFontStyle)?
                        getResources().getColor(R.color.text_color_content):
                        Color.parseColor(mServiceOffSkin.skinFontStyle));
            }
        }
    }

    /**
     * 优惠券
     */
    private void setCouponView(BarModuleInfoBo bo1,SkinInfoBo mCouponOpenSkin, SkinInfoBo mCouponOffSkin){
        //优惠券
        if (bo1 != null) {
            if (bo1.mstatus == 1) {
                if(mCouponOpenSkin != null){
                    ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mCouponOpenSkin.skinPic),
                            couponIcon,
                            BabaConstants.createOption(R.drawable.coupon_selector));
                    couponText.setText(mCouponOpenSkin.skinName);
                    couponText.setTextColor(TextUtils.isEmpty(mCouponOpenSkin.skinFontStyle)?
                            getResources().getColor(R.color.text_color_content):
                            Color.parseColor(mCouponOpenSkin.skinFontStyle));
                }else{
                    couponIcon.setImageResource(R.drawable.coupon_selector);
                    couponText.setText(bo1.mname);
                }
            } else {
                if(mCouponOffSkin != null){
                    ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mCouponOffSkin.skinPic),
                            couponIcon,BabaConstants.createOption(R.drawable.bar_tag_no_coupon));
                    couponText.setText(mCouponOffSkin.skinName);
                    couponText.setTextColor(TextUtils.isEmpty(mCouponOffSkin.skinFontStyle)?
                            getResources().getColor(R.color.text_color_content):
                            Color.parseColor(mCouponOffSkin.skinFontStyle));
                }else{
                    couponIcon.setImageResource(R.drawable.bar_tag_no_coupon);
                    couponText.setText(bo1.mname);
                }
            }
        } else {
            if(mCouponOffSkin != null){
                ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mCouponOffSkin.skinPic),
                        couponIcon,BabaConstants.createOption(R.drawable.bar_tag_no_coupon));
                couponText.setText(mCouponOffSkin.skinName);
                couponText.setTextColor(TextUtils.isEmpty(mCouponOffSkin.skinFontStyle)?
                        getResources().getColor(R.color.text_color_content):
                        Color.parseColor(mCouponOffSkin.skinFontStyle));
            }
        }

    }

    /**
     * 签到
     */
    private void setSignView(BarModuleInfoBo bo1,SkinInfoBo mSignOpenSkin, SkinInfoBo mSignOffSkin, SkinInfoBo mSignedSkin){
        //签到
        if (bo1 != null) {
            // Non-zero statuses other than 7 and 8 match neither inner branch, so the sign tab
            // keeps its previous icon and label.
            if (bo1.mstatus != 0) {
                if(bo1.mstatus == 8){
                    if (mSignedSkin != null) {
                        ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mSignedSkin.skinPic),
                                signIcon,
                                BabaConstants.createOption(R.drawable.signed_selector));
                        signText.setText(mSignedSkin.skinName);
                        signText.setTextColor(TextUtils.isEmpty(mSignedSkin.skinFontStyle) ?
                                getResources().getColor(R.color.text_color_content) :
                                Color.parseColor(mSignedSkin.skinFontStyle));
                    } else {
                        signIcon.setImageResource(R.drawable.signed_selector);
                        signText.setText(bo1.mname);
                        signText.setTextColor(getResources().getColor(R.color.text_color_content));
                    }
                }else if(bo1.mstatus == 7){
                    if (mSignOpenSkin != null) {
                        ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mSignOpenSkin.skinPic),
                                signIcon,
                                BabaConstants.createOption(R.drawable.sign_selector));
                        signText.setText(mSignOpenSkin.skinName);
                        signText.setTextColor(TextUtils.isEmpty(mSignOpenSkin.skinFontStyle) ?
                                getResources().getColor(R.color.text_color_content) :
                                Color.parseColor(mSignOpenSkin.skinFontStyle));
                    } else {
                        signIcon.setImageResource(R.drawable.sign_selector);
                        signText.setText(bo1.mname);
                        signText.setTextColor(getResources().getColor(R.color.text_color_content));
                    }
                }

            } else {
                if (mSignOffSkin != null) {
                    ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mSignOffSkin.skinPic),
                            signIcon,BabaConstants.createOption(R.drawable.bar_tag_no_sign));
                    signText.setText(mSignOffSkin.skinName);
                    signText.setTextColor(TextUtils.isEmpty(mSignOffSkin.skinFontStyle)?
                            getResources().getColor(R.color.text_color_content):
                            Color.parseColor(mSignOffSkin.skinFontStyle));
                }else{
                    signIcon.setImageResource(R.drawable.bar_tag_no_sign);
                    signText.setText(bo1.mname);
                    signText.setTextColor(getResources().getColor(R.color.text_color_content));
                }
            }
        } else {
            if(mSignOffSkin != null){
                ImageLoaderUtils.createImageLoader(context).displayImage(getThemeImgPath(mSignOffSkin.skinPic),
                        signIcon,
                        BabaConstants.createOption(R.drawable.bar_tag_no_sign));
                signText.setText(mSignOffSkin.skinName);
                signText.setTextColor(TextUtils.isEmpty(mSignOffSkin.skinFontStyle)?
                        getResources().getColor(R.color.text_color_content):
                        Color.parseColor(mSignOffSkin.skinFontStyle));
            }
        }
    }

    /**
     * type picks the target button, 1 for the book seat label and 2 for the recharge label; any
     * other type changes nothing.
     */
    public void showHomeLabel(HomeLabelBo homeLabelBo, int type){
        switch (type){
            case 1:
                showHomeLabel(homeLabelBo, bookSeatActivity);
                break;
            case 2:
                showHomeLabel(homeLabelBo, rechargeActivity);
                break;
        }
    }

    /**
     * Hides the button for a null label; otherwise shows it only when currentTime lies in the
     * inclusive window from startTime to endTime, so with start 100 and end 200 a currentTime of
     * 200 shows it and 201 hides it.
     */
    private void showHomeLabel(HomeLabelBo homeLabelBo,Button textView) {

        if (homeLabelBo == null) {
            textView.setVisibility(GONE);
        } else {
            if ((homeLabelBo.currentTime >= homeLabelBo.startTime) && (homeLabelBo.currentTime <= homeLabelBo.endTime)) {
                textView.setVisibility(VISIBLE);
                textView.setText(homeLabelBo.remark);
                // A click listener is attached only when there is a URL. With no URL any listener
                // set by an earlier label is removed.
                if (StringUtils.isNotEmpty(homeLabelBo.labelUrl)) {
                    setImageClickListener(textView, homeLabelBo.labelUrl);
                } else {
                    textView.setOnClickListener(null);
                }
            } else
                textView.setVisibility(GONE);

        }

    }

    /**
     * Makes the view visible and opens url in the in-app web view on click; url is captured at the
     * time of the call, so a later label has to set a new listener.
     */
    private void setImageClickListener(View image, final String url) {
        image.setVisibility(VISIBLE);
        image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                ActivityBuilder.toWebView(getContext(), url);
            }
        });
    }

    /**
     *切肤
     */
    public void changeSkin(HashMap<Integer,SkinInfoBo> map){
        // The map is kept even when null, so a null clears skins for the next setView without
        // restyling now.
        this.map = map;
        if(map != null){
            // Restyles using whatever list the last fillView stored, or the off-skin path when
            // there is none; indexArr is not reset here, but with the same list the same indices
            // are written again.
            setView();
        }
    }

    /**
     * 小模块 皮肤
     */
    private String getThemeImgPath(String imgPath){
        return  "file://"+ FileUtils.getThemePath(context) +"/" + RalretorDownloadService.getImgName(imgPath) + ".png";
    }

    /**
     * mainPageRedPackageBo must not be null because it is read right away; its item is saved in
     * itemBo so that isShowRedPacket can test it.
     */
    public void fillRedPacketView(MainPageRedPackageBo mainPageRedPackageBo,UserBo mUserBo){

        itemBo = mainPageRedPackageBo.getItemBo();

        // A showable packet is filled with the user and the handler from the same bo; otherwise
        // the widget is made unclickable, its running tasks are cancelled and isShow is cleared.
        if(isShowRedPacket()){
            redPacketLayout.fillView(itemBo, mUserBo, mainPageRedPackageBo.getHandler());
        }else{
            redPacketLayout.showUnClickStatus();
            redPacketLayout.cancelAllTask();
            redPacketLayout.isShow = false;
        }
    }

    /**
     * True only for a non-null item whose packetStatus is non-zero and whose snbid is not blank,
     * so a blank snbid alone is enough to disable the packet.
     */
    private boolean isShowRedPacket() {
        return itemBo != null && itemBo.packetStatus != 0 && StringUtils.isNotBlank(itemBo.snbid);
    }
}
