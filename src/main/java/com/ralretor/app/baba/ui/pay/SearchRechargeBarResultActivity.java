/*
 * Lets a user pick a bar to recharge at, identified by an ID card number that must arrive in the
 * intent. On start it requests a location fix and loads the user's own recharge bars, keeping them
 * as the unfiltered list. A non-blank keyword runs a paged bar search with the user's coordinates.
 * If no fix exists yet, the search waits until onLoaded delivers one. Clearing the keyword brings
 * back the unfiltered list, and tapping a row opens the recharge screen for that bar.
 */
package com.ralretor.app.baba.ui.pay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.SearchRechargeBarAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bo.PayBarBo;
import com.ralretor.app.baba.bo.PayBarListBo;
import com.ralretor.app.baba.bo.SearchBarBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.BaiduLocationHelper;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索酒吧结果（充值）页面
 */
@BindLayout(layout = R.layout.activity_search_recharge_bar_result)
public class SearchRechargeBarResultActivity extends SimpleTopbarActivity implements RalretorListView.PullToRefreshListViewListener, AdapterView.OnItemClickListener, ListenerCenter.FollowBarChangeListener, BaiduLocationHelper.BaiduLocationListener {

	/**
	 * Request code for the unfiltered bar list. Keyword search pages use the separate code 123321,
	 * with the page id carried in data.obj.
	 */
	public static final int PAY_BAR_LIST = 1;
	
    @BindView(id = R.id.simplelist)
    private RalretorListView listView;
    
    @BindView(click = true, clickEvent = "dealSearch", id = R.id.search_text)
    private TextView searchText;
    
    @BindView(click = true, clickEvent = "dealCleanSearch", id = R.id.search_clean_img)
    private ImageView cleanImg;
    
    @BindView(id = R.id.search_edit)
    private EditText searchEdit;
    
    /** 用户idcard*/
    private String idcard;
    
    private SearchRechargeBarAdapter adapter;
    /**
     * The last unfiltered list, restored whenever the keyword becomes blank. It stays null until
     * the first list load succeeds with entries.
     */
    private List<SearchBarBo> payBarBoList; // 所有酒吧列表
    private String currentSearchKey; // 当前搜索关键字
    private  boolean isSearching = false;
    
    /** 定位助手 */
    private BaiduLocationHelper locationHelper;
    /**
     * -1 marks a coordinate that has not been received yet. Both values are set together in
     * onLoaded.
     */
    private double longitude = -1, latitude = -1;

    @Override
    protected void initParams() {
        super.initParams();
        // Without an ID card number neither list can be queried, so the screen closes.
        idcard = getIntent().getStringExtra("param_user");
        if (StringUtils.isBlank(idcard)) {
        	finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        listView.setListener(this);
        listView.getListView().setOnItemClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the programmatic clear in dealCleanSearch. The
				// clean icon shows only for non-empty text, while a blank or whitespace-only key
				// restores the unfiltered list.
				currentSearchKey = s.toString();
				cleanImg.setVisibility(StringUtils.isNotEmpty(currentSearchKey) ? View.VISIBLE : View.GONE);
				// 搜索条件为空，设置数据
				if (StringUtils.isBlank(currentSearchKey)) {
				    adapter.setList(payBarBoList);
					adapter.notifyDataSetChanged();
				}
			}
		});
        // The keyboard's search key goes through the same path as tapping the search text. Other
        // editor actions are left to the default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					dealSearch(searchText);
					return true;
				}
				return false;
			}
		});
        searchEdit.setImeActionLabel(getString(R.string.search), EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        adapter = new SearchRechargeBarAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setNoDataType(BabaEmptyView.EMPTY_TYPE.NO_DATA);
        // Search results are requested 15 per page.
        listView.getPageEntity().setDefaultPageSize(15);
        listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.SEARCH_BAR);
    }
    
    @Override
    protected void initData() {
        super.initData();
        if (locationHelper == null) {
            locationHelper = new BaiduLocationHelper(this, this);
        }
        // Starts a fix right away so that a first search usually finds coordinates already set.
        locationHelper.location();
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(PAY_BAR_LIST), true, true);
    }
    
    @Override
    public String getTopBarTitle() {
        return getString(R.string.choose_bar);
    }
    
    /**
     * 加载指定页
     * @param pageId
     */
	private void loadData(int pageId, boolean isWaiting) {
		BabaLoadDataAsyncTask.execute(
				this,
				this,
				new LoadData(123321, pageId),
				isWaiting, true);
	}
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and later rows are shifted by one, so tapping position 3 opens
        // adapter item 2.
        if (position != 0) {
            SearchBarBo payBarBo = (SearchBarBo) adapter.getItem(position - 1);
            ActivityBuilder.toRechargeFromSearchView(this, idcard, new BarBo(payBarBo.barId, 
                    payBarBo.snbid, payBarBo.barName, payBarBo.address, payBarBo.avatar), 0);
        }
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean showWaiting) {
    	// A pull-to-refresh with no keyword reloads the unfiltered list. With a keyword, it
    	// repeats the search from page 0.
    	if (StringUtils.isBlank(currentSearchKey)) {
    		BabaLoadDataAsyncTask.execute(this, this, new LoadData(PAY_BAR_LIST), true, true);
    	} else {
    		loadData(0, showWaiting);
    	}
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
    	// Requests the page after the last one loaded, so a list at page index 2 asks for page 3.
    	loadData(pageEntity.getPageIndex() + 1, false);
    }
    
    @Override
    public boolean isSupportPage() {
    	return true;
    }
    
    /**
     * 清空搜索关键字
     * @param view
     */
    protected void dealCleanSearch(View view) {
    	// Clearing the text fires afterTextChanged, which restores the unfiltered list and hides
    	// the icon. The key is then set to null rather than left as the empty string.
    	searchEdit.setText("");
    	currentSearchKey = null;
    }
    
    /**
     * 搜索
     * @param view
     */
    protected void dealSearch(View view) {
    	// A blank key does nothing. Without coordinates, the search is only marked pending and a
    	// new fix is requested, and onLoaded starts it later.
    	if (StringUtils.isBlank(currentSearchKey)) {
    		return;
    	}
    	isSearching = false;
    	if (longitude == -1 || latitude == -1) {
    		locationHelper.location();
    		isSearching = true;
    		return;
    	}
    	AndroidUtils.hideSoftInput(this, searchEdit);
    	loadData(0, true);
    }
    
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		if (data.what == PAY_BAR_LIST) {
		    return PayBus.payBarList(this, idcard);
		} else if (data.what == 123321) {
			Long appLongitude = null;
			Long appLatitude = null;
			if (longitude != -1 || latitude != -1) {
				// Coordinates are sent as whole micro-degrees, truncated, so a longitude of
				// 116.4041234 becomes 116404123. When neither is known, both are sent as null.
				appLongitude = (long) (longitude * 1E06);
				appLatitude = (long) (latitude * 1E06);
			}
			return BarBus.searchBarSimpleInfo(this, currentSearchKey,
					appLongitude, appLatitude, (Integer)data.obj);
		}
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}
	
	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == PAY_BAR_LIST) {
		    ClientHttpResult result = (ClientHttpResult) resultData;
            fillRechargeBarList(result);
        } else if (data.what == 123321) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			// Passes the page id back so the list view can tell whether these results replace the
			// list or are appended to it.
			listView.onLoadPageComplete(result, adapter, (Integer)data.obj);
        }
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}
	
	/**
	 * 组装充卡的酒吧列表
	 * 
	 * @param result 接口调用结果
	 */
	private void fillRechargeBarList(ClientHttpResult result) {
		// Ends the refresh indicator before any branch, so it stops for failures as well as for
		// data.
		listView.onRefreshComplete();
		if (result == null) {
			listView.showNoData(adapter);
		} else if (result.isNoConnect()) {
			listView.showNoConnect(adapter);
		} else if (!result.isSuccess()) {
			listView.showNoData(adapter);
		} else {
			PayBarListBo pageList = (PayBarListBo) result.getBo();
			if (pageList == null) {
				listView.showNoData(adapter);
			} else {
				List<PayBarBo> list = pageList.bars;
				if (list == null || list.size() == 0) {
				    listView.showNoData(adapter);
				} else {
				    // Converts each PayBarBo into the SearchBarBo form the adapter uses, mapping
				    // id, snbid, name, address and barAvatar, and keeps a fresh list instance on
				    // each load.
				    payBarBoList = new ArrayList<SearchBarBo>(list.size());
				    for (PayBarBo payBarBo : list) {
				        SearchBarBo searchBarBo = new SearchBarBo(payBarBo.id,
				                payBarBo.snbid, payBarBo.name, payBarBo.address,
				                payBarBo.barAvatar);
				        payBarBoList.add(searchBarBo);
				    }
				    
					adapter.setList(payBarBoList);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * 关注
	 */
	@Override
	public void onFollowBarSuccess(FollowPrizeBo followPrizeBo) {
        // A successful follow closes this screen.
        finish();
	}

	@Override
	public void onLoaded(String addr, double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		// The first fix after a pending search runs it once, unless the key has been cleared.
		if (isSearching) {
			isSearching = false;
			if (!StringUtils.isBlank(currentSearchKey)) {
				loadData(0, true);
			}
		}
	}
}
