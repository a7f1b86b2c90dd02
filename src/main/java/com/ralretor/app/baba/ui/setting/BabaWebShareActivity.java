/*
 * Shows a web page with a Share button for the activity id passed in the intent. The first tap
 * loads that activity's share info with OtherBus in an async task and then opens a ShareDialog.
 * Later taps reuse the cached shareActionBo and open the dialog at once. The platform the user
 * picks is mapped to a ShareActionFactory share type, and the share result comes back to the
 * handler as message 1001.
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
import com.ralretor.app.baba.bo.ShareActionBo;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.ui.widget.ShareDialog;
import com.ralretor.app.baba.ui.widget.ShowPrizeDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.comment.ShareActionFactory;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.StringUtils;

public class BabaWebShareActivity extends RalretorWebViewActivity implements AsyncLoadDataListenerEx, ShareDialog.OnShareListener {

    /**
     * Request code for loading share info; onGetAsyncLoadData and onGetAsyncLoadDataCompleted both
     * check it to pick out this request.
     */
    private static final int WHAT_SHARE = 1;

    protected LinearLayout topBarLayout;

    private Button sendBtn;

    /**
     * Time of the last Share tap, used to ignore taps that come within 300 ms of the one before.
     */
    private long lastClickTime;

    private String barHotActivityId;

    /**
     * Stays null until a load succeeds; once set, later Share taps skip the network and open the
     * dialog directly.
     */
    private ShareActionBo shareActionBo = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1001: share result message; arg1 1 = success, 2 = failure
            if (msg.what == 1001) {
                switch (msg.arg1) {
                    case 1:
                        // The prize dialog appears only when the loaded share info has
                        // prizeOpportunity equal to 1; any other value just logs the success.
                        if (shareActionBo != null && shareActionBo.prizeOpportunity == 1) {
                            ShowPrizeDialog sp = ShowPrizeDialog.getInstance();
                            sp.initDate(BabaWebShareActivity.this, 6, true);
                        }
                        Log.d("hzm", "分享回调成功------------");
                        break;

                    case 2:
                        String text = getString(R.string.share_failed);
                        Toast.makeText(BabaWebShareActivity.this, text, Toast.LENGTH_LONG).show();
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

        // The activity id is required. A blank id closes the screen and skips all view setup, so
        // sendBtn stays null.
        barHotActivityId = getIntent().getStringExtra("webview_share_activity_id");
        if (StringUtils.isBlank(barHotActivityId)) {
            finish();
        } else {
            topBarLayout = (LinearLayout) findViewById(R.id.simple_topbar_bg);
            backBtn = (Button) findViewById(R.id.back_btn);
            backBtn.setOnClickListener(this);
            if (backBtn != null) {
                // This listener replaces the one set just above, so taps on the back button close
                // the screen directly instead of going through onClick.
                backBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                backBtn.setText(R.string.default_webview);

                backBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back_white, 0,
                        0, 0);
            }
            sendBtn = (Button) findViewById(R.id.send_btn);
            sendBtn.setText(R.string.share);
            sendBtn.setVisibility(View.VISIBLE);
            sendBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for every view; only the Share button gets the debounce and
        // share logic below.
        if (null != sendBtn && v == sendBtn) {
            long currTime = System.currentTimeMillis();
            // The timestamp is updated even for ignored taps, so a fast run of taps stays ignored.
            // For example, taps at 1000, 1200, 1450 and 1800 ms are accepted, ignored, ignored and
            // accepted (gaps of 200, 250 and 350).
            if (currTime - lastClickTime < 300) {
                lastClickTime = currTime;
                return;
            }
            lastClickTime = currTime;

            if (null != shareActionBo) {
                ShareDialog shareDialog = new ShareDialog(this, this, 0);
                shareDialog.show();
            } else {
                // No share info yet, so it is loaded first; the completion callback opens the
                // dialog.
                loadDate();
            }
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        Object o = null;

        if (loadData.what == WHAT_SHARE) {
            // Fetches share info for the id read in onCreate. Any other request code yields null.
            o = OtherBus.getActionShareInfo(this, barHotActivityId);
        }

        return o;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result) {
        if (loadData.what == WHAT_SHARE) {
            ClientHttpResult cResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(cResult)) {
                // The result is cached even when its title is empty, so the next tap opens the
                // dialog without loading again.
                shareActionBo = (ShareActionBo) cResult.getBo();

                // The dialog opens automatically only when the loaded info has a non-empty title.
                if (shareActionBo != null && StringUtils.isNotEmpty(shareActionBo.title)) {
                    ShareDialog shareDialog = new ShareDialog(this, this, 0);
                    shareDialog.show();
                }
            }
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {

    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {

    }

    private void loadDate() {
        // Starts the WHAT_SHARE request, which onGetAsyncLoadData turns into the OtherBus call.
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_SHARE), true, true, false);
    }

    @Override
    public void onShare(int type) {
        // type is the drawable id of the icon tapped in ShareDialog; each of the five known icons
        // maps to one share type.
        if (shareActionBo != null) {
            ShareActionFactory.ShareType shareType = null;
            if (type == R.drawable.img_share_pyq) {
                shareType = ShareActionFactory.ShareType.WX_MOMENTS;
            } else if (type == R.drawable.img_share_wx) {
                shareType = ShareActionFactory.ShareType.WX_WECHAT;
            } else if (type == R.drawable.img_share_qqzone) {
                shareType = ShareActionFactory.ShareType.TENCENT_QZONE;
            } else if (type == R.drawable.img_share_sinawb) {
                shareType = ShareActionFactory.ShareType.SINA_WEIBO;
            } else if (type == R.drawable.img_share_qq) {
                shareType = ShareActionFactory.ShareType.TENCENT_QQ;
            }

            // Shares the cached title, content, image and link; the handler above receives the
            // success or failure message.
            ShareActionFactory.createShare(this, shareType)
                    .usuallyActionShare(shareActionBo.title, shareActionBo.content, shareActionBo.imageUrl, shareActionBo.actionUrl, handler);
        }
    }
}
