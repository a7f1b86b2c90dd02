/*
 * Builds a long-duration toast centred on screen that shows a custom image-and-text view. The view
 * is inflated and filled once in the constructor, and show wraps it in a Toast.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretor.app.baba.R;

public class ImageToast {
    private View mView;
    private Context mContext;

    /**
     * img must be a drawable resource id. The view is inflated with no parent, and the same view
     * is reused by each call to show.
     */
    public ImageToast(Context context, int img, String tips) {
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.image_toast, null);
        ImageView mImageView = (ImageView) mView.findViewById(R.id.image);
        TextView mTvContent = (TextView) mView.findViewById(R.id.content);
        mImageView.setImageResource(img);
        mTvContent.setText(tips);
    }

    public void show() {
        // Each call creates a new Toast around the stored view, with zero x and y offsets from the
        // centre.
        Toast mToast = new Toast(mContext);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(mView);
        mToast.show();
    }
}
