/*
 * Binds each prize record to a row that shows the winner's avatar, name, prize time as hours and
 * minutes, and the amount followed by the yuan string. The context and item list come from
 * RalretorBaseAdapter. Rows reuse a holder kept in the view's tag.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.SharkPrizePeopleBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.view.CircleImageView;

import java.util.Date;
import java.util.List;

public class SharkPrizeListAdapter extends RalretorBaseAdapter<SharkPrizePeopleBo> {


	public SharkPrizeListAdapter(Context context, List<SharkPrizePeopleBo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder ;
		if (convertView == null) {
			convertView = View.inflate(
					context, R.layout.layout_shark_resurt_item, null);
			mHolder = new ViewHolder();
			AnnotateUtil.initBindView(mHolder, convertView);
			convertView.setTag(mHolder);
		}
		
		SharkPrizePeopleBo sharkRedResultBo  = (SharkPrizePeopleBo)getItem(position);
		
		mHolder=(ViewHolder)convertView.getTag();
		
		
		// This URL is only logged; displayImage below builds the same URL again from headPic.
		String logoStr = BabaHelper.getImageUrl(context, sharkRedResultBo.headPic);
		Log.d("hzm", "sharkRedResultBo.barPic = " + logoStr);
		// Loads the avatar with the shared avatar display options from BabaConstants.
		ImageLoaderUtils.createImageLoader(context).displayImage(BabaHelper.getImageUrl(context, sharkRedResultBo.headPic),
				mHolder.user_avatar, BabaConstants.USER_AVATAR_OPTIONS);
		
		mHolder.suer_name.setText(sharkRedResultBo.name);
		// prizeTime holds seconds. Multiplying by the long 1000L gives milliseconds in long
		// arithmetic, so a value like 1,500,000,000 seconds does not overflow int.
		mHolder.prize_time.setText(DateUtils.date2String(new Date(sharkRedResultBo.prizeTime * 1000L), "HH:mm"));
		mHolder.prize_money.setText(BabaHelper.getMoneyStr(sharkRedResultBo.prizeMoney) + context.getString(R.string.yuan));
		return convertView;
	}


	private final class ViewHolder {

		/**
		 * The four fields are filled by AnnotateUtil.initBindView from these ids in
		 * layout_shark_resurt_item.
		 */
		@BindView(id = R.id.user_avatar)
		public CircleImageView user_avatar;
		
		
		@BindView(id = R.id.suer_name)
		public TextView suer_name;
		
		@BindView(id = R.id.prize_time)
		public TextView prize_time;
		
		@BindView(id = R.id.prize_money)
		public TextView prize_money;
	}
	

}
