/*
 * Dialog that shows a captcha image and sends the typed code, with the mobile, field and code
 * type, through OtherBus in a background task. On success it notifies the listener and closes; on
 * failure it shows the server message inline and stays open. The isShowTip flag, set only by the
 * second constructor, switches the call to sendScanCheckCode with scode and idcard and lets the
 * returned SendCheckCodeBo reach the listener. The captcha loads in initView and reloads on
 * request, and both the image URL and the request depend on field and codeType.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.SendCheckCodeBo;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.bus.OtherBus.CheckCodeType;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.config.ConfigurationFactory;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;

/**
 * 图形验证码,提现的时候有两种用法，使用传统方式或者扫一扫的方式。
 * 
 */
@BindLayout(layout = R.layout.layout_picture_check_code)
public class PictureCheckCodeDialog extends RalretorDialog implements
		AsyncLoadDataListenerEx {
	@BindView(id = R.id.all_layout)
	private LinearLayout mViewLayout;

	@BindView(id = R.id.error_msg)
	private TextView errorMsgText;

	@BindView(id = R.id.captcha_img)
	private ImageView captchaImg;

	@BindView(click = true, clickEvent = "dealChangePicture", id = R.id.change_pic_btn)
	private TextView changePicBtn;

	@BindView(id = R.id.checkcode_edit)
	private InputIconComponent checkCodeEdit;

	@BindView(click = true, clickEvent = "dealCancel", id = R.id.cancel_btn)
	private Button cancelBtn;

	@BindView(click = true, clickEvent = "dealSure", id = R.id.sure_btn)
	private Button sureBtn;

	/**
	 * Request id checked in both async callbacks so only this request's result is handled.
	 */
	private final int WHAT_CHECK_CODE = 0;
	private CheckCodeSuccessListener listener;

	// 短信发送的区域
	private String mobile;
	private String field;
	private CheckCodeType codeType;
	/**
	 * Chooses the scan request and whether the result object is passed to the listener.
	 */
	private boolean isShowTip;
	private String scode;
	private String idcard;

	public PictureCheckCodeDialog(Context context,
			CheckCodeSuccessListener listener, String mobile, String field,
			CheckCodeType codeType) {
		super(context, R.style.baba_dialog);
		this.listener = listener;
		this.mobile = mobile;
		this.field = field;
		this.codeType = codeType;
		// Outside touches never close this dialog; only cancel or a successful check do.
		setCanceledOnTouchOutside(false);
	}
	
	public PictureCheckCodeDialog(Context context,
			CheckCodeSuccessListener listener, String mobile, String field,
			CheckCodeType codeType, boolean isShowTip, String scode, String idcard) {
		super(context, R.style.baba_dialog);
		this.listener = listener;
		this.mobile = mobile;
		this.field = field;
		this.codeType = codeType;
		this.isShowTip = isShowTip;
		this.scode = scode;
		this.idcard = idcard;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				screenWidth * 4 / 5, FrameLayout.LayoutParams.WRAP_CONTENT);
		mViewLayout.setLayoutParams(layoutParams);
		EditText et = checkCodeEdit.getEditText();
		et.setSingleLine(true);
		// Typed code is limited to one line of at most 10 characters.
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		// The first captcha is requested as soon as the view is set up.
		loadCaptchaImg();
	}

	public void onAsyncLoadUpdateDataProcess(LoadData taskdata,
			Object... progress) {
		// NOOP
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData loadData) {
		if (loadData.what == WHAT_CHECK_CODE) {
			// The typed code travels in loadData.obj, placed there by dealSure.
			return isShowTip ? OtherBus.sendScanCheckCode(getContext(), mobile, codeType, field, (String)loadData.obj, scode, idcard) 
					: OtherBus.sendCheckCode(getContext(), mobile, codeType, field, (String) loadData.obj);
		}
		return null;
	}

	public void onGetAsyncLoadDataCompleted(LoadData loadData, Object resultData) {
		if (loadData.what == WHAT_CHECK_CODE) {
			@SuppressWarnings("unchecked")
			ClientHttpResult<SendCheckCodeBo> result = (ClientHttpResult<SendCheckCodeBo>) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				if (listener != null) {
					// The flag is always true here; the result object is passed only in scan mode
					// and when present, otherwise null.
					listener.checkCodeSuccess(true, isShowTip && result.getBo() != null ? result.getBo() : null);
				}
				dismiss();
			} else {
				// On failure the dialog stays open so the user can retry or change the picture.
				showErrorTextView(result.getMessage());
			}
		}
	}

	public void onGetAsyncLoadDataCanceled(LoadData loadData) {
	}

	private void hideErrorTextView() {
		errorMsgText.setVisibility(View.GONE);
	}

	private void showErrorTextView(String errorMsg) {
		// An empty message leaves the error view as it was, which after dealSure means hidden.
		if (StringUtils.isNotEmpty(errorMsg)) {
			errorMsgText.setVisibility(View.VISIBLE);
			errorMsgText.setText(errorMsg);
		}
	}

	/**
	 * 取消
	 * 
	 * @param view
	 */
	protected void dealCancel(View view) {
		dismiss();
	}

	/**
	 * 确定
	 * 
	 * @param view
	 */
	protected void dealSure(View view) {
		// Clears the previous error before each new attempt.
		hideErrorTextView();
		String checkCode = checkCodeEdit.getEditText().getText().toString();
		if (StringUtils.isEmpty(checkCode)) {
			showErrorTextView(getContext().getString(
					R.string.picture_hint_text));
			return;
		}
		LoadData loadData = new LoadData(WHAT_CHECK_CODE, checkCode);
		BabaLoadDataAsyncTask.execute(getContext(), this, loadData, true, false);
	}

	/**
	 * 更换图片
	 * 
	 * @param view
	 */
	protected void dealChangePicture(View view) {
		hideErrorTextView();
		loadCaptchaImg();
	}

	private void loadCaptchaImg() {
		// Without a field or code type no image is requested and the image view keeps its current
		// content.
		if (StringUtils.isNotEmpty(field) && (codeType != null)) {
			StringBuffer sb = new StringBuffer();
			sb.append(ConfigurationFactory.getSetting(getContext()).getApiHost());
			sb.append("/jcaptcha.html").append("?field=").append(field)
					.append("&type=").append(codeType.to())
					.append("&timestamp=").append(System.currentTimeMillis());
			ImageLoaderUtils.createImageLoader(getContext()).displayImage(
					sb.toString(), captchaImg,
					BabaConstants.COMMENT_IMAGE_OPTIONS);
		}
	}

	/**
	 * 图形验证码成功回调
	 * 
	 */
	public interface CheckCodeSuccessListener {
		public void checkCodeSuccess(boolean flag, SendCheckCodeBo sendCheckCodeBo);
	}

}
