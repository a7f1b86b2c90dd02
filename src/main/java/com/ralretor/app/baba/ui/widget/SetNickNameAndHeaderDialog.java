/*
 * Shows a dialog where the current user sets a nickname and an avatar, picked either from a
 * server-provided grid of system avatars or as a cropped photo from the device, and then saves
 * both to the server. All network work goes through BabaLoadDataAsyncTask, keyed by the WHAT_
 * codes: onGetAsyncLoadData makes the request and onGetAsyncLoadDataCompleted applies its result
 * to the views. With a device photo, confirming first uploads the bitmap (WHAT_UPDATING), and the
 * path that upload returns feeds the save request (WHAT_MODIFY_NICK_NAME_AND_HEAD). userAvatar and
 * mAvatarBmp hold the current choice, and the latest pick replaces the earlier one; the host
 * activity forwards picker and crop results through startPhotoZoom and setAvatarImg.
 */
package com.ralretor.app.baba.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.ImageGridViewAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.SystemUserAvatarListBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.BitmapUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.PickPhotoHelper;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_set_nick_name_header)
public class SetNickNameAndHeaderDialog extends RalretorDialog implements
        AsyncLoadDataListenerEx {
    /**
     * Passed to the photo picker in onSelectFromPhoneBtn so the host activity can match the
     * picker's result to this dialog.
     */
    public static final int REQUEST_CODE = 101;
    @BindView(id = R.id.all_layout)
    private LinearLayout viewLayout;
    @BindView(id = R.id.nick_name_edit_text)
    private InputIconComponent nickNameEditText;
    /**
     * Clicks invoke the method named in clickEvent, so renaming dealOkBtn, onChangeNickName or
     * onSelectFromPhoneBtn also needs the annotation string changed.
     */
    @BindView(click = true, clickEvent = "dealOkBtn", id = R.id.ok_btn)
    private Button okBtn;
    @BindView(click = true, clickEvent = "onChangeNickName", id = R.id.change_nick_name_tv)
    private TextView changeNickNameTv;
    @BindView(click = true, clickEvent = "onSelectFromPhoneBtn", id = R.id.select_from_phone_btn)
    private Button selectFromPhoneBtn;
    @BindView(id = R.id.user_avatar)
    private RoundAngleImageView userAvatarImg;
    @BindView(id = R.id.avatar_header_layout)
    private RelativeLayout avatarHeaderLayout;
    @BindView(id = R.id.avatar_header_grid)
    private GridView avatarHeaderGrid;
    /**
     * Created only after a non-empty system avatar list arrives; the grid click handler guards on
     * avatarUrlList, not on this field.
     */
    private ImageGridViewAdapter imageGridViewAdapter;

    /**
     * Each code is both the request sent to BabaLoadDataAsyncTask and the dispatch key in both
     * async callbacks.
     */
    private static final int WHAT_GET_RANDOM_NICK_NAME = 1;
    private static final int WHAT_GET_SYS_USER_AVATAR = 2;
    private static final int WHAT_UPDATING = 3;
    private static final int WHAT_MODIFY_NICK_NAME_AND_HEAD = 4;

    private PickPhotoHelper pickPhotoHelper;
    /**
     * Server path of the chosen avatar: the constructor value at first, then replaced by a grid
     * pick or by a successful upload.
     */
    private String userAvatar;
    /**
     * Read from the input field in dealOkBtn, sent by the save request, and copied into userBo
     * once that request succeeds.
     */
    private String nickName;

    /**
     * A cropped device photo that has not been uploaded yet; while non-null, confirming uploads it
     * before saving. A grid pick clears it.
     */
    private Bitmap mAvatarBmp;
    private Activity activity;
    /**
     * Shown only on the upload path; the upload and save completions each dismiss it.
     */
    private LoadDataDialog loadDataDialog;
    private SetNickNameSuccessListener listener;
    private UserBo userBo;
    private List<String> avatarUrlList;

    public SetNickNameAndHeaderDialog(Activity activity,
                                      SetNickNameSuccessListener listener, String userAvatar) {
        super(activity, R.style.call_staff_baba_dialog);
        this.activity = activity;
        this.listener = listener;
        this.userAvatar = userAvatar;
        pickPhotoHelper = new PickPhotoHelper(activity);
        // initView reads userBo.nickname, so a current user must exist before the dialog is shown.
        userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
        mAvatarBmp = null;
        loadDataDialog = new LoadDataDialog(activity,
                activity.getString(R.string.loading_dot));

    }

    @Override
    protected void initView() {
        // Widens the panel to five sixths of the screen, e.g. 1080 px wide gives 1080 * 5 / 6 =
        // 900 px.
        int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth * 5 / 6,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(params);
        setCanceledOnTouchOutside(true);

        ImageLoaderUtils
                .createImageLoader(getContext())
                .displayImage(
                        BabaHelper.getImageUrl(getContext(), userAvatar),
                        userAvatarImg, BabaConstants.USER_AVATAR_OPTIONS);
        // Asks for a random nickname only when the stored one is blank or equals this fixed value.
        if ("0013用户".equals(userBo.nickname)
                || StringUtils.isBlank(userBo.nickname)) {
            BabaLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(
                    WHAT_GET_RANDOM_NICK_NAME), true, true);
        }
        // The system avatar list is always requested; its result decides whether the grid section
        // is shown at all.
        BabaLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(
                WHAT_GET_SYS_USER_AVATAR), true, true);

        avatarHeaderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Ignores clicks before the list has loaded or when it is empty.
                if (avatarUrlList == null || avatarUrlList.size() == 0)
                    return;
                // Clearing the bitmap makes dealOkBtn skip the upload and save this grid path
                // directly.
                mAvatarBmp = null;
                userAvatar = avatarUrlList.get(position);
                ImageLoaderUtils.createImageLoader(mContext).displayImage(
                        BabaHelper.getImageUrl(mContext, avatarUrlList.get(position)), userAvatarImg,
                        BabaConstants.USER_AVATAR_OPTIONS);
                // Moves the highlight to the tapped cell; notifyDataSetChanged redraws the cells
                // so the old highlight clears.
                imageGridViewAdapter.setSelect(position);
                imageGridViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Validates, then picks a path: a pending bitmap means upload then save, otherwise the chosen
     * avatar path is saved at once.
     */
    protected void dealOkBtn(View v) {
        nickName = nickNameEditText.getEditText().getText().toString();
        if (StringUtils.isBlank(nickName)) {
            MessageUtils.showToast(mContext, "请设置昵称");
            return;
        }
        // Either source counts; with a grid path set and no photo, only the save request runs.
        if (StringUtils.isBlank(userAvatar) && mAvatarBmp == null) {
            MessageUtils.showToast(getContext(), "请选择头像");
            return;
        }
        // A pending photo wins over userAvatar; the progress dialog stays up until the chained
        // save completes.
        if (mAvatarBmp != null) {
            if (loadDataDialog != null) {
                loadDataDialog.show();
            }
            BabaLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(
                    WHAT_UPDATING), true, true);
        } else if (StringUtils.isNotBlank(userAvatar)) {
            BabaLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(
                    WHAT_MODIFY_NICK_NAME_AND_HEAD), true, true);
        }
    }

    /**
     * Each tap fetches a fresh random nickname; the field changes only if the request succeeds
     * with a non-blank name.
     */
    protected void onChangeNickName(View v) {
        BabaLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(
                WHAT_GET_RANDOM_NICK_NAME), true, true);
    }


    /**
     * Opens the picker with REQUEST_CODE; its result is expected back through startPhotoZoom and
     * then setAvatarImg.
     */
    protected void onSelectFromPhoneBtn(View v) {
        ActivityBuilder.toCommentPickPhoto(activity, REQUEST_CODE, null, 1);
    }

    /**
     * A null bitmap counts as a failed crop: the listener is told and the dialog closes. Otherwise
     * the photo is only previewed, and the upload waits for confirm.
     */
    public void setAvatarImg(Bitmap bitmap) {
        if (bitmap == null) {
            if (listener != null) {
                listener.setFailed();
            }
            dismiss();
        } else {
            mAvatarBmp = bitmap;
            userAvatarImg.setImageBitmap(bitmap);
        }
    }

    public void startPhotoZoom(ArrayList<String> selectImgs) {
        pickPhotoHelper.startPhotoZoom(Uri.parse("file://" + selectImgs.get(0)));
    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata,
                                             Object... values) {

    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
                                     LoadDataAsyncTask.LoadData taskdata) {
        // Stays null for an unknown code, or for WHAT_UPDATING when no bitmap is pending; the
        // completion callback receives that null.
        ClientHttpResult httpResult = null;
        if (taskdata.what == WHAT_GET_RANDOM_NICK_NAME) {
            httpResult = UserBus.getRandomUserNickname(getContext());
        } else if (taskdata.what == WHAT_GET_SYS_USER_AVATAR) {
            httpResult = UserBus.getSysUserHead(getContext());
        } else if (taskdata.what == WHAT_UPDATING) {
            if (mAvatarBmp != null) {
                // The bitmap is written to the helper's file path and uploaded from that file.
                String filePath = pickPhotoHelper.getImageFilePath();
                BitmapUtils.saveBitmap(filePath, mAvatarBmp);
                httpResult = UserBus.uploadUserImg(getContext(), filePath);
                if (ClientHttpResult.isSuccess(httpResult)) {
                    if (userBo != null) {
                        // A successful upload returns the new avatar path, which is stored on the
                        // user and saved as the logged-in user. The cache entry for that avatar
                        // URL is removed so the new image is fetched.
                        userBo.avatar = (String) httpResult.getBo();
                        UserBus.changeLoginUserBo(getContext(), userBo);
                        ImageLoaderUtils.removeCache(
                                BabaHelper.getUserAvatar(getContext(),
                                        userBo.avatar, userBo.appUserId),
                                ImageLoaderUtils.createImageLoader(getContext()));
                    }
                }
            }
        } else if (taskdata.what == WHAT_MODIFY_NICK_NAME_AND_HEAD) {
            // Sends the nickname captured at confirm time and whichever avatar path is current.
            httpResult = UserBus.modifyHeadAndNickname(getContext(), nickName,
                    userAvatar);
        }
        return httpResult;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loaddata, Object result) {
        if (loaddata.what == WHAT_GET_RANDOM_NICK_NAME) {
            ClientHttpResult httpResult = (ClientHttpResult) result;

            // Fills the field only when the request succeeded and returned a non-blank name.
            if (ClientHttpResult.isSuccess(httpResult)) {
                String nickName = (String) httpResult.getBo();
                if (StringUtils.isNotBlank(nickName)) {
                    nickNameEditText.setInputText(nickName);
                }
            }
        } else if (loaddata.what == WHAT_GET_SYS_USER_AVATAR) {
            ClientHttpResult httpResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(httpResult)) {
                SystemUserAvatarListBo bo = (SystemUserAvatarListBo) httpResult.getBo();
                // Hidden on failure or an empty body; shown only for a non-empty list, and an
                // empty list leaves the visibility as it was.
                if (bo == null) {
                    avatarHeaderLayout.setVisibility(View.GONE);
                } else {
                    avatarUrlList = bo.avatarList;
                    if (avatarUrlList != null && avatarUrlList.size() > 0) {
                        avatarHeaderLayout.setVisibility(View.VISIBLE);
                        imageGridViewAdapter = new ImageGridViewAdapter(getContext(), avatarUrlList);
                        avatarHeaderGrid.setAdapter(imageGridViewAdapter);
                    }
                }

            } else {
                avatarHeaderLayout.setVisibility(View.GONE);
            }
        } else if (loaddata.what == WHAT_UPDATING) {
            // Completes the upload step; on success its path is handed on to the save request.
            if (ClientHttpResult.isSuccess((ClientHttpResult) result)
                    && userBo != null) {
                ListenerCenter.getInstance().notifyUserInfoChange(userBo);
                // The uploaded path becomes userAvatar so the save request sends it; that request
                // is started with its third argument false, unlike the other calls here.
                userAvatar = (String) ((ClientHttpResult) result).getBo();
                if (StringUtils.isNotBlank(userAvatar)) {
                    BabaLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(
                            WHAT_MODIFY_NICK_NAME_AND_HEAD), false, true);
                } else {
                    // The upload succeeded but returned no path: the user sees a toast, the
                    // listener hears a failure, and the progress dialog closes.
                    MessageUtils.showToast(getContext(), "头像上传失败，请重试");
                    if (listener != null) {
                        listener.setFailed();
                    }
                    if (loadDataDialog != null) {
                        loadDataDialog.dismiss();
                    }
                }
            } else {
                // A failed upload only closes the progress dialog; this dialog stays open for
                // another try, and the listener is not called.
                if (loadDataDialog != null) {
                    loadDataDialog.dismiss();
                }
            }
        } else if (loaddata.what == WHAT_MODIFY_NICK_NAME_AND_HEAD) {
            ClientHttpResult httpResult = (ClientHttpResult) result;
            // On success the local user is updated, passed to the listener, saved, its avatar
            // cache cleared, the change broadcast, and the dialog closed. On failure the dialog
            // stays open; either way the progress dialog is dismissed.
            if (ClientHttpResult.isSuccess(httpResult)) {
                MessageUtils.showToast(getContext(), httpResult.getMessage());
                userBo.avatar = userAvatar;
                userBo.nickname = nickName;
                if (listener != null) {
                    listener.setSuccess(userBo);
                }
                UserBus.changeLoginUserBo(getContext(), userBo);
                ImageLoaderUtils.removeCache(BabaHelper.getUserAvatar(
                        getContext(), userBo.avatar, userBo.appUserId),
                        ImageLoaderUtils.createImageLoader(getContext()));

                ListenerCenter.getInstance().notifyUserChange(userBo, false,
                        false);
                dismiss();
            }
            if (loadDataDialog != null) {
                loadDataDialog.dismiss();
            }
        } else {
            // Reached only for a code that none of the branches above handle.
            if (listener != null) {
                listener.setFailed();
            }
        }

    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loaddata) {

    }

    /**
     * setSuccess receives the user after a successful save; setFailed fires for a null crop, an
     * upload with no path, or an unhandled task code.
     */
    public interface SetNickNameSuccessListener {

        public void setSuccess(UserBo userBo);

        public void setFailed();
    }
}
