/*
 * Shows the device's images from MediaStore in a grid, newest first, and lets the user toggle them
 * into a list of file paths capped at photoNumber. The list starts from the paths passed in by the
 * caller, so earlier picks appear checked. The send button returns the whole list as the result.
 * The adapter reads selectImgs directly to draw each check mark, so every change to it is followed
 * by notifyDataSetChanged.
 */
package com.ralretor.app.baba.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.PickPhotoBo;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图片：列出MediaStore中的图片，点选后以param_photo返回所选图片路径（最多param_photo_number张）
 */
@BindLayout(layout = R.layout.activity_comment_pick_photo)
public class CommentPickPhotoActivity extends SimpleTopbarActivity implements AdapterView.OnItemClickListener {

    /** 评论默认最多选9张 */
    private static final int DEFAULT_PHOTO_NUMBER = 9;

    @BindView(id = R.id.pick_photo_grid)
    private GridView gridView;

    private PhotoAdapter adapter;
    private ArrayList<String> selectImgs;
    private int photoNumber;

    @Override
    public String getTopBarTitle() {
        return getString(R.string.pick_photo);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initParams() {
        super.initParams();
        // A missing extra becomes an empty list, so the later contains, add and remove calls never
        // see null.
        selectImgs = (ArrayList<String>) getIntent().getSerializableExtra("param_photo");
        if (selectImgs == null) {
            selectImgs = new ArrayList<String>();
        }
        photoNumber = getIntent().getIntExtra("param_photo_number", DEFAULT_PHOTO_NUMBER);
    }

    @Override
    protected void initView() {
        super.initView();
        topbarLayout.changeSendButton(getString(R.string.pick_photo_done));
        adapter = new PhotoAdapter(this, new ArrayList<PickPhotoBo>());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        List<PickPhotoBo> photos = new ArrayList<PickPhotoBo>();
        // The query runs on the calling thread and each row becomes a PickPhotoBo; its data field
        // holds the path used for selection. A null cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME },
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(new PickPhotoBo(cursor));
            }
            cursor.close();
        }
        adapter.setList(photos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = adapter.getItem(position).data;
        // Tapping a selected photo always deselects it, even at the limit. A new photo is refused
        // once the count reaches photoNumber: with the default 9 and nine picked, a tenth tap only
        // shows the toast and leaves the grid unchanged.
        if (selectImgs.contains(path)) {
            selectImgs.remove(path);
        } else if (selectImgs.size() >= photoNumber) {
            MessageUtils.showToast(this, getString(R.string.pick_photo_max, photoNumber));
            return;
        } else {
            selectImgs.add(path);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOperateClick(int viewId) {
        if (viewId == R.id.send_btn) {
            Intent intent = new Intent();
            // The list includes paths passed in at launch that were not deselected, not only new
            // picks.
            intent.putExtra("param_photo", selectImgs);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    class PhotoAdapter extends RalretorBaseAdapter<PickPhotoBo> {

        public PhotoAdapter(Context context, List<PickPhotoBo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the check mark's visibility is set on every call rather than
            // only for new views.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_pick_photo_item, null);
            }
            String path = list.get(position).data;
            // The stored value is a plain file path, so the file scheme is prefixed for the image
            // loader.
            ImageLoaderUtils.createImageLoader(context).displayImage("file://" + path,
                    (ImageView) convertView.findViewById(R.id.pick_photo_img), BabaConstants.COMMENT_IMAGE_OPTIONS);
            convertView.findViewById(R.id.pick_photo_check)
                    .setVisibility(selectImgs.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
