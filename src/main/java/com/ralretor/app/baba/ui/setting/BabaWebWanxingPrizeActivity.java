/*
 * Shows a prize web page whose Share button posts the WanXiangBo from the intent through
 * WXMomentsShare. A failed share comes back to the handler as message 1001 and shows a toast. The
 * message is specific when the WeChat client is missing or cannot post to the timeline. The
 * async-load callbacks are empty, so this screen starts no background loads.
 */
package com.ralretor.app.baba.ui.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.RalretorWebViewActivity;
import com.ralretor.app.baba.bo.WanXiangBo;
import com.ralretor.app.comment.adapter.WXMomentsShare;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.StringUtils;

public class BabaWebWanxingPrizeActivity extends RalretorWebViewActivity implements AsyncLoadDataListenerEx {

    protected LinearLayout topBarLayout;

    private Button sendBtn;

    private long lastClickTime;

    /**
     * Share data passed in the intent under "webview_wanxiangbo"; it holds the title, content,
     * picture URL and link.
     */
    private WanXiangBo wanXiangBo;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1001: share result message; arg1 2 = failure
            if (msg.what == 1001) {
                switch (msg.arg1) {
                    case 2:
                        String text;
                        // The error is identified by the simple class name of msg.obj, which must
                        // be non-null here. Both WeChat-specific exceptions give the same "client
                        // unavailable" text.
                        if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
                            text = getString(R.string.wechat_client_inavailable);
                        } else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
                            text = getString(R.string.wechat_client_inavailable);
                        } else {
                            text = getString(R.string.share_failed);
                        }
                        Toast.makeText(BabaWebWanxingPrizeActivity.this, text, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wanXiangBo = (WanXiangBo) getIntent().getSerializableExtra("webview_wanxiangbo");
        // finish() only schedules the close, so the view setup below still runs; onClick checks
        // wanXiangBo for null before sharing.
        if (wanXiangBo == null)
            finish();
        topBarLayout = (LinearLayout) findViewById(R.id.simple_topbar_bg);
        // Colors the top bar with the prize page color.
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
        if (null != sendBtn && v == sendBtn) {
            long currTime = System.currentTimeMillis();
            // Same 300 ms debounce as the other share screens; a tap that is too soon still moves
            // lastClickTime forward.
            if (currTime - lastClickTime < 300) {
                lastClickTime = currTime;
            } else {
                lastClickTime = currTime;
                // Sharing needs a non-empty title and link; the content and picture URL are passed
                // as they are.
                if (wanXiangBo != null && StringUtils.isNotEmpty(wanXiangBo.shareTitle) && StringUtils.isNotEmpty(wanXiangBo.shareUrl)) {
                    WXMomentsShare share = new WXMomentsShare(BabaWebWanxingPrizeActivity.this);
                    // Only failures (arg1 2) are handled by the handler; a success shows nothing.
                    share.shareWanXiangPrize(wanXiangBo.shareTitle, wanXiangBo.shareContent, wanXiangBo.sharePicUrl, wanXiangBo.shareUrl, handler);
                }
            }
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object object) {

    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {

    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {

    }
}
