/*
 * Checks the scanned computer with the server as soon as the page loads, spinning an image while
 * it waits. onGetAsyncLoadData reads the scan data from the host and calls ScanBus.scanDRCodeLogin
 * with 1 as the last argument. onGetAsyncLoadDataCompleted turns the reply's rcode into the next
 * page through the host's changePage.
 */
package com.ralretor.app.baba.ui.openComputer;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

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

@BindLayout(layout = R.layout.fragment_opencomputer_check)
public class OpenComputerCheckFragment extends RalretorFragment implements AsyncLoadDataListener{

	
	/**
	 * Tag for the single load request; both load callbacks switch on loadData.what to match it.
	 */
	private static final int WHAT_CHECK = 0x01;
	
	private RotateAnimation rotateAnimation;
	@BindView(id = R.id.rotate_img)
	private ImageView rotateImg;

	@Override
	protected void initView(Activity activity, View parentView) {
		// Pivots at half the image's width and height, so it spins around its own center, one turn
		// every 4.5 seconds, with no end.
		rotateAnimation = new RotateAnimation(0f, 360f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(4500);
		rotateAnimation.setRepeatCount(Animation.INFINITE);	//重复次数-1表示一直重复
		rotateImg.setAnimation(rotateAnimation);
	}

	@Override
	protected void initData(Activity activity) {
		if(activity != null){
			BabaLoadDataAsyncTask.execute(activity, this, new LoadData(WHAT_CHECK), false, true, false);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Started on resume and cancelled on stop, so the spin runs only while the page is
		// visible.
		rotateAnimation.startNow();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		rotateAnimation.cancel();
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData loadData) {
		
		Object resultObject = null;
		Activity activity = this.getActivity();
		// With no OpenComputerIface host there is no scan data to send, so the load returns null.
		if(activity == null || !(activity instanceof OpenComputerIface)){
			return resultObject;
		}
		
		switch(loadData.what){
		case WHAT_CHECK:
			QrCodeComputerBo checkBo = ((OpenComputerIface)activity).getQrCodeComputerBo();
			// The login page makes this same call with 2 in place of 1.
			resultObject = ScanBus.scanDRCodeLogin(activity, checkBo.snbid, checkBo.computer, 1);
			break;
		}
		return resultObject;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData loadData,
			Object resultObject) {

		Activity activity = this.getActivity();
		// Skips navigation when the fragment has been detached by the time the reply arrives.
		if(activity == null || !(activity instanceof OpenComputerIface)){
			return ;
		}
		OpenComputerIface iface = (OpenComputerIface)activity;
		ClientHttpResult httpResult = null;
		switch(loadData.what){
		case WHAT_CHECK:
			httpResult = (ClientHttpResult)resultObject;
			boolean isSuccess = ClientHttpResult.isSuccess(httpResult);
			// A failed request goes straight to the fail page; a successful one with no body
			// counts as Rcode.OTHER and ends up there too.
			if(isSuccess){
				OpenComputerBo bo = (OpenComputerBo)httpResult.getBo();
				Rcode code;
				if(bo == null){
					code = Rcode.OTHER;
				}else{
					code = Rcode.from(bo.rcode);
				}
				if(code == Rcode.SUCCESS){
					iface.changePage(PageTag.LOGIN, null);
				}else if(code == Rcode.NOTACTIVATE){
					iface.changePage(PageTag.CHECKUSER_NOTACTIVATE, null);	//未激活
				}else if(code == Rcode.HASBOOK || code == Rcode.HASOPEN){
					iface.changePage(PageTag.COMPUTER_OCUPPIED, null); //电脑被占用
				}else{
					iface.changePage(PageTag.CHECKUSER_FAIL, null);
				}
			}else{
				iface.changePage(PageTag.CHECKUSER_FAIL, null);
			}
				
			break;
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData loadData) {

	}

	

}
