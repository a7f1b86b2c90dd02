/*
 * Lists a bar's prizes, one text row per BarPrizeInfoBo, through a ViewHolder bound once per
 * inflated row. When a prize name is present, the row shows the title, a space and the name, with
 * the name tinted red. Otherwise the row shows the title alone. The constructor also stores url
 * and openActivity on the adapter.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarPrizeInfoBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

public class PrizeBarAdapter extends RalretorBaseAdapter<BarPrizeInfoBo> {

	private String url;
	
	private int openActivity = 0;
	
	public PrizeBarAdapter(Context context, List<BarPrizeInfoBo> list,int openActivity,String url) {
		super(context, list);
		this.url = url;
		this.openActivity = openActivity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_barprize_item, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		BarPrizeInfoBo barPrizeInfoBo = list.get(position);
		//奖品
		if (!StringUtils.isBlank(barPrizeInfoBo.prizeName)) {
			// The char ' ' is joined as a single space. For title "A" and name "B" the text is "A
			// B", so start 2 and end 3 cover just the name. indexOf takes the first match, so a
			// name that also appears inside the title is colored at its position in the title.
			String value = barPrizeInfoBo.prizeTitle + ' ' + barPrizeInfoBo.prizeName;
			SpannableString sp = new SpannableString(value);
			int start = value.indexOf(barPrizeInfoBo.prizeName);
			int end = start + barPrizeInfoBo.prizeName.length();
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.prizeContentText.setText(sp);
		} else {
			viewHolder.prizeContentText.setText(barPrizeInfoBo.prizeTitle);
		}
		
		return convertView;
	}
	
	private final class ViewHolder {
		@BindView(id = R.id.prizecontent_text)
		private TextView prizeContentText;
	}

}
