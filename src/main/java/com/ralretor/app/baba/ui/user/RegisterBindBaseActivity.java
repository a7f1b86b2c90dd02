/*
 * Base activity for the register and bind flow: it shows one fragment at a time in R.id.pager and
 * implements RegisterIFace navigation by swapping fragments through changeFragment. The hint and
 * login screens are pushed on the back stack, while the bind-success hint replaces the current
 * fragment without it. QR scan results arrive in onActivityResult, and a bind-type code opens the
 * ID card info fragment with the scanned data. Subclasses inherit defaults such as a bar id of 0
 * and empty register and bind-edit hooks.
 */
package com.ralretor.app.baba.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BindingQRBo;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.ui.SimpleTopbarFragmentActivity;
import com.ralretor.app.baba.ui.user.register.BindSuccessHintFragment;
import com.ralretor.app.baba.ui.user.register.LoginFragment;
import com.ralretor.app.baba.ui.user.register.RegisterHintFragment;
import com.ralretor.app.baba.ui.user.register.RegisterIFace;
import com.ralretor.app.baba.ui.user.register.RegisterIdcardInfoFragment;

import java.io.Serializable;

/**
 * 注册绑定公用页面容器
 */
abstract public class RegisterBindBaseActivity extends
		SimpleTopbarFragmentActivity implements RegisterIFace {

	/**
	 * Bundle key under which changeFragment hands its argument to the new fragment.
	 */
	public static final String PARAM_REGISTER = "param_register";

	/**
	 * Request codes for toScanView; onActivityResult only acts on results carrying one of them.
	 */
	public static final int RESULT_CODE_SCAN_SG = 1;
	public static final int RESULT_CODE_SCAN_BD = 2;

	/**
	 * Whether the fragment shown last was added to the back stack.
	 */
	protected boolean isCanBack;

	protected RalretorFragment currentFragment;

	@Override
	protected void initParams() {
		super.initParams();
	}

	@Override
	public void toScanView(int reqeustCode) {
		ActivityBuilder.toScanView(this, reqeustCode, 0);
	}

	@Override
	public void toBindHintView() {
		changeFragment(RegisterHintFragment.class, null, true);
	}

	@Override
	public void toUserBindEditView() {
	}

	@Override
	public void onBindSuccess(FollowPrizeBo bo) {
		changeFragment(BindSuccessHintFragment.class, bo, false);
	}

	@Override
	public void toLoginView() {
		changeFragment(LoginFragment.class, null, true);
	}

	@Override
	public void toRegisterView() {

	}

	@Override
	public long getBarId() {
		return 0;
	}

	@Override
	public void finishView() {
		finish();
	}

	// 更换当前显示界面
	protected void changeFragment(Class<? extends RalretorFragment> fragmentClazz,
			Object obj, boolean isCanBack) {
		this.isCanBack = isCanBack;
		try {
			// The fragment is created through its no-argument constructor, so every fragment class
			// passed here needs one.
			currentFragment = fragmentClazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (obj != null) {
			Bundle bundle = new Bundle();
			// String is tested before Serializable so that text is stored with putString; a null
			// obj leaves the fragment without arguments.
			if (obj instanceof String) {
				bundle.putString(PARAM_REGISTER, (String) obj);
			} else if (obj instanceof Serializable) {
				bundle.putSerializable(PARAM_REGISTER, (Serializable) obj);
			} else if (obj instanceof Long) {
				bundle.putLong(PARAM_REGISTER, (Long) obj);
			}
			currentFragment.setArguments(bundle);
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.pager, currentFragment);
		// Only back-stacked transactions let the back key return to the previous fragment.
		if (isCanBack) {
			transaction.addToBackStack(null);
		}
		// Allowing state loss lets the swap commit even after the activity has saved its state,
		// for example when called from onActivityResult.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK
				&& (requestCode == RESULT_CODE_SCAN_SG || requestCode == RESULT_CODE_SCAN_BD)) {
			Serializable serializable = data
					.getSerializableExtra("param_qrcode");
			if (serializable != null && serializable instanceof BindingQRBo) {
				BindingQRBo bindQrCodeBo = (BindingQRBo) serializable;
				// Only the BD request with a BD-type code navigates; any other accepted scan
				// passes straight to the superclass.
				if (requestCode == RESULT_CODE_SCAN_BD) {
					if (bindQrCodeBo.getType() == BindingQRBo.BindingType.BD) {
						changeFragment(RegisterIdcardInfoFragment.class,
								bindQrCodeBo, true);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRegisterSuccess() {
	}

}
