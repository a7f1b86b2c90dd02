/*
 * Supplies image pages from an array of URLs. With more than one URL it reports Integer.MAX_VALUE
 * items and maps each position back with modulo, so the pages repeat without end. Each page
 * inflates layout_image, loads its URL with the image loader and shows a loading layout until the
 * load ends. Taps are reported with the wrapped index through an optional PageClickListener.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.utils.ImageLoaderUtils;

public class ImageAdapter extends BaseAdapter {
	private static final String TAG = ImageAdapter.class.getSimpleName();
	private String[] mUrls;
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageView mImageView;
	private PageClickListener mClickListener;

	public ImageAdapter(Context c, String[] urls) {
		mUrls = urls;
		mContext = c;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only swaps the array. The adapter is not notified here, and the count follows the new length
	 * the next time it is read.
	 */
	public void setUrls(String urls[]) {
		mUrls = urls;
	}

	@Override
	public int getCount() {
		// One URL gives one item and an empty array gives none. Two or more URLs give
		// Integer.MAX_VALUE, so scrolling can keep going.
		return mUrls.length > 1 ? Integer.MAX_VALUE : mUrls.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are the raw positions, not the URLs.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Only new views are inflated. Recycled ones are rebound by showImage below.
			convertView = mInflater.inflate(R.layout.layout_image, null);
		}
		// Wraps the raw position into the array. With 3 URLs, position 7 becomes 1.
		final int p = position % mUrls.length;
		showImage(convertView,p);
		return convertView;
	}
	
    public void setClickListener(PageClickListener listener) {
    	mClickListener = listener;
    }

	/**
	 * Views are looked up by id on every call, and a new click listener replaces any previous one,
	 * so a tap reports the index of the image now shown.
	 */
	protected void showImage(View root,final int position) {
		final ImageView imageView = (ImageView) root.findViewById(R.id.img_view);
		final LinearLayout spinner = (LinearLayout) root.findViewById(R.id.loading_layout);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, taps do nothing.
				if (mClickListener != null) {
					mClickListener.onPageClick(position);
				}
			}
		});
		Log.d(TAG, "----activty img url-----"+mUrls[position]);
		// The loading layout is shown when the load starts and hidden on both failure and
		// completion, so it never stays up after a load ends.
		ImageLoaderUtils.createImageLoader(mContext).displayImage(mUrls[position], imageView, BabaConstants.BAR_ACTIVITY_OPTIONS, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				spinner.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		});
	}

	public interface PageClickListener {
		public void onPageClick(int position);
	}

}
