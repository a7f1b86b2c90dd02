/*
 * Renders HotServiceBo records as rows with an icon chosen by the service type, a name and a
 * detail text. For type 1, the detail is read as a JSON object holding wifiName and wifiPwd. The
 * two values are shown on separate lines after their localized labels, and only the labels are
 * colored in the hint color. Other types show the detail as plain text. A blank detail or
 * unparseable JSON gives empty text.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.HotServiceBo;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotServiceAdapter extends RalretorBaseAdapter<HotServiceBo> {
	public HotServiceAdapter(Context context, List<HotServiceBo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_hotservice_item, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		HotServiceBo serviceBo = (HotServiceBo) getItem(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// The drawable is looked up by a name built from the type, so type 3 asks for
		// icon_service_03 and type 12 for icon_service_012.
		viewHolder.serviceImg.setImageResource(AndroidUtils.get(context, "icon_service_0" + serviceBo.type, "drawable"));
		viewHolder.serviceTitleText.setText(serviceBo.name);
		// The blank branch still sets the text, so a recycled row does not keep the last service's
		// detail.
		if (StringUtils.isBlank(serviceBo.detail)) {
			viewHolder.serviceContentText.setText("");
		} else {
			if (serviceBo.type == 1) {
				try {
					JSONObject json = new JSONObject(serviceBo.detail);
					// Missing keys fall back to empty strings, so an object with neither key shows
					// just the two labels.
					String wifiName = JSONUtils.getString(json, "wifiName", "");
					String wifiNameHint = context.getString(R.string.wifi_name);
					String wifiPwd = JSONUtils.getString(json, "wifiPwd", "");
					String wifiPwdHint = context.getString(R.string.wifi_pwd);
					// \r\n puts the password line under the name line. The name label opens the
					// string, so its span starts at 0.
					String content = wifiNameHint+wifiName+"\r\n"+wifiPwdHint+wifiPwd;
					int wifiNameStart = content.indexOf(wifiNameHint);
					int wifiNameEnd = wifiNameStart+wifiNameHint.length();
					// The password label starts after the name label, the name and the two
					// line-break characters. With a label of length 5 and the name "abc", it
					// starts at 10 and the name span covers 0 to 5.
					int wifiPwdStart = content.indexOf(wifiPwdHint);
					int wifiPwdEnd = wifiPwdStart+wifiPwdHint.length();
					SpannableString sp = new SpannableString(content);
					// SPAN_EXCLUSIVE_INCLUSIVE would color text inserted at a span's end, but the
					// string is not edited after this point.
					sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_hint)), wifiNameStart, wifiNameEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
					sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_hint)), wifiPwdStart, wifiPwdEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					viewHolder.serviceContentText.setText(sp);
				} catch (JSONException e) {
					e.printStackTrace();
					viewHolder.serviceContentText.setText("");
				}
			} else {
				viewHolder.serviceContentText.setText(serviceBo.detail);
			}
		}
		return convertView;
	}

	private final class ViewHolder {
		@BindView(id = R.id.info_img)
		private ImageView serviceImg;
		@BindView(id = R.id.title_text)
		private TextView serviceTitleText;
		@BindView(id = R.id.content_text)
		private TextView serviceContentText;
	}

}
