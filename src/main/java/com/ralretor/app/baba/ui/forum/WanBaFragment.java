/*
 * Shows a two-page forum screen, with hot posts on page 0 and hot bars on page 1, switched by two
 * buttons or by swiping the ViewPager; selectedIndex keeps the two in step. Loading starts by
 * asking the Baidu location helper for coordinates, and onLoaded then requests whichever page is
 * selected through BabaLoadDataAsyncTask. The task's background callback picks the HTTP call by
 * the LoadData what code, and its completion callback fills or extends the page adapters. An
 * optional bar passed in the intent drives a label request whose results go into AdvertHandler
 * and, through a RefreshForumAdEvent on the EventBus, become ad headers above each list. Reply and
 * post counts returned from the detail screen are written into the row that was opened.
 */
package com.ralretor.app.baba.ui.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.ForumPageAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.AdvertHandler;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.ForumAdBo;
import com.ralretor.app.baba.bo.ForumPostBo;
import com.ralretor.app.baba.bo.HomeLabelBo;
import com.ralretor.app.baba.bo.HotBarCategoryBo;
import com.ralretor.app.baba.bo.HotBarItemBo;
import com.ralretor.app.baba.bo.HotPostListBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.events.ForumHomeIndexEvent;
import com.ralretor.app.baba.events.RefreshForumAdEvent;
import com.ralretor.app.baba.events.UserChangeEvent;
import com.ralretor.app.baba.ui.view.ForumAdLayout;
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
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.NetworkUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 丸吧
 */
@BindLayout(layout = R.layout.fragment_forum_home)
public class WanBaFragment extends RalretorFragment implements BaiduLocationHelper.BaiduLocationListener,
		OnItemClickListener, AsyncLoadDataListenerEx {
	/**
	 * Request codes passed in LoadData.what. onGetAsyncLoadData treats any code other than 0 and 2
	 * as a hot-post request and casts LoadData.obj to an int array of start time, page number and
	 * page size.
	 */
	private  final int WHAT_LOAD_HOT_BARS = 0;
	private  final int WHAT_LOAD_HOT_TOPICS = 1;
	private static final int WHAT_GET_HOME_LABEL = 2;

	@BindView(click=true,id=R.id.hot_tpoics_btn,clickEvent="clickBtn")
	private ImageAndTextButton hotTopicsBtn;
	@BindView(click=true,id=R.id.hot_bar_btn,clickEvent="clickBtn")
	private ImageAndTextButton hotBarBtn;
	@BindView(id = R.id.view_pager)
	private ViewPager viewPager;
	private int selectedIndex = 0; // 当前选中的显示  0: 热贴， 1: 热吧
	
	private LinearLayout hotPageLayout;
	private LinearLayout hotBarLayout;
	
	private RalretorListView hotPageListView;
	private RalretorListView listView;
	
	private HotBarAdapter hotBarAdapter; // 热吧
	private HotTopicsAdatper hotTopicsAdatper; // 热贴
	
	private BaiduLocationHelper locationHelper;

	private ArrayList<HotBarCategoryBo> list = new ArrayList<HotBarCategoryBo>();
	
	private double lontitude, latitude;

	/**
	 * Zero means the next hot-post result replaces the list, as on pull-down refresh; any other
	 * value makes it append, as on load more.
	 */
	private int hotPostCreateTime; // 热贴开始时间
	/**
	 * Index into the hot-post adapter list of the post last opened, used when the detail screen
	 * returns a new reply count.
	 */
	private int clickItemIndex = -1; // 热贴点击position
	protected UserBo userBo;

	// 热帖广告
	private LinearLayout hotPageAdContainer;
	private ForumAdLayout hotPageAdLayout;
	/**
	 * Once true, further hot-post results do not rebuild the ad; a RefreshForumAdEvent clears the
	 * flag and rebuilds it.
	 */
	private boolean isShowHotPageAd; // 热帖页广告是否加载过
	// 热吧广告
	private LinearLayout hotBarAdContainer;
	private ForumAdLayout hotBarAdLayout;
	private boolean isShowHotBarAd; // 热吧页广告是否加载过
	private BarBo mBarbo;
	
	/**
	 * Category type and topic index of the hot-bar row last reported by a ForumHomeIndexEvent; -1
	 * means none is recorded.
	 */
	private int section = -1;
	private int position = -1;

	@Override
	protected void initView(Activity activity, View sourceView) {
		// Order matters: the intent extras must be read before the button choice below, and the ad
		// containers must exist before loadView adds them as list headers. performClick runs
		// clickBtn, which moves the pager and loads the page's data if its adapter is still empty.
		initParams();
		initAdContainer();
		loadView();
		if (selectedIndex == 1) {
			hotBarBtn.performClick();
		} else {
			hotTopicsBtn.performClick();
		}
	}

	private void initParams() {
		// The guard avoids a second registration if the view is set up again; onDestroy
		// unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
		Intent intent = getActivity().getIntent();
		mBarbo = (BarBo) intent.getSerializableExtra("param_bar");
		// param_id chooses the opening page: 1 opens hot bars and any other value opens hot posts,
		// matching the 0/1 meaning of selectedIndex.
		selectedIndex = intent.getIntExtra("param_id", 0);
	}
	private void initAdContainer() {
		hotPageAdContainer = new LinearLayout(getActivity());
		hotBarAdContainer = new LinearLayout(getActivity());	
	}
	private void loadView() {
		// The pages and their ViewPager adapter are built only once, but the page-change listener
		// below is attached on every call.
		if (hotBarLayout == null) {
			hotBarLayout = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.layout_hot_bar, null);
			listView = (RalretorListView) hotBarLayout
					.findViewById(R.id.hot_bars_listview);
			listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Once location has been used, a pull-down on the hot-bar list fetches
					// coordinates again, and onLoaded reloads the selected page. Before that, the
					// request uses whatever coordinates are stored, which are zero if none have
					// arrived yet.
					if (locationHelper != null) {
						locationHelper.location();
					} else {
						BabaLoadDataAsyncTask.execute(WanBaFragment.this.getActivity(), WanBaFragment.this, new LoadData(WHAT_LOAD_HOT_BARS), true, true);
					}
					loadAd();
				}
			});
			// The ad header is added to the inner ListView, so item positions seen by click
			// listeners count it as a row.
			listView.getListView().addHeaderView(hotBarAdContainer);
			
			hotPageLayout = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.layout_forum_hot_page, null);
			hotPageListView = (RalretorListView) hotPageLayout
					.findViewById(R.id.hot_page_list_view);
			hotPageListView
					.setOnRefreshListener(new OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							loadHotPostsList(false);
							loadAd();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							loadHotPostsList(true);
						}
					});
			hotPageListView.setOnItemClickListener(this);
			hotPageListView.getListView().addHeaderView(hotPageAdContainer);
			List<View> list = new ArrayList<View>();
			list.add(hotPageLayout);
			list.add(hotBarLayout);
			// Page order here, hot posts then hot bars, is what lets selectedIndex double as the
			// pager index.
			ForumPageAdapter adapter = new ForumPageAdapter(list);
			viewPager.setAdapter(adapter);
		}
		
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// clickBtn calls setCurrentItem, which fires this callback again with the same
				// index. The comparison stops that from clicking the button a second time; only a
				// swipe to the other page gets through.
				if (selectedIndex != position) {
					selectedIndex = position;
					if (selectedIndex == 0) {
						hotTopicsBtn.performClick();
					} else {
						hotBarBtn.performClick();
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		

	}
	
	public void setmBarbo(BarBo barbo) {
		this.mBarbo = barbo;
	}

	
	/**
	 * The bar's snbid travels in LoadData.obj and comes back in the completion callback, where
	 * showHomeLabel checks it against the current bar before using the labels.
	 */
	private void loadAd() {
		if (mBarbo != null) {
			BabaLoadDataAsyncTask.execute(this.getActivity(), this, new LoadData(WHAT_GET_HOME_LABEL, mBarbo.snbid), false, false);
		}
		
	}
	
	
	
	@Override
	protected void initData(Activity activity) {
		// Counts a statistics event under the key "HotTopicClick" each time the fragment's data is
		// first loaded.
		StatisticsBus.getInstance().count(getActivity(), "HotTopicClick");
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/** 加载热帖，热吧内容入口 */
	private void loadData() {
		if (!NetworkUtils.isConnecting(getActivity())) {  // 判断网络是否可用
			MessageUtils.showToast(getActivity(), R.string.http_error_no_network);
		} else {
			// A failed permission check only shows a toast; location is still requested below.
			if (!CheckUtils.checkPermission(getActivity())) {
				MessageUtils.showToast(getActivity(), R.string.empty_hint_check_authority);
			}
			
			if (locationHelper == null) {
				/** 百度地图定位 */
				locationHelper = new BaiduLocationHelper(getActivity(), this);
			}
			/** 获取经纬度 */
			locationHelper.location();
		}
		
		
	}

	/** 获取热帖列表数据 */
	private void loadHotPostsList(boolean isLoadMore) {
		// Pages hold 10 posts. The page number is the post count divided by 10 and rounded up: 10
		// posts give page 1, 20 give page 2, and 25 give 3. A refresh always asks for page 0.
		if (isLoadMore) {
			int size = 0;
			if (hotTopicsAdatper != null && ArrayUtils.isNotEmpty(hotTopicsAdatper.getList())) {
				size = hotTopicsAdatper.getList().size();
			} 
			int pageNo = size % 10  == 0 ? (size / 10) : size/10+1;
			BabaLoadDataAsyncTask.execute(this.getActivity(), this, new LoadData(WHAT_LOAD_HOT_TOPICS, new int[]{hotPostCreateTime, pageNo, 10}), true, true);
		} else {
			// Resetting the start time to zero is how the completion callback tells a refresh,
			// whose result replaces the list, from a load more, whose result is appended.
			hotPostCreateTime = 0;
			BabaLoadDataAsyncTask.execute(this.getActivity(), this, new LoadData(WHAT_LOAD_HOT_TOPICS, new int[]{hotPostCreateTime, 0, 10}), true, true);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is the result of the detail screen. How the result is applied depends
		// on the page on show now, not the page from which the detail was opened.
		if (requestCode == 100) {
			if (selectedIndex == 0) {
				if (data != null) {
					int replyNum = data.getIntExtra("reply_num", -1); // 回复数
	 				// A missing reply_num extra reads as -1 and leaves the count unchanged.
	 				if (replyNum != -1 && clickItemIndex != -1) { // 更新回复数
	 					((ForumPostBo) hotTopicsAdatper.getList().get(clickItemIndex)).replyNum = replyNum;
	 					hotTopicsAdatper.notifyDataSetChanged();
	 				}
	 			}
			} else {
				if (hotBarAdapter != null) {
					List<HotBarCategoryBo> list = hotBarAdapter.getList();
					if (ArrayUtils.isNotEmpty(list) && data!= null) {
						int index = -1;
						HotBarCategoryBo itemBo;
			 			for (int i = 0; i < list.size(); i++) {
			 				// Finds the category whose type equals the recorded section. position
			 				// then indexes that category's topics.
			 				if (list.get(i).type == section) {
			 					index = i;
			 					break;
			 				}
			 			}
			 			if(index > -1 && position >= 0) {
			 				int replyNum = data.getIntExtra("reply_num", -1); // 回复数
			 				int postNum = data.getIntExtra("post_num", -1);
			 				itemBo = list.get(index);
			 				if (postNum != -1) {
			 					itemBo.topics.get(position).postNum = postNum;
			 				}
			 				if (replyNum != -1) {
								itemBo.topics.get(position).replyNum = replyNum;
			 				}
			 				// Clearing both values means one result is applied only once, until
			 				// another ForumHomeIndexEvent records a new row.
			 				section = -1;
			 				position = -1;
						}
					}
					hotBarAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracting 2 turns the clicked row position into an index into the adapter's post list.
		// It skips the rows that come before the first post, one of which is the ad container
		// header.
		clickItemIndex = position - 2;
		ActivityBuilder.toForumPostDetailActivity(this, (int) ((ForumPostBo) hotTopicsAdatper.getList().get(clickItemIndex)).id, null);
	}
	
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		ClientHttpResult result = null;
		if (data.what == WHAT_GET_HOME_LABEL) {
			if (mBarbo != null) {
				result = BookSeatBus.getHomeLabel(getActivity(), mBarbo.snbid);
			}
		} else if (data.what == WHAT_LOAD_HOT_BARS) { // 热吧
			// Coordinates are sent as longs in millionths of a degree: a longitude of 116.397128
			// becomes 116397128, and the fraction beyond six places is truncated.
			result = CommentBus.getHotBarList(getActivity(), (long)(lontitude * 1000000), (long)(latitude * 1000000));
		} else { // 热贴
			int[] p = (int[]) data.obj;
			result = CommentBus.getHotPostList(getActivity(), p[0], p[1], p[2]);
		}
		return result;
	}

	/** 加载结束 */
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data,
			Object resultData) {
		ClientHttpResult result = (ClientHttpResult) resultData;
		if (data.what == WHAT_LOAD_HOT_BARS) {
			if (listView != null) {
				// Stops the pull-to-refresh spinner whether or not the request succeeded.
				listView.onRefreshComplete();
			}
			if (ClientHttpResult.isSuccess(result)) {
				HotBarItemBo itemBo = (HotBarItemBo) result.getBo();
				if (itemBo != null) {
					if (hotBarAdapter == null) {
						// The first successful result creates the adapter; later ones replace its
						// category list.
						hotBarAdapter = new HotBarAdapter(getActivity(), itemBo.categories);
						listView.setAdapter(hotBarAdapter);
					} else {
						hotBarAdapter.setList(itemBo.categories);
						hotBarAdapter.notifyDataSetChanged();
					}
				}
			}
			// 刷新热吧广告
			if (!isShowHotBarAd) {
				loadHotBarAd();
			}
		} else if (data.what == WHAT_LOAD_HOT_TOPICS) {
			// Both lists end their refresh state, since a hot-post load can follow a pull on
			// either page through onLoaded.
			if (listView != null) {
				listView.onRefreshComplete();
			}
			if (hotPageListView != null) {
				hotPageListView.onRefreshComplete();
			}
			if (ClientHttpResult.isSuccess(result)) {
				HotPostListBo listBo = (HotPostListBo) result.getBo();
				// An empty or missing page changes nothing. After a refresh that returns nothing,
				// the start time stays zero, so the next result is also treated as a refresh.
				if (listBo != null && ArrayUtils.isNotEmpty(listBo.posts)) {
					if (hotTopicsAdatper == null) {
						hotTopicsAdatper  = new HotTopicsAdatper(getActivity(), listBo.posts);
						hotPageListView.setAdapter(hotTopicsAdatper);
						// The submit time of the first post in the first page is sent with every
						// load-more request as its start time.
						hotPostCreateTime = listBo.posts.get(0).submitTime;
					} else if (hotPostCreateTime == 0) { // 下拉刷新
						// A refresh replaces the list and takes a new start time from its first
						// post.
						hotTopicsAdatper.setList(listBo.posts);
						hotPostCreateTime = listBo.posts.get(0).submitTime;
						hotTopicsAdatper.notifyDataSetChanged();
					} else {
						if (ArrayUtils.isNotEmpty(listBo.posts)) {
							// A load more appends the new page to the adapter's own list, then
							// hands that list back to it.
							List<ForumPostBo> l = hotTopicsAdatper.getList();
					 		l.addAll(listBo.posts);
						 	hotTopicsAdatper.setList(l);
						 	hotTopicsAdatper.notifyDataSetChanged();
						}
					}
				}
			}
			// 刷新热帖广告
			if (!isShowHotPageAd) {
				loadHotPageAd();
			}
		} else if (data.what == WHAT_GET_HOME_LABEL) { // 首页小图标显示处理
			if (ClientHttpResult.isSuccess(result)) {
				// The label payload is a JSON array string, parsed into HomeLabelBo objects.
				String listData = (String) result.getBo();
				if (StringUtils.isNotEmpty(listData)) {
					List<HomeLabelBo> labelList = JSON.parseArray(
							listData, HomeLabelBo.class);
					if (labelList != null && labelList.size() > 0) {
						String postSnbid = (String) data.obj;
						showHomeLabel(postSnbid,labelList);
					} else {
						// An empty array still clears the stored ad lists, through a snbid that
						// cannot match.
						showHomeLabel("", null);
					}
					// The event is handled in onEventMainThread, which reloads both ad headers
					// from the lists just stored.
					EventBus.getDefault().post(new RefreshForumAdEvent());
				}
			}
		}
	}
	
	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
	}
	
	
	/**
	 * 获取首页显示的标签数据
	 */
	public void showHomeLabel(String snbid, List<HomeLabelBo> list) {
		// Both ad lists are emptied first, so labels from an earlier response never survive.
		AdvertHandler.getInstance().clearHotPageList();
		AdvertHandler.getInstance().clearHotBarList();
		// Labels are used only if they were requested for the bar currently set, so a reply for a
		// bar replaced through setmBarbo is dropped.
		if (this.mBarbo != null && mBarbo.snbid.equals(snbid)
				&& list != null && list.size() > 0) {
			List<Integer> showList = new ArrayList<Integer>();
			List<HomeLabelBo> homeList = new ArrayList<HomeLabelBo>();
			for (HomeLabelBo homeLabelBo : list) {
				// Labels without an image are skipped. Type 7 goes to the hot-bar ads and type 8
				// to the hot-post ads; other types are not stored.
				if (!StringUtils.isNotEmpty(homeLabelBo.labelImg)) {
					continue;
				}
				showList.add(homeLabelBo.type);
				switch (homeLabelBo.type) {
				case 7:
					AdvertHandler.getInstance().addHotBarList(homeLabelBo);
					break;
				case 8:
					AdvertHandler.getInstance().addHotPageList(homeLabelBo);
					break;
				}
			}
		} else {
			// When no labels apply, the home-page and book-seat ad entries in AdvertHandler are
			// also cleared.
			AdvertHandler.getInstance().setHomePageAdBo(null);
			AdvertHandler.getInstance().setBookSeatPageAdBo(null);
		}
	}

	/** 加载热贴广告 */
	private void loadHotPageAd() {
		// The ad layout is created once, at screen width, and refilled on later calls. The second
		// ForumAdLayout argument is 0 here for hot posts and 1 in loadHotBarAd for hot bars.
		if (hotPageAdContainer != null) {
			isShowHotPageAd = true;
			List<HomeLabelBo> hotPageList = AdvertHandler.getInstance().getHotPageList();
	 		if (hotPageList != null && hotPageList.size() != 0) {
	 			if (hotPageAdLayout == null) {
	 				hotPageAdContainer.removeAllViews();
	 				hotPageAdLayout = new ForumAdLayout(getActivity(), 0);
	 				hotPageAdLayout.setWidth(AndroidUtils.getScreenWidthByContext(getActivity()));
	 				hotPageAdContainer.addView(hotPageAdLayout);
				}
	 			
	 			List<String> imgUrlList = new ArrayList<String>();
				// Image URLs are collected in the same order as the labels, so the two lists
				// passed to ForumAdBo line up by index.
				for (HomeLabelBo bo : hotPageList) {
					imgUrlList.add(bo.labelImg);
				}
				ForumAdBo forumAdBo = new ForumAdBo(hotPageList, imgUrlList);
				hotPageAdLayout.fillView(forumAdBo);
	 		} else {
	 			// With no labels the header is emptied and the layout dropped, so a later
	 			// non-empty list builds a fresh one.
	 			hotPageAdContainer.removeAllViews();
	 			hotPageAdLayout = null;
	 		}
		}
	}

	/** 加载热吧广告 */
	private void loadHotBarAd() {
		// Mirrors loadHotPageAd, using the hot-bar labels, hotBarAdContainer and layout type 1.
		if (hotBarAdContainer != null) {
			isShowHotBarAd = true;
			List<HomeLabelBo> hotBarList = AdvertHandler.getInstance().getHotBarList();
			if (hotBarList != null && hotBarList.size() != 0) {
				if (hotBarAdLayout == null) {
					hotBarAdContainer.removeAllViews();
					hotBarAdLayout = new ForumAdLayout(getActivity(), 1);
					hotBarAdLayout.setWidth(AndroidUtils.getScreenWidthByContext(getActivity()));
					hotBarAdContainer.addView(hotBarAdLayout);
				}
				List<String> imgUrlList = new ArrayList<String>();
				for (HomeLabelBo bo : hotBarList) {
					imgUrlList.add(bo.labelImg);
				}
				ForumAdBo forumAdBo = new ForumAdBo(hotBarList, imgUrlList);
				hotBarAdLayout.fillView(forumAdBo);
			} else {
				hotBarAdContainer.removeAllViews();
				hotBarAdLayout = null;
			}
		}
	}
	
	
	public void clickBtn(View sourceView) {
    	switch (sourceView.getId()) {
		case R.id.hot_tpoics_btn:
			// Clicking the button that is already selected does nothing. Otherwise the buttons,
			// selectedIndex and pager page change together, and data is requested only when the
			// page's adapter is missing or empty.
			if (!hotTopicsBtn.isSelected()) {
				hotTopicsBtn.selected(true);
				hotBarBtn.selected(false);
				selectedIndex = 0;
				viewPager.setCurrentItem(0);
				if (hotTopicsAdatper == null || ArrayUtils.isEmpty(hotTopicsAdatper.getList())) { // 请求热贴网络数据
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
				// Hot bars are requested with the stored coordinates, without a new location
				// request.
				if (hotBarAdapter == null || ArrayUtils.isEmpty(hotBarAdapter.getList())) { // 加载热吧网络数据
					BabaLoadDataAsyncTask.execute(this.getActivity(), this, new LoadData(WHAT_LOAD_HOT_BARS), true, true);
				}
			}
			break;
		default:
			break;
		}
    }
	
	/** 经纬度获取成功 */
	@Override
	public void onLoaded(String addr, double latitude, double longitude) {
		// The chosen page is refreshed: hot posts restart from page 0, and hot bars are requested
		// with the new coordinates.
		lontitude = longitude;
		this.latitude = latitude;
		if (selectedIndex == 0) {
			loadHotPostsList(false);
		} else {
			BabaLoadDataAsyncTask.execute(this.getActivity(), this, new LoadData(WHAT_LOAD_HOT_BARS), true, true);
		}
	}
	
	@Override
	public void onAsyncLoadUpdateDataProcess(
			LoadDataAsyncTask.LoadData taskdata, Object... values) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in initParams.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * <p>Title: 热吧 </p>
	 */
	
	private class HotBarAdapter extends RalretorBaseAdapter {

		public HotBarAdapter(Context context, List list) {
			super(context, list);
		}
		
		@Override
		public int getCount() {
			// list is the list held by RalretorBaseAdapter: the category list passed in here or
			// set later through setList.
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
			if (convertView == null) {
				convertView = new HotBarItemLayout(context);
			}
			HotBarCategoryBo bo = (HotBarCategoryBo) list.get(position);
			// The first category's unread count is overwritten each time its row is drawn, from
			// the current user. UserChangeEvent keeps that user up to date.
			if (position == 0) {
				bo.unreadNum = userBo.unreadBayibaNum;
			}
			((HotBarItemLayout) convertView).setData(bo);
			((HotBarItemLayout) convertView).barbo = mBarbo;
			return convertView;
		}
		
	}
	
	/**
	 * <p>Title: 热贴 </p>
	 */
	
	private class HotTopicsAdatper extends RalretorBaseAdapter {

		public HotTopicsAdatper(Context context, List list) {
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
			if (convertView == null) {
				convertView = new HotTopicItemLayout(context);
			}
			((HotTopicItemLayout) convertView).setLocation(latitude, lontitude);
			((HotTopicItemLayout) convertView).setForumPostBo((ForumPostBo) list.get(position));
			return convertView;
		}
		
	}
	
	public void onEventMainThread(Object o) {
		// A ForumHomeIndexEvent is recorded only while the hot-bar page is showing, so
		// onActivityResult knows which category and topic to update.
		if (selectedIndex == 1) {
			// 记录热吧中被点击的分类和位置
			if (o instanceof ForumHomeIndexEvent) {
				section =((ForumHomeIndexEvent)o).section;
				position =((ForumHomeIndexEvent)o).position;
			}
		}
		if (o instanceof UserChangeEvent) {
			userBo = ((UserChangeEvent) o).userBo;
		} else if (o instanceof RefreshForumAdEvent) {
			// Clearing the flags lets both loaders rebuild their ad headers from the lists that
			// showHomeLabel just stored in AdvertHandler.
			isShowHotPageAd = false;
			isShowHotBarAd = false;
			
			loadHotPageAd();
			loadHotBarAd();
		}
	}
	
}
