/*
 * Runs as an Android IntentService that handles two kinds of download request, chosen by the
 * "param_type" extra: a splash picture, or the images of a theme skin. For a skin, it fetches the
 * skin list through OtherBus and stores the raw response in shared preferences. It then submits
 * one task per SkinInfoBo to a static pool of three threads. Each task downloads to a .temp file,
 * renames it to .png, and inserts or updates a row in a table chosen by the skin code. For the
 * splash picture, it downloads only when the file name differs from the one saved in preferences,
 * and saves the new name once the download completes. The instance fields mSkinPath and appPhotoBo
 * are set while an intent is handled and read later by the download code.
 */
package com.ralretor.app.baba.bus;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ralretor.app.baba.bo.AppPhotoBo;
import com.ralretor.app.baba.bo.SkinInfoBo;
import com.ralretor.app.baba.db.BabaDbHelper;
import com.ralretor.app.baba.utils.AppGuideUpgrade;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.log.Logger;
import com.ralretor.app.upgrade.AppDownload;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载服务 后台操作，主要工作内容 启动图片下载和更换主题皮肤
 */
public class RalretorDownloadService extends IntentService {

	private static final String TAG = RalretorDownloadService.class.getSimpleName();

	/**
	 * Value of the "param_type" extra that selects downloadSplashPicture.
	 */
	public static final int DOWNLOAD_SPLASH_PIC = 1; // 下载启动图

	/**
	 * Value of the "param_type" extra that selects downloadSkinTheme, which also needs a
	 * "param_skin_type_id" extra.
	 */
	public static final int DOWNLOAD_THEME = 2; // 下载主题

	/**
	 * Static, so every service instance shares it, and at most three skin images download at once;
	 * onHandleIntent returns as soon as the tasks are submitted, so the tasks may still be running
	 * after it returns.
	 */
	private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(3);

	/**
	 * Assigned in downloadSkins before any task is submitted, and read by each task when it runs
	 * to build its file paths.
	 */
	private String mSkinPath;

	/**
	 * Replaced on every intent, including theme intents, where it is whatever "param_photo" holds,
	 * possibly null.
	 */
	private AppPhotoBo appPhotoBo;

	public RalretorDownloadService() {
		// TAG names the worker thread; IntentService handles queued intents one at a time on that
		// thread.
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing extra gives 0, which matches neither constant, so the intent is ignored.
		int type = intent.getIntExtra("param_type", 0);
		appPhotoBo = (AppPhotoBo) intent.getSerializableExtra("param_photo");
		if (type == DOWNLOAD_SPLASH_PIC) {
			downloadSplashPicture();
		} else if (type == DOWNLOAD_THEME) {
			// -1 is the sentinel for a missing id, and no skin download starts for it.
			int skinTypeId = intent.getIntExtra("param_skin_type_id", -1);
			boolean isContinue = intent.getBooleanExtra("param_continue_download_skin", false);
			if (-1 != skinTypeId) {
				downloadSkinTheme(skinTypeId, isContinue);
			}
		}
	}

	/**
	 * The third argument to OtherBus.getSkinInfo is the negation of isContinue: false when
	 * resuming an earlier download, true for a fresh one.
	 */
	private void downloadSkinTheme(final int skinTypeId, final boolean isContinue) {
		ClientHttpResult result;
		if (isContinue) {
			// 继续上次下载的皮肤
			result = OtherBus.getSkinInfo(this, skinTypeId, false);
		} else {
			result = OtherBus.getSkinInfo(this, skinTypeId, true);
		}
		// Saved before any success check, which happens only later in downloadSkins.
		RalretorSharedPreferences.setValue(this, "skin_info", "theme_pref", result.getData().toString());
		downloadSkins(result, skinTypeId, isContinue);
	}

	private void downloadSkins(ClientHttpResult result, final int skinTypeId, final boolean isContinue) {
		// Nothing happens unless the request succeeded and its Bo is a non-null list.
		if (ClientHttpResult.isSuccess(result)) {
			@SuppressWarnings("unchecked")
			List<SkinInfoBo> list = (List<SkinInfoBo>) result.getBo();
			if (null != list) {
				mSkinPath = FileUtils.getThemePath(getApplicationContext());
				// A fresh download deletes the theme directory so no earlier images remain;
				// resuming keeps it, so finished .png files can be skipped inside each task. The
				// path is then fetched again after the delete.
				if (!isContinue) {
					FileUtils.deleteDirectory(mSkinPath);
					mSkinPath = FileUtils.getThemePath(getApplicationContext());
				}
				// One helper instance is captured by all the tasks and used from the pool threads.
				final BabaDbHelper dbHelper = BabaDbHelper.getInstance();
				for (final SkinInfoBo bo : list) {
					if (null != bo) {

						Logger.d("Lird", "bo.skinCode:" + bo.skinCode);
						// The loop does not wait for the tasks, so images finish in any order.
						LIMITED_TASK_EXECUTOR.submit(new Runnable() {

							@Override
							public void run() {

								// If external storage is not mounted, the task returns without
								// downloading or writing anything.
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									// getImgName keeps the leading slash, so a skinPic ending in
									// "x/icon.png" gives mSkinPath + "//icon.png"; java.io.File
									// collapses the repeated separator.
									String doneSkinName = getImgName(bo.skinPic) + ".png";
									final File doneFile = new File(mSkinPath + "/" + doneSkinName);

									// The data goes to the .temp file and only gets the .png name
									// once downloaded() runs, so a half-written file never matches
									// the exists() check used when resuming.
									String tempSkinName = getImgName(bo.skinPic) + ".temp";
									final File tempFile = new File(mSkinPath + "/" + tempSkinName);

									try {
										// An entry with a blank picture URL downloads nothing and
										// writes no row.
										if (!StringUtils.isBlank(bo.skinPic)) {
											// When resuming, an image whose .png already exists is
											// neither downloaded again nor written to the database
											// again.
											if (doneFile.exists() && isContinue) {
												return;
											}
											Log.d("Lird", "--------download:" + bo.skinPic);
											AppDownload.download(bo.skinPic, tempFile, false, new AppDownload.DownloadListener() {
												@Override
												public void downloading(int percent) {
												}

												@Override
												public void downloaded() {

													Log.d("Lird", "bo.skinCode:" + bo.skinCode);
													// A row is written only when the temp file exists
													// and the rename succeeds; otherwise the .temp file
													// stays and no row is written.
													if (tempFile.exists() && tempFile.renameTo(doneFile)) {
														// Each listed skin code picks the table that gets
														// this image's row; any other code keeps the
														// downloaded .png but writes no row.
														switch (Integer.valueOf(bo.skinCode)) {
														case 40001010:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BOTTOM_BAR_SKIN");
															break;
														case 40001011:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BOTTOM_BAR_SKIN_S");
															break;
														case 40001020:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BOTTOM_TAG_FORUM");
															break;
														case 40001021:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BOTTOM_TAG_FORUM_S");
															break;
														case 40001030:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BOTTOM_TAG_LOOTORY");
															break;
														case 40001031:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BOTTOM_TAG_LOOTORY_S");
															break;
														case 40001040:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BOTTOM_TAG_MY");
															break;
														case 40001041:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BOTTOM_TAG_MY_S");
															break;
														case 40001110:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_TOP_TAG_MY_S");
															break;
														case 40001120:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_TOP_SCAN_SKIN");
															break;
														case 40001130:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_TOP_SEARCH_SKIN");
															break;
														case 40001210:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_RECHARGE_SKIN_OFF");
															break;
														case 40001211:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_RECHARGE_SKIN_OPEN");
															break;
														case 40001220:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BOOK_SEAT_SKIN_OFF");
															break;
														case 40001221:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BOOK_SEAT_SKIN_NORMAL");
															break;
														case 40001222:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BOOK_SEAT_SKIN_IMG");
															break;
														case 40001223:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BOOKED_SEAT_SKIN");
															break;
														case 40001230:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_SLOT_SKIN_OFF");
															break;
														case 40001231:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_SLOT_SKIN_OPEN");
															break;
														case 40001240:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BAR_SERVICE_SKIN_OFF");
															break;
														case 40001241:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BAR_SERVICE_SKIN_OPEN");
															break;
														case 40001250:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_COUPON_SKIN_OFF");
															break;
														case 40001251:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_COUPON_SKIN_OPEN");
															break;
														case 40001260:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_SIGN_SKIN_OFF");
															break;
														case 40001261:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_SIGN_SKIN_OPEN");
															break;
														case 40001262:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_SIGNED_SKIN_OFF");
															break;
														case 40001310:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_BOTTOM_BAR_SKIN");
															break;
														case 40001320:
															addDB(bo, dbHelper, skinTypeId, doneFile.toString(), "TB_TOP_BAR_SKIN");
															break;
														default:
															break;
														}
													}
												}
											});
										}
									} catch (Exception e) {
										// On an exception the partial .temp file is removed, so a
										// later resume downloads it again.
										tempFile.delete();
										e.printStackTrace();
									}
								}
							}
						});
					} else {
						continue;
					}
				}
			}
		}
	}

	/**
	 * 获取主题包图片名称；MainPageFirstTabLayout 用同一个名字读取下载好的图片
	 * 
	 * @param imgPath
	 * @return
	 */
	public static String getImgName(String imgPath) {
		// Null or empty input gives "", so the caller builds the names ".png" and ".temp".
		if (TextUtils.isEmpty(imgPath)) {
			return "";
		}
		// Returns the text from the last "/" up to the last ".", keeping the slash. For example,
		// "a/b/c.png" gives "/c". Without a "/" the name starts at the beginning, and without a
		// later "." it runs to the end.
		int start = Math.max(imgPath.lastIndexOf("/"), 0);
		// The check end > start handles a dot that comes before the last slash: "a.b/c" has start
		// 3 and end 1, so the result runs to the end and is "/c".
		int end = imgPath.lastIndexOf(".");
		return imgPath.substring(start, end > start ? end : imgPath.length());
	}

	/**
	 * 把下载好的皮肤包存入数据库
	 * 
	 * @param bo
	 * @param skinTypeId
	 * @param absolutePath
	 */
	private void addDB(SkinInfoBo bo, BabaDbHelper dbHelper, int skinTypeId, String absolutePath, String skinTableName) {
		// The match uses the skinTypeId that was requested, while the stored skin_type_id column
		// comes from bo.skinTypeId.
		StringBuffer where = new StringBuffer("skin_type_id").append("='").append(skinTypeId).append("'");
		ContentValues contentValues = new ContentValues();
		contentValues.put("skin_type_id", bo.skinTypeId);
		contentValues.put("skin_code", bo.skinCode);
		contentValues.put("skin_font_style", bo.skinFontStyle);
		contentValues.put("skin_name", bo.skinName);
		contentValues.put("update_time", bo.updateTime);
		contentValues.put("skin_pic", absolutePath);
		// Keeps at most one row per skin type in each table: it inserts when no row matches, and
		// otherwise updates the rows that match.
		if (dbHelper.get(this, skinTableName, where.toString(), SkinInfoBo.class) == null) {
			dbHelper.add(getApplicationContext(), skinTableName, null, contentValues);
		} else {
			dbHelper.update(getApplicationContext(), skinTableName, contentValues, "skin_type_id=?",
					new String[] { String.valueOf(skinTypeId) });
		}
	}

	/**
	 * 下载启动图
	 */
	private void downloadSplashPicture() {
		// Returns when there is no photo or its list is empty; only the first list entry is used.
		if (appPhotoBo != null) {
			if (appPhotoBo == null || appPhotoBo.list == null || appPhotoBo.list.size() <= 0) {
				return;
			}
			AppPhotoBo appPhotoData = appPhotoBo.list.get(0);
			if (appPhotoData != null && appPhotoData.coverUrl != null && !"".equals(appPhotoData.coverUrl)) {
				String guidePhotoName = (String) RalretorSharedPreferences.getValue(RalretorDownloadService.this, "guide_photo_name", "guide_photo_name", "");
				// Takes the text after the last "/", for example ".../s/splash_01.jpg" gives
				// "splash_01.jpg"; with no "/" it takes the whole URL.
				final String photoName = appPhotoData.coverUrl.substring(appPhotoData.coverUrl.lastIndexOf("/") + 1);
				// An image whose name matches the saved one is not downloaded again.
				if (guidePhotoName == null || !photoName.equals(guidePhotoName)) {
					AppGuideUpgrade.startDownGuidePhoto(this, appPhotoData.coverUrl, photoName, new AppDownload.DownloadListener() {
						@Override
						public void downloading(int percent) {
						}

						@Override
						public void downloaded() {

							// The name is saved only when the download completes, so an
							// interrupted download is tried again on the next request.
							RalretorSharedPreferences.setValue(getApplicationContext(), "guide_photo_name", "guide_photo_name", photoName);
						}
					});
				}
			}
		}
	}

}
