/*
 * Lays out bar services as one wide grid row in which each cell holds two services, one above the
 * other. The screen-width constructor stores the width and creates the adapter, and fillView needs
 * both. fillView pairs the service list into cell objects, sizes the grid to one fixed-width
 * column per pair, and hands the pairs to the adapter. The other constructors leave the adapter
 * null and the width 0, so fillView must follow the screen-width constructor.
 */
package com.ralretor.app.baba.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.MainPageBarServiceAdapter;
import com.ralretor.app.baba.bo.BarServiceBo;
import com.ralretor.app.baba.bo.BarServiceViewBo;
import com.ralretor.app.baba.bo.MainPageBarServiceBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_main_page_bar_service)
public class MainPageBarServiceLayout extends RalretorLinearLayout {

	@BindView(id = R.id.service_grid)
	private GridView mBarServiceGrid;
	private DisplayMetrics mLocalDisplayMetrics;
	private int mScreenWidth;
	private MainPageBarServiceAdapter mBarServiceAdapter;

	public MainPageBarServiceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainPageBarServiceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainPageBarServiceLayout(Context context) {
		super(context);
	}

	/**
	 * context must be an Activity, since it is cast to one to read the default display's metrics.
	 */
	public MainPageBarServiceLayout(final Context context, int screenWidth) {
		this(context);
		mLocalDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mLocalDisplayMetrics);
		mScreenWidth = screenWidth;

		mBarServiceAdapter = new MainPageBarServiceAdapter(context, null);
	}

	public void fillView(MainPageBarServiceBo mainPageBarServiceBo) {
		mBarServiceGrid.setFocusable(false);
		List<BarServiceBo> barServiceBos = mainPageBarServiceBo.getBarServiceList();
		// two services per column: top and bottom
		int size = barServiceBos.size();
		// The column count is the number of pairs rounded up, so 5 services give 3 columns and 4
		// services give 2.
		if (size % 2 != 0) {
			size = size / 2 + 1;
		} else {
			size = size / 2;
		}

		List<BarServiceViewBo> barServiceViewBos = new ArrayList<BarServiceViewBo>(size);
		// Steps through the list by two; an odd last service gets a cell with only topBo set and
		// bottomBo left unassigned.
		for (int index = 0; index < barServiceBos.size(); index += 2) {
			BarServiceViewBo barServiceViewBo = new BarServiceViewBo();
			BarServiceBo barServiceBoTop = barServiceBos.get(index);
			barServiceViewBo.topBo = barServiceBoTop;
			if (index + 1 < barServiceBos.size()) {
				BarServiceBo barServiceBoBottom = barServiceBos.get(index + 1);
				barServiceViewBo.bottomBo = barServiceBoBottom;
			}
			barServiceViewBos.add(barServiceViewBo);
		}

		// A column is the screen width minus 150 px, except at exactly 1080 px where 300 px is
		// taken off: 720 gives 570 and 1080 gives 780.
		int singleItemWidth = mScreenWidth - 150;
		switch (mScreenWidth) {
		case 1080:
			singleItemWidth = mScreenWidth - 300;
			break;
		}

		// The grid width is columns times column width, so 3 columns of 780 make 2340 px, wider
		// than the screen; the 10 px spacing is not included in this total.
		int totalItemWidth = size * singleItemWidth;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(totalItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		mBarServiceGrid.setLayoutParams(layoutParams);

		mBarServiceGrid.setColumnWidth(singleItemWidth);
		mBarServiceGrid.setHorizontalSpacing(10);
		mBarServiceGrid.setStretchMode(GridView.NO_STRETCH);
		// NO_STRETCH together with a column count equal to the pair count keeps every pair in one
		// row of fixed-width columns.
		mBarServiceGrid.setNumColumns(size);

		mBarServiceAdapter.setList(barServiceViewBos);
		mBarServiceGrid.setAdapter(mBarServiceAdapter);
		mBarServiceGrid.setFocusable(false);
	}

}
