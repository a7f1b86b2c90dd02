/*
 * Shows one of two lists for a bar, chosen by the param_type argument: basic services (0) or
 * per-area machine configuration (1). initView reads the arguments. A type 0 fragment fetches at
 * once in initData, while a type 1 fragment waits until its host calls loadData. The fetch runs
 * through BabaLoadDataAsyncTask: onGetAsyncLoadData calls BarBus in the background with the bar's
 * snbid and the id card. onGetAsyncLoadDataCompleted stores the result and calls setUI, which
 * appends BarServiceBlockLayoutView blocks to rootLayout. For basic service, Wi-Fi, password and
 * address rows are inserted into the service list before it is rendered.
 */
package com.ralretor.app.baba.ui.service;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarBaseServiceBo;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BarComputerConfigBo;
import com.ralretor.app.baba.bo.BarServiceBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.ui.view.barservice.BarServiceBlockLayoutView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;

@BindLayout(layout = R.layout.fragment_base_service)
public class BaseServiceFragment extends RalretorFragment implements AsyncLoadDataListenerEx {

	@BindView(id = R.id.root_layout)
	private LinearLayout rootLayout;

	private BarBaseServiceBo barBaseServiceBo;
	private ArrayList<BarComputerConfigBo> configList;

	/**
	 * Request codes carried in LoadData.what; the background step and the completion step both
	 * dispatch on them.
	 */
	private static final int WHAT_OBTAIN_BASE_SERVICE = 0;
	private static final int WHAT_OBTAIN_BAR_CONFIG = 1;

	private BarBo barBo;

	private String idCard;

	/** 0:基本服务; 1:机器配置 */
	private int type = 0;

	protected void initView(Activity context, View viewContainer) {
		// param_type must be present; the bar and id card arguments may be absent, which leaves
		// those fields null.
		type = getArguments().getInt("param_type");
		barBo = (BarBo) getArguments().getSerializable("param_bar_bo");
		idCard = getArguments().getString("param_id_card");
	}

	protected void initData(Activity context) {
		if (type == 0) {
			loadData();
		}
	}

	public void loadData() {
		// Without a bar there is no snbid to request, so nothing is fetched and the page stays
		// empty.
		if (barBo == null) {
			return;
		}
		obtainBarBaseService();
	}

	private void setUI() {
		// The fragment may already be detached when a result arrives; in that case no views are
		// built.
		if (getActivity() != null) {
			if (type == 0) {
				if (barBaseServiceBo != null) {
					BarServiceBlockLayoutView barServiceDataView = new BarServiceBlockLayoutView(getActivity());
					String[] barlist = { barBaseServiceBo.barName };
					barServiceDataView.setBaseServiceData(barlist, barBaseServiceBo.list, barBo);
					// Blocks are appended to rootLayout, and nothing here removes blocks added by
					// an earlier call.
					rootLayout.addView(barServiceDataView);
				}
			} else {
				if (ArrayUtils.isNotEmpty(configList)) {
					for (int i = 0; i < configList.size(); i++) {
						BarComputerConfigBo computerConfigBo = configList.get(i);
						// Areas that are null or have no machine entries are skipped, so each
						// block shown has at least one row.
						if (computerConfigBo != null && ArrayUtils.isNotEmpty(computerConfigBo.list)) {
							BarServiceBlockLayoutView barServiceDataView = new BarServiceBlockLayoutView(getActivity());
							// Each configuration block's header is the area name followed by its
							// fee.
							String[] barlist = { computerConfigBo.areaName,computerConfigBo.fee };
							barServiceDataView.setComputerConfigData(barlist, computerConfigBo.list, barBo);
							rootLayout.addView(barServiceDataView);
						}
					}
				}
			}
		}

	}

	@Override
	public void onAsyncLoadUpdateDataProcess(LoadData taskdata, Object... values) {

	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		if (data.what == WHAT_OBTAIN_BASE_SERVICE) {
			// A null or empty id card is sent as an empty string.
			return BarBus.fetchBarBaseService(getActivity(), barBo.snbid, StringUtils.isEmpty(idCard) ? "" : idCard, barBo.isMember);
		} else if (data.what == WHAT_OBTAIN_BAR_CONFIG) {
			return BarBus.fetchBarConfig(getActivity(), barBo.snbid, StringUtils.isEmpty(idCard) ? "" : idCard);
		}
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		ClientHttpResult result = (ClientHttpResult) resultData;
		// An unsuccessful result or a null payload leaves the page unchanged, with no message
		// shown.
		if (data.what == WHAT_OBTAIN_BASE_SERVICE) {
			if (ClientHttpResult.isSuccess(result) && result.getBo() != null) {
				barBaseServiceBo =  (BarBaseServiceBo) result.getBo();
				if (barBaseServiceBo != null) {
					if (StringUtils.isNotEmpty(barBaseServiceBo.wifiName)) {
						// Example: with a Wi-Fi name and an address set, a service list [A, B]
						// becomes [Wi-Fi, password, address, A, B]; with only an address it
						// becomes [address, A, B].
						BarServiceBo barServiceBo = new BarServiceBo();
						barServiceBo.serviceName = getString(R.string.barinfo_wifi);
						barServiceBo.serviceContent = barBaseServiceBo.wifiName;
						barBaseServiceBo.list.add(0, barServiceBo);
						
						BarServiceBo barServiceBo2 = new BarServiceBo();
						barServiceBo2.serviceName = getString(R.string.pwd);
						// An empty Wi-Fi password is shown as the fixed text "无".
						barServiceBo2.serviceContent = StringUtils.isNotEmpty(barBaseServiceBo.wifiPwd) ? barBaseServiceBo.wifiPwd : "无";
						barBaseServiceBo.list.add(1, barServiceBo2);
					}
					if (StringUtils.isNotEmpty(barBaseServiceBo.barAddress)) {
						BarServiceBo barServiceBo = new BarServiceBo();
						barServiceBo.serviceName = getString(R.string.barinfo_address);
						barServiceBo.serviceContent = barBaseServiceBo.barAddress;
						// The address goes right after the Wi-Fi rows, or at the front when there
						// is no Wi-Fi name.
						barBaseServiceBo.list.add(StringUtils.isNotEmpty(barBaseServiceBo.wifiName) ? 2 : 0, barServiceBo);
					}
				}
				setUI();
			}
		} else if (data.what == WHAT_OBTAIN_BAR_CONFIG) {
			if (ClientHttpResult.isSuccess(result) && result.getBo() != null) {
				// The payload is cast unchecked to a list of per-area configurations; setUI then
				// builds one block per usable area.
				configList = (ArrayList<BarComputerConfigBo>) result.getBo();
				setUI();
			}
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {

	}

	/**
	 * 根据类型获取基本服务或机器配置
	 */
	private void obtainBarBaseService() {
		if (type == 0) {
			BabaLoadDataAsyncTask.execute(getActivity(), this, new LoadData(WHAT_OBTAIN_BASE_SERVICE), true, true);
		} else {
			BabaLoadDataAsyncTask.execute(getActivity(), this, new LoadData(WHAT_OBTAIN_BAR_CONFIG), true, true);
		}
	}
}
