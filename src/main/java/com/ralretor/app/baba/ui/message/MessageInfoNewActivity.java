/*
 * Shows the messages of one conversation, identified by the "param_bar" intent extra, one page at
 * a time through MessageBus.loadMessageDetails. Page 0 loads on start and on refresh, and the next
 * page loads when the list asks for more. After the first page is fetched, its messages are posted
 * to the handler. The handler starts a second task that reports up to five matching messages with
 * a single HTTP POST. Each completed page load also notifies ListenerCenter of a message change,
 * and tapping a message opens a forum post or a web page.
 */
package com.ralretor.app.baba.ui.message;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.MessageInfoAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.MessageListBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.MessageBus;
import com.ralretor.app.baba.bus.MessageBusBroadcastReceiver;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.BabaEmptyView.EMPTY_PAGE_TYPE;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView.PullToRefreshListViewListener;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ClientHttpUtils;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.NetworkUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_simplelist)
public class MessageInfoNewActivity extends SimpleTopbarActivity implements
		PullToRefreshListViewListener, OnItemClickListener {
	/**
	 * Task key for the read report; page loads use the literal key 123321 instead.
	 */
	private static final int WHAT_UPDEATE=5;
	
	@BindView(id=R.id.simplelist)
	private RalretorListView listView;
	private MessageInfoAdapter adapter;
	private long barId;
	/**
	 * Limits the read report to the first page load; it is cleared even when that load fails.
	 */
	private boolean isFirstRequest=true;
	private static final int HANDLER_SENDMESSAGE=1001;
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SENDMESSAGE:
				List<MessageListBo> list=(List<MessageListBo>)msg.obj;
				BabaLoadDataAsyncTask.execute(MessageInfoNewActivity.this, MessageInfoNewActivity.this,new LoadData(WHAT_UPDEATE,list), false, false);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void initParams() {
		super.initParams();
		// A missing extra yields 0, which passes this check; only negative ids close the screen.
		barId=this.getIntent().getLongExtra("param_bar", 0l);
		if(barId<0){
			this.finish();
		}
	}
	@Override
	protected void initView(){
		super.initView();
		listView.setListener(this);
		listView.getListView().setOnItemClickListener(this);
		
		// Created without data; onLoadPageComplete fills it as pages arrive.
		adapter = new MessageInfoAdapter(this,null);
		listView.setAdapter(adapter);
		listView.setNoDataType(BabaEmptyView.EMPTY_TYPE.NO_DATA);
		listView.setBackgroundResource(R.color.bg_layout);
		listView.getEmptyView().setEmptyPageType(EMPTY_PAGE_TYPE.MESSAGE_LIST);
	}
	
	@Override
	protected void initData(){
		super.initData();
		// Page ids start at 0, both here and in onReloadData.
		loadData(0,true);
	}
	@Override
	public String getTopBarTitle() {
		return this.getString(R.string.title_message_info);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		MessageListBo bo=(MessageListBo)parent.getAdapter().getItem(position);
		// 902: forum reply, activityUrl holds the post id
		if(bo!=null && bo.type==902){
			ActivityBuilder.toForumPostDetailActivity(this,
					Integer.parseInt(bo.activityUrl), null);
		}else if(bo!=null && StringUtils.isNotBlank(bo.activityUrl)){
			// Reached only when the type is not 902 and activityUrl is not blank; any other tap
			// does nothing.
			ActivityBuilder.toWebView(this, bo.activityUrl);
		}
	}
	private void loadData(int pageId,boolean showProgress){
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(123321,pageId),
				showProgress, false);
	}
	@Override
	public boolean isSupportRefresh() {
		return true;
	}
	@Override
	public void onReloadData(boolean showWaiting) {
		loadData(0, showWaiting);
	}
	@Override
	public boolean isSupportPage() {
		return true;
	}
	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// The next page id is the current index plus one, e.g. index 2 requests page 3.
		loadData(pageEntity.getPageIndex() + 1, false);
	}
	
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData loaddata) {
		if (loaddata.what == 123321) {
			// The user id falls back to 0 when the inherited userBo is null; the page id comes
			// from the LoadData payload set in loadData.
			ClientHttpResult result=MessageBus.loadMessageDetails(this, barId, userBo==null?0:userBo.userId0013, (Integer)loaddata.obj);
			if(isFirstRequest){
				isFirstRequest=false;
				if(result.isSuccess()){
					JsonCreator.PageList pageList=(JsonCreator.PageList)result.getBo();
					List<MessageListBo> list=(List<MessageListBo>) pageList.getList();
					if(list!=null&&list.size()>0){
						Message msg=new Message();
						msg.what=HANDLER_SENDMESSAGE;
						msg.obj=list;
						// The list is handed to the handler instead of being reported here, so
						// this load returns its result without waiting for the report.
						handler.sendMessage(msg);
					}
				}
			}
			return result;
		}		
		if(loaddata.what==WHAT_UPDEATE){
			List<MessageListBo> listData=(List<MessageListBo>)loaddata.obj;
			List<MessageListBo> tempList=new ArrayList<MessageListBo>();
			if(listData!=null&&listData.size()>0){
				// report at most five unread messages of type 901
				for(MessageListBo bo:listData){
					if(bo.type==901 && bo.status == 0){
						tempList.add(bo);
						// The size check follows each add, so the loop stops as soon as the fifth
						// match has been added.
						if(tempList.size()>4)
							break;
					}
				}
				// The report uses the application's current user rather than userBo, and it
				// returns null without posting when nobody is logged in.
				BabaApplication baba=(BabaApplication) getApplicationContext();
				UserBo user=(UserBo) baba.getCurrentUser();
				if(user==null)
					return null;
				StringBuffer content=new StringBuffer();
				// Each message becomes one query path holding its encoded title, its id, the
				// current time, the user id and the platform. Entries are joined with "|", so two
				// messages give "a|b" with no trailing separator.
				for(int i=0;i<tempList.size();i++){
					MessageListBo bo=tempList.get(i);
					content.append("/008collect/app_read_message/008collect.fcgi?title=")
					.append(MessageBusBroadcastReceiver.encodeParam(bo.title))
					.append("&id=")
					.append(bo.msgId)
					.append("&time=")
					.append(System.currentTimeMillis())
					.append("&userId=")
					.append(user.userId0013)
					.append("&type=android");
					if(i!=tempList.size()-1)
						content.append("|");
				}
				// Nothing is posted when no message matched.
				if(content.length()>0){
					ClientHttpUtils.doHttpPost("http://collect.example/008collect/008MultiMsg/008collect.fcgi?", NetworkUtils.getConnectProxy(this), null, content.toString());
				}
			}
		}
		// The report branch also ends here, so its result is whatever the base class returns for
		// that key.
		return super.onGetAsyncLoadData(loadAsyncTask, loaddata);
	}
	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == 123321) {
			// Runs for every page, whether it succeeded or failed, and then announces a message
			// change for the current user or for user id 0.
			listView.onLoadPageComplete((ClientHttpResult) resultData,adapter, (Integer)data.obj);
			ListenerCenter.getInstance().notifyMessageChange(null, userBo != null ? userBo.userId0013 : 0L);
		}
		// The report task's completion reaches only the base class.
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}
}
