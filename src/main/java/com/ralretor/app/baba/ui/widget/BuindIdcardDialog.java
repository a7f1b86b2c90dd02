/*
 * Shows a centered dialog, three quarters of the screen wide, that displays an ID card number and
 * offers two actions, binding or continuing to recharge. Each action is forwarded to an optional
 * listener, and the dialog closes afterwards.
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
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.layout_buind_idcard)
public class BuindIdcardDialog extends RalretorDialog {
	
	@BindView(id = R.id.all_layout)
	private LinearLayout viewLayout;

	@BindView(click = true , clickEvent = "dealRechargeBuind" , id = R.id.recharge_buind)
	private Button rechargeBuind;
	@BindView(click = true , clickEvent = "dealRecharge" , id = R.id.recharge_goon)
	private Button rechargeGoon;
	
	@BindView(id = R.id.recharge_idcred)
	private TextView rechargeIdcred;
	
	
	private RechargeBuindDialogListener listener;
	private String idCard;
	private String name;
	
	public BuindIdcardDialog(Context context , String idCard , String name , RechargeBuindDialogListener listener) {
		super(context, R.style.baba_dialog);
		this.listener = listener;
		this.idCard = idCard;
		this.name = name;
	}
	
	@Override
    protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		// The width is three quarters of the screen in pixels, and integer division drops any
		// remainder, e.g. 1080 gives 810.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);
        
      // With a non-empty name, the text reads the card number followed by the name in parentheses,
      // e.g. "123" and "abc" give "123(abc)"; otherwise only the card number is shown.
      if(StringUtils.isNotEmpty(name)){
    	  StringBuffer buffer = new  StringBuffer(idCard);
    	  
    	  buffer.append("(").append(name).append(")");
    	  
    	  rechargeIdcred.setText(buffer.toString());
      }else{
    	  rechargeIdcred.setText(idCard);
      }
        
		
	}
	
	/**
	 * 充值
	 * @param view
	 */
	protected void dealRecharge(View view) {
		if(null != listener) {
			listener.toRecharge();
		}
		
		// The dialog closes even when no listener was given.
		dismiss();
	}
	
	/**
	 * 绑定
	 * @param view
	 */
	protected void dealRechargeBuind(View view) {
		if(null != listener) {
			listener.toBuind();
		}
		
		dismiss();
	}
	
	
	public interface RechargeBuindDialogListener {
		public void toBuind();
		public void toRecharge();
	}

}
