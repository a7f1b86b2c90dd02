/*
 * Fetches a lucky-prize result for a lottery event in the background and, when the server reports
 * a win, shows a full-screen prize dialog. initDate stores the context and event id and starts the
 * task. onGetAsyncLoadData calls OtherBus.getLuckPrizeInfo, and onGetAsyncLoadDataCompleted checks
 * the result, stores the LuckPrizeBo in the shared luckPrizeBo field and opens
 * CurrenterPrizeDialog. The inner dialog reads that field for its text and its button target.
 * After a 1.5-second delay a message swaps the image view for the prize layout.
 */
package com.ralretor.app.baba.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.LuckPrizeBo;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

public class ShowPrizeDialog implements AsyncLoadDataListenerEx {

	public static final int TYPE_BANGDING = 1;
	public static final int TYPE_BANGD_LOGIN = 2;
	public static final int TYPE_UNDER_LINE = 3;
	public static final int TYPE_RECHARGE = 4;
	public static final int TYPE_BOOSEAT = 5;
	public static final int TYPE_SHARE = 6;
	public static final int TYPE_STAR_APP = 7;
	
	private int SHOW_PRIZE = 1001;
	
	private Context context;
	private int lotteryEvnet;
	private static final int WHAT_LOADAREA = 1;
	private static ShowPrizeDialog	 instance;
	
	/**
	 * Lazily creates a single shared instance on the first call; later calls return the same
	 * object, so each initDate overwrites its context and lotteryEvnet.
	 */
	public static ShowPrizeDialog getInstance(){
		if(instance == null){
			instance = new ShowPrizeDialog();
		}
		return instance;
	}
	
	/**
	 * Must run before any load: it sets the context and event id that onGetAsyncLoadData and the
	 * inner dialog's constructor read, then starts the task; isGroundCtrl is passed straight
	 * through to BabaLoadDataAsyncTask.
	 */
	public void initDate(Context context,int lotteryEvnet,boolean isGroundCtrl){
		this.context = context;
		this.lotteryEvnet = lotteryEvnet;
		loadDate(isGroundCtrl);
		Log.d("hzm", "ShowPrizeDialog ="+lotteryEvnet);
	}
	
	private void loadDate(boolean isGroundCtrl){
		// The LoadData carries WHAT_LOADAREA as its what and the current context as its obj; the
		// completion and cancel callbacks compare that obj with the context field to decide
		// whether to release it.
		BabaLoadDataAsyncTask.execute(this.context, this, new LoadData(WHAT_LOADAREA, this.context),isGroundCtrl,true,false);
	}
	@Override
	public void onAsyncLoadUpdateDataProcess(LoadData taskdata, Object... values) {
		
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		// Only WHAT_LOADAREA requests are served; any other what yields null.
		if (data.what == WHAT_LOADAREA) {
			return OtherBus.getLuckPrizeInfo(context, lotteryEvnet);
		}
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		 if (data.what == WHAT_LOADAREA) {
		ClientHttpResult result = (ClientHttpResult) resultData;
		// The dialog opens only for a successful result whose LuckPrizeBo is non-null with
		// winLottery equal to 1; a failure, a null bo or any other winLottery value shows nothing.
		if (ClientHttpResult.isSuccess(result)) {
			LuckPrizeBo luckPrizeBo = (LuckPrizeBo) result.getBo();
			if(luckPrizeBo != null && luckPrizeBo.winLottery == 1){
				// Stored before the dialog is built, because initView reads it for the content
				// text and dealRight reads it for the link.
				this.luckPrizeBo = luckPrizeBo;
				Log.d("hzm", "luckPrizeBo.url="+luckPrizeBo.url);
				// The constructor reads the outer context field, so the dialog has to be created
				// before that field is cleared below.
				CurrenterPrizeDialog currenterPrizeDialog = new CurrenterPrizeDialog();
				currenterPrizeDialog.show();
				currenterPrizeDialog.showPrizeDialog();
			}
			}
		}
		// Releases the context only if it is still the one this task started with, so a context
		// set by a later initDate is left in place.
		if (this.context == data.obj) {
			this.context = null;
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {
		// Same release rule as on completion: the context is cleared only when it matches the one
		// in this task's LoadData.
		if (this.context == data.obj) {
			this.context = null;
		}
		
	}
	
	/**
	 * Being an inner class, the dialog reads the outer context, luckPrizeBo and SHOW_PRIZE
	 * directly.
	 */
	@BindLayout(layout = R.layout.layout_show_prize)
	public  class CurrenterPrizeDialog extends RalretorDialog{
		
		@BindView(id = R.id.all_layout)
		private LinearLayout viewLayout;
		@BindView(id = R.id.prize_content_text)
		private TextView prizeContentText;
		@BindView(id = R.id.image_prize_log)
		private ImageView imagePrizeLog;
		@BindView(id = R.id.prize_layout)
		private LinearLayout prizeLayout;
		@BindView(id = R.id.end_btn, click = true, clickEvent = "dealLeft")
		private Button left_btn;
		@BindView(id = R.id.prize_btn, click = true, clickEvent = "dealRight")
		private Button right_btn;
		
		
		public CurrenterPrizeDialog() {
			// Uses the outer context field, so it must be constructed while that field is still
			// set.
			super(context, R.style.baba_prize_dialog);
		}

		@Override
		protected void initView() {
			setContentView(AnnotateUtil.getBindLayoutResId(this));
			AnnotateUtil.initBindView(this, getWindow().getDecorView());
			// The root layout is sized to the full screen width and height.
			int screenWidth =  AndroidUtils.getScreenWidthByContext(getContext());
			int screenHight =  AndroidUtils.getScreenHeightByContext(getContext());
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth,screenHight);
			viewLayout.setLayoutParams(layoutParams);
			setCanceledOnTouchOutside(true);
			prizeContentText = (TextView) findViewById(R.id.prize_content_text);
			// With no stored prize, the text keeps whatever the layout defines.
			if(luckPrizeBo != null){
				prizeContentText.setText(luckPrizeBo.content);
			}
		}
		
		// Swaps the loading image for the prize content once the delay has passed
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Only SHOW_PRIZE is handled: the image view is hidden and the prize layout is
				// shown.
				if(msg.what == SHOW_PRIZE){
					imagePrizeLog.setVisibility(View.GONE);
					prizeLayout.setVisibility(View.VISIBLE);
				}
			}
		};
		
		protected void dealLeft(View view){
			dismiss();
		}
		
		protected void dealRight(View view){
			// Opens the prize web page only when url is non-blank, passing shareurl and url; the
			// dialog closes in every case.
			if(luckPrizeBo != null && !StringUtils.isBlank(luckPrizeBo.url)){
				ActivityBuilder.toPrizeWebView(getContext(), luckPrizeBo.shareurl, luckPrizeBo.url);
			}
			dismiss();
		}
		
		public void showPrizeDialog(){
			// A plain thread sleeps 1500 ms and then posts SHOW_PRIZE to the handler, which was
			// created on the thread that built the dialog, so the view changes run there. If the
			// sleep is interrupted, the stack trace is printed and the message is sent at once.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = SHOW_PRIZE;
					handler.sendMessage(msg);
				}
			}).start();
			
		}	
	}
	
	/**
	 * Shared by the completion callback and the inner dialog; it keeps the last winning prize and
	 * is replaced on the next win.
	 */
	private LuckPrizeBo luckPrizeBo;
}
