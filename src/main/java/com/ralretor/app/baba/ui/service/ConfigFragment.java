/*
 * Fragment that puts fixed placeholder text into its single TextView when its view is set up and
 * loads no data.
 */
package com.ralretor.app.baba.ui.service;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

@BindLayout(layout = R.layout.fragment_config)
public class ConfigFragment extends RalretorFragment {

	@BindView(id = R.id.txt_content)
	private TextView txt_content;
	
	protected void initView(Activity activity, View sourceView) {
		txt_content.setText("第二个Fragment");
	}
	
	@Override
	protected void initData(Activity context) {
		
	}

}
