/*
 * Runs a scanned-computer flow as a series of pages, with one fragment at a time in R.id.content.
 * initParams takes the QrCodeComputerBo from the "param_entity" intent extra and closes the
 * activity if it is missing, and initView opens the check page. The page fragments drive the flow
 * through OpenComputerIface: they read the scan data with getQrCodeComputerBo, move on with
 * changePage and end the flow with dealFinish.
 */
package com.ralretor.app.baba.ui.openComputer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.QrCodeComputerBo;
import com.ralretor.app.baba.ui.SimpleTopbarFragmentActivity;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.ioc.BindLayout;

@BindLayout(layout = R.layout.activity_opencomputer)
public class OpenComputerActivity extends SimpleTopbarFragmentActivity implements OpenComputerIface {
	
	/**
	 * 参数列表：参数为{@link QrCodeComputerBo}, 个人电脑扫码信息
	 */
	private QrCodeComputerBo computerBo;
	/**
	 * Holds the fragment built by the latest changePage call; each call makes a new instance
	 * instead of reusing one.
	 */
	private Fragment currentFragment;

	@Override
	public String getTopBarTitle() {
		return getString(R.string.hotscan);
	}
	
	@Override
	protected void initView() {
		super.initView();
		changePage(PageTag.CHECKUSER, null);
	}
	
	@Override
	protected void initParams() {
		super.initParams();
		
		computerBo = (QrCodeComputerBo)this.getIntent().getSerializableExtra("param_entity");
		
		// Without the scan data the pages would have no snbid or computer to send, so the flow is
		// closed.
		if(computerBo == null){
			this.finish();
		}
	}
	
	@Override
	public void changePage(PageTag page, Object param) {
		if(page == null){
			this.finish();
		}
		
		// Each page change is a fresh replace with no back stack entry, so Back leaves the
		// activity instead of returning to an earlier page.
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		//===========更改当前页============//
		if(page == PageTag.CHECKUSER){
			currentFragment = new OpenComputerCheckFragment();
		}else if(page == PageTag.CHECKUSER_NOTACTIVATE){
			currentFragment = new OpenComputerCheckNotActivateFragment();
		}else if(page == PageTag.CHECKUSER_FAIL){
			currentFragment = new OpenComputerCheckFailFragment();
		}else if(page == PageTag.LOGIN){
			currentFragment = new OpenComputerLoginFragment();
		}else if(page == PageTag.LOGIN_OVERTIME){
			currentFragment = new OpenComputerLoginOverTimeFragment();
		}else if(page == PageTag.LOGINSTATE){
			currentFragment = new OpenComputerLoginStateFragment();
		}else if(page == PageTag.COMPUTER_OCUPPIED){
			currentFragment = new OpenComputerOccupiedFragment();
		}
		//===========设置参数============//
		if(param != null){
			Bundle bundle = new Bundle();
			if(param instanceof Boolean){
				bundle.putBoolean("param_entity", (Boolean)param);
			}else if(param instanceof Entity){
				bundle.putSerializable("param_entity", (Entity)param);
			}
			currentFragment.setArguments(bundle);
		}
		//============更改布局=============//
		transaction.replace(R.id.content, currentFragment);
		// Lets the swap happen even after the activity state has been saved, as when a network
		// reply arrives late; such a change may be lost on restore.
		transaction.commitAllowingStateLoss();
	}
	@Override
	public QrCodeComputerBo getQrCodeComputerBo(){
		return computerBo;
	}
	@Override
	public void dealFinish(boolean canScan) {
		// True sets RESULT_OK so the caller can tell a rescan was asked for; false finishes with
		// no result set.
		if(canScan){
			this.setResult(RESULT_OK, new Intent());
		}
		this.finish();
	}
}
