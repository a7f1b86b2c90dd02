/*
 * Shows HotBarHolder rows built from HotBarBo records: name, intro, logo image, and post and reply
 * counts, in fixed-height rows inflated from layout_followed_forum_item. A holder is bound once
 * per new row and kept in the view tag for reuse. The list is held by reference from the
 * constructor, and a null list counts as empty.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.HotBarBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.CalulateNumber;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;

import java.util.List;

public class FollowedBarItemAdapter extends BaseAdapter {
	private List<HotBarBo> list = null;
	private Context context = null;

	public FollowedBarItemAdapter(Context c, List<HotBarBo> list) {
		this.context = c;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows. getView, which reads the list without a null check, then
		// gets no positions to draw.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HotBarHolder item;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_followed_forum_item, null);
			item = new HotBarHolder();
			AnnotateUtil.initBindView(item, convertView);
			convertView.setTag(item);
		} else {
			item = (HotBarHolder) convertView.getTag();
		}

		// The height is 150 * 0.75 = 112.5 dp, converted to pixels by AndroidUtils.dip2px. The
		// params are rebuilt on every bind, which replaces whatever a recycled view carried.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(context, 150 * 0.75f));
		convertView.setLayoutParams(param);

		HotBarBo bo = list.get(position);
		// A null entry leaves the row untouched, so a recycled row would keep the previous bar's
		// text and image.
		if (bo != null) {
			item.titleTv.setText(bo.name);
			item.desTv.setText(bo.intro);
			ImageLoader imageLoader = ImageLoaderUtils.createImageLoader(context);
			String url = BabaHelper.getImageUrl(context, bo.logo);
			imageLoader.displayImage(url, item.iconImage, BabaConstants.BAR_ACTIVITY_OPTIONS);
			// Post and reply counts pass through CalulateNumber.calulate before display.
			item.mainTv.setText(CalulateNumber.calulate(bo.postNum));
			item.replyTv.setText(CalulateNumber.calulate(bo.replyNum));
		}
		return convertView;
	}

	private final class HotBarHolder {
		@BindView(id = R.id.title_tv)
		public TextView titleTv;
		@BindView(id = R.id.item_icon_iv)
		public ImageView iconImage;
		@BindView(id = R.id.main_num)
		public TextView mainTv;
		@BindView(id = R.id.reply_num)
		public TextView replyTv;
		@BindView(id = R.id.item_content_text)
		public TextView desTv;
	}

}
