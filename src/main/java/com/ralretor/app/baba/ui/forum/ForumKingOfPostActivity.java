/*
 * Shows one topic's ranking screen with three tabs: today's activity ranking, all-time ranking and
 * the topic's manager list. A tab tap runs clickIndex, which updates currentIndex, clears the
 * shared adapter, switches the list header and pull mode, and calls loadData. loadData queues
 * async tasks; onGetAsyncLoadData makes the CommentBus request for each task code, and
 * onGetAsyncLoadDataCompleted puts the result into the adapter or the self-rank header. The fields
 * currentIndex, isMore, createTime and managerBo are shared state read by loading, binding, item
 * clicks and the rule link, so currentIndex must be set before anything reloads.
 */
package com.ralretor.app.baba.ui.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.ForumManagerBo;
import com.ralretor.app.baba.bo.RankBo;
import com.ralretor.app.baba.bo.RankingBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.KingOfPostHeaderLayout;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

/**
 * 话题统计列表
 *
 */
@BindLayout(layout = R.layout.activity_king_of_post)
public class ForumKingOfPostActivity extends SimpleTopbarActivity implements AdapterView.OnItemClickListener {
    /** 主题ID */
    private int topicId;

    /** 加载排行 */
    private final int WHAT_LOAD_ALL_STARTS = 0;
    /** 加载自己排名 */
    private final int WHAT_LOAD_SELF_RANK = 1;
    /** 加载吧务列表 */
    private final int WHAT_LOAD_MANAGER = 2;

    @BindView(id = R.id.king_listview)
    private RalretorListView listview;
    private KingOfPostAdapter adapter;

    /** 截止时间(加载周期) */
    private int createTime;

    @BindView(click = true, clickEvent = "clickIndex", id = R.id.start_of_today_btn)
    private Button startTodayBtn;
    @BindView(click = true, clickEvent = "clickIndex", id = R.id.first_of_all_btn)
    private Button firstAllBtn;
    @BindView(click = true, clickEvent = "clickIndex", id = R.id.post_owner_btn)
    private Button postOwnerBtn;
    @BindView(id = R.id.no_data_layout)
    private BabaEmptyView noDataLayout;
    @BindView(id = R.id.empty_layout)
    private RelativeLayout emptyLayout;

    /**
     * Header showing the user's own rank. It is added to the list for tabs 0 and 1 and removed for
     * tab 2, and it is filled from the self-rank result.
     */
    private KingOfPostHeaderLayout headerLayout;
    /** 是否是加载更多 */
    private boolean isMore;

    // 列表索引状态
    private int currentIndex = -1;

    /**
     * Last successful manager-list result. It is kept even when its list is empty, because the
     * first manager row and onClick both check its ruleUrl.
     */
    private ForumManagerBo managerBo;

    @Override
    protected void initParams() {
        super.initParams();

        // Falls back to 0 when the extra is missing, and every request below sends this value.
        topicId = getIntent().getIntExtra("param_topic_id", 0);
    }

    @Override
    protected void initView() {
        super.initView();

        // Pulling down reloads from page 0 with a new cutoff time and the user's rank; pulling up
        // appends the next page under the same cutoff.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多。
                loadData(true);
            }

        });

        listview.setOnItemClickListener(this);

        // currentIndex is still -1 here and matches no case, so all three buttons just get the
        // normal content colour.
        setCurrentBtnUI();

        noDataLayout.changeEmptyType(BabaEmptyView.EMPTY_TYPE.NO_DATA);

        // One header instance is reused across tab switches, so the later addHeaderView and
        // removeHeaderView calls always act on the same view.
        headerLayout = new KingOfPostHeaderLayout(this);

        // Starts with a null list; getCount then reports 1 and getView returns a hidden
        // placeholder row.
        adapter = new KingOfPostAdapter(this, null);
        listview.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        if (startTodayBtn != null) {
            // Runs the same path as a user tap. Because currentIndex starts at -1, clickIndex sees
            // a change, selects tab 0 and triggers the first load.
            startTodayBtn.performClick();
        }
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.post_of_king_title);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        Object result = null;

        switch (data.what) {
        // 统计
            case WHAT_LOAD_ALL_STARTS:
                // Array order set in loadData: topicId, active flag (1 today, 0 total), cutoff
                // time in seconds, page index, page size.
                int[] params = (int[]) data.obj;
                result = CommentBus.getIntegralRanking(this, params[0], params[1], params[2], params[3], params[4]);
                break;

            // 自己
            case WHAT_LOAD_SELF_RANK:
                // Sends 1 on the today tab and 0 on the all-time tab, matching the flag in the
                // ranking request.
                result = CommentBus.getIntegralRankingByUser(this, topicId, currentIndex == 0 ? 1 : 0);
                break;

            // 吧务
            case WHAT_LOAD_MANAGER:
                result = CommentBus.getForumManagerByTheme(this, topicId);
                break;

            default:
                // Any other task code is handled by the superclass.
                result = super.onGetAsyncLoadData(loadAsyncTask, data);
                break;
        }

        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        switch (data.what) {
            case WHAT_LOAD_ALL_STARTS:
                if (listview != null) {
                    // Stops the pull indicator whatever the outcome, so a failed or late result
                    // doesn't leave it spinning.
                    listview.onRefreshComplete();
                }

                // A ranking result that arrives after the user has switched to the manager tab is
                // dropped, because rows there are cast to manager objects.
                if (resultData != null && currentIndex != 2) {
                    ClientHttpResult<RankingBo> result = (ClientHttpResult<RankingBo>) resultData;
                    if (ClientHttpResult.isSuccess(result)) {
                        // A missing or empty page leaves the adapter contents unchanged; only the
                        // notify below still runs.
                        if (result.getBo() != null && ArrayUtils.isNotEmpty(result.getBo().list)) {
                            // Appends only for load-more. A refresh or first load replaces the
                            // list with the new page.
                            if (isMore && adapter.getList() != null) {
                                List<RankBo> list = adapter.getList();
                                list.addAll(result.getBo().list);
                                adapter.setList(list);
                            } else {
                                adapter.setList(result.getBo().list);
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            case WHAT_LOAD_SELF_RANK:
                if (resultData != null) {
                    ClientHttpResult<RankBo> result = (ClientHttpResult<RankBo>) resultData;
                    // The header type follows the current tab even when the request fails.
                    headerLayout.type = currentIndex;
                    if (ClientHttpResult.isSuccess(result)) {
                        headerLayout.setRankBo(result.getBo());
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            case WHAT_LOAD_MANAGER:
                if (resultData != null) {
                    ClientHttpResult<ForumManagerBo> result = (ClientHttpResult<ForumManagerBo>) resultData;
                    if (ClientHttpResult.isSuccess(result)) {
                        // Saved on every success, so the rule link reflects this response even
                        // when it has no managers.
                        managerBo = result.getBo();

                        if (result.getBo() != null && ArrayUtils.isNotEmpty(result.getBo().list)) {
                            listview.setVisibility(View.VISIBLE);

                            adapter.setList(((ForumManagerBo) result.getBo()).list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty manager list hides the list and shows the separate empty
                            // layout, not noDataLayout.
                            listview.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载请求数据
     * 
     * @param isMore
     *            判断是否是上次更多 true:加载更多 false:第一次加载或者下拉刷新
     */
    private void loadData(boolean isMore) {
        // Paging and the self-rank header apply only to the two ranking tabs. The manager tab
        // loads its whole list in one request.
        if (currentIndex != 2) {
            this.isMore = isMore;

            int pageIndex = 0;
            // 第一次加载数据或者下拉刷新(也需要自己的排名数据)
            if (!isMore) {
                // 结束时间
                createTime = (int) (System.currentTimeMillis() / 1000L);
                // 加载我的排名数据
                BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_SELF_RANK, null),
                        true, true);
            } else {
                // 加载更多

                // 计算下一个页面
                if (adapter != null && adapter.getList() != null) {
                    // Works out the next page from how many rows are shown, with 10 rows per page
                    // and the first page as 0. For example, 20 rows gives page 2, and 25 rows
                    // gives 2 + 1 = 3.
                    int count = adapter.getList().size();

                    if (count % 10 == 0) {
                        pageIndex = count / 10;
                    } else {
                        pageIndex = count / 10 + 1;
                    }
                }
            }

            // 1-今日活跃，0-总活跃
            BabaLoadDataAsyncTask.execute(
                    this,
                    this,
                    new LoadDataAsyncTask.LoadData(WHAT_LOAD_ALL_STARTS, new int[] { topicId,
                            currentIndex == 0 ? 1 : 0, createTime, pageIndex, 10 }), true, true);
        } else {
            // 吧务列表
            BabaLoadDataAsyncTask.execute(this, this,
                    new LoadDataAsyncTask.LoadData(WHAT_LOAD_MANAGER, null), true, true);
        }
    }

    /**
     * 点击事件
     * 
     * @param view
     */
    public void clickIndex(View view) {
        // Any id not listed below counts as tab 0.
        int tmpIndex = 0;
        switch (view.getId()) {
            case R.id.start_of_today_btn:
                tmpIndex = 0;
                break;
            case R.id.first_of_all_btn:
                tmpIndex = 1;
                break;
            case R.id.post_owner_btn:
                tmpIndex = 2;
                break;
        }

        // Tapping the tab already selected does nothing, so it neither reloads nor clears the
        // list.
        if (currentIndex != tmpIndex) {
            currentIndex = tmpIndex;
            if (adapter != null) {
                // Clears the old rows before loading. getView casts rows by currentIndex, so rows
                // left over from another tab would be cast to the wrong type.
                adapter.setList(null);
                adapter.notifyDataSetChanged();
            }
            // Must come after currentIndex is updated, because loadData reads it to pick the
            // request and the active flag.
            loadData(false);

            if (currentIndex != 2) {
                listview.setMode(PullToRefreshBase.Mode.BOTH);
                // At most one header means the self-rank header is not attached yet; this check
                // stops it being added twice when returning from the manager tab.
                if (listview.getListView().getHeaderViewsCount() <= 1) {
                    listview.getListView().addHeaderView(headerLayout);
                }
            } else {
                listview.getListView().removeHeaderView(headerLayout);
                // The manager list has no paging, so pulling is turned off.
                listview.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            setCurrentBtnUI();

            // On the manager tab the list stays hidden until the manager result makes it visible
            // again.
            resetContent();
        }
    }

    /**
     * 设置UI
     */
    private void setCurrentBtnUI() {
        resetBtnUI();
        // Highlight colour for the selected tab; all buttons are first reset to the normal colour.
        int textColor = getResources().getColor(R.color.forum_title_color);

        switch (currentIndex) {
            case 0:
                startTodayBtn.setTextColor(textColor);
                break;

            case 1:
                firstAllBtn.setTextColor(textColor);
                break;

            case 2:
                postOwnerBtn.setTextColor(textColor);
                break;
        }
    }

    /**
     * 恢复最初设置
     */
    private void resetBtnUI() {
        int textColor = getResources().getColor(R.color.text_color_content);
        startTodayBtn.setTextColor(textColor);
        firstAllBtn.setTextColor(textColor);
        postOwnerBtn.setTextColor(textColor);
    }

    /**
     * 重置内容
     */
    private void resetContent() {
        // Case 2 leaves emptyLayout untouched. For tabs 0 and 1 it is hidden again, in case an
        // earlier empty manager result showed it.
        switch (currentIndex) {
            case 0:
            case 1:
                listview.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                break;
            case 2:
                listview.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表头(下拉刷新头、自己排名头)占用的位置
        List list = adapter.getList();
        // Turns the list position into a row index by skipping header rows: two on the ranking
        // tabs (pull header and self-rank header), one on the manager tab. For example, position 3
        // on tab 0 gives row 1.
        int index = currentIndex != 2 ? position - 2 : position - 1;
        // Ignores taps on headers and on the hidden placeholder shown while the list is empty.
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }

        // Copies only the id, avatar and nickname of the tapped row into the user object passed to
        // the user center page.
        UserBo bo = new UserBo();
        if (currentIndex != 2) {
            RankBo rankBo = (RankBo) list.get(index);
            bo.appUserId = rankBo.userId;
            bo.avatar = rankBo.avatar;
            bo.nickname = rankBo.nickName;
        } else {
            ForumManagerBo.ForumUserBo userBo = (ForumManagerBo.ForumUserBo) list.get(index);
            bo.appUserId = userBo.userId;
            bo.avatar = userBo.avatar;
            bo.nickname = userBo.nickname;
        }

        // Opens the tapped user's center page.
        ActivityBuilder.toUserCenterPagerView(this, bo);
    }

    /**
     * 排行适配器
     * 
     * 
     */
    class KingOfPostAdapter extends RalretorBaseAdapter {

        public KingOfPostAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            // Reports one row when the list is empty so the list still has a single, hidden
            // placeholder item.
            return ArrayUtils.isNotEmpty(list) ? list.size() : 1;
        }

        @Override
        public Object getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (ArrayUtils.isEmpty(list)) {
                // The placeholder carries no tag, so the convertView check below inflates a real
                // row instead of reusing it.
                View result = new View(context);
                result.setVisibility(View.GONE);
                return result;
            } else {
                if (convertView == null || convertView.getTag() == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_forum_ranking_item, null);
                    holder = new Holder();
                    holder.rankIcon = (ImageView) convertView.findViewById(R.id.rank_icon);
                    holder.userAvatorIcon = (ImageView) convertView.findViewById(R.id.user_avatar_icon);
                    holder.vIcon = (ImageView) convertView.findViewById(R.id.v_icon);
                    holder.userName = (TextView) convertView.findViewById(R.id.user_name_text);
                    holder.rankTipText = (TextView) convertView.findViewById(R.id.active_tip_text);
                    holder.rankNumberText = (TextView) convertView.findViewById(R.id.active_number_text);
                    holder.rankText = (TextView) convertView.findViewById(R.id.rank_text);
                    holder.manageBarRuleLayout = (LinearLayout) convertView.findViewById(R.id.manage_bar_rule_layout);
                    // Taps on the rule area go to the activity's onClick, which opens the rule
                    // page.
                    holder.manageBarRuleLayout.setOnClickListener(ForumKingOfPostActivity.this);
                    holder.endLine = convertView.findViewById(R.id.end_line);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                // 吧务管理规则
                holder.manageBarRuleLayout.setVisibility(View.INVISIBLE);

                // 底部的线显示
                if (position == list.size() - 1) {
                    holder.endLine.setVisibility(View.VISIBLE);
                } else {
                    holder.endLine.setVisibility(View.GONE);
                }

                // 排名非吧务显示
                if (currentIndex != 2) {
                    // 排名
                    if (position < 3) {
                        holder.rankIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.rankIcon.setVisibility(View.INVISIBLE);
                    }

                    RankBo bo = (RankBo) list.get(position);

                    // 设置排名
                    holder.rankText.setVisibility(View.VISIBLE);
                    holder.rankText.setText(String.valueOf(position + 1));

                    // A null entry skips these updates, so a recycled row keeps its previous
                    // user's content.
                    if (bo != null) {
                        // 设置头像
                        ImageLoaderUtils.createImageLoader(context).displayImage(
                                BabaHelper.getImageUrl(context, bo.avatar), holder.userAvatorIcon,
                                BabaConstants.USER_AVATAR_OPTIONS);
                        holder.rankNumberText.setVisibility(View.VISIBLE);
                        holder.rankTipText.setVisibility(View.VISIBLE);
                        holder.userName.setText(bo.nickName);
                        // 总活跃或今日活跃
                        holder.rankTipText
                                .setText(currentIndex == 0 ? R.string.today_active_num : R.string.active_num);
                        // Score is shown as a plain number. The label above says whether it is
                        // today's or total activity.
                        holder.rankNumberText.setText(String.valueOf(bo.score));

                        // 是吧务的时候显示V标识和标题色,否则为普通颜色
                        if (bo.isTopicAdmin == 1) {
                            holder.vIcon.setVisibility(View.VISIBLE);
                            holder.userName.setTextColor(getResources().getColor(R.color.forum_title_color));
                        } else {
                            holder.vIcon.setVisibility(View.INVISIBLE);
                            holder.userName.setTextColor(getResources().getColor(R.color.text_color_2));
                        }
                    }
                } else {
                    // 吧务排名不显示
                    holder.rankIcon.setVisibility(View.INVISIBLE);
                    ForumManagerBo.ForumUserBo bo = (ForumManagerBo.ForumUserBo) list.get(position);

                    // The rule entry appears only on the first manager row, and only when the
                    // saved result has a non-empty ruleUrl.
                    if (position == 0) {
                        // 显示吧务管理规则
                        if (managerBo != null && StringUtils.isNotEmpty(managerBo.ruleUrl)) {
                            holder.manageBarRuleLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.manageBarRuleLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.manageBarRuleLayout.setVisibility(View.INVISIBLE);
                    }

                    // 吧务
                    if (bo != null) {
                        holder.rankNumberText.setVisibility(View.INVISIBLE);
                        holder.rankTipText.setVisibility(View.INVISIBLE);
                        // Manager rows have no rank number, score or score label.
                        holder.rankText.setVisibility(View.GONE);

                        holder.userName.setText(bo.nickname);
                        holder.vIcon.setVisibility(View.VISIBLE);

                        // 吧务的颜色
                        holder.userName.setTextColor(getResources().getColor(R.color.forum_title_color));
                        // 设置头像
                        ImageLoaderUtils.createImageLoader(context).displayImage(
                                BabaHelper.getImageUrl(context, bo.avatar), holder.userAvatorIcon,
                                BabaConstants.USER_AVATAR_OPTIONS);
                    }
                }

            }
            return convertView;
        }

        /**
         * Holds a row's child views. It is stored as the row's tag so recycled rows skip
         * findViewById.
         */
        class Holder {
            /** 排名 */
            public ImageView rankIcon;
            public LinearLayout manageBarRuleLayout;
            public View endLine;
            /** 排名 */
            public TextView rankText;
            /** 头像 */
            public ImageView userAvatorIcon;
            /** 用户昵称 */
            public TextView userName;
            /** 吧务V标识 */
            public ImageView vIcon;
            /** 活跃度标识(今日活跃数,总活跃数) */
            public TextView rankTipText;
            /** 活跃度数 */
            public TextView rankNumberText;

        }
    }

    @Override
    public void onClick(View v) {
        // Only the rule area is handled here; every other click goes to the superclass.
        if (v.getId() == R.id.manage_bar_rule_layout) {
            // 加载吧务管理规则页面
            if (managerBo != null && StringUtils.isNotEmpty(managerBo.ruleUrl)) {
                // Checks managerBo again because the rule area is shared by recycled rows, then
                // opens the rule page in a web view.
                ActivityBuilder.toWebView(this, managerBo.ruleUrl, true);
            }
        } else {
            super.onClick(v);
        }
    }
}
