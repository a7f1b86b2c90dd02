package com.ralretor.app.stub.server;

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
import java.util.function.ToIntFunction;

/**
 * 替身服务器：玩吧论坛：话题分类和话题、发帖、跟帖（楼层）和楼层里的回复、点赞、删除自己的内容、热帖、我的动态、积分排行、版主。
 * 表 topicCategories、topics（admins 是版主的用户id）、posts（images 是图片路径）、reviews（楼层 firstId 是自己，
 * 楼层里的回复 firstId 是楼层、parentId 是被回复的内容）、praises。帖子和跟帖共用内容id。
 * 帖子列表和跟帖列表 type 1 精彩（被赞过的，赞多的在前；帖子算它的跟帖和回复被赞的次数），2 附近，3 最新（新的在前）。
 * 积分：发帖5分，跟帖和回复2分，被赞1分；排行 type 1 当天（从0点起），0 全部。
 */
class ForumFunctions implements StubServer.Domain {

	/** 附近的帖子和跟帖离请求的位置的最远距离（米） */
	static final double NEAR = 5000;

	@Override
	public void register(Map<String, StubServer.Function> f) {
		f.put("forum/theme", c -> of("categories", categories(c, null)));
		f.put("forum/getMyTheme", c -> of("categories", categories(c, c.user())));
		f.put("forum/getPosts", c -> {
			JSONObject topic = c.store.find("topics", "id", c.lng("topicId"));
			require(topic != null, "话题不存在");
			List<JSONObject> posts = byType(c, before(c, c.store.where("posts", "topicId", topic.get("id"))), post -> praises(c, post));
			JSONObject page = c.page(postViews(c, posts));
			return of("topicId", topic.get("id"), "topicPicture", topic.get("picture"), "topicLogo", topic.get("logo"), "topicPostNum",
					c.store.where("posts", "topicId", topic.get("id")).size(), "topicReplyNum",
					c.store.where("reviews", "topicId", topic.get("id")).size(), "total", page.get("total"), "topicName",
					topic.get("name"), "posts", page.get("list"));
		});
		f.put("forum/getHotPostsList", c -> {
			List<JSONObject> posts = postViews(c, before(c, c.store.table("posts")));
			posts.sort(Comparator.comparingInt(post -> -post.getIntValue("replyNum")));
			JSONObject page = c.page(posts);
			return of("total", page.get("total"), "posts", page.get("list"));
		});
		f.put("forum/getUserForumContentPosted", c -> {
			JSONObject page = c.page(postViews(c, CommentFunctions.newest(c.store.where("posts", "userId", c.lng("userId")))));
			return of("total", page.get("total"), "posts", page.get("list"));
		});
		f.put("forum/posted", c -> {
			JSONObject user = c.user();
			CommentFunctions.caution(c, user, true);
			require(c.store.find("topics", "id", c.lng("topicId")) != null, "话题不存在");
			require(!blank(c.str("content")) || !blank(c.str("title")), "请输入内容");
			List<String> images = new ArrayList<String>();
			JSONArray imgs = c.body.getJSONArray("imgs");
			for (int i = 0; imgs != null && i < imgs.size(); i++) {
				images.add(imgs.getJSONObject(i).getString("url"));
			}
			return postView(c, c.store.insert("posts", of("topicId", c.lng("topicId"), "userId", user.get("id"), "title", c.str("title"),
					"content", c.str("content"), "images", images, "submitTime", Store.now()).fluentPutAll(place(c))));
		});
		f.put("forum/getPostInfo", c -> {
			JSONObject post = c.store.find("posts", "id", c.lng("contentId"));
			if (post == null) {
				throw Call.fail(ResultEnum.NO_DATA_EXIST, "该帖子已被删除");
			}
			JSONObject bo = postView(c, post);
			int near = 0;
			List<JSONObject> floors = floors(c, post);
			for (JSONObject floor : floors) {
				near += near(c, floor) ? 1 : 0;
			}
			bo.putAll(of("newTotal", floors.size(), "nearTotal", near));
			return bo;
		});
		f.put("forum/getReviews", c -> {
			JSONObject post = c.store.find("posts", "id", c.lng("contentId"));
			if (post == null) {
				throw Call.fail(ResultEnum.NO_DATA_EXIST, "该帖子已被删除");
			}
			List<JSONObject> floors = new ArrayList<JSONObject>();
			for (JSONObject floor : CommentFunctions.newest(floors(c, post))) {
				JSONObject bo = floorView(c, floor);
				JSONArray replies = bo.getJSONArray("reply");
				bo.put("reply", new JSONArray(replies.subList(0, Math.min(3, replies.size()))));
				floors.add(bo);
			}
			floors = byType(c, floors, floor -> floor.getIntValue("praiseNum"));
			// 没有跟帖时不带 list：详情页只在 list 为空（null）时留着帖子头
			JSONObject page = c.page(floors);
			return floors.isEmpty() ? of("total", 0) : of("total", page.get("total"), "list", page.get("list"));
		});
		f.put("forum/getReplyList", c -> of("list", floorView(c, content(c, "reviews")).get("reply")));
		f.put("forum/postReview", c -> {
			JSONObject post = c.store.find("posts", "id", c.lng("parentId"));
			require(post != null, "该帖子已被删除");
			JSONObject floor = review(c, post, 0);
			floor.put("firstId", floor.get("id"));
			return of("id", floor.get("id"));
		});
		f.put("forum/postReply", c -> {
			JSONObject floor = c.store.find("reviews", "id", c.lng("firstId"));
			require(floor != null, "该跟帖已被删除");
			return of("id", review(c, c.store.find("posts", "id", floor.get("postId")), floor.getLongValue("id")).get("id"));
		});
		f.put("forum/praize", c -> {
			JSONObject user = c.user();
			JSONObject review = content(c, "reviews");
			require(c.store.find("praises", "contentId", review.get("id"), "userId", user.get("id")) == null, "您已经赞过了");
			c.store.insert("praises", of("contentId", review.get("id"), "userId", user.get("id"), "toUserId", review.get("userId"),
					"topicId", review.get("topicId"), "submitTime", Store.now()));
			return null;
		});
		f.put("forum/delForumContentById", c -> {
			JSONObject user = c.user();
			JSONObject post = c.store.find("posts", "id", c.lng("contentId"));
			JSONObject content = post != null ? post : content(c, "reviews");
			require(same(content.get("userId"), user.get("id")), "只能删除自己发的内容");
			List<JSONObject> removed = new ArrayList<JSONObject>();
			for (JSONObject review : c.store.table("reviews")) {
				if (post != null ? same(review.get("postId"), post.get("id")) : same(review.get("firstId"), content.get("id"))
						|| same(review.get("parentId"), content.get("id"))) {
					removed.add(review);
				}
			}
			c.store.table(post != null ? "posts" : "reviews").remove(content);
			c.store.table("reviews").removeAll(removed);
			return null;
		});
		f.put("forum/getMyForumContent", c -> {
			JSONObject user = c.user();
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject post : c.store.where("posts", "userId", user.get("id"))) {
				mine.add(relation(c, post, post, 0));
			}
			for (JSONObject review : c.store.where("reviews", "userId", user.get("id"))) {
				JSONObject post = c.store.find("posts", "id", review.get("postId"));
				mine.add(relation(c, review, post, same(review.get("id"), review.get("firstId")) ? 1 : 2));
			}
			return c.page(CommentFunctions.newest(mine));
		});
		f.put("forum/getIntegralRanking", c -> {
			JSONObject page = c.page(ranking(c));
			return of("total", page.get("total"), "list", page.get("list"));
		});
		f.put("forum/getIntegralRankingByUser", c -> {
			JSONObject user = c.user();
			for (JSONObject rank : ranking(c)) {
				if (same(rank.get("userId"), user.get("id"))) {
					return rank;
				}
			}
			return of("userId", user.get("id"), "nickName", user.get("nickname"), "avatar", user.get("avatar"), "score", 0, "rank", 0,
					"ruleUrl", rules(), "isTopicAdmin", admin(c, c.lng("topicId"), user.get("id")));
		});
		f.put("forum/getForumManagerByTheme", c -> {
			JSONObject topic = c.store.find("topics", "id", c.lng("topicId"));
			JSONObject me = c.userOrNull();
			List<JSONObject> admins = new ArrayList<JSONObject>();
			for (Object id : topic == null ? new JSONArray() : topic.getJSONArray("admins")) {
				JSONObject admin = c.store.find("users", "id", id);
				admins.add(of("avatar", admin.get("avatar"), "nickname", admin.get("nickname"), "userId", admin.get("id")));
			}
			return of("isManager", me == null ? 0 : admin(c, c.lng("topicId"), me.get("id")), "ruleUrl", rules(), "list", admins);
		});
	}

	private static boolean blank(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** 按请求的 type 挑出帖子或跟帖：1 被赞过的（赞多的在前），2 附近的，其他全部，次序不变 */
	private static List<JSONObject> byType(Call c, List<JSONObject> items, ToIntFunction<JSONObject> praises) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : items) {
			if (c.num("type") == 1 ? praises.applyAsInt(item) > 0 : c.num("type") != 2 || near(c, item)) {
				found.add(item);
			}
		}
		if (c.num("type") == 1) {
			found.sort(Comparator.comparingInt(item -> -praises.applyAsInt(item)));
		}
		return found;
	}

	/** 帖子的跟帖和回复被赞的次数 */
	private static int praises(Call c, JSONObject post) {
		int praises = 0;
		for (JSONObject review : c.store.where("reviews", "postId", post.get("id"))) {
			praises += c.store.where("praises", "contentId", review.get("id")).size();
		}
		return praises;
	}

	/** 跟帖或帖子在请求的位置附近 */
	private static boolean near(Call c, JSONObject content) {
		return c.lng("latitude") > 0 && BarFunctions.distance(c.lng("latitude") / 1e6, c.lng("longitude") / 1e6,
				content.getDoubleValue("latitude"), content.getDoubleValue("longitude")) <= NEAR;
	}

	private static String rules() {
		return Call.url("/app/h5/page.html?name=forumRule");
	}

	/** 请求的位置（E6）和地址 -> 记录的 latitude/longitude（度）和 address */
	private static JSONObject place(Call c) {
		return of("latitude", c.lng("latitude") / 1e6, "longitude", c.lng("longitude") / 1e6, "address",
				c.str("postAddress") == null ? "" : c.str("postAddress"));
	}

	/** 用户是话题的版主时 1 */
	private static int admin(Call c, Object topicId, Object userId) {
		JSONObject topic = c.store.find("topics", "id", topicId);
		return topic != null && topic.getJSONArray("admins").toJavaList(String.class).contains(String.valueOf(userId)) ? 1 : 0;
	}

	/** 请求的 contentId 指的跟帖或回复 */
	private static JSONObject content(Call c, String table) {
		JSONObject content = c.store.find(table, "id", c.lng("contentId"));
		require(content != null, "内容已被删除");
		return content;
	}

	/** 新的在前，分页加载时只要 firstCreateTime 以前发的 */
	private static List<JSONObject> before(Call c, List<JSONObject> posts) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject post : posts) {
			if (c.lng("firstCreateTime") <= 0 || post.getLongValue("submitTime") <= c.lng("firstCreateTime")) {
				found.add(post);
			}
		}
		return CommentFunctions.newest(found);
	}

	/** 话题分类 -> HotBarCategoryBo；mine 时只要用户发过帖或跟过帖的话题 */
	private static List<JSONObject> categories(Call c, JSONObject mine) {
		List<JSONObject> categories = new ArrayList<JSONObject>();
		for (JSONObject category : c.store.table("topicCategories")) {
			List<JSONObject> topics = new ArrayList<JSONObject>();
			int unread = 0;
			for (JSONObject topic : c.store.where("topics", "categoryId", category.get("id"))) {
				List<JSONObject> posts = c.store.where("posts", "topicId", topic.get("id"));
				if (mine == null || !c.store.where("posts", "topicId", topic.get("id"), "userId", mine.get("id")).isEmpty()
						|| !c.store.where("reviews", "topicId", topic.get("id"), "userId", mine.get("id")).isEmpty()) {
					topics.add(of("id", topic.get("id"), "name", topic.get("name"), "logo", topic.get("logo"), "intro", topic.get("intro"),
							"postNum", posts.size(), "replyNum", c.store.where("reviews", "topicId", topic.get("id")).size()));
					for (JSONObject post : posts) {
						unread += post.getLongValue("submitTime") > Store.now() - 86400 ? 1 : 0;
					}
				}
			}
			if (!topics.isEmpty()) {
				categories.add(of("id", category.get("id"), "name", category.get("name"), "type", category.get("type"), "unreadNum",
						unread, "topics", topics));
			}
		}
		return categories;
	}

	/** 帖子 -> ForumPostBo（也是 PostDetailBo 的键） */
	private static JSONObject postView(Call c, JSONObject post) {
		JSONObject author = c.store.find("users", "id", post.get("userId"));
		JSONObject bo = flat(post);
		bo.putAll(of("images", post.getJSONArray("images"), "nickname", author.get("nickname"), "avatar", author.get("avatar"),
				"replyNum", c.store.where("reviews", "postId", post.get("id")).size(), "isTopicAdmin",
				admin(c, post.get("topicId"), post.get("userId"))));
		return bo;
	}

	private static List<JSONObject> postViews(Call c, List<JSONObject> posts) {
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject post : posts) {
			views.add(postView(c, post));
		}
		return views;
	}

	/** 帖子的楼层，先发的在前 */
	private static List<JSONObject> floors(Call c, JSONObject post) {
		List<JSONObject> floors = new ArrayList<JSONObject>();
		for (JSONObject review : c.store.where("reviews", "postId", post.get("id"))) {
			if (same(review.get("id"), review.get("firstId"))) {
				floors.add(review);
			}
		}
		return floors;
	}

	/** 楼层 -> ReplyBo，带楼层里的全部回复（ReplyReplyBo：reply* 是回复的人，send* 是被回复的人） */
	private static JSONObject floorView(Call c, JSONObject floor) {
		JSONObject me = c.userOrNull();
		JSONObject author = c.store.find("users", "id", floor.get("userId"));
		List<JSONObject> replies = new ArrayList<JSONObject>();
		for (JSONObject reply : c.store.where("reviews", "firstId", floor.get("id"))) {
			if (reply != floor) {
				JSONObject from = c.store.find("users", "id", reply.get("userId"));
				JSONObject to = c.store.find("users", "id", reply.get("replyUserId"));
				replies.add(of("parentContentId", reply.get("parentId"), "sendUserId", to.get("id"), "sendNickname", to.get("nickname"),
						"sendIsTopicAdmin", admin(c, reply.get("topicId"), to.get("id")), "replyContentId", reply.get("id"), "replyUserId",
						from.get("id"), "replyNickname", from.get("nickname"), "replyIsTopicAdmin", admin(c, reply.get("topicId"),
						from.get("id")), "replyContent", reply.get("content"), "replyAvatar", from.get("avatar")));
			}
		}
		return of("contentId", floor.get("id"), "userId", author.get("id"), "nickname", author.get("nickname"), "avatar",
				author.get("avatar"), "content", floor.get("content"), "longitude", floor.get("longitude"), "latitude",
				floor.get("latitude"), "address", floor.get("address"), "praiseNum", c.store.where("praises", "contentId",
				floor.get("id")).size(), "isPraise", me != null && c.store.find("praises", "contentId", floor.get("id"), "userId",
				me.get("id")) != null ? 1 : 0, "replyNum", replies.size(), "submitTime", floor.get("submitTime"), "isTopicAdmin",
				admin(c, floor.get("topicId"), author.get("id")), "reply", new JSONArray(new ArrayList<Object>(replies)));
	}

	/** 跟帖（firstId 0 时是新楼层）或楼层里的回复 */
	private static JSONObject review(Call c, JSONObject post, long firstId) {
		JSONObject user = c.user();
		CommentFunctions.caution(c, user, true);
		require(post != null, "该帖子已被删除");
		require(!blank(c.str("content")), "请输入内容");
		JSONObject to = c.store.find("users", "id", c.lng("replyUserId"));
		return c.store.insert("reviews", of("postId", post.get("id"), "topicId", post.get("topicId"), "firstId", firstId,
				"parentId", c.lng("parentId"), "userId", user.get("id"), "replyUserId", to == null ? post.get("userId") : to.get("id"),
				"content", c.str("content"), "submitTime", Store.now()).fluentPutAll(place(c)));
	}

	/** 我的帖子、跟帖或回复 -> RelationsBo（type 0 帖子，1 跟帖，2 回复） */
	private static JSONObject relation(Call c, JSONObject content, JSONObject post, int type) {
		JSONObject topic = c.store.find("topics", "id", post.get("topicId"));
		return of("id", content.get("id"), "title", type == 0 ? post.get("title") : "", "topicName", topic.get("name"), "content",
				content.get("content"), "address", content.get("address"), "topicLogo", topic.get("logo"), "submitTime",
				content.get("submitTime"), "replyNum", type == 0 ? c.store.where("reviews", "postId", post.get("id")).size()
						: c.store.where("reviews", "firstId", content.get("id")).stream().filter(review -> review != content).count(), "postId", post.get("id"), "topicId",
				post.get("topicId"), "type", type);
	}

	/** 话题（不存在时全部）在 type 所指时间内的积分排行 -> RankBo */
	private static List<JSONObject> ranking(Call c) {
		long since = c.num("type") == 1 ? Store.now() - Store.now() % 86400 : 0;
		boolean all = c.store.find("topics", "id", c.lng("topicId")) == null;
		Map<Object, Integer> scores = new java.util.LinkedHashMap<Object, Integer>();
		String[] tables = { "posts", "reviews", "praises" };
		int[] points = { 5, 2, 1 };
		for (int i = 0; i < tables.length; i++) {
			for (JSONObject row : c.store.table(tables[i])) {
				if ((all || String.valueOf(c.lng("topicId")).equals(row.getString("topicId")))
						&& row.getLongValue("submitTime") >= since) {
					Object userId = row.get(i == 2 ? "toUserId" : "userId");
					scores.put(userId, scores.getOrDefault(userId, 0) + points[i]);
				}
			}
		}
		List<JSONObject> ranks = new ArrayList<JSONObject>();
		for (Map.Entry<Object, Integer> score : scores.entrySet()) {
			JSONObject user = c.store.find("users", "id", score.getKey());
			ranks.add(of("userId", user.get("id"), "nickName", user.get("nickname"), "avatar", user.get("avatar"), "score",
					score.getValue(), "ruleUrl", rules(), "isTopicAdmin", admin(c, c.lng("topicId"), user.get("id"))));
		}
		ranks.sort(Comparator.comparingInt(rank -> -rank.getIntValue("score")));
		for (int i = 0; i < ranks.size(); i++) {
			ranks.get(i).put("rank", i + 1);
		}
		return ranks;
	}
}
