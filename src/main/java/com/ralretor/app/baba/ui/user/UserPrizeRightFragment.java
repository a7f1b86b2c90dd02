/*
 * Supplies the prize list to BaseListFragment: it turns on refresh and paging, builds the adapter
 * with no initial items, and fetches each requested page index through UserBus.getPrizeList, the
 * same call UserPrizeNewActivity uses.
 */
package com.ralretor.app.baba.ui.user;

import android.app.Activity;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.UserPrizeNewAdapter;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.setting.BaseListFragment;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;

@BindLayout(layout = R.layout.fragment_list)
public class UserPrizeRightFragment extends BaseListFragment {
	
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
		return new UserPrizeNewAdapter(activity, null);
	}

	@Override
	protected ClientHttpResult loadData(Activity activity, int pageIndex) {
		return UserBus.getPrizeList(activity, pageIndex,0);
	}

}
