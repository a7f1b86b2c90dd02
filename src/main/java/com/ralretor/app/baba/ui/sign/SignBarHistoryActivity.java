/*
 * Shows the sign-in history of the bar passed in the intent extra "param_bar". It fetches the
 * history asynchronously through PayBus, keyed by the bar's snbid. It then fills the header with
 * the user's name, avatar and three counts, and shows one of two record lists through a single
 * shared adapter. The two tab titles toggle between the continuous and total lists, and
 * isTotalShow remembers which one shows next. mBarBo must be set in initParams before loadSignInfo
 * runs, and the adapter must exist before the load result is applied.
 */
package com.ralretor.app.baba.ui.sign;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.SignHistoryListAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.SignBarHistoryBo;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.view.CircleImageView;

@BindLayout(layout = R.layout.activity_sign_bar_history)
public class SignBarHistoryActivity extends SimpleTopbarActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Tags this load so the fetch callback and the completion callback both recognise it.
	 */
	private static final int WHAT_LOADSIGNINFO_INIT = 1;

	private BarBo mBarBo;
	private SignBarHistoryBo signBarHistoryBo;
	/**
	 * True while the continuous list is showing, so the next tab tap switches to totals. It starts
	 * true because changeUiView shows the continuous list first.
	 */
	private Boolean isTotalShow = true;
	private SignHistoryListAdapter signHistoryListAdapter;

	@BindView(id = R.id.empty_layout)
	private LinearLayout emptyLayout;

	@BindView(id = R.id.barSignDescribe)
	private ListView list;

	@BindView(click = true, clickEvent = "dealGotoPrizeActivity", id = R.id.price_describe)
	private TextView priceDescribe;

	@BindView(click = true, clickEvent = "dealListTitle", id = R.id.title_contune)
	private TextView titleContune;

	@BindView(click = true, clickEvent = "dealListTitle", id = R.id.title_total)
	private TextView titleTotal;

	@BindView(id = R.id.user_avatar)
	private CircleImageView circleImageView;

	@BindView(id = R.id.user_name)
	private TextView userName;

	@BindView(id = R.id.day_contune)
	private TextView dayContune;

	@BindView(id = R.id.day_total)
	private TextView dayTotal;

	@BindView(id = R.id.day_month)
	private TextView dayMonth;

	@Override
	public String getTopBarTitle() {
		return getString(R.string.sign_history_title);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// If the extra is missing, mBarBo stays null and the activity is asked to finish.
		this.mBarBo = (BarBo) getIntent().getSerializableExtra("param_bar");
		if (mBarBo == null) {
			finish();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		// The adapter starts with no list; changeUiView and dealListTitle supply records later
		// through setList.
		signHistoryListAdapter = new SignHistoryListAdapter(
				SignBarHistoryActivity.this, null);
		list.setAdapter(signHistoryListAdapter);

	}

	@Override
	protected void initData() {
		super.initData();
		loadSignInfo();
	}

	// /////////////////////////////////加载数据////////////////////////////////////////////////

	private void loadSignInfo() {
		// The result comes back through onGetAsyncLoadData and then onGetAsyncLoadDataCompleted,
		// both matched on WHAT_LOADSIGNINFO_INIT.
		BabaLoadDataAsyncTask.execute(this, this,
				new LoadDataAsyncTask.LoadData(WHAT_LOADSIGNINFO_INIT), true, true);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData loadData) {
		if (loadData.what == WHAT_LOADSIGNINFO_INIT) {
			// Reads snbid from the bar set in initParams; the returned ClientHttpResult is handed
			// to the completion callback.
			return PayBus.getSignHistoryInfo(this, mBarBo.snbid);
		}
		// Load requests with other what codes fall through to the base class.
		return super.onGetAsyncLoadData(loadAsyncTask, loadData);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData,
			Object resultData) {
		if (loadData.what == WHAT_LOADSIGNINFO_INIT) {
			ClientHttpResult data = ((ClientHttpResult) resultData);
			// On failure or a null bo, nothing is bound, signBarHistoryBo stays null and the
			// layout keeps its initial state.
			if (ClientHttpResult.isSuccess(data)) {
				signBarHistoryBo = (SignBarHistoryBo) data.getBo();
				if (signBarHistoryBo != null) {
					changeUiView();
				}
			}
		}
		super.onGetAsyncLoadDataCompleted(loadData, resultData);
	}

	private void changeUiView() {
		// 绑定数据
		userName.setText(signBarHistoryBo.nickName);
		ImageLoaderUtils.createImageLoader(this).displayImage(
				BabaHelper.getImageUrl(this, signBarHistoryBo.avatar),
				circleImageView, BabaConstants.BAR_AVATAR_OPTIONS);
		// The count is formatted into the string, then its digits are enlarged. For example, if
		// continuousDay is 12, indexOf finds the first "12", end is start + 2, and those two
		// characters are drawn 1.2 times larger.
		String value = getString(R.string.sign_day_count,
				signBarHistoryBo.continuousDay);
		SpannableString sp = new SpannableString(value);
		int start = value.indexOf("" + signBarHistoryBo.continuousDay);
		int end = (start + ("" + signBarHistoryBo.continuousDay).length());
		sp.setSpan(new RelativeSizeSpan(1.2f), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		dayContune.setText(sp);
		value = getString(R.string.sign_day_count, signBarHistoryBo.totalDay);
		SpannableString sp1 = new SpannableString(value);
		start = value.indexOf("" + signBarHistoryBo.totalDay);
		end = (start + ("" + signBarHistoryBo.totalDay).length());
		sp1.setSpan(new RelativeSizeSpan(1.2f), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		dayTotal.setText(sp1);

		// totalMonth is formatted with the same day-count string resource as the two day counts.
		value = getString(R.string.sign_day_count, signBarHistoryBo.totalMonth);
		SpannableString sp2 = new SpannableString(value);
		start = value.indexOf("" + signBarHistoryBo.totalMonth);
		end = (start + ("" + signBarHistoryBo.totalMonth).length());
		sp2.setSpan(new RelativeSizeSpan(1.2f), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		dayMonth.setText(sp2);
		// The continuous records show first as type 1, which matches isTotalShow starting true. An
		// empty or null list shows the empty layout instead.
		if (signBarHistoryBo.signContinous != null
				&& signBarHistoryBo.signContinous.size() > 0) {
			list.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			signHistoryListAdapter.setList(signBarHistoryBo.signContinous);
			signHistoryListAdapter.setType(1);
			signHistoryListAdapter.notifyDataSetChanged();
		} else {
			list.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Divides by 100 and drops the decimals only for whole results. For example, 300 gives 3.0,
	 * printed as "3", while 250 gives 2.5, printed as "2.5".
	 */
	private String handleAmount(float mount) {
		float mountF = mount / 100;
		String mountStr;
		if (mountF % 1 == 0) {
			mountStr = Integer.toString((int) mountF);
		} else {
			mountStr = Float.toString(mountF);
		}
		return mountStr;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Bound by annotation to price_describe. It opens the coupon view with 1 and an empty bundle.
	 */
	protected void dealGotoPrizeActivity(View view) {
		// 奖品
		final Bundle bundle = new Bundle();
		ActivityBuilder.toMyCouponView(this, 1, bundle);
	}

	/**
	 * Both tab titles route here, so each tap flips the tab whichever title was touched.
	 */
	protected void dealListTitle(View view) {
		// Highlights the total tab, un-highlights the continuous tab, then loads the total
		// records.
		if (isTotalShow) {
			titleTotal.setTextColor(getResources()
					.getColor(R.color.white));
			titleTotal
					.setBackgroundResource(R.drawable.bg_sign_details_tab_left_select);
			titleContune.setTextColor(getResources().getColor(R.color.sign_bg_bule));
			titleContune
					.setBackgroundResource(R.drawable.bg_sign_details_tab_right_normal);

			// signBarHistoryBo may still be null if the tap comes before the load completes, or
			// after the load failed; either case shows the empty layout.
			if (signBarHistoryBo != null && signBarHistoryBo.signTotals != null
					&& signBarHistoryBo.signTotals.size() > 0) {
				list.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				signHistoryListAdapter.setList(signBarHistoryBo.signTotals);
				// Type 2 marks total records, while type 1 marks continuous records, for the same
				// adapter.
				signHistoryListAdapter.setType(2);
				signHistoryListAdapter.notifyDataSetChanged();
			} else {
				list.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			}
			// Flipped so the next tap returns to the continuous list.
			isTotalShow = false;
		} else {
			titleTotal.setTextColor(getResources().getColor(R.color.sign_bg_bule));
			titleTotal
					.setBackgroundResource(R.drawable.bg_sign_details_tab_left_normal);
			titleContune
					.setTextColor(getResources().getColor(R.color.white));
			titleContune
					.setBackgroundResource(R.drawable.bg_sign_details_tab_right_select);

			// Same checks as in changeUiView, so switching back repeats the initial continuous
			// view.
			if (signBarHistoryBo != null && signBarHistoryBo.signContinous != null
					&& signBarHistoryBo.signContinous.size() > 0) {
				list.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				signHistoryListAdapter.setList(signBarHistoryBo.signContinous);
				signHistoryListAdapter.setType(1);
				signHistoryListAdapter.notifyDataSetChanged();
			} else {
				list.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			}
			isTotalShow = true;
		}
	}
}
