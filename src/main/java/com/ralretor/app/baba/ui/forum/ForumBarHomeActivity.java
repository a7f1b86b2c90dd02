/*
 * Shows a forum bar's home screen: a header with the cover image, name, post and reply totals, a
 * grid of ranked user avatars, and a paged list of posts filtered by one of three tabs. Startup
 * asks for a location, and onLoaded then calls loadData, which sends one request for a page of
 * posts and one for the avatar ranking. onGetAsyncLoadDataCompleted either replaces the posts or
 * appends them, then redraws through setUI. While the screen is resumed, a background thread
 * checks the middle layout's screen position and, through a main-thread handler, shows or hides a
 * floating copy of the tab bar. EventBus events for a new post or reply update the list and totals
 * in place.
 */
package com.ralretor.app.baba.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.ForumPostBo;
import com.ralretor.app.baba.bo.HotBarTopicBo;
import com.ralretor.app.baba.bo.RankBo;
import com.ralretor.app.baba.bo.RankingBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.events.ForumReplyEvent;
import com.ralretor.app.baba.events.SendForumCommentEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.HotTopicItemLayout;
import com.ralretor.app.baba.ui.view.InsideGridView;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout;
import com.ralretor.app.baba.ui.view.TripleButtonLayout;
import com.ralretor.app.baba.ui.widget.CommonWarningDialog;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.BaiduLocationHelper;
import com.ralretor.app.baba.utils.CalulateNumber;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.NetworkUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a single bar, picked by the param_id and param_bar extras. It listens to both tab
 * bars, location fixes and clicks on post rows.
 */
@BindLayout(layout = R.layout.activity_bar_home)
public class ForumBarHomeActivity extends SimpleTopbarActivity implements TripleButtonLayout.ButtonClickListern, BaiduLocationHelper.BaiduLocationListener, AdapterView.OnItemClickListener {
    @BindView(id = R.id.scroll_view_forum)
    private PullToRefreshScrollView scrollView;
    @BindView(id = R.id.listview)
    private ListView listView;
    @BindView(id = R.id.avatar_header_grid)
    private InsideGridView gridView;
    @BindView(id = R.id.triple_buttons_head)
    private TripleButtonLayout tripleButtonHeadLayout;
    @BindView(id = R.id.triple_buttons)
    private TripleButtonLayout tripleButtonLayout;
    @BindView(id = R.id.float_layout)
    private RelativeLayout floatLayout;
    @BindView(id = R.id.middle_layout)
    private RelativeLayout middleLayout;
    @BindView(click = true, clickEvent = "toKingOfPost", id = R.id.more_icon)
    private ImageView moreIcon;
    @BindView(id = R.id.cover_image)
    private ImageView coverImg;
    @BindView(id = R.id.upper_layout)
    private  LinearLayout upperLayout;
    @BindView(id = R.id.topic_name)
    private TextView topicName;
    @BindView(id = R.id.main_num)
    private TextView totalPostNum;
    @BindView(id = R.id.reply_num)
    private TextView totalReplyNum;
    @BindView(id = R.id.bar_icon_iv)
    private ImageView barIcon;
    @BindView(click = true, clickEvent = "turnToWriteAction", id = R.id.reply_layout)
    private RelativeLayout replyLayout;

    /**
     * Latest loaded bar detail. When loading more, its posts list also holds the earlier pages.
     * Its totals are returned in onBackClick and raised by events.
     */
    private HotBarTopicBo hotBarTopicBo;
    /**
     * Request codes handled by onGetAsyncLoadData: the post page, the check before writing, and
     * the avatar ranking.
     */
    private final int WHAT_LOAD = 0x01;
    private final int WHAT_ISCAN_POST = 0x02;
    private final int WHAT_LOAD_RANK = 0x03;


    private HotTopicsAdatper hotTopicsAdatper;
    private int topicId;
    /**
     * Tab filter sent as the first request value. Button index 0 maps to 3; every other index is
     * used as it is.
     */
    private int type;
    /**
     * Reset to 0 on each fresh load while type is 3, then taken from the first returned post's
     * submitTime and sent with later pages of that tab; other types send 0.
     */
    private int createTime; //下标的刷帖时间
    private final int PAGE_MAX = 10;
    /**
     * True for a pull-up load. It decides both the page index and whether results are appended or
     * replace the list.
     */
    private boolean isLoadMore;
    private BarBo barBo;
    private BaiduLocationHelper locationHelper;
    /**
     * Cleared by the first setUI, so the scroll-to-top is posted only once.
     */
    private boolean isFirst;
    /**
     * Volatile because MyThread reads it in its loop while onResume and onPause write it on the
     * main thread.
     */
    private volatile boolean looperFlag = false;
    private MyThread myThread = null;
    /**
     * Seconds timestamp fixed at each fresh load and reused for every following page, so all pages
     * are asked for against the same moment.
     */
    private long currentTime = 0;
    /**
     * Position of the last opened post, used by onActivityResult to write back its reply count; -1
     * until a post is opened.
     */
    private int clickItemIndex = -1;
    /**
     * Set by onLoaded; stays 0 until a location arrives.
     */
    private double latitude;
    private double longitude;
    private AvatorAdapter avatorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onEventMainThread to receive events; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Falls back to 0 when the extra is missing.
        topicId = getIntent().getIntExtra("param_id", 0);
        barBo = (BarBo) getIntent().getSerializableExtra("param_bar");
        // Starts on type 3, the same type that button index 0 selects.
        type = 3;
        isFirst = true;
    }

    private void initTopImgParams() {
        int screenWidth = AndroidUtils.getScreenWidthByContext(this);
        // Keeps the cover at a fixed width-to-height ratio: a 1080 px wide screen gives round(1080
        // / 2.5592418) = 422 px.
        int imgHeight = Math.round(screenWidth / 2.5592418F);
        ViewGroup.LayoutParams coverImgParams = new LinearLayout.LayoutParams(screenWidth, imgHeight);
        coverImg.setLayoutParams(coverImgParams);
    }

    @Override
    protected void initView() {
        super.initView();
        // Starts with the opaque top bar; myHandler later switches it between this and
        // transparent.
        topbarLayout.setBackgroudColor(R.drawable.forum_detail_top_bg);
        topbarLayout.setListener(new SimpleTopbarLayout.OnTopbarClickListener() {
            @Override
            public void onBackClick(View v) {
                ForumBarHomeActivity.this.onBackClick(v);
            }

            @Override
            public void onOperateClick(int tag) {
            }
        });

        // Both tab bars share this listener, and buttonClick keeps their selection in step.
        tripleButtonLayout.setListern(this);
        tripleButtonHeadLayout.setListern(this);

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉
                isLoadMore = false;
                // Pull-down asks for a new location first when a helper exists. onLoaded then
                // calls loadData, so the fresh load uses the new coordinates.
                if (locationHelper != null) {
                    locationHelper.location();
                } else {
                    loadData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 上拉
                isLoadMore = true;
                loadData();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserBo bo = new UserBo();
                // Builds a minimal UserBo from the ranking entry so the user center page can be
                // opened.
                RankBo rankBo = (RankBo) avatorAdapter.getList().get(position);
                bo.appUserId = rankBo.userId;
                bo.avatar = rankBo.avatar;
                bo.nickname = rankBo.nickName;
                ActivityBuilder.toUserCenterPagerView(ForumBarHomeActivity.this, bo);
            }
        });

        initTopImgParams();
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a network only a toast is shown and no load starts. A later pull-down then calls
        // loadData directly, because locationHelper is still null.
        if (!NetworkUtils.isConnecting(ForumBarHomeActivity.this)) {
            MessageUtils.showToast(ForumBarHomeActivity.this, R.string.http_error_no_network);
        } else {
            if (locationHelper == null) {
                locationHelper = new BaiduLocationHelper(this, this);
                locationHelper.needLoading = true;
            }
            // Data loading waits until onLoaded is called back.
            locationHelper.location();
        }
    }

    @Override
    public String getTopBarTitle() {
        // A single space gives the top bar a blank title.
        return " ";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the thread starts so its loop runs; onPause clears it to end the loop. A new
        // polling thread is started on every resume.
        looperFlag = true;
        if (myThread != null) {
            myThread = null;
        }
        myThread = new MyThread();
        myThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the polling loop, and message 1 hides the floating bar and restores the opaque top
        // bar.
        looperFlag =false;
        myHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembered so onActivityResult can update this row when the detail screen returns.
        clickItemIndex = position;
        ActivityBuilder.toForumPostDetailActivity(ForumBarHomeActivity.this,(int)((ForumPostBo)hotTopicsAdatper.getList().get(clickItemIndex)).id,null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 100 that carry data are handled. A missing reply_num (-1)
        // leaves the row unchanged.
        if (requestCode == 100 && data != null) {
            int replyNum = data.getIntExtra("reply_num", -1);
            if (replyNum != -1 && clickItemIndex != -1) {
                ((ForumPostBo)hotTopicsAdatper.getList().get(clickItemIndex)).replyNum = replyNum;
                hotTopicsAdatper.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void buttonClick(int buttonIndex) {
        // Index 0 is sent as type 3; any other index is sent unchanged as the type.
        if (buttonIndex == 0) {
            type = 3;
        } else {
            type = buttonIndex;
        }
        // A tab change is always a fresh first-page load.
        isLoadMore = false;
        loadData();
        tripleButtonHeadLayout.setSelectedId(buttonIndex);
        tripleButtonLayout.setSelectedId(buttonIndex);
    }

    @Override
    public void onBackClick(View v) {
        // Once data has loaded, returns the bar's current post and reply totals with result code
        // 20.
        if (hotBarTopicBo != null) {
            Intent data = new Intent();
            data.putExtra("post_num", hotBarTopicBo.topicPostNum);
            data.putExtra("reply_num", hotBarTopicBo.topicReplyNum);
            setResult(20, data);
        }
        super.onBackClick(v);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        ClientHttpResult result = null;
        // Runs the request chosen by the load code; an unknown code returns null.
        switch (loadData.what) {
            case WHAT_LOAD:
                // Array built in loadData: type, scaled longitude and latitude, topic id,
                // createTime or 0, page index, page size and currentTime.
                long[] params = (long[]) loadData.obj;
                result = CommentBus.getHotBarDetail(this, params);
                break;
            case WHAT_ISCAN_POST:
                result = CommentBus.getCommentCaution(this, "");
                break;
            case WHAT_LOAD_RANK:
                // Asks for the bar's ranking up to the current time in seconds; the call's other
                // arguments are fixed.
                result = CommentBus.getIntegralRanking(this,topicId,0,(int)(System.currentTimeMillis() / 1000),0,7);
                break;
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result) {
        switch (loadData.what) {
            case WHAT_LOAD:
                // Stops the refresh indicator whatever the outcome, failures included.
                scrollView.onRefreshComplete();

                if (result != null) {
                    ClientHttpResult clientHttpResult = (ClientHttpResult)result;
                    if (ClientHttpResult.isSuccess(clientHttpResult) && (HotBarTopicBo)clientHttpResult.getBo() != null) {
                        HotBarTopicBo newBo = (HotBarTopicBo)clientHttpResult.getBo();
                        // Only on the first page of type 3 after a reset: createTime takes the
                        // first post's submitTime and stays fixed for the pages after it.
                        if (type == 3 && newBo.posts != null && newBo.posts.size() > 0 && createTime == 0) {
                            createTime = newBo.posts.get(0).submitTime;
                        }
                        // When appending, an empty page leaves hotBarTopicBo as it was, though
                        // setUI still redraws. Otherwise the new header data replaces the old and
                        // the new posts are added after the old ones. For example, 10 loaded posts
                        // plus a page of 10 gives 20.
                        if (isLoadMore) {
                            if (ArrayUtils.isNotEmpty(newBo.posts)) {
                                List<ForumPostBo> posts = hotBarTopicBo != null ? hotBarTopicBo.posts : new ArrayList<ForumPostBo>();
                                hotBarTopicBo = newBo;
                                posts.addAll(newBo.posts);
                                hotBarTopicBo.posts = posts;
                            }
                        } else {
                            // A fresh load discards all earlier pages.
                            hotBarTopicBo = newBo;
                        }

                        setUI(hotBarTopicBo);
                    }
                }
                break;
            case WHAT_ISCAN_POST:
                // Decides whether the user may post. Success opens the editor directly, and a
                // warning asks first. The banned and honor codes show a dialog with extra text.
                // Anything else toasts the server message, or the code's default text when the
                // message is blank.
                if (result != null) {
                    ClientHttpResult clientHttpResult = (ClientHttpResult)result;
                    if (ClientHttpResult.isSuccess(clientHttpResult)) {
                        ActivityBuilder.toCommentView(this, 1, topicId, barBo);
                    } else if (clientHttpResult.getCode() == ResultEnum.COMMENT_WARMING) {
                        // Confirming the warning still opens the editor; closing it does nothing.
                        CommonWarningDialog dialog = new CommonWarningDialog(this, clientHttpResult.getMessage(),"", new CommonWarningDialog.AlertDialogClickListener() {
                            @Override
                            public void onOkBtnClick() {
                                ActivityBuilder.toCommentView(ForumBarHomeActivity.this, 1, topicId, barBo);
                            }

                            @Override
                            public void onCloseBtnClick() {
                            }
                        });

                        dialog.show();
                    } else if (clientHttpResult.getCode() == ResultEnum.COMMENT_BANNED) {
                        CommonWarningDialog dialog = new CommonWarningDialog(this, clientHttpResult.getMessage(), clientHttpResult.getDataStr());
                        dialog.show();
                    } else if (clientHttpResult.getCode() == ResultEnum.USER_SETHONOR) {
                        CommonWarningDialog dialog = new CommonWarningDialog(this, clientHttpResult.getMessage(), clientHttpResult.getDataStr());
                        dialog.show();
                    } else {
                        String message = clientHttpResult.getMessage();
                        if (StringUtils.isNotBlank(message)) {
                            MessageUtils.showToast(ForumBarHomeActivity.this, message);
                        } else {
                            ResultEnum messageEnum = clientHttpResult.getCode();
                            MessageUtils.showToast(ForumBarHomeActivity.this, ResultEnum.message(messageEnum));
                        }
                    }
                }
                break;
            case WHAT_LOAD_RANK:
                if (result != null) {
                    ClientHttpResult clientHttpResult = (ClientHttpResult)result;
                    if (ClientHttpResult.isSuccess(clientHttpResult)) {
                        RankingBo bo = (RankingBo)clientHttpResult.getBo();
                        createAvators(bo.list);
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaded(String city, double latitude, double longitude) {
        // Stores the fix and starts the load. This is how the startup in initData reaches
        // loadData.
        this.longitude = longitude;
        this.latitude = latitude;
        loadData();
    }

    private void createAvators(List<RankBo> rankBos) {
        // A null or empty ranking keeps the avatars already shown.
        if (!ArrayUtils.isNotEmpty(rankBos)) {
            return;
        }
        if (avatorAdapter == null) {
            // The item width is computed once, when the adapter is created.
            avatorAdapter = new AvatorAdapter(ForumBarHomeActivity.this,rankBos,getAvatarItemWidth());
            gridView.setAdapter(avatorAdapter);
        } else {
            avatorAdapter.setList(rankBos);
            avatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid adapter for the ranked users' avatars, each drawn as a square of the width given at
     * construction.
     */
    private class AvatorAdapter extends RalretorBaseAdapter {
        private int itemW;
        public AvatorAdapter(Context context, List list,int itemWidth) {
            super(context, list);
            itemW = itemWidth;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero items.
            if (!ArrayUtils.isNotEmpty(list)) {
                return 0;
            }
            return list.size();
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
            Holder holder;
            // View holder pattern: the avatar ImageView is looked up once per inflated row and
            // reused from the tag afterwards.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_avator_item, null);
                holder = new Holder();
                holder.avatarImg = (ImageView)convertView.findViewById(R.id.avatar_icon);
                convertView.setTag(holder);
            } else {
                holder = (Holder)convertView.getTag();
            }
            RankBo bo = (RankBo)list.get(position);
            // A null entry keeps whatever image the reused view showed, but its size is still set.
            if (bo != null) {
                ImageLoaderUtils.createImageLoader(context).displayImage(BabaHelper.getImageUrl(context, bo.avatar),
                        holder.avatarImg, BabaConstants.USER_AVATAR_OPTIONS);
            }
            setImgParam(holder.avatarImg);
            return convertView;
        }

        /**
         * Casts to LinearLayout.LayoutParams, so it relies on the avatar's parent in the item
         * layout being a LinearLayout. Equal width and height make the avatar square.
         */
        private void setImgParam (ImageView imageView) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = itemW;
            layoutParams.height = itemW;
            imageView.setLayoutParams(layoutParams);
        }

        class Holder {
            ImageView avatarImg;
        }
    }

    /**
     * A fresh load (not load-more) fixes a new currentTime and, on type 3, clears createTime so
     * the next response sets it again.
     */
    private void loadData() {
        if (!isLoadMore) {
            currentTime = System.currentTimeMillis()/1000;
            if (type == 3) {
                createTime = 0;
            }
        }
        // Coordinates are sent as whole millionths of a degree, so a latitude of 31.5 becomes
        // 31500000. Every call also reloads the avatar ranking without the loading indicator.
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD,
                new long[]{type, (long) (longitude * 1e6), (long) (latitude * 1e6), topicId, type == 3 ? createTime : 0, getPageIndex(), PAGE_MAX, currentTime}), true, true);
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_RANK,null),false,true);

    }

    /**
     * Pages count from 0, and a fresh load always asks for page 0. When loading more, the index is
     * the number of pages already shown, with a partial page rounded up: 20 posts give 2 and 23
     * give 3.
     */
    private int getPageIndex() {
        int pageIndex = 0;
        if (isLoadMore && hotTopicsAdatper != null) {
            int count = hotTopicsAdatper.getList().size();
            if (count % PAGE_MAX != 0) {
                pageIndex = count / PAGE_MAX + 1;
            } else {
                pageIndex = count / PAGE_MAX;
            }

        }
        return pageIndex;
    }

    /**
     * List adapter for the bar's posts. Each row is a HotTopicItemLayout that is given the user's
     * coordinates, its position and its post.
     */
    private class HotTopicsAdatper extends RalretorBaseAdapter {

        public HotTopicsAdatper(Context context, List<ForumPostBo> list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only missing views are created; reused ones are bound again below.
            if (convertView == null) {
                convertView = new HotTopicItemLayout(context);
            }
            ((HotTopicItemLayout) convertView).setLocation(latitude, longitude);
            ((HotTopicItemLayout) convertView).setIndex(position);
            ((HotTopicItemLayout) convertView).setForumPostBo((ForumPostBo) list.get(position));

            return convertView;
        }


    }

    /**
     * Fills the header, then creates the post adapter on first use or swaps its list. After the
     * first fill it scrolls the inner ScrollView back to the top once, after a 100 ms delay.
     */
    private void setUI(HotBarTopicBo bo) {
        topicName.setText(bo.topicName);
        totalPostNum.setText(CalulateNumber.calulate(bo.topicPostNum));
        totalReplyNum.setText(CalulateNumber.calulate(bo.topicReplyNum));
        // Images are loaded only when a name is present, so an empty value keeps the previous
        // picture.
        if (StringUtils.isNotEmpty(bo.topicPicture)) {
            ImageLoaderUtils.createImageLoader(this).displayImage(BabaHelper.getImageUrl(this, bo.topicPicture),
                    coverImg, BabaConstants.COMMENT_IMAGE_OPTIONS);
        }
        if (StringUtils.isNotEmpty(bo.topicLogo)) {
            ImageLoaderUtils.createImageLoader(this).displayImage(BabaHelper.getImageUrl(this, bo.topicLogo),
                    barIcon, BabaConstants.USER_AVATAR_OPTIONS);
        }
        if (hotTopicsAdatper == null) {
            hotTopicsAdatper = new HotTopicsAdatper(this, bo.posts);
            listView.setAdapter(hotTopicsAdatper);
            listView.setOnItemClickListener(this);
        } else {
            hotTopicsAdatper.setList(bo.posts);
            hotTopicsAdatper.notifyDataSetChanged();
        }
        if (isFirst) {
            isFirst = false;
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ScrollView)scrollView.getRefreshableView()).scrollTo(0, 0);
                }
            }, 100);
        }
    }

    /**
     * Runs the posting check first. Its result in onGetAsyncLoadDataCompleted decides whether the
     * editor opens.
     */
    public void turnToWriteAction(View view) {
        BabaLoadDataAsyncTask.execute(ForumBarHomeActivity.this, ForumBarHomeActivity.this, new LoadDataAsyncTask.LoadData(WHAT_ISCAN_POST, null), false, false);
    }

    public void toKingOfPost(View view) {
        ActivityBuilder.toKingOfPost(ForumBarHomeActivity.this, topicId);
    }


    // 0: show the floating tab bar, otherwise hide it
    private Handler myHandler = new Handler() {
        // Created on the main thread, so the view changes asked for by MyThread are applied here.
        // Showing the floating bar also makes the top bar transparent with the normal back icon;
        // hiding it restores the opaque bar and the white icon.
        @Override
        public void handleMessage(Message msg) {
           if (msg.what == 0) {
               floatLayout.setVisibility(View.VISIBLE);
               topbarLayout.setBackBtnDrawable(R.drawable.icon_back_normal);
               topbarLayout.setBackgroudColor(R.color.transparent);
           } else {
               floatLayout.setVisibility(View.GONE);
               topbarLayout.setBackBtnDrawable(R.drawable.icon_back_white_new);
               topbarLayout.setBackgroudColor(R.drawable.forum_detail_top_bg);
           }
        }
    };

    // Polls the middle layout's screen position to toggle the floating tab bar
    private class MyThread extends Thread {
        /**
         * Status bar height in pixels, read once when the thread is created.
         */
        int statusHeight = -1;

        public MyThread() {
            statusHeight = AndroidUtils.getStatusBarHeightByContext(ForumBarHomeActivity.this);
        }

        @Override
        public void run() {
        // Checks every 200 ms until looperFlag is cleared.
        while (looperFlag) {

            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int[] location = new int[2];

            middleLayout.getLocationOnScreen(location);
            // With a status height of 72 px, a top of 50 shows the floating bar and 300 hides it;
            // exactly 72 changes nothing. A message is sent only when the visibility would change,
            // so each tick does not repeat it.
            if (location[1] < statusHeight) {
                if (floatLayout.getVisibility() != View.VISIBLE) {
                    myHandler.sendEmptyMessage(0);
                }
            }
            if (location[1] > statusHeight) {
                if (floatLayout.getVisibility() == View.VISIBLE) {
                    myHandler.sendEmptyMessage(1);
                }
            }
        }

        }

    }

    /**
     * Receives posted events on the main thread and acts on two types; all others are ignored.
     */
    public void onEventMainThread(Object o) {
        if (o instanceof SendForumCommentEvent) {
            // A new post is put at the top of the list only while the first tab is selected, but
            // it is added to the post total either way.
            if (tripleButtonLayout.getSelectedId() == 0) {
                ForumPostBo forumPostBo = ((SendForumCommentEvent) o).bo;
                if (hotTopicsAdatper != null) {
                    List<ForumPostBo> list = hotTopicsAdatper.getList();
                    // A null list is replaced by a new one, given to the adapter before the
                    // insert.
                    if (list == null) {
                        list = new ArrayList<ForumPostBo>();
                        hotTopicsAdatper.setList(list);
                    }
                    list.add(0, forumPostBo);
                    hotTopicsAdatper.notifyDataSetChanged();
                }
            }
            if (hotBarTopicBo != null) {
                hotBarTopicBo.topicPostNum++;
                totalPostNum.setText(CalulateNumber.calulate(hotBarTopicBo.topicPostNum));
            }
        } else if (o instanceof ForumReplyEvent) {
            // Each reply event adds one to the reply total shown in the header.
            if (hotBarTopicBo != null) {
                hotBarTopicBo.topicReplyNum++;
                totalReplyNum.setText(CalulateNumber.calulate(hotBarTopicBo.topicReplyNum));
            }
        }
    }

    /**
     * Splits the screen width, less 135 dp, into seven equal avatar widths. If dip2px turns 135 dp
     * into 405 px on a 1080 px screen, each width is (1080 - 405) / 7 = 96 px.
     */
    private int getAvatarItemWidth() {
        int screenWidth = AndroidUtils.getScreenWidthByContext(this);
        int width = (screenWidth - AndroidUtils.dip2px(this, 135)) / 7;
        return width;
    }
}
