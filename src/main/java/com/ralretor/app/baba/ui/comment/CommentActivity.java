/*
 * Lets the user write and send either a graded comment on a bar (type 0) or a titled post on a
 * topic (any other type). Text watchers keep the send button enabled only while the length rules
 * hold. Picked photos fill a grid of up to nine tiles. Sending first makes sure the user has a
 * nickname and avatar, then runs the upload on a single background thread. That thread uploads
 * each image, then the text, and reports start, progress, success and failure through mHandler
 * back to the UI. Topic posts first wait for a location callback, and its result starts the
 * upload.
 */
package com.ralretor.app.baba.ui.comment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentSendBo;
import com.ralretor.app.baba.bo.ForumPostBo;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UploadFileBus;
import com.ralretor.app.baba.events.SendCommentEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BorderLinearLayout;
import com.ralretor.app.baba.ui.view.CommentSendImageView;
import com.ralretor.app.baba.ui.view.CommentShareItemLayout;
import com.ralretor.app.baba.ui.view.GradeImageView;
import com.ralretor.app.baba.ui.widget.LoadDataDialog;
import com.ralretor.app.baba.ui.widget.SetNickNameAndHeaderDialog;
import com.ralretor.app.baba.utils.BaiduLocationHelper;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.NetworkUtils;
import com.ralretor.app.utils.PickPhotoHelper;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 评论主界面
 */
@BindLayout(layout = R.layout.activity_comment)
public class CommentActivity extends SimpleTopbarActivity implements SetNickNameAndHeaderDialog.SetNickNameSuccessListener,
        BaiduLocationHelper.BaiduLocationListener {

    /**
     * Read from the intent extra "param_type", defaulting to 0. Every branch in this class tests
     * only for 0: zero means a bar comment with a grade, and any other value means a titled topic
     * post.
     */
    private int type = 0;

    private BarBo barBo;

    private int topicId;

    private String titleStr;

    /**
     * File paths returned by the photo picker, kept in the same order as the non-add tiles in
     * imgList so that one index removes the matching entry from both lists. onActivityResult
     * replaces the whole list.
     */
    private ArrayList<String> selectImgs = new ArrayList<String>();

    /**
     * Grade chosen on the grade view. It starts at 100 and is shown divided by 10.
     */
    private int mGrade;

    private String mContent;
    private String mNeedWordHint;

    /**
     * onActivityResult tests the literal 11, so that check must change if this value changes.
     */
    private static final int REQUEST_CODE = 11;

    @BindView(id = R.id.bar_grade_img)
    private GradeImageView barGradeImg;

    @BindView(id = R.id.bar_grade_txt)
    private TextView barGradeTxt;

    @BindView(id = R.id.content_text)
    private EditText contentEditText;

    @BindView(id = R.id.title_text)
    private EditText titleText;

    @BindView(id = R.id.need_word_size)
    private TextView needWordSizeTxt;

    @BindView(id = R.id.bar_level_layout)
    private BorderLinearLayout barLevelLayout;

    @BindView(id = R.id.title_layout)
    private BorderLinearLayout titleLayout;

    @BindView(id = R.id.share_pyq)
    private CommentShareItemLayout sharePyqLayout;

    @BindView(id = R.id.share_wx)
    private CommentShareItemLayout shareWxLayout;

    @BindView(id = R.id.share_sinawb)
    private CommentShareItemLayout shareSinaWbLayout;

    /**
     * Three row containers and nine tiles, looked up in initView. notifyImagesChanged indexes both
     * lists directly, so they must hold exactly these counts.
     */
    private List<LinearLayout> imageLayouts;
    private List<CommentSendImageView> imageViews;

    private PickPhotoHelper pickPhotoHelper;

    /**
     * Tiles currently shown, in order: one entry per picked photo, then the shared nullImg add
     * tile whenever fewer than nine photos are picked.
     */
    private List<CommentImg> imgList;

    /**
     * Rebuilt on each send click from imgList. The background upload thread reads it later, in
     * onLoaded.
     */
    private List<ImageBo> imgs;

    /**
     * Message codes for mHandler. UPLOAD_ING carries an Integer percentage in obj. UPLOAD_FAIL may
     * carry a ClientHttpResult or null.
     */
    private static final int UPLOAD_START = 111;
    private static final int UPLOAD_SUCCESS = 112;
    private static final int UPLOAD_FAIL = 113;
    private static final int UPLOAD_ING = 14;
    private LoadDataDialog loadDataDialog;

    /**
     * Written from the executor thread during uploads: it is true once at least one image is
     * uploaded, or when there are no images at all.
     */
    private boolean isImageSendComment;

    private BaiduLocationHelper locationHelper;

    private String title;

    private SetNickNameAndHeaderDialog setNickNameAndHeaderDialog;

    private String address;
    private long latitude;
    private long longitude;

    /**
     * Becomes true only when the profile already has a nickname and avatar, or after the dialog
     * reports success through setSuccess.
     */
    private boolean setNickNameSuccess;

    /**
     * Built when the activity is constructed, so its messages are handled on that thread's looper.
     * This is how the executor thread safely updates the dialog, toasts and navigation.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Every message is ignored on API level 10 and below.
            if (Build.VERSION.SDK_INT > 10) {
                switch (msg.what) {
                    case UPLOAD_START:
                        if(loadDataDialog!=null) {
                            loadDataDialog.show();
                        }
                        break;
                    case UPLOAD_SUCCESS:
                        if(loadDataDialog!=null) {
                            loadDataDialog.dismiss();
                        }
                        // Type 0 gets the bar-comment success toast; any other type gets the
                        // generic publish toast.
                        MessageUtils.showToast(CommentActivity.this, type == 0 ? "发送吧一吧成功！" : "发布成功");
                        if(type==0){
                            //刷新bar吧一吧
                            EventBus.getDefault().post(new SendCommentEvent());
                        }else{
                            // Only the topic upload puts a ForumPostBo in obj. The bar path sends
                            // UPLOAD_SUCCESS as an empty message and never reaches this branch.
                            ForumPostBo bo = (ForumPostBo)msg.obj;
                            ActivityBuilder.toForumPostDetailActivity(CommentActivity.this, (int)bo.id,bo);
                        }
                        // The activity closes after any success, so the form cannot be sent twice.
                        finish();
                        break;
                    case UPLOAD_FAIL:
                        if (loadDataDialog != null && loadDataDialog.isShowing())
                            loadDataDialog.dismiss();
                        // A null obj comes from empty or explicit-null failure messages and gets a
                        // generic retry toast. Otherwise the server result decides the text.
                        ClientHttpResult result = (ClientHttpResult) msg.obj;
                        if(result==null){
                            MessageUtils.showToast(CommentActivity.this,type==0?"发送吧一吧失败，请重试":"发布失败，请重试");
                        }else {
                            showErrorMessage(result);
                        }
                        break;
                    case UPLOAD_ING:
                        // The percentage arrives boxed and is shown only while the dialog is
                        // visible.
                        int posProgress = (Integer)msg.obj;
                        if(loadDataDialog!=null&&loadDataDialog.isShowing()){
                            loadDataDialog.setTitleTv("上传进度：" + posProgress + "%");
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    };

    @Override
    protected void initParams() {
        super.initParams();
        Intent intent = getIntent();
        // Bar comments need the serialized BarBo. Topic posts need only the topic id, which
        // defaults to 0.
        type = intent.getIntExtra("param_type",0);
        if(type==0){
            barBo = (BarBo) intent.getSerializableExtra("param_bar");
        }else{
            topicId = intent.getIntExtra("param_id",0);
        }
        pickPhotoHelper = new PickPhotoHelper(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Created here, before any send, so the handler's null checks pass once an upload starts.
        loadDataDialog = new LoadDataDialog(this, "");
        topbarLayout.changeSendButton(getString(R.string.commit_ba));
        topbarLayout.changeSendButtonBg(R.drawable.rounded_white_border_button_comment);
        // Sending stays disabled until the text watchers see valid input.
        enableSendBtn(false);
        imageLayouts = new ArrayList<LinearLayout>();
        imageViews = new ArrayList<CommentSendImageView>();
        // Looks up resource ids by name: image_layout_01 to 03 for the rows, and comment_img_01 to
        // 09 for the tiles. Each tile shares one click listener.
        for (int i = 1; i <= 3; i++) {
            int id = AndroidUtils.get(this, "image_layout_0" + i, "id");
            LinearLayout imageLayout = (LinearLayout) findViewById(id);
            imageLayouts.add(imageLayout);
        }
        for (int i = 1; i <= 9; i++) {
            int id = AndroidUtils.get(this, "comment_img_0" + i, "id");
            CommentSendImageView imageView = (CommentSendImageView) findViewById(id);
            imageView.setOnClickListener(addImgClickListener);
            imageViews.add(imageView);
        }
        imgList = new ArrayList<CommentImg>();
        // The grid starts with only the add tile.
        imgList.add(nullImg);
        notifyImagesChanged();

        if(type==0){
            barGradeImg.setGradeImageClickable(true);
            barGradeImg.setOnGradeClickListener(new GradeImageView.OnGradeClickListener() {
                @Override
                public void onGrade(int grade) {
                    mGrade = grade;
                    // Integer division of the grade before formatting, e.g. grade 100 gives 10 and
                    // the text "10.0".
                    barGradeTxt.setText(Float.toString(grade / 10));
                }
            });
            barGradeImg.setGrade(100);
        }
        // Set for both types, so a topic post still carries 100, and the label text matches 100 /
        // 10.
        mGrade = 100;
        barGradeTxt.setText("10.0");

        // The first hint asks for the full minimum of 5 characters.
        mNeedWordHint = getString(R.string.comment_need_word, "5");
        needWordSizeTxt.setText(mNeedWordHint);

        titleText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Titles matter only for topic posts: both title and content need at least 5
                // characters before sending is allowed.
                if(type==1){
                    title = s.toString();
                    if(title.length()<5||mContent==null||mContent.length()<5){
                        enableSendBtn(false);
                    }else{
                        enableSendBtn(true);
                    }
                }
            }
        });

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Content is cached for sending. Under 5 characters, the hint shows how many are
                // still missing and sending is disabled.
                mContent = editable.toString();
                if(mContent.length()<5){
                    needWordSizeTxt.setVisibility(View.VISIBLE);
                    // For example, 2 typed characters produce the hint with "3".
                    mNeedWordHint = getString(R.string.comment_need_word, Integer.toString(5 - mContent.length()));
                    needWordSizeTxt.setText(mNeedWordHint);
                    enableSendBtn(false);
                }else{
                    needWordSizeTxt.setVisibility(View.GONE);
                    // A bar comment needs only content. A topic post also needs a title of at
                    // least 5 characters.
                    if(type==0){
                        enableSendBtn(true);
                    }else{
                        if(title==null||title.length()<5){
                            enableSendBtn(false);
                        }else {
                            enableSendBtn(true);
                        }
                    }
                }
            }
        });

        // Shows the title field for topic posts, and the grade row for bar comments.
        if(type==0){
            titleLayout.setVisibility(View.GONE);
            barLevelLayout.setVisibility(View.VISIBLE);
        }else{
            titleLayout.setVisibility(View.VISIBLE);
            barLevelLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The button's colour follows its enabled state so it reads as disabled.
     */
    private void enableSendBtn(boolean enable) {
        topbarLayout.setSendButtonEnable(enable);
        topbarLayout.changeSendButtonTxtColor(enable ? R.color.white : R.color.button_gray);
    }

    @Override
    public String getTopBarTitle() {
        // Picks one of two title strings by type.
        return type == 0 ? getString(R.string.title_sendcomment): getString(R.string.title_send_comment);
    }

    @Override
    public void onOperateClick(int id) {
        super.onOperateClick(id);
        if(id==R.id.send_btn){
            //点击提交按钮
            imgs = new ArrayList<ImageBo>();
            for(CommentImg img:imgList){
                if(img!=null&&!img.isNull){
                    imgs.add(new ImageBo(img.uri.toString()));
                }
            }
            if(type==1){
                // Titles must be 5 to 30 characters, counted by the EditText length.
                if(titleText.length()<5){
                    MessageUtils.showToast(this, "标题不能少于5个字");
                    return;
                }
                if(titleText.length()>30){
                    MessageUtils.showToast(this, "标题不能多余30个字");
                    return;
                }
                // A true result from checkPostTitle blocks sending and shows the no-emoji toast.
                if (CheckUtils.checkPostTitle(titleText.getText().toString())) {
                    MessageUtils.showToast(this, "标题不能包含表情");
                    return;
                }
                titleStr = titleText.getText().toString();
            }
            // The same 5-character minimum as the watcher, checked again because the button could
            // be pressed before any text change.
            if (mContent == null || mContent.length() < 5) {
                MessageUtils.showToast(this, mNeedWordHint);
                return;
            }
            // Content over 2000 characters is rejected.
            if(StringUtils.isNotBlank(mContent)){
                if(mContent.length()>2000){
                    MessageUtils.showToast(this,R.string.error_comment_len);
                    return;
                }
            }
            // Sending is refused without a network connection, before any dialog or upload.
            if(!NetworkUtils.isConnecting(this)) {
                MessageUtils.showToast(this, R.string.http_error_no_network);
                return;
            }
            // The profile dialog opens in three cases: a blank nickname, the exact nickname
            // literal below, or a blank avatar. setSuccess then resumes by calling commentAction.
            if(StringUtils.isBlank(userBo.nickname)) {
                setNickNameAndHeaderDialog = new SetNickNameAndHeaderDialog(this,this,userBo.avatar);
                setNickNameAndHeaderDialog.show();
                setNickNameSuccess = false;
            }else  if(userBo.nickname.equals("0013用户")){
                setNickNameAndHeaderDialog = new SetNickNameAndHeaderDialog(this,this,userBo.avatar);
                setNickNameAndHeaderDialog.show();
                setNickNameSuccess = false;
            }else if(StringUtils.isBlank(userBo.avatar)) {
                setNickNameAndHeaderDialog = new SetNickNameAndHeaderDialog(this, this, userBo.avatar);
                setNickNameAndHeaderDialog.show();
                setNickNameSuccess = false;
            }else{
                setNickNameSuccess = true;
            }
            if(setNickNameSuccess) {
                commentAction();
            }
        }
    }

    private void commentAction() {
        // A bar comment is built straight away from the bar, grade, content and images.
        if(type==0) {
            final CommentInfoBo bo;
            // Uses userId0013 when it is nonzero, otherwise appUserId. The timestamp is in
            // seconds.
            if (userBo.userId0013 != 0) {
                bo = new CommentInfoBo(0, ((BarBo) barBo).id, barBo.name, barBo.avatar, mContent, mGrade, 0, 0, 0, userBo.userId0013, userBo.nickname, userBo.avatar, System.currentTimeMillis() / 1000, null, imgs, null);
            } else {
                bo = new CommentInfoBo(0, ((BarBo) barBo).id, barBo.name, barBo.avatar, mContent, mGrade, 0, 0, 0, userBo.appUserId, userBo.nickname, userBo.avatar, System.currentTimeMillis() / 1000, null, imgs, null);
            }
            // Uploads run on the single shared background thread because they make network calls.
            LIMITED_TASK_EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    uploadComment(CommentInfoBo.toNewDBCommentBo(bo), CommentInfoBo.toNewDBCommentImageBoList(bo));
                }
            });
        }else{
            // A topic post must wait for a location. The helper is created once and reused, and
            // onLoaded continues the send.
            if(locationHelper==null){
                locationHelper = new BaiduLocationHelper(this,this);
            }
            locationHelper.location();
        }
    }

    /**
     * Uploads a topic post: first each image in order, then the post with the collected URLs and
     * the location. Every outcome is reported to mHandler.
     */
    private void uploadComment(final int topicId,final String title,final String content,final String posAdrress,
                               final long longitude,final long latitude, ArrayList<CommentInfoBo.DBCommentImageBo> imageUrls){
        // Opens the progress dialog on the UI thread.
        mHandler.sendEmptyMessage(UPLOAD_START);
        isImageSendComment = false;
        List<String> paths = new ArrayList<String>();
        if (ArrayUtils.isNotEmpty(imageUrls)) {
            List<CommentInfoBo.DBCommentImageBo> removeList = new ArrayList<CommentInfoBo.DBCommentImageBo>();
            // For each image: parse the stored URI, resolve it to a file path, compress with
            // argument 200, and upload. Entries with blank paths are skipped without any message.
            for (int i = 0; i < imageUrls.size(); i++) {
                CommentInfoBo.DBCommentImageBo imageBo = imageUrls.get(i);
                if (!StringUtils.isBlank(imageBo.filePath)) {
                    Uri uri = Uri.parse(imageBo.filePath);
                    String fileUri = FileUtils.getFilePath(this, uri);
                    if (!StringUtils.isBlank(fileUri)) {
                        InputStream is = ImageLoaderUtils.compressImage(this,fileUri, 200);
                        ClientHttpResult result = UploadFileBus.uploadPic(this, new File(fileUri), is, null);
                        if (ClientHttpResult.isSuccess(result)) {
                            isImageSendComment = true;
                            String url = (String) result.getBo();
                            paths.add(url);
                            Message message = new Message();
                            // Image uploads fill 90% of the progress bar. With 3 images, the steps
                            // are 30, 60 and 90.
                            int posProgress = (int) ((i + 1) * 90f / imageUrls.size());
                            message.what = UPLOAD_ING;
                            message.obj = posProgress;
                            mHandler.sendMessage(message);
                        } else {
                            //吧bo上传失败，走这里
                            isImageSendComment = false;
                            Message message = new Message();
                            message.what = UPLOAD_FAIL;
                            message.obj = result;
                            mHandler.sendMessage(message);
                            return;
                        }
                    }
                }
            }
        }else{
            // With no images, the post is sent straight away.
            isImageSendComment = true;
        }
        if(isImageSendComment){
            // Sent only when every non-skipped image succeeded, with the uploaded URLs in order.
            ClientHttpResult result = CommentBus.dealUploadComment(this, topicId,title,content, posAdrress,longitude, latitude, paths);
            if (ClientHttpResult.isSuccess(result)) {
                Message message = new Message();
                message.what = UPLOAD_SUCCESS;
                // The returned ForumPostBo is what UPLOAD_SUCCESS uses to open the post detail.
                message.obj = (ForumPostBo)result.getBo();
                mHandler.sendMessage(message);
            }else{
                mHandler.sendEmptyMessage(UPLOAD_FAIL);
            }
        }else{
            mHandler.sendEmptyMessage(UPLOAD_FAIL);
        }
    }

    /**
     * 上传评论
     * @param commentBo
     * @param list
     */
    private void uploadComment(CommentInfoBo.DBCommentBo commentBo, List<CommentInfoBo.DBCommentImageBo> list) {
        // Marks the comment UPLOADING, uploads the images, sends the comment, then records the
        // final state and notifies listeners.
        if(commentBo!=null){
            mHandler.sendEmptyMessage(UPLOAD_START);
            long postId = commentBo.id;
            List<String> paths = new ArrayList<String>();
            ClientHttpResult result;
            //先上传评论图片
            boolean needUploadFail = false;
            // Listeners hear of the upload before any network work starts.
            notify(0, postId, commentBo, list, CommentInfoBo.CommentStateEnum.UPLOADING);
            isImageSendComment = false;
            if (ArrayUtils.isNotEmpty(list)) {
                List<CommentInfoBo.DBCommentImageBo> removeList = new ArrayList<CommentInfoBo.DBCommentImageBo>();
                for (int i=0;i<list.size();i++) {
                    CommentInfoBo.DBCommentImageBo imageBo = list.get(i);
                    if (!StringUtils.isBlank(imageBo.filePath)) {
                        Uri uri = Uri.parse(imageBo.filePath);
                        String fileUri = FileUtils.getFilePath(this, uri);
                        if(!StringUtils.isBlank(fileUri)){
                            InputStream is = ImageLoaderUtils.compressImage(this,fileUri, 200);
                            result = UploadFileBus.uploadPic(this, new File(fileUri), is, null);
                            if (ClientHttpResult.isSuccess(result)) {
                                isImageSendComment = true;
                                String url = (String) result.getBo();
                                paths.add(url);
                                // Stores the server URL for each uploaded image against its local
                                // file path.
                                CommentBus.changeCommentImage(this, CommentInfoBo.CommentStateEnum.SUCCESS, postId, imageBo.filePath, url);
                                Message message = new Message();
                                int posProgress = (int)((i + 1) * 90f / list.size());
                                message.what = UPLOAD_ING;
                                message.obj = posProgress;
                                mHandler.sendMessage(message);
                            }else{
                                //吧bo上传失败，走这里
                                isImageSendComment = false;
                                // On the first failure, a comment with no id is saved locally so
                                // its image states can be recorded against the id that comes back.
                                if (postId == 0) {
                                    postId = CommentBus.addComment(this, commentBo, list);
                                }
                                fileUri = FileUtils.getFilePath(this,uri);
                                if(StringUtils.isNotBlank(fileUri)){
                                    File imageFile = new File(fileUri);
                                    // A photo whose file no longer exists is marked NOTEXITS and
                                    // dropped from the list, and the loop goes on. A file that
                                    // still exists is marked FAIL and ends in failure.
                                    if(!imageFile.exists()){
                                        CommentBus.changeCommentImage(this, CommentInfoBo.CommentStateEnum.NOTEXITS, postId, imageBo.filePath, null);
                                        removeList.add(imageBo);
                                    }else{
                                        needUploadFail = true;
                                        CommentBus.changeCommentImage(this, CommentInfoBo.CommentStateEnum.FAIL, postId, imageBo.filePath, null);
                                    }
                                }else {
                                    needUploadFail = true;
                                    CommentBus.changeCommentImage(this, CommentInfoBo.CommentStateEnum.FAIL, postId, imageBo.filePath, null);
                                }
                                if (needUploadFail) {
                                    Message message = new Message();
                                    message.what = UPLOAD_FAIL;
                                    message.obj = result;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                    }
                }
                // Removal waits until after the loop so that list indices stay valid while
                // iterating.
                list.removeAll(removeList);
            }
            // If any image failed, the comment is marked FAIL and no text upload is attempted.
            if(needUploadFail){
                notify(0, postId, commentBo, list, CommentInfoBo.CommentStateEnum.FAIL);
                Message message = new Message();
                message.what = UPLOAD_FAIL;
                message.obj =  null;
                mHandler.sendMessage(message);
                return;
            }
            // Sends the text with the original commentBo.id, the bar, the grade and the uploaded
            // image URLs.
            result = CommentBus.dealComment(this, commentBo.id, commentBo.content, commentBo.barId, commentBo.grade, paths);
            long bkid = 0;
            boolean sent = false;
            // Cleared first, so it is set only when the server returns a nonzero admin id.
            commentBo.authAdminId = null;
            if (ClientHttpResult.isSuccess(result)) {
                if(isImageSendComment) {
                    StatisticsBus.getInstance().count(this, "sendImageCommentEvent");
                }
                StatisticsBus.getInstance().count(this, "sendCommentEvent");
                // A successful result with no body counts as failure, and the comment is saved
                // locally if it was never stored.
                CommentSendBo evaluateBo = (CommentSendBo)result.getBo();
                if(evaluateBo==null){
                    Message message = new Message();
                    message.what = UPLOAD_FAIL;
                    message.obj = null;
                    mHandler.sendMessage(message);
                    if (postId == 0) {
                        postId = CommentBus.addComment(this, commentBo, list);
                    }
                }else{
                    // The server id becomes the bkid passed to listeners. It stays 0 on every
                    // failure path.
                    bkid = evaluateBo.id;
                    if (evaluateBo.authAdminId != null && evaluateBo.authAdminId != 0) {
                        commentBo.authAdminId = evaluateBo.authAdminId;
                        commentBo.userNickName = evaluateBo.userNickname;
                    }
                    mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
                    sent = true;
                }
            } else {
                Message message = new Message();
                message.what = UPLOAD_FAIL;
                message.obj = result;
                mHandler.sendMessage(message);
                if (postId == 0) {
                    postId = CommentBus.addComment(this, commentBo, list);
                }
            }
            // Always records the final state: SUCCESS only when the server returned a body,
            // otherwise FAIL.
            notify(bkid, postId, commentBo, list, sent ? CommentInfoBo.CommentStateEnum.SUCCESS : CommentInfoBo.CommentStateEnum.FAIL);
        }
    }

    /**
     * 根据返回结果显示提示，result不能为空
     * @param result
     */
    private void showErrorMessage(ClientHttpResult result) {
        // The server's own message is preferred. A message containing the sensitive-word text also
        // clears the content so it must be rewritten.
        String messageStr = result.getMessage();
        if(StringUtils.isNotBlank(messageStr)){
            MessageUtils.showToast(this, messageStr);
            if (messageStr.contains("敏感词")) {
                mContent = "";
                contentEditText.setText("");
            }
        }else{
            // With no message, the text comes from the result code.
            ResultEnum code = result.getCode();
            MessageUtils.showToast(this, ResultEnum.message(code));
        }
    }

    //更新本地及通知
    private void notify(long bkid, long postId, CommentInfoBo.DBCommentBo commentBo, List<CommentInfoBo.DBCommentImageBo> list, CommentInfoBo.CommentStateEnum stateEnum) {
        // Updates the stored comment state, mirrors it on the object, and broadcasts a
        // CommentInfoBo built from the server id, the comment and its images.
        CommentBus.changeComment(this, postId, stateEnum);
        commentBo.state = stateEnum;
        ListenerCenter.getInstance().notifyCommentChange(new CommentInfoBo(bkid, commentBo, list));
    }


    /**
     * One grid tile: a photo URI, or the add tile when isNull is true. With no equals override,
     * indexOf and contains compare by identity.
     */
    public static class CommentImg {
        public boolean isNull;
        public Uri uri;
        public CommentImg(Uri uri, boolean isNull) {
            this.isNull = isNull;
            this.uri = uri;
        }
    }

    /**
     * A single shared add-tile instance, so identity checks in removeImgs and changeImgs find it.
     */
    private static final CommentImg nullImg = new CommentImg(null, true);

    private View.OnClickListener addImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the add tile opens the picker with the current selection. Tapping a photo
            // removes it.
            CommentImg img = ((CommentSendImageView) v).getCommentImg();
            if (img != null) {
                if (img.isNull) {
                    ActivityBuilder.toCommentPickPhoto(CommentActivity.this, REQUEST_CODE, selectImgs);
                } else {
                    // Photos come before the add tile, so the tile's imgList index matches its
                    // selectImgs index.
                    removeImgs(imgList.indexOf(img));
                }
            }
        }
    };


    /**
     * Rebuilds every tile from selectImgs after the picker returns.
     */
    private void changeImgs() {
        imgList.clear();
        for(int i=0;i<selectImgs.size();i++) {
            imgList.add(new CommentImg(Uri.fromFile(new File(selectImgs.get(i))), false));
        }
        // At 9 photos the add tile is left out, so no more can be picked.
        if(imgList.size() < 9) {
            imgList.add(nullImg);
        }
        notifyImagesChanged();
    }

    private void removeImgs(int index) {
        // Ignores indices that are out of range in either list, including the -1 from indexOf.
        if(index < imgList.size() && index < selectImgs.size()) {
            selectImgs.remove(index);
            imgList.remove(index);
            // Removing one photo from a full grid of 9 leaves 8 tiles with no add tile, so the add
            // tile is appended again.
            if(imgList.size() == 8 && !imgList.contains(nullImg)) {
                imgList.add(nullImg);
            }
            notifyImagesChanged();
        }
    }

    /**
     * 昵称设置成功
     */
    @Override
    public void setSuccess(UserBo userBo) {
        //昵称设置成功之后执行提交评论操作
        setNickNameSuccess = true;
        // Uses the updated profile from the dialog, then continues the send that was paused.
        this.userBo = userBo;
        commentAction();
    }

    /**
     * 昵称设置失败
     */
    @Override
    public void setFailed() {
        setNickNameSuccess = false;
    }

    /**
     * Static and single-threaded: every instance of this activity shares it, and tasks run one at
     * a time in submission order.
     */
    private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(1);

    private void notifyImagesChanged() {
        // Rows are chosen from the tile count, add tile included. Up to 4 tiles use one row, 5 to
        // 8 use two, and 9 use three. For example, 4 photos plus the add tile make 5 tiles and two
        // rows.
        int row = imgList.size();
        if(row <= 4) {
            imageLayouts.get(0).setVisibility(View.VISIBLE);
            imageLayouts.get(1).setVisibility(View.GONE);
            imageLayouts.get(2).setVisibility(View.GONE);
        } else if(row > 4 && row <= 8) {
            imageLayouts.get(0).setVisibility(View.VISIBLE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.GONE);
        } else {
            imageLayouts.get(0).setVisibility(View.VISIBLE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.VISIBLE);
        }

        // Tiles past the end of imgList get null, which fillView receives for empty slots.
        for(int i=0;i<imageViews.size();i++) {
            CommentSendImageView imageView = imageViews.get(i);
            CommentImg img = null;
            if(i<imgList.size()) {
                img = imgList.get(i);
            }
            imageView.fillView(img);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 11 returns the picked photo paths. Code 101 returns photos for the profile dialog
        // to crop.
        if(resultCode == RESULT_OK && requestCode == 11) {
            selectImgs = ((ArrayList<String>)data.getSerializableExtra("param_photo"));
            changeImgs();
        }else if(resultCode == RESULT_OK && requestCode == 101){
            setNickNameAndHeaderDialog.startPhotoZoom((ArrayList<String>)data.getSerializableExtra("param_photo"));
        }
        // Codes 0 and 3 handle the avatar crop flow: 0 starts cropping the chosen image, and 3
        // takes the cropped bitmap.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 0:
                    pickPhotoHelper.startPhotoZoom(data.getData());
                    break;
                case 3:
                    getImageToView(data);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 对图片进行处理
     * @param data
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The cropped bitmap is read from the "data" extra and handed to the profile dialog.
            Bitmap photo = extras.getParcelable("data");
            setNickNameAndHeaderDialog.setAvatarImg(photo);
        }
    }

    @Override
    public void onBackClick(View view) {
        // Hides the keyboard before closing.
        AndroidUtils.hideSoftInput(this,null);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 百度定位成功回调
     * @param addr
     * @param latitude
     * @param longitude
     */
    @Override
    public void onLoaded(final String addr, final double latitude, final double longitude) {
        // The location callback continues a topic post on the background thread.
        LIMITED_TASK_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<CommentInfoBo.DBCommentImageBo> imageUrls = new ArrayList<CommentInfoBo.DBCommentImageBo>();
                // Each picked photo URI becomes a WAITING image record for uploadComment.
                for(ImageBo bo:imgs){
                    imageUrls.add(new CommentInfoBo.DBCommentImageBo(bo.url,null,0, CommentInfoBo.CommentStateEnum.WAITING));
                }
                // Coordinates are scaled by one million and truncated, e.g. a longitude of 116.404
                // becomes 116404000.
                uploadComment(topicId,titleStr,mContent, addr, (long)(longitude*1000000),(long)(latitude*1000000),imageUrls);
            }
        });
    }
}
