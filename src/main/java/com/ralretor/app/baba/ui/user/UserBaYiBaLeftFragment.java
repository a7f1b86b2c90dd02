/*
 * Shows a paged, pull-to-refresh list of RelationsBo items and lets the user delete one after
 * confirming in a bottom dialog. List loads and deletions both run through BabaLoadDataAsyncTask,
 * with this fragment as the listener. onGetAsyncLoadData makes the CommentBus call in the
 * background: a deletion when the request code equals WHAT_DELETE_POST, the list fetch for any
 * other code. onGetAsyncLoadDataCompleted then updates the adapter. isLoadMore, set before each
 * list request, tells completion whether to append a page or replace the list, and deleteIndex
 * carries the tapped row from the delete button through the dialog to the request's result.
 */
package com.ralretor.app.baba.ui.user;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.baba.bo.RelationsBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CommentBus;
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

/**
 * Inflates the shared list layout and binds its CommentListView into listView. The fragment is
 * also the click listener for every row's delete icon and the confirmation dialog's listener.
 */
@BindLayout(layout=R.layout.fragment_list)
public class UserBaYiBaLeftFragment extends RalretorFragment implements BottomConfirmDialog.BabaConfirmDialogListener,
 AsyncLoadDataListenerEx,AdapterView.OnItemClickListener,RalretorListView.PullToRefreshListViewListener{
    
    @BindView(id = R.id.ralretor_listview)
    private CommentListView  listView;
    
    public UserBo   userBo;
    
    /**
     * Rows are either a single shared CommentEmptyView for a CommentReplyEmptyBo placeholder, or
     * an inflated relations item cached through a Holder in the view tag.
     */
    class RelationsAdapter extends RalretorBaseAdapter<RelationsBo> {

        /**
         * Created lazily and reused, so every placeholder row shares one view instance.
         */
        private CommentEmptyView empty;
        
        public RelationsAdapter(Context context, List<RelationsBo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object bo = list.get(position);
            if(bo instanceof CommentReplyEmptyBo){
                // A recycled view of another row type can't show the placeholder, so it is swapped
                // for the shared empty view.
                if(convertView == null || !(convertView instanceof CommentEmptyView)){
                    if(empty == null){
                        empty = new CommentEmptyView(context);
                    }
                    convertView = empty;
                }
                ((CommentEmptyView)convertView).fillView((CommentReplyEmptyBo)bo,false);
            }else{
                
                RelationsBo relationsBo = (RelationsBo)bo;
                Holder holder = null;
                if(convertView == null){
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_relations_item, null);
                    holder = new Holder();
                    holder.time = (TextView)convertView.findViewById(R.id.createtime_text);
                    holder.title = (TextView)convertView.findViewById(R.id.title_text);
                    holder.topicIcon = (ImageView)convertView.findViewById(R.id.topic_icon);
                    holder.topicName = (TextView)convertView.findViewById(R.id.topic_name_text);
                    holder.replyNum = (TextView)convertView.findViewById(R.id.reply_num_text);
                    holder.delIcon = (ImageView)convertView.findViewById(R.id.del_btn);
                    holder.delIcon.setOnClickListener(UserBaYiBaLeftFragment.this);
                    convertView.setTag(holder);
                }else{
                    holder = (Holder)convertView.getTag();
                }
                
                // The tag is refreshed on every bind because recycled rows move between positions;
                // onClick reads it to know which item to delete.
                holder.delIcon.setTag(new Integer(position));
                
                if(relationsBo!=null){
                    String time = BabaHelper.getDateTime(relationsBo.submitTime, "yyyy-MM-dd HH:mm");
                    // The suffix 发表 means "posted", giving for example "2024-01-05 09:30发表".
                    holder.time.setText(time+"发表");
                    // When the title is empty, the content is shown instead.
                    holder.title.setText(StringUtils.isNotEmpty(relationsBo.title)?relationsBo.title:relationsBo.content);
                    if(StringUtils.isNotEmpty(relationsBo.topicLogo)){
                        ImageLoaderUtils.createImageLoader(context).displayImage(
                                BabaHelper.getImageUrl(context, relationsBo.topicLogo),holder.topicIcon,BabaConstants.COMMENT_IMAGE_OPTIONS);
                    }
                    holder.topicName.setText(relationsBo.topicName);
                    // The count is concatenated into a String, because TextView.setText(int) would
                    // treat a bare int as a string resource id.
                    holder.replyNum.setText(""+relationsBo.replyNum);
                }
                
            }
            return convertView;
        }
        
        class Holder{
            TextView time;
            TextView title;
            ImageView topicIcon;
            TextView topicName;
            TextView replyNum;
            ImageView delIcon;
        }
        
    }
    
    private RelationsAdapter adapter;
    
    /**
     * True while the request in flight fetches a later page, so its result is appended rather than
     * replacing the list.
     */
    private boolean isLoadMore; //是否为分页加载
    
    @Override
    protected void initView(Activity activity, View sourceView) {
        // The cast requires the list view's parent in fragment_list to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
        lp.topMargin = AndroidUtils.dip2px(activity, 5.0F);
        
        // BOTH enables pulling down to refresh and pulling up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);
        listView.setListener(this);
        
        adapter = new RelationsAdapter(activity,new ArrayList<RelationsBo>());
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData(Activity activity) {
        // First load fetches page 0 and shows the waiting indicator.
        loadData(0, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view's row position runs one ahead of the adapter index here, so tapping row 1
        // opens item 0.
        RelationsBo bo = (RelationsBo)adapter.getItem(position-1);
        Activity activity = getActivity();
        if(bo!=null && activity!=null){
            ActivityBuilder.toForumPostDetailActivity(getActivity(), bo.postId,null);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.del_btn){
            // Reads the position stored on the icon by getView.
            int position = (Integer)v.getTag();
            RelationsBo relationsBo = (RelationsBo)adapter.getItem(position);
            // Recorded before the dialog appears, so onSureClick and the delete result both work
            // on this row.
            deleteIndex = position;
            if(relationsBo!=null){
                String msg="";
                // Type 0 asks to confirm deleting a main post, 1 a comment, 2 a reply; any other
                // type leaves the message empty.
                switch (relationsBo.type) {
                case 0:
                    msg = "确定删除此主贴吗？";
                    break;
                case 1:
                    msg = "确定删除此评论吗？";
                    break;
                case 2:
                    msg = "确定删除此回复吗？";
                    break;
                }
                
                BottomConfirmDialog dialog= new BottomConfirmDialog(getActivity(), msg, "是", "否", this);
                dialog.show();
            }
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        // Runs off the main thread; data.obj holds the post id for deletion or the page index for
        // a list fetch.
        if(data.what == WHAT_DELETE_POST){
            return CommentBus.deletePost(getActivity(), (Integer)data.obj);
        }
        // Requests MAX_NUM_OF_PAGE items for the page index in data.obj.
        return CommentBus.getRelationsList(getActivity(), (Integer)data.obj, MAX_NUM_OF_PAGE);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object object) {
        ClientHttpResult result = (ClientHttpResult)object;
        if(data.what == WHAT_DELETE_POST){
            // A failed or null deletion result changes nothing and keeps deleteIndex.
            if(object!=null && ClientHttpResult.isSuccess(result)){
                MessageUtils.showToast(getActivity(), "删除成功");
                @SuppressWarnings("unchecked")
                List<RelationsBo> list = (List<RelationsBo>)adapter.getList();
                // Bounds check guards against the list changing between confirming the delete and
                // the result arriving.
                if(deleteIndex>=0 && deleteIndex<list.size()){
                    list.remove(deleteIndex);
                    adapter.notifyDataSetChanged();
                    // Resets to -1, meaning no deletion is pending.
                    deleteIndex = -1;
                }
            }
            return;
        }
        if(object!=null){
            if(ClientHttpResult.isSuccess(result)){
                JsonCreator.PageList pageList = (JsonCreator.PageList)result.getBo();
                // An empty or missing page leaves the current rows untouched.
                if(pageList!=null && ArrayUtils.isNotEmpty(pageList.getList())){
                    if(isLoadMore){
                        @SuppressWarnings("unchecked")
                        List<RelationsBo> list = (List<RelationsBo>)adapter.getList();
                        // Appending needs an existing non-empty list; the new page is added in
                        // place and set back on the adapter.
                        if(ArrayUtils.isNotEmpty(list)){
                            list.addAll(pageList.getList());
                            adapter.setList(list);
                        }
                    }else{
                        adapter.setList(pageList.getList());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            if(listView != null){
                // Runs for failed results too, so the list view can end its refresh state; it gets
                // the page index that was requested.
                listView.onLoadPageComplete(result, adapter, (Integer)data.obj);
            }
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
        
    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata,
            Object... values) {
        
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean showWaiting) {
        // A refresh always restarts from page 0 and replaces the list.
        isLoadMore = false;
        loadData(0, showWaiting);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        if(pageEntity!=null) {
            // Set before the request starts, so completion appends the returned page; paging hides
            // the waiting indicator.
            isLoadMore = true;
            loadData(pageEntity.getPageIndex(), false);
        }
    }
    
    private void loadData(int pageIndex, boolean showWaiting){
        // The request code here differs from WHAT_DELETE_POST, so onGetAsyncLoadData routes it to
        // the list fetch.
        BabaLoadDataAsyncTask.execute(getActivity(), this, new LoadDataAsyncTask.LoadData(123321,new Integer(pageIndex)), showWaiting,true);
    }
    
    private final int WHAT_LOAD = 0;
    private final int WHAT_DELETE_POST = 12;
    /**
     * Adapter index of the row awaiting deletion, or -1 when none is pending.
     */
    private int deleteIndex = -1;
    /**
     * Page size sent with every list request.
     */
    private final int MAX_NUM_OF_PAGE = 10;

    @Override
    public void onSureClick() {
        // Confirmation sends the delete request for the row recorded in deleteIndex.
        deletePost();
    }

    @Override
    public void onCancelClick() {
        
    }
    
    private void deletePost(){
        RelationsBo bo= (RelationsBo)adapter.getItem(deleteIndex);
        if(bo!=null){
            BabaLoadDataAsyncTask.execute(getActivity(), this,
                    new LoadDataAsyncTask.LoadData(WHAT_DELETE_POST, new Integer((int) bo.id)), true,true);
        }
    }
}
