/*
 * Shows the message center list for the logged-in user. It reloads the list from
 * MessageBus.loadMessageList on every resume, on pull-to-refresh, and when a new message arrives
 * for that user. A long press asks for confirmation and then deletes the conversation with
 * MessageBus.delMessages. Query and delete share the async callbacks keyed by LoadData.what, and
 * other keys fall through to the base class. Successful queries fill listData and the adapter; a
 * deletion removes the entry from listData and notifies ListenerCenter when the conversation had
 * unread messages.
 */
package com.ralretor.app.baba.ui.message;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.MessageListAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.MessageBaseBo;
import com.ralretor.app.baba.bo.MessageListBo;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.ListenerCenter.MessageChangeListener;
import com.ralretor.app.baba.bus.MessageBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.BabaEmptyView.EMPTY_PAGE_TYPE;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView.PullToRefreshListViewListener;
import com.ralretor.app.baba.ui.widget.BaseDeleteDialog;
import com.ralretor.app.baba.ui.widget.BaseDeleteDialog.BaseDeleteDialogListener;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.ArrayUtils;

import java.util.List;

@BindLayout(layout = R.layout.activity_simplelist)
public class MessageListNewActivity extends SimpleTopbarActivity implements
		PullToRefreshListViewListener, OnItemClickListener,OnItemLongClickListener,MessageChangeListener {
	/**
	 * Task keys stored in LoadData.what; both async callbacks branch on them.
	 */
	private static final int WHAT_QUERY = 1;
	private static final int WHAT_DEL = 2;
	@BindView(id=R.id.simplelist)
	private RalretorListView listView;
	private MessageListAdapter adapter;
	
	/**
	 * Null until a query returns a list; a delete completed before that changes nothing on screen.
	 */
	private List<MessageListBo> listData;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 102: a new message was received, reload the list
			if (msg.what == 102) {
				loadData(false);
			}
		}
	};

	@Override
	protected void initView() {
		super.initView();
		listView.setListener(this);
		listView.getListView().setOnItemClickListener(this);
		listView.getListView().setOnItemLongClickListener(this);
		// Starts empty; it is filled by adapter.setList after a successful query.
		adapter = new MessageListAdapter(this,null);
		listView.setAdapter(adapter);
		listView.setNoDataType(BabaEmptyView.EMPTY_TYPE.NO_DATA);
		listView.getEmptyView().setEmptyPageType(EMPTY_PAGE_TYPE.MESSAGE_LIST);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here, not only at creation, refreshes the list each time the screen returns to
		// the foreground, including the first start.
		loadData(false);
	}
	
	private void loadData(boolean showProgress) {
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_QUERY),
				showProgress, true);
	}

	@Override
	public String getTopBarTitle() {
		return this.getString(R.string.title_message_center);
	}

	@Override
	public void onMessageReceive(List<MessageBaseBo> list, long userId) {
		// Null or empty lists are ignored, and user id 0 matches only when nobody is logged in.
		if (ArrayUtils.isBlank(list))
			return;
		if ((userBo != null && userId == userBo.userId0013) || (userBo == null && userId == 0)) {//当当前登录用户id等于接受消息里的userid
			Message msg = new Message();
			msg.what = 102;
			handler.sendMessage(msg);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj=(Object)parent.getItemAtPosition(position);
		if(obj instanceof MessageListBo){
			MessageListBo tempBo=(MessageListBo)obj;
			// Opens the detail screen with the tapped conversation's barId; rows that are not
			// MessageListBo do nothing.
			ActivityBuilder.toMessageInfoView(this, tempBo.barId);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Object obj=(Object)parent.getItemAtPosition(position);
		if(obj instanceof MessageListBo){
			MessageListBo tempDeleteBo=(MessageListBo)obj;
			// Deletion runs only when the dialog calls back, with a progress indicator and with
			// the dialog's object as the payload.
			BaseDeleteDialog dialog=new BaseDeleteDialog(this, new BaseDeleteDialogListener() {
				@Override
				public void onDelectItem(Object object,int resultCode) {
					BabaLoadDataAsyncTask.execute(MessageListNewActivity.this,
							MessageListNewActivity.this, new LoadData(WHAT_DEL, object), true, true);
				}
			}, tempDeleteBo,0,getString(R.string.message_delete));
			dialog.show();
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
		return false;
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean showWaiting) {
		loadData(showWaiting);
	}

	@Override
	public boolean isSupportPage() {
		// Paging is off, so onLoadPage stays empty and each load fetches the whole list.
		return false;
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {

	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData loaddata) {
		Object result = null;
		if (loaddata.what == WHAT_QUERY) {
			// The user id falls back to 0 when the inherited userBo is null.
			result = MessageBus.loadMessageList(this,
					userBo != null ? userBo.userId0013 : 0l);
		}else if(loaddata.what==WHAT_DEL){
			MessageListBo bo=(MessageListBo)(loaddata.obj);
			result = MessageBus.delMessages(this,
					userBo != null ? userBo.userId0013 : 0l,bo.barId);
		}else {
			// Any other key, such as one the base class starts, is handled by the base class.
			result =  super.onGetAsyncLoadData(loadAsyncTask, loaddata);
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == WHAT_QUERY) {
			ClientHttpResult result=(ClientHttpResult) resultData;
			// A null result or body shows the empty view, ends the load and returns after the
			// super call.
			if(result == null || result.getBo()==null){
				listView.showNoData(adapter);
				listView.onLoadDataComplete(result, adapter);
				super.onGetAsyncLoadDataCompleted(data, resultData);
				return;
			}
			// Past the null checks above, a failed status still switches to the empty page.
			if(ClientHttpResult.isSuccess(result)){
				listData=(List<MessageListBo>)result.getBo();
				// A successful but empty list keeps the adapter's previous rows.
				if(listData!=null&&listData.size()>0){
					// Moves the first entry with barId 0 to the top and keeps the rest in order,
					// e.g. barIds [5, 0, 7] become [0, 5, 7]; the break right after the move means
					// the shifted indexes are never read.
					for(int i=0;i<listData.size();i++){
						MessageListBo bo=listData.get(i);
						if(bo.barId==0){
							if(i!=0){
								listData.remove(i);
								listData.add(0, bo);
							}
							break;
						}
					}
					adapter.setList(listData);
					adapter.notifyDataSetChanged();
				}
			}else {
				listView.showNoData(adapter);
			}
			// Ends the refresh state for success and failure alike.
			listView.onLoadDataComplete((ClientHttpResult) resultData, adapter);
		}else if(data.what == WHAT_DEL){
			ClientHttpResult result=(ClientHttpResult) resultData;
			if(result!=null && ClientHttpResult.isSuccess(result)){
				MessageListBo bo=(MessageListBo)(data.obj);
				//找到bo
				if(listData!=null){
					// The entry removed is the LoadData payload, the object the confirmation
					// dialog passed back.
					listData.remove(bo);
					adapter.notifyDataSetChanged();
					if (bo.unRead > 0)  {//减
						// Deleting a conversation that still had unread messages announces a
						// message change, passing user id 0 when nobody is logged in.
						ListenerCenter
							.getInstance()
							.notifyMessageChange(
									null,
									userBo != null ? userBo.userId0013
											: 0);
					}
				}
			}
		}
		// The base class sees every completion.
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}
}
