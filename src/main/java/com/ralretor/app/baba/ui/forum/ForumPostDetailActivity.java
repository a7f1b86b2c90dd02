/*
 * Shows one forum post with its replies and lets the user comment on the post or reply to a floor
 * inside it. Each location fix (requested in onResume or by pulling down) reaches onLoaded, which
 * calls reloadList. reloadList starts async loads keyed by the WHAT_ codes: onGetAsyncLoadData
 * runs the request for each code, and onGetAsyncLoadDataCompleted switches on the same codes to
 * update fields and views. Click callbacks store the reply target in type, firstId, parentId and
 * replyUserId. A send goes from sendComment to a WHAT_ISCAN_POST check, then to postComment, which
 * issues WHAT_SEND_REPLY or WHAT_SEND_COMMENT and resets type; on success the lists reload.
 */
package com.ralretor.app.baba.ui.forum;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.CommentReplyAdapter;
import com.ralretor.app.baba.adapter.PostDetailAdapter;
import com.ralretor.app.baba.bo.ForumPostBo;
import com.ralretor.app.baba.bo.PostDetailBo;
import com.ralretor.app.baba.bo.ReplyBo;
import com.ralretor.app.baba.bo.ReplyDetailBo;
import com.ralretor.app.baba.bo.ReplyReplyBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.BarStaffBus;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.events.ForumReplyEvent;
import com.ralretor.app.baba.events.SendForumCommentEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.PostDetailItemLayout;
import com.ralretor.app.baba.ui.view.ReplyDetailHeaderLayout;
import com.ralretor.app.baba.ui.view.RalretorKeyboardLayout;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.widget.CommonWarningDialog;
import com.ralretor.app.baba.ui.widget.ForumSelectDialog;
import com.ralretor.app.baba.ui.widget.ReportDialog;
import com.ralretor.app.baba.ui.widget.SetNickNameAndHeaderDialog;
import com.ralretor.app.baba.ui.widget.ShareDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.BaiduLocationHelper;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.comment.ShareActionFactory;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * The layout is bound through BindLayout, and the activity itself implements every listener it
 * needs: location results, reply and item clicks, tab switches, feedback clicks, share choices and
 * the nickname dialog result.
 */
@BindLayout(layout=R.layout.activity_post_detail)
public class ForumPostDetailActivity extends SimpleTopbarActivity implements
		BaiduLocationHelper.BaiduLocationListener, CommentReplyAdapter.TextViewOnClickListener, AdapterView.OnItemClickListener,
		ReplyDetailHeaderLayout.ReplyDetailHeaderListener, ForumSelectDialog.FeedbackClickListener, ShareDialog.OnShareListener,
		PostDetailItemLayout.ClickItemListener, SetNickNameAndHeaderDialog.SetNickNameSuccessListener {
	
	/**
	 * 定位
	 */
	private BaiduLocationHelper locationHelper;
	
	/**
	 * 经纬度
	 */
	private double longitude = 0;
	/**
	 * Both coordinates start at 0 and are overwritten in onLoaded. Requests send them scaled by
	 * 1E6 and truncated, so 31.2304 becomes 31230400.
	 */
	private double latitude = 0;
	/**
	 * The address string from the last location fix, sent with each reply or comment. It is null
	 * until the first fix arrives.
	 */
	private String address;
	
	/**
	 * The post id from the intent extra "param_id", or 0 if the extra is missing. Every request
	 * sends it.
	 */
	private int contentId;
	
	@BindView(id = R.id.inside_listview)
	private RalretorListView insideListView;
	@BindView(id = R.id.input_comment)
	private EditText editTextWidget;
	@BindView(id = R.id.root_layout)
	private RalretorKeyboardLayout rootLayout;
	
	/**
	 * Created in setUI once the header exists, or in showReplyList if it is still null and the
	 * list is non-empty.
	 */
	private PostDetailAdapter adapter;
	
	/**
	 * 1 means the next send replies inside a floor, using firstId, parentId and replyUserId. 0
	 * means it comments on the post itself. The click callbacks set it to 1; postComment resets
	 * it, and so does SHOW_DEFAULT_INPUT when the input box is empty.
	 */
	private int type;
	/**
	 * firstId is the contentId of the floor being answered, and parentId is the content being
	 * answered directly. Tapping the floor itself makes both the same id.
	 */
	private int firstId;
	private int parentId;
	/**
	 * topicId and userId (the post author) are copied from each loaded post detail and sent with
	 * comments.
	 */
	private int topicId;
	private int replyUserId;
	private int userId;
	
	@BindView(id = R.id.send_comment_btn, click = true, clickEvent = "sendComment")
	private Button sendBtn;
	
	/**
	 * postDetailBo is the last loaded post. replyDetailBo is the reply list that later loads
	 * replace or append to, and the adapter receives its list.
	 */
	private PostDetailBo postDetailBo;
	private ReplyDetailBo replyDetailBo;
	
	/**
	 * Set by reloadList and tabAction. It decides whether hot replies replace or extend the list,
	 * and whether currentPage returns a non-zero page.
	 */
	private boolean isLoadMore;
	
	/**
	 * The submitTime of the first item in the last appended batch of type 3 replies. It starts at
	 * 0 and is passed back as the time parameter of the chained type 3 request.
	 */
	private int firstTime;
	/**
	 * Unix time in seconds, refreshed on every full reload. currentTimeReply is also refreshed on
	 * tab switches. Both are sent with requests, so paging is anchored to the moment of the
	 * reload.
	 */
	private int currentTimeBase;
	private int currentTimeReply;
	/**
	 * The number of featured replies at the head of the list on tab 0. currentPage subtracts it,
	 * and the adapter is told it.
	 */
	private int excellentPostsLength;
	private static final int PAGE_MAX = 10;
	
	/**
	 * The selected tab from tabAction: 0 shows featured plus latest replies, and any other value
	 * shows hot replies.
	 */
	private int currentIndex;
	
	//请求线程更新回复列表和列表头
	private static final int WHAT_LOAD_DETAIL = 1;
	private static final int WHAT_LOAD_REPLY = 2;
	private static final int WHAT_SEND_REPLY = 3;
	private static final int WHAT_SEND_COMMENT = 4;
	private static final int WHAT_SHARE = 5;
	/**
	 * Asks the server whether the current user may post; the result decides whether postComment
	 * runs.
	 */
	private static final int WHAT_ISCAN_POST = 6;
	
	/**
	 * 显示软键盘
	 */
	private static final int WHAT_SHOW_INPUT = 0;
	/**
	 * Sent when the keyboard hides and after a successful send.
	 */
	private static final int SHOW_DEFAULT_INPUT = 100;
	
	/**
	 * Overrides dispatchMessage, so messages are handled there directly instead of through
	 * handleMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == WHAT_SHOW_INPUT) {
				//显示软键盘
				AndroidUtils.showSoftInput(ForumPostDetailActivity.this, editTextWidget);
			}else if(msg.what == SHOW_DEFAULT_INPUT){
				// The hint and the target are reset only when the box is empty, so a typed draft
				// keeps its @ target when the keyboard hides.
				String inputText = editTextWidget.getText().toString();
				if(StringUtils.isEmpty(inputText)){
					editTextWidget.setHint(R.string.send_comments_hint);
					editTextWidget.setText("");
					type = 0;
				}
			}
		}
	};
	
	/**
	 * Added to the list once, in setUI, and refreshed on each detail load.
	 */
	private ReplyDetailHeaderLayout headerLayout;
	
	/**
	 * Derives the next page index from how many replies are loaded, rounding up. On tab 0, 23
	 * items with 3 featured leave 20, giving page 2; 25 items leave 22, giving 22/10+1 = 3. It
	 * returns 0 when not loading more or when no list exists, so a fresh load asks for page 0.
	 */
	private int currentPage() {
		int total = 0;
		if (isLoadMore && replyDetailBo != null && replyDetailBo.list != null) {
			total = replyDetailBo.list.size();
			//第一项显示的是精帖
			if (currentIndex == 0) {
				total = total - excellentPostsLength;
			}
			if (total % PAGE_MAX != 0) {
				total = total / PAGE_MAX + 1;
			}else {
				total = total / PAGE_MAX;
			}
		}
		return total;
	}
	
	@Override
	protected void initParams() {
		super.initParams();
		Intent intent = getIntent();
		//帖子id
		contentId = intent.getIntExtra("param_id", 0);
		//上一页传递的帖子对象
		newForumPostBo = (ForumPostBo) intent.getSerializableExtra("param_forum_post_bo");
	}
	@Override
	protected void initView() {
		super.initView();

		topbarLayout.setShareButtonVisible(true);
		topbarLayout.setReportButtonVisible(true);

		topbarLayout.setListener(new SimpleTopbarLayout.OnTopbarClickListener() {
			@Override
			public void onBackClick(View v) {
				ForumPostDetailActivity.this.onBackClick(v);
			}

			@Override
			public void onOperateClick(int tag) {
				switch (tag) {
					case R.id.report_btn:
						// Reporting needs the post id and author, so taps are ignored until the
						// detail has loaded.
						if (postDetailBo == null) {
							break;
						}
						// The dialog type is set after construction and before show.
						ReportDialog dialog1 =  new ReportDialog(ForumPostDetailActivity.this, (int) postDetailBo.id, postDetailBo.userId);
						dialog1.type = 1;
						dialog1.show();
						break;
					case R.id.share_btn:
						StatisticsBus.getInstance().count(ForumPostDetailActivity.this, "SharedTopicClick");
						// The share URL is fetched only while shareUrl is empty. After the
						// WHAT_SHARE result stores it, later taps open the dialog directly.
						if(StringUtils.isEmpty(shareUrl)){
							BabaLoadDataAsyncTask.execute(ForumPostDetailActivity.this, ForumPostDetailActivity.this, new LoadDataAsyncTask.LoadData(WHAT_SHARE), true, false);
						}else{
							ShareDialog dialog = new ShareDialog(ForumPostDetailActivity.this, ForumPostDetailActivity.this, 0);
							dialog.show();
						}
						break;

					default:
						break;
				}
			}
		});
		
		editTextWidget.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// The send button is enabled only while the text is non-empty.
				boolean sendBtnEnabled = (content != null) && !(content == null || content.length() <= 0);
				sendBtn.setEnabled(sendBtnEnabled);
			}
		});
		
		// The list takes initial focus rather than the input box.
		insideListView.setFocusable(true);
        insideListView.setFocusableInTouchMode(true);
        insideListView.requestFocus();
		
		//ListView加入下拉和上拉刷新
		insideListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down only asks for a new location fix. The reload itself happens in
				// onLoaded, and nothing is requested when the helper has been released in onStop.
				if (locationHelper != null) {
					locationHelper.location();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up appends the next page: isLoadMore is true, and the time anchors are
				// kept.
				reloadList(true, false);
			}
		});
		
		insideListView.setOnItemClickListener(this);
		
		//默认不能发表
		sendBtn.setEnabled(false);
		
		rootLayout.setOnkbdStateListener(new RalretorKeyboardLayout.onKybdsChangeListener() {
			public void onKeyBoardStateChange(int state) {
				// Per the inline comment, -2 is the hidden-keyboard state.
				if (state == -2) { // 软键盘隐藏
					handler.sendEmptyMessage(SHOW_DEFAULT_INPUT);
				}
			}
		});
	}
	
	
	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	public String getTopBarTitle() {
		return "详情";
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onStop drops the helper, so it is rebuilt here. Every resume requests a fix, and its
		// callback reloads the whole screen.
		if (locationHelper == null) {
			locationHelper = new BaiduLocationHelper(this, this);
		}
		locationHelper.location();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		//关闭定位监听
		if (locationHelper != null) {
			// The listener is detached before the helper is dropped, so a fix that arrives late is
			// not delivered to this activity.
			locationHelper.setBaiduLocationListener(null);
			locationHelper = null;
		}
	}
	
	@Override
	public void onBackClick(View v) {
		// If the caller passed a post object, its reply count is updated and broadcast on the
		// EventBus. Otherwise the count goes back as result code 20 with extra "reply_num".
		// Neither happens if the detail never loaded.
		if (newForumPostBo != null && postDetailBo != null) {
			newForumPostBo.replyNum = postDetailBo.replyNum;
			EventBus.getDefault().post( new SendForumCommentEvent( newForumPostBo ) );
		} else if (postDetailBo != null) {
			Intent data = new Intent();
			data.putExtra("reply_num", postDetailBo.replyNum);
			this.setResult(20, data);
		}
		super.onBackClick( v );
	}
	
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		// Returns the server result for each request code. onGetAsyncLoadDataCompleted switches on
		// the same codes to handle it.
		switch (data.what) {
		
		case WHAT_LOAD_DETAIL: {
			//获取帖子详情信息
			return CommentBus.getPostDetail(this, contentId, currentTimeBase,
					(int)(longitude * 1E6), (int)(latitude * 1E6));
		}
		
		case WHAT_LOAD_REPLY: {
			int replyType = 1;//1获取精选  2获取推荐  3有最新的就获取
			int time = 0;
			int pageIndex = 0;
			int[] params = null;
			// obj is either an int[] of {replyType, pageIndex, time}, used by the chained request,
			// or a plain Integer replyType from reloadList or tabAction. For the Integer form,
			// time stays 0 and the page comes from currentPage.
			if (data.obj instanceof int[]) {
				params = (int[]) data.obj;
				replyType = params[0];
				time = params[2];
				pageIndex = params[1];
			}else{
				replyType = (Integer) data.obj;
				pageIndex = currentPage();
			}
			return CommentBus.getPostDetailReplyList(ForumPostDetailActivity.this, contentId,
					replyType, time, currentTimeReply, (int)(longitude * 1E6),
					(int)(latitude * 1E6), pageIndex, PAGE_MAX);
		}
			
		case WHAT_SEND_REPLY: {
			//回复楼层
			int[] params = (int[]) data.obj;
			// The array order matches postComment: topicId, contentId, firstId, parentId,
			// replyUserId. The text is read from the content field, which postComment sets just
			// before it starts the load.
			return CommentBus.sendPostReply(ForumPostDetailActivity.this, params[0],
					params[1], params[2], params[3], params[4], content, address, (long) (longitude * 1E6), (long) (latitude * 1E6));
		}
			
		case WHAT_SEND_COMMENT: {
			//评论帖子
			int[] params = (int[]) data.obj;
			// The array holds topicId, contentId and userId, where userId is the post author.
			return CommentBus.sendReply(ForumPostDetailActivity.this, params[0],
					params[1], params[2], content, address, (long) (longitude * 1E6), (long) (latitude * 1E6));
		}
		case WHAT_SHARE:{
			return BarStaffBus.getShareUrl(ForumPostDetailActivity.this, "bar.share.forumcontent");
		}

		case WHAT_ISCAN_POST:
			return CommentBus.getCommentCaution( ForumPostDetailActivity.this, "" );

		default:
			break;
		}
		// Codes not handled here fall through to the base activity.
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}

	private void reloadList(boolean isLoadMore,boolean isLoadExcellent) {
		this.isLoadMore = isLoadMore;
		// A full reload moves both time anchors to now, in seconds; load-more keeps them so pages
		// stay consistent.
		if (!isLoadMore) {
			//没有加载更多的时候，时间就进行同步
			currentTimeBase = (int) (System.currentTimeMillis()/1000);
			currentTimeReply = (int) (System.currentTimeMillis()/1000);
		}
		//获取帖子详情信息
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_DETAIL,null), false, true);
		// On tab 0 a full reload asks for featured replies (1), which then chain latest replies;
		// otherwise it asks for latest replies (3) directly. Other tabs ask for hot replies (2).
		if (currentIndex == 0) {
			if (isLoadExcellent) {
				//获取精选
				BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_REPLY,1), true, true);
			}else {
				BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_REPLY,3), true, true);
			}
		}else {
			//获取热帖
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_REPLY,2), true, true);
		}
	}
	
	
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		switch (data.what) {
		case WHAT_LOAD_REPLY:
			// The pull spinner stops on every reply result, even a null one.
			insideListView.onRefreshComplete();
			if (resultData != null) {
				int replyType = 1;//1获取精选  2获取推荐  3有最新的就获取
				if (data.obj instanceof int[]) {
					replyType = ((int[])data.obj)[0];
				}else{
					replyType = (Integer) data.obj;
				}
				
				ClientHttpResult result = (ClientHttpResult) resultData;
				
				if (ClientHttpResult.isSuccess( result )) {
					ReplyDetailBo detailBo = (ReplyDetailBo) result.getBo();
					// A featured result replaces the list and records its size. It then chains a
					// type 3 request for page 0 with firstTime, so featured and latest replies
					// load one after the other.
					if (replyType == 1) {
						this.replyDetailBo = detailBo;
						
						if (detailBo != null && ArrayUtils.isNotEmpty( detailBo.list )) {
							excellentPostsLength = detailBo.list.size();
						}
						
						BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_REPLY,new int[]{3,0,firstTime}), true, true);
					}else if(replyType == 2){
						// A hot result replaces the list on a full load and is appended on
						// load-more; the hot tab count comes from its total.
						if (!isLoadMore) {
							this.replyDetailBo = detailBo;
						}else{
							if (detailBo.list != null) {
								replyDetailBo.list.addAll( detailBo.list );
							}
						}
						showReplyList(replyDetailBo);
						//设置近期评论的数量
						headerLayout.setTabLayoutNumber(false,detailBo.total);
					}else{
						// A latest result becomes the list if none is held; otherwise a non-empty
						// batch is appended and its first submitTime saved as firstTime.
						if (replyDetailBo == null || !ArrayUtils.isNotEmpty( replyDetailBo.list )) {
							replyDetailBo = detailBo;
						}else{
							if (detailBo.list != null && detailBo.list.size() > 0) {
								firstTime = detailBo.list.get(0).submitTime;
								replyDetailBo.list.addAll( detailBo.list );
							}
						}
						showReplyList(replyDetailBo);
					}
				}
			}
			break;
		case WHAT_LOAD_DETAIL:

			if (resultData != null) {
				ClientHttpResult result = (ClientHttpResult) resultData;

				if (ClientHttpResult.isSuccess( result )) {
					//帖子详情
					postDetailBo = (PostDetailBo) result.getBo();
					
					// Cached so that sends do not need the detail object.
					topicId = postDetailBo.topicId;
					userId = postDetailBo.userId;
					
					setUI();

				}else if(result.getCode() == ResultEnum.NO_DATA_EXIST) {
					// When the server reports that the post does not exist, the screen closes.
					finish();//帖子不存在直接退出
				}
			}
			break;
			
		case WHAT_SEND_REPLY:
			if (resultData != null) {
				ClientHttpResult result = (ClientHttpResult) resultData;
				
				if (ClientHttpResult.isSuccess( result )) {
					MessageUtils.showToast(ForumPostDetailActivity.this, "回复成功");
					// On success the input is cleared and the hint reset. The lists reload from
					// featured replies, and a ForumReplyEvent is posted for subscribers.
					editTextWidget.setText("");
					handler.sendEmptyMessage(SHOW_DEFAULT_INPUT);
					reloadList(false,true);
					//发送回复事件
					EventBus.getDefault().post(new ForumReplyEvent());
				}
				
			}
			break;
		case WHAT_SEND_COMMENT:
			if (resultData != null) {
				ClientHttpResult result = (ClientHttpResult) resultData;
				
				if (ClientHttpResult.isSuccess( result )) {
					MessageUtils.showToast(ForumPostDetailActivity.this, "评论成功");
					
					// The header counts come from the detail loaded before this comment; the
					// reload that follows fetches fresh values.
					headerLayout.setReplyNumber(postDetailBo.replyNum);//设置总数
					headerLayout.setTabLayoutNumber(true,postDetailBo.nearTotal);
					headerLayout.setTabLayoutNumber(false,postDetailBo.nearTotal);
					
					editTextWidget.setText("");
					handler.sendEmptyMessage(SHOW_DEFAULT_INPUT);
					reloadList(false,true);
					//发送回复事件
					EventBus.getDefault().post(new ForumReplyEvent());
				}
				
			}
			break;
			
	    case WHAT_SHARE:
	    	
	    	ClientHttpResult result = (ClientHttpResult) resultData;

			if (ClientHttpResult.isSuccess( result )) {

				// The URL is stored, so later share taps skip this request. An empty URL or a
				// failed result shows the share failure message instead of the dialog.
				shareUrl = (String) result.getBo();

				if(StringUtils.isEmpty(shareUrl)){
					com.ralretor.app.utils.MessageUtils.showToast(this, R.string.share_result_failure);
				}else{
					ShareDialog dialog = new ShareDialog(this, this, 0);
					dialog.show();
				}
			}else{
				com.ralretor.app.utils.MessageUtils.showToast(this, R.string.share_result_failure);
			}
			break;

		case WHAT_ISCAN_POST:
			if (resultData != null) {
				ClientHttpResult postResult = (ClientHttpResult) resultData;
				
				// Success posts at once. A COMMENT_WARMING code posts only if the user confirms.
				// COMMENT_BANNED and USER_SETHONOR show a warning without posting. Any other code
				// shows the server message, or the enum's message if that is blank.
				if (ClientHttpResult.isSuccess( postResult )) {
					postComment();
				}else if (postResult.getCode() == ResultEnum.COMMENT_WARMING) {
					new CommonWarningDialog(ForumPostDetailActivity.this, postResult.getMessage(), "", new CommonWarningDialog.AlertDialogClickListener() {

						@Override
						public void onOkBtnClick() {
							postComment();
						}

						@Override
						public void onCloseBtnClick() {

						}
					}).show();
					
				}else if(postResult.getCode() == ResultEnum.COMMENT_BANNED){
					new CommonWarningDialog(ForumPostDetailActivity.this, postResult.getMessage(), postResult.getDataStr()).show();
				}else if (postResult.getCode() == ResultEnum.USER_SETHONOR){
					new CommonWarningDialog(ForumPostDetailActivity.this, postResult.getMessage(), postResult.getDataStr()).show();
				}else {
					
					String messageStr = postResult.getMessage();
					if (StringUtils.isNotBlank( messageStr )) {
						MessageUtils.showToast( ForumPostDetailActivity.this, messageStr);
					}else {
						ResultEnum message = postResult.getCode();
						MessageUtils.showToast(ForumPostDetailActivity.this, ResultEnum.message(message));
					}
					
				}
				
			}
			break;
			
		default:
			break;
		}
	}
	
	private ReplyDetailHeaderLayout addAndGetHeaderView(){
		// The coordinates are copied once, here, when the header is created.
		ReplyDetailHeaderLayout headerLayout = new ReplyDetailHeaderLayout(ForumPostDetailActivity.this);
		headerLayout.listener = ForumPostDetailActivity.this;
		headerLayout.latitude = latitude;
		headerLayout.longitude = longitude;
		this.insideListView.getRefreshableView().addHeaderView(headerLayout);
		return headerLayout;
	}
	
	/**
	 * Creates the adapter on the first non-empty list if none exists; otherwise it swaps in the
	 * list and redraws. On tab 0 the adapter also gets the featured count and the post's newTotal
	 * so it can draw section heads.
	 */
	private void showReplyList(ReplyDetailBo replyDetailBo){
		if (adapter == null) {
			if (ArrayUtils.isNotEmpty( replyDetailBo.list )) {
				adapter = new PostDetailAdapter(this, replyDetailBo.list);
				adapter.longitude = longitude;
				adapter.latitude = latitude;
				adapter.setTextClickListener(this);
				adapter.setFeedListener(this);
				insideListView.setAdapter(adapter);
			}
		}else{
			adapter.setList(replyDetailBo.list);
			adapter.notifyDataSetChanged();
		}
		if (adapter != null) {
			if (currentIndex == 0) {
				adapter.needHead = true;
				adapter.setLength(excellentPostsLength);
				adapter.setTotal(postDetailBo != null ? postDetailBo.newTotal : 0);
			}else{
				adapter.needHead = false;
			}
		}
	}
	
	/**
	 * The first successful detail load adds the header and an empty adapter. Later loads only
	 * refresh the header content.
	 */
	private void setUI() {
		if (postDetailBo != null) {
			if (headerLayout == null) {
				headerLayout = addAndGetHeaderView();
				adapter = new PostDetailAdapter(this,null);
				adapter.latitude = latitude;
				adapter.longitude = longitude;
				adapter.setTextClickListener(this);
				adapter.setFeedListener(this);
				adapter.setClickListener(this);
				insideListView.setAdapter(adapter);
			}
			headerLayout.setReplyBo(postDetailBo);
		}
	}
	
	/**
	 * Bound to the send button through BindView clickEvent. Users with a blank nickname, or the
	 * shown default name, must set one first, and setSuccess then continues the flow. The local
	 * CheckUtils limit, with arguments 60 and 5, applies only when replying to oneself (type 1) or
	 * commenting on one's own post (type 0). All other sends go straight to the server check.
	 */
	public void sendComment(View view){
		if(StringUtils.isBlank(userBo.nickname) || userBo.nickname.equals("0013用户")){
			setNickNameAndHeaderDialog = new SetNickNameAndHeaderDialog(ForumPostDetailActivity.this,this,userBo.avatar);
			setNickNameAndHeaderDialog.show();
		} else { // 已经设置过
			// 如果是评论楼主 获取定帖子的发帖人的ID，如果点击的是楼层 获取这层的发帖人ID
			if(type == 1) {
				// 判断这层ID和当前发帖人的id是否一致，一致就判断是否@本人5次，成功则进行下一步，不成功 弹出提示框
				// 不一致调用详细接口
				if(replyUserId == userBo.userId0013){// 点击的是本人
					if(CheckUtils.checkIsCanPost(ForumPostDetailActivity.this, type, contentId, userBo.userId0013, 60, 5)) {
						BabaLoadDataAsyncTask.execute(ForumPostDetailActivity.this, ForumPostDetailActivity.this, new LoadDataAsyncTask.LoadData(WHAT_ISCAN_POST,null), false, false);
					} else { // @自己超过5次
						MessageUtils.showToast(ForumPostDetailActivity.this, "您都@自己5条啦，先喝杯茶歇口气吧");
					}
				} else { // 校验能否发表
					BabaLoadDataAsyncTask.execute(ForumPostDetailActivity.this, ForumPostDetailActivity.this, new LoadDataAsyncTask.LoadData(WHAT_ISCAN_POST,null), false, false);
				}
			} else {
				// 判断这层ID和当前发帖人的id是否一致，一致就判断是否刷楼5次，成功则进行下一步
				// 不一致调用详细接口
				if(userId == userBo.userId0013) {
					if(CheckUtils.checkIsCanPost(ForumPostDetailActivity.this, type, contentId, userBo.userId0013, 60, 5)) {
						BabaLoadDataAsyncTask.execute(ForumPostDetailActivity.this, ForumPostDetailActivity.this, new LoadDataAsyncTask.LoadData(WHAT_ISCAN_POST,null), false, false);
					} else { // 刷楼超过
						MessageUtils.showToast(ForumPostDetailActivity.this, "您都刷了5条评论啦，先喝杯茶歇口气吧");
					}
				} else { // 校验能否发表
					BabaLoadDataAsyncTask.execute(ForumPostDetailActivity.this, ForumPostDetailActivity.this, new LoadDataAsyncTask.LoadData(WHAT_ISCAN_POST,null), false, false);
				}
			}
		}
	}
	
	private void postComment() {
		// The text is stored in a field because onGetAsyncLoadData reads content from there. A
		// floor reply is sent only when the text is non-empty.
		content = editTextWidget.getText().toString();
		if (type == 1) {
			if (StringUtils.isNotEmpty( content )) {
				//回复楼层
				BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_SEND_REPLY, new int[]{topicId,contentId,firstId,parentId,replyUserId}), true, true);
			}
		}else{
			//回复楼主发的帖子
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_SEND_COMMENT, new int[]{topicId,contentId,userId}), true, true);
		}
		// Resetting the type makes the next send target the post unless a floor is chosen again.
		type = 0;
	}

	@Override
	public void onLoaded(String addr, double latitude, double longitude) {
		// Each fix stores the coordinates and address, then does a full reload that starts with
		// featured replies.
		this.longitude = longitude;
		this.latitude = latitude;
		address = addr;
		reloadList(false, true);
	}

	@Override
	public void tabAction(int selectedId) {
		// Switching tabs starts again from the first page and refreshes only currentTimeReply. Tab
		// 0 asks for featured replies, which chain latest replies; other tabs ask for hot replies.
		currentIndex = selectedId;
		isLoadMore = false;
		if (!isLoadMore) {
			currentTimeReply = (int) (System.currentTimeMillis()/1000);
		}
		if (selectedId == 0) {
			//获取精选
			BabaLoadDataAsyncTask.execute(ForumPostDetailActivity.this, ForumPostDetailActivity.this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_REPLY,1), true, true);
		}else {
			//获取热帖
			BabaLoadDataAsyncTask.execute(ForumPostDetailActivity.this, ForumPostDetailActivity.this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_REPLY,2), true, true);
		}
	}

	private String content;
	private ForumPostBo newForumPostBo;
	
	@Override
	public void onClick(ReplyReplyBo replyReplyBo, int id, int type) {
		String hint = "";
		if (replyReplyBo != null) {
			if (type == 0) {
				replyUserId = replyReplyBo.replyUserId;
				hint = "@"+replyReplyBo.replyNickname;
			}else {
				replyUserId = replyReplyBo.sendUserId;
				hint = "@"+replyReplyBo.sendNickname;
			}
			editTextWidget.setHint(hint);
		}
		pullSoftKeyboard();
		this.parentId = replyReplyBo != null ? replyReplyBo.replyContentId : this.parentId;
		this.firstId = id;
		this.type = 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		pullSoftKeyboard();
		
		// The position counts header views, so they are subtracted before indexing the adapter
		// list. A tap on the header gives a negative index and is ignored, though the keyboard has
		// already been requested.
		int index = position - ((ListView) parent).getHeaderViewsCount();
		if (adapter == null || adapter.getList() == null || index < 0 || index >= adapter.getList().size()) {
			return;
		}
		ReplyBo replyBo = (ReplyBo) adapter.getList().get(index);
		// Tapping a floor replies to that floor itself, so firstId and parentId both take its
		// contentId.
		firstId = parentId = replyBo.contentId;
		replyUserId = replyBo.userId;
		
		type = 1;
	}
	
	@Override
	public void clickItem(ReplyBo replyBo, int position) {
		String hint = "";
		if (replyBo != null) {
			hint = "@"+replyBo.nickname;
			editTextWidget.setHint(hint);
		}
		pullSoftKeyboard();
		firstId = parentId = replyBo.contentId;
		replyUserId = replyBo.userId;
		
		type = 1;
	}
	
	/**
	 * Focuses the input box, then shows the keyboard 300 ms later through WHAT_SHOW_INPUT.
	 */
	private void pullSoftKeyboard() {
		editTextWidget.setFocusable(true);
        editTextWidget.setFocusableInTouchMode(true);
        editTextWidget.requestFocus();
		Message msg = new Message();
		msg.what = WHAT_SHOW_INPUT;
		handler.sendMessageDelayed(msg, 300);
	}

	@Override
	public void feedbackClick(ReplyBo replyBo, ReplyReplyBo replyReplyBo) {
		String hint;
		pullSoftKeyboard();
		if (replyReplyBo == null) {
			firstId = parentId = replyBo.contentId;
			replyUserId = replyBo.userId;
		}else {
		   hint = "@"+replyReplyBo.replyNickname;
		   editTextWidget.setHint(hint);
			replyUserId = replyReplyBo.replyUserId;
			parentId = replyReplyBo.replyContentId;
			firstId = replyBo.contentId;
		}
		type = 1;
	}
	
	private String shareUrl;
	
	@Override
	public void onShare(int shareType) {
		ShareActionFactory.ShareType type = null;
		if(shareType == R.drawable.img_share_pyq){ // 微信朋友圈
			type = ShareActionFactory.ShareType.WX_MOMENTS;
		} else if(shareType == R.drawable.img_share_wx){ // 微信
			type = ShareActionFactory.ShareType.WX_WECHAT;
		} else if(shareType == R.drawable.img_share_qqzone){ // qq空间
			type = ShareActionFactory.ShareType.TENCENT_QZONE;
		} else if(shareType == R.drawable.img_share_sinawb){ // 新浪微博
			type = ShareActionFactory.ShareType.SINA_WEIBO;
		} else if(shareType == R.drawable.img_share_qq){ // qq
			type = ShareActionFactory.ShareType.TENCENT_QQ;
		}

		String shareFilePath = FileUtils.getShareLogoPath(this);

		dealShare(type, shareFilePath);
	}
	
	private void dealShare(ShareActionFactory.ShareType shareType, String shareFilePath){
		// The link is shareUrl plus the post id, such as "…?contentId=42". The shared text is the
		// post content cut to its first 100 characters.
		String url = shareUrl + "?contentId=" + contentId;
		if(postDetailBo != null){
			ShareActionFactory.createShare(this, shareType).sharePost( postDetailBo.title, postDetailBo.content.length() > 100 ? postDetailBo.content.substring( 0, 100 ) : postDetailBo.content, url, shareFilePath );
		}
	}

	private SetNickNameAndHeaderDialog setNickNameAndHeaderDialog;

	@Override
	public void setSuccess(UserBo userBo) {
		this.userBo = userBo;
		BabaLoadDataAsyncTask.execute(ForumPostDetailActivity.this, ForumPostDetailActivity.this, new LoadDataAsyncTask.LoadData(WHAT_ISCAN_POST,null), false, false);
	}

	@Override
	public void setFailed() {

	}
}
