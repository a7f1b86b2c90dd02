/*
 * Shows the user's orders as four swipeable tabs, one fragment per order type, each tab having a
 * label, an underline and an unread dot. initParams builds the fragments in a fixed order that
 * defines page indices 0 to 3, and initView, dealTabClick, changeUIStatus and the orderCount array
 * all use those same indices. Page changes arrive through onPageSelected, which clears that tab's
 * unread count, stores currentIndex and redraws the highlight. Booking status changes reported
 * through onBookSeatListStatusChange are forwarded to the queuing or reservation fragment.
 */
package com.ralretor.app.baba.ui.bookorder;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.ui.SimpleTopbarFragmentActivity;
import com.ralretor.app.baba.ui.coupon.MyCouponFragment;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预订订单列表界面
 */
@BindLayout(layout = R.layout.activity_bookseat_order)
public class BookSeatOrderListActivity extends SimpleTopbarFragmentActivity
		implements ViewPager.OnPageChangeListener,
		ListenerCenter.BookSeatChangeListerListener {

	protected static final int WHAT_LOADDATA = 1;
	@BindView(id = R.id.pager)
	protected ViewPager viewPager;
	@BindView(id = R.id.imagepoint_first)
	protected ImageView imagepoint_first;
	@BindView(id = R.id.imagepoint_left)
	protected ImageView imagepoint_left;
	@BindView(id = R.id.imagepoint_middle)
	protected ImageView imagepoint_middle;
	@BindView(id = R.id.imagepoint_right)
	protected ImageView imagepoint_right;
	@BindView(id = R.id.line_first)
	protected RelativeLayout firstLine;
	@BindView(id = R.id.line_left)
	protected RelativeLayout leftLine;
	@BindView(id = R.id.line_middle)
	protected RelativeLayout middleLine;
	@BindView(id = R.id.line_right)
	protected RelativeLayout rightLine;

	/**
	 * All four tab labels name dealTabClick as their click event, which maps the clicked label to
	 * a page index.
	 */
	@BindView(id = R.id.text_first, click = true, clickEvent = "dealTabClick")
	protected TextView leftFirst;
	@BindView(id = R.id.text_left, click = true, clickEvent = "dealTabClick")
	protected TextView leftText;
	@BindView(id = R.id.text_middle, click = true, clickEvent = "dealTabClick")
	protected TextView middleText;
	@BindView(id = R.id.text_right, click = true, clickEvent = "dealTabClick")
	protected TextView rightText;

	protected BookSeatBaoshiFragment bookSeatBaoshiFragment;
	protected BookSeatQueuingFragment bookSeatQueuingFragment;
	protected BookSeatReservationFragment bookSeatReservationFragment;
	protected BookSeatRechargeFragment bookSeatRechargeFragment;
	/**
	 * Insertion order in initParams is the page order: 0 BookSeatBaoshiFragment, 1
	 * BookSeatQueuingFragment, 2 BookSeatReservationFragment, 3 BookSeatRechargeFragment.
	 */
	protected List<RalretorFragment> fragmentList = new ArrayList<RalretorFragment>();
	/**
	 * Index of the page shown now; starts at 0 and changes only in onPageSelected.
	 */
	protected int currentIndex = 0;
	private BarBo barBo;

	/**
	 * Returned by getCount and used as the default length of orderCount; it matches the four
	 * fragments added to fragmentList.
	 */
	private static final int TAB_COUNT_SCREEN = 4;

	// 每个tab的未读消息数目
	private int[] orderCount = null;

	@Override
	public String getTopBarTitle() {
		return this.getString(R.string.sliding_menu_my_orders);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// With no user the activity is finished, but the fragments below are still built, since
		// finish only schedules closing and does not return early.
		checkParams();

		// Optional extra; when present, only the recharge fragment receives it.
		barBo = (BarBo) getIntent().getSerializableExtra("param_bar");

		bookSeatBaoshiFragment = new BookSeatBaoshiFragment(); // 预定包时
		// Only the first fragment is given the inherited userBo directly.
		bookSeatBaoshiFragment.userBo = userBo;
		bookSeatQueuingFragment = new BookSeatQueuingFragment(); // 预定排队
		bookSeatReservationFragment = new BookSeatReservationFragment(); // 预定订单
		bookSeatRechargeFragment = new BookSeatRechargeFragment(); // 充值订单

		if (barBo != null) {
			bookSeatRechargeFragment.mBarBo = barBo;
		}

		fragmentList.add(bookSeatBaoshiFragment);
		fragmentList.add(bookSeatQueuingFragment);
		fragmentList.add(bookSeatReservationFragment);
		fragmentList.add(bookSeatRechargeFragment);
	}

	protected void checkParams() {
		if (userBo == null) {
			finish();
		}
	}

	public UserBo getUserBo() {
		return userBo;
	}

	@Override
	protected void initView() {
		super.initView();
		topbarLayout.fillTitle(getString(R.string.sliding_menu_my_orders));
		topbarLayout.setListener(this);
		viewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			// Leaving destroyItem empty stops FragmentPagerAdapter from detaching fragments that
			// leave the offscreen window, so each of the four fragments stays attached once
			// created.
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
			}

			@Override
			public Fragment getItem(int index) {
				return fragmentList.get(index);
			}

			@Override
			public int getCount() {
				return TAB_COUNT_SCREEN;
			}
		});
		// Keeps two pages on each side of the current one; with four pages, from page 0 or 3 one
		// page still falls outside this window, and from 1 or 2 none do.
		viewPager.setOffscreenPageLimit(2); // 做缓存
		viewPager.setOnPageChangeListener(this);
		// Highlights tab 0 here because currentIndex is still 0 at this point.
		changeUIStatus();

		int index = getIntent().getIntExtra("param_order_list_index", 0);

		// A passed array is read at indices 0 to 3, so it needs at least four entries; when the
		// extra is absent all counts are 0 and every dot is hidden.
		orderCount = getIntent().getIntArrayExtra("param_order_count");
		if (orderCount == null) {
			orderCount = new int[TAB_COUNT_SCREEN];
		}

		imagepoint_first.setVisibility(orderCount[0] > 0 ? View.VISIBLE : View.GONE);
		imagepoint_left.setVisibility(orderCount[1] > 0 ? View.VISIBLE : View.GONE);
		imagepoint_middle.setVisibility(orderCount[2] > 0 ? View.VISIBLE : View.GONE);
		imagepoint_right.setVisibility(orderCount[3] > 0 ? View.VISIBLE : View.GONE);

		// An index different from the current page triggers onPageSelected, which clears that
		// tab's count and moves the highlight; index 0 needs no callback.
		viewPager.setCurrentItem(index);

		leftFirst.setText(R.string.bookseat_baoshi_order); // 包时订单
		leftText.setText(R.string.bookseat_queuing_order); // 排队订单
		middleText.setText(R.string.bookseat_order); // 预定订单
		rightText.setText(R.string.bookseat_recharge_order); // 充值订单
	}

	@Override
	public void onBackClick(View view) {
		finish();
	}

	/**
	 * Example: tapping text_middle gives index 2, while text_first or any other id falls to the
	 * default 0. The pager moves only when the tab differs, and the highlight follows in
	 * onPageSelected.
	 */
	protected void dealTabClick(View view) {
		int tmpIndex = 0;
		switch (view.getId()) {
		case R.id.text_left:
			tmpIndex = 1;
			break;
		case R.id.text_middle:
			tmpIndex = 2;
			break;
		case R.id.text_right:
			tmpIndex = 3;
			break;
		default:
			break;
		}
		if (currentIndex != tmpIndex)
			viewPager.setCurrentItem(tmpIndex);
	}

	@Override
	protected void initData() {

	}

	/**
	 * Hides every underline and paints every label in the default color, so changeUIStatus can
	 * then mark a single tab.
	 */
	private void resetUIStatus() {
		firstLine.setVisibility(View.INVISIBLE);
		leftLine.setVisibility(View.INVISIBLE);
		middleLine.setVisibility(View.INVISIBLE);
		rightLine.setVisibility(View.INVISIBLE);
		int defaultTextColor = getResources().getColor(R.color.text_black);
		leftFirst.setTextColor(defaultTextColor);
		leftText.setTextColor(defaultTextColor);
		middleText.setTextColor(defaultTextColor);
		rightText.setTextColor(defaultTextColor);
	}

	/**
	 * Picks the underline and label for currentIndex, with 0 or any unlisted index falling back to
	 * the first tab.
	 */
	private void changeUIStatus() {
		resetUIStatus();
		RelativeLayout tmpLayout = firstLine;
		TextView textView = leftFirst;
		switch (currentIndex) {
		case 1:
			tmpLayout = leftLine;
			textView = leftText;
			break;
		case 2:
			tmpLayout = middleLine;
			textView = middleText;
			break;
		case 3:
			tmpLayout = rightLine;
			textView = rightText;
			break;
		default:
			break;
		}
		tmpLayout.setVisibility(View.VISIBLE);
		textView.setTextColor(getResources().getColor(R.color.text_title_selected));
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Example: counts {2,0,1,0} with page 2 selected become {2,0,0,0}, so only the first dot
		// stays visible.
		orderCount[position] = 0;
		imagepoint_first.setVisibility(orderCount[0] > 0 ? View.VISIBLE : View.GONE);
		imagepoint_left.setVisibility(orderCount[1] > 0 ? View.VISIBLE : View.GONE);
		imagepoint_middle.setVisibility(orderCount[2] > 0 ? View.VISIBLE : View.GONE);
		imagepoint_right.setVisibility(orderCount[3] > 0 ? View.VISIBLE : View.GONE);

		currentIndex = position;
		changeUIStatus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On request code 1 with RESULT_OK, the fragment at index 0 is reloaded through
		// loadData(0, true, true) before the result is passed on to the superclass.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				((MyCouponFragment) (fragmentList.get(0))).loadData(0, true,
						true);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * _type 0 routes the updated booking to the queuing fragment, and any other value sends it to
	 * the reservation fragment. Each target stores the info first and then redraws, so
	 * changeBookSeatUI works from the new booking.
	 */
	@Override
	public void onBookSeatListStatusChange(BookSeatInfoBo currentInfoBo, int _type) {
		// 状态变化刷新界面
		if (_type == 0) {
			bookSeatQueuingFragment.setCurrentInfoBo(currentInfoBo);
			bookSeatQueuingFragment.changeBookSeatUI();
		}else{
			bookSeatReservationFragment.setCurrentInfoBo(currentInfoBo);
			bookSeatReservationFragment.changeBookSeatUI();
		}
	}
}
