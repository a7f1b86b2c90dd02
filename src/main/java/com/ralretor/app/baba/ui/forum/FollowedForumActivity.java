/*
 * Shows the categories of the user's followed bars in a pull-to-refresh list, fetched with the
 * device's location. initData starts a location request through BaiduLocationHelper. onLoaded
 * stores the fix and starts an async task. The task's background step asks CommentBus for the list
 * with the stored coordinates, and its completion step fills or refreshes the adapter. A pull on
 * the list repeats the same chain from the location step, so the coordinate fields are shared
 * state, written before each load and read during it.
 */
package com.ralretor.app.baba.ui.forum;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.HotBarCategoryBo;
import com.ralretor.app.baba.bo.HotBarItemBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.FollowedBarItemLayout;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.BaiduLocationHelper;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.NetworkUtils;

import java.util.List;

/**
 * 我关注的吧
 */
@BindLayout(layout = R.layout.activity_followed_forum)
public class FollowedForumActivity extends SimpleTopbarActivity implements BaiduLocationHelper.BaiduLocationListener {
	@BindView(id = R.id.hot_bars_listview)
	private RalretorListView listView;
	/**
	 * Created on the first successful load and kept afterwards, so later loads only swap its list.
	 */
	private HotBarAdapter hotBarAdapter;
	
	/**
	 * Made once in initData and reused by every later refresh.
	 */
	private BaiduLocationHelper locationHelper;

    /**
     * Request code for the only load this screen runs; both task callbacks check it to recognize
     * their request.
     */
    private final int WHAT_LOAD_HOT_BARS = 0;
    /**
     * Last fix in degrees, written by onLoaded just before each load; zero until the first fix
     * arrives.
     */
    private double lontitude;
    private double latitude;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		super.initView();

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull only asks for a new fix, and the list reloads from onLoaded; before
				// initData has created the helper, the refresh indicator is stopped at once.
				if (locationHelper != null) {
					locationHelper.location();
				} else {
					listView.onRefreshComplete();
				}
			}
		});
	}
	
	@Override
	protected void initParams() {
		super.initParams();
	}
	
	@Override
	public String getTopBarTitle() {
		return getString(R.string.my_followed_ba);
	}
	
	@Override
	protected void initData() {
		super.initData();
        // Without a connection only a toast is shown, and no location request or load is started.
        if (!NetworkUtils.isConnecting(this)) {
            MessageUtils.showToast(this, R.string.http_error_no_network);
        } else {
        	// A missing permission only warns; the location request still goes ahead.
        	if (!CheckUtils.checkPermission(this)) {
        		MessageUtils.showToast(this, R.string.empty_hint_check_authority);
        	}
            if (locationHelper == null) {
                locationHelper = new BaiduLocationHelper(this, this);
            }
            locationHelper.needLoading = true;
            locationHelper.location();
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void loadData () {
	    // Runs onGetAsyncLoadData in the background and then onGetAsyncLoadDataCompleted, with
	    // this activity as both context and callback.
	    BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_HOT_BARS), true, true);
	}
	
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        Object obj = null;
        if (loadData.what == WHAT_LOAD_HOT_BARS) {
            // 获取热门吧
            obj = CommentBus.getMyHotBarList(this, (long)(lontitude * 1E6), (long)(latitude * 1E6));
        }
        return obj;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object loadedObj) {
        if (loadData.what == WHAT_LOAD_HOT_BARS) {
        	// The indicator is stopped before the result is checked, so a failed or empty load
        	// still ends the pull.
        	if (listView != null) {
	    		listView.onRefreshComplete();
        	}
        	
            ClientHttpResult httpResult = (ClientHttpResult)loadedObj;
            // On failure or a null body the list keeps whatever it showed before.
            if (ClientHttpResult.isSuccess(httpResult)) {
            	HotBarItemBo itemBo = (HotBarItemBo)httpResult.getBo();
            	if (itemBo != null) {
            		if (hotBarAdapter == null) {
						hotBarAdapter = new HotBarAdapter(FollowedForumActivity.this, itemBo.categories);
            			listView.setAdapter(hotBarAdapter);
            		} else {
            			hotBarAdapter.setList(itemBo.categories);
            			hotBarAdapter.notifyDataSetChanged();
            		}
            	}
            }
        }
    }
    
    private class HotBarAdapter extends RalretorBaseAdapter {
		public HotBarAdapter(Context context, List<HotBarCategoryBo> list) {
			super(context, list);
		}

		@Override
		public int getCount() {
			// One row per category in the list given to the constructor or set later by setList.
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
				// Recycled rows are reused as they are, so setData has to overwrite everything the
				// row shows.
				convertView = new FollowedBarItemLayout(context);
			}
			
			HotBarCategoryBo bo = (HotBarCategoryBo) list.get(position);
            // On every bind, the first category's unread count is replaced with
            // userBo.unreadBayibaNum, and the change is made on the stored object itself.
            if (position == 0) {
                bo.unreadNum = userBo.unreadBayibaNum;
            }
			((FollowedBarItemLayout)convertView).setData(bo);
			
			return convertView;
		}
    }

    @Override
    public void onLoaded(String address, double la, double lo) {
        // The helper reports latitude before longitude; each value goes to its own field before
        // loadData reads them in the background.
        this.lontitude = lo;
        this.latitude = la;
        loadData();
    }
}
