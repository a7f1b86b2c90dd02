/*
 * Shows a centered dialog for editing one text value, prefilled with the current content, a title
 * and an optional hint. Confirm checks the edited text; if it passes and differs from the starting
 * content, it goes back to the caller with the id through the listener. Cancel just closes the
 * dialog.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

/** 潜入式修改对话框 */
@BindLayout(layout = R.layout.layout_change_content)
public class ChangeContentDialog extends RalretorDialog {
	
	@BindView(id = R.id.all_layout)
	private LinearLayout viewLayout;

	@BindView(click = true , clickEvent = "dealCancel" , id = R.id.cancel)
	private Button cancelBtn;
	@BindView(click = true , clickEvent = "dealSure" , id = R.id.sure)
	private Button sureBtn;
	@BindView(id = R.id.content_text)
	private TextView contentText;
	@BindView(id = R.id.title_text)
	private TextView titleText;
	@BindView(id = R.id.hint_text)
	private TextView hintText;
	
	private ChangeContentListener listener;
	/**
	 * Handed back unchanged in onChangeContent, so one listener can tell several edited fields
	 * apart.
	 */
	private int id;
	/**
	 * Passed to CheckUtils.checkName to choose which rule the text is checked against.
	 */
	private CheckUtils.NameType type;
	private String title;
	private String hint;
	private String content;
	
	public ChangeContentDialog(Context context , int id , CheckUtils.NameType type , String title , String hint , String content , ChangeContentListener listener) {
		super(context, R.style.baba_dialog);
		this.id = id;
		this.type = type;
		this.type = type;
		this.title = title;
		this.hint = hint;
		this.content = content;
		this.listener = listener;
	}
	
	@Override
    protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);
        hintText.setText(hint);
        // The hint line is hidden entirely when blank, so it takes no space.
        hintText.setVisibility(StringUtils.isNotBlank(hint)?View.VISIBLE:View.GONE);
        contentText.setText(content);
        titleText.setText(title);
    }
	
	/** 处理取消的按钮*/
	protected void dealCancel(View view) {
		dismiss();
	}
	/** 处理确定的按钮事件 */
	protected void dealSure(View view) {
		// contentText started with content, so its current text is whatever the user left in it.
		String mContent = contentText.getText().toString();
		// Blank text, or text failing either check, returns without dismissing, which keeps the
		// dialog open for correction.
		if(StringUtils.isBlank(mContent)) {
			return;
		}
		if(!CheckUtils.checkName(getContext(), mContent, type)) {
			return;
		}
		if(!CheckUtils.checkContent(getContext(), mContent)) {
			return;
		}
		// Unchanged text closes the dialog without a callback.
		if(!mContent.equals(content) && null != listener) {
			listener.onChangeContent(id , mContent);
		}
		
		dismiss();
	}
	
	public interface ChangeContentListener {
		public void onChangeContent(int id , String content);
	}
}
