/*
 * Shows the result of the login request, chosen by a Boolean argument passed through changePage,
 * and lets the user close the flow or, after a failure, ask to scan again.
 */
package com.ralretor.app.baba.ui.openComputer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

@BindLayout(layout = R.layout.fragment_opencomputer_login_state)
public class OpenComputerLoginStateFragment extends RalretorFragment {

	@BindView(id = R.id.hint_text)
	private TextView hintText;
	@BindView(id = R.id.state_img)
	private ImageView stateImg;
	@BindView(id = R.id.hint_img)
	private ImageView hintImg;
	@BindView(click = true, clickEvent = "dealBtnClick", id = R.id.iknow_btn)
	private Button iknowBtn;
	/**
	 * Placeholder until onCreate reads the argument.
	 */
	private boolean isSuccess = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// changePage attaches a bundle only for a non-null param, so this page must be opened with
		// a Boolean; otherwise getArguments returns null.
		isSuccess = this.getArguments().getBoolean("param_entity");
	}
	@Override
	protected void initView(Activity activity, View parentView) {
		changeUi();
	}

	@Override
	protected void initData(Activity activity) {
		
	}
	/**
	 * Success shows the success images, success color and a green button; failure shows the fail
	 * images, fail color and a scan-again button.
	 */
	private void changeUi(){
		Activity activity = this.getActivity();
		if(activity == null){
			return ;
		}
		stateImg.setImageResource(isSuccess ? 
				R.drawable.img_opencomputer_login_success : R.drawable.img_opencomputer_login_fail);
		hintImg.setImageResource(isSuccess ?
				R.drawable.img_opencomputer_login_success_hint : R.drawable.img_opencomputer_login_fail_hint);
		hintText.setTextColor(isSuccess ? 
				activity.getResources().getColor(R.color.opencomputer_state_success) :
					activity.getResources().getColor(R.color.opencomputer_state_fail));
		hintText.setText(isSuccess ? 
				R.string.opencomputer_login_success_hint : R.string.opencomputer_login_fail_hint);
		iknowBtn.setBackgroundResource(isSuccess ?
				R.drawable.bg_btn_green : R.drawable.bg_btn_jacinth);
		iknowBtn.setText(isSuccess ? R.string.ilogin : R.string.scancodeagain);
	}
	
	protected void dealBtnClick(View v){
		if(this.getActivity() != null && this.getActivity() instanceof OpenComputerIface){
			OpenComputerIface iface = ((OpenComputerIface)this.getActivity());
			// Inverts the flag: success just closes, while failure passes true so the host sets
			// RESULT_OK for a rescan.
			iface.dealFinish(!isSuccess);
		}
	}
}
