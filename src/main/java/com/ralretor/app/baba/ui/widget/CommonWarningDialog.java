/*
 * A one-button warning dialog with an optional title. Its message may carry one <a>…</a> section,
 * which is turned into a blue, clickable span. Tapping that span opens the stored contact through
 * ActivityBuilder.toJsWebView and dismisses the dialog without calling the listener. The ok button
 * and the close icon dismiss first and then notify the optional listener, as in the plain alert
 * dialog.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.dialog_common_warning_alert)
public class CommonWarningDialog extends RalretorDialog {

	@BindView(id = R.id.instruction_hint)
	private TextView instructionHint;

	@BindView(id = R.id.title_hint)
	private TextView titleHint;

	@BindView(click = true, clickEvent = "onOkBtnClick", id = R.id.ok_btn)
	private Button okBtn;

	@BindView(id = R.id.view_layout)
	private RelativeLayout viewLayout;

	@BindView(click = true, clickEvent = "onCloseDialogClick", id = R.id.close_dialog_btn)
	private ImageView closeDialogBtn;

	private AlertDialogClickListener listener;

	private String content;

	private String title;

	private String btnContent;

	private String contact;

	private boolean hideCloseBtn;

	/**
	 * This is the only constructor that sets a title. With the others, title stays null and
	 * initView hides the title view.
	 */
	public CommonWarningDialog(Context context, String title, String content, String contact, String btnContent,
			boolean hideCloseBtn) {
		super(context, R.style.baba_bind_dialog);
		this.title = title;
		this.content = content;
		this.contact = contact;
		this.btnContent = btnContent;
		this.hideCloseBtn = hideCloseBtn;
	}

	public CommonWarningDialog(Context context, String content, String contact, String btnContent, boolean hideCloseBtn) {
		super(context, R.style.baba_bind_dialog);
		this.content = content;
		this.contact = contact;
		this.btnContent = btnContent;
		this.hideCloseBtn = hideCloseBtn;
	}

	public CommonWarningDialog(Context context, String content, String contact) {
		// The short form uses the iknow string as the button label, hides the close icon and has
		// no listener.
		this(context, content, contact, context.getString(R.string.iknow), true);
	}

	public CommonWarningDialog(Context context, String content, String contact, String btnContent, boolean hideCloseBtn,
			AlertDialogClickListener listener) {
		super(context, R.style.baba_bind_dialog);
		this.content = content;
		this.btnContent = btnContent;
		this.contact = contact;
		this.hideCloseBtn = hideCloseBtn;
		this.listener = listener;
	}

	public CommonWarningDialog(Context context, String content, String contact, AlertDialogClickListener listener) {
		// This form is the same, but with a listener for the ok and close callbacks.
		this(context, content, contact, context.getString(R.string.iknow), true, listener);
	}

	@Override
	protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 7 / 8, FrameLayout.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(layoutParams);
		setCanceledOnTouchOutside(true);

		// The title view takes up space only when there is title text, because otherwise it is set
		// to GONE.
		if (StringUtils.isNotBlank(title)) {
			titleHint.setText(title);
			titleHint.setVisibility(View.VISIBLE);
		} else {
			titleHint.setVisibility(View.GONE);
		}

		if (StringUtils.isNotBlank(content)) {
			instructionHint.setText(getContentSp(content));
			// LinkMovementMethod is what delivers taps to the ClickableSpan in the text. The
			// transparent highlight stops a colored block from showing while the link is pressed.
			instructionHint.setMovementMethod(LinkMovementMethod.getInstance());
			instructionHint.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
		}
		if (StringUtils.isNotBlank(btnContent)) {
			okBtn.setText(btnContent);
		}
		closeDialogBtn.setVisibility(hideCloseBtn ? View.GONE : View.VISIBLE);
	}

	protected void onCloseDialogClick(View v) {
		dismiss();
		if (listener != null)
			listener.onCloseBtnClick();
	}

	public void setContentTextColor(int color) {
		instructionHint.setTextColor(color);
	}

	public void setOkBtnTextColor(int color) {
		okBtn.setTextColor(color);
	}

	public void setOkBtnBackground(int res) {
		okBtn.setBackgroundResource(res);
	}

	protected void onOkBtnClick(View v) {
		dismiss();
		if (listener != null)
			listener.onOkBtnClick();
	}

	public interface AlertDialogClickListener {

		public void onCloseBtnClick();

		public void onOkBtnClick();
	}

	/**
	 * Only the first "<a>" and the last "</a>" are located, and replaceAll then removes every copy
	 * of both tags. When either tag is missing, the text is left unchanged and no span is added.
	 * For "Call <a>help</a>", index is 5 and lastIndex is 12, so len is 12-1-5 = 6. The tags are
	 * removed to give "Call help", and "\n\n" is inserted at 5 to give "Call \n\nhelp". The span
	 * from 5 to 11 then covers both line breaks and "help".
	 */
	private SpannableString getContentSp(String content) {
		int index = content.indexOf("<a>");
		int lastIndex = content.lastIndexOf("</a>");
		int len = 0;
		if (index >= 0 && lastIndex >= 0) {
			len = (content.substring(index, lastIndex - 1)).length();
			content = content.replaceAll("<a>", "").replaceAll("</a>", "");
		}

		// A StringBuffer is used so the two line breaks can be inserted in front of the link text,
		// which puts the link on its own line.
		StringBuffer stringBuffer = new StringBuffer(content);
		if (index >= 0 && lastIndex >= 0) {
			stringBuffer.insert(index, "\n\n");
		}
		SpannableString spannableString = new SpannableString(stringBuffer);
		if (index >= 0 && lastIndex >= 0) {
			// The link opens the contact page and closes the dialog, but neither listener method
			// is called.
			View.OnClickListener l = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityBuilder.toJsWebView(mContext, contact);
					dismiss();
				}
			};
			spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.bookseat_blue)),
					index, index + len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// The color span and the click span cover the same index range, so the blue text is
			// exactly the tappable area.
			spannableString.setSpan(new Clickable(l), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	public void setClickListener(AlertDialogClickListener listener) {
		this.listener = listener;
	}

	/**
	 * This ClickableSpan forwards taps to a plain View.OnClickListener. Its onClick fulfills both
	 * the span's abstract method and the listener interface.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}
}
