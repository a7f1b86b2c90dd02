/*
 * Plain holder, filled field by field, for the views of one row of a PayTypeView list and for that
 * list itself; it has no logic.
 */
package com.evredex.rechargesdk.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 支付方式列表一行的控件
 */
final class ViewHolder {
	final PayTypeView payTypeView;
	RelativeLayout layout;
	ImageView logo;
	TextView name;
	TextView prompt;
	ImageView checkImage;
	View shade;

	ViewHolder(PayTypeView parent) {
		this.payTypeView = parent;
	}
}
