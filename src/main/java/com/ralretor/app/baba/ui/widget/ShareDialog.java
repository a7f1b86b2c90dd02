/*
 * Shows a grid of share targets and reports the tapped one to a listener, then closes. The
 * constructor fills the item list according to type, initView sizes the panel and attaches the
 * adapter, and onItemClick sends the item's icon resource id to OnShareListener. The listener
 * tells targets apart by that drawable id, not by grid position.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_share_dialog)
public class ShareDialog extends RalretorDialog implements AdapterView.OnItemClickListener {

    /**
     * This list belongs to each instance and is built in its constructor, so every dialog shows
     * the items for its own type.
     */
    private final List<ShareItem> shareItems = new ArrayList<ShareItem>();


    @BindView(id = R.id.all_layout)
    private LinearLayout viewLayout;

    @BindView(id = R.id.grid_view)
    private GridView gridView;

    private OnShareListener shareListener;

    /**
     * Only 1 is singled out; any other value selects the four-item list.
     */
    private int type = 0;

    public ShareDialog(Context context, OnShareListener shareListener,
                       int type) {
        super(context, R.style.baba_dialog);
        this.shareListener = shareListener;
        this.type = type;
        // Type 1 gives two targets; every other type gives four, in the order added below.
        if (type == 1) {
            shareItems.add(new ShareItem(R.drawable.img_share_wx,
                    R.string.share_wx));
            shareItems.add(new ShareItem(R.drawable.img_share_qq,
                    R.string.share_qq));
        } else {
            shareItems.add(new ShareItem(R.drawable.img_share_pyq,
                    R.string.share_pyq));
            shareItems.add(new ShareItem(R.drawable.img_share_wx,
                    R.string.share_wx));
            shareItems.add(new ShareItem(R.drawable.img_share_qqzone,
                    R.string.share_qqzone));
            shareItems.add(new ShareItem(R.drawable.img_share_qq,
                    R.string.share_qq));
        }

    }

    @Override
    protected void initView() {
        int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
        // Panel width is three quarters of the screen, e.g. 1080 px gives 1080 * 3 / 4 = 810 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth * 3 / 4,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(params);

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Looks the item up through the adapter's getItem, which reads shareItems.
        ShareItem item = (ShareItem) parent.getItemAtPosition(position);
        if (shareListener != null) {
            // The same target always reports the same id: the img_share_wx item sits at position 0
            // for type 1 and at position 1 otherwise.
            shareListener.onShare(item.imgResId);
        }
        // Closes after any tap, with or without a listener.
        dismiss();
    }

    /**
     * The item count stays fixed after construction because shareItems is only filled in the
     * constructor.
     */
    private BaseAdapter gridAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the grid supplies one and inflates a new row only when it
            // doesn't; every field is set again below.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(),
                        R.layout.layout_share_item, null);
            }
            ShareItem item = (ShareItem) getItem(position);
            ImageView imgView = (ImageView) convertView
                    .findViewById(R.id.share_img);
            imgView.setImageResource(item.imgResId);
            TextView titleView = (TextView) convertView
                    .findViewById(R.id.share_text);
            titleView.setText(item.titleResId);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, since the list never changes.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return shareItems.get(position);
        }

        @Override
        public int getCount() {
            return shareItems.size();
        }
    };

    /**
     * Receives the drawable id of the chosen target.
     */
    public static interface OnShareListener {
        public void onShare(int imgResId);
    }

    /**
     * Pairs an icon drawable with its title string; the icon id also identifies the target to the
     * listener.
     */
    private static class ShareItem {
        public int imgResId;
        public int titleResId;

        public ShareItem(int imgResId, int titleResId) {
            this.imgResId = imgResId;
            this.titleResId = titleResId;
        }
    }
}
