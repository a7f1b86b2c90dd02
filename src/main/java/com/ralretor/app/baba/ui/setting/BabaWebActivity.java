/*
 * Web view screen whose top-bar button depends on the webview_page_type extra. Type 1 opens
 * recharge, and type 2 checks account binding before opening seat booking. Type 3 paints the bar
 * red and reloads the page, type 4 only swaps the back icon, and any other type hides the button.
 * Before recharge or booking, handleUserApeal shows an alert instead if the current user has an
 * appeal pending. The binding check runs through BabaLoadDataAsyncTask and UserBus. A successful
 * result of 1 leads to booking, and any other successful result opens the binder dialog.
 */
package com.ralretor.app.baba.ui.setting;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.base.RalretorWebViewActivity;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.widget.CommonAlertDialog;
import com.ralretor.app.baba.ui.widget.UserBinderDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;

public class BabaWebActivity extends RalretorWebViewActivity implements AsyncLoadDataListenerEx {

	private Button sendBtn;
	private int pageType;
	private String idcard;
	private BarBo barBo;

	private boolean isShowWomenSeat;
	private boolean isShowRefresh;

	protected LinearLayout topBarLayout;

	/**
	 * The only request code this screen sends; it asks for the user's binding status.
	 */
	private static final int WHAT_QUERY_BIND_STATUS = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		topBarLayout = (LinearLayout) findViewById(R.id.simple_topbar_bg);
		
		// backBtn and center_title are inherited fields, looked up here from the layout.
		backBtn = (Button) findViewById(R.id.back_btn);
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			backBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back_white, 0, 0, 0);
		}

		center_title = (TextView) findViewById(R.id.center_title);
		center_title.setVisibility(View.VISIBLE);
		center_title.setText(R.string.default_webview);
		sendBtn = (Button) findViewById(R.id.send_btn);

		// Page type 0 is the default when the extra is missing, which falls to the default branch
		// and hides the send button.
		pageType = getIntent().getIntExtra("webview_page_type", 0);
		idcard = getIntent().getStringExtra("param_user");
		barBo = (BarBo) getIntent().getSerializableExtra("param_bar");
		isShowWomenSeat = getIntent().getBooleanExtra("param_show_women_seat", false);
		isShowRefresh = getIntent().getBooleanExtra("param_show_refresh", false);
		
		switch (pageType) {
		case 1:
			sendBtn.setVisibility(View.VISIBLE);
			sendBtn.setBackgroundResource(R.drawable.rounded_white_border_button_comment);
			// Clicks come back to this activity's onClick, which switches on pageType again to
			// pick the action.
			sendBtn.setOnClickListener(this);
			sendBtn.setText(R.string.go_to_recharge);
			break;
		case 2:
			sendBtn.setVisibility(View.VISIBLE);
			sendBtn.setBackgroundResource(R.drawable.rounded_white_border_button_comment);
			sendBtn.setOnClickListener(this);
			sendBtn.setText(R.string.go_to_bookseat);
			break;
		case 3:
			topBarLayout.setBackgroundColor(getResources().getColor(R.color.red));
			backBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back_white_new, 0, 0, 0);
			sendBtn.setVisibility(View.VISIBLE);
			sendBtn.setOnClickListener(this);
			sendBtn.setText(R.string.refresh);
			break;
		case 4:
			backBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back_white_new, 0, 0, 0);
			break;
		default:
			sendBtn.setVisibility(View.GONE);
			break;
		}
	
		// 是否显示 "刷新" 按钮
		if (isShowRefresh) {
			operate_img_01 = (ImageView) findViewById(R.id.operate_img_01);
			operate_img_01.setImageResource(R.drawable.refresh_icon);
			operate_img_01.setVisibility(View.VISIBLE);
			operate_img_01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Loads the starting url again, so a page navigated elsewhere returns to the
					// start; the type 3 button reloads whatever page is current.
					webView.loadUrl(url);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; only a click on sendBtn is handled below.
		super.onClick(v);

		if (sendBtn != null && v == sendBtn) {
			switch (pageType) {
			case 1:
				if (!handleUserApeal()) {
					ActivityBuilder.toRechargeView(this, idcard, barBo, 3);
				}
				break;
			case 2:
				if (!handleUserApeal()) {
					// The page type travels in LoadData.obj so the completion step knows which
					// screen to open once binding is confirmed.
					BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_QUERY_BIND_STATUS, new Object[] { pageType }), true, true);
				}
				break;
			case 3:
				webView.reload();
				break;
			default:
				break;
			}
		}
	}

	private boolean handleUserApeal() {
		BabaApplication baba = BabaApplication.getInstance();
		UserBo userBo = (UserBo) baba.getCurrentUser();
		// Returning true means the click was handled by showing the appeal alert, so the caller
		// does nothing further.
		if (userBo.hasAppeal == 1) {
			CommonAlertDialog alert = new CommonAlertDialog(this, getString(R.string.appeal_alert), false);
			alert.show();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onAsyncLoadUpdateDataProcess(LoadData taskdata, Object... values) {
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		if (data.what == WHAT_QUERY_BIND_STATUS) {
			return UserBus.queryUserBindStatus(this);
		}
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == WHAT_QUERY_BIND_STATUS) {
			ClientHttpResult httpResult = (ClientHttpResult) resultData;
			
			if (ClientHttpResult.isSuccess(httpResult)) {
				Integer binderType = (Integer) httpResult.getBo();
				
				// Trace: 0 opens the binder dialog; 1 continues to booking; null or any other
				// value also opens the binder dialog. A failed request does nothing.
				if(binderType != null && binderType == 0) {
					//未绑定
					handleBindLogic();
				}
				else if(binderType != null && binderType == 1) {
					// Reads back the page type stored when the request was sent; this local
					// shadows the field of the same name.
					Integer pageType = (Integer) ((Object[]) data.obj)[0];
					if (pageType != null) {
						switch (pageType) {
						case 2:
							// The seat-map picker is used only when the bar supports it
							// (seatMapSupported == 1) and the SDK is newer than GINGERBREAD_MR1;
							// otherwise the simpler add-seat screen opens, including when barBo is
							// null.
							if (barBo != null && barBo.seatMapSupported == 1 && AndroidUtils.getAndroidSDKCode() > Build.VERSION_CODES.GINGERBREAD_MR1) {
								ActivityBuilder.toBookSeatSelectView(this, barBo, isShowWomenSeat);
							} else {
								ActivityBuilder.toBookSeatAddView(this, barBo, isShowWomenSeat);
							}
							break;
						default:
							break;
						}
					}
				}
				else
					handleBindLogic();
			}
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {

	}
	
	private void handleBindLogic() {
		BabaApplication baba = BabaApplication.getInstance();
		UserBo userBo = (UserBo) baba.getCurrentUser();
		UserBinderDialog ubd = new UserBinderDialog(this, userBo, 0L, null);
		ubd.setInStatus(2);
		ubd.show();
	}

}
