/*
 * Displays a single bar comment: author avatar and nickname, date, grade, text, up to nine images
 * in three rows, a reply count, and a delete button for the viewer's own comment. init looks up
 * the image cells and rows once. fillView stores the comment, repaints every field and resets all
 * image cells and rows to hidden, then fillImgs reveals only what the comment needs, so a recycled
 * view never keeps an earlier comment's images. Taps on the avatar, nickname, reply and delete
 * views are bound by annotation to the deal methods, which forward the stored comment to the
 * ReplyCommentIFace when one is set. Image taps go through onClick, and setIsMainPage must be
 * called before fillView for the reply count to be updated.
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
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.bo.ReplyUserBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.ui.comment.ReplyCommentIFace;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RoundAngleImageView;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_barcomment)
public class BarCommentInfoLayout extends RalretorLinearLayout {

    @BindView(id = R.id.avatar, click = true, clickEvent = "dealUserClick")
    private RoundAngleImageView avatarImg;

    @BindView(id = R.id.nickname, click = true, clickEvent = "dealUserClick")
    private TextView nicknameText;

    @BindView(id = R.id.date_text)
    private TextView dateText;
    @BindView(id = R.id.bar_grade_img)
    private GradeImageView barGradeImg;

    @BindView(id = R.id.bar_grade_txt)
    private TextView barGradeText;

    @BindView(id = R.id.bar_grade_dot_txt)
    private TextView barGradeDotText;

    @BindView(id= R.id.content)
    private TextView contentText;

    @BindView(id= R.id.img_layout)
    private LinearLayout imgLayout;
    
    @BindView(id= R.id.delete_comment, click = true, clickEvent = "dealDeleteComment")
    private ImageView deleteComment;

    @BindView(id = R.id.ic_reply, click = true, clickEvent = "dealReplyComment")
    private ImageView replyImage;

    @BindView(id = R.id.reply_num)
    private TextView replyNumText;

    @BindView(id = R.id.reply_layout, click = true, clickEvent = "dealReplyComment")
    private LinearLayout replyLayout;

    /**
     * Nine cells indexed 0 to 8; each cell's tag holds its index for onClick.
     */
    private List<CommentImageView> imageViews;

    /**
     * The three image rows; fillImgs shows one row for each started group of three images.
     */
    private List<LinearLayout> imageLayouts;

    private CommentInfoBo commentInfoBo;

    private ReplyCommentIFace replyCommentIFace;

    /**
     * Only fillView reads this; false leaves replyNumText as it was.
     */
    private boolean isMainPage; //是否是主页的神评啊

    public BarCommentInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarCommentInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarCommentInfoLayout(Context context) {
        super(context);
    }

    /**
     * Looks up views by resource name, comment_img_1 to comment_img_9 and img_layout_1 to
     * img_layout_3, so the layout must define all twelve ids; everything starts hidden. Each cell
     * gets this view as its click listener so that onClick can open the photo viewer.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        barGradeImg.setGradeImageClickable(false); //设置不可点击

        imageViews = new ArrayList<CommentImageView>(9);
        imageLayouts = new ArrayList<LinearLayout>(3);

        for (int i=0; i<9; i++) {
            CommentImageView imageView = (CommentImageView)this.findViewById(AndroidUtils.get(context, "comment_img_" + (i+1), "id"));
            imageView.setVisibility(View.GONE);
            imageView.setTag(i);
            imageView.setOnClickListener(this);

            imageViews.add(imageView);
        }

        for (int i=0; i<3; i++) {
            LinearLayout imageLayout = (LinearLayout)this.findViewById(AndroidUtils.get(context, "img_layout_" + (i+1), "id"));
            imageLayout.setVisibility(View.GONE);

            imageLayouts.add(imageLayout);
        }
    }

    /**
     * 填充内容
     * @param commentInfoBo
     */
    public void fillView(CommentInfoBo commentInfoBo){
        this.commentInfoBo = commentInfoBo;
        final Context context = this.getContext();

        ImageLoaderUtils.createImageLoader(context).displayImage(BabaHelper.getImageUrl(context,commentInfoBo.userAvatar),
                avatarImg, BabaConstants.USER_AVATAR_OPTIONS);

        UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
        // Null when no user is logged in, which keeps the delete button hidden.
        Long currentUserid = userBo == null ? null : userBo.userId0013;//得到当前登陆的用户

        // The delete button appears only when the logged-in user wrote this comment.
        if((currentUserid != null) && (commentInfoBo.userId == currentUserid)){
        	deleteComment.setVisibility(View.VISIBLE);//当前的登陆用户显示删除按钮
        }else{
        	deleteComment.setVisibility(View.GONE);//否则就隐藏
        }
        
        //admin权限的用户，昵称展示不同颜色，同时带加v图标
        if (commentInfoBo.authAdminId != null && commentInfoBo.authAdminId != 0) {
            nicknameText.setTextColor(context.getResources().getColor(R.color.auth_staff_color));
            nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.admin_auth_icon, 0);
        } else {
            nicknameText.setTextColor(context.getResources().getColor(R.color.text_info));
            nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        nicknameText.setText(commentInfoBo.userNickname);

        contentText.setText(commentInfoBo.content);
        // Blank text hides the content view so it takes no space.
        contentText.setVisibility(StringUtils.isBlank(commentInfoBo.content) ? View.GONE : View.VISIBLE);

        // Prefers the preformatted time; submitTime is formatted locally only when that string is
        // blank.
        if (StringUtils.isBlank(commentInfoBo.submitTimeFormat)) {
            dateText.setText(BabaHelper.getMMLineDDHHmmFormatDateTime(commentInfoBo.submitTime));
        } else {
            dateText.setText(commentInfoBo.submitTimeFormat);
        }

        barGradeImg.setGrade(commentInfoBo.grade);
        // The grade is divided by 10 and its string form is split at the first dot: a string of
        // 4.5 shows "4" in barGradeText and ".5" in barGradeDotText.
        String grade = Float.toString(commentInfoBo.grade/10);
        barGradeText.setText(grade.substring(0,grade.indexOf(".")));
        barGradeDotText.setText(grade.substring(grade.indexOf("."),grade.length()));

        // Outside main-page mode the count view keeps whatever visibility and text it had, for
        // example as set by setReplyLayoutVisibility.
        if(isMainPage){
          if(commentInfoBo.replyNum == 0){
            replyNumText.setVisibility(View.GONE);
          }else{
            replyNumText.setVisibility(View.VISIBLE);
            replyNumText.setText(String.valueOf(commentInfoBo.replyNum));
          }
        }

        // Hides every cell and row first, so a view reused for a comment with fewer images shows
        // none of the earlier ones.
        for (CommentImageView commentImageView : imageViews) {
            commentImageView.setVisibility(View.GONE);
        }

        for (LinearLayout imageLayout : imageLayouts) {
            imageLayout.setVisibility(View.GONE);
        }

        fillImgs(commentInfoBo.imgs);
    }

    /**
     * 加载图片
     * @param imgs
     */
    private void fillImgs(List<ImageBo> imgs){
        // A null list changes nothing here: cells and rows stay hidden from fillView's reset, and
        // imgLayout keeps its earlier visibility.
        if(imgs != null){
            int imageSize = imgs.size();
            imgLayout.setVisibility(imageSize == 0 ? View.GONE : View.VISIBLE);

            if (imageSize != 0) {
                // Visible rows are (imageSize-1)/3 + 1, capped at 3. For example, 4 images give 3/3 =
                // 1, so rows 0–1 show, and 10 images give 3, capped to index 2, so rows 0–2 show.
                int size = (imageSize - 1) / 3;
                if (size >= 3) {
                    size = 2;
                }

                for (int i=0; i<=size; i++) {
                    imageLayouts.get(i).setVisibility(View.VISIBLE);
                }

                // Fills at most nine cells; 12 images still fill only cells 0 to 8, though onClick
                // passes the whole list to the photo viewer.
                if (imgs.size() > imageViews.size()) {
                    size = imageViews.size();
                } else {
                    size = imgs.size();
                }

                for (int i=0; i<size; i++) {
                    CommentImageView commentImageView = imageViews.get(i);
                    commentImageView.setVisibility(View.VISIBLE);
                    // The second argument is true only when the comment has exactly one image.
                    commentImageView.fillImage(imgs.get(i), imgs.size() == 1);
                }
            }
        }
    }

    /**
     * Opens the photo viewer on the full image list, starting at the tapped cell's index taken
     * from its tag. A comment with no images opens nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v instanceof CommentImageView) {
            if (commentInfoBo.imgs != null && commentInfoBo.imgs.size() > 0) {
                ActivityBuilder.toPhotoView(this.getContext(), (ArrayList) commentInfoBo.imgs, (Integer) v.getTag(), commentInfoBo.imgs.size());
            }
        }
    }

    /**
     * 调用评论界面
     * @param view
     */
    protected void dealReplyComment(View view){
        // Without a handler the tap does nothing; with one, the handler gets the tapped view, null
        // as the second argument and the stored comment.
        if(replyCommentIFace != null){
            replyCommentIFace.onReplyClickEvent(view, null, commentInfoBo);
        }
    }

    /**
     * 删除自己的神评
     * @param view
     */
    protected void dealDeleteComment(View view){
    	if(null != replyCommentIFace){
    		// Hands the comment's id, author id and middleId to the handler; this view changes
    		// nothing itself.
    		replyCommentIFace.onDeleteMyCommentEvent(view, commentInfoBo.id, commentInfoBo.userId, commentInfoBo.middleId);
    	}
    }
    
    /**
     * 点赞
     */
    protected void dealPraiseComment(final View v) {
        // Local state is updated before the request: liked is the new state. A comment at hasLiked
        // 1 with 8 likes becomes 0 with 7 likes and sends 0, while any other hasLiked value
        // becomes 1, adds one like and sends 1.
        if(null != replyCommentIFace){
            final boolean liked = commentInfoBo.hasLiked == 1 ? false : true;

            if (commentInfoBo.hasLiked == 1) {
                commentInfoBo.hasLiked = 0;
            } else {
                commentInfoBo.hasLiked = 1;
            }

            if (liked) {
                commentInfoBo.likeNum++;
            } else {
                commentInfoBo.likeNum--;
            }
            final Context context = BarCommentInfoLayout.this.getContext();
            // Captured so the background call and the completion callback refer to this comment
            // even if fillView later binds another one.
            final CommentInfoBo praisedComment = commentInfoBo;

            BabaLoadDataAsyncTask.execute(context, new AsyncLoadDataListener() {
                @Override
                public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
                    switch (loadData.what) {
                        case 123321:
                            return CommentBus.likeComment(context, praisedComment.id, liked ? 1 : 0);
                    }
                    return null;
                }

                @Override
                public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object o) {
                    // Listeners are notified on completion whatever the request returned, and they
                    // receive the comment with its already-updated counts.
                    ListenerCenter.getInstance().notifyCommentPraiseChange(praisedComment);
                }

                @Override
                public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {
                }

            }, false, false);
        }
    }

    /**
     * 点击用户
     * @param view
     */
    protected void dealUserClick(View view){
        if(replyCommentIFace != null){
            // Builds the user object from the comment's author, so the handler gets the author's
            // id, nickname and avatar.
            ReplyUserBo replyUserBo = new ReplyUserBo(commentInfoBo.userId, commentInfoBo.userNickname,
                    commentInfoBo.userAvatar);
            replyCommentIFace.onUserClickEvent(view, replyUserBo);
        }
    }

    /**
     * 设置接口
     * @param iface
     */
    public void setReplyCommentIFace(ReplyCommentIFace iface){
        this.replyCommentIFace = iface;
    }

    /**
     * Only replyLayout takes the given value; the delete button, reply icon and count are always
     * made visible, overriding the ownership check in fillView.
     */
    public void setReplyLayoutVisibility(int visability){
        replyLayout.setVisibility(visability);
        deleteComment.setVisibility(View.VISIBLE);
        replyImage.setVisibility(View.VISIBLE);
        replyNumText.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps replyLayout visible and hides only the reply icon and count.
     */
    public void setReplyLayoutGone(){
        replyLayout.setVisibility(View.VISIBLE);
        replyImage.setVisibility(View.GONE);
        replyNumText.setVisibility(View.GONE);
    }

    /**
     * Must be called before fillView to affect the reply count; BarCommentInfoItemLayout calls it
     * in that order.
     */
    public void setIsMainPage(boolean isMainPage){
        this.isMainPage = isMainPage;
    }

    public CommentInfoBo getCommentInfoBo() {
        return commentInfoBo;
    }
}
