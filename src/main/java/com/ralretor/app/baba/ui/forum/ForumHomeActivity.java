/*
 * Builds a forum home screen with two swipeable pages: hot topics at index 0 and hot bars at index
 * 1. The two buttons and page swipes both go through clickBtn, which keeps selectedIndex, the
 * button highlight and the ViewPager page in step, and loads a page's list only while that list is
 * empty. Every fetch goes through BabaLoadDataAsyncTask with a what code; the task calls back
 * onGetAsyncLoadData to fetch and onGetAsyncLoadDataCompleted to fill the adapters. initData
 * starts a location fix, and onLoaded stores the coordinates and reloads the current page.
 * Returning from a post detail with request code 100 patches reply and post counts in place, using
 * clickItemIndex for topics or the section and position taken from a ForumHomeIndexEvent for bars.
 */
package com.ralretor.app.baba.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.ForumPageAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.ForumPostBo;
import com.ralretor.app.baba.bo.HotBarCategoryBo;
import com.ralretor.app.baba.bo.HotBarItemBo;
import com.ralretor.app.baba.bo.HotPostListBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.events.ForumHomeIndexEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.HotBarItemLayout;
import com.ralretor.app.baba.ui.view.HotTopicItemLayout;
import com.ralretor.app.baba.ui.view.ImageAndTextButton;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.BaiduLocationHelper;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_forum_home)
public class ForumHomeActivity extends SimpleTopbarActivity implements BaiduLocationHelper.BaiduLocationListener,AdapterView.OnItemClickListener {
	/**
	 * Both buttons route their clicks to clickBtn by name; this one selects page 0.
	 */
	@BindView(click = true, clickEvent = "clickBtn", id = R.id.hot_tpoics_btn)
	private ImageAndTextButton hotTopicsBtn;	
	@BindView(click = true, clickEvent = "clickBtn", id = R.id.hot_bar_btn)
	private ImageAndTextButton hotBarBtn;
	
	/**
	 * Page 0 holds hotPageLayout and page 1 holds hotBarLayout, so a page index always equals
	 * selectedIndex.
	 */
	@BindView(id = R.id.view_pager)
	private ViewPager viewPager;
	private LinearLayout hotBarLayout;
	private LinearLayout hotPageLayout;
	
	/**
	 * Despite its generic name, this is the hot bars list inside hotBarLayout.
	 */
	private RalretorListView listView;
	private RalretorListView hotPageListView;
	
	private HotBarAdapter hotBarAdapter;
	private HotTopicsAdatper hotTopicsAdatper;
	/**
	 * Anchor time for topic paging: 0 marks a fresh load, otherwise it holds the submitTime of the
	 * first post of the last fresh load and is sent as the first request parameter.
	 */
	private int hotPostCreateTime;
	private BaiduLocationHelper locationHelper;
	/**
	 * Coordinates from the last fix; both stay 0 until onLoaded runs.
	 */
	private double lontitude;
	private double latitude;
	private final int WHAT_LOAD_HOT_BARS = 0;
	private final int WHAT_LOAD_HOT_TOPICS = 1;
	/**
	 * Read from the "param_bar" extra and handed to every hot bar row view.
	 */
	private BarBo mBarbo;
	/**
	 * 0 means topics and 1 means bars; in initView any value other than 1 opens the topics page.
	 */
	private int selectedIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers so onEventMainThread receives events; onDestroy unregisters before the base
		// teardown.
		EventBus.getDefault().register(this);
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Override
	protected void initView() {
		super.initView();
		// Views must exist before performClick, because clickBtn uses the ViewPager and list
		// views.
		loadView();
		if(selectedIndex == 1){
			hotBarBtn.performClick();
		}else{
			hotTopicsBtn.performClick();
		}
	}
	
	@Override
	protected void initParams() {
		super.initParams();
		Intent intent = getIntent();
		mBarbo = (BarBo) intent.getSerializableExtra("param_bar");
		selectedIndex = intent.getIntExtra("param_id", 0);
	}
	@Override
	public String getTopBarTitle() {
		return getString(R.string.forum_title);
	}
	
	private void loadView() {
		// The null check inflates the pages and sets the pager adapter once, while the page
		// listener is set again on each call.
		if (hotBarLayout == null) {
			hotBarLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_hot_bar, null);
			listView = (RalretorListView) hotBarLayout.findViewById(R.id.hot_bars_listview);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// With a location helper, refresh takes a new fix and onLoaded loads the
					// current page; without one, bars load with coordinates still 0.
					if (locationHelper != null) {
						locationHelper.location();
					} else {
						BabaLoadDataAsyncTask.execute(ForumHomeActivity.this, ForumHomeActivity.this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_HOT_BARS), true, true);
					}
				}
			});
			
			hotPageLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_forum_hot_page, null);
			hotPageListView = (RalretorListView) hotPageLayout.findViewById(R.id.hot_page_list_view);
			// OnRefreshListener2 separates pull-down, which resets the anchor, from pull-up, which
			// requests the next page.
			hotPageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					loadHotPostsList(false);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					loadHotPostsList(true);
				}});
			hotPageListView.setOnItemClickListener(this);
			
			// The order added here sets the page indices.
			List<View> list = new ArrayList<View>();
			list.add(hotPageLayout);
			list.add(hotBarLayout);
			ForumPageAdapter adapter = new ForumPageAdapter(list);
			viewPager.setAdapter(adapter);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// clickBtn sets selectedIndex before setCurrentItem, so a button-driven page
				// change meets this check and does not click again.
				if(selectedIndex != position){
					selectedIndex = position;
					if(selectedIndex == 0){
						hotTopicsBtn.performClick();
					}else{
						hotBarBtn.performClick();
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	@Override
	protected void initData() {
		super.initData();
		StatisticsBus.getInstance().count(this, "HotTopicClick");
		loadData();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void loadData() {
		// With no network the method returns before any location fix, so nothing loads from here.
		if (!NetworkUtils.isConnecting(this)) {
			MessageUtils.showToast(this, R.string.http_error_no_network);
			return;
		}
		
		// A failed permission check only shows a hint; the location request still runs.
		if(!CheckUtils.checkPermission(this)){
			MessageUtils.showToast(this,R.string.empty_hint_check_authority);
		}
		
		if (locationHelper == null) {
			locationHelper = new BaiduLocationHelper(this, this);
		}
		locationHelper.needLoading = true;
		locationHelper.location();
	}
	
	/**
	 * Page size is 10 and request parameters are {anchor, pageIndex, 10}; with 20 loaded posts
	 * pageIndex is 2, and with 25 it is 25 / 10 + 1 = 3.
	 */
	private void loadHotPostsList(boolean isLoadMore) {
		if (isLoadMore) {
			int pageIndex = 0;
			if (hotTopicsAdatper != null && ArrayUtils.isNotEmpty(hotTopicsAdatper.getList())) {
				int lenght = hotTopicsAdatper.getList().size();
				pageIndex = lenght % 10 == 0 ? lenght / 10 : lenght / 10 + 1;
			}
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_HOT_TOPICS,new int[]{hotPostCreateTime,pageIndex,10}), true, true);
		} else {
			// Resetting the anchor makes the completion handler replace the list instead of
			// appending.
			hotPostCreateTime = 0;
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_HOT_TOPICS,new int[]{hotPostCreateTime,0,10}), true, true);
		}
	}
	/**
	 * Index into the topics adapter list of the last opened post, or -1 when none.
	 */
	private int clickItemIndex = -1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 is handled, and the branch follows the page that is selected when
		// the result arrives.
		if(requestCode == 100){
			if(selectedIndex == 0){
				if(data != null){
					// -1 stands for a missing extra, so the count is left untouched.
					int reply = data.getIntExtra("reply_num", -1);
					if(reply != -1 && clickItemIndex != -1){
						((ForumPostBo)hotTopicsAdatper.getList().get(clickItemIndex)).replyNum = reply;
						hotTopicsAdatper.notifyDataSetChanged();
					}
				}
			}else{
				List<HotBarCategoryBo> list = hotBarAdapter.getList();
				if(ArrayUtils.isNotEmpty(list)){
					if(data != null){
						int index = -1;
						// Finds the category whose type matches the section recorded from the last
						// ForumHomeIndexEvent.
						for(int i=0;i<list.size();i++){
							if(list.get(i).type == section){
								index = i;
								break;
							}
						}
						if(index > -1){
							if(position >= 0){
								int replyNum = data.getIntExtra("reply_num", -1);
								int postNum = data.getIntExtra("post_num", -1);
								HotBarCategoryBo bo = list.get(index);
								if (postNum != -1) {
									bo.topics.get(position).postNum = postNum;
								}
								if (replyNum != -1) {
									bo.topics.get(position).replyNum = replyNum;
								}
								// Clearing both markers stops a later return without a new event
								// from patching the same topic.
								section = -1;
								position = -1;
							}
						}
					}
				}
				hotBarAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list view's header takes the first position
		clickItemIndex = position-1;
		// The post id is narrowed to int for the detail screen.
		ActivityBuilder.toForumPostDetailActivity(this, (int) ((ForumPostBo) hotTopicsAdatper.getList().get(clickItemIndex)).id, null);
	}
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
		if(loadData.what == WHAT_LOAD_HOT_BARS){
			// Degrees are scaled by 1,000,000 and truncated; 116.404 becomes 116404000.
			return CommentBus.getHotBarList(this, (long) (lontitude * 1000000), (long) (latitude * 1000000));
		}else{
			// The int array built in loadHotPostsList, read as anchor, page index and page size.
			int[] obj = (int[]) loadData.obj;
			return CommentBus.getHotPostList(this, obj[0], obj[1], obj[2]);
		}
		
	}
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadAsyncTask, Object loadData) {
		if (loadAsyncTask.what == WHAT_LOAD_HOT_BARS) {
			if (listView != null) {
				listView.onRefreshComplete();
			}
			ClientHttpResult result = (ClientHttpResult) loadData;
			if (ClientHttpResult.isSuccess(result)) {
				HotBarItemBo itemBo = (HotBarItemBo) result.getBo();
				if (itemBo != null) {
					// The first success creates and attaches the adapter; later ones replace its
					// list.
					if (hotBarAdapter == null) {
						hotBarAdapter = new HotBarAdapter(this, itemBo.categories);
						listView.setAdapter(hotBarAdapter);
					} else {
						hotBarAdapter.setList(itemBo.categories);
						hotBarAdapter.notifyDataSetChanged();
					}
				}
			}
		} else {
			// The topics branch also ends any running refresh on the hot bars list.
			if(listView != null){
				listView.onRefreshComplete();
			}
			if(hotPageListView != null){
				hotPageListView.onRefreshComplete();
			}
			ClientHttpResult result = (ClientHttpResult) loadData;
			if (ClientHttpResult.isSuccess(result)) {
				HotPostListBo listBo = (HotPostListBo) result.getBo();
				if (listBo != null) {
					// An empty or failed result leaves the shown list and the anchor as they were.
					if (ArrayUtils.isNotEmpty(listBo.posts)) {
						if (hotTopicsAdatper == null) {
							hotTopicsAdatper = new HotTopicsAdatper(this, listBo.posts);
							hotPageListView.setAdapter(hotTopicsAdatper);
							hotPostCreateTime = listBo.posts.get(0).submitTime;
						} else {
							// A zero anchor means a fresh load, so the list is replaced and a new
							// anchor taken; otherwise results are appended.
							if(hotPostCreateTime == 0){
								hotTopicsAdatper.setList(listBo.posts);
								hotPostCreateTime = listBo.posts.get(0).submitTime;
								hotTopicsAdatper.notifyDataSetChanged();
							}else{
								if (ArrayUtils.isNotEmpty(listBo.posts)) {
									List<ForumPostBo> l = hotTopicsAdatper.getList();
									l.addAll(listBo.posts);
									hotTopicsAdatper.setList(l);
									// hotPostCreateTime keeps the submitTime of the fresh load's
									// first post, so every load-more request pages from the same
									// anchor.
									hotTopicsAdatper.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Tapping an already selected button does nothing, so repeated taps do not reload.
	 */
	public void clickBtn(View view) {
		switch (view.getId()) {
		case R.id.hot_tpoics_btn:
			if (!hotTopicsBtn.isSelected()) {
				hotTopicsBtn.selected(true);
				hotBarBtn.selected(false);
				selectedIndex = 0;
				viewPager.setCurrentItem(0);
				// A page whose list is already filled keeps its cached data when shown again.
				if (hotTopicsAdatper == null || ArrayUtils.isEmpty(hotTopicsAdatper.getList())) {
					loadHotPostsList(false);
				}
			}
			break;
		case R.id.hot_bar_btn:
			if (!hotBarBtn.isSelected()) {
				hotBarBtn.selected(true);
				hotTopicsBtn.selected(false);
				selectedIndex = 1;
				viewPager.setCurrentItem(1);
				if (hotBarAdapter == null || ArrayUtils.isEmpty(hotBarAdapter.getList())) {
					BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_HOT_BARS), true, true);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onLoaded(String addr, double latitude, double longitude) {
		this.lontitude = longitude;
		this.latitude = latitude;
		if(selectedIndex == 0){
			loadHotPostsList(false);
		}else{
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_HOT_BARS), true, true);
		}
	}
	
	/**
	 * Each row is one HotBarCategoryBo; every render of row 0 overwrites that category's unreadNum
	 * from userBo.unreadBayibaNum.
	 */
	private class HotBarAdapter extends RalretorBaseAdapter {
		public HotBarAdapter(Context context, List<HotBarCategoryBo> list) {
			super(context, list);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through convertView, so setData must refresh every shown field.
			if (convertView == null) {
				convertView = new HotBarItemLayout(context);
			}
			HotBarCategoryBo bo = (HotBarCategoryBo) list.get(position);
			if(position == 0){
				bo.unreadNum = userBo.unreadBayibaNum;
			}
			((HotBarItemLayout)convertView).setData(bo);
			((HotBarItemLayout)convertView).barbo = mBarbo;
			return convertView;
		}
	}
	
	private class HotTopicsAdatper extends RalretorBaseAdapter {
		public HotTopicsAdatper(Context context, List<ForumPostBo> list) {
			super(context, list);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row gets the latest coordinates before its post, so rows drawn after a new fix use
		 * it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new HotTopicItemLayout(context);
			}
			((HotTopicItemLayout) convertView).setLocation(latitude, lontitude);
			((HotTopicItemLayout) convertView).setForumPostBo((ForumPostBo) list.get(position));
			return convertView;
		}
	}
	private ArrayList<HotBarCategoryBo> list = new ArrayList<HotBarCategoryBo>();
	/**
	 * Category type and topic index of the opened hot bar topic; -1 means none recorded.
	 */
	private int section = -1;
	private int position = -1;
	// remembers which hot bar topic was opened, so its counts can be updated on return
	public void onEventMainThread(Object o) {
		// Events are recorded only while the bars page is selected, and objects other than
		// ForumHomeIndexEvent are ignored.
		if(selectedIndex == 1){
			if(o instanceof ForumHomeIndexEvent){
				ForumHomeIndexEvent event = (ForumHomeIndexEvent) o;
				section = event.section;
				position = event.position;
			}
		}
	}
}
