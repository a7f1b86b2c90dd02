/*
 * Failure page for the server check; its only action ends the flow and asks the caller to scan
 * again.
 */
package com.ralretor.app.baba.ui.openComputer;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

@BindLayout(layout = R.layout.fragment_opencomputer_check_fail)
public class OpenComputerCheckFailFragment extends RalretorFragment {

	@BindView(click = true, clickEvent = "dealScanAgain", id = R.id.iknow_btn)
	private Button scanAgainBtn;
	@Override
	protected void initView(Activity activity, View parentView) {
		
	}

	@Override
	protected void initData(Activity activity) {
		
	}
	
	protected void dealScanAgain(View v){
		// Nothing happens when the fragment is detached or its host does not implement
		// OpenComputerIface.
		if(this.getActivity() != null && this.getActivity() instanceof OpenComputerIface){
			OpenComputerIface iface = ((OpenComputerIface)this.getActivity());
			iface.dealFinish(true);
		}
	}

}
