/*
 * Shows one of the user's own comments: the bar's avatar, name and grade, the comment text and
 * date, the reply count, and up to nine images in three rows. init looks up the nine image views
 * and three row layouts by generated id names and hides them all. fillView stores the
 * CommentInfoBo, fills every field and then lays out the images. Image taps open a photo viewer at
 * the tapped position. Reply, bar-name and delete taps are passed to the ReplyCommentIFace when
 * one has been set.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.ui.comment.ReplyCommentIFace;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RoundAngleImageView;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_my_comment_info)
public class MyCommentInfoLayout extends RalretorLinearLayout {

	/**
	 * Set only by fillView and read by onClick and the deal* handlers, so fillView must run before
	 * any of those clicks arrive.
	 */
	private CommentInfoBo commentInfoBo;
	
	private ReplyCommentIFace replyCommentIFace;

	/**
	 * The three image row layouts, in order img_layout_1 to img_layout_3.
	 */
	private List<LinearLayout> imageLayouts;
	
	/**
	 * The nine image views, in order comment_img_1 to comment_img_9, so list index i matches the
	 * tag set on that view.
	 */
	private List<CommentImageView> imageViews;
	
	@BindView(id = R.id.barAvatar)
	private RoundAngleImageView barAvatar;
	
	@BindView(id = R.id.date_text)
	private TextView dateText;
	
	@BindView(id = R.id.bar_grade_img)
	private GradeImageView barGradeImg;
	
	@BindView(click = true, id = R.id.bar_name, clickEvent = "dealBarClick")
	private TextView barNameText;
	
	@BindView(id = R.id.content)
	private TextView contentText;
	
	@BindView(id = R.id.bar_grade_dot_txt)
	private TextView barGradeDotText;
	
	@BindView(id = R.id.bar_grade_txt)
	private TextView barGradeText;
	
	@BindView(id = R.id.reply_num)
	private TextView replyNumText;
	
	@BindView(click = true, id = R.id.reply_layout, clickEvent = "dealReplyComment")
	private LinearLayout replyLayout;
	
	@BindView(id = R.id.img_layout)
	private LinearLayout imgLayout;

	@BindView(id = R.id.ic_reply)
	private ImageView replyImage;
	
	@BindView(click = true, id = R.id.delete_comment_btn, clickEvent = "dealDeleteCommentClick")
	private ImageView deleteCommentBtn;

	public MyCommentInfoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCommentInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCommentInfoLayout(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		// Calls super.init before any of the fields below are touched.
		super.init(context, attrs);
		
		// 星级图标项，设置不可点击
		barGradeImg.setGradeImageClickable(false);
		
		imageViews = new ArrayList<CommentImageView>(9);
		imageLayouts = new ArrayList<LinearLayout>(3);
		int resId = 0;
		CommentImageView imageView;
		LinearLayout imgLayout;
		for (int i=0; i<9; i++) {
			// Resolves the id from its name, e.g. i = 0 gives "comment_img_1". The cast on the
			// next line needs each of these ids to exist and to be a CommentImageView.
			resId = AndroidUtils.get(context, "comment_img_" + (i + 1), "id");
			imageView = (CommentImageView) this.findViewById(resId);
			imageView.setVisibility(View.GONE);
			// The tag holds the view's position, 0 to 8, and onClick passes it to the photo viewer
			// as the start index.
			imageView.setTag(i);
			// Routes image taps to this layout's onClick.
			imageView.setOnClickListener(this);
			
			imageViews.add(imageView);
		}
		
		for (int i=0; i<3; i++) {
			resId = AndroidUtils.get(context, "img_layout_" + (i + 1), "id");
			imgLayout = (LinearLayout) this.findViewById(resId);
			imgLayout.setVisibility(View.GONE);
			
			imageLayouts.add(imgLayout);
		}
	}

	public void fillView(CommentInfoBo bo) {
		this.commentInfoBo = bo; // 保存数据

		ImageLoaderUtils.createImageLoader(getContext())
				.displayImage(bo.barAvatar, barAvatar, BabaConstants.BAR_AVATAR_OPTIONS);
		barNameText.setText(bo.barName);
		contentText.setText(bo.content);
		contentText.setVisibility(StringUtils.isBlank(bo.content) ? GONE : VISIBLE);
		
		if (StringUtils.isBlank(bo.submitTimeFormat)) {
			dateText.setText(BabaHelper.getMMLineDDHHmmFormatDateTime(bo.submitTime) + " 发表");
		} else {
			dateText.setText(bo.submitTimeFormat + " 发表");
		}

		// 设置分值
		barGradeImg.setGrade(bo.grade);
		
		// The grade divided by ten is split at its decimal point. A quotient of 4.5 gives "4" for
		// barGradeText and ".5" for barGradeDotText.
		String grade = Float.toString(bo.grade / 10);
		barGradeText.setText(grade.substring(0, grade.indexOf(".")));
		barGradeDotText.setText(grade.substring(grade.indexOf("."), grade.length()));

		// 设置回复数量
		replyNumText.setText(String.valueOf(bo.replyNum));
		
		// Every image and row is hidden again first, so refilling with a comment that has fewer
		// images leaves none of the earlier ones visible.
		for (CommentImageView iView: imageViews) {
			iView.setVisibility(View.GONE);
		}
		for (LinearLayout lView: imageLayouts) {
			lView.setVisibility(View.GONE);
		}
		// 图片相关
		fillImgs(bo.imgs);
	}
	
	private void fillImgs(List<ImageBo> imgs) {
		if (imgs != null) {
			int size = imgs.size();
			// This is the bound container field. The local of the same name exists only inside
			// init.
			imgLayout.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
			
			if (size != 0) {
				// The rows shown are (size - 1) / 3 + 1, capped at the three row layouts. For example, 4
				// images show rows 0 and 1, and 7 or more show all three.
				int layoutSize = (size - 1) / 3; // 3幅图占1个布局大小
				layoutSize = layoutSize >= 3 ? 2 : layoutSize;
				
				for (int i=0; i<=layoutSize; i++) {
					imageLayouts.get(i).setVisibility(View.VISIBLE);
				}
				
				// At most nine images are shown. The single-image flag below still tests the full
				// list size.
				size = size > imageViews.size() ? imageViews.size() : size;
				for (int i=0; i<size; i++) {
					CommentImageView iView = imageViews.get(i);
					iView.setVisibility(VISIBLE);
					
					// The second argument is true only when the list holds exactly one image.
					iView.fillImage(imgs.get(i), imgs.size() == 1);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The superclass handles the click first. Only taps on image views go on to the photo
		// viewer.
		super.onClick(v);
		
		if (v instanceof CommentImageView) {
			if (commentInfoBo.imgs != null && commentInfoBo.imgs.size() > 0) {
				// The cast requires imgs to be an ArrayList at runtime. The tag gives the start
				// index, and the full list size is passed as the count.
				ActivityBuilder.toPhotoView(getContext(), 
						(ArrayList<ImageBo>) commentInfoBo.imgs, (Integer) v.getTag(), commentInfoBo.imgs.size());
			}
		}
	}
	
	protected void dealReplyComment(View view) {
		if (replyCommentIFace != null) {
			replyCommentIFace.onReplyClickEvent(view, null, commentInfoBo);
		}
	}
	
	protected void dealPraiseComment(View view) {
	}
	
	protected void dealBarClick(View view) {
		if (replyCommentIFace != null) {
			// Passes the comment's snbid and barId to the callback.
			replyCommentIFace.onBarClickEvent(view, commentInfoBo.snbid, commentInfoBo.barId);
		}
	}
	
	protected void dealDeleteCommentClick(View view) {
		if (replyCommentIFace != null) {
			// The callback gets the comment's id, userId and middleId, and decides what deleting
			// means.
			replyCommentIFace.onDeleteMyCommentEvent(view, commentInfoBo.id, commentInfoBo.userId, commentInfoBo.middleId);
		}
	}

	public void setReplyCommentIFace(ReplyCommentIFace replyClick) {
		this.replyCommentIFace = replyClick;
	}

	public CommentInfoBo getCommentInfoBo() {
		return commentInfoBo;
	}
}
