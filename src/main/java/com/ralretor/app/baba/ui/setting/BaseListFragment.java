/*
 * Base for paged pull-to-refresh lists: subclasses supply the adapter and a call that fetches one
 * page. initView connects the list view, adapter and item clicks, and initData loads page 0.
 * Pull-to-refresh reloads page 0, and reaching the end asks for the next page index. Each request
 * carries its page index under code 123321; the async task calls the subclass fetch and passes the
 * result, adapter and page to the list view.
 */
package com.ralretor.app.baba.ui.setting;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;

/**
 * 列表显示Fragment基类
 */

public abstract class BaseListFragment extends RalretorFragment implements RalretorListView.PullToRefreshListViewListener,
        AsyncLoadDataListener, AdapterView.OnItemClickListener {

    @BindView(id = R.id.ralretor_listview)
    protected RalretorListView listView;

    /**
     * Built once in initView by the subclass and shared with the list view, which fills it from
     * each loaded page.
     */
    protected RalretorBaseAdapter<?> adapter;

    @Override
    protected void initView(Activity activity, View view) {
        listView.setListener(this);
        adapter = createAdatper(activity);
        listView.setAdapter(adapter);
        listView.getListView().setOnItemClickListener(this);
    }

    @Override
    protected void initData(Activity activity) {
        // The first load shows the progress dialog.
        loadData(0, true);
    }

    protected void loadData(int page, boolean showDialog) {
        Activity activity = getActivity();
        if (activity != null) {
            // Code 123321 marks page requests in both callbacks, and the page index travels in
            // LoadData.obj. If the fragment is no longer attached, getActivity() returns null and
            // nothing loads.
            BabaLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(123321, page), showDialog, true);
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        Activity activity = getActivity();
        // The activity is checked again because the fragment can detach while the task runs; the
        // boxed page index is unboxed for the subclass call.
        if (loadData.what == 123321 && activity != null) {
            return loadData(activity, (Integer) loadData.obj);
        }
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object object) {
        if (loadData.what == 123321) {
            // The page index of the request goes back with the result, so the list view knows
            // which page this response answers.
            listView.onLoadPageComplete((ClientHttpResult) object, adapter, (Integer) loadData.obj);
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {
    }

    @Override
    public void onReloadData(boolean showDialog) {
        loadData(0, showDialog);
    }

    @Override
    public void onLoadPage(PageEntity page) {
        // Asks for the page after the last one loaded, without a dialog; a loaded page index of 2
        // requests page 3.
        loadData(page.getPageIndex() + 1, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    protected abstract RalretorBaseAdapter<?> createAdatper(Activity activity);

    /**
     * Called from onGetAsyncLoadData with the requested page index; its result is passed to the
     * list view when the task completes.
     */
    protected abstract ClientHttpResult loadData(Activity activity, int pageIndex);

}
