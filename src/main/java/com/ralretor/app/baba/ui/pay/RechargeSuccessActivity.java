/*
 * Confirms a just-made payment by polling the server on a background task, then shows a success,
 * failure or in-progress layout for the order. Before polling it drops the cached balance for the
 * bar. Sharing has four steps. First the share URL is fetched once and cached. A channel picked in
 * the share dialog then either uses the app's logo file or renders the share layout to a bitmap
 * that is saved to disk in the background. Finally a URL carrying a JSON summary of the order is
 * built for the share action. The resultBo field is shared by the polling loop, sharing and back
 * handling. Subclasses replace checkParams, getOrderId and the layout methods.
 */
package com.ralretor.app.baba.ui.pay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.PayInfoBo;
import com.ralretor.app.baba.bo.PayResultBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.BarStaffBus;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.widget.ShareDialog;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.comment.ShareActionFactory;
import com.ralretor.app.comment.ShareActionFactory.ShareType;
import com.ralretor.app.db.RalretorDBCache;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.BitmapUtils;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@BindLayout(layout = R.layout.activity_recharge_success)
public class RechargeSuccessActivity extends SimpleTopbarActivity implements ShareDialog.OnShareListener {

	/**
	 * changeUI maps these to layouts: 1 shows success, 2 shows failure, 3 shows in progress.
	 */
	protected static final int STATUS_1 = 1;
	protected static final int STATUS_2 = 2;
	protected static final int STATUS_3 = 3;
	
	private static final int WHAT_LOAD = 1;
	private static final int WHAT_SAVEBITMAP = 4;
	
	private static final int WHAT_GET_SHARE_URL = 9;
	
	/**
	 * At most three notify attempts with a 6000 ms sleep after each one that is not final. The
	 * worst case is about 18 s on the worker thread before the last result is returned.
	 */
	private static final int QUERY_NUM = 3;
	private static final int QUERY_TIME = 6000;
	
	@BindView(id = R.id.layout_succcess)
	protected LinearLayout layoutsucccess;

	@BindView(id = R.id.layout_fail)
	protected LinearLayout layoutfail;

	@BindView(id = R.id.layout_process)
	protected LinearLayout layoutprocess;

	@BindView(id = R.id.progressBar)
	protected ProgressBar progressBar;

	@BindView(id = R.id.balance)
	protected TextView balanceText;

	@BindView(id = R.id.balance_hint)
	protected TextView balanceTitleText;
	
	@BindView(id = R.id.balance_content)
	protected LinearLayout balanceLayout;
	
	@BindView(id = R.id.bar_name)
	protected TextView barName;

	@BindView(id = R.id.recharge_mount)
	protected TextView rechargeMount;

	@BindView(id = R.id.recharge_bestow_mount)
	protected TextView bestowMount;

	@BindView(id = R.id.prize_layout)
	protected LinearLayout prizeLayout;

	@BindView(click = true, clickEvent = "dealShowPayHistory", id = R.id.view_recharge_records)
	protected TextView viewRechargeRecords;

	@BindView(click = true, clickEvent = "dealShare", id = R.id.share_recharge)
	protected Button shareBtn;

	@BindView(id = R.id.order_text)
	protected TextView orderText;

	@BindView(id = R.id.layout_share)
	protected LinearLayout layoutshare;

	private PayInfoBo currentPayInfo;

	protected PayResultBo resultBo;

	private String shareFilePath;

	private String shareUrl;

	/**
	 * Sent with each notify call; taken from the "param_type" extra and defaulting to STATUS_1.
	 */
	private int currentStatus = STATUS_1;
	
	private long currentBarId;

	/**
	 * Never reset, so the polling loop runs at most three times over the activity's life.
	 */
	private int queryNum = 0;
	
	@Override
	public String getTopBarTitle() {
		return getString(R.string.recharge_str);
	}

	@Override
	protected void initParams() {
		super.initParams();
		if (!checkParams()) {
			finish();
		}
	}

	protected boolean checkParams() {
		currentPayInfo = (PayInfoBo) getIntent().getSerializableExtra("param_entity");
		currentStatus = getIntent().getIntExtra("param_type", STATUS_1);
		currentBarId = getIntent().getLongExtra("param_bar", 0);
		// Both the pay info and a bar id above zero are required; a missing bar extra reads as 0
		// and fails the check.
		return currentPayInfo != null && currentBarId > 0;
	}

	@Override
	protected void initView() {
		super.initView();
		layoutsucccess.setVisibility(View.GONE);
		layoutprocess.setVisibility(View.VISIBLE);
		layoutfail.setVisibility(View.GONE);
		shareBtn.setText(R.string.share_recharge);
		String orderId = getOrderId();
		if (StringUtils.isNotBlank(orderId) && (orderId.startsWith("JS") 
				|| orderId.startsWith("js"))) {
			// Strips a leading "JS" or "js" before display, so "JS12345" shows as "12345"; a
			// mixed-case prefix such as "Js" is kept.
			orderId = orderId.substring(2);
		}
		orderText.setText(getString(R.string.ordernum_show, orderId));
	}

	protected String getOrderId() {
		return currentPayInfo.orderNo;
	}
	
	@Override
	protected void initData() {
		super.initData();
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD), true, true, false);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		if (data.what == WHAT_LOAD) {
			ClientHttpResult mResult = null;
			// Removes the cached entry under this bar's balance key before the server is queried.
			new RalretorDBCache().removeByKey(this, BarBus.getMyBalanceKey(this, currentBarId));
			// poll the payment status until it is final or the attempts run out
			while (queryNum < QUERY_NUM) {
				mResult = PayBus.payNofity(this, currentPayInfo.orderNo, currentStatus);
				if (ClientHttpResult.isSuccess(mResult)) {
					// Each successful reply overwrites the resultBo field, which sharing and back
					// handling read later.
					resultBo = (PayResultBo) (mResult.getBo());
					// Status 4 or 5 stops polling at once. Any other reply, or a failed request,
					// sleeps and counts as an attempt. After the third attempt the last result,
					// possibly a failure, is returned.
					if (resultBo.status == 4 || resultBo.status == 5) {
						return mResult;
					}
				}
				try {
					Thread.sleep(QUERY_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				queryNum++;
			}
			return mResult;
		} else if (data.what == WHAT_SAVEBITMAP) {
			Object[] objs = (Object[]) data.obj;
			shareFilePath = FileUtils.getAppImagePath(this) + "/recharge_" + System.currentTimeMillis() + ".png";
			// The saved path is kept in shareFilePath for dealShare(ShareType). Execution then
			// falls through to the super call for its return value.
			BitmapUtils.saveBitmap(shareFilePath, (Bitmap) objs[0]);
		} else if (data.what == WHAT_GET_SHARE_URL) {
			return BarStaffBus.getShareUrl(this, "bar.share.recharge");
		}
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}
	
	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == WHAT_LOAD) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// This local variable hides the field. Only status 4 shows success, so a status 5
				// that ended polling early still leaves the in-progress layout.
				PayResultBo resultBo = (PayResultBo) (result.getBo());
				if (resultBo.status == 4) {
					changeUI(STATUS_1);
					fillSuccessUI(resultBo);
				} else {
					changeUI(STATUS_3);
				}
			} else {
				changeUI(STATUS_3);
			}
		} else if (data.what == WHAT_SAVEBITMAP) {
			Object[] objs = (Object[]) data.obj;
			Bitmap b = (Bitmap) objs[0];
			// The bitmap has been written to disk on the worker thread, so it is freed before the
			// share is started with the saved file.
			if (b != null)
				b.recycle();
			dealShare((ShareType) objs[1]);
		} else if(data.what == WHAT_GET_SHARE_URL) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if(ClientHttpResult.isSuccess(result)) {
				shareUrl = (String) result.getBo();
				Log.d("devlog", "shareUrl = " + shareUrl);
				// An empty or null URL is treated as a failed fetch; a valid one is cached, so
				// later taps skip the request.
				if(shareUrl == null || "".equals(shareUrl)) {
					MessageUtils.showToast(this, R.string.share_result_failure);
				} else {
					new ShareDialog(this, this, 0).show();
				}
			} else {
				MessageUtils.showToast(this, R.string.share_result_failure);
			}
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	protected void fillSuccessUI(PayResultBo resultBo) {
		barName.setText(resultBo.barName);
		rechargeMount.setText(BabaHelper.getMoneyStr(resultBo.payMoney));
		// The prize row is hidden when there is no prize, but its amount text is set either way.
		prizeLayout.setVisibility(resultBo.prizeMoney == 0 ? View.GONE : View.VISIBLE);
		bestowMount.setText(BabaHelper.getMoneyStr(resultBo.prizeMoney));
		balanceText.setText(BabaHelper.getMoneyStr(resultBo.balance));
	}

	protected void changeUI(int status) {
		layoutsucccess.setVisibility(status == STATUS_1 ? View.VISIBLE : View.GONE);
		layoutfail.setVisibility(status == STATUS_2 ? View.VISIBLE : View.GONE);
		layoutprocess.setVisibility(status == STATUS_3 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Click handler named in the share button's binding. It differs from the private overload by
	 * its View parameter.
	 */
	protected void dealShare(View view) {
		if(shareUrl == null || "".equals(shareUrl)) {
			BabaLoadDataAsyncTask.execute(RechargeSuccessActivity.this, RechargeSuccessActivity.this,
					new LoadDataAsyncTask.LoadData(WHAT_GET_SHARE_URL), true, false);
			
		} else {
			new ShareDialog(this, this, 0).show();
		}
	}
	
	protected void dealShowPayHistory(View view) {
		ActivityBuilder.toOrderListFromMainNew(this);
	}
	
	private void dealShare(ShareType type) {
		// Nothing is shared until a notify reply has set resultBo.
		if (resultBo != null) {
			String prize = "";
			if(resultBo.prizeMoney0013 != 0) {
				prize = BabaHelper.getMoneyStr(resultBo.prizeMoney0013);
			} 
			// payTime is multiplied by 1000L to give milliseconds for Date; the long literal keeps
			// the product from overflowing int.
			String time = DateUtils.convertDateToString(new Date(resultBo.payTime * 1000L));
			Map<String, String> body = new HashMap<String, String>();
			body.put("name", resultBo.barName);
			body.put("avatar",BabaConfigurationFactory.getSetting(this).getImgHost() + resultBo.barAvatar);
			body.put("time", time);
			body.put("onlineCharge", "" + resultBo.payMoney);
			// Raw numbers, not formatted money. For example, payMoney 100 and prizeMoney 20 give
			// "120".
			body.put("accountCharge", "" + (resultBo.payMoney + resultBo.prizeMoney));
			body.put("prizeMoney0013", "" + resultBo.prizeMoney0013);
			String contentBody = JSONObject.toJSONString(body);
			try {
				// The JSON is URL-encoded so that it can travel as the single "body" query
				// parameter appended to the cached share URL.
				contentBody = URLEncoder.encode(contentBody, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String url = shareUrl + "?body=" + contentBody;
			Log.d("devlog", "url = " + url);
			ShareActionFactory.createShare(RechargeSuccessActivity.this, type).shareRechargeSuccess(resultBo.barName,
					BabaHelper.getMoneyStr(resultBo.payMoney), prize, url, shareFilePath);
		}
	}

	public void convertViewToBitmap(ShareType type) {
		int width = AndroidUtils.getScreenWidthByContext(this);
		// The share layout is measured at exactly the screen width and the sum of two dimension
		// resources in height. It is laid out at the origin and drawn into an ARGB_8888 bitmap,
		// because it is drawn off screen.
		int height = getResources().getDimensionPixelOffset(R.dimen.bookseat_barinfo_height) + 
				getResources().getDimensionPixelOffset(R.dimen.bookseat_success_height);
		layoutshare.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
		        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		int mesuredWidth = layoutshare.getMeasuredWidth();
		int mesuredHeight = layoutshare.getMeasuredHeight();
		Bitmap bitmap = Bitmap.createBitmap(mesuredWidth, mesuredHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		layoutshare.layout(0, 0, mesuredWidth, mesuredHeight);
		layoutshare.draw(c);
		// The bitmap and share type are handed to the background save; the completion handler
		// recycles the bitmap.
		BabaLoadDataAsyncTask.execute(RechargeSuccessActivity.this, RechargeSuccessActivity.this,
				new LoadDataAsyncTask.LoadData(WHAT_SAVEBITMAP, new Object[] { bitmap, type }));
	}

	@Override
	public void onShare(int resId) {
		ShareType type = null;
		if (resId == R.drawable.img_share_pyq) {
			type = ShareType.WX_MOMENTS;
		} else if (resId == R.drawable.img_share_wx) {
			type = ShareType.WX_WECHAT;
		} else if (resId == R.drawable.img_share_qqzone) {
			type = ShareType.TENCENT_QZONE;
		} else if (resId == R.drawable.img_share_sinawb) {
			type = ShareType.SINA_WEIBO;
		} else if (resId == R.drawable.img_share_qq) {
			type = ShareType.TENCENT_QQ;
		}
		// WeChat chat, QQ Zone and QQ share the app's logo file directly. Moments, Weibo and any
		// unmatched id, which leaves type null, use the rendered snapshot.
		if (type == ShareType.WX_WECHAT || type == ShareType.TENCENT_QZONE || type == ShareType.TENCENT_QQ) {
			shareFilePath = FileUtils.getShareLogoPath(RechargeSuccessActivity.this);
			dealShare(type);
		} else {
			convertViewToBitmap(type);
		}
	}

	@Override
	public void onBackClick(View v) {
		// RESULT_OK only when the last known status is 4. resultBo comes from the polling loop
		// here and from the intent in subclasses.
		if (resultBo != null && resultBo.status == 4) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (resultBo != null && resultBo.status == 4) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
		// After finishing, the key event is still passed to super.
		return super.onKeyDown(keyCode, event);
	}
}
