/*
 * Shows one image in a zoomable PhotoView loaded through Universal Image Loader, with a progress
 * bar during the load, and lets the user save it. fillView chooses the address, and displayImage
 * stores it in imgUrl and starts the load. The load listener hides the bar and, on success, sets
 * isLoadSuccess. A long press opens ImageLongClickPopupWindow only after a successful load. The
 * popup calls back save(), which fetches the image again by imgUrl, writes it as a JPEG file and
 * asks the media scanner to index it.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.view.RalretorRelativeLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片查看器
 */
@BindLayout(layout = R.layout.layout_photoview)
public class PhotoViewLayout extends RalretorRelativeLayout implements ImageLongClickPopupWindow.CallBack {

    /**
     * Kept from init so save and sendRefreshBroadcast can create files, show toasts and send the
     * broadcast.
     */
    private Context context;

    /**
     * Last address given to displayImage; save reloads from it.
     */
    private String imgUrl;

    /**
     * Set only in onLoadingComplete; gates the long-press popup.
     */
    private boolean isLoadSuccess;

    @BindView(id = R.id.photoview)
    private PhotoView photoView;

    @BindView(id = R.id.loading)
    private ProgressBar loadingBar;
    
    @BindView(id = R.id.mainView)
    private RelativeLayout mainView;

    public PhotoViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PhotoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoViewLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        photoView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
			    if(isLoadSuccess){
			        // The popup gets this layout as its CallBack, so its save action lands in
			        // save() below; mainView is the anchor, with the popup placed at the bottom
			        // centre.
			        ImageLongClickPopupWindow saveImage = new ImageLongClickPopupWindow(context,PhotoViewLayout.this);
				    saveImage.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			    }
				// Returning true consumes the long press so no click follows it.
				return true;
			}
		});
    }

    public void fillView(int albumType, String address) {
        Context context = getContext();
        // Cases 0 and 1 turn address into a full URL through BabaHelper.getImageUrl, case 2 uses
        // it as given, and any other value loads nothing and leaves imgUrl unchanged.
        switch (albumType) {
            case 0:
                Log.d("Kestrel","----------BAR_ALBUM------"+BabaHelper.getImageUrl(context, address));
                displayImage(BabaHelper.getImageUrl(context, address), context);
                break;
            case 1:
                displayImage(BabaHelper.getImageUrl(context, address), context);
                break;
            case 2:
                displayImage(address, context);
                break;
            default:
                break;
        }
    }

    private void displayImage(String address, Context context) {
        // Stored before the load starts, so save uses this address once the popup is allowed.
        imgUrl = address;
        ImageLoaderUtils.createImageLoader(context).displayImage(address, photoView, BabaConstants.COMMENT_IMAGE_OPTIONS,
            new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    loadingBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The bar is hidden only if it exists and is still showing.
                    if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
                        loadingBar.setVisibility(View.GONE);
                    }
                    isLoadSuccess = true;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    loadingBar.setVisibility(View.GONE);
                }
            });
    }

    public void onDestroy() {

    }

    @Override
    public void save() {
        // loadImageSync blocks the calling thread until the image is fetched with the same options
        // used for display; null means it could not be loaded and nothing is written.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imgUrl, BabaConstants.COMMENT_IMAGE_OPTIONS);
        if (bitmap != null) {
            BufferedOutputStream bos = null;
            try {
                String path = FileUtils.getAppImgPath(context);
                // Naming by the current time in milliseconds gives each save its own file name.
                File file = new File(path, System.currentTimeMillis() + ".jpg");
                if (!file.exists()) {
                    file.createNewFile();
                }
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // JPEG at quality 80 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                bos.flush();
                bos.close();
                
                // Runs only after the stream is flushed and closed, so the scanner sees the
                // complete file.
                sendRefreshBroadcast(file);
                MessageUtils.showToast(context, "已保存到目录"+file.getAbsolutePath());
            } catch (Exception e) {

            } finally {
                // Closing again here covers an exception that skipped the close inside the try.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    private void sendRefreshBroadcast(File file){
        // ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI asks the media scanner to add this file,
        // so gallery apps can list it.
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri localUri = Uri.fromFile(file);
        localIntent.setData(localUri);
        context.sendBroadcast(localIntent);
    }
}
