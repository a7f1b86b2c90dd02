/*
 * Full-screen photo viewer for a staff member's album, built on BasePhotoViewActivity. The URL
 * array and start index arrive as intent extras in initParams. initView wraps each URL in an
 * ImageBo, sets the total count, jumps to the start page and refreshes the inherited pager
 * adapter.
 */
package com.ralretor.app.baba.ui.barstaff;

import android.support.v4.view.ViewPager;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.ui.setting.BasePhotoViewActivity;
import com.ralretor.app.ioc.BindLayout;

import java.util.ArrayList;

/**
 * 商户员工专辑看片大图页面
 *
 */
@BindLayout(layout = R.layout.activity_photoview)
public class BarStaffAlbumActivity extends BasePhotoViewActivity implements ViewPager.OnPageChangeListener {

	private String[] photoUrls; //商户员工的图片列表
	private int showIndex;//要显示的位置
	@Override
	public String getTopBarTitle() {
		return getString(R.string.title_useralbum);
	}

	@Override
	protected void initParams() {
		super.initParams();
		photoUrls = getIntent().getStringArrayExtra("param_photo_urls");
		showIndex = getIntent().getIntExtra("param_photo_index", 0);
		// finish() does not stop the remaining setup calls, so initView checks for a null array
		// again.
		if (photoUrls == null || photoUrls.length == 0) {
			finish();
		}
	}

	@Override
	protected void initData() {
		super.initData();
		albumType = 2; //商户员工看片大图
	}

	@Override
	protected void initView() {
		super.initView();
		if (photoUrls == null) {
			return;
		}
		imgs = new ArrayList<ImageBo>(photoUrls.length);
		for(int i=0;i<photoUrls.length;i++){
			imgs.add(new ImageBo(photoUrls[i]));
		}
		
		if (imgs != null) {
			showTotal = imgs.size();
		}

		// Index 0 is already the pager's first page, so only later pages need a jump; false skips
		// the scroll animation.
		if (showIndex > 0) {
			viewPager.setCurrentItem(showIndex, false);
		}
		
		changeShowGuide();
		pagerAdapter.notifyDataSetChanged();
	}

}
