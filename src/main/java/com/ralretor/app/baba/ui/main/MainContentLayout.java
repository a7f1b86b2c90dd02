/*
 * Builds and drives a bar's home page: a pull-to-zoom list whose header holds address, WiFi,
 * follow and balance controls, a fixed row of bottom buttons, and a list of typed rows held in
 * mainPageDataList and drawn by MainPageAdapter. Callers push data in through the fill and set
 * methods (activities, services, comments, coupons, skins, labels); most of them edit
 * mainPageDataList and then notify the adapter. User actions and scroll events flow the other way,
 * mostly to the MainViewListener given to setListener, while comment paging is requested through
 * OnLoadCommentListener. A blank row and a tab row are always recreated at positions 0 and 1, and
 * later code relies on that order. Flags such as mIsAllowLoadComment, footerIndex and
 * isMainRefreshing keep page requests in step with the replies that come back through
 * fillBarComment.
 */
package com.ralretor.app.baba.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.MainPageAdapter;
import com.ralretor.app.baba.adapter.MainPageBarCouponAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.AdvertHandler;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BarServiceBo;
import com.ralretor.app.baba.bo.BaseCommentReplyBo;
import com.ralretor.app.baba.bo.BaseMainPageDataBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bo.FindBarModuleStatusBo;
import com.ralretor.app.baba.bo.HomeLabelBo;
import com.ralretor.app.baba.bo.IndexBarActivity;
import com.ralretor.app.baba.bo.MainPageBarCommentTitleBo;
import com.ralretor.app.baba.bo.MainPageBarServiceBo;
import com.ralretor.app.baba.bo.MainPageFirstBlankBo;
import com.ralretor.app.baba.bo.MainPageFirstTabBo;
import com.ralretor.app.baba.bo.MainPageNoMoreBarCommentBo;
import com.ralretor.app.baba.bo.MainPageOperateActivityBo;
import com.ralretor.app.baba.bo.MainPageRedPackageBo;
import com.ralretor.app.baba.bo.MainPageViewAllActivitiesBo;
import com.ralretor.app.baba.bo.OneYuanGemBo;
import com.ralretor.app.baba.bo.PullToZoomFooterBo;
import com.ralretor.app.baba.bo.SharkRedEnvelopeBo;
import com.ralretor.app.baba.bo.SkinInfoBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.ui.comment.ReplyImpl;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.widget.LoadDataDialog;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.NumberUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.PullToZoomBase;
import com.ralretor.app.view.PullToZoomListViewEx;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pull-zoom, empty-view retry, list-scroll and reply callbacks itself, so init
 * registers this object on the list and on the ReplyImpl it creates.
 */
@BindLayout(layout = R.layout.layout_main_content)
public class MainContentLayout extends RalretorLinearLayout implements
		PullToZoomBase.OnPullZoomListener, BabaEmptyView.ListViewEmptyListener,
		PullToZoomListViewEx.OnScrollListViewListener, ReplyImpl.ReplyImplListener {

	/**
	 * Asked for another page of comments by onScrollToBottom; fillBarComment removes the footer
	 * row added for the request and allows the next request.
	 */
	public interface OnLoadCommentListener {

		/**
		 * pageIndex is the current mLoadCommentPageIndex, which fillBarComment increments per
		 * handled reply and which setFirstLoadComment or showNoConnect can reset.
		 */
		public void onLoadComment(int pageIndex);
	}

	private static final int ANIMATION_HIDE_HALF = 0;
	private static final int ANIMATION_SHOW_HALF = 1;
	private static final int ANIMATION_DELAY_TIME = 5000;

	@BindView(id = R.id.zoom_list_view)
	private PullToZoomListViewEx pullToZoomListViewEx;

	private Context mContext;
	private boolean mIsAllowRefresh;

	private boolean mStartZoomAnim;
	private boolean mStartScaleDownAnim;

	private UserBo mUserBo;
	private BarBo mBarBo;

	// view
	private View mHeadView;
	private View mZoomView;

	/**
	 * Rows shown by the list, in display order; after init or resetMainPageDataList index 0 is a
	 * MainPageFirstBlankBo and index 1 a MainPageFirstTabBo, and fillBarModeuleStatus casts index
	 * 1 on that basis.
	 */
	private List<BaseMainPageDataBo> mainPageDataList;
	private MainPageAdapter mainPageAdapter;
	private List<CouponBo> couponBoList = new ArrayList<CouponBo>();
	private Handler handler = null;
	/**
	 * Comments accumulated across pages for the current bar; onScrollToBottom loads more only
	 * while this is non-empty.
	 */
	private List<BaseCommentReplyBo> mBarCommentBos;
	/**
	 * Holds PageList.getSum() from the first comment page; fillBarComment marks the end when the
	 * accumulated comment count equals it.
	 */
	private long mBarCommentPageSize;

	private float mLastScrollF;
	private boolean mIsFollowed; // 是否已经follow了当前bar
	private boolean mNoMoreComment; // 当前bar是否已经无更多评论
	/**
	 * Number of comment replies handled; while it is 0, onScrollToBottom does not request more
	 * pages.
	 */
	private int mLoadCommentPageIndex;
	private int mScreenWidth;
	private int mScreenHeight;
	private int signBtnMarginTop;
	/**
	 * Set by showSharkPrizeView; true means no red-package row is added and the activity section
	 * may show four entries instead of three.
	 */
	public boolean mHasNoPrizeLayout;

	@BindView(click = true, clickEvent = "onScrollToTopClick", id = R.id.scroll_to_top_btn)
	private Button scrollToTopBtn;
	@BindView(id = R.id.recharge_img)
	private ImageView rechargeImg;
	@BindView(id = R.id.recharge_text)
	private TextView rechargeText;
	@BindView(id = R.id.comment_img)
	private ImageView commentImg;
	@BindView(id = R.id.comment_text)
	private TextView commentText;
	@BindView(id = R.id.lottery_img)
	private ImageView lotteryImg;
	@BindView(id = R.id.lottery_text)
	private TextView lotteryText;
	@BindView(id = R.id.book_img)
	private ImageView bookImg;
	@BindView(id = R.id.book_text)
	private TextView bookText;

	@BindView(id = R.id.recharge_activity)
	private Button rechargeActivity;
	@BindView(id = R.id.comment_activity)
	private Button commentActivity;
	@BindView(id = R.id.lottery_activity)
	private Button lotteryActivity;
	@BindView(id = R.id.book_activity)
	private Button bookActivity;

	@BindView(click = true, clickEvent = "onRechargeClick", id = R.id.recharge_btn)
	private RelativeLayout rechargeBtn;
	@BindView(click = true, clickEvent = "onBayibaClick", id = R.id.comment_btn)
	private RelativeLayout commentBtn;
	@BindView(click = true, clickEvent = "onLotteryClick", id = R.id.lottery_btn)
	private RelativeLayout lotteryBtn;
	@BindView(click = true, clickEvent = "onBookClick", id = R.id.book_btn)
	private RelativeLayout bookBtn;
	@BindView(click = true, clickEvent = "onBookInfoClick", id = R.id.book_info)
	private ImageView bookLayout;

	@BindView(id = R.id.unread_count)
	private TextView unreadTextView;
	@BindView(id = R.id.game_layout)
	private RelativeLayout gameLayout;
	@BindView(click = true, clickEvent = "onCloseGameBtnClick", id = R.id.close_game_btn)
	private ImageView closeGameBtn;
	@BindView(click = true, clickEvent = "onGameBtnClick", id = R.id.game_btn)
	private ImageView gameBtn;

	@BindView(click = true, clickEvent = "onGotoOnlinePageClick", id = R.id.online_status_title_layout)
	private RelativeLayout onlineStatusTitleLayout;

	private LinearLayout mOnlineLayout;

	private TextView mRestMoneyTxt;
	private Button mFollowBarBtn;
	private LinearLayout mLoadingLayout;

	private MainViewListener listener;
	private BookSeatInfoBo bookSeatInfoBo;
	private OnLoadCommentListener mOnLoadCommentListener;

	private List<IndexBarActivity> mOperateBgActivityList;
	private List<IndexBarActivity> mBarActivityList;
	private boolean mIsOnlineStatus;
	private boolean mIsCommentLoaded; // 评论是否已经加载完毕
	/**
	 * Cleared while a page request is pending and set again by fillBarComment, so repeated
	 * bottom-scroll events issue one request.
	 */
	private boolean mIsAllowLoadComment;

	// 预约位图
	private Bitmap mUnBookSeatBitmap; // 未预约状态的位图
	private Bitmap mBookSeatBitmap; // 已经预约状态的位图

	// 选座预约位图
	private Bitmap mSeatMapUnBookBitmap; // 未预约状态的位图
	private Bitmap mSeatMapBookBitmap; // 已经预约状态的位图

	/**
	 * While true, fillBarComment drops replies for pages after the first, so a later page cannot
	 * be appended to a list being rebuilt by a refresh.
	 */
	private boolean isMainRefreshing; // 记录是否主页面刷新过了

	/**
	 * Position of the PullToZoomFooterBo loading row added by onScrollToBottom; 0 means none is
	 * pending, since position 0 always holds the blank row.
	 */
	private int footerIndex;

	private boolean mIsCurrentBar; // 是否是当前的Bar

	private MainPageRedPackageBo mMainPageRedPackageBo;

	private FindBarModuleStatusBo statusBo;

	public MainContentLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public MainContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public MainContentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		// Fields marked with BindView must already be populated when super.init returns, since
		// scrollToTopBtn and pullToZoomListViewEx are used directly afterwards.
		super.init(context, attrs);

		mLoadCommentPageIndex = 0;
		mIsAllowLoadComment = true;

		mOperateBgActivityList = new ArrayList<IndexBarActivity>();
		mBarActivityList = new ArrayList<IndexBarActivity>();
		scrollToTopBtn.setVisibility(View.GONE);
		this.mContext = context;
		// Reads the display size from the hosting Activity, so context must be an Activity or the
		// cast throws ClassCastException.
		mLocalDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(mLocalDisplayMetrics);
		mScreenWidth = mLocalDisplayMetrics.widthPixels;
		mScreenHeight = mLocalDisplayMetrics.heightPixels;
		// Picks a vertical offset from screen width; a 720x1280 screen gives 1280/2 + 60 = 700,
		// and any width not listed uses +40.
		switch (mScreenWidth) {
		case 480:
			signBtnMarginTop = mScreenHeight / 2 + 20;
			break;
		case 540:
			signBtnMarginTop = mScreenHeight / 2 + 20;
			break;
		case 720:
			signBtnMarginTop = mScreenHeight / 2 + 60;
			break;
		case 1080:
			signBtnMarginTop = mScreenHeight / 2 + 80;
			break;
		default:
			signBtnMarginTop = mScreenHeight / 2 + 40;
			break;
		}

		// Header height is 6.5/14 of the screen width, e.g. a 1080 px wide screen gives 1080/14 ×
		// 6.5 ≈ 501 px after the int cast.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(mScreenWidth,
				(int) (6.5f * (mScreenWidth / 14f)));
		pullToZoomListViewEx.setHeaderLayoutParams(lp);

		mHeadView = LayoutInflater.from(context).inflate(
				R.layout.layout_main_page_header_view, null, false);

		mZoomView = LayoutInflater.from(context).inflate(
				R.layout.layout_main_page_zoom_view, null, false);

		// Tapping the zoomable cover opens the album only when a listener is set; taps before
		// setListener are dropped.
		mZoomView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.toBarAlbumView();
				}
			}
		});

		pullToZoomListViewEx.setHeaderView(mHeadView);
		pullToZoomListViewEx.setZoomView(mZoomView);

		// The two fixed leading rows; resetMainPageDataList recreates the same pair whenever the
		// activity section is rebuilt.
		mainPageDataList = new ArrayList<BaseMainPageDataBo>();
		mainPageDataList.add(new MainPageFirstBlankBo());
		mainPageDataList.add(new MainPageFirstTabBo());

		ReplyImpl replyImpl = new ReplyImpl((Activity) mContext);
		replyImpl.setListener(this);

		// mUserBo is still null here; updateCurrentUserBo passes the real user to the adapter
		// later.
		mainPageAdapter = new MainPageAdapter(mContext, mainPageDataList, mUserBo, mScreenWidth,  replyImpl, this);

		pullToZoomListViewEx.setAdapter(mainPageAdapter);
		pullToZoomListViewEx.setOnPullZoomListener(this);
		pullToZoomListViewEx.setOnScrollListViewListener(this);

		initHeaderView();
	}

	/**
	 * The inflated zoom view is cast to ImageView, so the zoom layout's root must be one or this
	 * throws ClassCastException.
	 */
	public void fillBarAlbum(String barLogoImg) {
		ImageLoaderUtils.createImageLoader(mContext).displayImage(
				BabaHelper.getImageUrl(mContext, barLogoImg),
				(ImageView) mZoomView, BabaConstants.BAR_ALBUM_OPTIONS);
	}

	/**
	 * Null input leaves the lottery button's current icon and title unchanged.
	 */
	public void setOneYuanGem(OneYuanGemBo oneYuanGemBo) {
		if (oneYuanGemBo != null) {
			ImageLoaderUtils.createImageLoader(getContext()).displayImage(
					BabaHelper.getImageUrl(getContext(),
							oneYuanGemBo.labelIcon), lotteryImg,
					BabaConstants.ONE_YUAN_OPTIONS);
			lotteryText.setText(oneYuanGemBo.labelTitle);
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Wires the header controls once; mFollowBarBtn, mRestMoneyTxt, mLoadingLayout and
	 * mOnlineLayout are looked up here, so methods using them need init to have run.
	 */
	private void initHeaderView() {

		// 地址
		mHeadView.findViewById(R.id.location_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							StatisticsBus.getInstance().count(mContext,
									"barAddressEvent");
							listener.toLocationView();
						}
					}
				});

		// WiFi
		mHeadView.findViewById(R.id.wifi_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							StatisticsBus.getInstance().count(mContext,
									"barWifiEvent");
							listener.toWifiView();
						}
					}
				});

		// 剩余金额
		mRestMoneyTxt = (TextView) mHeadView.findViewById(R.id.rest_money);

		// 关注
		mFollowBarBtn = (Button) mHeadView.findViewById(R.id.follow_bar_btn);
		// Sends the opposite of the current state: a followed bar asks to unfollow (true → false)
		// and vice versa; mIsFollowed changes only through fillFollowBarBtn, not through this
		// click.
		mFollowBarBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					if (mIsFollowed) {
						listener.onFollowBar(mBarBo, false, false);
					} else {
						listener.onFollowBar(mBarBo, true, false);
					}
				}
			}
		});

		mLoadingLayout = (LinearLayout) mHeadView
				.findViewById(R.id.main_page_loading);

		mOnlineLayout = (LinearLayout) mHeadView
				.findViewById(R.id.online_layout);

		mOnlineLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onGotoOnlinePageClick(v);
			}
		});

		// Both online indicators start hidden; the status-layout methods and scroll callbacks
		// reveal them later.
		mOnlineLayout.setVisibility(View.GONE);
		onlineStatusTitleLayout.setVisibility(View.GONE);

	}

	/**
	 * Hides the badge for zero or negative counts and caps the shown number at 99, so 150 unread
	 * displays as "99".
	 */
	public void setForumUnreadNum(int unreadNum) {

		if (unreadNum <= 0) {
			unreadTextView.setVisibility(View.GONE);
		} else {
			if (unreadNum > 99) {
				unreadNum = 99;
			}
			unreadTextView.setVisibility(View.VISIBLE);
			unreadTextView.setText(String.valueOf(unreadNum));
		}
	}

	/**
	 * Shrinks the header's online layout to nothing about its top centre over 500 ms, then hides
	 * it and shows the compact title indicator in its place.
	 */
	public void startScaleDownAnim() {
		Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.0f);
		animation.setDuration(500);
		mOnlineLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				onlineStatusTitleLayout.setVisibility(View.VISIBLE);
				mOnlineLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Reverse of startScaleDownAnim: hides the title indicator at once and grows the online layout
	 * from zero to full size about its top centre, marking it visible when done.
	 */
	public void startZoomAnim() {
		Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.0f);
		animation.setDuration(500);
		onlineStatusTitleLayout.setVisibility(View.GONE);
		mOnlineLayout.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mOnlineLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The four status setters also fix mIsCurrentBar, which onScroll checks before running either
	 * header animation; only setCurrentBarOnlineStatusLayout sets it true.
	 */
	public void setOtherOnlineStatusLayout() {
		mIsCurrentBar = false;
		onlineStatusTitleLayout.setVisibility(View.VISIBLE);
	}

	public void setOtherOfflineStatusLayout() {
		mIsCurrentBar = false;
		onlineStatusTitleLayout.setVisibility(View.GONE);
	}

	public void setCurrentBarOnlineStatusLayout() {
		mIsCurrentBar = true;
		mOnlineLayout.setVisibility(View.VISIBLE);
	}

	public void setCurrentBarOfflineStatusLayout() {
		mIsCurrentBar = false;
		mOnlineLayout.setVisibility(View.GONE);
	}

	/**
	 * Read by onScrollOverFirstItem to decide whether scrolling past the first row reveals the
	 * title indicator.
	 */
	public void setOnlineStatus(boolean b) {
		mIsOnlineStatus = b;
	}

	/**
	 * Stores the follow state used by the follow button's click handler and restyles the button to
	 * match.
	 */
	public void fillFollowBarBtn(boolean isFollowed) {
		mIsFollowed = isFollowed;
		if (isFollowed) {
			mFollowBarBtn.setBackgroundColor(mContext.getResources().getColor(
					R.color.followed_bar_bg));
			mFollowBarBtn.setText(R.string.followed_bar);
		} else {
			mFollowBarBtn.setBackgroundColor(mContext.getResources().getColor(
					R.color.follow_bar_bg));
			mFollowBarBtn.setText(R.string.follow_bar_new);
		}
	}

	public PullToZoomListViewEx getPullToZoomListViewEx() {
		return pullToZoomListViewEx;
	}

	/**
	 * Returns the position of the first comment title row, or -1 when no comment section has been
	 * added.
	 */
	public int getBarCommentListIndex() {
		int index = -1;
		for (int i = 0; i < mainPageDataList.size(); i++) {
			BaseMainPageDataBo dataBo = mainPageDataList.get(i);
			if (dataBo instanceof MainPageBarCommentTitleBo) {
				index = i;
				break;
			}
		}
		return index;
	}

	public MainPageAdapter getMainPageAdapter() {
		return mainPageAdapter;
	}

	/**
	 * Applies labels to the four activity buttons and the two advert slots. Unless snbId matches
	 * the current bar and the list is non-empty, every button is hidden and both adverts cleared.
	 * A label counts as present for its type only when labelImg is non-empty; any of types 1 to 6
	 * with no present label is cleared afterwards, so such a type never keeps an earlier value.
	 */
	public void showHomeLabel(String snbId, List<HomeLabelBo> list) {
		if (mBarBo == null || !mBarBo.snbid.equals(snbId) || list == null
				|| list.size() <= 0) {
			// 不是当前bar，全部都先隐藏
			showHomeLabel(null, bookActivity);
			showHomeLabel(null, rechargeActivity);
			showHomeLabel(null, commentActivity);
			showHomeLabel(null, lotteryActivity);
			AdvertHandler.getInstance().setHomePageAdBo(null);
			AdvertHandler.getInstance().setBookSeatPageAdBo(null);
		} else {
			List<Integer> showList = new ArrayList<Integer>();
			List<Integer> hideList = new ArrayList<Integer>();
			for (final HomeLabelBo homeLabelBo : list) {
				if (StringUtils.isNotEmpty(homeLabelBo.labelImg)) {
					showList.add(homeLabelBo.type);
					// When two labels share a type, both are applied in list order, so the later
					// one decides the button's visibility and text.
					switch (homeLabelBo.type) {
					case 1:
						// 选座(优惠)
						showHomeLabel(homeLabelBo, bookActivity);
						break;
					case 2:
						// 跳转充值页
						showHomeLabel(homeLabelBo, rechargeActivity);
						break;
					case 3:
						// 展示小喇叭评论
						showHomeLabel(homeLabelBo, commentActivity);
						break;
					case 4:
						showHomeLabel(homeLabelBo, lotteryActivity);
						break;
					case 5:
						// The home-page advert is stored even outside its window; the window (end
						// exclusive, from the label's own times) and popScene only decide whether
						// the dialog pops now, while the 24-hour gap below uses the device clock.
						AdvertHandler.getInstance().setHomePageAdBo(
								homeLabelBo);
						if (homeLabelBo.currentTime >= homeLabelBo.startTime
								&& homeLabelBo.currentTime < homeLabelBo.endTime) {
							// 在启动的时候弹出广告
							if (homeLabelBo.popScene == 1) {
								// Throttles the pop-up with a stored timestamp: 0 means never
								// shown, so it shows at once; otherwise it shows again only after
								// more than 86,400,000 ms, e.g. stored at 09:00, 08:00 next day is
								// 23 h and skipped, 10:00 is 25 h and shown. The timestamp is
								// written before the listener call, even with no listener set.
								Long time = (Long) RalretorSharedPreferences
										.getValue(mContext,
												"pref_home_page_ad_time",
												"pref_home_page_ad_time",
												0L);
								if (time == 0L) {
									RalretorSharedPreferences
											.setValue(
													mContext,
													"pref_home_page_ad_time",
													"pref_home_page_ad_time",
													System.currentTimeMillis());
									if (listener != null) {
										listener.showAdDialog(homeLabelBo);
									}
								} else if (System.currentTimeMillis() - time > 24 * 60 * 60 * 1000) {
									RalretorSharedPreferences
											.setValue(
													mContext,
													"pref_home_page_ad_time",
													"pref_home_page_ad_time",
													System.currentTimeMillis());
									if (listener != null) {
										listener.showAdDialog(homeLabelBo);
									}
								}
							}
						}
						break;
					case 6:
						// The booking-page advert is kept only inside its window (end exclusive)
						// and when the label's own snbid also matches the current bar.
						if (homeLabelBo.currentTime >= homeLabelBo.startTime
								&& homeLabelBo.currentTime < homeLabelBo.endTime) {
							if (mBarBo == null
									|| !mBarBo.snbid.equals(homeLabelBo.snbid)) {
								AdvertHandler.getInstance().setBookSeatPageAdBo(null);
							} else {
								AdvertHandler.getInstance().setBookSeatPageAdBo(
										homeLabelBo);
							}
						} else {
							AdvertHandler.getInstance().setBookSeatPageAdBo(null);
						}
						break;
					default:
						break;
					}
				}
			}

			// Collects the types 1 to 6 with no present label, e.g. labels of types 2 and 5 leave
			// 1, 3, 4 and 6 to be hidden or cleared.
			for (int i = 1; i <= 6; i++) {
				if (!showList.contains(i)) {
					hideList.add(i);
				}
			}
			for (Integer i : hideList) {
				switch (i) {
				case 1:
					showHomeLabel(null, bookActivity);
					break;
				case 2:
					showHomeLabel(null, rechargeActivity);
					break;
				case 3:
					showHomeLabel(null, commentActivity);
					break;
				case 4:
					showHomeLabel(null, lotteryActivity);
					break;
				case 5:
					AdvertHandler.getInstance().setHomePageAdBo(null);
					break;
				case 6:
					AdvertHandler.getInstance().setBookSeatPageAdBo(null);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * A null label hides the button; otherwise the button shows the label's remark only while
	 * currentTime lies in [startTime, endTime], inclusive at both ends, unlike the exclusive end
	 * used for the adverts.
	 */
	private void showHomeLabel(HomeLabelBo homeLabelBo, Button button) {
		if (homeLabelBo == null) {
			button.setVisibility(View.GONE);
			return;
		}
		// 校验服务器时间
		if (homeLabelBo.currentTime >= homeLabelBo.startTime
				&& homeLabelBo.currentTime <= homeLabelBo.endTime) {
			button.setVisibility(View.VISIBLE);
			button.setText(homeLabelBo.remark);
			if (StringUtils.isNotEmpty(homeLabelBo.labelUrl)) {
				setImageClickListener(button, homeLabelBo.labelUrl);
			}
		} else {
			button.setVisibility(View.GONE);
		}

	}

	/**
	 * Forces the view visible and makes a tap open url in the app's web view.
	 */
	private void setImageClickListener(View btn, final String url) {
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityBuilder.toWebView(mContext, url);
			}
		});
	}

	public MainPageBarCouponAdapter getMainPageBarCouponAdapter() {
		return mainPageAdapter.getCouponAdapter();
	}

	// 当前Bar Bo
	public void updateCurrentBarBo(BarBo barBo) {
		mBarBo = barBo;
	}

	// 当前用户信息Bo
	public void updateCurrentUserBo(UserBo userBo) {
		// Keeps the adapter's user in step, since the adapter was built with a null user in init.
		mUserBo = userBo;
		mainPageAdapter.updateUserBo(mUserBo);
	}

	// 预约状态Bo
	public void updateBookSeatInfoBo(BookSeatInfoBo bookSeatInfoBo) {
		this.bookSeatInfoBo = bookSeatInfoBo;
	}

	/**
	 * The same listener goes to the adapter, so row actions and this layout's buttons report to
	 * one place.
	 */
	public void setListener(MainViewListener listener) {
		this.listener = listener;
		mainPageAdapter.setMainViewListener(listener);
	}

	/**
	 * Pairs with onRefreshComplete: hides the balance, shows the header spinner and the modal
	 * loading dialog.
	 */
	public void onRefreshStart() {
		mRestMoneyTxt.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		showLoading();
	}

	/**
	 * Empties all rows and restores the two fixed leading rows; footerIndex is reset because any
	 * pending footer row is gone.
	 */
	private void resetMainPageDataList() {
		footerIndex = 0;
		if (mainPageDataList != null) {
			mainPageDataList.clear();
			mainPageDataList.add(new MainPageFirstBlankBo());
			mainPageDataList.add(new MainPageFirstTabBo());
		}
	}

	private Dialog progressDialog;

	/**
	 * Creates the dialog once and reuses it; touching outside does not dismiss it.
	 */
	private void showLoading() {

		if (progressDialog == null) {
			progressDialog = new LoadDataDialog(getContext(), getContext()
					.getString(R.string.loading_dot));
		}

		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	public void hideLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * Returns a LoadDataDialog for an Activity context and null for any other context.
	 */
	protected Dialog onCreateProgressDialog(Context context, String infoText) {
		if (context instanceof Activity) {
			Dialog dialog = new LoadDataDialog(context, infoText);
			return dialog;
		}
		return null;
	}

	public void onRefreshComplete() {
		mLoadingLayout.setVisibility(View.GONE);
		hideLoading();
	}

	public void scrollToTop() {
		pullToZoomListViewEx.setSelection(0);
	}

	/**
	 * Frees the four booking skin bitmaps; with the fields null, fillBookSeatInfo falls back to
	 * the built-in drawables.
	 */
	public void recycleResource() {
		if (mBookSeatBitmap != null) {
			mBookSeatBitmap.recycle();
			mBookSeatBitmap = null;
		}
		if (mUnBookSeatBitmap != null) {
			mUnBookSeatBitmap.recycle();
			mUnBookSeatBitmap = null;
		}
		if (mSeatMapBookBitmap != null) {
			mSeatMapBookBitmap.recycle();
			mSeatMapBookBitmap = null;
		}
		if (mSeatMapUnBookBitmap != null) {
			mSeatMapUnBookBitmap.recycle();
			mSeatMapUnBookBitmap = null;
		}
	}

	private DisplayMetrics mLocalDisplayMetrics;

	/**
	 * A user whose bind is not 1 sees a prompt whose first two characters, the length of the key
	 * "绑定", are orange and which opens the bind dialog on tap. Otherwise a member of mBarBo sees
	 * the balance and a non-member a not-member notice; this branch also covers a null userBo and
	 * needs mBarBo set through updateCurrentBarBo.
	 */
	public void fillRestMoney(Float restMoney, final UserBo userBo) {
		if (userBo != null && userBo.bind != 1) {
			String restMoneyStr = mContext
					.getString(R.string.bind_see_rest_money);
			int keyStart = 0;
			String restMoneyKey = "绑定";
			int keyEnd = keyStart + restMoneyKey.length();
			SpannableString sp = new SpannableString(restMoneyStr);
			sp.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.coupon_orange)), keyStart, keyEnd,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			mRestMoneyTxt.setTextColor(getResources().getColor(
					R.color.text_light_gray));
			mRestMoneyTxt.setText(sp);
			mRestMoneyTxt.setVisibility(View.VISIBLE);
			mRestMoneyTxt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (userBo.bind != 1 && listener != null) {
						listener.toBindDialog();
					}
				}
			});
		} else {
			if (mBarBo.isMember == 1) {
				if (restMoney != null) {
					// Scales the balance to two decimals with NumberUtils.doubleSetScale before
					// Float.toString; a null balance shows "0".
					setRestMoney(Float.toString(NumberUtils.doubleSetScale(2,
							restMoney)));
				} else {
					setRestMoney("0");
				}
			} else {
				mRestMoneyTxt.setVisibility(View.VISIBLE);
				mRestMoneyTxt.setTextColor(getResources().getColor(
						R.color.coupon_orange));
				mRestMoneyTxt.setText(R.string.is_not_member);
			}
		}
	}

	/**
	 * Colours the first occurrence of the amount in the formatted hint; setSpan's end is
	 * exclusive, so e.g. "12.5" found at index 4 colours characters 4 to 7.
	 */
	private void setRestMoney(String restMoney) {
		String restMoneyStr = mContext.getString(R.string.rest_money_hint,
				restMoney);
		int moneyStart = restMoneyStr.indexOf(restMoney);
		int moneyEnd = moneyStart + restMoney.length();

		SpannableString sp = new SpannableString(restMoneyStr);
		sp.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.coupon_orange)), moneyStart, moneyEnd,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		mRestMoneyTxt.setTextColor(getResources().getColor(
				R.color.text_light_gray));
		mRestMoneyTxt.setText(sp);
		mRestMoneyTxt.setVisibility(View.VISIBLE);
	}

	/**
	 * A non-empty list replaces couponBoList by reference, so setCouponState later edits the
	 * caller's objects; null or empty clears the held list in place.
	 */
	public void fillSuccessCoupon(List<CouponBo> list) {
		if (list != null && list.size() > 0) {
			couponBoList = list;
		} else {
			couponBoList.clear();
		}
	}

	/**
	 * Rebuilds the activity section from scratch. Type 6 entries fill the banner, at most three;
	 * other types except 6, 7 and 8 become activity rows. E.g. types [6,6,6,6,1,7] give a
	 * three-image banner, drop the fourth 6 and the 7, and add one row for the 1. The banner goes
	 * to position 2, right after the fixed rows.
	 */
	public void fillHotActivityBar(List<IndexBarActivity> resultData) {
		resetMainPageDataList();
		if (resultData == null || resultData.size() == 0) {
			// Even with no activities the tab row gets the module status and the red-package row
			// is considered, so the adapter is still notified.
			fillBarModeuleStatus(false);
			fillCouponAndRedPackage();
		} else {
			mOperateBgActivityList = new ArrayList<IndexBarActivity>();
			mBarActivityList = new ArrayList<IndexBarActivity>();

			int operateActivityIndex = 0;
			List<String> activityList = new ArrayList<String>();
			for (int i = 0; i < resultData.size(); i++) {
				if (operateActivityIndex < 3 && resultData.get(i).type == 6) {
					activityList.add(BabaHelper.getImageUrl(mContext,
							resultData.get(i).coverUrl));
					mOperateBgActivityList.add(resultData.get(i));
					operateActivityIndex++;
				} else {
					if (resultData.get(i).type != 6
							&& resultData.get(i).type != 7
							&& resultData.get(i).type != 8) {
						mBarActivityList.add(resultData.get(i));
					}
				}
			}

			if (mOperateBgActivityList.size() > 0) {
				// 添加Banner
				mainPageDataList.add(2, new MainPageOperateActivityBo(
						mOperateBgActivityList, activityList));
			}

			fillBarModeuleStatus(false);

			// Four activity rows fit when there is no red-package row, three when there is.
			if (mBarActivityList.size() > 0) {
				if (mHasNoPrizeLayout) {
					setActivityList(4);
				} else {
					setActivityList(3);
				}
			}
			fillCouponAndRedPackage();
		}
	}

	/**
	 * showSharkPrizeView must run first, since it sets both mHasNoPrizeLayout and the
	 * mMainPageRedPackageBo row added here.
	 */
	private void fillCouponAndRedPackage() {
		// 当摇一摇锁有优惠数据添加优惠券中奖状态布局
		if (!mHasNoPrizeLayout) {
			mainPageDataList.add(mMainPageRedPackageBo);
		}

		mainPageAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds at most num activities; with more available a view-all row follows, e.g. five
	 * activities and num 3 add three rows plus view-all, while exactly three add all three and no
	 * view-all row.
	 */
	private void setActivityList(int num) {

		if (mBarActivityList.size() > num) {
			for (int i = 0; i < num; i++) {
				mainPageDataList.add(mBarActivityList.get(i));
			}
			mainPageDataList.add(new MainPageViewAllActivitiesBo());
		} else {
			for (IndexBarActivity indexBarActivity : mBarActivityList) {
				mainPageDataList.add(indexBarActivity);
			}
		}
	}

	/**
	 * Appends after the existing rows, so calling it before fillHotActivityBar loses the row when
	 * that method resets the list; the adapter is notified even when nothing is added.
	 */
	public void fillSuccessBarService(List<BarServiceBo> resultData) {
		if (resultData != null && resultData.size() > 0) {
			mainPageDataList.add(new MainPageBarServiceBo(resultData));
		}
		mainPageAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void fillBarComment(ClientHttpResult resultData, int listIndex) {

		// 如果主页有刷新中，防止直接回调评论
		if (!isMainRefreshing || listIndex == 0) {
			mIsCommentLoaded = true;
			// Counted before the success check; showNoConnect resets it to 0 on failure.
			mLoadCommentPageIndex++;
			if (listIndex == 0) {
				int index = getBarCommentListIndex();
				if (index != -1) {
					int size = mainPageDataList.size();
					// Removes at the same index size - index times, e.g. a title at 5 in a 12-row
					// list removes rows 5 to 11 and leaves 5 rows.
					for (int i = index; i < size; i++) {
						mainPageDataList.remove(index);
					}
				}
				mainPageDataList.add(new MainPageBarCommentTitleBo());
			}

			mIsAllowLoadComment = true;

			if (!ClientHttpResult.isSuccess(resultData)
					|| resultData.getBo() == null) {
				showNoConnect();
				return;
			}

			if (listIndex == 0) {
				mNoMoreComment = false;
				JsonCreator.PageList pageList = ((JsonCreator.PageList) resultData.getBo());
				mBarCommentPageSize = pageList.getSum();
				mBarCommentBos = (List<BaseCommentReplyBo>) pageList.getList();

				if (mBarCommentBos != null && mBarCommentBos.size() > 0) {
					for (BaseCommentReplyBo baseCommentReplyBo : mBarCommentBos) {
						mainPageDataList.add(baseCommentReplyBo);
					}
				} else {
					showNoData();
				}
			} else {
				List<BaseCommentReplyBo> listBo = null;
				listBo = (List<BaseCommentReplyBo>)((JsonCreator.PageList) resultData.getBo()).getList();

				// Removes the loading footer at the position onScrollToBottom recorded; the size
				// check skips removal when the list is no longer that long.
				if (footerIndex > 0 && mainPageDataList.size() > footerIndex) {
					mainPageDataList.remove(footerIndex);
				}
				if (listBo != null && listBo.size() > 0) {
					// New comments join mBarCommentBos only when the first page was non-empty, and
					// the end check compares that count with the total, e.g. a total of 25 with
					// pages of 10, 10 and 5 reaches 25 on the third page and adds the no-more row.
					if (mBarCommentBos != null && mBarCommentBos.size() > 0) {
						for (BaseCommentReplyBo bo : listBo) {
							mBarCommentBos.add(bo);
						}
					}
					for (BaseCommentReplyBo baseCommentReplyBo : listBo) {
						mainPageDataList.add(baseCommentReplyBo);
					}

					if (mBarCommentBos != null
							&& mBarCommentBos.size() > 0
							&& mBarCommentBos.size() == mBarCommentPageSize) {
						mainPageDataList.add(new MainPageNoMoreBarCommentBo());
						mNoMoreComment = true;
					}
				} else {
					mainPageDataList.add(new MainPageNoMoreBarCommentBo());
					mNoMoreComment = true;
				}
			}

			mainPageAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Removes only the first row whose id matches; returning right after the removal stops the
	 * for-each before it touches the modified list, which would throw
	 * ConcurrentModificationException.
	 */
	public void delBarComment(long barCommentId) {
		if (mainPageDataList != null) {
			for (BaseMainPageDataBo bo : mainPageDataList) {
				if (bo.id == barCommentId) {
					mainPageDataList.remove(bo);
					mainPageAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * Stops onScrollToBottom from requesting more pages without adding a no-more row.
	 */
	public void setNoMoreComments() {
		mNoMoreComment = true;
	}

	private void showNoData() {
		mainPageDataList.add(CommentReplyEmptyBo.EMPTY_NODATA);
		mainPageAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes every row after the comment title and resets the page count to 0, so
	 * onScrollToBottom requests nothing until a later reply is handled.
	 */
	public void showNoConnect() {
		int size = mainPageDataList.size();
		int index = getBarCommentListIndex() + 1;
		for (int i = index; i < size; i++) {
			mainPageDataList.remove(index);
		}

		mLoadCommentPageIndex = 0;

		mainPageDataList.add(CommentReplyEmptyBo.EMPTY_NOCONNECT);
		mainPageAdapter.notifyDataSetChanged();
	}

	/**
	 * A booking plus a known bar shows the booked state, no booking with a bar shows the unbooked
	 * state, and without a bar the booking info icon is hidden.
	 */
	public void checkBookStatus(BookSeatInfoBo bookSeatInfoBo, BarBo currentBar) {
		if (bookSeatInfoBo != null && currentBar != null) {
			fillBookSeatInfo(true, currentBar);
		} else if (bookSeatInfoBo == null && currentBar != null) {
			fillBookSeatInfo(false, currentBar);
		} else {
			bookLayout.setVisibility(View.GONE);
		}
	}

	public void setBookText(String text) {
		bookText.setText(text);
	}

	/**
	 * isBook must be non-null because it is unboxed. The icon family is chosen by
	 * bar.seatMapSupported == 1 and the state by isBook, preferring a loaded skin bitmap over the
	 * built-in drawable.
	 */
	public void fillBookSeatInfo(Boolean isBook, BarBo bar) {
		if (isBook) {
			if (bar != null && bar.seatMapSupported == 1) {
				if (mSeatMapBookBitmap != null) {
					bookImg.setImageBitmap(mSeatMapBookBitmap);
				} else {
					bookImg.setImageResource(R.drawable.icon_main_page_bookseat_select_booked);
				}
				bookText.setTextColor(mContext.getResources().getColor(
						R.color.bookseat_main_green));
				bookText.setText(getContext().getString(R.string.bookseat_booked));
			} else {
				if (mBookSeatBitmap != null) {
					bookImg.setImageBitmap(mBookSeatBitmap);
				} else {
					bookImg.setImageResource(R.drawable.icon_main_page_bookseat_booked);
				}
				bookText.setTextColor(mContext.getResources().getColor(
						R.color.bookseat_main_green));
				bookText.setText(getContext().getString(R.string.bookseat_booked));
			}
		} else {
			if (bar != null && bar.seatMapSupported == 1) {
				if (mSeatMapUnBookBitmap != null) {
					bookImg.setImageBitmap(mSeatMapUnBookBitmap);
				} else {
					bookImg.setImageResource(R.drawable.icon_main_page_bookseat_select);
				}
				bookText.setTextColor(mContext.getResources().getColor(
						R.color.text_title));
				bookText.setText(getContext().getString(R.string.pager_book));
			} else {
				if (mUnBookSeatBitmap != null) {
					bookImg.setImageBitmap(mUnBookSeatBitmap);
				} else {
					bookImg.setImageResource(R.drawable.icon_main_page_bookseat);
				}
				bookText.setTextColor(mContext.getResources().getColor(
						R.color.text_title));
				bookText.setText(getContext().getString(R.string.pager_book));
			}
		}
	}

	public void setGameBtnGone() {
		gameLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds a looping animation from frames icon_game_logo_1 to 4 and back to 1, eight frames of
	 * 80 ms, 640 ms per cycle; for every i used here the ternary yields i itself.
	 */
	public void setGameBtnVisible() {
		gameLayout.setVisibility(View.VISIBLE);

		gameBtn.clearAnimation();

		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);

		for (int i = 1; i <= 4; i++) {
			int id = AndroidUtils.get(mContext,
					"icon_game_logo_" + (i < 5 ? i : String.valueOf(i)), "drawable");
			anim.addFrame(mContext.getResources().getDrawable(id), 80);
		}

		for (int i = 4; i >= 1; i--) {
			int id = AndroidUtils.get(mContext,
					"icon_game_logo_" + (i < 5 ? i : String.valueOf(i)), "drawable");
			anim.addFrame(mContext.getResources().getDrawable(id), 80);
		}

		// setBackground exists from API 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			gameBtn.setBackground(anim);
		} else {
			gameBtn.setBackgroundDrawable(anim);
		}

		anim.start();
	}

	public void setIsCommentLoaded(boolean loaded) {
		mIsCommentLoaded = loaded;
	}

	// click
	protected void onBookClick(View v) {
		if (listener != null) {
			listener.toBookSeatView();
		}
	}

	/**
	 * The button is hidden at once; onScrollOverFirstItem shows it again once the first visible
	 * row is 6 or later.
	 */
	protected void onScrollToTopClick(View v) {
		scrollToTop();
		scrollToTopBtn.setVisibility(View.GONE);
	}

	protected void onGameBtnClick(View v) {
		if (this.listener != null) {
			listener.toGameH5Page();
		}
	}

	protected void onCloseGameBtnClick(View v) {
		gameLayout.setVisibility(View.GONE);
	}

	protected void onGotoOnlinePageClick(View v) {
		if (listener != null) {
			listener.toOnlineView();
		}
	}

	protected void onRechargeClick(View v) {
		if (listener != null) {
			listener.toRechargeView();
		}
	}

	protected void onLotteryClick(View v) {
		if (listener != null) {
			listener.toLotteryView();
		}
	}

	/**
	 * Needs mUserBo set through updateCurrentUserBo; passes 1 when the user has unread forum posts
	 * and 0 otherwise.
	 */
	protected void onBayibaClick(View v) {
		StatisticsBus.getInstance().count(getContext(), "ForumBarClick");
		ActivityBuilder.toForumActivity(getContext(), mBarBo,
				mUserBo.unreadBayibaNum <= 0 ? 0 : 1);
	}

	protected void onBookInfoClick(View v) {
		if (listener != null) {
			listener.toBookSeatInfoView();
		}
	}

	/**
	 * A pull beyond -60 arms a refresh; the refresh itself fires when the pull ends.
	 */
	@Override
	public void onPullZooming(int newScrollValue) {
		if (newScrollValue < -60) {
			mIsAllowRefresh = true;
		}
	}

	/**
	 * Fires one refresh per armed pull and disarms; with no listener the flag stays armed.
	 */
	@Override
	public void onPullZoomEnd() {
		if (listener != null) {
			if (mIsAllowRefresh) {
				// refresh
				listener.onMainDefaultRefresh();
				mIsAllowRefresh = false;
			}
		}
	}

	@Override
	public void onEmptyRetry() {
		if (listener != null) {
			listener.onCommentRetry();
		}
	}

	/**
	 * f is the list's scroll value with 20 as the threshold: rising past 20 shrinks the online
	 * layout into the title, falling below grows it back, each only for the current bar. E.g.
	 * 10→30 starts the shrink and sets mStartScaleDownAnim, and 30 > 20 clears mStartZoomAnim;
	 * then 30→15 clears mStartScaleDownAnim and starts the zoom. mLastScrollF gives the direction.
	 */
	@Override
	public void onScroll(float f) {
		// 渐显
		if (f > mLastScrollF && f > 20f && !mStartScaleDownAnim) {
			if (mIsCurrentBar) {
				// 已经完全显示标题
				startScaleDownAnim();
				mStartScaleDownAnim = true;
			}
		}
		// Clears the scale-down flag at or below the threshold and the zoom flag above it, so the
		// next crossing can start an animation again.
		if (f <= 20f) {
			mStartScaleDownAnim = false;
		} else {
			mStartZoomAnim = false;
		}
		// 渐隐
		if (f < mLastScrollF && f < 20f && !mStartZoomAnim) {
			if (mIsCurrentBar) {
				// 已经完全隐藏标题
				startZoomAnim();
				mStartZoomAnim = true;
			}
		}
		mLastScrollF = f;
	}

	/**
	 * Requests the next page only when comments exist, more remain, a listener is set, at least
	 * one reply was handled and no request is pending. It appends a footer row, records its
	 * position for fillBarComment, scrolls to it and blocks further requests.
	 */
	@Override
	public void onScrollToBottom() {
		if (mBarCommentBos != null && mBarCommentBos.size() > 0
				&& !mNoMoreComment && mOnLoadCommentListener != null
				&& mLoadCommentPageIndex > 0 && mIsAllowLoadComment) {
			footerIndex = mainPageDataList.size();
			mainPageDataList.add(new PullToZoomFooterBo());
			mainPageAdapter.notifyDataSetChanged();
			pullToZoomListViewEx.setSelection(mainPageAdapter.getCount() - 1);
			mOnLoadCommentListener.onLoadComment(mLoadCommentPageIndex);
			mIsAllowLoadComment = false;
		}
	}

	/**
	 * Reveals the title indicator once row 0 is scrolled past while online but never hides it
	 * here; the scroll-to-top button shows from first visible row 6 on.
	 */
	@Override
	public void onScrollOverFirstItem(int firstVisibleItem) {
		// 如果是在线的，显示title上的我也在
		if (firstVisibleItem > 0 && mIsOnlineStatus) {
			onlineStatusTitleLayout.setVisibility(View.VISIBLE);
		}
		if (firstVisibleItem < 6) {
			scrollToTopBtn.setVisibility(View.GONE);
		} else {
			scrollToTopBtn.setVisibility(View.VISIBLE);
		}

	}

	public void setFirstLoadComment(int pageIndex) {
		mLoadCommentPageIndex = pageIndex;
	}

	public void setOnLoadCommentListener(
			OnLoadCommentListener mOnLoadCommentListener) {
		this.mOnLoadCommentListener = mOnLoadCommentListener;
	}

	@Override
	public void onSoftKeyboardStatusChanged(boolean isShow) {
	}

	/**
	 * Opens the comment detail only when the keyboard is reported shown for that comment.
	 */
	@Override
	public void onSoftKeyboardAtWhichBoId(CommentInfoBo bo, boolean isShow) {
		if (listener != null && isShow) {
			listener.toCommentDetailView(bo);
		}
	}

	/**
	 * A null skin or blank path keeps the previous bitmap, which fillBookSeatInfo uses for the
	 * unbooked plain icon.
	 */
	public void setUnBookSeatBtnSkin(SkinInfoBo skin) {
		if (skin == null || StringUtils.isBlank(skin.skinPic)) {
			return;
		}

		mUnBookSeatBitmap = ImageLoaderUtils.createImageLoader(mContext)
				.loadImageSync("file:///" + skin.skinPic);
	}

	public void setBookSeatBtnSkin(SkinInfoBo skin) {
		if (skin == null || StringUtils.isBlank(skin.skinPic)) {
			return;
		}

		mBookSeatBitmap = ImageLoaderUtils.createImageLoader(mContext)
				.loadImageSync("file:///" + skin.skinPic);
	}

	// 选座预约
	public void setSeatMapUnBookBtnSkin(SkinInfoBo skin) {
		if (skin == null || StringUtils.isBlank(skin.skinPic)) {
			return;
		}

		mSeatMapUnBookBitmap = ImageLoaderUtils.createImageLoader(mContext)
				.loadImageSync("file:///" + skin.skinPic);
	}

	public void setSeatMapBookBtnSkin(SkinInfoBo skin) {
		if (skin == null || StringUtils.isBlank(skin.skinPic)) {
			return;
		}

		mSeatMapBookBitmap = ImageLoaderUtils.createImageLoader(mContext)
				.loadImageSync("file:///" + skin.skinPic);
	}

	public void setRechargeBtnSkin(SkinInfoBo skinInfoBo) {
		setBottomBtnSkin(skinInfoBo, rechargeImg, rechargeText);
	}

	public void setCommentBtnSkin(SkinInfoBo skinInfoBo) {
		setBottomBtnSkin(skinInfoBo, commentImg, commentText);
	}

	/**
	 * Applies the skin to the lottery button's image and text.
	 */
	public void setShareBtnSkin(SkinInfoBo skinInfoBo) {
		setBottomBtnSkin(skinInfoBo, lotteryImg, lotteryText);
	}

	/**
	 * Applies icon and text colour independently; a null loaded bitmap keeps the current icon, and
	 * skinFontStyle must be a colour string Color.parseColor accepts or it throws
	 * IllegalArgumentException.
	 */
	private void setBottomBtnSkin(SkinInfoBo skinInfoBo, ImageView imageView,
			TextView textView) {
		if (skinInfoBo != null) {
			if (StringUtils.isNotBlank(skinInfoBo.skinPic)) {
				Bitmap bm = ImageLoaderUtils.createImageLoader(mContext).loadImageSync("file://" + skinInfoBo.skinPic);
				if (bm != null) {
					imageView.setImageBitmap(bm);
				}
			}
			if (StringUtils.isNotBlank(skinInfoBo.skinFontStyle)) {
				textView.setTextColor(Color.parseColor(skinInfoBo.skinFontStyle));
			}
		}
	}

	// 显示摇一摇，红包，优惠券中奖View
	public void showSharkPrizeView(SharkRedEnvelopeBo itemBo) {
		// The red-package row is built even for null input but is only used when itemBo has a
		// non-zero packetStatus and a non-blank snbid; otherwise mHasNoPrizeLayout is set and
		// fillCouponAndRedPackage leaves the row out.
		mMainPageRedPackageBo = new MainPageRedPackageBo(itemBo, handler);
		if (itemBo != null && itemBo.packetStatus != 0
				&& StringUtils.isNotBlank(itemBo.snbid)) {
			mHasNoPrizeLayout = false;
		} else {
			mHasNoPrizeLayout = true;
		}
	}

	// 点击优惠券设置界面输入状态
	public void setCouponState(CouponBo couponBo) {
		// Marks every held coupon with the same barCouponId as obtained, then redraws; couponBo
		// must be non-null.
		for (CouponBo bo : couponBoList) {
			if (couponBo.barCouponId == bo.barCouponId) {
				bo.isObtained = 1;
			}
		}
		mainPageAdapter.notifyDataSetChanged();
	}

	public void setFindBarModuleStatusBo(FindBarModuleStatusBo statusBo) {
		this.statusBo = statusBo;
	}

	/**
	 * Copies statusBo into the tab row at index 1, which must be the MainPageFirstTabBo; pass true
	 * to redraw now, false when the caller notifies later.
	 */
	public void fillBarModeuleStatus(boolean isNotify) {
		MainPageFirstTabBo mainPageFirstTabBo = (MainPageFirstTabBo) mainPageDataList
				.get(1);
		mainPageFirstTabBo.statusBo = statusBo;
		if (isNotify) {
			mainPageAdapter.notifyDataSetChanged();
		}

	}

	public void setIsMainRefreshing(boolean b) {
		isMainRefreshing = b;
	}

}
