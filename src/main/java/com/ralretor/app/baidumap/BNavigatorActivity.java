/*
 * Shows a navigation screen. It sets up the top bar so its back action closes the screen, then
 * fills one text line from the start name, end name and navigation mode carried in the launching
 * intent's extras.
 */
package com.ralretor.app.baidumap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout.OnTopbarClickListener;

/**
 * 导航界面：由BaiduLocationManager.startNavi启动，显示路线规划传来的起终点和导航方式
 */
public class BNavigatorActivity extends Activity implements OnTopbarClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bnavigator);
		SimpleTopbarLayout topbarLayout = (SimpleTopbarLayout) findViewById(R.id.topbar);
		topbarLayout.setListener(this);
		topbarLayout.setBackgroudColor(R.color.top_bar_bg_blue);
		topbarLayout.changeViewStatus(false);
		topbarLayout.setCenterTitle(getString(R.string.navi_title));

		// Without extras the route text keeps whatever the layout gives it.
		Bundle extras = getIntent().getExtras();
		// Any locate_mode other than 2 shows the real-time mode text, including a missing key,
		// which getInt reads as 0.
		if (extras != null) {
			// locate_mode 2为模拟导航，1为实时导航
			String mode = getString(extras.getInt("locate_mode") == 2 ? R.string.navi_mode_simulate : R.string.navi_mode_real);
			((TextView) findViewById(R.id.navi_route_text)).setText(getString(R.string.navi_route,
					extras.getString("start_name"), extras.getString("end_name"), mode));
		}
	}

	@Override
	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void onOperateClick(int actionId) {
	}
}
