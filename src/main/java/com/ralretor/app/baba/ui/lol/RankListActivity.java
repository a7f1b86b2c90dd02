/*
 * Shows a paged ranking list for the bar id taken from the intent, with a panel above it for the
 * current user's own entry. Each load goes through BabaLoadDataAsyncTask: onGetAsyncLoadData runs
 * the LoLBus request chosen by the request tag, and onGetAsyncLoadDataCompleted hands the result
 * to the list or to the user panel. A first load or reload (page 0) also refreshes the user panel,
 * while a user change event refreshes only that panel. The last loaded user data is kept in
 * lolUserBo, which gates the avatar click.
 */
package com.ralretor.app.baba.ui.lol;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.LolRankAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.LOLRankBo;
import com.ralretor.app.baba.bo.LOLUserBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.LoLBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.LolUserInfoLayout;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;

/**
 * 英雄榜 页面
 */
@BindLayout(layout = R.layout.activity_lol_rank)
public class RankListActivity extends SimpleTopbarActivity implements AdapterView.OnItemClickListener, RalretorListView.PullToRefreshListViewListener, LolUserInfoLayout.LolUserInfoListener, ListenerCenter.UserChangeListener{

	/**
	 * Example: a 1080 px wide screen gives 1080 × 0.67 = 723.6, truncated to a 723 px header.
	 */
	private static final float RATE = 0.67f;//背景高度与屏幕宽度的比例
	/**
	 * Request tags that both async callbacks branch on, so each must stay distinct.
	 */
	private static final int WHAT_LOADRANK = 1;
	private static final int WHAT_LOADUSER = 2;
	private long barId;

	private LolRankAdapter adapter;
	
	/**
	 * Null until a successful user load, and reset to null whenever an unbound or absent user is
	 * shown.
	 */
	private LOLUserBo lolUserBo;
	
	@BindView(id = R.id.bglol_layout)
	private RelativeLayout bgLayout;
	
	@BindView(id = R.id.rank_list)
	private RalretorListView listView;
	
	@BindView(id = R.id.loluserinfo)
	private LolUserInfoLayout lolUserInfo;
	
	@Override
	public String getTopBarTitle() {
		return getString(R.string.title_lol_rank);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// A missing extra yields 0, which finishes the activity.
		barId = getIntent().getLongExtra("param_bar", 0);
		if (barId <= 0) {
			finish();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		bgLayout.getLayoutParams().height=(int) (AndroidUtils.getScreenWidthByContext(this)*RATE);
		
		adapter = new LolRankAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setListener(this);
		listView.getListView().setOnItemClickListener(this);
		listView.setNoDataType(BabaEmptyView.EMPTY_TYPE.LOLNORANK);
		listView.getPageEntity().setDefaultPageSize(10);
		lolUserInfo.setListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		loadData(0,true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		// Null items and items that are not ranking rows are ignored.
		if (obj != null && obj instanceof LOLRankBo) {
			LOLRankBo bo = (LOLRankBo) obj;
			ActivityBuilder.toLolUserCenterView(this, barId, bo.userId);
		}
	}
	
	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean isShowProgressDialog) {
		loadData(0,isShowProgressDialog);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// Asks for the page after the current one, e.g. index 2 after page 1, without a wait
		// dialog.
		loadData(pageEntity.getPageIndex()+1,false);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}
	
	private void loadData(int pageIndex,boolean isWating){
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOADRANK, pageIndex), isWating, true);	
		// Only a first-page load also refreshes the user panel, so paging does not query it again.
		if(pageIndex==0){
			loadLOLUserInfo();
		}		
	}
	
	private void loadLOLUserInfo() {
		//值对已绑定的用户进行查询
		if(userBo == null || userBo.bind == 0){
			changeLOLUserInfoUI(null);
		}else{
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOADUSER), false, false);
		}
	}
	
	private void changeLOLUserInfoUI(LOLUserBo lolUserBo) {
		this.lolUserBo = lolUserBo;
		lolUserInfo.fillView(userBo, lolUserBo, false);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		if(data.what == WHAT_LOADRANK){
			// data.obj holds the page index passed into loadData.
			return LoLBus.getLOLRankList(this, barId, (Integer)data.obj);
		}else if(data.what == WHAT_LOADUSER){
			// userBo is read again when the task runs; a null user gives a null result to the
			// completion handler.
			return userBo == null ? null : LoLBus.getLOLUserInfo(this, barId, userBo.appUserId);
		}
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if(data.what == WHAT_LOADRANK){
			listView.onLoadPageComplete((ClientHttpResult)resultData, adapter, (Integer)data.obj);
		}if(data.what == WHAT_LOADUSER){
			ClientHttpResult httpResult = (ClientHttpResult) resultData;
			// On failure the panel keeps its previous content.
			if(ClientHttpResult.isSuccess(httpResult)){
				changeLOLUserInfoUI((LOLUserBo)httpResult.getBo());
			}			
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	@Override
	public void onBindInfoClick() {
		
	}

	@Override
	public void onUserInfoChangeEvent(UserBo user) {
		
	}

	@Override
	public void onUserChangeEvent(UserBo user, boolean isNewReg, boolean isHideBindDialog) {
		this.userBo = user;
		// Only the user panel is refreshed; the ranking list stays as loaded.
		loadLOLUserInfo();
	}

	@Override
	public void onUserAvatarClick() {
		// Opens the user's own center only once their data has loaded, so the empty panel does not
		// react to taps.
		if(userBo!=null&&lolUserBo!=null){
			ActivityBuilder.toLolUserCenterView(this, barId, userBo.appUserId);
		}
	}
}
