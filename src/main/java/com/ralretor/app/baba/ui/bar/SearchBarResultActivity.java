/*
 * Shows bar search results for a keyword passed in the intent, using a paged pull-to-refresh list
 * plus a second list of quick suggestions that appears while the user edits the search box. Full
 * searches go through loadData with task id 123321 and a page index, and each edit after the first
 * starts a WHAT_QUICK_SEARCH task. Both kinds of task are fetched in onGetAsyncLoadData and
 * handled in onGetAsyncLoadDataCompleted, which also decides which of the two lists is visible.
 * Coordinates come from the intent or, if either is missing, from the location helper callback;
 * they are stored as degrees times 1E6 and sent only when both are known. Tapping a row in either
 * list opens that bar's main view.
 */
package com.ralretor.app.baba.ui.bar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.QuickSearchResultAdapter;
import com.ralretor.app.baba.adapter.SearchBarAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bo.QuikSearchBarBo;
import com.ralretor.app.baba.bo.SearchBarBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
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

import java.util.List;

/**
 * 搜索Activity
 */
@BindLayout(layout = R.layout.activity_search_bar_result)
public class SearchBarResultActivity extends SimpleTopbarActivity implements
        RalretorListView.PullToRefreshListViewListener, AdapterView.OnItemClickListener,
        ListenerCenter.FollowBarChangeListener, BaiduLocationHelper.BaiduLocationListener {

    /**
     * Task id for the partial-name suggestion request. Full result pages use the literal 123321,
     * so the two ids must stay different or the callbacks would mix the results.
     */
    private static final int WHAT_QUICK_SEARCH = 1;

    /**
     * The annotation names dealSearch as the click handler, so this string must match that
     * method's name.
     */
    @BindView(click = true, clickEvent = "dealSearch", id = R.id.search_text)
    private TextView searchText;

    @BindView(click = true, clickEvent = "dealCleanSearch", id = R.id.search_clean_img)
    private ImageView cleanImg;

    @BindView(id = R.id.search_edit)
    private EditText searchEdit;

    @BindView(id = R.id.simplelist)
    private RalretorListView listView;

    @BindView(id = R.id.quick_search_result)
    private ListView quickSearchResultListView;

    /**
     * Set in initParams so that the first afterTextChanged, caused by initView calling setText
     * with the incoming key, is ignored instead of starting a quick search.
     */
    private boolean isFirstLaunch;// 判断是否是第一次打开页面

    /**
     * The keyword read by both requests when they run. Each edit after the first updates it, and
     * dealCleanSearch sets it to null.
     */
    private String currentSearchKey;

    /**
     * Raw history string read in initView and rewritten by dealSearch. If the read throws, it
     * keeps its prior value, which is null on first use.
     */
    private String searchHistory;// 搜索历史(KEY为pref_search_history)

    private SearchBarAdapter adapter;

    private QuickSearchResultAdapter qsrAdapter;

    /**
     * Longitude in degrees times 1E6, as computed in onLoaded, or -1 while unknown.
     */
    private long longitude;

    private long latitude;

    private BaiduLocationHelper baiduLocationHelper;

    /**
     * Last successful suggestion list, also handed to qsrAdapter.
     */
    private List<QuikSearchBarBo> quickSearchList;

    /**
     * 处理参数
     */
    @Override
    protected void initParams() {
        super.initParams();
        currentSearchKey = getIntent().getStringExtra("param_entity");
        // -1 marks a missing coordinate. The check below and the one in onGetAsyncLoadData both
        // rely on this marker.
        longitude = getIntent().getLongExtra("param_app_longitude", -1);
        latitude = getIntent().getLongExtra("param_app_latitude", -1);

        // If either coordinate is missing, a location is requested. The result arrives later in
        // onLoaded and only affects requests made after it.
        if (longitude == -1 || latitude == -1) {
            if (baiduLocationHelper == null) {
                baiduLocationHelper = new BaiduLocationHelper(this, this);
            }
            baiduLocationHelper.location();
        }

        // A blank key closes the screen. finish() does not return from this method, so the flag
        // below is still set.
        if (StringUtils.isBlank(currentSearchKey)) {
            finish();
        }
        isFirstLaunch = true;
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        super.initView();
        try {
            // The catch leaves searchHistory unchanged, and SearchHistoryHandler later receives
            // whatever value it holds.
            searchHistory = (String) RalretorSharedPreferences.getValue(this,
                    "pref_search_history", "");
        } catch (RalretorException e) {
        }
        // Refresh and paging callbacks such as onReloadData and onLoadPage reach this activity
        // through this listener.
        listView.setListener(this);
        // One onItemClick serves both lists and tells them apart by the parent view.
        listView.getListView().setOnItemClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips exactly one change: the setText done later in initView.
                if (isFirstLaunch) {
                    isFirstLaunch = false;
                    return;
                }

                currentSearchKey = s.toString();
                // The clean icon shows for any non-empty text, including whitespace only, while
                // the branch below needs non-blank text before it sends a request.
                cleanImg.setVisibility(StringUtils.isNotEmpty(currentSearchKey) ? View.VISIBLE
                        : View.GONE);

                // Blank text brings back the main results with no request. Otherwise each edit
                // starts a suggestion task with no wait dialog, and every completion replaces the
                // list shown.
                if (StringUtils.isBlank(currentSearchKey)) {
                    listView.setVisibility(View.VISIBLE);
                    quickSearchResultListView.setVisibility(View.GONE);
                } else {
                    BabaLoadDataAsyncTask.execute(SearchBarResultActivity.this,
                            SearchBarResultActivity.this,
                            new LoadDataAsyncTask.LoadData(WHAT_QUICK_SEARCH, 0), false,
                            true);
                }
            }

        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isDealSearch = false;
                // Only the keyboard's search action is handled. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dealSearch(searchText);
                    isDealSearch = true;
                }
                return isDealSearch;
            }
        });
        searchEdit.setImeActionLabel(getString(R.string.search), EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // Triggers afterTextChanged, which the isFirstLaunch flag absorbs.
        searchEdit.setText(currentSearchKey);

        adapter = new SearchBarAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setNoDataType(BabaEmptyView.EMPTY_TYPE.NO_DATA);
        listView.getPageEntity().setDefaultPageSize(15);
        listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.SEARCH_BAR);

        // quick search adapter
        qsrAdapter = new QuickSearchResultAdapter(this, null);
        // qsrAdapter is not attached here. The first successful quick search attaches it.
        quickSearchResultListView.setOnItemClickListener(this);
        quickSearchResultListView.setVisibility(View.GONE);
    }

    /**
     * 初始化数据 向服务器请求数据, 然后显示数据
     */
    @Override
    protected void initData() {
        super.initData();
        // Loads page 0 with a wait dialog, using the key from the intent.
        loadData(0, true);
    }

    /**
     * 返回顶部标题
     *
     * @see com.ralretor.app.baba.ui.SimpleTopbarActivity#getTopBarTitle()
     */
    @Override
    public String getTopBarTitle() {
        return getString(R.string.title_search_result);
    }

    /**
     * 向服务器请求数据
     */
    private void loadData(int pageIndex, boolean isShowWaitDialog) {
        // The second LoadData argument is the page index. Both callbacks read it back from
        // data.obj as an Integer.
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(123321, pageIndex),
                isShowWaitDialog, true);
    }

    /**
     * 跳转到酒吧页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The quick-search list has no header row, so its row n is qsrAdapter item n.
        if (parent == quickSearchResultListView) {
            // The suggestion list has no header row, so the row position is also the adapter
            // index.
            QuikSearchBarBo bo = (QuikSearchBarBo) qsrAdapter.getItem(position);
            ActivityBuilder.toMainView(this, bo.snbid, bo.barId);
            return;
        }
        // In the main list, row 0 has no adapter item. Row n maps to adapter item n - 1.
        if (position == 0) {
            return;
        }
        // Only SearchBarBo items open a bar; other item types are ignored.
        Object obj = adapter.getItem(position - 1);
        if (obj != null && (obj instanceof SearchBarBo)) {
            ActivityBuilder.toMainView(this, ((SearchBarBo) obj).snbid, ((SearchBarBo) obj).barId);
        }
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean isShowWaitDialog) {
        // With no key, the refresh spinner is stopped and the user is asked for a bar name instead
        // of a request being sent.
        if (StringUtils.isBlank(currentSearchKey)) {
            listView.onRefreshComplete();
            MessageUtils.showToast(this, R.string.input_bar_name);
            return;
        }
        loadData(0, isShowWaitDialog);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Asks for the page after the list's current one; for example, with page index 2 loaded it
        // requests page 3.
        loadData(pageEntity.getPageIndex() + 1, false);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    /**
     * Clearing the text fires afterTextChanged with blank text, which shows the main list. The
     * null key then makes dealSearch and onReloadData return early.
     */
    protected void dealCleanSearch(View view) {
        searchEdit.setText("");
        currentSearchKey = null;
    }

    /**
     * 处理搜索
     */
    protected void dealSearch(View view) {
        // A blank key returns without counting the event, saving history or loading.
        if (StringUtils.isBlank(currentSearchKey)) {
            return;
        }

        // 设置计数
        StatisticsBus.getInstance().count(this, "searchBarEvent");

        // The handler merges the key into the history string, and the result is written back under
        // the same preference key that initView reads.
        searchHistory = SearchHistoryHandler.handleSearchHistory(searchHistory, currentSearchKey);
        RalretorSharedPreferences.setValue(this, "pref_search_history", searchHistory);
        AndroidUtils.hideSoftInput(this, searchEdit);

        loadData(0, true);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        if (data.what == 123321) {
            // Coordinates are sent as null unless both are known, so the request carries both or
            // neither.
            Long lon = null;
            Long lat = null;
            if (longitude != -1 && latitude != -1) {
                lon = longitude;
                lat = latitude;
            }
            Integer pageIndex = (Integer) data.obj;
            // Runs in the background and reads currentSearchKey at that time, so an edit made
            // after the task started changes the key that is sent.
            return BarBus.searchBarSimpleInfo(this, currentSearchKey, lon, lat, pageIndex);
        } else if (data.what == WHAT_QUICK_SEARCH) {
            return BarBus.searchBarByPartName(this, currentSearchKey);
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == 123321) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // Any full-search result, success or failure, switches back to the main list. The page
            // index is passed along so the list can place that page.
            listView.setVisibility(View.VISIBLE);
            quickSearchResultListView.setVisibility(View.GONE);
            listView.onLoadPageComplete(result, adapter, (Integer) data.obj);
        } else if (data.what == WHAT_QUICK_SEARCH) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // On failure the suggestions are hidden and the main results are shown again.
            if (ClientHttpResult.isSuccess(result)) {
                JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
                quickSearchList = (List<QuikSearchBarBo>) pageList.getList();
                qsrAdapter.updateList(quickSearchList);
                quickSearchResultListView.setAdapter(qsrAdapter);
                listView.setVisibility(View.GONE);
                quickSearchResultListView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                quickSearchResultListView.setVisibility(View.GONE);
            }
        }

        // The base class still gets every result after the handling above.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    @Override
    public void onFollowBarSuccess(FollowPrizeBo followPrizeBo) {
        // A successful follow of a bar closes this screen.
        finish();
    }

    @Override
    public void onLoaded(String addr, double latitude, double longitude) {
        // Scaled by 1E6 and truncated toward zero; for example, 121.4737 becomes 121473700. These
        // values replace the -1 markers, so later requests include the position.
        this.longitude = (long) (longitude * 1E6);
        this.latitude = (long) (latitude * 1E6);
    }
}
