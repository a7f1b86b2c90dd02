/*
 * Shows a full-screen prize dialog in one of two modes picked by the type argument: a photo panel
 * whose image comes from a local PNG named after the photo URL, or a single shark prize image. The
 * constructor stores its arguments and then builds the view at once, so every field initView reads
 * is set before it runs. The enter image's binding names dealEnterUrl as its click event, which
 * posts message 104 to the caller's handler. The cancel image and the shark image both dismiss the
 * dialog, and isDowned reports whether the cached photo was found and decoded.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.BitmapUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.StringUtils;

import java.io.File;

@BindLayout(layout = R.layout.layout_wanxiang_prize)
public class WanXiangPrizeDialog extends RalretorDialog implements
		AsyncLoadDataListenerEx {
	/**
	 * If type matches neither constant, initView changes the visibility of neither view.
	 */
	public static final int TYPE_WANXIANG = 1001;
	public static final int TYPE_SHARK = 1002;

	@BindView(id = R.id.all_layout)
	private LinearLayout viewLayout;

	@BindView(id = R.id.wanxiang_photo)
	private ImageView wanxiang_photo;
	@BindView(id = R.id.wanxiang_cancel)
	private ImageView wanxiang_cancel;
	@BindView(click = true, clickEvent = "dealEnterUrl", id = R.id.wanxiang_prize_enter)
	private ImageView wanxiang_prize_enter;

	@BindView(id = R.id.shark_prize_log)
	private ImageView sharkPrizeLog;

	private int type;
	private String photoUrl;
	private Context context;
	private Handler handler;

	@BindView(id = R.id.wanxiang_prize_layout)
	private FrameLayout wanxiang_prize_layout;

	/**
	 * Set to true only in setContent after a bitmap decodes, and never reset, so it stays false in
	 * shark mode or when the file is missing.
	 */
	private boolean isDowned = false;

	public boolean getIsDowned() {
		return isDowned;
	}

	public WanXiangPrizeDialog(Context context, String photoUrl, int type,
			Handler handler) {
		super(context, R.style.baba_shark_dialog);
		this.type = type;
		this.photoUrl = photoUrl;
		this.context = context;
		this.handler = handler;
		initView();
	}

	public void setContent() {
		if (!StringUtils.isEmpty(photoUrl)) {
			// The file name is the text after the last '=' plus ".png", so a URL ending in id=42
			// gives "42.png"; with no '=' the index is -1 and the whole URL is used.
			// AppGuideUpgrade.startDownPrizeDialogPhoto names its download the same way in the
			// same guide directory.
			String photoName = photoUrl.substring(
					photoUrl.lastIndexOf("=") + 1, photoUrl.length())
					+ ".png";
			String path = FileUtils.getGuidePath(context) + "/" + photoName;
			File desFile = new File(path.trim());
			if (desFile.exists()) {
				Bitmap bitmap = BitmapUtils.resizeBitmap(path);
				// If decoding fails the photo view keeps its layout image and isDowned stays
				// false.
				if (bitmap != null) {
					wanxiang_photo.setImageBitmap(bitmap);
					isDowned = true;
				}
			}
		}
	}

	@Override
	protected void initView() {
		setContentView(AnnotateUtil.getBindLayoutResId(this));
		AnnotateUtil.initBindView(this, getWindow().getDecorView());

		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		int screenHight = AndroidUtils.getScreenHeightByContext(getContext());

		// Sized to the full screen width and height so the root layout fills the window.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHight);
		viewLayout.setLayoutParams(layoutParams);

		setCanceledOnTouchOutside(true);
		wanxiang_prize_layout = (FrameLayout) findViewById(R.id.wanxiang_prize_layout);
		sharkPrizeLog = (ImageView) findViewById(R.id.shark_prize_log);
		// Only photo mode loads the cached image.
		if (type == TYPE_WANXIANG) {
			setContent();
			wanxiang_prize_layout.setVisibility(View.VISIBLE);
			sharkPrizeLog.setVisibility(View.GONE);
		} else if (type == TYPE_SHARK) {
			wanxiang_prize_layout.setVisibility(View.GONE);
			sharkPrizeLog.setVisibility(View.VISIBLE);
		}
		wanxiang_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sharkPrizeLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * The async-load callbacks have no body, and this one returns null, so a task that reports to
	 * this dialog does not change it.
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {

	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {

	}

	@Override
	public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {

	}

	protected void dealEnterUrl(View view) {
		// With a null handler the tap does nothing; in either case the dialog stays open.
		if (handler != null) {
			Message msg = new Message();
			msg.what = 104;
			handler.sendMessage(msg);
		}
	}

}
