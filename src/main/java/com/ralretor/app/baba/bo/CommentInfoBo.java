/*
 * Models one user comment on a bar, both as received for display and as saved locally while an
 * upload is pending. toNewDBCommentBo and toNewDBCommentImageBoList turn a pending comment into a
 * DBCommentBo row plus DBCommentImageBo rows, all marked WAITING. Reading back goes through
 * DBCommentBo.parse(Cursor) and DBCommentImageBo.parse(Cursor), and the three-argument constructor
 * then rebuilds a CommentInfoBo from those rows. CommentStateEnum maps the integer status column
 * to a state and back. Two comments count as equal when their local middleId values match or,
 * failing that, when their ids match.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.CompressEncrypt;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfoBo extends BaseCommentReplyBo {
    private static final long serialVersionUID = 1L;
    public long barId;
    public String barName;
    public String barAvatar;
    public String snbid;
    public String address;
    public String nickname;
    public String content;
    public int grade;
    public int replyNum;
    public int likeNum;
    public int hasLiked; // 是否已点过赞
    public long userId;
    public String userNickname; // 用户昵称
    public String userAvatar; // 用户头像
    public long submitTime; // 提交时间
    public String submitTimeFormat; // 提交时间

    public List<ImageBo> imgs;
    public List<ReplyInfoBo> replys;

    // 评论状态
    public String middleId; // 本地评论id
    public CommentStateEnum state; // 评论状态
    /**
     * A boxed Long, so unlike the long fields it can be null here; copies rebuilt from a local row
     * take it from DBCommentBo.
     */
    public Long authAdminId;

    public CommentInfoBo() {

    }

    /**
     * Sets only id; every other field keeps its Java default (null, 0 or false).
     */
    public CommentInfoBo(long id){
        this.id = id;
    }

    /**
     * Builds a comment for display; middleId, state, authAdminId, address, nickname and snbid are
     * left unset.
     */
    public CommentInfoBo(long id, long barId, String barName,
                         String barAvatar, String content, int grade,
                         int replyNum, int likeNum, int hasLiked, long userId,
                         String userNickname, String userAvatar, long submitTime,
                         String submitTimeFormat, List<ImageBo> imgs,
                         List<ReplyInfoBo> replys) {
        super();
        this.id = id;
        this.barId = barId;
        this.barName = barName;
        this.barAvatar = barAvatar;
        this.content = content;
        this.grade = grade;
        this.replyNum = replyNum;
        this.likeNum = likeNum;
        this.hasLiked = hasLiked;
        this.userId = userId;
        this.userNickname = userNickname;
        this.userAvatar = userAvatar;
        this.submitTime = submitTime;
        this.submitTimeFormat = submitTimeFormat;
        this.imgs = imgs;
        this.replys = replys;
    }

    /**
     * Rebuilds a locally stored comment from its row and its image rows; the id argument is used
     * rather than dbCommentBo.id, and replyNum, likeNum, hasLiked, submitTimeFormat and replys are
     * not filled.
     */
    public CommentInfoBo(long id,  DBCommentBo dbCommentBo, List<DBCommentImageBo> dbImageList) {
        super();
        this.id = id;
        this.barId = dbCommentBo.barId;
        this.barName = dbCommentBo.barName;
        this.barAvatar = dbCommentBo.barAvatar;
        this.userId = dbCommentBo.userId;
        this.userAvatar = dbCommentBo.userAvatar;
        this.userNickname = dbCommentBo.userNickName;
        this.content = dbCommentBo.content;

        this.middleId = dbCommentBo.middleId;
        this.submitTime = dbCommentBo.submitTime;

        this.grade = dbCommentBo.grade;
        this.state = dbCommentBo.state;
        this.authAdminId = dbCommentBo.authAdminId;

        // When ArrayUtils.isNotBlank rejects the image list, imgs stays null rather than becoming
        // an empty list; otherwise each stored filePath becomes one ImageBo, in row order.
        if(ArrayUtils.isNotBlank(dbImageList)) {
            this.imgs = new ArrayList<ImageBo>();
            for(DBCommentImageBo image : dbImageList) {
                imgs.add(new ImageBo(image.filePath));
            }
        }
    }

    @Override
    public void parse(JSONObject json) {

    }

    public void parse(Cursor cursor) {

    }

    public void setCommentState(CommentStateEnum state) {
        this.state = state;
    }

    public void setMiddleId(String middleId) {
        this.middleId = middleId;
    }

    @Override
    public String toString() {
        // state, address, nickname and snbid are not included in this text.
        return "CommentInfoBo [barId=" + barId + ", barName=" + barName + ", barAvatar=" + barAvatar + ", content=" + content
                + ", grade=" + grade + ", replyNum=" + replyNum + ", likeNum=" + likeNum + ", hasLiked=" + hasLiked + ", userId=" + userId
                + ", userNickname=" + userNickname + ", userAvatar=" + userAvatar + ", submitTime=" + submitTime + ", submitTimeFormat="
                + submitTimeFormat + ", middleId=" + middleId + ", imgs=" + imgs + ", replys=" + replys + ", authAdminId=" + authAdminId + ", id=" + id + "]";
    }

    /**
     * First compares the local middleId: the comments match when StringUtils.isBlank(bo.middleId,
     * this.middleId) returns -1 and the two strings are equal. Otherwise it falls back to the ids,
     * so a display copy with id 42 equals a rebuilt local copy with id 42 whenever the middleId
     * branch does not match.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if(o instanceof CommentInfoBo){
            CommentInfoBo bo = (CommentInfoBo)o;
            if(StringUtils.isBlank(bo.middleId, this.middleId) == -1 && bo.middleId.equals(this.middleId)){
                equals = true;
            }else if(bo.id == this.id){
                equals = true;
            }
        }

        return equals;
    }

    /**
     * A constant hash means any two objects that equals accepts share a hash code, whichever of
     * its two rules matched.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    // 评论状态
    public static enum CommentStateEnum {
        /**
         * These integers are what the status column stores for comments and images.
         */
        WAITING(1),  // 未执行上传
        SUCCESS(2),   // 上传成功
        UPLOADING(3), // 上传中
        FAIL(4),      // 上传失败
        NOTEXITS(5);      // 不存在
        private final int value;

        private CommentStateEnum(final int value) {
            this.value = value;
        }

        /**
         * Returns the integer written to the status column.
         */
        public int to() {
            return value;
        }

        /**
         * Checks each constant in turn; any unmatched integer, such as 0 or 6, falls through to
         * NOTEXITS. For every state s, from(s.to()) returns s.
         */
        public static CommentStateEnum from(final int value) {
            return value == WAITING.to() ? WAITING : value == SUCCESS.to() ? SUCCESS
                   : value == UPLOADING.to() ? UPLOADING : value == FAIL.to() ? FAIL : value == NOTEXITS.to() ? NOTEXITS : NOTEXITS;
        }
    }

    // 实体数据类
    public static class DBCommentBo extends Entity {

        private static final long serialVersionUID = 1L;

        /**
         * All of these except userId, middleId and state travel inside the compressed JSON content
         * written by toJson; those three come from their own cursor columns.
         */
        public long barId;
        public String barName;
        public String barAvatar;
        public long userId;
        public String userNickName; // 用户昵称
        public String userAvatar; // 用户头像
        public String content;

        public String middleId; // 本地评论id
        public long submitTime;
        public int grade;
        public CommentStateEnum state; // 评论状态
        public Long authAdminId;

        public DBCommentBo() {
            super();
        }

        public DBCommentBo(CommentStateEnum state, long commentId,
                           long barId, String barName, String barAvatar,
                           long userId, String userNickName, String userAvatar, String content, String middleId, long submitTime, int grade, Long authAdminId) {
            super();
            // The comment id becomes the inherited Entity id.
            this.id = commentId;
            this.state = state;
            this.barId = barId;
            this.barName = barName;
            this.barAvatar = barAvatar;
            this.userId = userId;
            this.userNickName = userNickName;
            this.userAvatar = userAvatar;
            this.content = content;
            this.middleId = middleId;
            this.submitTime = submitTime;
            this.grade = grade;
            this.authAdminId = authAdminId;
        }

        /**
         * Fills only the fields held in the JSON content, using 0 or "" for missing keys; id is
         * not read back even though toJson writes it.
         */
        public void parse(JSONObject json) {
            this.barId = JSONUtils.getLong(json, "barId", 0);
            this.barName = JSONUtils.getString(json, "barName", "");
            this.userNickName = JSONUtils.getString(json, "userNickName", "");
            this.barAvatar = JSONUtils.getString(json, "barAvatar", "");
            this.userAvatar = JSONUtils.getString(json, "userAvatar", "");
            this.content = JSONUtils.getString(json, "content", "");
            // A missing submitTime defaults to the current time in whole seconds, for example
            // 5,500 ms gives 5.
            this.submitTime = JSONUtils.getLong(json, "submitTime", System.currentTimeMillis() / 1000);
            this.grade = JSONUtils.getInt(json, "grade", 0);
            // An absent authAdminId becomes 0, not null.
            this.authAdminId = JSONUtils.getLong(json, "authAdminId", 0);
        }

        /**
         * Reads user_id and _id first, then uncompresses the comment_content blob with
         * CompressEncrypt, parses it as JSON, and finally reads middle_id and status. parse(JSON)
         * touches neither userId nor id, so the values read first are not overwritten.
         */
        public void parse(Cursor cursor) {
            this.userId = cursor.getLong(cursor.getColumnIndex("user_id"));
            this.id = cursor.getLong(cursor.getColumnIndex("_id"));
            byte[] bContent =  cursor.getBlob(cursor.getColumnIndex("comment_content"));
            String mContent = CompressEncrypt.uncompress(bContent);
            try {
                JSONObject json = new JSONObject(mContent);
                parse(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.middleId = cursor.getString(cursor.getColumnIndex("middle_id"));
            int mStatus = cursor.getInt(cursor.getColumnIndex("status"));
            this.state = CommentStateEnum.from(mStatus);
        }

        /**
         * Writes the fields that parse(JSON) reads, plus id. userId, middleId and state are left
         * out and are read instead from the user_id, middle_id and status columns.
         */
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("barId", barId);
                jsonObject.put("barName", barName);
                jsonObject.put("barAvatar", barAvatar);
                jsonObject.put("userNickName", userNickName);
                jsonObject.put("userAvatar", userAvatar);
                jsonObject.put("content", content);
                jsonObject.put("submitTime", submitTime);
                jsonObject.put("id", id);
                jsonObject.put("grade", grade);
                jsonObject.put("authAdminId", authAdminId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * One image attached to a local comment, linked to it through commentId and carrying its own
     * upload state.
     */
    public static class DBCommentImageBo extends Entity {

        private static final long serialVersionUID = 1L;

        public String filePath; // 图片文件路径
        public String uploadPath; // 上传后的路径
        /**
         * 0 when the row is created by toNewDBCommentImageBoList.
         */
        public long commentId;
        public CommentStateEnum state; // 评论状态

        public DBCommentImageBo() {
            super();
        }

        public DBCommentImageBo(String filePath, String uploadPath, long commentId, CommentStateEnum state) {
            super();
            this.filePath = filePath;
            this.uploadPath = uploadPath;
            this.commentId = commentId;
            this.state = state;
        }

        @Override
        public void parse(JSONObject json) {

        }

        @Override
        public void parse(Cursor cursor) {
            // status goes through CommentStateEnum.from, so an unknown code becomes NOTEXITS.
            this.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            this.uploadPath = cursor.getString(cursor.getColumnIndex("upload_path"));
            int mState = cursor.getInt(cursor.getColumnIndex("status"));
            this.state = CommentStateEnum.from(mState);
            this.commentId = cursor.getLong(cursor.getColumnIndex("comment_id"));
        }

    }

    /**
     * Creates a new local row marked WAITING with a null middleId; the comment's id becomes the
     * row id. Counts, replies and images are not carried over; images go through
     * toNewDBCommentImageBoList instead.
     */
    public static DBCommentBo toNewDBCommentBo(CommentInfoBo bo) {
        return new DBCommentBo(CommentStateEnum.WAITING, bo.id, bo.barId, bo.barName, bo.barAvatar, bo.userId, bo.userNickname, bo.userAvatar, bo.content,
                null, bo.submitTime, bo.grade, bo.authAdminId);
    }

    /**
     * Returns null, not an empty list, when ArrayUtils.isBlank accepts bo.imgs. Otherwise it
     * returns one WAITING row per image, in order, using the ImageBo url as filePath, with no
     * uploadPath and commentId 0. For example, two images give two rows, both with commentId 0.
     */
    public static List<DBCommentImageBo> toNewDBCommentImageBoList(CommentInfoBo bo) {
        List<DBCommentImageBo> imageBos = null;
        if (ArrayUtils.isBlank(bo.imgs)) {
        } else {
            imageBos = new ArrayList<CommentInfoBo.DBCommentImageBo>();
            for (ImageBo imgb : bo.imgs) {
                imageBos.add(new DBCommentImageBo(imgb.url, null, 0, CommentStateEnum.WAITING));
            }
        }
        return imageBos;
    }
}
