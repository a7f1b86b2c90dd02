/*
 * Shows the current Wi-Fi name and password, or a no-Wi-Fi hint with different title graphics when
 * either value is blank. The constructor only stores the two strings, and initView chooses the
 * state from them and sizes the panel to four fifths of the screen width. The OK button's binding
 * names onClickSure as its click event, which dismisses the dialog.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.dialog_wifi_info)
public class WifiInfoDialog extends RalretorDialog {
    
    @BindView(id = R.id.view_layout)
    private LinearLayout viewLayout;
    /** 当当前wifi为空时显示no wifi hint */
    @BindView(id = R.id.no_wifi_hint)
    private TextView noWifiHint;
    /** 不为空则显示 wifi 信息 */
    @BindView(id = R.id.wifi_info_layout)
    private LinearLayout wifiInfoLayout;
    @BindView(id = R.id.wifi_name)
    private TextView wifiNameText;
    @BindView(id = R.id.wifi_pwd)
    private TextView wifiPwdText;
    /** wifi信息dialog title */
    @BindView(id = R.id.title_has_wifi_bg)
    private LinearLayout dialogTitleBg;
    /** wifi信息dialog title */
    @BindView(id = R.id.title_has_wifi)
    private ImageView dialogTitleImg;
    
    @BindView(id = R.id.ok_btn, click = true, clickEvent = "onClickSure")
    private Button sureBtn;
	
	/**
	 * Either may be null, and the isBlank checks in initView cover that case.
	 */
	private String wifiName;
	private String wifiPwd;
	
	public WifiInfoDialog(Context context, String wifiName, String wifiPwd) {
		super(context, R.style.baba_dialog);
		this.wifiName = wifiName;
		this.wifiPwd = wifiPwd;
	}

	@Override
	protected void initView() {
	    // Both values must be non-blank for the details to show, so a name without a password
	    // still gets the no-Wi-Fi hint and title.
	    if (StringUtils.isBlank(wifiName) || StringUtils.isBlank(wifiPwd)) {
	        noWifiHint.setVisibility(View.VISIBLE);
	        wifiInfoLayout.setVisibility(View.GONE);
	        dialogTitleImg.setBackgroundResource(R.drawable.dialog_top_no_wifi);
			dialogTitleBg.setBackgroundResource(R.drawable.title_no_wifi_bg);
        } else {
        	wifiInfoLayout.setVisibility(View.VISIBLE);
        	wifiNameText.setText(wifiName);
        	wifiPwdText.setText(wifiPwd);
        	noWifiHint.setVisibility(View.GONE);
        	dialogTitleBg.setBackgroundResource(R.drawable.title_has_wifi_bg);
        	dialogTitleImg.setBackgroundResource(R.drawable.dialog_top_has_wifi);
        }
	    int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
	    // The multiplication runs first, so a 1080-pixel screen gives 864 and integer division
	    // truncates only once; the height wraps the content.
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 4 / 5,
	            FrameLayout.LayoutParams.WRAP_CONTENT);
	    viewLayout.setLayoutParams(layoutParams);

	    // Touching outside the panel also closes the dialog, as the OK button does.
	    setCanceledOnTouchOutside(true);
	}

	protected void onClickSure(View v) {
		dismiss();
	}

}
