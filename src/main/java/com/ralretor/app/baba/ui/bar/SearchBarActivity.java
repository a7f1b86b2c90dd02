/*
 * Searches bars by name. Each edit to the search box runs a quick partial-name search whose hits
 * appear in a drop-down list. The search button, the keyboard search key or a history row runs a
 * paged list search, which also sends the device location once BaiduLocationHelper has reported
 * one. History is one delimited string kept in shared preferences under pref_search_history,
 * merged through SearchHistoryHandler and expanded into historyList for display. All network work
 * runs through the load task, told apart by the WHAT_ codes, and each request reads the shared
 * currentSearchKey when it runs.
 */
package com.ralretor.app.baba.ui.bar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.QuickSearchResultAdapter;
import com.ralretor.app.baba.adapter.SearchBarAdapter;
import com.ralretor.app.baba.adapter.SearchHistoryAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaBaseActivity;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bo.QuikSearchBarBo;
import com.ralretor.app.baba.bo.SearchBarBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.BaiduLocationHelper;
import com.ralretor.app.baba.utils.SearchHistoryHandler;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.exception.RalretorException;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_searchbar)
public class SearchBarActivity extends BabaBaseActivity implements
		ListenerCenter.FollowBarChangeListener, AdapterView.OnItemClickListener,
		BaiduLocationHelper.BaiduLocationListener, RalretorListView.PullToRefreshListViewListener {

	/**
	 * WHAT_SHOW_INPUT is a handler message; the other two are load-task codes routed in
	 * onGetAsyncLoadData and onGetAsyncLoadDataCompleted.
	 */
	private final static int WHAT_SHOW_INPUT = 0x01;
	private final static int WHAT_QUICK_SEARCH = 0x02;
	private final static int WHAT_SIMPLE_LIST_SEARCH = 0x03;

	@BindView(id = R.id.no_search_txt)
	private TextView noSearchTxt;
	@BindView(id = R.id.listLayout)
	private RelativeLayout listLayout;
	@BindView(id = R.id.back_btn, click = true, clickEvent = "dealBack")
	private Button backBtn;
	@BindView(id = R.id.search_clean_img, click = true, clickEvent = "dealCleanSearch")
	private ImageView cleanImg;
	@BindView(id = R.id.search_edit)
	private EditText searchEdit;
	@BindView(id = R.id.search_text, click = true, clickEvent = "dealSearch")
	private TextView searchText;
	@BindView(id = R.id.quick_search_result)
	private ListView quickSearchResultListView;
	@BindView(id = R.id.search_history)
	private ListView searchHistoryListView;
	@BindView(id = R.id.search_history_layout)
	private LinearLayout searchHistoryLayout;
	@BindView(id = R.id.simplelist, click = true, clickEvent = "dealListLayoutClick")
	private RalretorListView listView;
	// 搜索关键词
	private String currentSearchKey;
	/**
	 * Items of the last successful quick search; onItemClick indexes it by row position, so it
	 * must match what qsrAdapter shows.
	 */
	private List<QuikSearchBarBo> quickSearchList;
	/**
	 * Display rows of the history list: a header row, the stored entries, then a clear row.
	 */
	private List<String> historyList;
	private SearchBarAdapter adapter;
	private SearchHistoryAdapter shAdapter;
	private QuickSearchResultAdapter qsrAdapter;
	/**
	 * Raw stored history string, written back to shared preferences whenever a search is saved or
	 * the history is cleared.
	 */
	private String searchHistory;
	private BaiduLocationHelper baiduLocationHelper;

	/**
	 * Location in millionths of a degree; -1 means no fix has arrived yet.
	 */
	private long longitude = -1;
	private long latitude = -1;

	/**
	 * Handles only WHAT_SHOW_INPUT, opening the keyboard for the search box after the delay set in
	 * initView.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == WHAT_SHOW_INPUT) {
				AndroidUtils.showSoftInput(SearchBarActivity.this, searchEdit);
			}
		}

	};

	@Override
	protected void initParams() {
	}

	@Override
	protected void initView() {
		cleanImg.setVisibility(View.GONE);
		/******** 监听键盘搜索点击 ************/
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Each change hides the history, updates the shared key and shows the clear icon only
			// for non-empty text. Blank or whitespace-only text hides the quick results; other
			// text starts a quick search with page 0, which reads currentSearchKey when it runs.
			@Override
			public void afterTextChanged(Editable s) {
				if (searchHistoryLayout.getVisibility() == View.VISIBLE) {
					searchHistoryLayout.setVisibility(View.GONE);
				}
				currentSearchKey = s.toString();
				cleanImg.setVisibility(StringUtils
						.isNotEmpty(currentSearchKey) ? View.VISIBLE
						: View.GONE);
				if (StringUtils.isBlank(currentSearchKey)) {
					quickSearchResultListView.setVisibility(View.GONE);
				} else if (!StringUtils.isBlank(currentSearchKey)) {
					BabaLoadDataAsyncTask.execute(SearchBarActivity.this,
							SearchBarActivity.this, new LoadDataAsyncTask.LoadData(
									WHAT_QUICK_SEARCH, Integer.valueOf(0)), false, true);
				}
			}

		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard search key acts like pressing the search text, and returning true
				// consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					dealSearch(searchText);
					return true;
				}
				return false;
			}
		});
		searchEdit.setImeActionLabel(getString(R.string.search),
				EditorInfo.IME_ACTION_SEARCH);
		/******* 搜索历史 ***************/
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// A failed read leaves searchHistory as it was. A non-blank value is expanded into rows
		// and shows the history panel; otherwise the no-search hint is shown.
		try {
			searchHistory = (String) RalretorSharedPreferences.getValue(this,
					"pref_search_history", "");
		} catch (RalretorException e) {
			e.printStackTrace();
		}
		historyList = new ArrayList<String>();
		if (!StringUtils.isBlank(searchHistory)) {
			addSearchHistory(searchHistory);
			searchHistoryLayout.setVisibility(View.VISIBLE);
			noSearchTxt.setVisibility(View.GONE);
		} else {
			searchHistoryLayout.setVisibility(View.GONE);
			noSearchTxt.setVisibility(View.VISIBLE);
		}
		shAdapter = new SearchHistoryAdapter(this, historyList);
		searchHistoryListView.setAdapter(shAdapter);
		searchHistoryListView.setOnItemClickListener(this);
		searchHistoryListView.setVisibility(View.VISIBLE);

		/****** 搜索结果 **************************/
		qsrAdapter = new QuickSearchResultAdapter(this, null);
		// The quick result list gets its adapter only when a quick search succeeds, and it stays
		// hidden until then.
		quickSearchResultListView.setOnItemClickListener(this);
		quickSearchResultListView.setVisibility(View.GONE);

		/***************** 简单列表搜索 ***************/
		listView.setListener(this);
		listView.getListView().setOnItemClickListener(this);
		adapter = new SearchBarAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setNoDataType(BabaEmptyView.EMPTY_TYPE.NO_DATA);
		// Fifteen items per page for the list search.
		listView.getPageEntity().setDefaultPageSize(15);
		listView.getEmptyView()
				.setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.SEARCH_BAR);
		
		searchEdit.setFocusable(true);
		searchEdit.requestFocus();
		// The keyboard opens 800 ms later through the handler, not at once.
		Message msg = new Message();
		msg.what = WHAT_SHOW_INPUT;
		handler.sendMessageDelayed(msg, 800);
	}

	@Override
	protected void initData() {
		// The helper is created once and asked for a location. The fix arrives later in onLoaded,
		// so a list search run before then sends no coordinates.
		if (baiduLocationHelper == null) {
			baiduLocationHelper = new BaiduLocationHelper(this, this);
		}
		baiduLocationHelper.location();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Splits the stored string on the literal sequence ,:! and adds the parts in reverse order
	 * between a header and a clear row. For example, a,:!b,:!c gives header, c, b, a, clear.
	 * onItemClick relies on the header at index 0 and the clear row at the last index.
	 */
	private void addSearchHistory(String history) {
		historyList.add(getString(R.string.search_histroy));
		String[] shItems = history.split(",:!");
		for (int i = shItems.length - 1; i >= 0; i--) {
			historyList.add(shItems[i]);
		}
		historyList.add(getString(R.string.clear_search_histroy));
	}

	/**
	 * Clearing the text fires afterTextChanged, which hides the quick results; the key is then set
	 * to null so a search does nothing.
	 */
	protected void dealCleanSearch(View view) {
		searchEdit.setText("");
		currentSearchKey = null;
	}
	
	/**
	 * The page index travels in the LoadData object and is read back as an Integer, both for the
	 * request and for onLoadPageComplete.
	 */
	private void loadData(int pageIndex, boolean isShowRefresh){
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_SIMPLE_LIST_SEARCH, Integer.valueOf(pageIndex)), isShowRefresh, true);
	}

	/**
	 * Does nothing for a blank key. Otherwise it records a statistics event, merges the key into
	 * the stored history and saves it, hides the keyboard, and loads page 0 with the refresh
	 * indicator.
	 */
	protected void dealSearch(View view) {
		if (!StringUtils.isBlank(currentSearchKey)) {
			StatisticsBus.getInstance().count(this,
					"searchBarEvent");
			// 保存搜索历史
			searchHistory = SearchHistoryHandler.handleSearchHistory(
					searchHistory, currentSearchKey);
			RalretorSharedPreferences.setValue(this,
					"pref_search_history", searchHistory);
			AndroidUtils.hideSoftInput(this, searchEdit);
			loadData(0, true);
		}
	}

	protected void dealBack(View view) {
		finish();
		closeKeyBoard();
	}

	protected void dealListLayoutClick(View view) {
		quickSearchResultListView.setVisibility(View.GONE);
	}

	/**
	 * Resetting searchHistory to empty makes a failed quick search show the no-search hint again.
	 */
	protected void clearSearchHistory() {
		RalretorSharedPreferences.removeKey(this,
				"pref_search_history");
		searchHistory = "";
		searchHistoryLayout.setVisibility(View.GONE);
		noSearchTxt.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFollowBarSuccess(FollowPrizeBo followPrizeBo) {
		finish();
		closeKeyBoard();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeKeyBoard();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AndroidUtils.hideSoftInput(this, searchEdit);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 关闭软键盘 */
	protected void closeKeyBoard() {
		// peekDecorView returns null when the window has no decor view yet, and then there is
		// nothing to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		// A quick result row opens the bar's main view with that row's snbid and barId and saves
		// the typed key in history.
		if (parent == quickSearchResultListView) {// 搜索结果
			quickSearchResultListView.setVisibility(View.GONE);
			ActivityBuilder.toMainView(SearchBarActivity.this,
					quickSearchList.get(position).snbid,
					quickSearchList.get(position).barId);
			searchHistory = SearchHistoryHandler.handleSearchHistory(
					searchHistory, currentSearchKey);
			RalretorSharedPreferences.setValue(this,
					"pref_search_history", searchHistory);
		} else if (parent == searchHistoryListView) {
			// Position 0 is the header row and does nothing; the last position is the clear row.
			if (position == 0) {
				return;
			}
			searchHistoryListView.setVisibility(View.GONE);
			if (position == historyList.size() - 1) {
				// 清除历史
				clearSearchHistory();
			} else {
				// Any other row becomes the key and runs a full search, which saves the history
				// again.
				currentSearchKey = historyList.get(position);
				// 查询该历史
				searchHistory = SearchHistoryHandler.handleSearchHistory(
						searchHistory, currentSearchKey);
				dealSearch(searchText);
			}
		} else {// 列表搜索条目点击
			// The list search skips position 0 and reads the adapter at position minus one; only
			// SearchBarBo items open a main view.
			if (position == 0) {
				return;
			}
			Object obj = adapter.getItem(position - 1);
			if (obj != null && obj instanceof SearchBarBo) {
				ActivityBuilder.toMainView(SearchBarActivity.this,
						((SearchBarBo) obj).snbid, ((SearchBarBo) obj).barId);
			}
		}
		closeKeyBoard();
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		Object o = null;
		if (data.what == WHAT_QUICK_SEARCH) {
			o = BarBus.searchBarByPartName(this, currentSearchKey);
		} else if (data.what == WHAT_SIMPLE_LIST_SEARCH) {
			// Coordinates are sent once either value has been set by a fix; otherwise both
			// parameters stay null.
			Long longitude_param = null;
			Long latitude_param = null;
			if (longitude != -1 || latitude != -1) {
				longitude_param = this.longitude;
				latitude_param = this.latitude;
			}
			o = BarBus.searchBarSimpleInfo(this, currentSearchKey,
					longitude_param, latitude_param, (Integer)data.obj);
		} else {
			o = super.onGetAsyncLoadData(loadAsyncTask, data);
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == WHAT_QUICK_SEARCH) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// The quick search result carries a PageList, whose items replace quickSearchList
				// so later row clicks resolve against the same data the adapter shows.
				JsonCreator.PageList pageList = (JsonCreator.PageList) result
						.getBo();
				quickSearchList = (List<QuikSearchBarBo>) pageList.getList();
				qsrAdapter.updateList(quickSearchList);
				quickSearchResultListView.setAdapter(qsrAdapter);
				noSearchTxt.setVisibility(View.GONE);
				quickSearchResultListView.setVisibility(View.VISIBLE);
			} else {
				// On failure the no-search hint appears only when there is no saved history.
				if (StringUtils.isBlank(searchHistory)) {
					noSearchTxt.setVisibility(View.VISIBLE);
				} else {
					noSearchTxt.setVisibility(View.GONE);
				}
				quickSearchResultListView.setVisibility(View.GONE);
			}
		}else if(data.what == WHAT_SIMPLE_LIST_SEARCH){
			ClientHttpResult result = (ClientHttpResult) resultData;
			listView.setVisibility(View.VISIBLE);
			quickSearchResultListView.setVisibility(View.GONE);
			// The list view applies the result for the requested page index to the adapter.
			listView.onLoadPageComplete(result, adapter, (Integer)data.obj);
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
		super.onGetAsyncLoadDataCanceled(data);
	}

	@Override
	public void onLoaded(String addr, double latitude, double longitude) {
		// Degrees become millionths of a degree, truncated toward zero: 31.25 becomes 31250000 and
		// -0.5 becomes -500000.
		this.latitude = (long) (latitude * 1E06);
		this.longitude = (long) (longitude * 1E06);
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean showWaiting) {
		// A pull to refresh with no key only ends the refresh and asks for a bar name; otherwise
		// page 0 is reloaded without the refresh indicator.
		if (StringUtils.isBlank(currentSearchKey)) {
			listView.onRefreshComplete();
			MessageUtils.showToast(this, R.string.input_bar_name);
		} else {
			loadData(0, false);
		}
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// Requests the page after the current index, so after page 0 has loaded the next call asks
		// for page 1.
		loadData(pageEntity.getPageIndex() + 1, false);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}
}
