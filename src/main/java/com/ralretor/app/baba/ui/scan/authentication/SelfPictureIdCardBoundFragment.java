/*
 * A fragment with a single button that takes a photo through its own PickPhotoHelper, writing to a
 * new timestamped .jpg under the app image directory. The hosting activity reads that path back
 * through getPickPhotoHelper when the photo result arrives in the ID-card binding flow.
 */
package com.ralretor.app.baba.ui.scan.authentication;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.PickPhotoHelper;

@BindLayout(layout = R.layout.fragment_scan_code_bind_id_card)
public class SelfPictureIdCardBoundFragment extends RalretorFragment {
    @BindView(click = true, clickEvent="onSelfPictureClick", id = R.id.self_pic_btn)
    private Button selfPictureBtn;
 
    private PickPhotoHelper pickPhotoHelper;
    private Activity mActivity;
    
    protected void onSelfPictureClick(View view) {
        // Does nothing until initData has stored the activity and helper.
        if (pickPhotoHelper != null && mActivity != null) {
            pickPhotoHelper.setImageFilePath(FileUtils.getAppImagePath(mActivity) + "/" +DateUtils.getTimeFileName() + ".jpg");
            pickPhotoHelper.takePhoto();
        }
    }

    @Override
	protected void initView(Activity act, View rootView) {

    }

    @Override
    protected void initData(Activity act) {
        if (act != null) {
            this.mActivity = act;
            pickPhotoHelper = new PickPhotoHelper(act);
        }
    }
    
    /**
     * Null until initData runs with a non-null activity.
     */
    public PickPhotoHelper getPickPhotoHelper() {
        return pickPhotoHelper;
    }
}
