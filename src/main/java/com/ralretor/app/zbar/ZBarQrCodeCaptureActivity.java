/*
 * Runs a camera barcode scanner screen. Preview frames reach previewCb, which rotates landscape
 * frames to portrait, crops them to the on-screen scan window through initCrop and hands them to a
 * ZBar ImageScanner. An accepted symbol goes to ParsedHelper.parseQR, and if that returns true the
 * device vibrates and the activity finishes. Focus runs as a loop: autoFocusCB reposts doAutoFocus
 * after each successful focus, gated by the shared mIsNeedAutoFocus flag. The camera opens in
 * onCreate, is released in onPause and is reopened one second after onResume; a picked photo is
 * processed on a worker thread that reports back to handler as PARSE_FAIL or PARSE_SUCCESS.
 */
package com.ralretor.app.zbar;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BaseAppActivity;
import com.ralretor.app.baba.bus.ParsedHelper;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout;
import com.ralretor.app.baba.utils.ThemeHelper;
import com.ralretor.app.utils.BitmapUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.PickPhotoHelper;
import com.ralretor.app.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * @ClassName: ZBarQrCodeCaptureActivity
 * @Description: 二维码扫描的类
 */
@TargetApi(11)
public class ZBarQrCodeCaptureActivity extends BaseAppActivity implements SurfaceHolder.Callback, View.OnClickListener {
	
	/**
	 * Created together with each opened camera, so it stays null until a camera instance has been
	 * obtained.
	 */
	private ImageScanner mScanner;
	private Handler mAutoFocusHandler;
	private ImageView mScanWindowImageView;
	private ImageView mScanBarImgView;
	private FrameLayout containerLayout;
	/**
	 * Gates doAutoFocus; cleared while a frame is being scanned and by releaseCamera, and set
	 * again after each scan.
	 */
	private boolean mIsNeedAutoFocus;
	/**
	 * Shows the JPEG of the cropped scan region from the most recent frame.
	 */
	private ImageView reserveImageView;

	private ImageView scanBackImg;
	private ImageView scanInfoImg;
	private ImageView scanFileImg;
	
	/**
	 * Created in onActivityResult just before the worker thread starts; the PARSE_FAIL and
	 * PARSE_SUCCESS branches of handler dismiss it.
	 */
	private ProgressDialog mProgress;
	private static final int PARSE_FAIL = 11;
	private static final int SURFACE_CREATED = 13;
	/**
	 * Passed as the request code when opening the scan info screen; onActivityResult acts only on
	 * request code 0.
	 */
	private static final int REQUESTCODE_SCANINFO = 22;

	private CameraPreview mPreview;
	private Camera mCamera;
	private SimpleTopbarLayout topbar;
	
	private PickPhotoHelper pickPhotoHelper;

	static {
		// Loads the native library once, when the class initialises, before any ImageScanner is
		// built.
		System.loadLibrary("iconv");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.capture);
		// Keeps the display awake for as long as this window is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		pickPhotoHelper = new PickPhotoHelper(this);

		topbar = (SimpleTopbarLayout) findViewById(R.id.topbar);
		topbar.setListener(new SimpleTopbarLayout.OnTopbarClickListener() {
			@Override
			public void onOperateClick(int tag) {
				if (tag == R.drawable.icon_scan) {
					pickPhotoHelper.pickPhoto();
				}
			}

			@Override
			public void onBackClick(View v) {
				finish();
			}
		});
		topbar.setCenterTitle(getString(R.string.title_scan));
		topbar.setBackgroudColor(R.color.top_bar_bg_blue);
		if (ThemeHelper.getInstance().getTopBarBgDrawable() != null) {
			topbar.setBgDrawable(ThemeHelper.getInstance().getTopBarBgDrawable());
		}
		topbar.changeOperateRes(R.drawable.icon_scan);
		
		scanBackImg = (ImageView) findViewById(R.id.img_scan_back);
		scanBackImg.setOnClickListener(this);
		scanInfoImg = (ImageView) findViewById(R.id.img_scan_info);
		scanInfoImg.setOnClickListener(this);
		scanFileImg = (ImageView) findViewById(R.id.img_scan_file);
		scanFileImg.setOnClickListener(this);

		containerLayout = (FrameLayout) findViewById(R.id.container);
		reserveImageView = (ImageView) findViewById(R.id.reserve_pic);

		mScanWindowImageView = (ImageView) findViewById(R.id.imageview_scanview_center);
		mScanBarImgView = (ImageView) findViewById(R.id.imageview_scanview_scanbar);
		// Moves the scan bar from its laid-out position down by 95% of the parent's height, taking
		// 2000 ms per pass and restarting without end (repeat count -1).
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
				0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.95f);
		animation.setDuration(2000);
		animation.setRepeatCount(-1);
		animation.setRepeatMode(Animation.RESTART);
		mScanBarImgView.startAnimation(animation);

		// Density truncated to an int, for example 1.5 becomes 1 and 3.0 becomes 3; onPause uses
		// it to approximate a 10 dp offset.
		KDPIPixel = (int) getResources().getDisplayMetrics().density;
		mAutoFocusHandler = new Handler();

		// If this returns null, no scanner or preview is built here, and the delayed runnable
		// posted in onResume tries again.
		mCamera = getCameraInstance();

		if (mCamera != null) {
			mScanner = new ImageScanner();
			// Symbology 0 applies the setting to every symbol type; a density of 3 makes ZBar scan
			// every third column and every third row.
			mScanner.setConfig(0, Config.X_DENSITY, 3);
			mScanner.setConfig(0, Config.Y_DENSITY, 3);

			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
			FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
			preview.addView(mPreview, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Camera start is deferred by 1000 ms; onPause removes the runnable, so a pause within
		// that second cancels it.
		mDelayStartCameraWhenResumeHandler.postDelayed(mDelayStartCameraWhenResumeRunnable, 1000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		mIsNeedAutoFocus = true;
		mDelayStartCameraWhenResumeHandler.removeCallbacks(mDelayStartCameraWhenResumeRunnable);
		
		// Puts the scan bar back 10 dp below the top of the scan window and keeps its height. With
		// density 2 and a window top of 300, the top becomes 320 and the bottom becomes 320 plus
		// the bar height.
		int scanBarHeight = mScanBarImgView.getHeight();
		// 重新设置扫描线的上下边距
		changeTop(mScanBarImgView, mScanWindowImageView.getTop() + 10 * KDPIPixel);
		changeBottom(mScanBarImgView, mScanWindowImageView.getTop() + 10 * KDPIPixel + scanBarHeight);
		mCurrentScannerBarScrolledLength = 0;

		if (mAutoFocusHandler != null)
			mAutoFocusHandler.removeCallbacks(doAutoFocus);
		// The preview view is torn down before the camera it wraps is released.
		if (mPreview != null)
			mPreview.onDestroy();
		releaseCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAutoFocusHandler != null) {
			mAutoFocusHandler.removeCallbacks(doAutoFocus);
			// Nulled so that no later focus callback can repost through it.
			mAutoFocusHandler = null;
		}
		releaseCamera();
	}

	@Override
	public void onClick(View v) {
		if (v == scanBackImg) {
			this.finish();
		} else if (v == scanFileImg) {
			pickPhotoHelper.pickPhoto();
		}
		if (v == scanInfoImg) {
			ActivityBuilder.toScanInfoView(ZBarQrCodeCaptureActivity.this, false, REQUESTCODE_SCANINFO, 0);
		}
	}

	/**
	 * Runs on the main thread and receives messages from the photo worker thread and from
	 * surfaceCreated.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == PARSE_FAIL) {
				mProgress.dismiss();
				MessageUtils.showToast(ZBarQrCodeCaptureActivity.this, R.string.error_parse_qrcode);
			} else if (msg.what == PARSE_SUCCESS) {
				mProgress.dismiss();
				String result = (String) msg.obj;
				// parseQR reports whether it handled the content. When it does, the phone vibrates
				// for 200 ms and the screen closes; otherwise a toast says the code is not
				// supported.
				boolean isHold = ParsedHelper.parseQR(ZBarQrCodeCaptureActivity.this, result);
				if (isHold) {
					Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					mVibrator.vibrate(200);
					finish();
				} else {
					MessageUtils.showToast(ZBarQrCodeCaptureActivity.this, R.string.error_support_qrcode);
				}
			} else if (msg.what == SURFACE_CREATED) {
				// Starts the first autofocus of the focus loop once the preview surface exists.
				mCamera.autoFocus(autoFocusCB);
			}
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Sent as a message, so the autofocus runs after this surface callback has returned.
		handler.sendEmptyMessage(SURFACE_CREATED);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private boolean hasSurface;
	private static final int PARSE_SUCCESS = 12;
	
	/**
	 * 获取camera实例，默认摄像头不可用时尝试前置摄像头
	 */
	public static Camera getCameraInstance() {
		// Camera.open() gives the first back-facing camera, or null if there is none; in that case
		// the cameras are searched by index for a front-facing one. Any exception, such as the
		// camera being held by another app, is printed and null is returned.
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			if (mCamera == null) {
				Camera.CameraInfo mCameraInfo = new CameraInfo();
				int cameraCount = Camera.getNumberOfCameras();
				for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
					Camera.getCameraInfo(camIdx, mCameraInfo);
					if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						mCamera = Camera.open(camIdx);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCamera;
	}

	/**
	 * 释放camera
	 */
	private void releaseCamera() {
		// Clearing the flag turns any pending doAutoFocus into a no-op. The preview callback is
		// removed before release so no frame arrives for a released camera. Nulling the field lets
		// the resume runnable reopen it.
		if (mCamera != null) {
			mIsNeedAutoFocus = false;
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	// crop区域的偏移量
	private int offset = 10;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// Only the null check uses the Uri string; the file path actually read comes from
				// FileUtils.getFilePath.
				Uri selectedImage = data.getData();
				String selectedImagePath = null;
				if (selectedImage != null) {
					selectedImagePath = selectedImage.toString();
				}
				if (selectedImagePath != null) {
					mProgress = new ProgressDialog(ZBarQrCodeCaptureActivity.this);
					mProgress.setMessage(getString(R.string.qrcode_image_scaner_loading));
					mProgress.setCancelable(false);
					mProgress.show();
					
					final String finalSelectedImagePath = FileUtils.getFilePath(this, selectedImage);
					Thread multiTaskThread = new Thread(new Runnable() {
						public void run() {
						// Loads the picked image scaled to 500 by 500; a null bitmap is reported
						// as a parse failure.
						Bitmap bm = BitmapUtils.resizeBitmap(finalSelectedImagePath, 500, 500);
						if (bm == null) {
							handler.sendEmptyMessage(PARSE_FAIL);
						} else {
							int width = bm.getWidth();
							int height = bm.getHeight();
							int[] pixels = new int[width * height];
							bm.getPixels(pixels, 0, width, 0, 0, width, height);
							Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
							hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
							Result result = null;
							if (result == null) {
								handler.sendEmptyMessage(PARSE_FAIL);
							} else {
								String qrcode = "";
								try {
									// If the text fits in ISO-8859-1, its bytes are reread as
									// GB2312, which recovers Chinese text that had been decoded as
									// Latin-1.
									boolean ISO = Charset.forName("ISO-8859-1")
											.newEncoder().canEncode(result.toString());
									if (ISO) {
										qrcode = new String(result.toString()
												.getBytes("ISO-8859-1"), "GB2312");
									} else {
										qrcode = result.toString();
									}
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								// A blank string, including the empty default left when the
								// re-encoding threw, is reported as a failure.
								if (StringUtils.isBlank(qrcode)) {
									handler.sendEmptyMessage(PARSE_FAIL);
								} else {
									Message msg = new Message();
									msg.what = PARSE_SUCCESS;
									msg.obj = qrcode;
									handler.sendMessage(msg);
								}
							}
						}
						}
					});
					multiTaskThread.start();
				}
			}
		}
	}

	private int mCurrentScannerBarScrolledLength = 0;
	private int KDPIPixel = 1;
	
	private Handler mScannerBarHandler = new Handler();

	/**
	 * 获取crop的区域Rect
	 */
	private Rect initCrop(Size size) {
		// Maps the scan window into preview pixels. The left edge is measured from the screen and
		// the top from the container; both are scaled by the camera-to-container ratio. Example:
		// container 1080x1920, size 720x1280, window at left 240 and top 480, 600x600 gives x=160,
		// y=320, w=h=400, so the result is Rect(150, 310, 580, 740). The container must be laid
		// out with a nonzero size, or the division throws ArithmeticException.
		int cameraWidth = size.width;
		int cameraHeight = size.height;
		int[] location = new int[2];
		int[] location_container = new int[2];
		containerLayout.getLocationOnScreen(location_container);
		mScanWindowImageView.getLocationOnScreen(location);

		int cropLeft = location[0];
		int cropTop = location[1] - location_container[1];

		int cropWidth = mScanWindowImageView.getWidth();
		int cropHeight = mScanWindowImageView.getHeight();

		int containerWidth = containerLayout.getWidth();
		int containerHeight = containerLayout.getHeight();

		int x = cropLeft * cameraWidth / containerWidth;
		int y = cropTop * cameraHeight / containerHeight;

		int width = cropWidth * cameraWidth / containerWidth;
		int height = cropHeight * cameraHeight / containerHeight;

		return new Rect(x - offset, y - offset, x + width + offset * 2,
				y + height + offset * 2);
	}

	private Runnable doAutoFocus = new Runnable() {
		// Cancels any focus in progress and sets exposure compensation to half the maximum, using
		// integer division (a maximum of 3 gives 1). It then refocuses through autoFocusCB, which
		// keeps the loop going.
		public void run() {
			if (mIsNeedAutoFocus && mCamera != null) {
				mCamera.cancelAutoFocus();
				Camera.Parameters params = mCamera.getParameters();
				params.setExposureCompensation(params.getMaxExposureCompensation() / 2);
				mCamera.setParameters(params);
				mCamera.autoFocus(autoFocusCB);
			}
		}
	};
	
	// Mimic continuous auto-focusing
	AutoFocusCallback autoFocusCB = new AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				// Only a successful focus schedules the next one; after a failure the loop waits
				// until previewCb reposts doAutoFocus after a scan.
				mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
			}
		}
	};
	
	/**
	 * previewCallBack主要用于识别二维码
	 */
	PreviewCallback previewCb = new PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {

			// Cleared while this frame is processed, so a doAutoFocus that fires meanwhile does
			// nothing.
			mIsNeedAutoFocus = false;

			Camera.Parameters parameters = camera.getParameters();
			Size mSize = parameters.getPreviewSize();

			// 横向的预览数据旋转90度
			byte[] rotatedData = new byte[data.length];
			// Rotates the luminance plane 90 degrees clockwise: the pixel at (x, y) goes to row x,
			// column height-1-y. For width 4 and height 2, pixel (0,0) lands at index 1. Only the
			// first width*height bytes are written, so the chroma bytes stay zero; the Y800 scan
			// reads luminance only.
			if (mSize.width > mSize.height) {
				for (int y = 0; y < mSize.height; y++) {
					for (int x = 0; x < mSize.width; x++)
						rotatedData[x * mSize.height + mSize.height - y - 1] = data[x + y * mSize.width];
				}
				// Swap width and height
				int tmp = mSize.width;
				// After the swap, initCrop and both images use the portrait dimensions.
				mSize.width = mSize.height;
				mSize.height = tmp;
			} else {
				System.arraycopy(data, 0, rotatedData, 0, data.length);
			}
			// 计算扫描的crop区域
			Rect rect = initCrop(mSize);

			YuvImage image = new YuvImage(rotatedData, ImageFormat.NV21, mSize.width, mSize.height, null);
			ByteArrayOutputStream os = new ByteArrayOutputStream(rotatedData.length);
			// If JPEG compression fails, this frame is dropped and the next preview frame is
			// tried.
			if (!image.compressToJpeg(rect, 80, os)) {
				return;
			}
			byte[] tmp = os.toByteArray();
			Bitmap bmp = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
			reserveImageView.setImageBitmap(bmp);
			
			// 将获取的图片进行扫描
			Image mResult = new Image(mSize.width, mSize.height, "Y800");
			mResult.setData(rotatedData);
			mResult.setCrop(rect.left, rect.top, rect.width(), rect.height());

			boolean isNeedRestartFocus = true;
			// A nonzero return from scanImage leads to handling the results.
			int mResultCode = mScanner.scanImage(mResult);
			mIsNeedAutoFocus = true;
			if (mResultCode != 0) {
				if (mCamera != null) {
					// Preview stops so that no further frames arrive while the results are
					// handled.
					mCamera.stopPreview();
					mCamera.setPreviewCallback(null);
				}
				SymbolSet syms = mScanner.getResults();
				for (Symbol mSym : syms) {
					// 支持的条码类型
					if (mSym.getType() == 128
							|| mSym.getType() == 64
							|| mSym.getType() == 38
							|| mSym.getType() == 10
							|| mSym.getType() == 14
							|| mSym.getType() == 34
							|| mSym.getType() == 35
							|| mSym.getType() == 25) {

						String resultStr = mSym.getData();
						boolean isHold = ParsedHelper.parseQR(ZBarQrCodeCaptureActivity.this, resultStr);
						if (isHold) {
							// An accepted symbol stops the focus loop for good, drops the focus
							// handler, vibrates, finishes the activity and ignores any remaining
							// symbols.
							isNeedRestartFocus = false;
							mIsNeedAutoFocus = false;
							if (mCamera != null)
								mCamera.cancelAutoFocus();
							if (mAutoFocusHandler != null) {
								mAutoFocusHandler.removeCallbacks(doAutoFocus);
								mAutoFocusHandler = null;
							}
							Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							mVibrator.vibrate(200);
							finish();
							break;
						}
					}
				}
				// When no symbol was accepted, preview and frame delivery restart, and the focus
				// loop resumes after 1000 ms.
				if (isNeedRestartFocus && mCamera != null) {
					mCamera.setPreviewCallback(previewCb);
					mCamera.startPreview();
					mAutoFocusHandler.removeCallbacks(doAutoFocus);
					mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
				}
			}
		}
	};
	
	private Handler mDelayStartCameraWhenResumeHandler = new Handler();
	private Runnable mDelayStartCameraWhenResumeRunnable = new Runnable() {

		@Override
		public void run() {
			/**延迟初始化Camera**/
			if (mCamera == null) {
				mCamera = getCameraInstance();
				if (mCamera != null) {
					mScanner = new ImageScanner();
					mScanner.setConfig(0, Config.X_DENSITY, 3);
					mScanner.setConfig(0, Config.Y_DENSITY, 3);

					FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
					// Removes the old preview view so that only one preview ever sits at index 0
					// of the container.
					if (preview.indexOfChild(mPreview) >= 0) {
						preview.removeView(mPreview);
					}
					mPreview = new CameraPreview(ZBarQrCodeCaptureActivity.this, mCamera, previewCb, autoFocusCB);
					preview.addView(mPreview, 0);
					mCamera.setPreviewCallback(previewCb);
					mCamera.startPreview();
					mCamera.autoFocus(autoFocusCB);
				}
			}
		}
	};
	
	private void changeTop(View v, int top) {
		// From API 11 the view's top is set directly; below that, only the top margin in its
		// FrameLayout parameters is edited.
		int currentSdkVersion = Build.VERSION.SDK_INT;
		if (currentSdkVersion >= 11) {
			v.setTop(top);
		} else {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
			if (params == null) {
				params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			}
			params.setMargins(params.leftMargin, top, params.rightMargin , params.bottomMargin);
		}
	}

	private void changeBottom(View v, int bottom) {
		// Works the same way as changeTop, but for the bottom edge or bottom margin.
		int currentSdkVersion = Build.VERSION.SDK_INT;
		if (currentSdkVersion >= 11) {
			v.setBottom(bottom);
		} else {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
			if (params == null) {
				params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			}
			params.setMargins(params.leftMargin, params.topMargin, params.rightMargin , bottom);
		}
	}
}
