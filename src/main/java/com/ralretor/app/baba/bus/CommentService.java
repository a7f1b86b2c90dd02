/*
 * Uploads a user's bar comment and its images in the background, keeping a status notification and
 * the locally stored copy in step. IntentService runs onHandleIntent on its worker thread. That
 * method takes the comment either from a serialized extra (TYPE_1) or from the local database by
 * id (TYPE_2) and hands it to uploadComment. uploadComment uploads each image, then sends the
 * comment with the returned image URLs, recording every state change through CommentBus and
 * broadcasting it through ListenerCenter via notify. Progress and outcome reach the Notification
 * built in onCreate only as messages posted to mHandler, which is created with the service and so
 * handles them on the main thread.
 */
package com.ralretor.app.baba.bus;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentInfoBo.CommentStateEnum;
import com.ralretor.app.baba.bo.CommentInfoBo.DBCommentBo;
import com.ralretor.app.baba.bo.CommentInfoBo.DBCommentImageBo;
import com.ralretor.app.baba.bo.CommentSendBo;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CommentService extends IntentService {

	private static final String TAG = CommentService.class.getSimpleName();

	/**
	 * Intent type where "param_comment" carries the whole comment as a CommentInfoBo; it is also
	 * the default when "param_type" is absent.
	 */
	public static final int TYPE_1 = 1;

	/**
	 * Intent type where "param_id" names a comment already stored locally, which is reloaded and
	 * sent again.
	 */
	public static final int TYPE_2 = 2;

	/**
	 * Message codes for mHandler; only UPLOAD_ING carries a payload, an Integer percentage in obj.
	 */
	private static final int UPLOAD_START = 11;
	private static final int UPLOAD_SUCCESS = 12;
	private static final int UPLOAD_FAIL = 13;
	private static final int UPLOAD_ING = 14;
	/**
	 * 通知栏id
	 */
	public static final int notificationId = 110;

	private NotificationManager notificationManager;

	private Notification notification;

	/**
	 * Set true on each successful image upload and false on each failed one, so after the loop it
	 * reflects only the last image actually attempted; it decides whether the image-comment
	 * statistic is counted.
	 */
	private boolean isImageSendComment;

	/**
	 * Each message rewrites the same RemoteViews and reposts them under notificationId; on API
	 * level 10 and below every message is ignored, so no notification appears there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (Build.VERSION.SDK_INT > 10) {
				switch (msg.what) {
				case UPLOAD_START:
					notification.tickerText = getString(R.string.notify_upload_ing);
					notification.contentView.setProgressBar(R.id.upload_progressbar, 100, 0, false);
					notification.contentView.setTextViewText(R.id.upload_progresstext, "0" + "%");
					notification.contentView.setViewVisibility(R.id.progresslayout, View.VISIBLE);
					notification.contentView.setViewVisibility(R.id.hint_text, View.GONE);
					// Cancelling first removes any notification left by an earlier failed upload
					// before the fresh progress view is posted.
					notificationManager.cancel(notificationId);
					notificationManager.notify(notificationId, notification);
					break;
				case UPLOAD_ING:
					// The percentage from uploadComment is at most 90, so the bar never fills
					// before the success view replaces it.
					int progress = (Integer) msg.obj;
					notification.contentView.setProgressBar(R.id.upload_progressbar, 100, progress, false);
					notification.contentView.setTextViewText(R.id.upload_progresstext, progress + "%");
					notification.contentView.setViewVisibility(R.id.progresslayout, View.VISIBLE);
					notification.contentView.setViewVisibility(R.id.hint_text, View.GONE);
					notificationManager.notify(notificationId, notification);
					break;
				case UPLOAD_SUCCESS:
					notification.tickerText = getString(R.string.notify_upload_success);
					notification.contentView.setTextViewText(R.id.hint_text, getString(R.string.notify_upload_success));
					notification.contentView.setViewVisibility(R.id.progresslayout, View.GONE);
					notification.contentView.setViewVisibility(R.id.hint_text, View.VISIBLE);
					// The notification is posted and cancelled at once, so a success leaves
					// nothing in the shade, while a failure notification stays.
					notificationManager.notify(notificationId, notification);
					notificationManager.cancel(notificationId);
					break;
				case UPLOAD_FAIL:
					notification.tickerText = getString(R.string.notify_upload_fail);
					notification.contentView.setTextViewText(R.id.hint_text, getString(R.string.notify_upload_fail));
					notification.contentView.setViewVisibility(R.id.progresslayout, View.GONE);
					notification.contentView.setViewVisibility(R.id.hint_text, View.VISIBLE);
					// Tapping the failure notification opens NewMainActivity through a launcher
					// intent carrying the "param_usercomment" extra; FLAG_CANCEL_CURRENT replaces
					// any earlier PendingIntent so these extras are the ones delivered.
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
					ComponentName cn = new ComponentName(getPackageName(), NewMainActivity.class.getName());
					intent.setComponent(cn);
					intent.putExtra("param_usercomment", "param_usercomment");
					PendingIntent pendingItent = PendingIntent.getActivity(CommentService.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					notification.contentView.setOnClickPendingIntent(R.id.all_layout, pendingItent);
					notificationManager.notify(notificationId, notification);
					break;
				}
			}
		};
	};

	/**
	 * 服务中则需要提供无参数的构造函数
	 */
	public CommentService() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// One Notification and one RemoteViews serve every later handler message, and onCreate
		// runs before any intent is handled.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_comment_notification);
		notification.contentView = remoteViews;
		if (Build.VERSION.SDK_INT >= 16) {
			notification.bigContentView = remoteViews;
		}
		notification.icon = R.drawable.notify_icon;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing type falls back to TYPE_1; any other value is ignored and shows no
		// notification.
		int type = intent.getIntExtra("param_type", TYPE_1);
		if (type == TYPE_1) {
			CommentInfoBo bo = (CommentInfoBo) intent.getSerializableExtra("param_comment");
			uploadComment(CommentInfoBo.toNewDBCommentBo(bo), CommentInfoBo.toNewDBCommentImageBoList(bo));
		} else if (type == TYPE_2) {
			String id = intent.getStringExtra("param_id");
			// A blank id, or an id with no stored comment, ends the intent silently.
			if (!StringUtils.isBlank(id)) {
				DBCommentBo dbc = CommentBus.getDBComment(CommentService.this, id);
				if (dbc != null) {
					uploadComment(dbc, CommentBus.getDBCommentImageList(CommentService.this, dbc.id));
				}
			}
		}
	}

	/**
	 * Does nothing for a null comment. A dbCommentId of 0 means there is no local row yet: each
	 * failure path calls addComment once and keeps the returned id, so later state changes target
	 * that row.
	 */
	private void uploadComment(DBCommentBo dbCommentBo, List<DBCommentImageBo> comentImageList) {
		if (dbCommentBo != null) {
			mHandler.sendEmptyMessage(UPLOAD_START);
			long dbCommentId = dbCommentBo.id;
			List<String> imageUrlList = new ArrayList<String>();
			boolean isCanUpdate = true;
			// The comment is marked UPLOADING and broadcast before any network work starts.
			notify(0L, dbCommentId, dbCommentBo, comentImageList, CommentStateEnum.UPLOADING);
			isImageSendComment = false;
			if (ArrayUtils.isNotEmpty(comentImageList)) {
				List<DBCommentImageBo> tempdBCommentImageBoList = new ArrayList<CommentInfoBo.DBCommentImageBo>();
				for (int i = 0; i < comentImageList.size(); i++) {
					DBCommentImageBo imageBo = comentImageList.get(i);
					// Images with a blank path, or whose Uri does not resolve to a file path, are
					// skipped: they add no URL, report no progress and do not block the send.
					if (!StringUtils.isBlank(imageBo.filePath)) {
						String filePath = FileUtils.getFilePath(CommentService.this, Uri.parse(imageBo.filePath));
						if (!StringUtils.isBlank(filePath)) {
							InputStream inputStream = ImageLoaderUtils.compressImage(CommentService.this, filePath, 200);
							ClientHttpResult chr = UploadFileBus.uploadPic(CommentService.this, new File(filePath), inputStream, null);
							if (ClientHttpResult.isSuccess(chr)) {
								isImageSendComment = true;
								String url = (String) chr.getBo();
								imageUrlList.add(url);
								CommentBus.changeCommentImage(CommentService.this, CommentStateEnum.SUCCESS, dbCommentId, imageBo.filePath, url);
								Message message = new Message();
								message.what = UPLOAD_ING;
								// Image uploads fill 0 to 90 percent; with 3 images the steps are
								// (int)(90*1/3)=30, then 60, then 90. A failed image sends no
								// step, so the bar can jump.
								message.obj = (int) (90.0f * (i + 1) / comentImageList.size());
								mHandler.sendMessage(message);
							} else {
								isImageSendComment = false;
								// Ensures a local row exists so the image failure below can be
								// recorded against its id.
								if (dbCommentId == 0L) {
									dbCommentId = CommentBus.addComment(CommentService.this, dbCommentBo, comentImageList);
								}
								
								File file = new File(FileUtils.getFilePath(CommentService.this, Uri.parse(imageBo.filePath)));
								// If the file still exists, the image is marked FAIL and
								// isCanUpdate stops the comment from being sent. If the file is
								// gone, the image is marked NOTEXITS and dropped, so the comment
								// can still go out without it.
								if (file != null && file.exists()) {
									CommentBus.changeCommentImage(CommentService.this, CommentStateEnum.FAIL, dbCommentId, imageBo.filePath, null);
									isCanUpdate = false;
								} else {
									CommentBus.changeCommentImage(CommentService.this, CommentStateEnum.NOTEXITS, dbCommentId, imageBo.filePath, null);
									tempdBCommentImageBoList.add(imageBo);
								}
							}
						}
					}
				}
				// Removing after the loop keeps the index-based loop valid; dropped images are
				// also left out of the list passed to notify and addComment below.
				comentImageList.removeAll(tempdBCommentImageBoList);
			}
			// Any image that failed while its file still exists stops the send: the comment is
			// stored as FAIL and the failure notification is shown. The remaining images were
			// still attempted before this point.
			if (!isCanUpdate) {
				notify(0L, dbCommentId, dbCommentBo, comentImageList, CommentStateEnum.FAIL);
				mHandler.sendEmptyMessage(UPLOAD_FAIL);
				return;
			}
			ClientHttpResult result = CommentBus.dealComment(CommentService.this, dbCommentBo.id, dbCommentBo.content, dbCommentBo.barId, dbCommentBo.grade, imageUrlList);
			long commentId = 0L;
			// Cleared so that only an admin id taken from this response is kept and broadcast.
			dbCommentBo.authAdminId = null;
			if (ClientHttpResult.isSuccess(result)) {
				if (isImageSendComment) {
					StatisticsBus.getInstance().count(CommentService.this, "sendImageCommentEvent");
				}
				StatisticsBus.getInstance().count(CommentService.this, "sendCommentEvent");
				CommentSendBo cSendBo = (CommentSendBo) result.getBo();
				// A successful request without a response body is stored locally like a failure,
				// and commentId stays 0.
				if (cSendBo == null) {
					if (dbCommentId == 0L) {
						dbCommentId = CommentBus.addComment(CommentService.this, dbCommentBo, comentImageList);
					}
				} else {
					commentId = cSendBo.id;
					// The admin id and nickname are copied only when the server returns a nonzero
					// admin id.
					if (cSendBo.authAdminId != null && cSendBo.authAdminId != 0L) {
						dbCommentBo.authAdminId = cSendBo.authAdminId;
						dbCommentBo.userNickName = cSendBo.userNickname;
					}

				}
			} else {
				if (dbCommentId == 0L) {
					dbCommentId = CommentBus.addComment(CommentService.this, dbCommentBo, comentImageList);
				}
			}
			// The stored state follows the request result, but the notification follows commentId
			// > 0. So a successful request with no CommentSendBo stores SUCCESS yet shows the
			// failure notification.
			notify(commentId, dbCommentId, dbCommentBo, comentImageList, ClientHttpResult.isSuccess(result) ? CommentStateEnum.SUCCESS : CommentStateEnum.FAIL);
			mHandler.sendEmptyMessage(commentId > 0L ? UPLOAD_SUCCESS : UPLOAD_FAIL);
		}
	}

	/**
	 * Records the new state for the local row, sets it on the comment object and broadcasts a new
	 * CommentInfoBo; commentId is 0 until the server has assigned one.
	 */
	private void notify(long commentId, long dbCommentId, DBCommentBo dbCommentBo, List<DBCommentImageBo> comentImageList, CommentStateEnum commentStateEnum) {
		CommentBus.changeComment(CommentService.this, dbCommentId, commentStateEnum);
		dbCommentBo.state = commentStateEnum;
		ListenerCenter.getInstance().notifyCommentChange(new CommentInfoBo(commentId, dbCommentBo, comentImageList));
	}
}
