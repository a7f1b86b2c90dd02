/*
 * Shows one staff comment as a row. fillView copies a StaffCommentBo into the bound avatar,
 * nickname, content, date and grade views and keeps the object. Taps on the avatar or nickname are
 * routed by the BindView annotations to dealUserClick. dealUserClick builds a ReplyUserBo from
 * that stored comment and passes it to whatever ReplyCommentIFace was registered. When a callback
 * is set, fillView must therefore have run before those taps are handled.
 */
package com.ralretor.app.baba.ui.barstaff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.ReplyUserBo;
import com.ralretor.app.baba.bo.StaffCommentBo;
import com.ralretor.app.baba.ui.comment.ReplyCommentIFace;
import com.ralretor.app.baba.ui.view.GradeImageView;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.CircleImageView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_bar_staff_comment)
public class BarStaffCommentInfoLayout extends RalretorLinearLayout {

    /** 头像 */
    @BindView(id=R.id.avatar, click=true, clickEvent="dealUserClick")
    private CircleImageView avatarImg;

    /** 昵称 */
    @BindView(id=R.id.nickname, click=true, clickEvent="dealUserClick")
    private TextView nicknameText;

    /** 评论内容 */
    @BindView(id=R.id.content)
    private TextView contentText;

    /** 时间 */
    @BindView(id=R.id.date_text)
    private TextView dateText;

    /** 评分 */
    @BindView(id=R.id.staff_grade_img)
    private GradeImageView staffGradeImg;

    /** 评分数字 */
    @BindView(id=R.id.staff_grade_txt)
    private TextView staffGradeText;

    /** 评论内容信息 */
    private StaffCommentBo staffCommentBo;

    /** 评论人点击回调接口 */
    private ReplyCommentIFace replyCommentIFace;

    public BarStaffCommentInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarStaffCommentInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarStaffCommentInfoLayout(Context context) {
        super(context);
    }

    /**
     * 初始化
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // The grade image only displays the comment's score here, so turning off its clickability
        // keeps taps from changing it.
        staffGradeImg.setGradeImageClickable(false);
    }

    /**
     * 填充数据
     */
    public void fillView(StaffCommentBo staffCommentBo) {
        // Kept so that dealUserClick and getStaffCommentBo read the same comment later; calling
        // fillView again replaces it for both.
        this.staffCommentBo = staffCommentBo;
        Context context = getContext();

        // 头像
        ImageLoaderUtils.createImageLoader(context)
                .displayImage(BabaHelper.getImageUrl(context, staffCommentBo.avatar),
                avatarImg, BabaConstants.USER_AVATAR_OPTIONS);

        // 昵称
        nicknameText.setText(staffCommentBo.nickname);

        // 内容
        contentText.setVisibility(StringUtils.isBlank(staffCommentBo.content) ? View.GONE : View.VISIBLE);
        // The text is set even when the view is hidden, so a blank comment leaves the view gone
        // and holding that blank text.
        contentText.setText(staffCommentBo.content);

        // 时间
        dateText.setText(BabaHelper.getMMDDFormatDateTime(context, staffCommentBo.commentTime));

        // 评分
        staffGradeImg.setGrade(staffCommentBo.score);

        // 评分数字
        staffGradeText.setText(Float.toString(staffCommentBo.score / 10));
    }

    /**
     * 处理评论人头像、昵称点击事件
     */
    protected void dealUserClick(View v) {
        // With no callback registered, avatar and nickname taps do nothing. With one, fields of
        // staffCommentBo are read, so fillView must have been called first.
        if (replyCommentIFace != null) {
            ReplyUserBo replyUserBo = new ReplyUserBo(staffCommentBo.userId,
                    staffCommentBo.nickname, staffCommentBo.avatar);
            // The ReplyUserBo carries the commenter's user id, nickname and avatar, all taken from
            // the stored comment.
            replyCommentIFace.onUserClickEvent(v, replyUserBo);
        }
    }

    /**
     * 设置评论人点击回调接口
     */
    public void setReplyCommentIFace(ReplyCommentIFace replyCommentIFace) {
        // May be set before or after fillView; passing null turns the user tap handling off again.
        this.replyCommentIFace = replyCommentIFace;
    }

    public StaffCommentBo getStaffCommentBo() {
        return staffCommentBo;
    }
}
