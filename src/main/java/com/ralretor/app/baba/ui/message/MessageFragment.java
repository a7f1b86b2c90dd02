/*
 * Shows the message conversation list for the user passed in the fragment arguments. It loads the
 * list through MessageBus on a BabaLoadDataAsyncTask, and deletes a conversation after a long
 * press and a confirmation dialog. Both operations share one callback pair keyed by LoadData.what:
 * onGetAsyncLoadData makes the request, and onGetAsyncLoadDataCompleted updates listData and the
 * adapter. The fragment registers with the default EventBus when its view is built and unregisters
 * in onDestroy; each ReceiveMsgEvent in between reloads the list through the handler.
 */
package com.ralretor.app.baba.ui.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.MessageListAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.MessageListBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.MessageBus;
import com.ralretor.app.baba.events.ReceiveMsgEvent;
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
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;

import de.greenrobot.event.EventBus;

import java.util.List;

@BindLayout(layout = R.layout.fragment_simplelist)
public class MessageFragment extends RalretorFragment implements
		AsyncLoadDataListenerEx, PullToRefreshListViewListener,
		OnItemClickListener, OnItemLongClickListener {
	/**
	 * Task keys stored in LoadData.what; both the background callback and the completion callback
	 * branch on them.
	 */
	private static final int WHAT_QUERY = 1;
	private static final int WHAT_DEL = 2;
	@BindView(id=R.id.simplelist)
	private RalretorListView listView;
	private MessageListAdapter adapter;

	/**
	 * Stays null until a query succeeds with a list; while it is null, a completed delete changes
	 * nothing on screen.
	 */
	private List<MessageListBo> listData;
	/**
	 * Read from the "param_user" argument; when it is null, every request and notification uses
	 * user id 0.
	 */
	private UserBo userBo;
	
	/**
	 * The isRegistered check keeps a repeated initView from registering twice, which the default
	 * EventBus rejects with an exception.
	 */
	private void initParam() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	@Override
	protected void initView(Activity activity, View contentView) {
		initParam();
		listView.setListener(this);
		listView.getListView().setOnItemClickListener(this);
		listView.getListView().setOnItemLongClickListener(this);
		// Starts with no data; the rows are supplied by adapter.setList once a query succeeds.
		adapter = new MessageListAdapter(activity,null);
		listView.setAdapter(adapter);
		listView.setNoDataType(BabaEmptyView.EMPTY_TYPE.NO_DATA);
		listView.getEmptyView().setEmptyPageType(EMPTY_PAGE_TYPE.MESSAGE_LIST);
	}

	@Override
	protected void initData(Activity activity) {
		userBo = (UserBo) getArguments().getSerializable("param_user");
		loadData(false);
	}

	/**
	 * showProgress is false for the first load and for event-driven reloads, and follows the
	 * pull-to-refresh flag on manual reloads.
	 */
	private void loadData(boolean showProgress) {
		BabaLoadDataAsyncTask.execute(this.getActivity(), this, new LoadData(WHAT_QUERY),
				showProgress, true);
	}
	@Override
	public void onAsyncLoadUpdateDataProcess(LoadData taskdata,
			Object... values) {
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == WHAT_QUERY) {
			ClientHttpResult result=(ClientHttpResult) resultData;
			if(ClientHttpResult.isSuccess(result)){
				listData=(List<MessageListBo>)result.getBo();
				// A successful but empty result leaves the adapter's previous rows in place and
				// only ends the load below.
				if(listData!=null&&listData.size()>0){
					// Moves the first entry with barId 0 to the top and keeps the rest in order,
					// e.g. barIds [5, 0, 7] become [0, 5, 7]; breaking right after the move means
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
				// A failed query switches to the empty page configured in initView.
				listView.showNoData(adapter);
			}
			// Ends the pull-to-refresh state for success and failure alike.
			listView.onLoadDataComplete((ClientHttpResult) resultData, adapter);
		}else if(data.what == WHAT_DEL){
			ClientHttpResult result=(ClientHttpResult) resultData;
			// Unlike the query branch, this one checks for a null result before calling isSuccess.
			if(result!=null && ClientHttpResult.isSuccess(result)){
				MessageListBo bo=(MessageListBo)(data.obj);
				//找到bo
				if(listData!=null){
					// The entry removed is the LoadData payload, which is the object the
					// confirmation dialog passed to onDelectItem.
					listData.remove(bo);
					adapter.notifyDataSetChanged();
					if (bo.unRead > 0)  {//减
						// Deleting a conversation that still had unread messages announces a
						// message change, passing user id 0 when no user was given.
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
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		Object result = null;
		// Handles the LoadData created in loadData or in the delete dialog; any other key returns
		// null.
		if (data.what == WHAT_QUERY) {
			result = MessageBus.loadMessageList(this.getActivity(),
					userBo != null ? userBo.userId0013 : 0l);
		}else if(data.what==WHAT_DEL){
			MessageListBo bo=(MessageListBo)(data.obj);
			result = MessageBus.delMessages(this.getActivity(),
					userBo != null ? userBo.userId0013 : 0l,bo.barId);
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {

	}
	/**
	 * Message 102 is posted only by onEventMainThread, so event-driven reloads always go through
	 * this handler.
	 */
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
	/**
	 * With an Object parameter, the bus delivers every posted event here on the main thread; only
	 * a ReceiveMsgEvent starts a reload.
	 */
	public void onEventMainThread(Object refresh) {
		if (refresh instanceof ReceiveMsgEvent) {
			Message msg = new Message();
			msg.what = 102;
			handler.sendMessage(msg);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail screen for the tapped conversation's barId; rows that are not
		// MessageListBo do nothing.
		Object obj=(Object)parent.getItemAtPosition(position);
		if(obj instanceof MessageListBo){
			MessageListBo tempBo=(MessageListBo)obj;
			ActivityBuilder.toMessageInfoView(this.getActivity(), tempBo.barId);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Object obj=(Object)parent.getItemAtPosition(position);
		if(obj instanceof MessageListBo){
			MessageListBo tempDeleteBo=(MessageListBo)obj;
			// Deletion starts only when the dialog calls back; the listener then runs a WHAT_DEL
			// task with a progress indicator, using the dialog's object as the payload.
			BaseDeleteDialog dialog=new BaseDeleteDialog(getActivity(), new BaseDeleteDialogListener() {
				@Override
				public void onDelectItem(Object object,int resultCode) {
					BabaLoadDataAsyncTask.execute(MessageFragment.this.getActivity(),
							MessageFragment.this, new LoadData(WHAT_DEL, object), true, true);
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

	/**
	 * Paging is off, so onLoadPage stays empty and every reload fetches the whole list.
	 */
	@Override
	public boolean isSupportPage() {
		return false;
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {

	}

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registration in initParam; without it, the bus would keep delivering
    	// events to a destroyed fragment.
    	EventBus.getDefault().unregister(this);
    }
}
