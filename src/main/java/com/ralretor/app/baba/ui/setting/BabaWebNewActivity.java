/*
 * Web view for a prize page, with a share button in the top bar. Share taps less than 300 ms apart
 * are ignored. WXMomentsShare performs the share and reports back through handler with a
 * WHAT_SHARE_RESURT message. On success, a background request fetches luck-prize info, and if it
 * shows a win the page url is loaded again. On failure, a toast explains why.
 */
package com.ralretor.app.baba.ui.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.RalretorWebViewActivity;
import com.ralretor.app.baba.bo.LuckPrizeBo;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.comment.adapter.WXMomentsShare;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;

public class BabaWebNewActivity extends RalretorWebViewActivity implements AsyncLoadDataListenerEx{

	private Button sendBtn;
	private static final int WHAT_SHARE = 0x01;
	private static final int WHAT_SHARE_RESURT = 1001;
	/**
	 * Time in milliseconds of the last share tap, accepted or ignored; starts at 0, so the first
	 * tap always goes through.
	 */
	private long lastClickTime;

	protected LinearLayout topBarLayout;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topBarLayout = (LinearLayout) findViewById(R.id.simple_topbar_bg);
		topBarLayout.setBackgroundColor(getResources().getColor(R.color.prize_bg_share_title));
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		backBtn.setText(R.string.prize_page);
		sendBtn = (Button) findViewById(R.id.send_btn);
		sendBtn.setText(R.string.share);
		sendBtn.setVisibility(View.VISIBLE);
		sendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (sendBtn != null && v == sendBtn) {
			long currentClickTime=System.currentTimeMillis();    
			// The stamp is updated even for ignored taps. Example: taps at 1000, 1200 and 1400 ms
			// send only the first share, because each later tap is under 300 ms after the previous
			// one.
			if( currentClickTime-lastClickTime<300){
				lastClickTime=currentClickTime;
				return;
			}
			lastClickTime=currentClickTime;
			WXMomentsShare share = new WXMomentsShare(this);
			share.sharePrize(shareUrl, handler);
		}
	}

	
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_SHARE_RESURT) {
				// arg1 carries the share outcome: 1 for success, 2 for failure; other values are
				// ignored.
				switch (msg.arg1) {
				case 1: {// success
					loadDate();
					Log.d("devlog", "分享回调成功------------");
					break;
				}
				case 2: {// failure 
					String errorInfoString;
					// Failures are told apart by the simple class name of msg.obj. A missing
					// WeChat client and unsupported timeline sharing both show the same message,
					// and anything else shows a generic failure.
					if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
						errorInfoString = getString(R.string.wechat_client_inavailable);
					} else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
						errorInfoString = getString(R.string.wechat_client_inavailable);
					} else {
						errorInfoString = getString(R.string.share_failed);
					}
					Toast.makeText(BabaWebNewActivity.this, errorInfoString, Toast.LENGTH_LONG).show();
					
					break;
				}
				default:
					break;
				}
			}
		}
	};
	
	private void loadDate() {
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_SHARE), true, true, false);
	}

	@Override
	public void onAsyncLoadUpdateDataProcess(LoadData taskdata, Object... values) {
		
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		if (data.what == WHAT_SHARE) {
			return OtherBus.getLuckPrizeInfo(this,6);
		}
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == WHAT_SHARE) {
			ClientHttpResult httpResult = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(httpResult)) {
				LuckPrizeBo luckPrizeBo = (LuckPrizeBo) httpResult.getBo();
				// The page is reloaded only when the prize info reports a win (winLottery == 1); a
				// failed request or no win leaves the page as it is.
				if (null != luckPrizeBo && luckPrizeBo.winLottery == 1) {
					webView.loadUrl(url);
				}
			}
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {
		
	}
}
