package com.ralretor.app.stub.server;

import static com.ralretor.app.stub.server.Call.fail;
import static com.ralretor.app.stub.server.Call.flat;
import static com.ralretor.app.stub.server.Call.of;
import static com.ralretor.app.stub.server.Call.require;
import static com.ralretor.app.stub.server.Call.same;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralretor.app.http.ResultEnum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 替身服务器：网吧评论（吧一吧）：评论列表、发评论、回复、点赞、举报、删除自己的评论、我的评论和回复、未读回复、发言提醒。
 * 表 comments（imgs 是图片 [{url,title}]）、replies（replyTo 是被回复的评论或回复id，toUserId 是被回复的用户，read 评论作者已读）、
 * likes、reports（也收玩吧帖子和跟帖的举报）、reportReasons。被不同的人举报 WARNING 次起提醒，BANNED 次起禁言。
 * 别人回复时给被回复的用户推送一条评论消息（tp 2）。
 */
class CommentFunctions implements StubServer.Domain {

	static final int WARNING = 3, BANNED = 5;

	@Override
	public void register(Map<String, StubServer.Function> f) {
		f.put("getComments", c -> {
			List<JSONObject> comments = c.store.where("comments", c.num("varType") == 1 ? "userId" : "barId", c.lng("varId"));
			return c.page(views(c, newest(comments), Math.max(1, c.num("replaySize"))));
		});
		f.put("comment/getCommentListByBarId", c -> c.page(views(c, newest(c.store.where("comments", "barId",
				BarFunctions.bar(c).get("id"))), 1)));
		f.put("getReplys", c -> {
			JSONObject comment = comment(c, c.lng("commentId"));
			JSONObject me = c.userOrNull();
			List<JSONObject> replies = c.store.where("replies", "commentId", comment.get("id"));
			for (JSONObject reply : replies) {
				if (me != null && same(me.get("id"), comment.get("userId"))) {
					reply.put("read", 1);
				}
			}
			JSONObject bo = view(c, comment, 0);
			bo.put("replys", replyViews(c, c.page(replies).getJSONArray("list").toJavaList(JSONObject.class)));
			return of("total", replies.size(), "comment", bo);
		});
		f.put("like", c -> {
			JSONObject user = c.user();
			JSONObject comment = comment(c, c.lng("commentId"));
			JSONObject like = c.store.find("likes", "commentId", comment.get("id"), "userId", user.get("id"));
			if (c.num("type") == 1 && like == null) {
				c.store.insert("likes", of("commentId", comment.get("id"), "userId", user.get("id")));
			} else if (c.num("type") == 0) {
				c.store.table("likes").remove(like);
			}
			return of("count", c.store.where("likes", "commentId", comment.get("id")).size());
		});
		f.put("dealComment", c -> {
			JSONObject user = c.user();
			caution(c, user, true);
			JSONObject bar = BarFunctions.bar(c);
			require(c.str("content") != null && c.str("content").trim().length() > 0, "请输入评论内容");
			JSONObject comment = c.lng("commentId") > 0 ? comment(c, c.lng("commentId")) : null;
			require(comment == null || same(comment.get("userId"), user.get("id")), "只能修改自己的评论");
			if (comment == null) {
				comment = c.store.insert("comments", of("barId", bar.get("id"), "userId", user.get("id"), "submitTime", Store.now()));
			}
			JSONArray imgs = c.body.getJSONArray("imgs");
			comment.putAll(of("content", c.str("content"), "grade", c.num("grade"), "imgs", imgs == null ? new JSONArray() : imgs));
			return of("id", comment.get("id"), "userNickname", user.get("nickname"), "replyUserNickname", "", "authAdminId", 0,
					"replyAuthAdminId", 0);
		});
		f.put("dealReply", c -> {
			JSONObject user = c.user();
			caution(c, user, true);
			JSONObject comment = comment(c, c.lng("commentId"));
			require(c.str("content") != null && c.str("content").trim().length() > 0, "请输入回复内容");
			JSONObject to = c.store.find("users", "id", c.lng("sendUserId") > 0 ? c.lng("sendUserId") : comment.get("userId"));
			require(to != null, "回复的用户不存在");
			JSONObject reply = c.store.insert("replies", of("commentId", comment.get("id"), "replyTo", c.lng("replyId"), "userId",
					user.get("id"), "toUserId", to.get("id"), "content", c.str("content"), "submitTime", Store.now(), "read", 0));
			if (!same(to.get("id"), user.get("id"))) {
				JSONObject bar = c.store.find("bars", "id", comment.get("barId"));
				PushServer.push(c.store, to, of("tp", 2, "bn", bar.get("name"), "ba", bar.get("avatar"), "bi", bar.get("id"), "ct",
						user.getString("nickname") + "回复了你", "cc", c.str("content"), "cd", comment.get("id"), "rd", reply.get("id")));
			}
			return of("id", reply.get("id"), "userNickname", user.get("nickname"), "replyUserNickname", to.get("nickname"),
					"authAdminId", 0, "replyAuthAdminId", 0);
		});
		f.put("comment/addBarCommentReport", c -> {
			JSONObject user = c.user();
			int reportType = c.num("reportType");
			int reason = c.body.containsKey("reportReasonType") ? c.num("reportReasonType") : c.num("reportResonType");
			require(c.store.find("reportReasons", "type", reason) != null, "请选择举报原因");
			require(c.store.find("reports", "reportType", reportType, "commentId", c.lng("commentId"), "userId", user.get("id")) == null,
					"您已经举报过了");
			JSONObject report = c.store.insert("reports", of("reportType", reportType, "commentId", c.lng("commentId"),
					"beReportedUserId", c.lng("beReportedUserId"), "snbid", c.str("snbid"), "reason", reason, "userId", user.get("id"),
					"time", Store.now()));
			return of("id", report.get("id"));
		});
		f.put("comment/delComment", c -> {
			JSONObject comment = comment(c, c.lng("commentId"));
			require(same(comment.get("userId"), c.user().get("id")), "只能删除自己的评论");
			c.store.table("comments").remove(comment);
			c.store.table("replies").removeAll(c.store.where("replies", "commentId", comment.get("id")));
			c.store.table("likes").removeAll(c.store.where("likes", "commentId", comment.get("id")));
			return null;
		});
		f.put("myComment", c -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject comment : newest(c.store.where("comments", "userId", c.user().get("id")))) {
				JSONObject bo = view(c, comment, Integer.MAX_VALUE);
				JSONArray imgs = comment.getJSONArray("imgs");
				bo.putAll(of("commentId", comment.get("id"), "imgUrl", imgs == null || imgs.isEmpty() ? "" : imgs.getJSONObject(0).get("url")));
				mine.add(bo);
			}
			return c.page(mine);
		});
		f.put("myReply", c -> {
			JSONObject user = c.user();
			List<JSONObject> replies = new ArrayList<JSONObject>();
			for (JSONObject reply : newest(c.store.where("replies", "toUserId", user.get("id")))) {
				if (!same(reply.get("userId"), user.get("id"))) {
					replies.add(myReply(c, reply));
				}
			}
			return c.page(replies);
		});
		f.put("comment/unreadReply", c -> {
			JSONObject user = c.user();
			List<JSONObject> unread = new ArrayList<JSONObject>();
			for (String id : String.valueOf(c.str("barCommentIds")).split(",")) {
				JSONObject comment = c.store.find("comments", "id", id.trim(), "userId", user.get("id"));
				for (JSONObject reply : comment == null ? new ArrayList<JSONObject>() : c.store.where("replies", "commentId", id.trim(), "read", 0)) {
					JSONObject author = c.store.find("users", "id", reply.get("userId"));
					if (author != user) {
						unread.add(of("barCommentId", comment.get("id"), "internetBarId", comment.get("barId"), "commentTime",
								reply.get("submitTime"), "userId0013", PushServer.jsUser(author), "content", reply.get("content"),
								"userAvatar", author.get("avatar"), "userNickName", author.get("nickname"), "firstContent",
								comment.get("content"), "firstCommentId", comment.get("id")));
					}
				}
			}
			return Call.list(c.page(unread).getJSONArray("list"));
		});
		f.put("comment/getComplaintsList", c -> c.page(c.store.table("reportReasons")));
		f.put("comment/getCommentCaution", c -> {
			caution(c, c.user(), false);
			return of("data", "");
		});
	}

	/** 能否发言：账号被处理 USER_SETHONOR，被多人举报时禁言 COMMENT_BANNED 或提醒 COMMENT_WARMING（发言时只拦禁言） */
	static void caution(Call c, JSONObject user, boolean posting) {
		if (user.getString("honorUrl") != null) {
			throw fail(ResultEnum.USER_SETHONOR, "您的账号因违规已被处理，<a>查看详情</a>", user.getString("honorUrl"));
		}
		List<Object> reporters = new ArrayList<Object>();
		for (JSONObject report : c.store.where("reports", "beReportedUserId", user.get("id"))) {
			if (!reporters.contains(report.get("userId"))) {
				reporters.add(report.get("userId"));
			}
		}
		if (reporters.size() >= BANNED) {
			throw fail(ResultEnum.COMMENT_BANNED, "您因多次被举报已被禁言，<a>查看社区规范</a>", Call.url("/app/h5/page.html?name=rules"));
		}
		if (reporters.size() >= WARNING && !posting) {
			throw fail(ResultEnum.COMMENT_WARMING, "您已被多人举报，请遵守社区规范");
		}
	}

	/** 用户 -> {id, nickname, avatar} */
	static JSONObject userRef(JSONObject user) {
		return of("id", user.get("id"), "nickname", user.get("nickname"), "avatar", user.get("avatar"));
	}

	/** 新的在前 */
	static List<JSONObject> newest(List<JSONObject> rows) {
		rows.sort(Comparator.comparingLong(row -> -row.getLongValue("submitTime")));
		return rows;
	}

	private static JSONObject comment(Call c, long id) {
		JSONObject comment = c.store.find("comments", "id", id);
		require(comment != null, "评论已被删除");
		return comment;
	}

	/** 评论 -> CommentInfoBo，带前 replySize 条回复 */
	private static JSONObject view(Call c, JSONObject comment, int replySize) {
		JSONObject bar = c.store.find("bars", "id", comment.get("barId"));
		JSONObject author = c.store.find("users", "id", comment.get("userId"));
		JSONObject me = c.userOrNull();
		List<JSONObject> replies = c.store.where("replies", "commentId", comment.get("id"));
		JSONObject bo = flat(comment);
		bo.putAll(of("barName", bar.get("name"), "barAvatar", bar.get("avatar"), "snbid", bar.get("snbid"), "address",
				bar.get("address"), "nickname", author.get("nickname"), "userNickname", author.get("nickname"), "userAvatar",
				author.get("avatar"), "replyNum", replies.size(), "likeNum", c.store.where("likes", "commentId", comment.get("id")).size(),
				"hasLiked", me != null && c.store.find("likes", "commentId", comment.get("id"), "userId", me.get("id")) != null ? 1 : 0,
				"submitTimeFormat", Call.time(comment.getLongValue("submitTime")), "imgs", comment.getJSONArray("imgs"), "replys",
				replyViews(c, replies.subList(0, Math.min(replySize, replies.size()))), "authAdminId", 0));
		return bo;
	}

	private static List<JSONObject> views(Call c, List<JSONObject> comments, int replySize) {
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject comment : comments) {
			views.add(view(c, comment, replySize));
		}
		return views;
	}

	/** 回复 -> ReplyInfoBo：replayUser 是回复的人，sendUser 是被回复的人（回复评论本身时没有） */
	private static List<JSONObject> replyViews(Call c, List<JSONObject> replies) {
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject reply : replies) {
			JSONObject to = c.store.find("users", "id", reply.get("toUserId"));
			views.add(of("id", reply.get("id"), "replayUser", userRef(c.store.find("users", "id", reply.get("userId"))), "sendUser",
					reply.getLongValue("replyTo") == reply.getLongValue("commentId") || to == null ? null : userRef(to), "content",
					reply.get("content"), "submitTime", reply.get("submitTime"), "submitTimeFormat",
					Call.time(reply.getLongValue("submitTime")), "authAdminId", 0, "replyAuthAdminId", 0));
		}
		return views;
	}

	/** 回复我的 -> MyReplyBo */
	private static JSONObject myReply(Call c, JSONObject reply) {
		JSONObject comment = c.store.find("comments", "id", reply.get("commentId"));
		JSONObject bar = c.store.find("bars", "id", comment.get("barId"));
		JSONObject author = c.store.find("users", "id", reply.get("userId"));
		JSONArray imgs = comment.getJSONArray("imgs");
		return of("barName", bar.get("name"), "barId", bar.get("id"), "commentId", comment.get("id"), "submitTime",
				comment.get("submitTime"), "submitTimeFormat", Call.time(comment.getLongValue("submitTime")), "content",
				comment.get("content"), "imageUrl", imgs == null || imgs.isEmpty() ? "" : imgs.getJSONObject(0).get("url"), "replyId",
				reply.get("id"), "replyUserId", author.get("id"), "replyUserNickname", author.get("nickname"), "replyUserAvatar",
				author.get("avatar"), "replySubmitTime", reply.get("submitTime"), "replySubmitTimeFormat",
				Call.time(reply.getLongValue("submitTime")), "replyContent", reply.get("content"));
	}
}
