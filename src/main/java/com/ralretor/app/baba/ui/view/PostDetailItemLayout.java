/*
 * Shows one reply in a post's detail list and lets the reader praise it or load all of its nested
 * replies. setReplyBo stores the reply and fills every view, measuring distance from the caller's
 * coordinates. Two actions start BabaLoadDataAsyncTask runs with this view as listener: tapping
 * the praise icon and tapping the "more" footer. onGetAsyncLoadData makes the CommentBus request,
 * and onGetAsyncLoadDataCompleted writes the result back into the shared replyBo and its views.
 * setHideAddress, setListener and setFeedbackListener are read while the row is filled, so call
 * them before setReplyBo.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.CommentReplyAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.ReplyBo;
import com.ralretor.app.baba.bo.ReplyReplyBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.ui.widget.ForumSelectDialog;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.DistanceHelper;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.ArrayList;

@BindLayout(layout = R.layout.layout_post_item)
public class PostDetailItemLayout extends RalretorLinearLayout implements
		AsyncLoadDataListener, View.OnLongClickListener {

	@BindView(id = R.id.reply_nickname)
	private TextView replyNickname;

	@BindView(id = R.id.reply_content)
	private TextView replyContent;

	@BindView(id = R.id.reply_posttime)
	private TextView replyPosttime;

	@BindView(id = R.id.reply_listview)
	private InsideListView listView;

	@BindView(id = R.id.comment_num_text)
	private TextView commentNum;

	/**
	 * Inflated once in init and reused for every binding; setUI always removes it before it may
	 * add it again, so a reused row never carries a stale footer.
	 */
	private LinearLayout footerView;

	private ReplyBo replyBo;

	private CommentReplyAdapter adapter;

	/**
	 * Request codes carried in LoadData.what; both async callbacks branch on them to tell a
	 * load-more request from a praise request.
	 */
	private final int WHAT_LOAD_MORE = 1;

	private final int WHAT_FOLLOW = 2;

	/**
	 * Set by the owner and handed back unchanged through ClickItemListener.clickItem when the row
	 * is tapped.
	 */
	public int position;

	@BindView(id = R.id.head_layout)
	private LinearLayout headLayout;

	@BindView(id = R.id.head_text)
	private TextView headText;

	@BindView(id = R.id.follow_icon)
	private ImageView followIcon;

	@BindView(id = R.id.v_icon)
	private ImageView iconV;

	@BindView(click = true, clickEvent = "toSelfPage", id = R.id.topic_icon)
	private ImageView avatarImg;

	@BindView(click = true, clickEvent = "dealItemClick", id = R.id.item_bg_layout)
	private LinearLayout itemBgLayout;

	private CommentReplyAdapter.TextViewOnClickListener listener;
	
	private ForumSelectDialog.FeedbackClickListener feedbackListener;

	private ClickItemListener clickListenr;

	@BindView(id = R.id.address_layout)
	private RelativeLayout addressLayout;

	@BindView(id = R.id.post_address)
	private TextView postAddress;

	@BindView(id = R.id.post_distance_text)
	private TextView distanceText;

	public PostDetailItemLayout(Context context) {
		super(context);
	}

	public PostDetailItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PostDetailItemLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		// Inflated with no parent so it can later be attached with addFooterView.
		footerView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_hotbar_reply_footview, null);
		// A long press anywhere on the row opens the feedback dialog in onLongClick.
		this.setOnLongClickListener(this);
	}

	public void setListener(CommentReplyAdapter.TextViewOnClickListener listener) {
		this.listener = listener;
	}
	
	public void setFeedbackListener(ForumSelectDialog.FeedbackClickListener listener) {
		this.feedbackListener = listener;
	}

	public void setClickListenr(ClickItemListener l) {
		clickListenr = l;
	}

	/**
	 * longitude and latitude are the viewer's position and are used only for the distance text.
	 */
	public void setReplyBo(ReplyBo replyBo, double longitude, double latitude) {
		this.replyBo = replyBo;
		setUI(longitude, latitude);
	}

	/**
	 * Read only inside setUI, so a change takes effect on the next setReplyBo call.
	 */
	private boolean isHideAddress;

	public void setHideAddress(boolean isHide) {
		this.isHideAddress = isHide;
	}

	private void setUI(double longitude, double latitude) {
		if (replyBo != null) {
			replyNickname.setText(replyBo.nickname);
			replyPosttime
					.setText(DateUtils.getTimeInterval(replyBo.submitTime));
			replyContent.setText(replyBo.content);
			commentNum.setText(replyBo.praiseNum + "");
			if (isHideAddress) {
				addressLayout.setVisibility(GONE);
			} else {
				// The address row appears only when the reply has an address; the distance is
				// measured from the reply's coordinates to the ones passed in.
				if (StringUtils.isNotEmpty(replyBo.address)) {
					addressLayout.setVisibility(VISIBLE);
					postAddress.setText(replyBo.address);
					distanceText
							.setText(DistanceHelper.number2String(BabaHelper
									.getShortDistance(replyBo.longitude,
											replyBo.latitude, longitude,
											latitude)));
				} else {
					addressLayout.setVisibility(GONE);
				}
			}

			// The click listener is attached only while the reply is not yet praised.
			if (replyBo.isPraise == 0) {
				followIcon.setBackgroundResource(R.drawable.unfowllow_icon);
				followIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The check reads the current replyBo field, so once a praise succeeds
						// (isPraise becomes 1) further taps send nothing.
						if (replyBo.isPraise == 0) {
							// contentId travels as LoadData.obj and is unboxed as an Integer in
							// onGetAsyncLoadData.
							LoadDataAsyncTask.LoadData ld = new LoadDataAsyncTask.LoadData(WHAT_FOLLOW,
									replyBo.contentId);
							BabaLoadDataAsyncTask.execute(getContext(),
									PostDetailItemLayout.this, ld, true, true);
						}
					}
				});
			} else {
				followIcon.setBackgroundResource(R.drawable.follow_icon);
			}

			// 加载用户头像
			ImageLoaderUtils.createImageLoader(getContext()).displayImage(
					BabaHelper.getImageUrl(getContext(), replyBo.avatar),
					avatarImg, BabaConstants.USER_AVATAR_OPTIONS);

			iconV.setVisibility(replyBo.isTopicAdmin == 1 ? View.VISIBLE
					: View.GONE);// 大神v

			// Topic admins get the forum title colour for their name; everyone else gets
			// text_color_2.
			replyNickname.setTextColor(getContext().getResources().getColor(
					replyBo.isTopicAdmin == 1 ? R.color.forum_title_color
							: R.color.text_color_2));
			// 加载回复
			if (ArrayUtils.isEmpty(replyBo.reply)) {
				listView.setVisibility(GONE);
			} else {
				listView.setVisibility(VISIBLE);
				// The footer and item click listener from an earlier binding are cleared first,
				// because the row may be reused for another reply.
				listView.removeFooterView(footerView);
				listView.setOnItemClickListener(null);
				// The footer is shown only when the server count exceeds what is loaded. For
				// example, with replyNum 5 and exactly 2 loaded replies, the footer reads with 5 -
				// 2 = 3.
				if (replyBo.replyNum > 2) {
					if (replyBo.reply.size() == 2) {
						listView.addFooterView(footerView);// 显示“查看全部感言”选项
						TextView text = (TextView) footerView
								.findViewById(R.id.reply_more_text);
						text.setText(getContext().getString(
								R.string.reply_more_text,
								replyBo.replyNum - 2));
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// 点击“查看全部点评”加载更多回复
								if (position == 2) {
									LoadDataAsyncTask.LoadData ld = new LoadDataAsyncTask.LoadData(WHAT_LOAD_MORE,
											replyBo.contentId);
									BabaLoadDataAsyncTask.execute(getContext(),
											PostDetailItemLayout.this, ld, true,
											true);
								}
							}
						});
					}
				}
				if (adapter != null) {
					adapter = null;
				}
				// A new adapter is built on every bind, capturing listener and feedbackListener as
				// they are at this moment.
				adapter = new CommentReplyAdapter(getContext(), replyBo,
						replyBo.contentId, listener, feedbackListener);
				listView.setAdapter(adapter);
			}
		}
	}

	/**
	 * When the header is shown, a resid of -1 keeps the current background and an empty head keeps
	 * the current text.
	 */
	public void setHeadLayout(String head, boolean isShow, int resid) {
		if (isShow) {
			headLayout.setVisibility(VISIBLE);
			if (resid != -1) {
				headText.setBackgroundResource(resid);
			}
			if (StringUtils.isNotEmpty(head)) {
				headText.setText(head);
			}
		} else {
			headLayout.setVisibility(GONE);
		}
	}

	// 每个item点击事件
	protected void dealItemClick(View v) {
		if (replyBo != null && clickListenr != null)
			clickListenr.clickItem(replyBo, position);
	}

	protected void toSelfPage(View v) {
		if (replyBo == null) {
			return;
		}
		// Builds a UserBo that carries only the author's id, avatar and nickname, which is enough
		// to open the user center page.
		UserBo userBo = new UserBo();
		userBo.appUserId = (long) replyBo.userId;
		userBo.avatar = replyBo.avatar;
		userBo.nickname = replyBo.nickname;
		ActivityBuilder.toUserCenterPagerView(getContext(), userBo);

	}

	// ---------------------------------------实现异步接口方法--------------------------------------

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData loadData) {
		// The returned ClientHttpResult reaches onGetAsyncLoadDataCompleted as data; any other
		// request code yields null.
		if (loadData.what == WHAT_LOAD_MORE) {
			int id = (Integer) loadData.obj;
			ClientHttpResult result = CommentBus.getReplyList(getContext(), id);
			return result;
		} else if (loadData.what == WHAT_FOLLOW) {
			int id = (Integer) loadData.obj;
			ClientHttpResult result = CommentBus.replyFollow(getContext(), id);
			return result;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object data) {
		switch (loadData.what) {
		case WHAT_LOAD_MORE:
			if (data != null) {
				ClientHttpResult result = (ClientHttpResult) data;
				if (result.isSuccess(result)) {
					ArrayList<ReplyReplyBo> list = (ArrayList<ReplyReplyBo>) result
							.getBo();
					// The adapter was built on this same replyBo, so swapping in the full list and
					// notifying is enough to show it. Removing the footer and its click listener
					// stops a second load.
					replyBo.reply = list;
					replyBo.isLoadMore = true;
					adapter.notifyDataSetChanged();
					listView.removeFooterView(footerView);
					listView.setOnItemClickListener(null);
				}
			}
			break;
		case WHAT_FOLLOW:
			if (data != null) {
				ClientHttpResult result = (ClientHttpResult) data;
				if (result.isSuccess(result)) {
					// The count is bumped locally instead of being fetched again, so the icon and
					// number update at once.
					replyBo.praiseNum = replyBo.praiseNum + 1;
					replyBo.isPraise = 1;
					followIcon.setBackgroundResource(R.drawable.follow_icon);
					commentNum.setText(replyBo.praiseNum + "");
				}
			}
			break;
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {
	}

	@Override
	public boolean onLongClick(View v) {
		// With no reply bound, false is returned and the long press goes on to other handlers.
		if(replyBo != null){
			ForumSelectDialog dialog = new ForumSelectDialog(getContext(), replyBo);
			dialog.setListener(feedbackListener);
			dialog.show();
			return true;
		}
		return false;
	}

	/**
	 * Implemented by the owner to handle taps on the whole row.
	 */
	public interface ClickItemListener {
		public void clickItem(ReplyBo replyBo, int position);
	}
	
	

}
