/*
 * A fragment for the phone binding flow: it shows the scanned id card passed in its arguments and
 * offers one button that takes a photo through its own PickPhotoHelper into a new timestamped .jpg
 * under the app image directory. The hosting activity reads that path through getPickPhotoHelper
 * once the photo result arrives.
 */
package com.ralretor.app.baba.ui.scan.authentication;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.PickPhotoHelper;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout = R.layout.fragment_scan_code_bind_phone)
public class SelfPicturePhoneBoundFragment extends RalretorFragment {
    @BindView(click = true, clickEvent="onSelfPictureClick", id = R.id.self_pic_btn)
    private Button selfPictureBtn;
    private PickPhotoHelper pickPhotoHelper;
    private Activity mActivity;
    @BindView(id = R.id.idcard_text)
    private TextView idcard_text;
    private String idcard;

    protected void onSelfPictureClick(View view) {
        // Both fields are set only by initData, so a tap before then does nothing.
        if (pickPhotoHelper != null && mActivity != null) {
            pickPhotoHelper.setImageFilePath(FileUtils.getAppImagePath(mActivity) + "/" +DateUtils.getTimeFileName() + ".jpg");
            pickPhotoHelper.takePhoto();
        }
    }

    @Override
    protected void initView(Activity act, View rootView) {
        // The arguments must be present; the hosting activity supplies them with this key when it
        // creates this fragment.
        idcard = getArguments().getString("param_id_card");
        setIdcard(idcard);
    }
    
    @Override
    protected void initData(Activity act) {
        if (act != null) {
            this.mActivity = act;
            pickPhotoHelper = new PickPhotoHelper(act);
        }
    }
    
    public PickPhotoHelper getPickPhotoHelper() {
        return pickPhotoHelper;
    }
    
    private void setIdcard(String idcard) {
        // An empty id card leaves the text view as the layout defines it.
        if (StringUtils.isNotEmpty(idcard)) {
            idcard_text.setText(getString(R.string.authentication_idcard, idcard));
        }
    }
    
}
