/*
 * Lists test servers from TestHelper, preselects the entry whose hosts match the current API,
 * image and APK hosts, and switches the active configuration to an entry when it is tapped. The
 * chosen hosts are also saved in the "select_server" preferences under three keys.
 */
package com.ralretor.app.baba.ui.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.ChooseServerAdapter;
import com.ralretor.app.baba.bo.TestServerBo;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.config.BabaConfigurationReader;
import com.ralretor.app.baba.config.TestHelper;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.config.ConfigurationFactory;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

@BindLayout(layout = R.layout.activity_choose_server)
public class TestChooseServerActivity extends SimpleTopbarActivity implements
		AdapterView.OnItemClickListener {
	@BindView(id = R.id.listView)
	private ListView listView;
	private ChooseServerAdapter adapter;
	private TestHelper testHelper;

	@Override
	protected void initParams() {
		super.initParams();
		// initView builds the adapter from this helper's list and selection, so the helper must be
		// set first.
		testHelper = new TestHelper();
	}

	@Override
	protected void initView() {
		super.initView();
		// getSelectIndex takes the hosts in API, image, APK order, unlike setHost below.
		adapter = new ChooseServerAdapter(this, testHelper.getList(),
				testHelper.getSelectIndex(ConfigurationFactory
						.getSetting(this).getApiHost(),
						ConfigurationFactory.getSetting(this).getImgHost(),
						ConfigurationFactory.getSetting(this).getApkHost()));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public String getTopBarTitle() {
		return "服务器选择";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TestServerBo bo = (TestServerBo) adapter.getItem(position);
		BabaConfigurationReader configurationReader = BabaConfigurationFactory
				.getSetting(this);
		// setHost takes API, APK, image in that order; swapping the arguments would point requests
		// at the wrong host.
		configurationReader.setHost(bo.app_api_host, bo.app_apk_host,
				bo.app_img_host);
		// The modified reader is installed again as the factory's configuration reader.
		BabaConfigurationFactory.setConfigurationReader(configurationReader);
		// Moving the selection and notifying the adapter redraws the list with the new selection.
		adapter.setSelectIndex(position);
		adapter.notifyDataSetChanged();
		// Each host is saved under its own key in the same store, so one tap overwrites all three.
		RalretorSharedPreferences.setValue(this, "selected_server_apihost",
				"select_server", bo.app_api_host);
		RalretorSharedPreferences.setValue(this, "selected_server_apkhost",
				"select_server", bo.app_apk_host);
		RalretorSharedPreferences.setValue(this, "selected_server_imghost",
				"select_server", bo.app_img_host);
	}

}
