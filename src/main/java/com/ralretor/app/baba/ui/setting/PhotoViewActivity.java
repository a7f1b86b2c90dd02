/*
 * Fills the photo viewer from the intent: the image list, the starting index and the total shown.
 * An empty or missing list closes the screen.
 */
package com.ralretor.app.baba.ui.setting;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.ioc.BindLayout;

import java.util.ArrayList;

/**
 * 大图列表界面
 */
@BindLayout(layout = R.layout.activity_photoview)
public class PhotoViewActivity extends BasePhotoViewActivity {

    @Override
    protected void initParams() {
        super.initParams();
        this.imgs = (ArrayList<ImageBo>) getIntent().getSerializableExtra("param_photo");
        // finish() does not return early, so the index and total are still read; both default to 0
        // when absent.
        if (imgs == null || imgs.size() == 0) {
            finish();
        }
        this.showIndex = getIntent().getIntExtra("param_photo_index", 0);
        this.showTotal = getIntent().getIntExtra("param_photo_total", 0);
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.title_bigalbum);
    }

}
