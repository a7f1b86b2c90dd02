/*
 * Shows a list of the user's ID cards at the bottom of the screen and reports the tapped card to
 * an optional listener. initView wires the list adapter with the cards and the current card, sets
 * the click handler, sizes the panel and puts the window at the bottom. onItemClick forwards the
 * selection and closes the dialog.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.IdCardListAdapter;
import com.ralretor.app.baba.bo.RechargeUserIdCardBo;
import com.ralretor.app.baba.ui.view.ExpandableHeightListView;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

import java.util.List;

@BindLayout(layout = R.layout.dialog_choose_id_card)
public class ChooseIdCardDialog extends RalretorDialog implements AdapterView.OnItemClickListener {
	
	private Context mContext;
	private ExpandableHeightListView mBarListView;

	private List<RechargeUserIdCardBo> mIdCardList;
	
	@BindView(id = R.id.all_layout)
	private LinearLayout viewLayout;
	
	 

	/** 改变idcard接口 */
	private ChooseIdCardDialogListener listener;
	
	private String mCurrentIdCard;
	
	
	public ChooseIdCardDialog(Context context , List<RechargeUserIdCardBo> idCardList , String idCard , ChooseIdCardDialogListener listener) {
		super(context , R.style.call_staff_baba_dialog);
		mContext = context;
		mIdCardList = idCardList;
		this.listener = listener;
		mCurrentIdCard = idCard;
	}

	@Override
	protected void initView() {
		// The list is looked up here directly rather than through a BindView field.
		mBarListView = (ExpandableHeightListView) findViewById(R.id.bar_list);
		IdCardListAdapter adapter = new IdCardListAdapter(mContext, mIdCardList , mCurrentIdCard);
		mBarListView.setAdapter(adapter);
		mBarListView.setOnItemClickListener(this);
		
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		// The panel is 40 pixels narrower than the screen with a 20-pixel bottom margin, so it
		// sits slightly clear of the edge; a 1080-pixel screen gives 1040.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth - 40, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 20);
        viewLayout.setLayoutParams(layoutParams);
		
		Window dialogWindow = getWindow();  
		// The attributes are read and written back unchanged around the gravity change.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);  
		dialogWindow.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		// Only RechargeUserIdCardBo items are reported, and a null or other item is ignored, but
		// every tap still closes the dialog.
		if(null != obj && obj instanceof RechargeUserIdCardBo) {
			if(null != listener) {
				listener.onIdCardChange((RechargeUserIdCardBo)obj);
			}
		}
		dismiss();
	}

	public interface ChooseIdCardDialogListener {
		public void onIdCardChange(RechargeUserIdCardBo idCard);
	}

}
