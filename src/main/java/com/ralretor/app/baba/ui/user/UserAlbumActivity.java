/*
 * Photo viewer for a user's album: it loads images in pages of 50 and fetches more when the user
 * swipes to the last loaded image. The start page is derived from the requested photo index. type
 * chooses between the paged user album and a forum album request that returns items from 0 up to a
 * count. isLoading, set in loadData and cleared on completion or cancel, keeps one request in
 * flight at a time, and isLastPage compares the loaded page with the total to stop fetching.
 */
package com.ralretor.app.baba.ui.user;

import android.support.v4.view.ViewPager;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.setting.BasePhotoViewActivity;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.task.LoadDataAsyncTask;

import java.util.ArrayList;
import java.util.Collection;

@BindLayout(layout = R.layout.activity_photoview)
public class UserAlbumActivity extends BasePhotoViewActivity implements
		ViewPager.OnPageChangeListener {

	private long userId;
	private int currentIndex = 0;
	private int type;// 0: 用户相册，其他: 论坛相册
	private boolean isLoading = false;

	@Override
	protected void initParams() {
		super.initParams();
		userId = getIntent().getLongExtra("param_user", 0l);
		// finish only schedules the close, so the remaining extras are still read.
		if (userId == 0) {
			finish();
		}
		showIndex = getIntent().getIntExtra("param_photo_index", 0);
		type = getIntent().getIntExtra("param_type", 0);
		// Gives the 1-based page holding showIndex: showIndex 49 gives 50 % 50 == 0, so page 1;
		// showIndex 50 gives 51 / 50 + 1, so page 2.
		currentIndex = ((showIndex + 1) % 50) == 0 ? (showIndex + 1) / 50
				: ((showIndex + 1) / 50) + 1;
	}

	@Override
	protected void initData() {
		super.initData();
		loadData(currentIndex);
		albumType = 1;
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.title_useralbum);
	}

	private void loadData(int pageIndex) {
		isLoading = true;
		BabaLoadDataAsyncTask.execute(this, this,
				new LoadDataAsyncTask.LoadData(123321, pageIndex));
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		if (data.what == 123321) {
			// The forum request asks for (currentIndex + 1) * 50 items from offset 0, for example
			// 100 items when currentIndex is 1.
			return type == 0 ? UserBus.userAlbum(this, userId,
					(Integer) data.obj) : UserBus.userForumAlbum(this, userId,
					0, (currentIndex + 1) * 50);
		} else {
			return super.onGetAsyncLoadData(loadAsyncTask, data);
		}
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data,
			Object resultData) {
		if (data.what == 123321) {
			isLoading = false;
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result) && result.getBo() != null) {
				@SuppressWarnings("rawtypes")
				JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
				showTotal = (int) pageList.getSum();
				// currentIndex follows the page actually requested, which onPageSelected and
				// isLastPage rely on.
				currentIndex = (Integer) data.obj;
				if (imgs == null)
					imgs = new ArrayList<ImageBo>();
				boolean firstLoad = imgs.isEmpty();
				// The forum album result always starts at item 0, so it replaces the loaded images.
				if (type != 0)
					imgs.clear();
				imgs.addAll((Collection<? extends ImageBo>) pageList.getList());
				pagerAdapter.notifyDataSetChanged();
				// The first successful load moves to showIndex without animation; a user album
				// starts at the page containing showIndex.
				if (firstLoad && showIndex > 0) {
					// For example, showIndex 73 loads page 2 and opens item 23 of it.
					viewPager.setCurrentItem(type == 0 ? showIndex % 50 : showIndex, false);
				}
				changeShowGuide();
			}
		}
		// The superclass still receives every result, including failures and other what codes.
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
		if (data.what == 123321)
			isLoading = false;
		super.onGetAsyncLoadDataCanceled(data);
	}

	@Override
	public void onPageSelected(int index) {
		super.onPageSelected(index);
		// Fetches the next page only on the last loaded image, and only when more pages exist and
		// no request is pending.
		if (index == imgs.size() - 1 && !isLastPage() && !isLoading) {
			loadData(currentIndex + 1);
		}
	}

	public boolean isLastPage() {
		if (showTotal > 50) {
			// Ceiling of showTotal / 50: 120 images give 3 pages, so currentIndex 2 is not the
			// last page and 3 is. With 50 or fewer images, every page counts as the last.
			long pageCount = (showTotal % 50 == 0) ? showTotal
					/ 50
					: showTotal / 50 + 1;
			if (currentIndex < pageCount) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
}
