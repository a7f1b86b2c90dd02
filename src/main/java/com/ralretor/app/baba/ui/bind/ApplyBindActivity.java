/*
 * Collects a real name, an ID card number and two photos for an unbind application of the type
 * given in the intent, then submits it. Photos are picked in another screen and come back through
 * onActivityResult as local paths in mSelectImgs. mImgList mirrors those paths as UploadImg
 * entries, plus a shared placeholder while fewer than two are chosen, and notifyImagesChanged
 * pushes that list into the two image views. On submit the fields are checked and the photos are
 * uploaded one after another on a worker thread. The worker reports through resultHandler on the
 * main thread, which then starts the WHAT_APPLY_FOR_UNBIND task that sends both returned photo
 * values. Photos that were already uploaded and are unchanged are not uploaded again.
 */
package com.ralretor.app.baba.ui.bind;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.UnBindResultBo;
import com.ralretor.app.baba.bus.UnbindBus;
import com.ralretor.app.baba.bus.UploadFileBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.ApplyUploadImageView;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.baba.ui.widget.LoadDataDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用户申请解绑页面。
 */
@BindLayout(layout = R.layout.activity_apply_bind)
public class ApplyBindActivity extends SimpleTopbarActivity {

    @BindView(id = R.id.example_notice)
    private TextView mNoticeTv;

    @BindView(id = R.id.id_card_edit)
    private InputIconComponent mIdCardEdit;

    @BindView(id = R.id.real_name_edit)
    private InputIconComponent mRealNameEdit;

    /**
     * Request code for the photo picker; onActivityResult reads a result only for this code.
     */
    private static final int REQUEST_CODE = 11;

    /**
     * Paths returned by the picker. Submit requires at least two entries, and entries 0 and 1 must
     * be non-blank.
     */
    private ArrayList<String> mSelectImgs; // post的照片（本地路径）

    /**
     * Entries shown in the image views. For real photos, index i matches index i of mSelectImgs,
     * and the placeholder, when present, comes last.
     */
    private List<UploadImg> mImgList; // 需要显示的照片(本地)

    private UnbindBus.ApplyBindType mApplyBindType;

    /**
     * Bundle keys for an upload failure. The message text is preferred, and the numeric code from
     * ResultEnum.message is used when there is no text.
     */
    private static final String HTTP_RESULT_MESSAGE = "http_result_message";

    private static final String HTTP_RESULT_CODE = "http_result_code";

    private static final int MSG_UPLOAD_SUCCESS = 12;

    private static final int MSG_UPLOAD_FAIL = 13;

    /**
     * Together with mIsSelectedImgChanged, decides whether submit uploads the photos again or goes
     * straight to the application.
     */
    private boolean mIsUploadedImgs;// 已经上传过身份证照片

    private boolean mIsSelectedImgChanged;// 已经点选的照片是否改变

    /**
     * Static placeholder shared by every instance. Its isNull flag makes a tap open the picker.
     * UploadImg has no equals of its own, so contains and indexOf find it by identity.
     */
    private static final UploadImg nullImg = new UploadImg(null, true);

    private String mIdCard;

    private String mUserName;

    /**
     * Values returned by the upload of photo 0 (front) and photo 1 (back), sent with the
     * application.
     */
    private String mFrontPhoto;

    private String mBackPhoto;

    private LoadDataDialog mProgress;

    /**
     * Static two-thread pool shared by all instances; each submit queues one job that uploads both
     * photos in turn.
     */
    private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(2);

    private List<ApplyUploadImageView> mImageViews;

    private static final int WHAT_APPLY_FOR_UNBIND = 1;

    @Override
    protected void initParams() {
        super.initParams();
        mApplyBindType = (UnbindBus.ApplyBindType) getIntent().getSerializableExtra(
                "param_apply_bind_type");
        // Without an apply type there is nothing to submit, so the screen closes.
        if (mApplyBindType == null) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        topbarLayout.changeSendButton(getString(R.string.submit));
        topbarLayout.setSendPadding(0);
        topbarLayout.setCenterTitle(getString(R.string.apply));

        mImageViews = new ArrayList<ApplyUploadImageView>();

        mImgList = new ArrayList<ApplyBindActivity.UploadImg>();
        // Starts with only the placeholder, so the first view shows the add slot and the second
        // view is empty.
        mImgList.add(nullImg);

        mSelectImgs = new ArrayList<String>();
        // Views are looked up by the resource names upload_img1 and upload_img2, and mImageViews
        // keeps that order.
        for (int i = 1; i <= 2; i++) {
            int id = AndroidUtils
                    .get(ApplyBindActivity.this, "upload_img" + i, "id");
            ApplyUploadImageView applyUploadImageView = (ApplyUploadImageView) findViewById(id);
            applyUploadImageView.setOnClickListener(addImgClickListener);
            mImageViews.add(applyUploadImageView);
        }
        notifyImagesChanged();

        String noticeText = mNoticeTv.getText().toString();
        SpannableString sp = new SpannableString(noticeText);
        String coloredText = getString(R.string.example_notice_red_part); // 需要添加颜色的内容
        // The color covers the first occurrence of the red-part string, so the notice text must
        // contain that string.
        int fromIndex = noticeText.indexOf(coloredText);
        int toIndex = fromIndex + coloredText.length();
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), fromIndex,
                toIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNoticeTv.setText(sp);
    }

    /**
     * mImgList中的图片改变了
     */
    private void changeImages() {
        // Rebuilt from the paths each time, so the displayed entries always follow the picker's
        // latest selection.
        mImgList.clear();
        for (int i = 0; i < mSelectImgs.size(); i++) {
            mImgList.add(new UploadImg(Uri.fromFile(new File(mSelectImgs.get(i))), false));
        }
        // The add slot appears only while fewer than two photos are chosen. For example, one path
        // gives [photo, placeholder], and two paths give two photos with no add slot.
        if (mImgList.size() < 2) {
            mImgList.add(nullImg);
        }
        notifyImagesChanged();
    }

    private void removeImgs(int index) {
        // An index out of range, including -1 from indexOf, does nothing.
        if (index >= mImgList.size() || index >= mSelectImgs.size()) {
            return;
        }
        mSelectImgs.remove(index);
        mImgList.remove(index);
        // Removing one of two photos leaves a single photo and no placeholder, so the placeholder
        // is added back. Removing the photo from [photo, placeholder] leaves only the placeholder.
        if (mImgList.size() == 1 && !mImgList.contains(nullImg)) {
            mImgList.add(nullImg);
        }
        notifyImagesChanged();
    }

    private void notifyImagesChanged() {
        int size = mImgList.size();
        // Views past the end of the list get null and show no image. Every call marks the
        // selection as changed, including the first call from initView.
        for (int i = 0; i < mImageViews.size(); i++) {
            ApplyUploadImageView applyUploadImageView = mImageViews.get(i);
            UploadImg image = null;
            if (i < size) {
                image = mImgList.get(i);
            }
            applyUploadImageView.setImage(image);
        }
        mIsSelectedImgChanged = true;
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.cancel);
    }

    private View.OnClickListener addImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view with no image does nothing. A placeholder opens the picker with the current
            // selection and a limit of 2, and a photo removes itself.
            UploadImg uploadImg = ((ApplyUploadImageView) v).getUploadImg();

            if (uploadImg != null) {
                if (uploadImg.isNull) {
                    ActivityBuilder
                            .toCommentPickPhoto(ApplyBindActivity.this, REQUEST_CODE,
                                    mSelectImgs, 2);
                } else {
                    int index = mImgList.indexOf(uploadImg);
                    removeImgs(index);
                }
            }
        }
    };

    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread, where
     * it may dismiss the dialog and start tasks.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case MSG_UPLOAD_SUCCESS:
                    // Records that the current photos are uploaded, so submitting again after a
                    // failed application skips the upload.
                    mIsUploadedImgs = true;
                    mIsSelectedImgChanged = false;
                    mProgress.dismiss();
                    BabaLoadDataAsyncTask.execute(ApplyBindActivity.this, ApplyBindActivity.this,
                            new LoadDataAsyncTask.LoadData(WHAT_APPLY_FOR_UNBIND), true, true);

                    break;

                case MSG_UPLOAD_FAIL:
                    if (msg.getData() != null) {
                        String message = msg.getData().getString(HTTP_RESULT_MESSAGE);
                        mProgress.dismiss();
                        if (StringUtils.isNotBlank(message)) {
                            MessageUtils.showToast(ApplyBindActivity.this, message);
                        } else {
                            // Used when the failure has no message text; the int stored from
                            // ResultEnum.message is shown instead.
                            int code = msg.getData().getInt(HTTP_RESULT_CODE);
                            MessageUtils.showToast(ApplyBindActivity.this, code);
                        }
                    }
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * One slot's content: isNull marks the placeholder, and uri points at the local photo file.
     */
    public static class UploadImg {
        public boolean isNull;

        public Uri uri;

        public UploadImg(Uri uri, boolean isNull) {
            this.isNull = isNull;
            this.uri = uri;
        }
    }

    /**
     * 点击发送按钮
     */
    @Override
    public void onOperateClick(int tag) {
        super.onOperateClick(tag);
        switch (tag) {
            case R.id.send_btn:
                // Checks run in order (name, ID card pattern, two photos), and the first failure
                // shows a toast and stops the submit.
                mUserName = mRealNameEdit.getEditText().getText().toString();
                if (StringUtils.isBlank(mUserName)) {
                    MessageUtils.showToast(this, R.string.input_real_name_please);
                    break;
                }

                mIdCard = mIdCardEdit.getEditText().getText().toString();
                if (!RegexpUtils.checkIdcard(mIdCard)) {
                    MessageUtils.showToast(this, R.string.vip_card_error);
                    break;
                }

                if (mSelectImgs.size() < 2 || StringUtils.isBlank(mSelectImgs.get(0))
                        || StringUtils.isBlank(mSelectImgs.get(1))) { // 检查上传图片
                    MessageUtils.showToast(this, R.string.upload_error_hint);
                    break;
                }

                // Photos already uploaded and not changed since go straight to the application
                // with the stored photo values.
                if (mIsUploadedImgs && !mIsSelectedImgChanged) {
                    BabaLoadDataAsyncTask.execute(this, this,
                            new LoadDataAsyncTask.LoadData(WHAT_APPLY_FOR_UNBIND), true, true);
                } else {
                    uploadImages();
                }

                break;

            default:
                break;
        }
    }

    private void uploadImages() {
        // The dialog is created once and reused on later submits.
        if (mProgress == null) {
            mProgress = new LoadDataDialog(this, "");
        }

        mProgress.show();

        LIMITED_TASK_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // Validation guarantees two photos, so entries 0 and 1 are the front and back
                // photos and the placeholder is not in the list.
                for (int i = 0; i < mImgList.size(); i++) {
                    Uri uri = mImgList.get(i).uri;
                    // A path that cannot be resolved ends the job and shows the failure message on
                    // the main thread.
                    String filePath = FileUtils.getFilePath(ApplyBindActivity.this, uri);
                    if (StringUtils.isBlank(filePath)) {
                        // 在主线程提示并结束上传
                        Message msg = new Message();
                        msg.what = MSG_UPLOAD_FAIL;
                        Bundle bundle = new Bundle();
                        bundle.putString(HTTP_RESULT_MESSAGE, "无法找到上传照片，请重新拍照");
                        msg.setData(bundle);
                        resultHandler.sendMessage(msg);
                        return;
                    }

                    // The photo is compressed with the argument 2800 before upload, and the file
                    // is passed along with the stream.
                    InputStream is = ImageLoaderUtils.compressImage(ApplyBindActivity.this,
                            filePath, 2800);
                    ClientHttpResult result = UploadFileBus.uploadPic(ApplyBindActivity.this,
                            new File(filePath), is, null);
                    if (ClientHttpResult.isSuccess(result)) {
                        String pic = (String) result.getBo();
                        // Index 0 stores the front value and goes on to the next photo. Index 1
                        // stores the back value, reports success and ends the job, so the
                        // application only starts after both uploads have succeeded.
                        switch (i) {
                            case 0:
                                mFrontPhoto = pic;
                                break;

                            case 1:
                                mBackPhoto = pic;
                                Message msg = new Message();
                                msg.what = MSG_UPLOAD_SUCCESS;
                                resultHandler.sendMessage(msg);
                                return;

                            default:
                                break;
                        }

                    } else {
                        // The first failed upload ends the job. A front value from an earlier
                        // success stays set.
                        Message msg = new Message();
                        String message = result.getMessage();
                        msg.what = MSG_UPLOAD_FAIL;
                        if (StringUtils.isNotBlank(message)) {
                            Bundle bundle = new Bundle();
                            bundle.putString(HTTP_RESULT_MESSAGE, message);
                            msg.setData(bundle);
                            resultHandler.sendMessage(msg);
                        } else {
                            ResultEnum resultEnum = result.getCode();
                            Bundle bundle = new Bundle();
                            bundle.putInt(HTTP_RESULT_CODE, ResultEnum.message(resultEnum));
                            msg.setData(bundle);
                            resultHandler.sendMessage(msg);
                        }
                        return;
                    }
                }
            }
        });
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        if (data.what == WHAT_APPLY_FOR_UNBIND) {
            // Runs in the background with the name and ID card taken at submit and the photo
            // values set by the upload.
            return UnbindBus.applyForUnbind(this, mIdCard, mUserName, mFrontPhoto, mBackPhoto,
                    mApplyBindType);
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == WHAT_APPLY_FOR_UNBIND) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // On success it opens the completion screen and closes this one. On failure it stays
            // here and leaves the result to the base class.
            if (ClientHttpResult.isSuccess(result)) {
                UnBindResultBo resultBo = (UnBindResultBo) result.getBo();
                ActivityBuilder.toApplyCompleteActivity(this, resultBo, mApplyBindType);
                finish();
            }
        }

        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
        super.onGetAsyncLoadDataCanceled(data);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the picker replaces the selection with its full list of paths and
        // then refreshes the views.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    mSelectImgs = (ArrayList<String>) data.getSerializableExtra("param_photo");
                    changeImages();
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
