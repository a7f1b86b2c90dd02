package com.ralretor.app.zxing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BaseAppActivity;
import com.ralretor.app.baba.bo.BindingQRBo;
import com.ralretor.app.baba.bus.ParsedHelper;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout;
import com.ralretor.app.utils.BitmapUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.PickPhotoHelper;
import com.ralretor.app.zbar.CameraPreview;

import java.util.EnumMap;
import java.util.Map;

/**
 * @ClassName: CaptureActivity
 * @Description: 二维码扫描（zxing解码）：识别摄像头预览帧或相册中选取的图片，
 * 绑定码以param_qrcode返回，其余交给ParsedHelper处理
 */
public class CaptureActivity extends BaseAppActivity implements SimpleTopbarLayout.OnTopbarClickListener, View.OnClickListener {

	private static final Map<DecodeHintType, Object> HINTS = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	static {
		HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
		HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	}

	private MultiFormatReader reader = new MultiFormatReader();
	private PickPhotoHelper pickPhotoHelper;
	private FrameLayout previewLayout;
	private CameraPreview mPreview;
	private Camera mCamera;
	private Handler mAutoFocusHandler = new Handler();
	/** 上次识别出的内容，同一个码不重复处理 */
	private String lastText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		pickPhotoHelper = new PickPhotoHelper(this);
		SimpleTopbarLayout topbar = (SimpleTopbarLayout) findViewById(R.id.topbar);
		topbar.setListener(this);
		topbar.setCenterTitle(getString(R.string.title_scan));
		topbar.setBackgroudColor(R.color.top_bar_bg_blue);
		findViewById(R.id.img_scan_back).setOnClickListener(this);
		findViewById(R.id.img_scan_file).setOnClickListener(this);
		previewLayout = (FrameLayout) findViewById(R.id.cameraPreview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			// 没有可用的摄像头时只能从相册选图
			e.printStackTrace();
		}
		if (mCamera != null) {
			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
			previewLayout.addView(mPreview, 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		mAutoFocusHandler.removeCallbacks(doAutoFocus);
		if (mPreview != null) {
			mPreview.onDestroy();
			previewLayout.removeView(mPreview);
			mPreview = null;
		}
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_scan_file) {
			pickPhotoHelper.pickPhoto();
		} else if (v.getId() == R.id.img_scan_back) {
			finish();
		}
	}

	@Override
	public void onBackClick(View backBtn) {
		finish();
	}

	@Override
	public void onOperateClick(int viewId) {
	}

	/**
	 * 识别相册中选取的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PickPhotoHelper.IMAGE_REQUEST_CODE || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		String text = null;
		Bitmap bm = BitmapUtils.resizeBitmap(FileUtils.getFilePath(this, data.getData()), 500, 500);
		if (bm != null) {
			int width = bm.getWidth();
			int height = bm.getHeight();
			int[] pixels = new int[width * height];
			bm.getPixels(pixels, 0, width, 0, 0, width, height);
			text = decode(new RGBLuminanceSource(width, height, pixels));
		}
		if (text == null) {
			MessageUtils.showToast(this, R.string.error_parse_qrcode);
		} else {
			dealResult(text);
		}
	}

	private String decode(LuminanceSource source) {
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
		} catch (NotFoundException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * 处理识别出的内容，能处理时结束扫描
	 */
	private void dealResult(String text) {
		boolean isHold;
		BindingQRBo bindingQRBo = BindingQRBo.parseQR(text);
		if (BindingQRBo.isNotNull(bindingQRBo)) {
			Intent intent = new Intent();
			intent.putExtra("param_qrcode", bindingQRBo);
			setResult(RESULT_OK, intent);
			isHold = true;
		} else {
			isHold = ParsedHelper.parseQR(this, text);
		}
		if (isHold) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200);
			finish();
		}
	}

	/**
	 * 识别预览帧（NV21，前width*height字节为亮度）
	 */
	private PreviewCallback previewCb = new PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false));
			if (text != null && !text.equals(lastText)) {
				lastText = text;
				dealResult(text);
			}
		}
	};

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (mCamera != null) {
				mCamera.autoFocus(autoFocusCB);
			}
		}
	};

	// 每秒对焦一次
	private AutoFocusCallback autoFocusCB = new AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};
}
