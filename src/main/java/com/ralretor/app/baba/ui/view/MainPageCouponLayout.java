/*
 * Shows coupons as one horizontal row of fixed-width cells and reports taps to a listener. The
 * listener constructor reads the display density, creates the adapter, and attaches a click
 * handler that passes the tapped CouponBo to listener.obtainCoupon. fillView then uses that
 * density to size the grid to one column per coupon and gives the list to the adapter, so it
 * depends on that constructor having run.
 */
package com.ralretor.app.baba.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.MainPageBarCouponAdapter;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bo.MainPageCouponBo;
import com.ralretor.app.baba.ui.main.MainViewListener;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_main_page_coupon)
public class MainPageCouponLayout extends RalretorLinearLayout {

	@BindView(id = R.id.coupon_grid)
	private GridView mCouponGrid;
	private DisplayMetrics mLocalDisplayMetrics;
	private MainPageBarCouponAdapter mCouponAdapter;

	public MainPageCouponLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainPageCouponLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainPageCouponLayout(Context context) {
		super(context);
	}

	/**
	 * context must be an Activity because it is cast to read display metrics; with a null
	 * listener, taps do nothing.
	 */
	public MainPageCouponLayout(Context context, final MainViewListener listener) {
		this(context);
		mLocalDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mLocalDisplayMetrics);

		mCouponAdapter = new MainPageBarCouponAdapter(context, null);
		mCouponGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Object obj = adapterView.getItemAtPosition(position);
				// Items that are not a CouponBo, or are null, are ignored.
				if (obj != null && obj instanceof CouponBo) {
					CouponBo bo = (CouponBo) obj;
					if (listener != null) {
						listener.obtainCoupon(bo);
					}

				}
			}
		});
	}

	/**
	 * Returns the adapter created by the listener constructor, or null after any other
	 * constructor.
	 */
	public MainPageBarCouponAdapter getCouponAdapter() {
		return mCouponAdapter;
	}

	public void fillView(MainPageCouponBo mainPageCouponBo) {
		int numColumns = mainPageCouponBo.getCouponList().size();

		int singleItemWidthInDP = 106;
		float scale = mLocalDisplayMetrics.density;

		// Each column reserves 106 dp plus an 8 dp gap, converted by density: 3 coupons at density
		// 2.0 give 3 × 114 × 2 = 684 px in total and 212 px per cell, while an empty list gives
		// width 0 and zero columns.
		int totalItemWidth = (int) (numColumns * (singleItemWidthInDP + 8) * scale);
		int singleItemWidth = (int) (singleItemWidthInDP * scale);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(totalItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		mCouponGrid.setLayoutParams(layoutParams);

		mCouponGrid.setColumnWidth(singleItemWidth);
		// The spacing is 10 raw pixels and is not scaled by density, while the total width above
		// reserves 8 dp per cell.
		mCouponGrid.setHorizontalSpacing(10);
		mCouponGrid.setStretchMode(GridView.NO_STRETCH);
		mCouponGrid.setNumColumns(numColumns);

		mCouponAdapter.setList(mainPageCouponBo.getCouponList());
		mCouponGrid.setAdapter(mCouponAdapter);
	}
}
