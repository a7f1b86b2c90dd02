/*
 * Identity page. initData starts one background load only when a user is logged in, and the load
 * calls UserBus.getIdentityInfo with the user's userId0013 as a string. Completion shows the
 * server message when the call fails or returns no data. Otherwise it fills name, ID number and
 * phone through format strings and loads the photo when one is given.
 */
package com.ralretor.app.baba.ui.user;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.IdentityInfo;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

/**
 * 我的身份信息：显示实名认证登记的姓名、身份证号、手机号和照片
 */
@BindLayout(layout = R.layout.activity_my_identity)
public class MyICardInfoActivity extends SimpleTopbarActivity {

    /**
     * Tag of the only background request this page runs.
     */
    private static final int WHAT_LOAD = 1;

    @BindView(id = R.id.identity_name_text)
    private TextView nameText;
    @BindView(id = R.id.identity_idcard_text)
    private TextView idcardText;
    @BindView(id = R.id.identity_phone_text)
    private TextView phoneText;
    @BindView(id = R.id.identity_picture_img)
    private ImageView pictureImg;

    @Override
    public String getTopBarTitle() {
        return getString(R.string.my_identity_title);
    }

    @Override
    protected void initData() {
        // Without a user nothing is loaded, and the views keep their layout defaults.
        if (userBo != null) {
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOAD), true, true);
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
        // 缓存按用户区分
        return UserBus.getIdentityInfo(this, false, String.valueOf(userBo.userId0013));
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        ClientHttpResult result = (ClientHttpResult) resultData;
        // Treats a success that carries no IdentityInfo like a failure. A null result returns
        // without any toast.
        if (!ClientHttpResult.isSuccess(result) || result.getBo() == null) {
            if (result != null) {
                MessageUtils.showToast(this, result.getMessage());
            }
            return;
        }
        IdentityInfo info = (IdentityInfo) result.getBo();
        // Each resource string is a format that takes the raw field as its argument.
        nameText.setText(getString(R.string.identity_name, info.sName));
        idcardText.setText(getString(R.string.authentication_idcard, info.sIDNO));
        phoneText.setText(getString(R.string.identity_phone, info.sTelNumber));
        // A blank picture leaves the image view as the layout set it.
        if (StringUtils.isNotBlank(info.picture)) {
            // The stored picture value is turned into a full address by BabaHelper.getImageUrl
            // before loading.
            ImageLoaderUtils.createImageLoader(this).displayImage(BabaHelper.getImageUrl(this, info.picture),
                    pictureImg, BabaConstants.COMMENT_IMAGE_OPTIONS);
        }
    }
}
