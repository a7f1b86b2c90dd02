/*
 * Shows the forum items returned by CommentBus.getRelationsList in a pull-to-refresh list that
 * pages ten at a time, and deletes a row after a bottom confirm dialog. Every request goes through
 * BabaLoadDataAsyncTask with this activity as listener: onGetAsyncLoadData runs it in the
 * background and onGetAsyncLoadDataCompleted applies the result to the adapter, with the LoadData
 * what value telling a delete apart from a page load. isLoadMore decides whether a loaded page is
 * appended or replaces the rows. deleteIndex carries the tapped row from onClick through the
 * dialog to deletePost, so onClick must run before onSureClick.
 */
package com.ralretor.app.baba.ui.forum;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.baba.bo.RelationsBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.CommentEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.CommentListView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.widget.BottomConfirmDialog;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout=R.layout.activity_my_forum)
public class MyForumActivity extends SimpleTopbarActivity implements BottomConfirmDialog.BabaConfirmDialogListener, AsyncLoadDataListenerEx, AdapterView.OnItemClickListener, RalretorListView.PullToRefreshListViewListener {

	private final int WHAT_LOAD = 0;
	/**
	 * What code for delete requests; any other what value is treated as a page load by both async
	 * callbacks.
	 */
	private final int WHAT_DELETE_POST = 12;
	public UserBo userBo;

	@BindView(id=R.id.ralretor_listview) private CommentListView listView;
	private RelationsAdapter adapter;
	/**
	 * Set by onLoadPage and cleared by onReloadData; the completion handler appends the page when
	 * true and replaces the list when false.
	 */
	private boolean isLoadMore;
	/**
	 * Adapter position of the row whose delete button was last tapped; -1 means no delete is
	 * pending.
	 */
	private int deleteIndex =-1;
	/**
	 * Page size passed to getRelationsList with each page request.
	 */
	private final int MAX_NUM_OF_PAGE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.my_publish_forum);
	}

	@Override
	protected void initParams() {
		super.initParams();
	}

	@Override
	protected void initView() {
		super.initView();

		// The cast assumes the list sits in a LinearLayout; the 5dp margin is converted to pixels
		// for the screen density.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
		layoutParams.topMargin = AndroidUtils.dip2px(this, 5);

		// BOTH enables the pull-down refresh and the pull-up paging, which arrive as onReloadData
		// and onLoadPage.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setListener(this);
		adapter = new RelationsAdapter(this, new ArrayList<RelationsBo> ());
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		// First page, with a progress dialog; isLoadMore is still false, so the result replaces
		// the empty list.
		loadData(0, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is one ahead of the adapter index, so list position 1 opens adapter
		// item 0; a null item opens nothing.
		RelationsBo bo = (RelationsBo) adapter.getItem(position-1);
		if (bo != null) {
			ActivityBuilder.toForumPostDetailActivity(this, bo.postId, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.del_btn:
				// The tag is the adapter position stored by getView when this row was last bound.
				int position = (Integer)v.getTag();
				RelationsBo bo = (RelationsBo) adapter.getItem(position);
				// Kept so that onSureClick can find the row after the dialog closes.
				deleteIndex = position;

				if (bo != null) {
					String title = "";
					// Types 0, 1 and 2 each get their own prompt; any other type leaves the title
					// empty but still shows the dialog.
					switch (bo.type) {
						case 0:
							title = "确定删除此主贴吗？";
							break;
						case 1:
							title = "确定删除此评论吗？";
							break;
						case 2:
							title = "确定删除此回复吗？";
							break;
						default:
							break;
					}

					BottomConfirmDialog dialog = new BottomConfirmDialog(this, title, "是", "否", this);
					dialog.show();
				}

				break;
			default:
				break;
		}
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		// Runs in the background; data.obj is the item id for a delete and the page index for a
		// load.
		if (data.what == WHAT_DELETE_POST) {
			return CommentBus.deletePost(this, (Integer)data.obj);
		} else {
			return CommentBus.getRelationsList(this, (Integer)data.obj, MAX_NUM_OF_PAGE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		ClientHttpResult result = (ClientHttpResult) resultData;

		// A null or failed delete result changes nothing, and deleteIndex stays set until the next
		// tap overwrites it.
		if (data.what == WHAT_DELETE_POST) {
			if (resultData != null && ClientHttpResult.isSuccess(result)) {
				MessageUtils.showToast(this, "删除成功");
				List<RelationsBo> list = (List<RelationsBo>) adapter.getList();
				// The list may have been reloaded or shortened while the delete ran, so the row
				// is found again by the deleted item's id before removal.
				for (int i = 0; list != null && i < list.size(); i++) {
					Object item = list.get(i);
					// id is narrowed to int to match the int id that deletePost put in data.obj.
					if (item instanceof RelationsBo && (int)((RelationsBo) item).id == (Integer)data.obj) {
						list.remove(i);
						adapter.notifyDataSetChanged();
						break;
					}
				}
				deleteIndex = -1;
			}
		} else {
			// With a null result neither the rows nor the list's paging state are touched.
			if (resultData != null) {
				if (ClientHttpResult.isSuccess(result)) {
					JsonCreator.PageList<RelationsBo> pageList = (JsonCreator.PageList<RelationsBo>) result.getBo();
					// A missing or empty page leaves the shown rows unchanged.
					if (pageList != null && ArrayUtils.isNotEmpty(pageList.getList())) {
						if(isLoadMore){
							List<RelationsBo> list = (List<RelationsBo>) adapter.getList();
							if(ArrayUtils.isNotEmpty(list)){
								list.addAll(pageList.getList());
								adapter.setList(list);
							}else{
								adapter.setList(pageList.getList());
							}
						}else{
							adapter.setList(pageList.getList());
						}
						adapter.notifyDataSetChanged();
					}
				}
				if (listView != null) {
					// Called for any non-null result, successful or not, with the requested page
					// index so the list can update its paging state.
					listView.onLoadPageComplete(result, adapter, (Integer)data.obj);
				}
			}
		}
	}

	@Override
	public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {

	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {

	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean isPulltoRefreshFromHeader) {
		// A refresh restarts from page 0 and its result replaces the rows.
		isLoadMore = false;
		// The progress dialog shows only when the refresh came from the header pull.
		loadData(0, isPulltoRefreshFromHeader);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		if (pageEntity != null) {
			isLoadMore = true;
			// Later pages load without a dialog and are appended to the current rows.
			loadData(pageEntity.getPageIndex(), false);
		}
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	/**
	 * Binds two kinds of entries from one list: CommentReplyEmptyBo placeholders shown in a
	 * CommentEmptyView, and RelationsBo rows inflated from layout_my_forum_item.
	 */
	class RelationsAdapter extends RalretorBaseAdapter<RelationsBo> {
		public RelationsAdapter(Context context, List<RelationsBo> list) {
			super(context, list);
		}

		/**
		 * Created lazily once and reused for every placeholder entry.
		 */
		private CommentEmptyView empty;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object obj = list.get(position);

			if (obj instanceof CommentReplyEmptyBo) {
				if (convertView == null || !(convertView instanceof CommentEmptyView)) {
					if (empty == null) {
						empty = new CommentEmptyView(context);
					}
					convertView = empty;
				}

				CommentReplyEmptyBo bo = (CommentReplyEmptyBo) obj;
				((CommentEmptyView)convertView).fillView(bo, false);
			} else {
				RelationsBo bo = (RelationsBo) obj;

				Holder holder;
				// Child views are looked up once per inflated row and kept in a Holder stored as
				// the row's tag, so recycled rows skip findViewById.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.layout_my_forum_item, null);
					holder = new Holder();
					holder.time = (TextView) convertView.findViewById(R.id.createtime_text);
					holder.title = (TextView) convertView.findViewById(R.id.title_text);
					holder.topicIcon = (ImageView) convertView.findViewById(R.id.topic_icon);
					holder.topicName = (TextView) convertView.findViewById(R.id.topic_name_text);
					holder.replyNum = (TextView) convertView.findViewById(R.id.reply_num_text);
					holder.delIcon = (ImageView) convertView.findViewById(R.id.del_btn);
					// Delete taps go to the activity's onClick, which reads the row position from
					// this button's tag.
					holder.delIcon.setOnClickListener(MyForumActivity.this);

					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}

				// Reset on every bind because a recycled row may now show a different position.
				holder.delIcon.setTag(new Integer(position));

				if (bo != null) {
					// submitTime is formatted to minute precision with a fixed suffix appended.
					holder.time.setText(BabaHelper.getDateTime(bo.submitTime,
							"yyyy-MM-dd HH:mm") + "发表");
					// Falls back to the content when the title is empty.
					holder.title.setText(StringUtils.isNotEmpty(bo.title) ? bo.title : bo.content);

					if (StringUtils.isNotEmpty(bo.topicLogo)) {
						ImageLoaderUtils.createImageLoader(context).
								displayImage(BabaHelper.getImageUrl(context, bo.topicLogo), holder.topicIcon,
										BabaConstants.COMMENT_IMAGE_OPTIONS);
					}

					holder.topicName.setText(bo.topicName);
					holder.replyNum.setText(""+bo.replyNum);
				}
			}

			return convertView;
		}

		class Holder {
			TextView time;
			TextView title;
			ImageView topicIcon;
			TextView topicName;
			TextView replyNum;
			ImageView delIcon;
		}
	}

	@Override
	public void onSureClick() {
		deletePost();
	}

	@Override
	public void onCancelClick() {

	}

	private void loadData(int pageIndex, boolean isShowDialog) {
		// Every page load uses the same what code, which differs from WHAT_DELETE_POST, so both
		// callbacks take the list branch.
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(123321, new Integer(pageIndex)), isShowDialog, true);
	}

	private void deletePost() {
		// deleteIndex is the position saved in onClick; if the item there is null nothing is sent.
		RelationsBo bo = (RelationsBo) adapter.getItem(deleteIndex);

		if (bo != null) {
			// The id goes out as an int with a progress dialog; completion finds the row again by
			// this id.
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_DELETE_POST, new Integer((int)bo.id)), true, true);
		}
	}
}
