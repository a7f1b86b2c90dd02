/*
 * Confirmation page reached after a successful check, with a time window to confirm. A countdown
 * thread, started on the first resume, sets hasOverTime when time runs out and redraws the page
 * through changeUi on the UI thread. Before expiry the main button sends the login request
 * (ScanBus.scanDRCodeLogin with 2) and the reply picks the next page; after expiry the same button
 * ends the flow with a rescan. Cancel always ends the flow without one.
 */
package com.ralretor.app.baba.ui.openComputer;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.OpenComputerBo;
import com.ralretor.app.baba.bo.OpenComputerBo.Rcode;
import com.ralretor.app.baba.bo.QrCodeComputerBo;
import com.ralretor.app.baba.bus.ScanBus;
import com.ralretor.app.baba.ui.openComputer.OpenComputerIface.PageTag;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.ThreadHelper;
import com.ralretor.app.utils.ThreadHelper.ThreadCallBack;

@BindLayout(layout = R.layout.fragment_opencomputer_login)
public class OpenComputerLoginFragment extends RalretorFragment implements AsyncLoadDataListener{

	private static final int WHAT_OVERTIME = 0x01;
	private static final int WHAT_LOGIN = 0x02;

	@BindView(id = R.id.login_title_hint)
	private TextView loginTitleHintText;
	@BindView(id = R.id.login_info_hint)
	private TextView loginInfoHintText;
	@BindView(id = R.id.state_img)
	private ImageView stateImg;
	@BindView(click = true, clickEvent = "dealSure", id = R.id.iknow_btn)
	private Button iknowBtn;
	@BindView(click = true, clickEvent = "dealCancel", id = R.id.cancel_btn)
	private TextView cancelBtn;
	/**
	 * Set only by the countdown thread and never reset, so once expired the page stays expired.
	 */
	private boolean hasOverTime = false;
	
	@Override
	protected void initView(Activity activity, View parentView) {
		changeUi();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//线程只能启动一次，再次恢复时不重复启动
		if(countThread.getState() == Thread.State.NEW){
			// Calling start on a thread that has already run throws IllegalThreadStateException,
			// hence the state check.
			countThread.start();
		}
	}
	
	@Override
	protected void initData(Activity activity) {
		
	}
	
	/**
	 * Picks each view's resource by hasOverTime: before expiry the normal image, visible info text
	 * and a blue login button; after it, the overtime image, hidden info text, a red scan-again
	 * button and cancel text in the fail color.
	 */
	private void changeUi(){
		Activity activity = this.getActivity();
		// Colors come from the activity's resources, so nothing is drawn while detached.
		if(activity == null){
			return ;
		}
		stateImg.setImageResource(hasOverTime ? 
				R.drawable.img_opencomputer_login_overtime : R.drawable.img_opencomputer_login_normal);
		loginTitleHintText.setText(hasOverTime ? 
				R.string.opencomputer_login_overtime_hint : R.string.opencomputer_login_normal_hint);
		loginInfoHintText.setVisibility(hasOverTime ? 
				View.GONE : View.VISIBLE);
		
		iknowBtn.setBackgroundResource(hasOverTime ? R.drawable.bg_btn_red : R.drawable.bg_btn_blue);
		iknowBtn.setText(hasOverTime ? R.string.scancodeagain : R.string.login);
		
		cancelBtn.setTextColor(hasOverTime ? 
				activity.getResources().getColor(R.color.opencomputer_state_fail) : activity.getResources().getColor(R.color.opencomputer_state_normal));
	}
	protected void dealSure(View v){
		
		Activity activity = this.getActivity();
		if(activity == null || !(activity instanceof OpenComputerIface)){
			return ;
		}
		if(hasOverTime){	//异常流程，重新扫码
			((OpenComputerIface)activity).dealFinish(true);
		}else{				//正常流程， 确定登录按键
			BabaLoadDataAsyncTask.execute(activity, this, new LoadData(WHAT_LOGIN), true, true, false);
		}
		
	}
	protected void dealCancel(View v){
		if(this.getActivity() != null && this.getActivity() instanceof OpenComputerIface){
			OpenComputerIface iface = ((OpenComputerIface)this.getActivity());
			iface.dealFinish(false);
		}
	}
	private Thread countThread = new Thread(new Runnable() {
		
		@Override
		public void run() {
			//倒计时线程
			int initSec = 3*60;	//三分钟
			// One sleep per remaining second, so 180 passes end about three minutes after start.
			while(initSec > 0){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				
				initSec--;
			}
			
			hasOverTime = true;
			Activity activity = OpenComputerLoginFragment.this.getActivity();
			// Views may only be touched on the UI thread, so changeUi is posted there; when
			// detached the flag is still set but nothing is redrawn.
			if(activity != null){
				new ThreadHelper().runOnUiThread(activity, new ThreadCallBack() {
					
					@Override
					public void dealBusiness() {
						OpenComputerLoginFragment.this.changeUi();
					}
				});
			}
			
		}
	});

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		countThread.interrupt();		//销毁时， 中断倒计时线程
		countThread = null;
	}
	
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData loadData) {
		
		Object resultObject = null;
		Activity activity = this.getActivity();
		if(activity == null || !(activity instanceof OpenComputerIface)){
			return resultObject;
		}
		
		switch(loadData.what){
		case WHAT_LOGIN:
			QrCodeComputerBo loginBo = ((OpenComputerIface)activity).getQrCodeComputerBo();
			// Same call as the check page, with 2 where it sends 1.
			resultObject = ScanBus.scanDRCodeLogin(activity, loginBo.snbid, loginBo.computer, 2);
			break;
		}
		return resultObject;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData loadData,
			Object resultObject) {

		Activity activity = this.getActivity();
		if(activity == null || !(activity instanceof OpenComputerIface)){
			return ;
		}
		OpenComputerIface iface = (OpenComputerIface)activity;
		ClientHttpResult httpResult = null;
		switch(loadData.what){
		case WHAT_LOGIN:
			httpResult = (ClientHttpResult)resultObject;
			boolean isSuccess = ClientHttpResult.isSuccess(httpResult);
			// Unlike the check page, OVERTIME has its own page, and any other reply or a failed
			// request goes to the state page with false instead of the fail page. For example a
			// null body becomes Rcode.OTHER and shows the failed login state.
			if(isSuccess){
				OpenComputerBo bo = (OpenComputerBo)httpResult.getBo();
				Rcode code;
				if(bo == null){
					code = Rcode.OTHER;
				}else{
					code = Rcode.from(bo.rcode);
				}
				if(code == Rcode.SUCCESS){
					// The Boolean is packed as the "param_entity" argument that
					// OpenComputerLoginStateFragment reads in onCreate.
					iface.changePage(PageTag.LOGINSTATE, true);
				}else if(code == Rcode.NOTACTIVATE){
					iface.changePage(PageTag.CHECKUSER_NOTACTIVATE, null);	//未激活
				}else if(code == Rcode.OVERTIME){
					iface.changePage(PageTag.LOGIN_OVERTIME, null);
				}else if(code == Rcode.HASBOOK || code == Rcode.HASOPEN ){
					iface.changePage(PageTag.COMPUTER_OCUPPIED, null); //电脑被占用
				}else{
					((OpenComputerIface)activity).changePage(PageTag.LOGINSTATE, false);
				}
			}else{
				((OpenComputerIface)activity).changePage(PageTag.LOGINSTATE, false);
			}
				
			break;
		}
	
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData loadData) {

	}

	

}
