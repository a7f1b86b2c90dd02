/*
 * Shows one step of the self-photo identity check: either a panel with a button to take a new
 * photo, or a preview of a photo already taken, chosen by the status the host sets before the view
 * is initialised. initData builds a PickPhotoHelper from the host activity. The photo buttons use
 * it to write a new timestamped .jpg under the app image directory, and the host reads that path
 * back through getPickPhotoHelper. The retry buttons report to the OnRetryListener, and
 * uploadError switches the preview to its retry controls after a failed upload.
 */
package com.ralretor.app.baba.ui.scan.authentication;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.PickPhotoHelper;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.fragment_self_picture)
public class SelfPictureAuthenticationFragment extends RalretorFragment {
    @BindView(click = true, clickEvent="onSelfPhotoClick", id = R.id.self_photo_img)
    private ImageView selfPhotoImg;
    @BindView(id = R.id.self_photo_layout)
    private LinearLayout selfPhotoLayout;
    @BindView(id = R.id.self_pic_layout)
    private LinearLayout selfPicLayout;
    @BindView(id = R.id.update_hint_txt)
    private TextView updateHintTxt;
    @BindView(id = R.id.retry_layout)
    private LinearLayout retryLayout;
    @BindView(click = true, clickEvent="onRetryUpdateClick", id = R.id.retry_update_btn)
    private Button retryUpdateBtn;
    @BindView(click = true,  clickEvent="onRetryPictureClick",id = R.id.retry_picture_btn)
    private Button retryPictureBtn;
    @BindView(click = true, clickEvent="onSelfPictureClick", id = R.id.self_pic_btn)
    private Button selfPictureBtn;
    @BindView(id = R.id.idcard_text)
    private TextView idcardText;
    public final static int SELF_PICTURE_STATUS= 0;
    public final static int UPDATE_STATUS= 1;
    /**
     * Stays 0, which equals SELF_PICTURE_STATUS, if setStatus is never called; a value other than
     * 0 or 1 makes initView leave both layouts as the layout file sets them.
     */
    private int status;
    private PickPhotoHelper pickPhotoHelper;
    private Activity mActivity;
    private String url;
    private OnRetryListener listener;
    
    /**
     * An empty id card leaves the text view as the layout gives it.
     */
    private void setIdcard(String idcard) {
        if (StringUtils.isNotEmpty(idcard)) {
            idcardText.setText(getString(R.string.authentication_idcard, idcard));
        }
    }
    
    protected void onSelfPhotoClick(View view) {
       
    }
    
    /**
     * Both checks fail until initData has run, so an early tap does nothing; each tap sets a fresh
     * path before takePhoto so the new picture is written there.
     */
    protected void onSelfPictureClick(View view) {
        if (pickPhotoHelper != null && mActivity != null) {
            pickPhotoHelper.setImageFilePath(FileUtils.getAppImagePath(mActivity) + "/" +DateUtils.getTimeFileName() + ".jpg");
            pickPhotoHelper.takePhoto();
        }
    }
    
    protected void onRetryUpdateClick(View view) {
        if (listener != null) {
            listener.onRetryUpdate();
        }
    }
    
    /**
     * 点击重新识别按钮，重新拍照
     * @param view
     */
    protected void onRetryPictureClick(View view) {
        // Retakes the photo exactly as onSelfPictureClick does, then tells the listener.
        if (pickPhotoHelper != null && mActivity != null) {
            pickPhotoHelper.setImageFilePath(FileUtils.getAppImagePath(mActivity) + "/" +DateUtils.getTimeFileName() + ".jpg");
            pickPhotoHelper.takePhoto();
        }
        if (listener != null) {
            listener.onRetryPictureClick();
        }
    }

    @Override
    protected void initView(Activity act, View rootView) {
        // status and url must be set before this runs; under UPDATE_STATUS the preview panel
        // replaces the take-photo panel and the image loader fills selfPhotoImg from url.
        if (status == UPDATE_STATUS) {
            this.setSelfPhotoLayoutVisibility(View.VISIBLE);
            this.setSelfPicLayoutVisibility(View.GONE);
            ImageLoaderUtils.createImageLoader(act).displayImage(url, this.selfPhotoImg, BabaConstants.SELF_AVATAR_OPTIONS);
        } else if (status == SELF_PICTURE_STATUS){
            this.setSelfPhotoLayoutVisibility(View.GONE);
            this.setSelfPicLayoutVisibility(View.VISIBLE);
           
        }
        // The arguments bundle must be present; the host activity supplies it with this key when
        // it creates this fragment.
        String idcard = getArguments().getString("param_id_card");
        setIdcard(idcard);
    }

    @Override
    protected void initData(Activity act) {
        if (act != null) {
            this.mActivity = act;
            pickPhotoHelper = new PickPhotoHelper(act);
        }
    }
    
    private void setSelfPicLayoutVisibility(int visibility) {
        this.selfPicLayout.setVisibility(visibility);
    }
    
    private void setSelfPhotoLayoutVisibility(int visibility) {
        this.selfPhotoLayout.setVisibility(visibility);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 上传错误调用
     */
    public void uploadError() {
        // Keeps the preview visible, reveals the retry buttons and hides the upload hint, so the
        // user can resend the same photo or take another.
        this.selfPhotoLayout.setVisibility(View.VISIBLE);
        this.retryLayout.setVisibility(View.VISIBLE);
        this.updateHintTxt.setVisibility(View.GONE);
        this.selfPicLayout.setVisibility(View.GONE);
    }
    
    public void setSelfPhotoImg(String url) {
        this.url = url;
    }
    
    /**
     * Null until initData runs with a non-null activity.
     */
    public PickPhotoHelper getPickPhotoHelper() {
        return pickPhotoHelper;
    }
    
    public void setOnRetryListener(OnRetryListener listener) {
        this.listener = listener;
    }
    
    public interface OnRetryListener {
        void onRetryUpdate();

        void onRetryPictureClick();
    }

}
