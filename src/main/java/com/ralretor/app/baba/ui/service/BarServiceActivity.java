/*
 * Shows a bar's services on two swipeable pages, each with a tab label, and both pages are
 * BaseServiceFragment instances. The first page (param_type 0) shows basic services and the second
 * (param_type 1) shows machine configuration. initParams reads the bar from the intent, and
 * initView passes it into both fragments' arguments. If initView ran first, the fragments would
 * get no bar and would never fetch. Tab clicks and swipes both go through changeTabUi, which keeps
 * tab highlight and pager position in step. The second page fetches its data only the first time
 * it is selected.
 */
package com.ralretor.app.baba.ui.service;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.ui.main.MainTopbarFragmentActivity;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_bar_service)
public class BarServiceActivity extends MainTopbarFragmentActivity implements ViewPager.OnPageChangeListener  {

	@BindView(click = true, clickEvent = "clickBtn", id = R.id.baseServiceTab)
	private TextView baseServiceTab;
	@BindView(click = true,clickEvent = "clickBtn", id = R.id.configTab)
	private TextView configTab;

	@BindView(id = R.id.view_pager)
	private ViewPager viewPager;

	private List<Fragment> fragmentPagers = new ArrayList<Fragment>();
	private BaseServiceFragment baseServiceFragment, configFragment;
	private BarBo barBo;
	private MyPagerAdapter adapter;

	/**
	 * Becomes true the first time the config page is selected, so that page fetches at most once
	 * per activity instance.
	 */
	private boolean isSecondFragmentLoadData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void initView() {
		super.initView();

		setTitle(getString(R.string.bar_service_title));
        
		baseServiceFragment = new BaseServiceFragment();
		Bundle bundle = new Bundle();
		// Type 0 makes the fragment fetch on its own during initData; type 1 waits for loadData to
		// be called from here.
		bundle.putInt("param_type", 0);
		if (barBo != null) {
			bundle.putSerializable("param_bar_bo", barBo);
		}
		baseServiceFragment.setArguments(bundle);
		
		configFragment = new BaseServiceFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("param_type", 1);
		if (barBo != null) {
			bundle2.putSerializable("param_bar_bo", barBo);
		}
		if (userBo != null) {
			// userBo is inherited and only the second fragment receives the id card, so requests
			// from the first page send an empty string instead.
			bundle2.putString("param_id_card", userBo.idcard);
		}
		configFragment.setArguments(bundle2);
		
		fragmentPagers.add(baseServiceFragment);
		fragmentPagers.add(configFragment);
		
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		
		viewPager.setAdapter(adapter);
		
		viewPager.setOnPageChangeListener(this);
		
		changeTabUi(0);
	}
	
	@Override
	protected void initParams() {
		super.initParams();
		barBo = (BarBo) getIntent().getSerializableExtra("param_bar_bo");
	}

	@Override
	protected void initData() {
		super.initData();
	}

	private void changeTabUi(int index) {
		if (index == 0) {
			baseServiceTab.setSelected(true);
			configTab.setSelected(false);
		} else {
			baseServiceTab.setSelected(false);
			configTab.setSelected(true);
		}
		// When this runs from onPageSelected the pager is already on index, so the check skips a
		// redundant page change.
		if (viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	/**
	 * Serves the two fragments built in initView, in the order they were added: basic service at
	 * position 0, configuration at 1.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentPagers.get(position);
		}

		@Override
		public int getCount() {
			return fragmentPagers.size();
		}

	}

	@Override
	public void onPageSelected(int index) {
		changeTabUi(index);
		// Example: swiping to page 1 sets the flag and calls loadData; going back to 0 and then to
		// 1 again fetches nothing.
		if (index != 0 && !isSecondFragmentLoadData) {
			isSecondFragmentLoadData = true;
			configFragment.loadData();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	/**
	 * Any view other than baseServiceTab, meaning configTab, selects page 1.
	 */
	protected void clickBtn(View v) {
		if (v.getId() == R.id.baseServiceTab) {
			changeTabUi(0);
		} else {
			changeTabUi(1);
		}
	}

}
