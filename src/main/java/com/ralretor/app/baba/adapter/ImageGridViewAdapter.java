/*
 * Shows a list of image paths as a grid of square thumbnails, each with a loading spinner and a
 * border that marks one selected cell. The constructor fixes the cell size once from the screen
 * width. getView reuses inflated cells through a ViewHolder kept in the view tag, starts the image
 * load, then sets the size and the border. setSelect only stores the index, so the border moves
 * the next time the grid calls getView.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;

import java.util.List;

public class ImageGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mUrls;
	private int width;
	
	/**
	 * -1 matches no position, so no border shows until setSelect is given a valid index.
	 */
	private int currentPos = -1;//当前选中项目
	
	public ImageGridViewAdapter(Context context,List<String> urls) {
		mUrls = urls;
		mContext = context;
		// Five square cells share five sixths of the screen after two 15dp margins and four 10dp
		// gaps. For a screen width of 1080 and dip2px results of 45 and 30, this gives (900 - 90 -
		// 120) / 5 = 138, and integer division drops any remainder.
		width = (AndroidUtils.getScreenWidthByContext(mContext) * 5 / 6
				- AndroidUtils.dip2px(mContext, 15) * 2
		 		- AndroidUtils.dip2px(mContext, 10) * 4)
		  		/ 5;
	}
	
	public void setSelect(int pos){
		currentPos = pos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		if (mUrls == null || mUrls.size() == 0) {
			return 0;
		} else {
			return mUrls.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (mUrls == null || mUrls.size() == 0) {
			return null;
		} else {
			return mUrls.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.layout_grid_view_image, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		
		String url = BabaHelper.getImageUrl(mContext,(String) getItem(position));
		final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// The spinner shows when a load starts and hides on both success and failure, so it does
		// not stay up after a load ends.
		ImageLoaderUtils.createImageLoader(mContext).displayImage(url, viewHolder.imageView, BabaConstants.USER_AVATAR_OPTIONS,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						viewHolder.spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						viewHolder.spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						viewHolder.spinner.setVisibility(View.GONE);
					}
				});
		// Set on every bind so that new and recycled cells alike are width by width squares.
		viewHolder.allLayout.setLayoutParams(new AbsListView.LayoutParams(width,width));
		// Both branches are needed because a recycled cell may still carry the border from its
		// former position.
		if(position == currentPos){
			viewHolder.borderLayout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.borderLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private final class ViewHolder{
		@BindView(id=R.id.all_layout)
        public FrameLayout allLayout;
		
		@BindView(id=R.id.progressBar)
        public ProgressBar spinner;
		
		@BindView(id=R.id.img_view)
        public ImageView imageView;
		
		@BindView(id=R.id.border_layout)
        public RelativeLayout borderLayout;
	}

}
