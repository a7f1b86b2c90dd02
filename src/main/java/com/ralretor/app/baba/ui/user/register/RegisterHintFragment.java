/*
 * Shows a swipeable three-image guide before binding, with dot indicators kept in step with the
 * current page, a scan button and an optional "no longer show" checkbox row. The pager adapter
 * hands out ImageViews built once in initView, adding them to the pager and removing them as pages
 * come and go. The host activity reads the checkbox through isNoLongerHint, can reveal that row
 * with showNoLongerHintLayout and can reach the scan button through getScanBtn. Tapping scan calls
 * the host's toUserBindEditView when the host implements RegisterIFace.
 */
package com.ralretor.app.baba.ui.user.register;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.view.BabaSelectImageView;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.imagePager.GuideView;

import java.util.ArrayList;

/**
 * 注册提示
 * 
 */
@BindLayout(layout = R.layout.fragment_regist_hint)
public class RegisterHintFragment extends RalretorFragment implements ViewPager.OnPageChangeListener {
	/**
	 * Sets the page order in the pager, and its length also sets the number of indicator dots.
	 */
	private static final int[] IMAGE_LIST = { R.drawable.img_bind_01, R.drawable.img_bind_02, R.drawable.img_bind_03 };
	@BindView(id = R.id.viewpager)
	private ViewPager viewPager;
	@BindView(id = R.id.guide_view)
	private GuideView guideView;
	@BindView(id = R.id.select_img)
	private BabaSelectImageView selectImageView;
	@BindView(click = true, clickEvent = "dealNoLongerHint", id = R.id.nolonger_hint_layout)
	private LinearLayout noLongerHintLayout;
	@BindView(click = true, clickEvent = "dealToScanView", id = R.id.scan_btn)
	private Button scanBtn;

	private ArrayList<ImageView> images;

	@Override
	protected void initView(Activity activity, View sourceView) {
		// One view per image is built once and reused, so page position i always maps to
		// images.get(i).
		images = new ArrayList<ImageView>();
		for (int i = 0; i < IMAGE_LIST.length; i++) {
			ImageView image = new ImageView(activity);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setImageResource(IMAGE_LIST[i]);
			images.add(image);
		}
		guideView.setRadius(8);
		guideView.setColors(activity.getResources().getColor(R.color.guide_normal), activity.getResources().getColor(R.color.guide_selected));
		// Draws one dot per image with the first one selected, before any page change fires.
		guideView.changeViewStatus(IMAGE_LIST.length, 0);

		viewPager.setAdapter(new PagerAdapter() {
			/**
			 * 判断出去的view是否等于进来的view 如果为true直接复用
			 */
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			/**
			 * 返回要滑动VIew的个数
			 */
			@Override
			public int getCount() {
				return images.size();
			}

			/**
			 * 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是position
			 */
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view the pager dropped; if that page comes back, instantiateItem
				// adds the same ImageView again.
				viewPager.removeView(images.get(position));// 删除页卡
			}

			/**
			 * 这个方法用来实例化页卡
			 */
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				viewPager.addView(images.get(position));// 添加页卡
				return images.get(position);
			}
		});
		viewPager.setOnPageChangeListener(this);
		// The checkbox row starts hidden and appears only when showNoLongerHintLayout is called.
		noLongerHintLayout.setVisibility(View.GONE);
		selectImageView.init(BabaSelectImageView.SelectImageType.SQUARE, false);
	}

	@Override
	protected void initData(Activity activity) {

	}

	protected void dealToScanView(View view) {
		Activity activity = getActivity();
		if (null != activity && activity instanceof RegisterIFace) {
			((RegisterIFace) activity).toUserBindEditView();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Moves the selected dot to the new page; for example, swiping to the third image selects
		// dot index 2.
		guideView.changeViewStatus(IMAGE_LIST.length, position);
	}

	protected void dealNoLongerHint(View view) {
		// Toggles the checkbox, and isNoLongerHint reports its current state.
		selectImageView.changeStatus();
	}

	public boolean isNoLongerHint() {
		return selectImageView.isBeSelected();
	}

	public void showNoLongerHintLayout() {
		noLongerHintLayout.setVisibility(View.VISIBLE);
	}

	public Button getScanBtn() {
		return scanBtn;
	}
	
}
