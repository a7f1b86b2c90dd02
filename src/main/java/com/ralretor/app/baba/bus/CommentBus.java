/*
 * Sends the app's forum, comment, reply, ranking and report requests, and keeps comments whose
 * submission failed in the local database. Most public methods build an anonymous BusIFace and
 * pass it to the inherited dealGet. In each one, packageDate fills the request JSON, checkParams
 * says whether the arguments are acceptable, getJsonCreator chooses how the response data becomes
 * objects, and getFunctionName names the endpoint. The two comment-list methods also pass a cache
 * key built by their matching key helpers. The database helpers store comment rows in
 * TB_ERROR_COMMENT and their images in TB_COMMENT_IMG, linked by the row id that addComment
 * returns.
 */
package com.ralretor.app.baba.bus;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BabaPageListJsonCreator;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentReplyBo;
import com.ralretor.app.baba.bo.CommentReplySendBo;
import com.ralretor.app.baba.bo.CommentSendBo;
import com.ralretor.app.baba.bo.CommentUnReadListBo;
import com.ralretor.app.baba.bo.ForumManagerBo;
import com.ralretor.app.baba.bo.ForumPostBo;
import com.ralretor.app.baba.bo.HotBarItemBo;
import com.ralretor.app.baba.bo.HotBarTopicBo;
import com.ralretor.app.baba.bo.HotPostListBo;
import com.ralretor.app.baba.bo.MyCommentInfoBo;
import com.ralretor.app.baba.bo.MyReplyBo;
import com.ralretor.app.baba.bo.PostDetailBo;
import com.ralretor.app.baba.bo.RankBo;
import com.ralretor.app.baba.bo.RankingBo;
import com.ralretor.app.baba.bo.RelationsBo;
import com.ralretor.app.baba.bo.ReplyDetailBo;
import com.ralretor.app.baba.bo.ReplyInfoBo;
import com.ralretor.app.baba.bo.ReplyReplyBo;
import com.ralretor.app.baba.bo.ReplyUserBo;
import com.ralretor.app.baba.bo.ReportContentBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.db.BabaDbHelper;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.RalretorDataHelper;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.CompressEncrypt;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class CommentBus extends BaseBus {


    /**
     * 删除帖子
     *
     * @param context
     * @param contentId 帖子ID
     * @return 返回服务器返回的JSONObject
     */
    public static ClientHttpResult deletePost(Context context,final int contentId) {

        // Only contentId goes into the request body. Any int passes, because checkParams does not
        // look at it, so zero or negative ids are accepted.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("contentId", contentId);
            }

            @Override
            public boolean checkParams() {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new JsonCreator<Object>() {
                    @Override
                    public Object createFromJSONObject(JSONObject data) throws JSONException {
                        // The creator returns the response data object unchanged, so the caller
                        // reads the delete outcome from the raw JSON fields.
                        return data;

                    }


                };
            }

            @Override
            public String getFunctionName() {
                return "forum/delForumContentById";
            }
        });

    }

    /**
     * 获取个人资料下的动态
     *
     * @param context   页面上下文
     * @param pageIndex 分页加载，序号从0开始
     * @param pageSize  分页加载，每页长度
     * @return 返回 参考{@link RelationsBo}的分页列表
     */
    public static ClientHttpResult getRelationsList(Context context, final int pageIndex, final int pageSize) {

        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // Only the paging fields are sent. No user id is put into the request, so the
                // method has no parameter to choose whose entries come back.
                packagePageInfo(json, pageIndex, pageSize);
            }

            @Override
            public boolean checkParams() {
                return true;
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // Each page of the response is parsed into RelationsBo entries through the shared
                // page-list creator.
                return new BabaPageListJsonCreator(RelationsBo.class);
            }

            @Override
            public String getFunctionName() {
                return "forum/getMyForumContent";
            }
        });
    }

    /**
     * 获取评论列表
     *
     * @param context
     * @param varType
     * @param varId
     * @param replySize
     * @param pageIndex
     * @param pageSize
     * @param isRefresh
     * @return 返回 参考{@link CommentInfoBo}的分页列表
     */

    public static ClientHttpResult getComments(Context context, final int varType, final long varId, final int replySize, final int pageIndex, final int pageSize, boolean isRefresh) {

        // The cache key is built from varType, varId and pageIndex only, so two calls that differ
        // only in pageSize or replySize share one cache entry. For example, varType 1, varId 42
        // and pageIndex 0 give "comment:vartype=1;varId=42;pageIndex=0".
        String key = getCommentsCacheKey(varType, varId, pageIndex);

        // This dealGet overload also gets the cache key, the caller's isRefresh flag, the constant
        // true and CacheAging.MINUTE_10, unlike the plain overload the other methods use.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject json) throws JSONException {
                packagePageInfo(json, pageIndex, pageSize);
                // The reply count is sent under the key "replaySize", which differs from the Java
                // parameter name replySize.
                json.put("replaySize", replySize);
                json.put("varId", varId);
                json.put("varType", varType);
            }

            @Override
            public boolean checkParams() {
                // Only varType 1 or 2 passes. For example, varType 3 or varId 0 is rejected, while
                // pageSize and replySize are never checked.
                return (varType == 1 || varType == 2) && pageIndex >= 0 && varId > 0;
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaPageListJsonCreator(CommentInfoBo.class);
            }

            @Override
            public String getFunctionName() {
                // Unlike the endpoints that start with "forum/" or "comment/", this function name
                // has no path prefix.
                return "getComments";
            }
        }, key, isRefresh, true, RalretorDataHelper.CacheAging.MINUTE_10);
    }

    /**
     * 获取个人动态中的数据
     *
     * @param context   页面上下文
     * @param userId    用户ID
     * @param pageIndex 分页加载，序号从0开始
     * @param pageSize  分页加载，每页长度
     * @return 返回 {@link com.ralretor.app.http.JsonCreator.PageList} PageList中存放的对象为ForumPostBo
     */
    public static ClientHttpResult getUserForumContentPosted(Context context, final long userId, final int pageIndex, final int pageSize) {
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject json) throws JSONException {
                packagePageInfo(json, pageIndex, pageSize);
                json.put("userId", userId);
            }

            @Override
            public boolean checkParams() {
                // Only pageIndex is validated. userId is sent as given, even if it is zero or
                // negative.
                return pageIndex >= 0;
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new JsonCreator<Object>() {
                    @Override
                    public Object createFromJSONObject(JSONObject data) throws JSONException {
                        // The creator builds the PageList by hand from the "total" and "posts"
                        // fields instead of using the shared page-list creator.
                        JsonCreator.PageList page = new JsonCreator.PageList();
                        // A missing "total" field gives a sum of 0.
                        page.setSum(JSONUtils.getLong(data, "total", 0L));
                        JSONArray array = JSONUtils.getJSONArray(data, "posts");

                        // If "posts" is absent, setList is never called. The page then carries
                        // only the sum and whatever list PageList starts with.
                        if (array != null) {
                            // The org.json array is turned back into text and re-parsed with
                            // fastjson, which maps each element onto ForumPostBo.
                            List<? extends Entity> list = JSON.parseArray(array.toString(), ForumPostBo.class);
                            page.setList(list);
                        }

                        return page;
                    }
                };
            }

            @Override
            public String getFunctionName() {
                return "forum/getUserForumContentPosted";
            }
        });

    }

    /**
     * 获取评论中的未读回复列表
     *
     * @param context
     * @param barCommentIds
     * @param pageIndex
     * @param pageSize
     * @return 返回 参考{@link CommentUnReadListBo}
     */
    public static ClientHttpResult getUnReadComments(Context context, final String barCommentIds, final int pageIndex, final int pageSize) {

        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject json) throws JSONException {
                packagePageInfo(json, pageIndex, pageSize);
                // barCommentIds is sent unchanged as a single string value.
                json.put("barCommentIds", barCommentIds);
            }

            @Override
            public boolean checkParams() {
                // A null or empty barCommentIds string, or a negative page index, fails the check.
                return StringUtils.isNotEmpty(barCommentIds) && pageIndex >= 0;
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // The shared creator constant from CommentUnReadListBo is reused rather than
                // creating a creator per call.
                return CommentUnReadListBo.INDEXBO_CREATOR;
            }

            @Override
            public String getFunctionName() {
                return "comment/unreadReply";
            }
        });

    }


    /**
     * 运营中心获取热贴列表
     *
     * @param context
     * @param firstCreateTime 分页加载，上一页数据中最后发布的帖子时间，如果是第一页则是当前时间
     * @param pageIndex       分页加载，序号从0开始
     * @param pageSize        分页加载，每页长度
     * @return 返回 {@link HotPostListBo}
     */
    public static ClientHttpResult getHotPostList(Context context, final int firstCreateTime, final int pageIndex, final int pageSize) {
        return dealGet(context, new BusIFace() {

            @Override
            public boolean checkParams() {
                return true;
            }

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // The paging fields are written directly rather than through packagePageInfo, next
                // to the firstCreateTime anchor.
                json.put("firstCreateTime", firstCreateTime);
                json.put("pageIndex", pageIndex);
                json.put("pageSize", pageSize);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // The whole response data is mapped onto one HotPostListBo instead of a page list.
                return new BabaEntityJsonCreator(HotPostListBo.class);
            }

            @Override
            public String getFunctionName() {
                return "forum/getHotPostsList";
            }
        });
    }

    /**
     * 运营中心获取热吧列表
     *
     * @param context
     * @param longitude 当前经度
     * @param latitude  当前纬度
     * @return 返回 {@link HotBarItemBo}
     */
    public static ClientHttpResult getHotBarList(Context context, final long longitude, final long latitude) {
        return dealGet(context, new BusIFace() {

            @Override
            public boolean checkParams() {
                return true;
            }

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // The coordinates are sent as the long values the caller passes. No scaling or
                // conversion happens here.
                json.put("latitude", latitude);
                json.put("longitude", longitude);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator(HotBarItemBo.class);
            }

            @Override
            public String getFunctionName() {
                return "forum/theme";
            }
        });
    }

    /**
     * 获取我加入的热吧列表
     *
     * @param context
     * @param longitude 当前经度
     * @param latitude  当前纬度
     * @return 返回 {@link HotBarItemBo}
     */
    public static ClientHttpResult getMyHotBarList(Context context, final long longitude, final long latitude) {
        // The request body is the same as in getHotBarList; only the endpoint name differs.
        return dealGet(context, new BusIFace() {

            @Override
            public boolean checkParams() {
                return true;
            }

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // The latitude and longitude keys are filled exactly as in getHotBarList.
                json.put("latitude", latitude);
                json.put("longitude", longitude);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator(HotBarItemBo.class);
            }

            @Override
            public String getFunctionName() {
                return "forum/getMyTheme";
            }
        });
    }

    /**
     * 热吧排行榜-排行榜列表
     *
     * @param context
     * @param topicId     主题ID
     * @param type        -2周排行  -1日排行（默认值）  0实时更新
     * @param currentTime 分页加载，上一页数据中最后加载的帖子时间，如果是第一页则是当前时间
     * @param pageIndex   分页加载，序号从0开始
     * @param pageSize    分页加载，每页长度
     * @return 返回 {@link RankingBo}
     */
    public static ClientHttpResult getIntegralRanking(Context context, final int topicId, final int type, final int currentTime, final int pageIndex, final int pageSize) {
        return dealGet(context, new BusIFace() {

            @Override
            public boolean checkParams() {
                // No validation is done, so any type value, including ones outside the three
                // listed in the javadoc, is sent as is.
                return true;
            }

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("topicId", topicId);
                json.put("type", type);
                // currentTime is sent with pageIndex and pageSize as the paging anchor, in the
                // same body as topicId and type.
                json.put("currentTime", currentTime);
                json.put("pageIndex", pageIndex);
                json.put("pageSize", pageSize);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator(RankingBo.class);
            }

            @Override
            public String getFunctionName() {
                return "forum/getIntegralRanking";
            }
        });
    }

    /**
     * 获取当前用户的排名信息
     *
     * @param context
     * @param topicId 主题ID
     * @param type    -2周排行  -1日排行（默认值）  0实时更新
     * @return 返回 {@link RankBo}
     */
    public static ClientHttpResult getIntegralRankingByUser(Context context, final int topicId, final int type) {
        return dealGet(context, new BusIFace() {

            @Override
            public boolean checkParams() {
                // Any topicId and type pass, because checkParams always returns true.
                return true;
            }

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("topicId", topicId);
                json.put("type", type);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // The response maps onto a single RankBo for the current user.
                return new BabaEntityJsonCreator(RankBo.class);
            }

            @Override
            public String getFunctionName() {
                return "forum/getIntegralRankingByUser";
            }
        });
    }

    /**
     * 获取搜索板块下的管理员
     *
     * @param context
     * @param topicId 搜索板块 -2 坞内  -3 巴友团
     * @return 返回 {@link ForumManagerBo}
     */
    public static ClientHttpResult getForumManagerByTheme(Context context, final int topicId) {
        return dealGet(context, new BusIFace() {

            @Override
            public boolean checkParams() {
                // topicId is not checked, so the negative board values described in the javadoc
                // pass through like any other int.
                return true;
            }

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("topicId", topicId);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator(ForumManagerBo.class);
            }

            @Override
            public String getFunctionName() {
                return "forum/getForumManagerByTheme";
            }
        });
    }


    /**
     * 热吧内容列表
     *
     * @param context
     * @param params  0		type			类型 1 进入热吧页面  / 2刷新热吧列表  / 3下拉刷新  / 4上拉加载
     * @param params  1		longitude  		当前经度
     * @param params  2		latitude		当前纬度
     * @param params  3	    topicId			主题id
     * @param params  4	    firstCreateTime	分页加载，上一页数据中最后加载的帖子时间，如果没有上一页，填当前时间
     * @param params  5	    pageIndex		分页加载，序号从0开始
     * @param params  6	    pageSize		分页加载，每页长度
     * @param params  7	    currentTime		当前时间
     * @return 返回 {@link HotBarTopicBo}
     */
    public static ClientHttpResult getHotBarDetail(Context context, final long[] params) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {

                // Each field is read from a fixed array position, so the caller must fill the
                // array in the javadoc order. For example, params[5] is always sent as pageIndex
                // and params[7] as currentTime.
                json.put("type", params[0]);
                json.put("longitude", params[1]);
                json.put("latitude", params[2]);

                json.put("topicId", params[3]);
                json.put("firstCreateTime", params[4]);
                json.put("pageIndex", params[5]);
                json.put("pageSize", params[6]);
                json.put("currentTime", params[7]);


            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // The response is parsed into one HotBarTopicBo.
                return new BabaEntityJsonCreator(HotBarTopicBo.class);
            }

            @Override
            public String getFunctionName() {
                return "forum/getPosts";
            }

			@Override
			public boolean checkParams() {
				// The check rejects a null array or one with fewer than 8 elements. Elements past
				// index 7 are ignored.
				return params != null && params.length >= 8; 
			}
        });
    }
    /**
     * Posts a review to forum/postReview with the topic, parent, reply-user, content, address and
     * coordinates, and returns the raw response JSON.
     */
    public static ClientHttpResult sendReply(Context context, final int topicId, final int parentId, final int replyUserId, final String content, final String postAddress, final long longitude, final long latitude) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("topicId", topicId);
                json.put("longitude", longitude);
                json.put("latitude", latitude);

                json.put("parentId", parentId);
                json.put("replyUserId", replyUserId);
                json.put("content", content);
                // A null address is replaced by an empty string so the key is always in the body.
                // org.json's put with a null value would remove the key instead.
                json.put("postAddress", postAddress == null ? "" : postAddress);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new JsonCreator<Object>() {
                    @Override
                    public Object createFromJSONObject(JSONObject data) throws JSONException {
                        // The raw response object is handed back unchanged.
                        return data;
                    }
                };
            }

            @Override
            public String getFunctionName() {
                return "forum/postReview";
            }

            @Override
            public boolean checkParams() {
                // Only the content is checked: it must be non-empty. The ids are sent without
                // validation.
                return StringUtils.isNotEmpty(content);
            }
        });
    }

    /**
     * 回复帖子
     *
     * @param firstId     一级评论id
     * @param postId      帖子id
     * @param topicId
     * @param parentId    父id，如果回复一级评论则firstId与parentId一样
     * @param replyUserId
     * @param content
     * @param longitude
     * @param latitude
     * @return
     */

    public static ClientHttpResult sendPostReply(Context context, final int topicId, final int postId, final int firstId, final int parentId, final int replyUserId, final String content, final String postAddress, final long longitude, final long latitude) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // Unlike sendReply, this body also carries postId and firstId. When replying to a
                // first-level comment, the caller passes the same value as firstId and parentId.
                json.put("topicId", topicId);
                json.put("postId", postId);
                json.put("longitude", longitude);
                json.put("latitude", latitude);
                json.put("firstId", firstId);
                json.put("parentId", parentId);
                json.put("replyUserId", replyUserId);
                json.put("content", content);
                // As in sendReply, a null address becomes "" so the key is never dropped from the
                // body.
                json.put("postAddress", postAddress == null ? "" : postAddress);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new JsonCreator<Object>() {
                    @Override
                    public Object createFromJSONObject(JSONObject data) throws JSONException {
                        return data;
                    }
                };
            }

            @Override
            public String getFunctionName() {
                return "forum/postReply";
            }

            @Override
            public boolean checkParams() {
                // Only empty content is rejected; all numeric ids pass unchecked.
                return StringUtils.isNotEmpty(content);
            }
        });
    }

    /**
     * Builds the cache key that getComments uses. A caller that needs to find or clear that cache
     * entry must use the same arguments.
     */
    public static String getCommentsCacheKey(final int varType, final long varId, final int pageIndex) {
        // For varType 2, varId 15 and pageIndex 3 the result is
        // "comment:vartype=2;varId=15;pageIndex=3".
        return new StringBuffer("comment:").append("vartype=")
                .append(varType).append(";").append("varId=").append(varId).append(";").append("pageIndex=")
                .append(pageIndex).toString();
    }

    /**
     * 获取评论列表
     *
     * @param context
     * @param barId
     * @param snbid
     * @param pageIndex
     * @param pageSize
     * @param isRefresh
     * @return 返回 参考{@link CommentInfoBo}的分页列表
     */

    public static ClientHttpResult getCommentsNew(Context context, final long barId, final String snbid, final int pageIndex, final int pageSize, boolean isRefresh) {
        // The key depends on barId, snbid and pageIndex only. pageSize is not part of it.
        String key = getCommentsCacheKeyNew(barId, snbid, pageIndex);
        // The same cached dealGet overload as getComments is used, with the caller's isRefresh
        // flag and CacheAging.MINUTE_10.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject json) throws JSONException {
                packagePageInfo(json, pageIndex, pageSize);
                json.put("barId", barId);
                json.put("snbid", snbid);
            }

            @Override
            public boolean checkParams() {
                // barId 0 is allowed, but a null, empty or whitespace-only snbid and a negative
                // pageIndex are rejected.
                return barId >= 0 && pageIndex >= 0 && StringUtils.isNotBlank(snbid);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaPageListJsonCreator(CommentInfoBo.class);
            }

            @Override
            public String getFunctionName() {
                // This endpoint looks comments up by barId and snbid, while getComments uses
                // varType and varId.
                return "comment/getCommentListByBarId";
            }
        }, key, isRefresh, true, RalretorDataHelper.CacheAging.MINUTE_10);
    }

    /**
     * For barId 8, snbid "abc" and pageIndex 1 the key is "comment:barId=8;snbid=abc;pageIndex=1".
     * A null snbid is appended as the text null.
     */
    public static String getCommentsCacheKeyNew(final long barId, final String snbid, final int pageIndex) {
        return new StringBuffer("comment:").append("barId=")
                .append(barId).append(";").append("snbid=").append(snbid).append(";").append("pageIndex=")
                .append(pageIndex).toString();
    }

    /**
     * 获取评论的回复，每页50条
     *
     * @param context
     * @param commentId
     * @param pageIndex
     * @return 返回 {@link CommentReplyBo}
     */
    public static ClientHttpResult getReplys(Context context, final long commentId, final int pageIndex) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // The page size is fixed at 50, so callers can only choose the page index.
                packagePageInfo(json, pageIndex, 50);
                json.put("commentId", commentId);
            }

            @Override
            public String getFunctionName() {
                return "getReplys";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // The response is mapped onto a single CommentReplyBo rather than a page list.
                return new BabaEntityJsonCreator(CommentReplyBo.class);
            }

            @Override
            public boolean checkParams() {
                // commentId must be positive and pageIndex non-negative.
                return commentId > 0 && pageIndex >= 0;
            }
        });
    }

    /**
     * 点赞或取消点赞
     *
     * @param context
     * @param commentId 评论ID
     * @param type      0 或 1
     * @return 返回值表示点赞数
     */
    public static ClientHttpResult likeComment(Context context, final long commentId, final int type) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // The type value chooses between like and unlike, as the javadoc says.
                json.put("commentId", commentId);
                json.put("type", type);
            }

            @Override
            public String getFunctionName() {
                return "like";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // The result is a Long: the like count read from the response.
                return new JsonCreator.LongJsonCreator() {
                    @Override
                    public Long createFromJSONObject(JSONObject data)
                            throws JSONException {
                        // Null data gives a null result. Data without a "count" field gives 0.
                        return data != null ? JSONUtils.getLong(data, "count",0L): null;
                    }
                };
            }

            @Override
            public boolean checkParams() {
                // Any type other than 0 or 1 is rejected, as is a commentId of zero or below.
                return (type == 0 || type == 1) && commentId > 0;
            }
        });
    }

    /**
     * 获取动态详细信息 api/forum/getPostInfo
     *
     * @param context
     * @return 返回 参考{@link PostDetailBo}
     */
    public static ClientHttpResult getPostDetail(Context context, final int contentId, final long currentTime, final long longitude, final long latitude) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // Unlike the list methods, this one takes currentTime as a long.
                json.put("contentId", contentId);
                json.put("longitude", longitude);
                json.put("latitude", latitude);
                json.put("currentTime", currentTime);//当前时间
            }

            @Override
            public String getFunctionName() {
                return "forum/getPostInfo";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // The response is mapped onto one PostDetailBo.
                return new BabaEntityJsonCreator(PostDetailBo.class);
            }

            @Override
            public boolean checkParams() {
                // No argument is validated, so contentId 0 is sent as is.
                return true;
            }
        });
    }

    /**
     * 获取动态回复列表 api/forum/getReplyList
     *
     * @param context
     * @return 返回 参考{@link ReplyReplyBo}的List
     */
    public static ClientHttpResult getReplyList(Context context, final int contentId) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // Only the post id is sent, with no paging fields, so one call is expected to
                // return the whole reply list.
                json.put("contentId", contentId);
            }

            @Override
            public String getFunctionName() {
                return "forum/getReplyList";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new JsonCreator<Object>() {

                    @Override
                    public Object createFromJSONObject(JSONObject data) throws JSONException {
                        // org.json's getString throws JSONException when "list" is missing.
                        // fastjson then parses the string into ReplyReplyBo items. Null data gives
                        // null.
                        return data != null ? JSON.parseArray(data.getString("list"), ReplyReplyBo.class) : null;
                    }
                };
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
    }

    /**
     * 获取动态的跟帖列表 api/forum/getReviews
     *
     * @param context
     * @return 返回 参考{@link ReplyDetailBo}
     */
    public static ClientHttpResult getPostDetailReplyList(Context context, final int contentId, final int type, final int firstCreateTime,
                                                          final int currentTime, final long longitude, final long latitude, final int pageIndex,
                                                          final int pageSize) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // Every argument is written straight into the body with its own key, including the
                // paging anchor fields firstCreateTime and currentTime.
                json.put("contentId", contentId);
                json.put("type", type);
                json.put("firstCreateTime", firstCreateTime);
                json.put("currentTime", currentTime);
                json.put("longitude", longitude);
                json.put("latitude", latitude);
                json.put("pageIndex", pageIndex);
                json.put("pageSize", pageSize);
            }

            @Override
            public String getFunctionName() {
                return "forum/getReviews";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // The response is mapped onto one ReplyDetailBo.
                return new BabaEntityJsonCreator(ReplyDetailBo.class);
            }

            @Override
            public boolean checkParams() {
                // No validation is done, so zero ids and negative page values reach the server
                // unchanged.
                return true;
            }
        });
    }

    /**
     * 上传发贴动态信息 api/forum/posted
     *
     * @param context
     * @return 返回 {@link ForumPostBo}
     */
    public static ClientHttpResult dealUploadComment(Context context, final int topicId, final String title,
                                                     final String content, final String postAddress,
                                                     final long longitude, final long latitude, final List<String> urls) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("topicId", topicId);
                json.put("title", title);
                json.put("content", content);
                // postAddress is put as given. Unlike sendReply there is no null-to-empty
                // substitution, so a null address leaves the key out of the body.
                json.put("postAddress", postAddress);
                json.put("longitude", longitude);
                json.put("latitude", latitude);

                // Each image URL is wrapped in its own object. For example, the list [a.jpg,
                // b.jpg] becomes [{"url":"a.jpg"},{"url":"b.jpg"}].
                if (urls != null && urls.size() > 0) {
                    JSONArray array = new JSONArray();
                    JSONObject imgObj = null;
                    for (int i = 0, size = urls.size(); i < size; i++) {
                        imgObj = new JSONObject();
                        imgObj.put("url", urls.get(i));
                        array.put(imgObj);
                    }
                    json.put("imgs", array);
                } else {
                    // With no images, an explicit JSON null is sent, so the "imgs" key is still
                    // present.
                    json.put("imgs", JSONObject.NULL);
                }
            }

            @Override
            public String getFunctionName() {
                return "forum/posted";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // The created post comes back as one ForumPostBo.
                return new BabaEntityJsonCreator(ForumPostBo.class);
            }

            @Override
            public boolean checkParams() {
                // Title and content are not checked here, so empty strings are sent as well.
                return true;
            }
        });
    }

    /**
     * 跟帖点赞 api/forum/praize
     *
     * @param context
     * @param contentId
     * @return 返回服务器返回的JSONObject
     */
    public static ClientHttpResult replyFollow(Context context, final int contentId) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("contentId", contentId);
                // The type field is always 0 in this request.
                json.put("type", 0);
            }

            @Override
            public String getFunctionName() {
                return "forum/praize";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new JsonCreator<Object>() {

                    @Override
                    public Object createFromJSONObject(JSONObject data) throws JSONException {
                        return data;
                    }
                };
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
    }

    /**
     * 举报贴或举报跟帖
     *
     * @param context       页面上下文
     * @param commentId     发贴时commentid
     * @param beReportedUserId
     * @param type          举报类型
     * @return 返回服务器返回的JSONObject
     */
    public static ClientHttpResult reportPostOrReply(Context context, final int commentId, final int beReportedUserId, final int type) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // reportType is fixed at 4 for every post or follow-up report.
                json.put("reportType", 4);//贴与跟帖为4
                json.put("commentId", commentId);
                json.put("beReportedUserId", beReportedUserId);
                // snbid is sent as an empty string because this report path has no snbid argument.
                json.put("snbid", "");
                json.put("reportResonType", type);//举报类型
            }

            @Override
            public String getFunctionName() {
                // The endpoint name is written with a leading slash here, while reportComment uses
                // the same path without one.
                return "/comment/addBarCommentReport";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new JsonCreator<Object>() {

                    @Override
                    public Object createFromJSONObject(JSONObject data) throws JSONException {
                        return data;
                    }
                };
            }

            @Override
            public boolean checkParams() {
                // No argument is validated before the report is sent.
                return true;
            }
        });
    }

    /**
     * 处理评论<br/>
     * 评论内容不能为空，可同时附带图片
     *
     * @param context
     * @param commentId 评论ID
     * @param content
     * @param barId     吧id
     * @param grade     评分
     * @return 返回{@link CommentSendBo}
     */
    public static ClientHttpResult dealComment(Context context, final long commentId, final String content, final long barId, final int grade, final List<String> urls) {

        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // commentId is sent as given. The check below never looks at it, so any value,
                // including 0, passes.
                json.put("commentId", commentId);
                // Blank content is sent as JSON null. Since checkParams requires non-blank
                // content, that branch only matters if the body is built without the check.
                json.put("content", StringUtils.isBlank(content) ? JSONObject.NULL : content);
                json.put("barId", barId);
                json.put("grade", grade);
                // Images use the same {"url": ...} array layout as dealUploadComment, and an
                // explicit null is sent when there are none.
                if (urls != null && urls.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject temp = null;
                    for (int i = 0, size = urls.size(); i < size; i++) {
                        temp = new JSONObject();
                        temp.put("url", urls.get(i));
                        jsonArray.put(temp);
                    }
                    json.put("imgs", jsonArray);
                } else {
                    json.put("imgs", JSONObject.NULL);
                }
            }

            @Override
            public boolean checkParams() {
                // barId must be positive, grade must not be negative, and content must contain
                // non-whitespace text.
                return barId > 0 && grade >= 0 && StringUtils.isNotBlank(content);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // The created comment is parsed with the shared CommentSendBo creator.
                return CommentSendBo.INDEX_BO_CREATOR;
            }

            @Override
            public String getFunctionName() {
                return "dealComment";
            }
        });
    }

    /**
     * 举报评论
     *
     * @param context       页面上下文
     * @param commentId     评论Id
     * @param beReportedUserId 评论所发表的用户ID
     * @param reportReasonType        举报类型的ID
     * @return 返回 参考{@link CommentSendBo}
     */
    public static ClientHttpResult reportComment(Context context, final long commentId, final long beReportedUserId, final String snbid, final int reportReasonType) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // reportType is fixed at 1 for comment reports.
                json.put("reportType", 1);
                json.put("commentId", commentId);
                json.put("beReportedUserId", beReportedUserId);
                json.put("snbid", snbid);
                // The reason is sent under the key "reportReasonType".
                json.put("reportReasonType", reportReasonType);
            }

			@Override
            public boolean checkParams() {
                // commentId 0 is accepted, but beReportedUserId must be positive and snbid must
                // not be blank.
                return StringUtils.isNotBlank(snbid) && commentId >= 0 && beReportedUserId > 0;
            }

            @Override
            public String getFunctionName() {
                return "comment/addBarCommentReport";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // This reuses the CommentSendBo creator for the report result.
                return CommentSendBo.INDEX_BO_CREATOR;
            }
        });
    }

    /**
     * 处理评论的回复<br/>
     * 回复评论时replyId为评论ID，回复回复时replyId为所回复的回复ID
     *
     * @param commentId  评论ID
     * @param content    处理的回复内容
     * @param replyId    取决于要回复的类型
     * @param sendUserId 接收回复的用户
     * @param barId      吧的Id
     * @return 返回已成功处理的对象 {@link CommentReplySendBo}
     */
    public static ClientHttpResult dealReply(Context context, final long commentId, final long replyId, final String content, final long sendUserId, final long barId) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("commentId", commentId);
                json.put("content", content);
                // The caller has already resolved replyId as the comment id or a reply id. It is
                // sent unchanged.
                json.put("replyId", replyId);
                json.put("sendUserId", sendUserId);
                json.put("barId", barId);
            }

            @Override
            public String getFunctionName() {
                return "dealReply";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return CommentReplySendBo.INDEX_BO_CREATOR;
            }

            @Override
            public boolean checkParams() {
                // replyId and sendUserId may be 0, but commentId and barId must be positive and
                // content must not be blank.
                return commentId > 0 && replyId >= 0 && StringUtils.isNotBlank(content) && sendUserId >= 0 && barId > 0;
            }
        });
    }

    /**
     * 处理评论回复<br/>
     * 起别名函数作用<br/>
     * 特殊情况： 点客户回复时，回复自己的回复时发生的条件，如下：<br/>
     * 1。如果客户回复自己的回复replyid传评论id，<br/>
     * 2。其他情况按原来操作replyid传replyid<br/>
     *
     * @param commentBo 评论对象
     * @param replyBo   评论回复对象
     * @param content   回复内容
     * @return {@link CommentReplySendBo}，未登录时返回 {@link ResultEnum#LOGIN_LOSE}
     */
    public static ClientHttpResult dealReply(Context context, final CommentInfoBo commentBo, final ReplyInfoBo replyBo, final String content) {

        ClientHttpResult result;

        // The current user comes from the application singleton and is cast to UserBo. A null
        // result means no one is logged in.
        UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();

        // With no logged-in user, a LOGIN_LOSE result is returned and no request is made.
        if (userBo == null) {
            result = new ClientHttpResult(ResultEnum.LOGIN_LOSE);
        } else {

            // The receiver is the replied-to user when replyBo has one, otherwise the comment's
            // author. commentBo must not be null, because its id, userId and barId are always
            // read.
            long sendUserId = replyBo != null && replyBo.replayUser != null ? ((ReplyUserBo) replyBo.replayUser).id : commentBo.userId; // 如果不存在则默认是评论所在的用户
            long replyId;
            // Replying directly to the comment uses the comment id as replyId; replying to a reply
            // uses that reply's id.
            if (replyBo == null) { // 回复评论
                replyId = commentBo.id;
            } else {
                replyId = replyBo.id;
            }
            // If replyBo exists and the current user is the receiver, replyId is reset to the
            // comment id. For example, user 7 answering a reply whose replayUser id is 7 sends
            // replyId = commentBo.id. If replyBo has no replayUser, the receiver is the comment's
            // author, so this reset happens only when that author is the current user.
            if (replyBo != null && userBo.appUserId.longValue() == sendUserId) { // 客户回复自己的回复 replyId = 评论ID
                replyId = commentBo.id;
            }
            // Delegates to the primitive overload, which applies its own parameter checks.
            result = dealReply(context, commentBo.id, replyId, content, sendUserId, commentBo.barId);
        }
        return result;
    }

    /**
     * 获取我的评论列表<br/>
     * 默认分页20条
     *
     * @param context
     * @param pageIndex
     * @return 参考{@link MyCommentInfoBo}的分页列表
     */
    public static ClientHttpResult myComment(Context context, final int pageIndex) {

        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // The page size is fixed at 20.
                packagePageInfo(json, pageIndex, 20);
            }

            @Override
            public boolean checkParams() {
                return pageIndex >= 0;
            }

            @Override
            public String getFunctionName() {
                return "myComment";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // Each page is parsed into MyCommentInfoBo entries.
                return new BabaPageListJsonCreator(MyCommentInfoBo.class);
            }
        });
    }

    /**
     * 获取我的评论回复<br/>
     * 此接口默认为分页20条<br/>
     *
     * @return 参考{@link MyReplyBo}的分页列表
     */
    public static ClientHttpResult myReply(Context context, final int pageIndex) {

        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                // The page size is fixed at 20, as in myComment.
                packagePageInfo(json, pageIndex, 20);
            }

            @Override
            public boolean checkParams() {
                return pageIndex >= 0;
            }

            @Override
            public String getFunctionName() {
                return "myReply";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaPageListJsonCreator(MyReplyBo.class);
            }
        });
    }

    /**
     * 删除我的评论
     *
     * @param context
     * @param commentId
     * @return 服务器返回的JSONObject
     */
    public static ClientHttpResult deleteMyComment(Context context, final long commentId) {

        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("commentId", commentId);
            }

            @Override
            public boolean checkParams() {
                // Only positive comment ids pass.
                return commentId > 0;
            }

            @Override
            public String getFunctionName() {
                return "comment/delComment";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new JsonCreator<Object>() {
                    @Override
                    public Object createFromJSONObject(JSONObject data)
                            throws JSONException {
                        // The raw response is returned for the caller to inspect.
                        return data;
                    }
                };
            }
        });
    }

    /**
     * 删除提交失败并且已放弃提交的评论
     *
     * @param context
     * @param middleId
     */
    public static void deleteFailedMyComment(Context context, String middleId) {
        BabaDbHelper dbHelper = BabaDbHelper.getInstance();
        // The row is matched by its middle_id. String.valueOf turns a null middleId into the text
        // "null".
        dbHelper.delete(context, "TB_ERROR_COMMENT", new StringBuffer("middle_id").append("= ?").toString(),
                new String[]{String.valueOf(middleId)});
    }

    /**
     * 存储提交失败的评论, 并返回评论的ID
     *
     * @param dbBo 要保存的评论
     * @return 返回插入成功的记录的主健值
     */
    public static long addComment(Context context, CommentInfoBo.DBCommentBo dbBo, List<CommentInfoBo.DBCommentImageBo> imgList) {
        final BabaDbHelper dbHelper = BabaDbHelper.getInstance();
        ContentValues cv = new ContentValues();
        // A random UUID becomes the row's middle_id. deleteFailedMyComment and getDBComment look
        // the row up by this value.
        cv.put("middle_id", UUID.randomUUID().toString());
        cv.put("user_id", dbBo.userId);
        // The whole comment is stored as its JSON compressed with CompressEncrypt, not as separate
        // columns.
        cv.put("comment_content", CompressEncrypt.compress(dbBo.toJson()));
        // New rows start in the WAITING state. changeComment moves them on later.
        cv.put("status", CommentInfoBo.CommentStateEnum.WAITING.to());
        cv.put("bar_avatar", dbBo.barAvatar);
        cv.put("grade", dbBo.grade);
        // The row id returned by add becomes the comment_id of each image row. changeComment and
        // getDBCommentImageList later receive it as commentId.
        long commentId = dbHelper.add(context, "TB_ERROR_COMMENT", null, cv);
        if (ArrayUtils.isNotBlank(imgList)) {
            for (CommentInfoBo.DBCommentImageBo imgBo : imgList) {
                // The same ContentValues is reused, so it is cleared first. Otherwise the comment
                // columns would also be written into the image table.
                cv.clear();
                cv.put("comment_id", commentId);
                cv.put("file_path", imgBo.filePath);
                cv.put("status", CommentInfoBo.CommentStateEnum.WAITING.to());
                // upload_path starts at 0 until changeCommentImage stores the uploaded path.
                cv.put("upload_path", 0);
                dbHelper.add(context, "TB_COMMENT_IMG", null, cv);
            }
        }
        return commentId;
    }

    /**
     * 从DB中获取评论
     *
     * @param context
     * @param middleId
     * @return
     */
    public static CommentInfoBo.DBCommentBo getDBComment(Context context, String middleId) {
        // The rows are mapped onto DBCommentBo through the database helper's generic list call,
        // and the result is cast.
        List<CommentInfoBo.DBCommentBo> list = (List<CommentInfoBo.DBCommentBo>) BabaDbHelper.getInstance().list(context, "TB_ERROR_COMMENT", null, new StringBuffer("middle_id")
                .append("=?").toString(), new String[]{middleId}, null, CommentInfoBo.DBCommentBo.class);
        // Returns the first matching row, or null when there are none.
        return !ArrayUtils.isBlank(list) ? list.get(0) : null;
    }

    /**
     * 从DB中获取评论图片
     *
     * @param context
     * @param commentId
     * @return
     */
    public static List<CommentInfoBo.DBCommentImageBo> getDBCommentImageList(Context context, long commentId) {
        // Fetches every image row whose comment_id equals the comment's row id.
        List<CommentInfoBo.DBCommentImageBo> list = (List<CommentInfoBo.DBCommentImageBo>) BabaDbHelper.getInstance().list(context, "TB_COMMENT_IMG", null,
                new StringBuffer("comment_id").append("= ?").toString(),
                new String[]{String.valueOf(commentId)}, null, CommentInfoBo.DBCommentImageBo.class);
        return list;
    }

    /**
     * 更改DB中评论状态, 成功时删除评论及其图片
     *
     * @param context
     * @param commentId
     * @param state     评论状态
     */
    public static void changeComment(Context context, long commentId, CommentInfoBo.CommentStateEnum state) {
        BabaDbHelper dbHelper = BabaDbHelper.getInstance();
        // On SUCCESS, the comment row is deleted by _id and its images by comment_id, so nothing
        // for that comment remains locally.
        if (state == CommentInfoBo.CommentStateEnum.SUCCESS) {
            dbHelper.delete(context, "TB_ERROR_COMMENT", new StringBuffer("_id").append("= ?").toString(),
                    new String[]{String.valueOf(commentId)});
            dbHelper.delete(context, "TB_COMMENT_IMG", new StringBuffer("comment_id").append("= ? ").toString(),
                    new String[]{String.valueOf(commentId)});
        } else {
            // Any other state only rewrites the status column of the comment row. Its image rows
            // are left as they are.
            ContentValues cv = new ContentValues();
            cv.put("status", state.to());
            dbHelper.update(context, "TB_ERROR_COMMENT", cv,
                    new StringBuffer("_id").append("= ?").toString(),
                    new String[]{String.valueOf(commentId)});
        }
    }

    /**
     * 更改图片上传状态
     *
     * @param context
     * @param status    CommentInfoBo.CommentStateEnum.NOTEXITS
     *                  标示文件不存在, 此时删除该图片记录; 其他状态更新图片记录
     * @param commentId
     * @param filePath
     * @param uploadPath
     */
    public static void changeCommentImage(Context context, CommentInfoBo.CommentStateEnum status, long commentId, String filePath, String uploadPath) {
        ContentValues cv = new ContentValues();
        cv.put("upload_path", uploadPath);
        cv.put("status", status.to());
        // An image is identified by both its comment id and its local file path, so the same file
        // under another comment is left alone.
        String whereClause = new StringBuffer("comment_id").append("=? and ").append("file_path").append("=?").toString();
        // NOTEXITS deletes the image record. Every other state updates upload_path and status on
        // the matching row.
        if (status == CommentInfoBo.CommentStateEnum.NOTEXITS) {
            BabaDbHelper.getInstance().delete(context, "TB_COMMENT_IMG",
                    whereClause, new String[]{String.valueOf(commentId), filePath});
        } else {
            BabaDbHelper.getInstance().update(context, "TB_COMMENT_IMG", cv,
                    whereClause, new String[]{String.valueOf(commentId), filePath});
        }
    }


    /**
     * 获取DB中该用户的全部评论信息
     *
     * @param userId 客户ID
     * @return 返回{@link MyCommentInfoBo} 的列表
     */

    public static List<MyCommentInfoBo> getMyCommentInfoList(Context context, long userId) {

        BabaDbHelper dbHelper = BabaDbHelper.getInstance();
        // Loads all locally saved comments of this user, whatever their status.
        List<CommentInfoBo.DBCommentBo> list = (List<CommentInfoBo.DBCommentBo>) dbHelper.list(context, "TB_ERROR_COMMENT", null,
                new StringBuffer("user_id").append("= ?").toString(), new String[]{String.valueOf(userId)}, null, CommentInfoBo.DBCommentBo.class);

        List<MyCommentInfoBo> returnList = null;
        // A null list from the helper gives a null result, while an empty list gives an empty
        // result.
        if (list != null) {
            returnList = new ArrayList<MyCommentInfoBo>();
            for (CommentInfoBo.DBCommentBo db : list) {
                // Each comment needs its own image query, using the row id as comment_id.
                List<CommentInfoBo.DBCommentImageBo> imageList = getDBCommentImageList(context, db.id);
                // MyCommentInfoBo.getMyCommentInfoBo merges the stored comment and its images into
                // one display entry.
                returnList.add(MyCommentInfoBo.getMyCommentInfoBo(db, imageList));
            }
        }

        return returnList;
    }

    /**
     * 获得举报类型列表 api/comment/getComplaintsList
     *
     * @param context
     * @return
     */

    public static ClientHttpResult getReportContentList(Context context) {
        return dealGet(context, new BusIFace() {

            // The request carries no fields.
            @Override
            public void packageDate(JSONObject json) throws JSONException {

            }

            @Override
            public String getFunctionName() {
                return "comment/getComplaintsList";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                // The report reasons are parsed as a page list of ReportContentBo.
                return new BabaPageListJsonCreator(ReportContentBo.class);
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
    }

    /**
     * 获得评论提示 api/comment/getCommentCaution
     *
     * @param context
     * @param snbid
     * @return
     */

    public static ClientHttpResult getCommentCaution(Context context, final String snbid) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("snbid", snbid);
            }

            @Override
            public String getFunctionName() {
                return "comment/getCommentCaution";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new JsonCreator.StringJsonCreator() {
                    @Override
                    public String createFromJSONObject(JSONObject data)
                            throws JSONException {
                        // The notice text is read from the "data" field and defaults to an empty
                        // string.
                        return JSONUtils.getString(data, "data", "");
                    }
                };
            }

            @Override
            public boolean checkParams() {
                // Only a null snbid is rejected. An empty string is sent as it is.
                return snbid != null;
            }
        });
    }

}
