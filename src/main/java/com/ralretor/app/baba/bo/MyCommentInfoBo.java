/*
 * Models one of the user's comments, with its bar, content, images, replies and state. It is
 * filled through its constructors or getMyCommentInfoBo, since both parse methods are empty. The
 * factory builds an entry from a database comment and its images; it sets commentId to 0, which
 * leaves middleId as the value that tells such entries apart. equals compares either middleId or
 * commentId.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class MyCommentInfoBo extends BaseCommentReplyBo {
    private static final long serialVersionUID = 1L;

    public long commentId;
    public long barId;
    public String barName;
    public String barAvatar;
    public long submitTime;
    public String submitTimeFormat;
    public int grade;
    /**
     * A boxed Long, so it can be null when the source comment has no value.
     */
    public Long authAdminId;
    public String content; // 新评论，咨询内容
    public String imgUrl;
    public List<ReplyInfoBo> replys;
    public CommentInfoBo.CommentStateEnum status;
    public String middleId;
    public List<CommentInfoBo.DBCommentImageBo> imgs;

    public MyCommentInfoBo() {
    }

    /**
     * Sets only the listed fields; grade, status, middleId, images and replies keep their
     * defaults.
     */
    public MyCommentInfoBo(long commentId, long barId, String barName, long submitTime, String submitTimeFormat, String content, String imgUrl) {
        this.commentId = commentId;
        this.barId = barId;
        this.barName = barName;
        this.submitTime = submitTime;
        this.submitTimeFormat = submitTimeFormat;
        this.content = content;
        this.imgUrl = imgUrl;
    }

    /**
     * Same as the shorter constructor but also stores the given reply list reference.
     */
    public MyCommentInfoBo(long commentId, long barId, String barName, long submitTime, String submitTimeFormat, String content, String imgUrl,
                           List<ReplyInfoBo> replys) {
        this.commentId = commentId;
        this.barId = barId;
        this.barName = barName;
        this.submitTime = submitTime;
        this.submitTimeFormat = submitTimeFormat;
        this.content = content;
        this.imgUrl = imgUrl;
        this.replys = replys;
    }

    /**
     * Intentionally blank; JSON input does not populate this class.
     */
    @Override
    public void parse(JSONObject data) {
    }

    @Override
    public void parse(Cursor cursor) {
    }

    /**
     * Compares by middleId when the StringUtils check returns -1; otherwise two
     * comments match when their commentId values are equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof MyCommentInfoBo) {
            MyCommentInfoBo bo = (MyCommentInfoBo) o;
            if (StringUtils.isBlank(bo.middleId, middleId) == -1) {
                result = bo.middleId.equals(middleId);
            } else if (bo.commentId == commentId) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Lists the main fields for debugging; the imgs list is not included.
     */
    @Override
    public String toString() {
        return "MyCommentInfoBo [commentId=" + commentId + ", barId=" + barId + ", barName=" + barName + ", barAvatar=" + barAvatar + ", submitTime=" + submitTime + ", submitTimeFormat=" + submitTimeFormat + ", grade=" + grade
                + ", authAdminId=" + authAdminId + ", content=" + content + ", imgUrl=" + imgUrl + ", replys=" + replys + ", status=" + status + ", middleId=" + middleId + ", id=" + id + "]";
    }

    /**
     * Builds an entry from a database comment; the source comment must not be null, because its
     * fields are read without a check.
     */
    public static MyCommentInfoBo getMyCommentInfoBo(CommentInfoBo.DBCommentBo commendInfoBo, List<CommentInfoBo.DBCommentImageBo> commentImageList) {
        MyCommentInfoBo myCommentInfoBo = new MyCommentInfoBo();
        // Fixed at 0 because the database comment has no id for it here; middleId carries the
        // identity instead.
        myCommentInfoBo.commentId = 0;
        myCommentInfoBo.status = commendInfoBo.state;
        myCommentInfoBo.barId = commendInfoBo.barId;
        myCommentInfoBo.barName = commendInfoBo.barName;
        myCommentInfoBo.content = commendInfoBo.content;
        myCommentInfoBo.middleId = commendInfoBo.middleId;
        myCommentInfoBo.barAvatar = commendInfoBo.barAvatar;
        myCommentInfoBo.grade = commendInfoBo.grade;
        myCommentInfoBo.authAdminId = commendInfoBo.authAdminId;
        // An empty or missing image list leaves imgs null rather than empty.
        if (ArrayUtils.isNotEmpty(commentImageList)) {
            myCommentInfoBo.imgs = commentImageList;
        }
        // Replies are never copied from the database comment; callers must fill them separately.
        myCommentInfoBo.replys = null;
        return myCommentInfoBo;
    }

}
