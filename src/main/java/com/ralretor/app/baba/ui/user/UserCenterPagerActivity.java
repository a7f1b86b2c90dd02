/*
 * Shows one user's page: a header with the user's info and photos above a paged list of their
 * forum posts or, failing that, their comments. loadData picks the source from
 * needLoadForumComment and, for the first page of an empty list, also starts a photo load through
 * loadPhoto. Both requests go through BabaLoadDataAsyncTask: onGetAsyncLoadData turns each request
 * code into a bus call and onGetAsyncLoadDataCompleted applies the result. A forum load that
 * returns nothing for an empty list flips the flag and reloads from comments, and the photo source
 * follows the same flag. Listener callbacks and EventBus events update visible rows or reload page
 * 0.
 */
package com.ralretor.app.baba.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BarCommentInfoAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BaseCommentReplyBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.baba.bo.ForumPostBo;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.bo.ReplyInfoBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.events.DeleteMyCommentSuccessEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.bar.BarCommentListener;
import com.ralretor.app.baba.ui.comment.ReplyImpl;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.BarCommentInfoItemLayout;
import com.ralretor.app.baba.ui.view.UserCenterHeaderLayout;
import com.ralretor.app.baba.ui.view.pulltorefresh.CommentListView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.ArrayUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_usercenterpager)
public class UserCenterPagerActivity extends SimpleTopbarActivity implements RalretorListView.PullToRefreshListViewListener,
		RalretorListView.PullToRefreshOnScrollListener, BabaEmptyView.ListViewEmptyListener,
		ListenerCenter.CommentReplyChangeListener, ListenerCenter.CommentPraiseChangeListener, ReplyImpl.ReplyImplListener, BarCommentListener,UserCenterHeaderLayout.ScrollListener {
	/**
	 * Request codes carried in LoadData.what: the two list loads carry an Object[] of page index
	 * and cancel flag, and the two photo loads carry only the page index.
	 */
	private static final int WHAT_LOAD_COMMENT = 1;
	private static final int WHAT_LOAD_FORUM_COMMENT = 2;
	private static final int WHAT_LOAD_PHOTO = 3;
	private static final int WHAT_LOAD_FORUM_ALBUM = 4;
	@BindView(id = R.id.baba_listview)
	private CommentListView listView;
	private BarCommentInfoAdapter adapter;
	private List<BaseCommentReplyBo> mList = new ArrayList<BaseCommentReplyBo>();

	private ReplyImpl mReplyImpl;
	/**
	 * Created in initView, so onNewIntent and the photo completion both rely on initView having
	 * run first.
	 */
	private UserCenterHeaderLayout headerLayout;

    private List<BaseCommentReplyBo> mCommentInfoList = new ArrayList<BaseCommentReplyBo>();
	/**
	 * Starts true, so forum posts are tried first. It becomes false once forum loading returns
	 * nothing and the list is empty, and a different user from onNewIntent sets it back to true.
	 */
	private boolean needLoadForumComment = true;
    /**
     * The user whose page is shown, read from the param_user extra; its appUserId keys every
     * request in onGetAsyncLoadData and the ownership checks in onCommentChange and
     * onPraiseChange.
     */
    private UserBo userBo;
    /**图片加载页码*/
    private int photoIndex;
    /**
     * Set when a photo page comes back with fewer than 20 images; it then blocks loadPhoto for any
     * index above 0, and each load that starts clears it again.
     */
    private boolean isPhotoBottom;
    /**图片是否正在加载*/
    private boolean isLoadingPhoto = false;

	/**切换用户的时候用*/
	private UserBo lastUserBo;

	@Override
	public String getTopBarTitle() {
		return "";
	}

	@Override
	protected void initParams() {
		super.initParams();
        userBo = (UserBo) getIntent().getSerializableExtra("param_user");
		// Without a user there is nothing to request, so the activity finishes.
		if (userBo == null){
			finish();
		}
		lastUserBo = userBo;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		userBo = (UserBo) intent.getSerializableExtra("param_user");
		if (userBo == null){
			finish();
			return;
		}
		// Only a different user resets the page; the same user arriving again leaves the list as
		// it is. Clearing mList first makes loadData see index 0 on an empty list, so the photo
		// header is reloaded too.
		if (!userBo.appUserId.equals(lastUserBo.appUserId)){
			headerLayout.fillUserInfo(userBo);
			needLoadForumComment = true;
			mList.clear();
			adapter.setList(mList);
			adapter.notifyDataSetChanged();
			loadData(0, true,true);
		}
		lastUserBo = userBo;
	}

	@Override
	protected void initView() {
		super.initView();
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // between those two calls.
        EventBus.getDefault().register(this);

		topbarLayout.setBgRes(R.drawable.self_title_bg);

		mReplyImpl = new ReplyImpl(this);
		mReplyImpl.setListener(this);
		adapter = new BarCommentInfoAdapter(this, mList, mReplyImpl, this, this, false, true);

        headerLayout = new UserCenterHeaderLayout(this);
        headerLayout.fillUserInfo(userBo);
		headerLayout.setScrollListener(this);
		listView.getListView().addHeaderView(headerLayout);
		listView.setAdapter(adapter);
		listView.setPullToRefreshOnScrollListener(this);

		listView.setListener(this);

		listView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<BaseCommentReplyBo> commentList = adapter.getList();
				if (commentList != null && commentList.size() > 0) {
					// Shifts the list position back by two leading rows before indexing
					// commentList. headerLayout, added in initView, is one of those rows.
					position -= 2;
					// Positions outside commentList, such as taps on the leading rows, which
					// become negative, are ignored; only CommentInfoBo and ForumPostBo rows open a
					// detail screen.
					if (position < commentList.size() && position >= 0 && commentList.get(position) != null) {
						if (commentList.get(position) instanceof CommentInfoBo) {
							ActivityBuilder.toCommentInfoView(UserCenterPagerActivity.this, (CommentInfoBo) commentList.get(position), false);
						}else if (commentList.get(position) instanceof ForumPostBo) {
							ActivityBuilder.toForumPostDetailActivity(UserCenterPagerActivity.this, (int) ((ForumPostBo)commentList.get(position)).id, null);
						}
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		loadData(0, true, true);
	}

	@Override
	protected void onDestroy() {
		mReplyImpl = null;
		super.onDestroy();
        EventBus.getDefault().unregister(this);
	}

	/**
	 * Both branches differ only in the request code. Example: loadData(0, true, true) on an empty
	 * list with the flag set starts the forum album for page 0 and then forum posts for page 0
	 * with a waiting dialog.
	 */
	private void loadData(int index, boolean isShowWaiting, boolean isCancel) {
		if (needLoadForumComment){
			if (index == 0 && mList.size() == 0){
				loadPhoto(index);
			}
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_FORUM_COMMENT,
					new Object[] { index, isCancel }), isShowWaiting, true);
		}else {
			if (index == 0 && mList.size() == 0){
				loadPhoto(index);
			}
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_COMMENT,
					new Object[] { index, isCancel }), isShowWaiting, true);
		}
	}

	//加载图片
	private void loadPhoto(int index){
		// Skips while a photo request is in flight, and skips later pages once the last one has
		// been reached; index 0 passes the bottom check, so a reload can start over.
		if (isLoadingPhoto || (isPhotoBottom && index > 0)){
			return;
		}
		Toast.makeText(this,"加载图片",Toast.LENGTH_SHORT).show();
		photoIndex = index;
		/**开始加载*/
		isLoadingPhoto = true;
		/**未到底*/
		isPhotoBottom = false;
		// The album source follows the same flag as the list, so forum posts are paired with the
		// forum album.
		if (needLoadForumComment){
			BabaLoadDataAsyncTask.execute(this,this,new LoadDataAsyncTask.LoadData(WHAT_LOAD_FORUM_ALBUM,
					photoIndex),false,true);
		}else {
			BabaLoadDataAsyncTask.execute(this,this,new LoadDataAsyncTask.LoadData(WHAT_LOAD_PHOTO,
					photoIndex),false,true);
		}

	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		Object obj = null;
		switch (data.what) {
			case WHAT_LOAD_COMMENT: {
				Object[] objs = (Object[]) data.obj;
				// Comments are fetched 20 per page, using the page index and cancel flag packed by
				// loadData.
				obj = CommentBus.getComments(this, 1, userBo.appUserId, 1,
						(Integer) objs[0], 20, (Boolean) objs[1]);
			}
				break;
			case WHAT_LOAD_FORUM_COMMENT: {
				Object[] objs = (Object[]) data.obj;
				obj = CommentBus.getUserForumContentPosted(this,userBo.appUserId, (Integer) objs[0],20);
			}
				break;
			case WHAT_LOAD_PHOTO:
				// Photo pages are requested 50 at a time.
				obj = UserBus.userAlbum(this, userBo.appUserId.longValue(),((Integer) data.obj).intValue(),50);
				break;
			case WHAT_LOAD_FORUM_ALBUM:
				obj = UserBus.userForumAlbum(this, userBo.appUserId,(Integer) data.obj,50);
				break;
			default:
				obj = super.onGetAsyncLoadData(loadAsyncTask, data);
		}
		return obj;
	}


	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object oj) {
		// Every request code handled below is cast to a ClientHttpResult without a check.
		ClientHttpResult result = (ClientHttpResult) oj;
		switch (data.what) {
			case WHAT_LOAD_COMMENT: {
				Object[] objs = (Object[]) data.obj;
				if (ClientHttpResult.isSuccess(result)) {
					JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
					if (pageList != null) {
						mCommentInfoList = (List<BaseCommentReplyBo>) pageList.getList();
					}
				}
				listView.onLoadPageComplete(result, adapter, (Integer) objs[0]);
			}
				break;
			case WHAT_LOAD_FORUM_COMMENT:{
				Object[] objs = (Object[]) data.obj;
				if (ClientHttpResult.isSuccess(result)) {
					JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
					// Example: a user with no forum posts gets a sum of 0 on the first load; with
					// the adapter list still empty, the flag turns false and loadData(0, true,
					// true) restarts page 0 with WHAT_LOAD_COMMENT and the plain album. An empty
					// later page, with rows already shown, keeps the forum source.
					if (pageList != null && pageList.getSum() > 0 ) {
						mCommentInfoList = (List<BaseCommentReplyBo>) pageList.getList();
					}else if (ArrayUtils.isEmpty(adapter.getList())){
						needLoadForumComment = false;
						loadData(0,true,true);
					}
				}
				// As with WHAT_LOAD_COMMENT, paging completes on every result.
				listView.onLoadPageComplete(result, adapter, (Integer) objs[0]);
			}
				break;

			case WHAT_LOAD_PHOTO:
			case WHAT_LOAD_FORUM_ALBUM:
				if (ClientHttpResult.isSuccess(result) && result.getBo() != null){
					JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
					List<ImageBo> imageList = (List<ImageBo>) pageList.getList();
					// Fewer than 20 images marks the last photo page, so a reply with 12 images
					// sets isPhotoBottom and scrollToBottom stops asking for more.
					if (imageList == null || imageList.size() < 20){
						isPhotoBottom = true;
					}

					headerLayout.fillUserPhoto(imageList,(Integer) data.obj);
					// The header gets type 1 while forum content is shown and 0 otherwise, read
					// from the flag when the result arrives.
					headerLayout.setType(needLoadForumComment ? 1 : 0);

					// Advancing photoIndex makes the next scrollToBottom ask for the following
					// page; a failed load leaves it unchanged, so the same page is asked for
					// again.
					photoIndex++;
				}
				// Cleared on success and failure alike, otherwise loadPhoto would refuse every
				// later request.
				isLoadingPhoto = false;
				break;
			default:
		}
		super.onGetAsyncLoadDataCompleted(data, oj);
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean showWaiting) {
		// Pull-to-refresh restarts page 0; photos are reloaded only when the list is empty at that
		// moment, because loadData checks mList.
		loadData(0, showWaiting, true);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// The list reports the last loaded page, so the next one is requested without a waiting
		// dialog; for example, a page index of 2 loads page 3.
		loadData(pageEntity.getPageIndex() + 1, false, true);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onEmptyRetry() {
		loadData(0, true, true);
	}

	@Override
	public void onReplyChange(CommentInfoBo bo, ReplyInfoBo rbo) {
		// Only a row currently in view can be found by its tag, so replies to rows scrolled off
		// screen change nothing here.
		View v = listView.getListView().findViewWithTag(BabaHelper.getListViewItemCommentTag(bo.id));
		if (v != null && v instanceof BarCommentInfoItemLayout) {
			BarCommentInfoItemLayout l = (BarCommentInfoItemLayout) v;
			CommentInfoBo oldBo = l.getCommentInfoBo();
			oldBo.replyNum++;
			List<ReplyInfoBo> replyInfoBos = oldBo.replys;
			if (ArrayUtils.isEmpty(replyInfoBos)) {
				replyInfoBos = new ArrayList<ReplyInfoBo>();
				oldBo.replys = replyInfoBos;
			}
			// Only the first reply is kept as a preview; later replies just raise replyNum.
			if (replyInfoBos.size() < 1) {
				replyInfoBos.add(rbo);
			}
			l.fillView(oldBo, this, false);
		}
	}

	@Override
	public void onCommentChange(final CommentInfoBo bo) {
		// Only comments by the shown user with a non-negative id are taken; runOnUiThread moves
		// the list change onto the main thread whichever thread calls back.
		if (bo != null && bo.id >= 0 && bo.userId == userBo.appUserId.longValue()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					List<BaseCommentReplyBo> baseInfos = adapter.getList();
					if (baseInfos != null) {
						// Placeholder rows are removed before the new comment goes to the top, so
						// it never sits beside a no-data or no-connection row.
						if (baseInfos.contains(CommentReplyEmptyBo.EMPTY_NOCONNECT)) {
							baseInfos.remove(CommentReplyEmptyBo.EMPTY_NOCONNECT);
						}
						if (baseInfos.contains(CommentReplyEmptyBo.EMPTY_NODATA)) {
							baseInfos.remove(CommentReplyEmptyBo.EMPTY_NODATA);
						}
						baseInfos.add(0, bo);
						adapter.notifyDataSetChanged();
					}
				}
			});

		}
	}

	@Override
	public void onPullToRefreshViewScrolling(View refreshView) {

	}

	@Override
	public void onPraiseChange(CommentInfoBo bo) {
		// Unlike onCommentChange this needs an id above 0, and it only refills a row that is in
		// view with the changed praise state.
		if (bo != null && bo.id > 0 && bo.userId == userBo.appUserId.longValue()) {
			View v = listView.getListView().findViewWithTag(BabaHelper.getListViewItemCommentTag(bo.id));
			if (v != null && v instanceof BarCommentInfoItemLayout) {
				BarCommentInfoItemLayout l = (BarCommentInfoItemLayout) v;
				l.fillView(bo, this, false);
			}
		}
	}

	@Override
	public void onSoftKeyboardStatusChanged(boolean isShow) {

	}

	@Override
	public void onSoftKeyboardAtWhichBoId(CommentInfoBo bo, boolean isShowEdit) {
		if (bo != null) {
			ActivityBuilder.toCommentInfoView(this, bo, false);
		}

	}

	public void onEventMainThread(Object event){
		// Deleting a comment reloads page 0 from whichever source the flag selects.
		if (event instanceof DeleteMyCommentSuccessEvent){
			loadData(0,true,true);
		}
	}

	@Override
	public void toCommentDetailView(BaseCommentReplyBo baseCommentReplyBo) {
		// The cast assumes that only CommentInfoBo rows reach this callback.
		ActivityBuilder.toCommentInfoView(this, (CommentInfoBo)baseCommentReplyBo, false);
	}

	@Override
	public void scrollToBottom() {
		// Called by the header when its photos reach their end; after each successful load
		// photoIndex already points at the next page.
		loadPhoto(photoIndex);
	}
}
