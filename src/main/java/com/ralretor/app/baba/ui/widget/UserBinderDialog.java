/*
 * Collects a real name and an identity card number and binds them to the given user. Every server
 * call goes through BabaLoadDataAsyncTask with this dialog as the listener: onGetAsyncLoadData
 * makes the call chosen by the LoadData what code (bind, logout or scan-code switch check), and
 * onGetAsyncLoadDataCompleted applies the result to the views. initView starts the switch check,
 * which picks between the default input layout and the scan-code layout. A bind refused as already
 * bound shows who holds the card and clears mIsLogin, which changes what the unbind text does.
 * show() resets the inputs and the hint each time the dialog opens.
 */
package com.ralretor.app.baba.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UnbindBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.events.BindUserSuccessEvent;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.baba.utils.StatisticsUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 用戶綁定
 */
@BindLayout(layout = R.layout.dialog_user_binder)
public class UserBinderDialog extends RalretorDialog implements AsyncLoadDataListener {

	/**
	 * REGISTER_IN_STATUS and LOGIN_IN_STATUS are the values dealUnbindTextClick switches on
	 * through mInStatus; LOGIN_IN_BUIND is passed to the phone binding screen.
	 */
	public static final int REGISTER_IN_STATUS = 1;//注册进来
	public static final int LOGIN_IN_STATUS = 2;//普通登入进来
	public static final int LOGIN_IN_BUIND = 3;//手机绑定后自动登录进来的
	public static final int GZ_AGAIN_BUIND = 6;
	
	private Context mContext;

	/**
	 * 来源网吧的id
	 */
	private long mBarId;

	private String mSnbid;

	private UserBo mUserBo;

	/**
	 * 姓名
	 */
	private String mRealName;

	/**
	 * Starts true and is cleared only by showApplyBindBtn after an IS_BIND reply. While true the
	 * unbind text logs out; after that it starts the unbind or phone binding flow.
	 */
	private boolean mIsLogin;

	/**
	 * Lets show() tell the first opening from later ones, so only reopenings also hide the soft
	 * keyboard.
	 */
	private boolean isNotFirstShow;

	/**
	 * 身份证号
	 */
	private String mIdcard;

	@BindView(id = R.id.bind_describe_text)
	private TextView bindDescribe;

	@BindView(id = R.id.buttom_layout)
	private RelativeLayout buttomLayout;
	@BindView(id = R.id.layout_default)
	private RelativeLayout defaultLayout;
	@BindView(id = R.id.layout_scan_code)
	private RelativeLayout scanCodeLayout;

	/**
	 * 冒牌提示文本
	 */
	@BindView(id = R.id.bind_error_message)
	private TextView mBindErrorMessageTv;

	@BindView(id = R.id.all_layout)
	private RelativeLayout mViewLayout;

	/**
	 * Set through setInStatus; if it is never set it stays 0, which matches no case in
	 * dealUnbindTextClick.
	 */
	private int mInStatus;

	/**
	 * 关闭按钮
	 */
	@BindView(click = true, clickEvent = "dealCloseDialogClick", id = R.id.close_btn)
	private Button mClosedButton;

	/**
	 * 输入身份证号码
	 */
	@BindView(id = R.id.id_card_edit)
	private InputIconComponent mIdCardEditText;

	/**
	 * 输入姓名
	 */
	@BindView(id = R.id.name_edit)
	private InputIconComponent mNameEditText;

	/**
	 * 提交按钮
	 */
	@BindView(click = true, clickEvent = "dealBindClick", id = R.id.bind_btn)
	private Button mBindButton;

	// 重新登录按钮
	@BindView(click = true, clickEvent = "dealLogout", id = R.id.re_login_btn)
	private TextView mReLoginButton;

	// 解除绑定
	@BindView(click = true, clickEvent = "dealUnbindTextClick", id = R.id.unbind_text)
	private TextView unbindText;

	/**
	 * These are LoadData what codes. The bind request uses the literal 123457 instead, and that
	 * literal is matched in dealBindOpertion, onGetAsyncLoadData and onGetAsyncLoadDataCompleted.
	 */
	private static final int WHAT_LOGOUT = 4;

	private static final int WHAT_CHECK_SWITCH = 5;

	private static final int RESULT_CODE_SCANHINT = 2;

	// 扫码绑定按钮
	@BindView(click = true, clickEvent = "dealGotoScanActivity", id = R.id.go_to_scan_btn)
	private ImageButton scanBtn;

	/**
	 * Only stores the arguments; the views are used later, in initView and show(). mIsLogin starts
	 * true, so the unbind text logs out until a bind is refused.
	 */
	public UserBinderDialog(Context context, UserBo userBo, long barId,
			String snbid) {
		super(context, R.style.baba_bind_dialog);

		mContext = context;
		mBarId = barId;
		mSnbid = snbid;
		mUserBo = userBo;
		mIsLogin = true;
		isNotFirstShow = false;
	}

	@Override
	protected void initView() {
		buttomLayout.setVisibility(View.GONE);

		// 控制对话框大小
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		// Width is four fifths of the screen width, so a 1080 pixel screen gives 864, and the
		// height wraps its content.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 4 / 5,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mViewLayout.setLayoutParams(layoutParams);

		// Although it is named passwordView, this is the identity card field. Pressing the
		// keyboard send key there binds, just like the bind button.
		EditText passwordView = mIdCardEditText.getEditText();
		passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 点击软键盘上的“绑定”事件
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					dealBindOpertion();
					return true;
				}
				return false;
			}

		});
		// The label and the IME option make the keyboard offer the send action that the listener
		// above waits for.
		passwordView.setImeActionLabel("绑定", EditorInfo.IME_ACTION_SEND);
		passwordView.setImeOptions(EditorInfo.IME_ACTION_SEND);
		// 检测开关
		BabaLoadDataAsyncTask.execute(mContext, this, new LoadDataAsyncTask.LoadData(
				WHAT_CHECK_SWITCH), false, false);

	}

	protected void dealBindClick(View v) {
		dealBindOpertion();
	}

	/**
	 * Always dismisses at the end, whichever branch ran, including when mInStatus matches no case.
	 */
	protected void dealUnbindTextClick(View v) {
		if (mIsLogin) { // 登录状态,进行重新登录
			BabaApplication.getInstance().logout();
		} else { // 非登录状态,进行解除绑定操作
			// 判断用户是否有手机
			if (!RegexpUtils.checkPhoneContent(mUserBo.mobile)) {
				// 跳转到绑定手机页面
				MessageUtils.showToast(mContext, R.string.msg_buindphone_first);
				ActivityBuilder.toBuindPhoneNewView(mContext, mUserBo,
						LOGIN_IN_BUIND);
			} else {
				// With a valid phone, the route depends on the entry source: registration goes
				// straight to an unbind application and login goes to phone verification first.
				// Any other status only dismisses.
				switch (mInStatus) { // 判断进入的来源
				case REGISTER_IN_STATUS: // 从注册进来,直接申请解绑
					ActivityBuilder.toApplyBindActivity(mContext,
							UnbindBus.ApplyBindType.REGISTER_APPLY);
					break;
				case LOGIN_IN_STATUS: // 从登录进来
					ActivityBuilder.toPhoneVerifyActivity(mContext, mUserBo,
							UnbindBus.ApplyBindType.IDCARD_UNBIND_APPLY);
					break;
				default:
					break;
				}
			}
		}
		dismiss();
	}

	/**
	 * 绑定操作
	 */
	private void dealBindOpertion() {
		// The card number is read and checked only after the name passes, and the request starts
		// only when both pass. Both values are kept in fields because onGetAsyncLoadData reads
		// them later.
		mRealName = mNameEditText.getEditText().getText().toString();
		if (CheckUtils
				.checkName(mContext, mRealName, CheckUtils.NameType.REAL_NAME)) {
			mIdcard = mIdCardEditText.getEditText().getText().toString();
			if (CheckUtils.checkIdcard(mContext, mIdcard)) {
				// step1: start loading data work
				LoadDataAsyncTask.LoadData loadData = new LoadDataAsyncTask.LoadData(123457);
				BabaLoadDataAsyncTask.execute(mContext, this, loadData, true,
						false);
			}
		}
	}

	protected void dealCloseDialogClick(View v) {
		StatisticsBus.getInstance().count(mContext, "closeBindDialogEvent");
		dismiss();
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData loadData) {
		ClientHttpResult result = null;

		// Chooses the call by what. For WHAT_LOGOUT the result stays null, and the logout branch
		// of the completion callback never reads it.
		if (loadData.what == 123457) {
			// Sends the user id, the card and name captured before the task started, the source
			// bar id and snbid, plus the SIM number and MAC held by StatisticsUtils.
			result = UserBus.bind(mContext, mUserBo.appUserId, mIdcard,
					mRealName, true, mBarId, 1,
					mSnbid, null, StatisticsUtils.getInstance().simNo,
					StatisticsUtils.getInstance().phoneMac);
		} else if (loadData.what == WHAT_LOGOUT) {
			UserBus.logout(mContext);
		} else if (loadData.what == WHAT_CHECK_SWITCH) {
			result = UserBus.getScanCodeSwitch(mContext);
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object o) {
		ClientHttpResult result = (ClientHttpResult) o;
		if (loadData.what == 123457) {// 绑定

			// On success the returned UserBo replaces the logged-in user before the dialog closes.
			// The success event is posted only for a non-blank card, and then the prize dialog is
			// started.
			if (ClientHttpResult.isSuccess(result)) {

				StatisticsUtils.getInstance().storeIdCard(mContext, mIdcard);
				// 显示绑定成功并关闭dialog
				StatisticsBus.getInstance().count(mContext, "userBindEvent");

				UserBo bo = (UserBo) result.getBo();
				// 更新userbo
				BabaApplication.getInstance().login(bo, false);

				MessageUtils.showToast(mContext, R.string.bindsuccess);
				dismiss();

				if (StringUtils.isNotBlank(mIdcard)) {
					EventBus.getDefault().post(new BindUserSuccessEvent(mIdcard));
				}

				ShowPrizeDialog dialog = ShowPrizeDialog.getInstance();
				dialog.initDate(mContext, 2, true);

			} else if (result.getCode() == ResultEnum.IS_BIND) {
				// Already bound: shows the holder if the reply includes one, then reveals the
				// bottom buttons and switches the unbind text to its unbind role. Other failure
				// codes change nothing.
				UserBo bindUser = (UserBo) result.getBo();
				if (bindUser != null) {
					// 显示已经绑定的用户相关信息
					showBindDescribe(bindUser);
				}
				// 显示申请绑定按钮
				showApplyBindBtn();
			}
		} else if (loadData.what == WHAT_LOGOUT) {
			// UserBus.logout has already run in the background; here the application state is
			// cleared and the dialog closed.
			BabaApplication.getInstance().logout();
			dismiss();
		// 检测收到开关
		} else if (ClientHttpResult.isSuccess(result)) {
			// Reached for any other what, which here is only WHAT_CHECK_SWITCH. Switch code 1
			// shows the scan-code layout and any other value shows the default one; a failed check
			// leaves both layouts untouched.
			int switchCode = (Integer) result.getBo();
			if (switchCode == 1) {
				// 显示扫码
				defaultLayout.setVisibility(View.GONE);
				scanCodeLayout.setVisibility(View.VISIBLE);
			} else {
				defaultLayout.setVisibility(View.VISIBLE);
				scanCodeLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {

	}

	/**
	 * 显示已经被绑定的用户信息
	 */
	private void showBindDescribe(UserBo bindUser) {
		// Builds the red warning text: a known type label plus the name, otherwise the name alone,
		// otherwise a generic message.
		StringBuffer buffer = new StringBuffer();

		String bindTypeTxt = "";
		// Types 3, 5 and 6 get a label, and type 3 also masks an 11-character name. For
		// "12345678901", substring(0, 11 - 8) is "123", then "****", then substring(7) is "8901",
		// giving "123****8901". The masked value is written back into bindUser.bindName.
		if (bindUser.bindType2 == 3) {
			bindTypeTxt = "手机号";
			// 中间4位用****代替
			if (bindUser.bindName != null && bindUser.bindName.length() == 11) {
				bindUser.bindName = bindUser.bindName.substring(0,
						bindUser.bindName.length()
								- bindUser.bindName.substring(3).length())
						+ "****" + bindUser.bindName.substring(7);
			}
		} else if (bindUser.bindType2 == 5) {
			bindTypeTxt = "微信用户";
		} else if (bindUser.bindType2 == 6) {
			bindTypeTxt = "QQ用户";
		}

		if (StringUtils.isNotEmpty(bindTypeTxt)) {
			buffer.append(bindTypeTxt).append(bindUser.bindName)
					.append(mContext.getString(R.string.buind_id_card_describe));
		} else if (StringUtils.isNotEmpty(bindUser.bindName)) {
			buffer.append(bindUser.bindName).append(
					mContext.getString(R.string.buind_id_card_describe));
		} else {
			buffer.append(mContext
					.getString(R.string.buind_id_card_other));
		}
		bindDescribe.setTextColor(mContext.getResources().getColor(
				R.color.red));// bindDescribe文字设置为红色
		bindDescribe.setText(buffer.toString());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示 申请解除绑定 显示"重新登录"和"申请解除绑定"按钮
	 */
	private void showApplyBindBtn() {
		// Called only after an IS_BIND reply. Setting mIsLogin to false turns the unbind text from
		// logout into the unbind flow.
		buttomLayout.setVisibility(View.VISIBLE);
		mIsLogin = false;
	}

	@Override
	public void show() {
		// Calls made while the dialog is already showing are ignored. The two blocks below run on
		// different openings, because the first-show block sets isNotFirstShow only after the
		// reopen check has run. The first opening clears the inputs and their focus; later
		// openings clear the inputs and hide the soft keyboard. Both hide the bottom layout again.
		if (!isShowing()) {
			if (isNotFirstShow && mNameEditText != null) {
				mIdCardEditText.setInputText("");
				mIdCardEditText.hideCleanButton();
				mNameEditText.setInputText("");
				mNameEditText.hideCleanButton();
				buttomLayout.setVisibility(View.GONE);
				AndroidUtils.hideSoftInput(getContext(),
						mNameEditText.getEditText());
				AndroidUtils.hideSoftInput(getContext(),
						mIdCardEditText.getEditText());
			}
			if (!isNotFirstShow && mNameEditText != null) {
				isNotFirstShow = true;
				mIdCardEditText.setInputText("");
				mIdCardEditText.hideCleanButton();
				mNameEditText.setInputText("");
				mNameEditText.hideCleanButton();
				buttomLayout.setVisibility(View.GONE);
				mNameEditText.getEditText().clearFocus();
				mIdCardEditText.getEditText().clearFocus();
			}
			// Every opening restores the black hint text that showBindDescribe may have turned
			// red, and empties the cached name and card.
			if (bindDescribe != null) {
				bindDescribe.setTextColor(mContext.getResources().getColor(
						R.color.text_black));// bindDescribe文字设置为黑色
				bindDescribe.setText(mContext.getString(R.string.bind_user_hint));
			}

			mRealName = "";
			mIdcard = "";
			super.show();
		}
	}

	public void setInStatus(int inStatus) {
		mInStatus = inStatus;
	}

	/**
	 * Replaces mUserBo with the application's current user; the cast assumes getCurrentUser holds
	 * a UserBo.
	 */
	public void updateUserBo() {
		mUserBo = (UserBo) BabaApplication.getInstance()
				.getCurrentUser();
	}

	/**
	 * 切换用户
	 * 
	 * @param view
	 */
	protected void dealLogout(View view) {
		// logout request
		BabaLoadDataAsyncTask.execute(mContext, this, new LoadDataAsyncTask.LoadData(WHAT_LOGOUT));
	}

	/**
	 * Requires mContext to be an Activity, since it is cast for the scan screen; any other Context
	 * throws ClassCastException.
	 */
	public void dealGotoScanActivity(View view) {
		ActivityBuilder.toScanView((Activity) mContext, 3, 1);

	}
}
