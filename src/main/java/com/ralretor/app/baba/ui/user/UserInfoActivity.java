/*
 * Shows the logged-in user's profile (avatar, nickname, sex, phone, password, ID card, identity)
 * and lets each row start an edit. Dialogs and spinners collect the input, and
 * BabaLoadDataAsyncTask runs the server call in onGetAsyncLoadData, keyed by LoadData.what.
 * onGetAsyncLoadDataCompleted then reacts on the UI side. The shared userBo is changed only after
 * a successful call; ListenerCenter then announces the change, and onUserInfoChangeEvent redraws
 * the rows through changeUserInfoUI. The avatar flow runs from pick or capture to crop to upload
 * through onActivityResult, and the activity registers with EventBus in initParams and unregisters
 * in onDestroy.
 */
package com.ralretor.app.baba.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.CheckCodeSwitchBo;
import com.ralretor.app.baba.bo.ScanDataBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.ListenerCenter.UserChangeListener;
import com.ralretor.app.baba.bus.UnbindBus;
import com.ralretor.app.baba.bus.UnbindBus.ApplyBindType;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.events.BindUserSuccessEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.SettingItemLayout;
import com.ralretor.app.baba.ui.view.SettingItemLayout.SettingItemListener;
import com.ralretor.app.baba.ui.widget.BabaSpinner;
import com.ralretor.app.baba.ui.widget.BabaSpinner.BabaSpinnerBo;
import com.ralretor.app.baba.ui.widget.BabaSpinner.BabaSpinnerListener;
import com.ralretor.app.baba.ui.widget.ChangeContentDialog;
import com.ralretor.app.baba.ui.widget.ChangeContentDialog.ChangeContentListener;
import com.ralretor.app.baba.ui.widget.ChangePwsDialog;
import com.ralretor.app.baba.ui.widget.ChangePwsDialog.ChangePasswordDialogListener;
import com.ralretor.app.baba.ui.widget.CommonAlertDialog;
import com.ralretor.app.baba.ui.widget.UserBinderDialog;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils.NameType;
import com.ralretor.app.baba.utils.StatisticsUtils;
import com.ralretor.app.baba.utils.Util;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.BitmapUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.PickPhotoHelper;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：用户信息
 *
 */
@BindLayout(layout = R.layout.activity_userinfo)
public class UserInfoActivity extends SimpleTopbarActivity implements
		SettingItemListener, ChangeContentListener, BabaSpinnerListener,UserChangeListener {

	/**修改昵称**/
	private static final int WHAT_UPDATE_NICKNAME = 1;
	/**修改性别**/
	private static final int WHAT_UPDATE_SEX = 2;
	/**修改用户头像**/
	private static final int WHAT_UPDATING = 3;
	
	/**
	 * Task code for the appeal check, which starts only after WHAT_QUERY_BIND_STATUS returns
	 * status 1.
	 */
	private static final int WHAT_VERIFY_APPLY = 4;
	
	/**查询绑定状态**/
	private static final int WHAT_QUERY_BIND_STATUS = 5;

	/**图片上传的相机和照片**/
	private static final int PICK_PHOTO = 13;
	private static final int PICK_CAMERA = 14;
	/**
	 * Static avatar-source options whose ids PICK_PHOTO and PICK_CAMERA are matched in
	 * onSpinnerSelected.
	 */
	private static final List<BabaSpinnerBo> pickImgs = new ArrayList<BabaSpinnerBo>();
	static {
		pickImgs.add(new BabaSpinnerBo(PICK_PHOTO,R.string.pick_photo));
		pickImgs.add(new BabaSpinnerBo(PICK_CAMERA,R.string.pick_camera));
	}
	
	/**性别**/
	private static final int SEX_FEMALE = 11;
	private static final int SEX_MALE = 12;
	/**
	 * Static sex options; being static, their isSelected flags outlive an instance, so
	 * dealSexClick resets every flag before each show.
	 */
	private static final List<BabaSpinnerBo> sexs = new ArrayList<BabaSpinnerBo>();
	static {
		sexs.add(new BabaSpinnerBo(SEX_MALE,R.string.sex_male));
		sexs.add(new BabaSpinnerBo(SEX_FEMALE,R.string.sex_female));
	}
	
	/**
	 * Request code for the bind-phone screen; a returned phone only updates the phone row and
	 * userBo.mobile.
	 */
	private static final int BIND_PHONE_RESULT = 15;
	
	/**
	 * Request code for binding a phone inside the change-application flow; a returned phone also
	 * opens the apply-bind screen.
	 */
	private static final int BIND_ID_CARD_RESULT = 16;
	
	/**
	 * Created in initParams only when a user exists; its image file path is shared by camera
	 * capture, crop and upload.
	 */
	private PickPhotoHelper pickPhotoHelper;
	

	@BindView(id = R.id.avatar_layout, click = true,clickEvent = "dealShowPickPhoto")
	private SettingItemLayout avatarLayout;

	@BindView(id = R.id.nickname_layout, click = true,clickEvent = "dealNicknameClick")
	private SettingItemLayout nicknameLayout;

	@BindView(id = R.id.sex_layout,click = true,clickEvent = "dealSexClick")
	private SettingItemLayout sexLayout;
	
	@BindView(id = R.id.identity_layout,click = true,clickEvent = "dealIdentityClick")
	private SettingItemLayout identityLayout;
	
	@BindView(id = R.id.phone_layout,click = true,clickEvent = "dealBindPhoneClick")
	private SettingItemLayout phoneLayout;
	
	@BindView(id = R.id.pwd_layout,click = true,clickEvent = "dealPwdClick")
	private SettingItemLayout changePwdLayout;
	
	@BindView(id = R.id.idcard_layout,click = true,clickEvent = "dealIdCardClick")
	private SettingItemLayout idCardLayout;

	@Override
	public String getTopBarTitle() {
		return getString(R.string.title_userinfo);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// userBo is inherited; without a user the screen closes and neither the EventBus
		// registration nor the photo helper is set up.
		if (userBo == null) {
			finish();
		} else {
            EventBus.getDefault().register(this);
            pickPhotoHelper = new PickPhotoHelper(this);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		// Only the avatar row gets this activity as item listener, so onUserAvatarClick and
		// onSwitchChange come from that row.
		avatarLayout.setSettingItemListener(this);
		
		changeUserInfoUI();
		
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Redraws every row from userBo; runs at start and again on each user-info change. A sex of 0
     * shows female and any other value shows male.
     */
    private void changeUserInfoUI() {
        //修改头像
        avatarLayout.fillUserAvatar(userBo.avatar);
        //修改昵称
        nicknameLayout.fillHint(userBo.nickname);
        //修改性别
        sexLayout.fillHint(userBo.sex == 0 ? getString(R.string.sex_female)
                : getString(R.string.sex_male));

        // A mobile that passes the phone regex is shown formatted; otherwise the row shows a
        // bind-phone prompt instead.
        if(RegexpUtils.checkPhoneContent(userBo.mobile)){
            phoneLayout.fillHint(BabaHelper.getMobileInfo(userBo.mobile));
        }else {
            phoneLayout.showChangeIdTv(true);
            phoneLayout.setChangeIdTv(getString(R.string.bindphone));
        }

        changePwdLayout.showChangeIdTv(true);
        changePwdLayout.setChangeIdTv(getString(R.string.userinfo_changepwd));

        idCardLayout.fillTitle(getString(R.string.userinfo_idcard));
        // A blank idcard gets an empty hint and a red bind prompt; otherwise the masked number
        // from Util.getHidICard is shown.
        if(StringUtils.isBlank(userBo.idcard)){
            idCardLayout.fillHint("");
            idCardLayout.showChangeIdTv(true);
            idCardLayout.setChangeIdText(getString(R.string.bind_idcard_now), getResources().getColor(R.color.red));
        }else {
            idCardLayout.showChangeIdTv(true);
            idCardLayout.fillHint(Util.getHidICard(userBo.idcard));
        }

        //修改身份验证
        if(userBo.isAuthInfo == 1 && userBo.isAuth == 1){
            // The identity row is only ever made visible here, when both isAuthInfo and isAuth are
            // 1, and is never hidden again.
            identityLayout.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * Switch toggles are not used on this screen; the empty body only satisfies
	 * SettingItemListener.
	 */
	@Override
	public void onSwitchChange(View v, boolean isOpen) {

	}

	@Override
	public void onUserAvatarClick(View v) {
		dealShowPickPhoto(v);
	}

	/**
	 * The title resource id is also the key onSpinnerSelected uses to tell this spinner from the
	 * sex spinner.
	 */
	protected void dealShowPickPhoto(View v){
		new BabaSpinner(this, R.string.photo_title, pickImgs, this,
				getString(R.string.photo_title)).show();
	}
	
	/**
	 * The clicked view id travels with the dialog and comes back as actionId in onChangeContent;
	 * the field is pre-filled with the current nickname.
	 */
	protected void dealNicknameClick(View v){
		new ChangeContentDialog(this,v.getId(),NameType.NICK_NAME,getString(R.string.change_nickname),
				getString(R.string.change_nickname_hint), userBo.nickname, this).show();
	}
	
	protected void dealSexClick(View v){
        // Sex can be changed only when userBo.bind is not 1; otherwise the click does nothing. The
        // loop marks the option that matches the current sex, 0 for female and 1 for male; any
        // other value leaves none marked.
        if(userBo.bind!=1){
		for(BabaSpinnerBo bo : sexs){
			if(userBo.sex == 0 && bo.id == SEX_FEMALE){
				bo.isSelected = true;
			}else if(userBo.sex == 1 && bo.id == SEX_MALE){
				bo.isSelected = true;
			}else{
				bo.isSelected = false;
			}
		}
		
		new BabaSpinner(this, R.string.sex_title, sexs, this,
				getString(R.string.sex_title)).show();
        }
	}
	
	protected void dealBindPhoneClick(View v){
		//未绑定手机时：已填写身份证则先查询验证码开关，否则直接进入设置绑定手机
		if(userBo !=null && !RegexpUtils.checkPhoneContent(userBo.mobile)){
			if(StringUtils.isNotEmpty(userBo.idcard)) {
				// Task 100 queries the check-code switch; its completion branch chooses a bind
				// screen and then always finishes this activity.
				BabaLoadDataAsyncTask.execute(this, this, new LoadData(100, null), true, false);
			}else{
				ActivityBuilder.toBuindPhoneView(this,userBo,BIND_PHONE_RESULT);
			}
		}
	}
	
	protected void dealPwdClick(View v){
		// With a valid phone the user goes straight to password change. Otherwise a
		// ChangePwsDialog in mode 1 is shown, and only its right button acts, opening the
		// bind-phone screen.
		if(RegexpUtils.checkPhoneContent(userBo.mobile)){
			ActivityBuilder.toChangePasswordView(this, userBo.mobile);
		}else{
			new ChangePwsDialog(this, new ChangePasswordDialogListener() {

				@Override
				public void leftResult() {

				}

				@Override
				public void rightEnd() {
					ActivityBuilder.toBuindPhoneView(UserInfoActivity.this, userBo,BIND_PHONE_RESULT);
				}
			}, 1).show();
		}
	}
	
	protected void dealIdCardClick(View v){
        // Reads the current user from the application instead of the field. A pending appeal
        // (hasAppeal 1) only shows an alert; otherwise the bind-status query starts, and its
        // result chooses between the binder dialog and the appeal check.
        UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
        if(userBo.hasAppeal == 1){
            CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.appeal_alert), false);
            dialog.show();
            return;
        }
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_QUERY_BIND_STATUS), true, true);
	}
	
	protected void dealIdentityClick(View v){
		//跳转到身份验证页面
		ActivityBuilder.toMyIdentityView(this);
	}
	
	@Override
	public void onChangeContent(int actionId, String content) {
		// Only nickname edits are sent; the new text reaches the background step as LoadData.obj.
		if(actionId == R.id.nickname_layout){
			BabaLoadDataAsyncTask.execute(this, this, new LoadData(
					WHAT_UPDATE_NICKNAME, content));
		}
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData loadData) {
		// Does the server work for each task code, and unknown codes fall through to the
		// superclass. The ClientHttpResult returned here is what onGetAsyncLoadDataCompleted
		// inspects.
		Object result = null;
		
		if(loadData.what == WHAT_UPDATE_NICKNAME || loadData.what == WHAT_UPDATE_SEX){
			// Nickname and sex go out in one call, and the field not being edited is resent from
			// userBo. For example, a sex change to 1 sends the stored nickname together with sex
			// 1.
			String nickname = loadData.what == WHAT_UPDATE_NICKNAME ? (String)loadData.obj : userBo.nickname;
			int sex = loadData.what == WHAT_UPDATE_SEX ? (Integer)loadData.obj : userBo.sex;
			result = UserBus.modifyUserInfo(this, nickname, "", sex);
			
			// userBo and the stored login user change only after the server accepts, so a failed
			// call leaves the local profile as it was.
			if(ClientHttpResult.isSuccess((ClientHttpResult) result)){
				userBo.nickname = nickname;
				userBo.sex = sex;
				UserBus.changeLoginUserBo(this, userBo);
			}
		}else if(loadData.what == WHAT_UPDATING){
			Bitmap bMap = (Bitmap)loadData.obj;
			// The cropped bitmap is saved to the same helper path the camera uses, and that file
			// is what gets uploaded.
			String imgPath = pickPhotoHelper.getImageFilePath() ;
			
			BitmapUtils.saveBitmap(imgPath, bMap);
			result = UserBus.uploadUserImg(this, imgPath);
			
			if(ClientHttpResult.isSuccess((ClientHttpResult) result)){
				// On success the avatar value from the server replaces the local one, and the
				// cache entry is removed under the URL built from that new value.
				String avatar = (String)((ClientHttpResult) result).getBo();
				userBo.avatar = avatar;
				UserBus.changeLoginUserBo(this, userBo);
				
				//删除上次缓存的图片
				ImageLoaderUtils.removeCache(BabaHelper.getUserAvatar(this, userBo.avatar,userBo.appUserId), 
						ImageLoaderUtils.createImageLoader(this));
				
			}
		}else if(loadData.what == 123457){
            //绑定用户
            result = UserBus.bind(
                    UserInfoActivity.this,
                    userBo.appUserId,
                    userBo.idcard,
                    userBo.realname,
                    false,0L,0,null,null, StatisticsUtils.getInstance().simNo,StatisticsUtils.getInstance().phoneMac);
        }else if(loadData.what == WHAT_VERIFY_APPLY){
            // Only the success of this appeal check is read later; its Bo is not used.
            result = UnbindBus.isUserAppealing(this);
        }else if(loadData.what == WHAT_QUERY_BIND_STATUS){
            result = UserBus.queryUserBindStatus(this);
        }else if(loadData.what == 100){
			//查询验证码开关
			String macNo = AndroidUtils.getMac(this);
			// Without a MAC address the query is skipped and the superclass result is returned.
			// The completion branch then opens a scan-bind screen only if that result is a success
			// with status 2; otherwise it opens the plain bind-phone screen.
			if(StringUtils.isBlank(macNo)){
				MessageUtils.showToast(this, "无法获取手机mac地址，请确保打开0013网咖的相应权限");
				result = super.onGetAsyncLoadData(loadAsyncTask, loadData);
			}else {
				result = UserBus.queryCheckCodeSwitch(UserInfoActivity.this, "", macNo);
			}
		}else{
			result = super.onGetAsyncLoadData(loadAsyncTask, loadData);
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData loadData, Object result) {
		
		// Runs after the background step for the same LoadData, and every branch ends at the
		// superclass call at the bottom.
		if(loadData.what == WHAT_UPDATE_NICKNAME || loadData.what == WHAT_UPDATE_SEX
				|| loadData.what == WHAT_UPDATING){
			
			// A successful nickname, sex or avatar update notifies user-info listeners with the
			// already-updated userBo.
			if(ClientHttpResult.isSuccess((ClientHttpResult) result)){
				ListenerCenter.getInstance().notifyUserInfoChange(userBo);
			}
		}else if(loadData.what == 123457){
            // A successful bind replaces the application's logged-in user with the user from the
            // result.
            if (ClientHttpResult.isSuccess((ClientHttpResult) result)) {
                UserBo userBo = (UserBo) ((ClientHttpResult) result).getBo();
                BabaApplication.getInstance().login(userBo, false);
            }
        } else if (loadData.what == 100) {
            // Status 2 from the switch query opens a scan-bind screen, and isGzAuth then chooses
            // between sending a ScanDataBo that carries the phone or passing the phone directly.
            // Any other outcome opens the plain bind-phone screen.
            if(ClientHttpResult.isSuccess((ClientHttpResult) result)
					&& ((ClientHttpResult) result).getBo() != null
					&& ((CheckCodeSwitchBo)((ClientHttpResult) result).getBo()).status == 2){
				if(((CheckCodeSwitchBo)((ClientHttpResult) result).getBo()).isGzAuth.equals("520100")){
					ScanDataBo scanDataBo = new ScanDataBo();
					scanDataBo.identify = 103;
					scanDataBo.isUnScan = true;
					scanDataBo.ph = ((CheckCodeSwitchBo)((ClientHttpResult) result).getBo()).phone;
					ActivityBuilder.toScanBindPhoneView(this,scanDataBo , 0, false);
				}else {
					ActivityBuilder.toScanBindPhoneView(this, null, ((CheckCodeSwitchBo) ((ClientHttpResult) result).getBo()).phone, 0, 5);
				}
			}else{
				ActivityBuilder.toBuindPhoneView(this, userBo, BIND_PHONE_RESULT);
			}
            // Every outcome of task 100 finishes this activity after the next screen has been
            // started.
            finish();
        }else if(loadData.what == WHAT_VERIFY_APPLY){
            // After a successful appeal check, a user with a valid phone goes to phone
            // verification for a change application. Otherwise a ChangePwsDialog in mode 2 offers
            // to bind a phone first and returns through BIND_ID_CARD_RESULT.
            if(ClientHttpResult.isSuccess((ClientHttpResult) result)){
                if(RegexpUtils.checkPhoneContent(userBo.mobile)){
                    ActivityBuilder.toPhoneVerifyActivity(this, userBo, ApplyBindType.CHANGE_APPLY);
                }else {
                    ChangePwsDialog dialog = new ChangePwsDialog(this, new ChangePasswordDialogListener() {

                        @Override
                        public void leftResult() {

                        }

                        @Override
                        public void rightEnd() {
                            ActivityBuilder.toBuindPhoneView(UserInfoActivity.this, userBo,BIND_ID_CARD_RESULT);
                        }
                    }, 2);
                    dialog.show();
                }
            }
        } else if (loadData.what == WHAT_QUERY_BIND_STATUS) {
            if (ClientHttpResult.isSuccess((ClientHttpResult) result)) {
                // Status 1 leads on to the appeal check, while 0, null or any other value opens
                // the binder dialog; a failed query does nothing.
                Integer status = (Integer) ((ClientHttpResult) result).getBo();
                if(status != null && status == 0){
                    handleBindLogic();
                }else if(status != null && status == 1){
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_VERIFY_APPLY));
                }else{
                    handleBindLogic();
                }
            }
        }
		super.onGetAsyncLoadDataCompleted(loadData, result);
	}
	
	private void handleBindLogic() {
		// Uses the application's current user rather than the field, and sets in-status 2 before
		// showing the binder dialog.
		UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
		UserBinderDialog binder = new UserBinderDialog(this, userBo, 0L, null);
        binder.setInStatus(2);
		binder.show();
	}

	@Override
	public void onSpinnerSelected(int title, BabaSpinnerBo bo) {
		// The title resource separates the two spinners. A sex choice maps SEX_MALE to 1 and
		// SEX_FEMALE to 0, the same encoding changeUserInfoUI reads, and is sent as
		// WHAT_UPDATE_SEX.
		if(title == R.string.photo_title){
			if (bo.id == PICK_PHOTO) {
				pickPhotoHelper.pickPhoto();
			} else if (bo.id == PICK_CAMERA) {
				pickPhotoHelper.takePhoto();
			}
		}else if(title == R.string.sex_title){
			BabaLoadDataAsyncTask.execute(this, this, new LoadData(
					WHAT_UPDATE_SEX,bo.id == SEX_MALE? 1 : 0));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照返回
		if (resultCode == RESULT_OK && requestCode == 1) {
			File f = new File(pickPhotoHelper.getImageFilePath());
			pickPhotoHelper.startPhotoZoom(Uri.fromFile(f));
		}
		// 结果码不等于取消时候
		if (resultCode == RESULT_OK && data != null) {
			// Request code 0 crops the picked URI, and code 3 passes the crop result to
			// getImageToView for upload.
			switch (requestCode) {
			// 相册选图返回
			case 0:
				pickPhotoHelper.startPhotoZoom(data.getData());
				break;
			// 裁剪返回
			case 3:
				getImageToView(data);
				break;
			// An empty phone extra changes nothing; otherwise the row and userBo.mobile are
			// updated locally only.
			case BIND_PHONE_RESULT:
				String phoneNumber = data.getStringExtra("param_buind_phone");
				if(StringUtils.isNotEmpty(phoneNumber)){
					phoneLayout.fillHint(phoneNumber);
					phoneLayout.showChangeIdTv(false);
					userBo.mobile = phoneNumber;
				}
				break;
				//追加变更号
			case BIND_ID_CARD_RESULT:
				String phoneNumberOther = data.getStringExtra("param_buind_phone");
				if(StringUtils.isNotEmpty(phoneNumberOther)){
					phoneLayout.fillHint(phoneNumberOther);
					phoneLayout.showChangeIdTv(false);
					userBo.mobile = phoneNumberOther;
					// Once the new phone is recorded, the change-application flow continues on the
					// apply-bind screen.
					ActivityBuilder.toApplyBindActivity(this,ApplyBindType.CHANGE_APPLY);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getImageToView(Intent data) {
		// Takes the cropped bitmap from the "data" extra and uploads it as WHAT_UPDATING; without
		// extras nothing is uploaded.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// 处理用户头像
			BabaLoadDataAsyncTask.execute(this, this, new LoadData(
					WHAT_UPDATING,photo),true,true);
		}
	}

	@Override
	public void onUserInfoChangeEvent(final UserBo userBo) {
		// Adopts the user from the notification as this screen's userBo and redraws; a null user
		// is ignored.
		if(userBo != null){
			this.userBo = userBo;
			changeUserInfoUI();
		}
	}

	@Override
	public void onUserChangeEvent(UserBo userBo, boolean isRegister, boolean isShowBindDialog) {
		// A null user closes the screen, since every row here reads userBo.
		if(userBo == null){
			finish();
		}
	}

    /**
     * greenrobot EventBus delivers posted events to onEventMainThread on the main thread. Only
     * BindUserSuccessEvent is handled: it updates the ID card row from the event's idCard, and
     * userBo is left unchanged.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof BindUserSuccessEvent) {
            BindUserSuccessEvent e = (BindUserSuccessEvent) event;
            idCardLayout.showChangeIdTv(true);
            idCardLayout.fillHint(BabaHelper.getIdcardInfo(e.idCard));
        }
    }

}
