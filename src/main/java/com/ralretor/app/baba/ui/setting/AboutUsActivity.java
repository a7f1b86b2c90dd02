/*
 * About screen: the top bar shows a title string, and initView fills the version label by
 * formatting aboutus_vname with the client version name from BabaConfigurationFactory settings.
 */
package com.ralretor.app.baba.ui.setting;

import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

@BindLayout(layout = R.layout.activity_aboutus)
public class AboutUsActivity extends SimpleTopbarActivity {

	@BindView(id = R.id.vname_text)
	private TextView vnameText;
	
	@Override
	public String getTopBarTitle() {
		return getString(R.string.title_aboutus);
	}
	@Override
	protected void initView() {
		super.initView();
		vnameText.setText(getString(R.string.aboutus_vname, BabaConfigurationFactory.getSetting(this).getClientVersionName()));
	}
}
