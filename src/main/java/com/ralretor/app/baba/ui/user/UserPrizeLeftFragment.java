/*
 * Paged, pull-to-refresh list of the user's red-packet prizes. The base list asks loadData for a
 * page by index. Completed page results for task 123321 then pass their packets and total through
 * the adapter into the list view. Tapping an item opens its shake result screen.
 */
package com.ralretor.app.baba.ui.user;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.RedPrizeAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.MyPacketPrizeBo;
import com.ralretor.app.baba.bo.MyPacketPrizeListBo;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.setting.BaseListFragment;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.task.LoadDataAsyncTask;

/**
 * 描述:红包fragment
 *
 */
@BindLayout(layout = R.layout.fragment_list)
public class UserPrizeLeftFragment extends BaseListFragment {
	@Override
	public boolean isSupportRefresh() {
		return true;
	}
	
	@Override
	public boolean isSupportPage() {
		return true;
	}
	
	@Override
	protected RalretorBaseAdapter<?> createAdatper(Activity activity) {
		return new RedPrizeAdapter(activity, null);
	}
	

	@Override
	protected ClientHttpResult loadData(Activity activity,
			int pageIndex) {
		
		return UserBus.getRedPrizeList(activity, pageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted down by one before indexing the adapter, so position 1 maps
		// to the first prize.
		MyPacketPrizeBo prize = (MyPacketPrizeBo) adapter.getItem(position - 1);
		Activity activity = getActivity();
		if(prize != null && activity != null){
			ActivityBuilder.toSharkResultActivityFromList(activity,prize.packetId,prize.snbid);
		}
	}

	
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result) {
		// 列表分页加载结果
		if(loadData.what == 123321){
			// The refresh ends before the result is checked, so a failed page still stops the
			// refresh indicator; LoadData.obj carries the page index.
			listView.onRefreshComplete();
			if(ClientHttpResult.isSuccess((ClientHttpResult) result)){
				MyPacketPrizeListBo resultBo = (MyPacketPrizeListBo) ((ClientHttpResult) result).getBo();
				if(resultBo != null && resultBo.packets != null){
					listView.modifyPageDataByContent(adapter, resultBo.packets,(Integer)loadData.obj,resultBo.total);
				}
			}
		}
	}
}
