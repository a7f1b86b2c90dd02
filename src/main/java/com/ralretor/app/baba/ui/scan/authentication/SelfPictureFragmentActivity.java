/*
 * Hosts the self-photo identity step: initView reads the flow type, scan data and phone number
 * from the intent and places one of three fragments in a shared container. A photo taken in a
 * fragment comes back through onActivityResult, which copies the helper's file path into imagePath
 * and sets isReplace if the file exists. onResume then acts on that flag: it switches to the
 * authentication fragment in preview mode and starts the upload. The async callbacks build the
 * upload from device identifiers and route each server answer to a result screen, a retry state or
 * a statistics count.
 */
package com.ralretor.app.baba.ui.scan.authentication;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.ScanDataBo;
import com.ralretor.app.baba.bus.AuthenticationBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.events.TabMyRedPointEvent;
import com.ralretor.app.baba.ui.SimpleTopbarFragmentActivity;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.PickPhotoHelper;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

@BindLayout(layout = R.layout.activity_self_picture)
public class SelfPictureFragmentActivity extends SimpleTopbarFragmentActivity
        implements SelfPictureAuthenticationFragment.OnRetryListener {
	/**
	 * Task id used when the upload is started from onResume or onRetryUpdate and when its result
	 * is matched in the callbacks.
	 */
	private static final int WHAT_AUTHENTICATION = 1;
    
    public static final int AUTHENTICATION_TYPE = 1;
    public static final int ID_CARD_BOUND_TYPE = 2;
    public static final int PHONE_BOUND_TYPE = 3;
   
    /**
     * One of the three *_TYPE constants, read in initView; any other value is handled like
     * AUTHENTICATION_TYPE.
     */
    private int type;
    private ScanDataBo scanData;
    private String phone;
    /**
     * Set in onActivityResult and read by the upload, so a retry resends the same file.
     */
    private String imagePath;
    private SelfPictureAuthenticationFragment authenticationFragment;
    /**
     * Raised in onActivityResult when the photo file exists and cleared by the next onResume,
     * which then runs the upload.
     */
    private boolean isReplace;
	/**
	 * True only while the authentication fragment was the last one placed in the container.
	 */
	private boolean isAuthenticationFrag;
	private SelfPictureIdCardBoundFragment idCardBoundFragment;
	private SelfPicturePhoneBoundFragment phoneBoundFragment;
	
	/**
	 * Starts false and becomes true once an upload request is built. Until then, onStop records
	 * the not-submitted count.
	 */
	private boolean isAuthed = false;
	/**
	 * 修改红点信息
	 */
	private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 100 is the what value sent after a state-0 success in onGetAsyncLoadDataCompleted;
            // other messages are ignored.
            if (msg.what == 100) {
                EventBus.getDefault().post(new TabMyRedPointEvent(1));
            }
        };
    };
    
    @Override
	public String getTopBarTitle() {
		return getString(R.string.authentication_title);
	}
	
    @Override
	protected void initParams() {
	}
    
    @Override
    public void onBackClick(View v) {
        super.onBackClick(v);
        this.finish();
    }
    
	@Override
	protected void onResume() {
		// 拍照返回后切换到认证页面并上传图片
		if (!isReplace) {
			super.onResume();
		} else {
			// Cleared first so later resumes do not start another upload.
			isReplace = false;
			// Bound flows switch to the authentication fragment here so its preview and retry
			// controls can show the upload state.
			if (!isAuthenticationFrag) {
				replaceAuthenticationFragment();
			}
			if (authenticationFragment!=null) {
			    // These feed the fragment's initView, which reads url and status when its view is
			    // set up.
			    authenticationFragment.setSelfPhotoImg("file://" + imagePath);
	            authenticationFragment.setStatus(SelfPictureAuthenticationFragment.UPDATE_STATUS);
			}
			// Starts the task whose body is onGetAsyncLoadData with WHAT_AUTHENTICATION.
			BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_AUTHENTICATION),  true, false);
			super.onResume();
		}
	}

	@Override
    protected void initView() {
	    this.topbarLayout.setListener(this);
        this.topbarLayout.setCenterTitle(getTopBarTitle());
        // Without the extra, type falls back to AUTHENTICATION_TYPE.
        type = getIntent().getIntExtra("param_self_picture_type", 
                SelfPictureFragmentActivity.AUTHENTICATION_TYPE);
        scanData = (ScanDataBo) getIntent().getSerializableExtra("param_scan_data");
        phone = getIntent().getStringExtra("param_phone_number");
		switch (type) {
		case ID_CARD_BOUND_TYPE:
			replaceIdCardBoundFragment();
			break;
		case PHONE_BOUND_TYPE:
			replacePhoneBoundFragment();
			break;
		default:
			replaceAuthenticationFragment();
			break;
		}
    }
	
	/**
	 * Creates the fragment once, in take-photo status, with this activity as retry listener and
	 * the scanned id card as argument; later calls reuse it. scanData must be non-null here
	 * because its idcard is read. commitAllowingStateLoss lets the swap go through even if the
	 * activity state has already been saved.
	 */
	private void replaceAuthenticationFragment() {
	    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (authenticationFragment == null) {
            authenticationFragment = new SelfPictureAuthenticationFragment();
            authenticationFragment.setStatus(SelfPictureAuthenticationFragment.SELF_PICTURE_STATUS);
            authenticationFragment.setOnRetryListener(this);
            Bundle args = new Bundle();
            args.putString("param_id_card", scanData.idcard);
            authenticationFragment.setArguments(args);
        }
        fragmentTransaction.replace(R.id.self_pic_content_frag, authenticationFragment);
        fragmentTransaction.commitAllowingStateLoss();
        isAuthenticationFrag = true;
	}
	
	/**
	 * Same lazy create-and-replace for the ID-card binding fragment, which takes no arguments;
	 * clearing isAuthenticationFrag makes the next photo result swap to the authentication
	 * fragment.
	 */
	private void replaceIdCardBoundFragment() {
	    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (idCardBoundFragment == null) {
        	idCardBoundFragment = new SelfPictureIdCardBoundFragment();
        }
        fragmentTransaction.replace(R.id.self_pic_content_frag, idCardBoundFragment);
        fragmentTransaction.commitAllowingStateLoss();
        isAuthenticationFrag = false;
	}
	
	/**
	 * Like the others, but passes the scanned id card so the fragment can show it; scanData must
	 * be non-null.
	 */
	private void replacePhoneBoundFragment() {
	    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (phoneBoundFragment == null) {
        	phoneBoundFragment = new SelfPicturePhoneBoundFragment();
        	Bundle args = new Bundle();
            args.putString("param_id_card", scanData.idcard);
            phoneBoundFragment.setArguments(args);
        }
        fragmentTransaction.replace(R.id.self_pic_content_frag, phoneBoundFragment);
        fragmentTransaction.commitAllowingStateLoss();
        isAuthenticationFrag = false;
	}
	
	@Override
    protected void initData() {
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Reads the path from the authentication fragment's helper; isReplace is set only if
            // the file exists, so a missing file skips the upload.
            if (requestCode == 3) {
                PickPhotoHelper pickPhtoHelper = authenticationFragment.getPickPhotoHelper();
                imagePath = pickPhtoHelper.getImageFilePath();
                File file = new File(imagePath);
                if (file.exists()) {
                    isReplace = true;
                }
            } else if (requestCode == 1) {
                switch (type) {
                    case ID_CARD_BOUND_TYPE: 
                    case PHONE_BOUND_TYPE:
                    	PickPhotoHelper pickPhtoHelper;
                    	// The helper comes from whichever bound fragment initView placed for this
                    	// type.
                    	if(type == ID_CARD_BOUND_TYPE){
                    		pickPhtoHelper = idCardBoundFragment.getPickPhotoHelper();
                    	}else{
                    		pickPhtoHelper = phoneBoundFragment.getPickPhotoHelper();
                    	}
                        imagePath = pickPhtoHelper.getImageFilePath();
                        File file = new File(imagePath);
                        if (file.exists()) {
                            isReplace = true;
                        }
                        break;
                    default: {
                        PickPhotoHelper pickPhtoHelper2 = authenticationFragment.getPickPhotoHelper();
                        StringBuffer sb = new StringBuffer("file://");
                        sb.append(pickPhtoHelper2.getImageFilePath());
                        Uri imageUri = Uri.parse(sb.toString());
                        pickPhtoHelper2.startCrop(imageUri);
                        break;
                    }
                }
            }
        }
    }
	
	@Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData loadData) {
        if (loadData.what == WHAT_AUTHENTICATION) {
            String mac = AndroidUtils.getMac(this);
            if (StringUtils.isBlank(mac)) {
                MessageUtils.showToast(this, "无法获取手机mac地址，请确保打开示例应用的相应权限");
                return super.onGetAsyncLoadData(loadAsyncTask, loadData);
            }
            String imie = AndroidUtils.getDeviceId(this);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephonyManager.getSubscriberId();
            if (scanData != null) {
            	isAuthed = true;
                return AuthenticationBus.uploadAuthenticationImg(this, imagePath, scanData.jsonData, scanData.snbid,
                        mac, imie, imsi, (scanData.set < 0 ? false : true), phone);
            }
        } 
        return super.onGetAsyncLoadData(loadAsyncTask, loadData);
    }
	
	@Override
    public void onGetAsyncLoadDataCompleted(LoadData loadData, Object result) {
        super.onGetAsyncLoadDataCompleted(loadData, result);
        if (loadData.what == WHAT_AUTHENTICATION) {
            ClientHttpResult httpResult = (ClientHttpResult) result;
            if (httpResult != null) {
                if (ClientHttpResult.isSuccess(httpResult)) {
                	int state = (Integer) httpResult.getBo();
                	if (state == 0) {
                	    ActivityBuilder.toAuthenticationVerifyingView(this, "您已完成实名认证", httpResult.getMessage());
                	    myHandler.sendEmptyMessage(100);
                	} else {
                		ActivityBuilder.toAuthenticationVerifyingView(this, "", "");
                	}
                    finish();
                } else {
                    // Every code except PARAM_ERROR opens another screen and finishes; PARAM_ERROR
                    // keeps this screen and switches the fragment to its retry controls. The
                    // failure count below is recorded for every code here, REPEAT_BIND included.
                    switch (httpResult.getCode()) {
                        case REPEAT_BIND:
                            ActivityBuilder.toAuthenticationResultView(this, 0,
                                    phone);
                            // 统计绑定成功次数
                            StatisticsBus.getInstance().count(this, "CertificationWithSuccess_qg");
                            finish();
                            break;
                        case VERIFYING_BIND:
                            ActivityBuilder.toAuthenticationVerifyingView(this, "审核中", httpResult.getMessage());
                            finish();
                            break;
                        case PARAM_ERROR:
                            MessageUtils.showToast(this, R.string.http_error_param_error);
                            authenticationFragment.uploadError();
                            break;
                        case CONNECT_TIMEOUT:
                        case NO_NETWORK:
                            ActivityBuilder.toAuthenticationResultView(this, 1,
                                    "上传图片超时");
                            finish();
                            break;
                        case AUTH_PHONE_ISBIND:
                            ActivityBuilder.toScanBindPhoneView(this, scanData, phone, httpResult.getMessage(),
                                    0);
                            finish();
                            break;
                        default:
                            // Both branches show the failure result with status 1; a blank message
                            // is replaced by an empty one.
                            if (StringUtils.isNotBlank(httpResult.getMessage())) {
                                ActivityBuilder.toAuthenticationResultView(this, 1,
                                        httpResult.getMessage());
                                finish();
                            } else {
                                ActivityBuilder.toAuthenticationResultView(this, 1, "");
                                finish();
                            }
                            break;
                    }
                    // 统计失败次数
                    StatisticsBus.getInstance().count(this, "CertificationWithFaild_qg");
                }
            }
        }
    }
	
	@Override
	public void onRetryUpdate() {
		// Resends the stored imagePath with the same task onResume uses.
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_AUTHENTICATION),  true, false);
	}

	@Override
	public void onRetryPictureClick() {
	}
	
	@Override
	protected void onStop() {
		// isAuthed is set only in onGetAsyncLoadData, so any stop before an upload request is
		// built counts as not submitted.
		if(!isAuthed) {
			// 统计面板，打开验证页面，没有提交
        	StatisticsBus.getInstance().count(this, "CertificationWithNotSubmit");
		}
		super.onStop();
	}
}
