/*
 * Binds a list of ImageBo records to a RecyclerView, one h_grid_item_view row per entry. Each row
 * loads the record's url through BabaHelper.getImageUrl and the image loader from
 * ImageLoaderUtils. Taps on a row's root layout go to the ItemClickListener given to the
 * constructor, along with the bound position and the record at that position.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.utils.ImageLoaderUtils;

import java.util.List;

public class HGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<ImageBo> dataList;
	private ItemClickListener itemClickListener;

	public HGridViewAdapter(Context context, List<ImageBo> dataList, ItemClickListener itemClickListener) {
		this.context = context;
		this.dataList = dataList;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent and attachToRoot false lets the row take its layout params
		// from the RecyclerView without adding it here.
		MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.h_grid_item_view, parent, false));
		return myViewHolder;
	}

	/**
	 * Returns the adapter's own list, so edits through it change what is shown once the adapter is
	 * notified.
	 */
	public List<ImageBo> getDataList() {
		return dataList;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		// The image and a new click listener are both set on every bind. The listener captures
		// position as it was at bind time, so if items move without a rebind, the tap reports that
		// old index and reads dataList there.
		ImageLoaderUtils.createImageLoader(context).displayImage(BabaHelper.getImageUrl(context, dataList.get(position).url), ((MyViewHolder) holder).imgView,
				BabaConstants.COMMENT_IMAGE_OPTIONS);
		((MyViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(position, dataList.get(position));
			}
		});
	}

	private int getContentItemCount() {
		return dataList.size();
	}

	@Override
	public int getItemCount() {
		// One row per list entry, with no extra header or footer rows.
		int itemCount = getContentItemCount();
		return itemCount;
	}

	/**
	 * Receives the tapped position and the ImageBo found at that index in dataList when the tap
	 * happens.
	 */
	public interface ItemClickListener {
		public void onItemClick(int position, ImageBo imageInfo);
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		LinearLayout rootView;
		ImageView imgView;

		public MyViewHolder(View itemView) {
			super(itemView);
			// The view with id activity_main is cast to LinearLayout, so the layout must declare
			// it as one or this throws ClassCastException.
			rootView = (LinearLayout) itemView.findViewById(R.id.activity_main);
			imgView = (ImageView) itemView.findViewById(R.id.img);
		}
	}
}
