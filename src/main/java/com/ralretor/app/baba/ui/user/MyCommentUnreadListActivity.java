/*
 * Unread comment list. The background load reads up to PAGE_SIZE local comment messages, either
 * all of them or only unread ones depending on isAllData, and collects their comment ids. It
 * fetches those comments from the server, and on success marks the local messages read and wraps
 * the comment list in a new success result. Completion notifies ListenerCenter so message badges
 * update, then hands the result to the list view. Pull-to-refresh reruns the same load; paging is
 * switched off, so only the first page is ever read. Tapping a comment row opens its post.
 */
package com.ralretor.app.baba.ui.user;

import android.view.View;
import android.widget.AdapterView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.MyCommentUnReadAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.CommentUnReadListBo;
import com.ralretor.app.baba.bo.CommentUnReadMessageBo;
import com.ralretor.app.baba.bo.MessageBaseBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.MessageBus;
import com.ralretor.app.baba.db.message.MessageDbBo;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;

import java.util.List;

/**
 * 评论我的消息列表：本地收到的评论/回复消息带着评论id，按这些id向服务器取评论内容，取到后把消息标为已读
 */
@BindLayout(layout = R.layout.activity_simplelist)
public class MyCommentUnreadListActivity extends SimpleTopbarActivity implements
        RalretorListView.PullToRefreshListViewListener, AdapterView.OnItemClickListener {

    private static final int WHAT_LOAD = 1;
    /**
     * Bounds both the local message query and the server request, since with paging off no later
     * page is fetched.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(id = R.id.simplelist)
    private RalretorListView listView;
    private MyCommentUnReadAdapter adapter;
    /** true: 全部评论消息  false: 只取未读的 */
    private boolean isAllData;

    @Override
    public String getTopBarTitle() {
        return getString(R.string.comment_unread_title);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Without the extra the value is false, so only unread messages are loaded.
        isAllData = getIntent().getBooleanExtra("param_comment_type", false);
    }

    @Override
    protected void initView() {
        super.initView();
        listView.setListener(this);
        listView.getListView().setOnItemClickListener(this);
        // The adapter starts empty; listView.onLoadDataComplete fills it from the load result.
        adapter = new MyCommentUnReadAdapter(this, null, null);
        listView.setAdapter(adapter);
        listView.setNoDataType(BabaEmptyView.EMPTY_TYPE.NO_DATA);
    }

    @Override
    protected void initData() {
        loadData(true);
    }

    private void loadData(boolean showWaiting) {
        // The waiting indicator shows on the first load and on retries, as decided by the caller.
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOAD), showWaiting, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
        if (userBo == null) {
            return null;
        }
        JsonCreator.PageList<MessageDbBo> pageList = (JsonCreator.PageList<MessageDbBo>) MessageBus
                .loadMessageComment(this, userBo, 0, PAGE_SIZE, isAllData).getBo();
        List<MessageDbBo> messages = pageList.getList();
        StringBuilder ids = new StringBuilder();
        // Messages whose converted form is null or whose commentId is not positive are skipped.
        // For example ids 12, 0 and 15 give "12,15", and no usable message sends an empty string.
        if (messages != null) {
            for (MessageDbBo dbBo : messages) {
                MessageBaseBo bo = MessageBaseBo.convert(dbBo);
                if (bo != null && bo.commentId > 0) {
                    ids.append(ids.length() > 0 ? "," : "").append(bo.commentId);
                }
            }
        }
        ClientHttpResult result = CommentBus.getUnReadComments(this, ids.toString(), 0, PAGE_SIZE);
        if (ClientHttpResult.isSuccess(result)) {
            // Messages are marked read only after the server call succeeds, so a failed fetch
            // leaves them unread for the next attempt.
            MessageDbHelper.getInstance().updateUnReadMessage(this, userBo.userId0013, messages);
            // The wrapper bo is replaced by its inner list, because the list view expects the rows
            // themselves in the result.
            result = new ClientHttpResult(ResultEnum.SUCCESS, ((CommentUnReadListBo) result.getBo()).list);
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        ClientHttpResult result = (ClientHttpResult) resultData;
        if (ClientHttpResult.isSuccess(result)) {
            // 未读数变了，通知消息角标刷新
            ListenerCenter.getInstance().notifyMessageChange(null, userBo.userId0013);
        }
        // Called on every outcome, so the list also ends its refresh state after a failure.
        listView.onLoadDataComplete(result, adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof CommentUnReadMessageBo) {
            // Rows that are not CommentUnReadMessageBo are ignored. firstCommentId is narrowed to
            // int for the detail call.
            ActivityBuilder.toForumPostDetailActivity(this, (int) ((CommentUnReadMessageBo) obj).firstCommentId, null);
        }
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean isRetry) {
        // A retry shows the waiting indicator, while a plain pull-to-refresh relies on the list's
        // own refresh display.
        loadData(isRetry);
    }

    @Override
    public boolean isSupportPage() {
        return false;
    }

    /**
     * Left empty because isSupportPage returns false.
     */
    @Override
    public void onLoadPage(PageEntity currentPage) {
    }
}
