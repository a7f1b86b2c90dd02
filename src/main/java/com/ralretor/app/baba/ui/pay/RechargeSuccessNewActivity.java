/*
 * Shows the outcome of a recharge order. It reads the order, bar id, pay type, a store id and a
 * random prize amount from the launching intent, and finishes at once if the order is missing or
 * the bar id is not positive. Two background loads start together: one polls the payment status
 * until it reaches a final value or the retries run out, and the other fetches up to three
 * promotional activities for the bar. The last polled PayResultBo is kept in a shared field. The
 * result view, the processing banner and the result code returned on back all read that field.
 */
package com.ralretor.app.baba.ui.pay;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.PayOrderInfoBo;
import com.ralretor.app.baba.bo.PayResultBo;
import com.ralretor.app.baba.bo.RechargeActivityBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.widget.ShowPrizeDialog;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.db.RalretorDBCache;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

@BindLayout(layout = R.layout.activity_recharge_success_new)
public class RechargeSuccessNewActivity extends SimpleTopbarActivity {

	/**
	 * Request codes passed through LoadData so that the two background loads and their completions
	 * can tell each other apart.
	 */
	private static final int WHAT_LOAD = 1;
	private static final int WHAT_LOAD_ACTIVITY = 2;
	/**
	 * With the 3-second wait before the first query, a status that never becomes final is given up
	 * after 3 + 6 × 6 = 39 seconds, plus the time of six requests.
	 */
	private static final int QUERY_NUM = 6; // 重复查询次数
	private static final int QUERY_TIME = 6000; // 重复查询间隔时间，单位millis
	protected static final int STATUS_1 = 1; // 默认状态
	protected static final int STATUS_3 = 3;
	
	private int currentStatus = STATUS_1; // 支付类型
	private long currentBarId;
	/**
	 * Counts polls already sent. It is never reset, so the 3-second first wait and the six-try
	 * limit apply once per activity instance.
	 */
	private int queryNum = 0; // 重复查询次数
	private PayOrderInfoBo currentPayInfo;
	/**
	 * Written on the background thread by every successful poll, then read on the UI thread by
	 * changeUI and the back handlers. It therefore holds the latest status even when polling timed
	 * out.
	 */
	protected PayResultBo resultBo;
	
	@BindView(id = R.id.pay_result)
	protected TextView payResultTv;
	@BindView(id = R.id.layout_succcess)
	protected LinearLayout successLayout;
	@BindView(id = R.id.progressBar)
	protected ProgressBar progressBar;
	@BindView(id = R.id.pay_image)
	protected ImageView payImage;
	@BindView(id = R.id.bar_name)
	protected TextView barName;
	/** 卡号 */
	@BindView(id = R.id.vip_card_no)
	protected TextView vipCardNo;
	
	@BindView(id = R.id.order_time)
    protected TextView orderTime;
	
	@BindView(id = R.id.pay_money)
    protected TextView pay_money;
	
	@BindView(id = R.id.pay_orderid)
    protected TextView pay_orderid;
	
	@BindView(id = R.id.arrival_money)
    protected TextView arrival_money;
	
	@BindView(id = R.id.process_info)
	protected RelativeLayout processInfo;
	
	@BindView(id = R.id.process_text)
	protected TextView processText;
	
	@BindView(id = R.id.join_activity_title)
    protected RelativeLayout joinActivityTitle;
	@BindView(id = R.id.activity_img_01)
    protected ImageView joinActivity01;
    @BindView(id = R.id.activity_img_02)
    protected ImageView joinActivity02;
    @BindView(id = R.id.activity_img_03)
    protected ImageView joinActivity03;
	
    private List<RechargeActivityBo> activityList;
    
	private String snbid;
	/**
	 * Subtracted from the server's payMoney when the paid amount is displayed. It defaults to 0
	 * when the intent has no such extra.
	 */
	private double randomPrize = 0;
	
	@Override
	public String getTopBarTitle() {
		return getString(R.string.title_bookseat_info);
	}

	@Override
	protected void initParams() {
		super.initParams();
		randomPrize = getIntent().getDoubleExtra("param_random_prize", 0);
		if (!checkParams()) {
			finish();
		}
	}
	
	/**
	 * Reads every launch extra again, so a call from onResume sees the current intent. The pay
	 * type defaults to STATUS_1 and the bar id to 0; a bar id of 0 fails the check.
	 */
	protected boolean checkParams() {
		currentPayInfo = (PayOrderInfoBo) getIntent().getSerializableExtra("param_entity");
		currentStatus = getIntent().getIntExtra("param_type", STATUS_1);
		currentBarId = getIntent().getLongExtra(
                "param_bar", 0);
		snbid = getIntent().getStringExtra("param_snbid");
		return currentPayInfo != null && currentBarId > 0;
	}
	
	@Override
	protected void onResume() {
		// Repeats the parameter check on every resume, not only at creation, and closes the screen
		// if the intent no longer carries a valid order and bar.
		super.onResume();
		if (!checkParams()) {
			finish();
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		joinActivity01.setOnClickListener(this);
        joinActivity02.setOnClickListener(this);
        joinActivity03.setOnClickListener(this);
        
		String orderId = getOrderId();
		if (StringUtils.isNotBlank(orderId)) {
			if (orderId.startsWith("JS") || orderId.startsWith("js")) {
				orderId = orderId.substring(2);
			}
		}
		if (currentPayInfo != null) {
			// Shows the order number from the intent until a final status arrives, at which point
			// setRechargeResultView overwrites it with the server's orderId.
			pay_orderid.setText(currentPayInfo.orderNo);
		}
	}
	
	protected String getOrderId() {
		return currentPayInfo.orderNo;
	}

	@Override
	public void onClick(View v) {
		// Each of the three images maps to the activityList entry at the same index (0, 1, 2), and
		// that entry's url opens in a web view only when it is non-blank.
		switch (v.getId()) {
		case R.id.activity_img_01:
			if (activityList != null && StringUtils.isNotBlank(activityList.get(0).url)) {
				ActivityBuilder.toWebView(this, activityList.get(0).url);
			}
			break;
		case R.id.activity_img_02:
			if (activityList != null && StringUtils.isNotBlank(activityList.get(1).url)) {
				ActivityBuilder.toWebView(this, activityList.get(1).url);
			}
			break;
		case R.id.activity_img_03:
			if (activityList != null && StringUtils.isNotBlank(activityList.get(2).url)) {
				ActivityBuilder.toWebView(this, activityList.get(2).url);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// Both loads start at once and run independently, so the activity images can appear before
		// the payment status has settled.
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOAD), false, true, true);
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOAD_ACTIVITY), true, false, false); // 加载运营活动
		
		ShowPrizeDialog.getInstance().initDate(this, 4, false);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		if (data.what == WHAT_LOAD) {
		    // 清零余额缓存
		    RalretorDBCache dbCache = new RalretorDBCache();
		    // Drops the cached balance for this bar before polling, so that whatever reads that
		    // key next does not find the balance stored before this recharge.
		    dbCache.removeByKey(this, BarBus.getMyBalanceKey(this, currentBarId));
			// Gives the server a head start before the first status query. Later polls wait
			// QUERY_TIME instead.
			if (queryNum == 0) { // 只第一次
				try {
					Thread.sleep(3000); // 睡眠3秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			ClientHttpResult result = null;
			while (true) {
				if (queryNum < QUERY_NUM) { // 6次结束
					result = PayBus.payNofity(this, currentPayInfo.orderNo, currentStatus);
					if (ClientHttpResult.isSuccess(result)) {
						resultBo = (PayResultBo) result.getBo();
						// Statuses 4 and 5 are final and end polling at once. Any other status,
						// and any failed request, costs one try and a 6-second wait.
						if (resultBo.status == 4 || resultBo.status == 5) { // 成功或失败
							return result;
						}
					}
					try {
						Thread.sleep(QUERY_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					queryNum++;
				} else {
					// 6次跳出循环返回result
					return result;
				}
			}
		} else if(data.what == WHAT_LOAD_ACTIVITY) {
            // Asks for the bar's operation activities, passing the store id from the intent and a
            // fixed type of 2.
            return PayBus.getOperationActivity(this, snbid, currentBarId, 2);
        }
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}

	@SuppressWarnings("unchecked")
    @Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == WHAT_LOAD) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// This local shadows the field of the same name. changeUI ignores it and reads the
				// field, which the polling loop set from the same response.
				PayResultBo resultBo = (PayResultBo) result.getBo();
				if (resultBo.status == 4) { // 为[4]成功
					changeUI();
					setRechargeResultView(resultBo, true);
				} else if (resultBo.status == 5) { // 为[5]失败
					changeUI();
					setRechargeResultView(resultBo, false);
				} else {
					// A non-final status after all retries only updates the processing banner. The
					// result text and amounts keep their layout defaults.
					changeUI();
				}
			} else {
				// On a failed final request, changeUI uses whatever the field last held: an
				// earlier successful poll, or null, which hides the banner.
				changeUI();
			}
			
		} else if(data.what == WHAT_LOAD_ACTIVITY) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                activityList = (List<RechargeActivityBo>) result.getBo();
                if(activityList == null || activityList.size() == 0) {
                    joinActivityTitle.setVisibility(View.GONE);
                    joinActivity01.setVisibility(View.GONE);
                    joinActivity02.setVisibility(View.GONE);
                    joinActivity03.setVisibility(View.GONE);
                } else {
                    joinActivityTitle.setVisibility(View.VISIBLE);
                    // Only indices 0 to 2 have an image, so any entries beyond the third are
                    // skipped. An entry with a blank coverUrl leaves its image's visibility
                    // untouched.
                    for(int i = 0;i<activityList.size();i++) {
                        String url = activityList.get(i).coverUrl;
                        Log.d("RechargeResult", "------- recharge result coverUrl: " + url);
                        if (StringUtils.isNotBlank(url)) {
                            switch (i) {
                            case 0:
                                joinActivity01.setVisibility(View.VISIBLE);
                                ImageLoaderUtils.createImageLoader(this).displayImage(
                                        url, joinActivity01, BabaConstants.BAR_ACTIVITY_OPTIONS);
                                break;
                            case 1:
                                joinActivity02.setVisibility(View.VISIBLE);
                                ImageLoaderUtils.createImageLoader(this).displayImage(
                                        url, joinActivity02, BabaConstants.BAR_ACTIVITY_OPTIONS);
                                break;
                            case 2:
                                joinActivity03.setVisibility(View.VISIBLE);
                                ImageLoaderUtils.createImageLoader(this).displayImage(
                                        url, joinActivity03, BabaConstants.BAR_ACTIVITY_OPTIONS);
                                break;
                            }
                        }
                    }
                }
            }else {
                joinActivityTitle.setVisibility(View.GONE);
                joinActivity01.setVisibility(View.GONE);
                joinActivity02.setVisibility(View.GONE);
                joinActivity03.setVisibility(View.GONE);
            }
        }
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}
	
	 /**
     * 组装充值结果界面
     * 
     * @param resultBo
     */
    protected void setRechargeResultView(PayResultBo resultBo, boolean isSuccess) {
        // Fills the result icon, text and order details. It is called only with a final status: 4
        // with isSuccess true, 5 with false.
        if (isSuccess) { // 充值成功
            payImage.setImageResource(R.drawable.icon_check_square_true);
            
            if (resultBo.status == 1 || resultBo.status == 2 || resultBo.status == 3) { // 正在处理
                payResultTv.setText(R.string.recharge_process_str);
                payResultTv.setTextColor(getResources().getColor(R.color.recharge_txt_orange));
            } else {
                payResultTv.setText(R.string.recharge_success_str);
                payResultTv.setTextColor(getResources().getColor(R.color.recharge_success_txt));
            }
            payResultTv.setText(R.string.recharge_success_str);
            payResultTv.setTextColor(getResources().getColor(R.color.recharge_success_txt));
        } else { // 充值失败
            payImage.setImageResource(R.drawable.icon_recharge_failed);
            payResultTv.setText(R.string.recharge_fail_str);
            payResultTv.setTextColor(getResources().getColor(R.color.text_black));
        }
        pay_orderid.setText(resultBo.orderId);
        barName.setText(resultBo.barName);
        vipCardNo.setText(BabaHelper.getIdcardInfo(resultBo.idCard));
        orderTime.setText(BabaHelper.getYYYYDotMMDotDDHHmmFormatDateTime(resultBo.payTime));
        // The paid amount excludes the random prize and the arrived amount adds the server's
        // prize. For example, payMoney 100, randomPrize 5 and prizeMoney 20 show 95 paid and 120
        // arrived, formatted by getMoneyStr.
        pay_money.setText(BabaHelper.getMoneyStr(resultBo.payMoney - randomPrize) + "元");
        arrival_money.setText(BabaHelper.getMoneyStr(resultBo.payMoney + resultBo.prizeMoney) + "元");
    }
    
    /**
     * status is a boxed value, so the null check must come before the numeric comparisons to avoid
     * unboxing null. Statuses 1 to 3 show the processing text, 4 shows the description text, and 5
     * or any other value hides the banner.
     */
    protected void changeUI(){
    	if (resultBo == null) {
    		processInfo.setVisibility(View.GONE);
		} else if (resultBo.status == null) {
			processText.setText(getString(R.string.order_process_info));
			processInfo.setVisibility(View.VISIBLE);
		} else if (resultBo.status == 1 || resultBo.status == 2 || resultBo.status == 3) { 
			processText.setText(getString(R.string.order_process_info));
			processInfo.setVisibility(View.VISIBLE);
		} else if(resultBo.status == 4){
			//支付成功
			processText.setText(getString(R.string.order_process_describe));
			processInfo.setVisibility(View.VISIBLE);
		}else {
			processInfo.setVisibility(View.GONE);
		}
    }
    
    @Override
    public void onBackClick(View v) {
    	// The caller gets RESULT_OK only when the latest polled status is 4. A failed, pending or
    	// never-loaded status all return RESULT_CANCELED.
    	if (resultBo != null && resultBo.status == 4) {
    		// 充值成功
    		setResult(Activity.RESULT_OK);
    	} else {
    		setResult(Activity.RESULT_CANCELED);
    	}
    	finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	if (resultBo != null && resultBo.status == 4) {
        		// 充值成功
        		setResult(Activity.RESULT_OK);
        	} else {
        		setResult(Activity.RESULT_CANCELED);
        	}
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
