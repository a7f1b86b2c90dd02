/*
 * Fills rows of a ranking list from LOLRankBo items. The top three positions get medal images and
 * later positions a printed rank number, followed by nickname, area, rank name, KDA and two loaded
 * images. Rows reuse an inflated layout through a ViewHolder kept in the view tag.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.LOLRankBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.view.CircleImageView;

import java.util.List;

public class LolRankAdapter extends RalretorBaseAdapter<LOLRankBo>{

	public LolRankAdapter(Context context, List<LOLRankBo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_lol_rank_item,
					null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		LOLRankBo bo = (LOLRankBo) getItem(position);
		// INVISIBLE rather than GONE keeps the medal slot's space, so the columns line up across
		// rows. Position 2 shows the image and position 3 shows the text.
		viewHolder.medalText.setVisibility(position > 2 ? View.VISIBLE
				: View.INVISIBLE);
		viewHolder.medalImg.setVisibility(position > 2 ? View.INVISIBLE
				: View.VISIBLE);
		// Positions are zero based, so position 3 prints "4". The text is set only in the last
		// branch, because the text view is invisible for the first three.
		if(position == 0){
			viewHolder.medalImg.setImageResource(R.drawable.img_medal_1);
		}else if(position == 1){
			viewHolder.medalImg.setImageResource(R.drawable.img_medal_2);
		}else if(position == 2){
			viewHolder.medalImg.setImageResource(R.drawable.img_medal_3);
		}else{
			viewHolder.medalText.setText(String.valueOf(position+1));
		}
		viewHolder.nicknameText.setText(bo.nickname);
		viewHolder.rankAreaText.setText(bo.area);
		viewHolder.rankText.setText(bo.rankName);
		viewHolder.kdaText.setText(String.valueOf(bo.kda));
		
		// Both URLs go through BabaHelper.getLOLImg. The avatar uses the user avatar options and
		// the rank badge uses its own rank image options.
		ImageLoaderUtils.createImageLoader(context).displayImage(BabaHelper.getLOLImg(context, bo.avatar), viewHolder.avatarImg,
				BabaConstants.USER_AVATAR_OPTIONS);
		ImageLoaderUtils.createImageLoader(context).displayImage(BabaHelper.getLOLImg(context, bo.rankImg), viewHolder.rankImg,
				BabaConstants.LOLRANK_IMAGE_OPTIONS);
		return convertView;
	}

	private final class ViewHolder {
		@BindView(id = R.id.user_avatar)
		private CircleImageView avatarImg;

		@BindView(id = R.id.medal_text)
		private TextView medalText;

		@BindView(id = R.id.medal_img)
		private ImageView medalImg;
		
		@BindView(id = R.id.rank_img)
		private ImageView rankImg;
		
		@BindView(id = R.id.nickname_text)
		private TextView nicknameText;
		
		@BindView(id = R.id.rank_area)
		private TextView rankAreaText;
		
		@BindView(id = R.id.rank_text)
		private TextView rankText;
		
		@BindView(id = R.id.kda_text)
		private TextView kdaText;
        
	}
}
