/*
 * Page for an Rcode.OVERTIME login reply, with two buttons bound to login_success_btn and
 * login_fail_btn. The success button ends the flow with no result set; the fail button ends it
 * with RESULT_OK so the caller can scan again.
 */
package com.ralretor.app.baba.ui.openComputer;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

@BindLayout(layout = R.layout.fragment_opencomputer_login_overtime)
public class OpenComputerLoginOverTimeFragment extends RalretorFragment {

	@BindView(click = true, clickEvent = "dealLoginSuccess", id = R.id.login_success_btn)
	private Button loginSuccessBtn;
	@BindView(click = true, clickEvent = "dealLoginFail", id = R.id.login_fail_btn)
	private Button loginFailBtn;
	@Override
	protected void initView(Activity activity, View parentView) {
		
	}

	@Override
	protected void initData(Activity activity) {
		
	}
	
	
	protected void dealLoginSuccess(View v){
		if(this.getActivity() != null && this.getActivity() instanceof OpenComputerIface){
			OpenComputerIface iface = ((OpenComputerIface)this.getActivity());
			iface.dealFinish(false);
		}
	}
	
	/**
	 * Same guard as the success handler: a detached fragment or a host without OpenComputerIface
	 * does nothing.
	 */
	protected void dealLoginFail(View v){
		if(this.getActivity() != null && this.getActivity() instanceof OpenComputerIface){
			OpenComputerIface iface = ((OpenComputerIface)this.getActivity());
			iface.dealFinish(true);
		}
	}

}
