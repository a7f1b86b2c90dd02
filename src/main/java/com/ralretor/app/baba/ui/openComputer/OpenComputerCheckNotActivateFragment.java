/*
 * Notice shown when the server returns Rcode.NOTACTIVATE; its button ends the flow without asking
 * for a rescan.
 */
package com.ralretor.app.baba.ui.openComputer;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

@BindLayout(layout = R.layout.fragment_opencomputer_check_notactivate)
public class OpenComputerCheckNotActivateFragment extends RalretorFragment {

	@BindView(id = R.id.hint_text)
	private TextView hintText;
	@BindView(click = true, clickEvent = "dealIKnow", id = R.id.iknow_btn)
	private Button iknowBtn;
	@Override
	protected void initView(Activity activity, View parentView) {
		
	}

	@Override
	protected void initData(Activity activity) {
		
	}
	
	protected void dealIKnow(View v){
		// Nothing happens when the fragment is detached or hosted by an activity without
		// OpenComputerIface.
		if(this.getActivity() != null && this.getActivity() instanceof OpenComputerIface){
			OpenComputerIface iface = ((OpenComputerIface)this.getActivity());
			// False finishes the host with no result set, so the caller is not told to rescan.
			iface.dealFinish(false);
		}
	}

}
