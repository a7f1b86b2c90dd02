/*
 * Answers a request key with a ClientHttpResult built from hard-coded content. test picks a
 * builder method by exact key match. The builder returns an org.json JSONObject, and test passes
 * that object to the caller's JsonCreator to produce the bo. Most builders fill business objects,
 * serialize them with fastjson and re-parse the text with org.json, while getBarsComments
 * assembles its JSONObject tree directly. The builders share no state and can be called in any
 * order, and each call stamps fresh System.currentTimeMillis values.
 */
package com.ralretor.app.baba.test;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentReplyBo;
import com.ralretor.app.baba.bo.HotServiceBo;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.bo.MyCommentInfoBo;
import com.ralretor.app.baba.bo.MyReplyBo;
import com.ralretor.app.baba.bo.ReplyInfoBo;
import com.ralretor.app.baba.bo.ReplyUserBo;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTest {
	
	/**
	 * Returns null whenever no payload is built: for the three message keys, for getHotActivitys
	 * and getHotActivityInfo (whose builders return null), and for any unmatched key. keyName must
	 * be non-null because equals is called on it. jsonCreator is only used once a payload exists,
	 * and mContext is not read here.
	 */
	public static ClientHttpResult test(Context mContext, String keyName, JsonCreator<?> jsonCreator) throws JSONException{
		JSONObject returnObject = null;
		if (keyName.equals("getBarsComments")) {
			returnObject = getBarsComments();
		} else if(keyName.equals("querymessage") || keyName.equals("querylinkuserlist") || keyName.equals("querynewmessage")){
			// message queries have no mock data
		} else if(keyName.equals("getBarServices")){
			returnObject = getHotServices();
		} else if(keyName.equals("getHotActivitys")){
			returnObject = getHotActivitys();
		} else if(keyName.equals("getHotActivityInfo")){
			returnObject = getHotActivityInfo();
		} else if(keyName.equals("getReplys")){
			returnObject = getReplys();
		} else if(keyName.equals("myComment")){
			returnObject = getMyComment();
		} else if(keyName.equals("myReply")){
			returnObject = getMyReply();
		}
		ClientHttpResult result = null;
		// Only a non-null payload produces a result, so callers must handle a null return.
		if (returnObject!=null) {
			// The code/data/msg envelope is built only for the log line. The returned result
			// carries the bare payload, not this envelope.
			JSONObject json = new JSONObject();
			json.put("code", 0);
			json.put("data", returnObject.toString());
			json.put("msg", "success");
			Logger.log("json---"+json.toString());
			// The creator parses the same returnObject whose text is stored as data below, so bo
			// and data describe one payload. A JSONException from the creator propagates to the
			// caller.
			Object bo = jsonCreator.createFromJSONObject(returnObject);
			result = new ClientHttpResult(ResultEnum.SUCCESS);
			result.setBo(bo);
			result.setData(returnObject.toString());
		}
		return result;
	}
	
	/**
	 * The two entries differ in the seventh argument: the first passes an empty string and the
	 * second an image URL, so both the empty and the filled case reach the creator.
	 */
	public static JSONObject getMyReply() throws JSONException {
		MyReplyBo reply1 = new MyReplyBo("测试网吧01", 1L, 1L, System.currentTimeMillis(), "", "刘诗诗（1987年3月10日—），原名刘诗施，中国内地影视女演员，出生于北京，毕业于北京舞蹈学院芭蕾舞专业2006届本科班。", "", 1L, 1L, "厄运小姐", "http://a.hiphotos.baidu.com/image/pic/item/f636afc379310a554340ecc5b44543a98226109e.jpg", System.currentTimeMillis(), "一天前", "刘诗诗（1987年3月10日—），原名刘诗施，中国内地影视女演员，出生于北京，毕业于北京舞蹈学院芭蕾舞专业2006届本科班。");
		MyReplyBo reply2 = new MyReplyBo("测试网吧02", 1L, 1L, System.currentTimeMillis(), "", "宋茜（Victoria），1987年2月2日出生于山东省青岛市 ，中国籍女艺人、演员、主持人，女子演唱组合f(x)队长。", "http://a.hiphotos.baidu.com/image/pic/item/f636afc379310a554340ecc5b44543a98226109e.jpg", 1L, 1L, "皮城女警", "http://a.hiphotos.baidu.com/image/pic/item/f636afc379310a554340ecc5b44543a98226109e.jpg", System.currentTimeMillis(), "一天前", "宋茜（Victoria），1987年2月2日出生于山东省青岛市 ，中国籍女艺人、演员、主持人，女子演唱组合f(x)队长。");
		List<MyReplyBo> list = new ArrayList<MyReplyBo>();
		list.add(reply1);
		list.add(reply2);
		
		JSONObject jsonObj = new JSONObject();
		// total is fixed at 0 whatever the list holds.
		jsonObj.put("total", 0);
		// fastjson serializes the beans through their getters into JSON array text. org.json
		// re-parses that text, so the payload uses the JSONObject/JSONArray types that test hands
		// to the creator.
		jsonObj.put("list", new JSONArray(JSON.toJSONString(list)));
		return jsonObj;
	}

	/**
	 * Three entries with ids 1, 2 and 3 and matching second ids. Each passes an empty string in
	 * the fifth position and the same image URL last.
	 */
	public static JSONObject getMyComment() throws JSONException {
		MyCommentInfoBo comment1 = new MyCommentInfoBo(1L, 1L, "测试网吧01", System.currentTimeMillis(), "", "梁咏琪（Gigi Leung）1976年3月25日生于香港，歌手、演员，毕业于玛利诺修院学校，获得香港理工大学设计学院文凭课程。", "http://a.hiphotos.baidu.com/image/pic/item/f636afc379310a554340ecc5b44543a98226109e.jpg");
		MyCommentInfoBo comment2 = new MyCommentInfoBo(2L, 2L, "测试网吧02", System.currentTimeMillis(), "", "宋茜（Victoria），1987年2月2日出生于山东省青岛市 ，中国籍女艺人、演员、主持人，女子演唱组合f(x)队长。", "http://a.hiphotos.baidu.com/image/pic/item/f636afc379310a554340ecc5b44543a98226109e.jpg");
		MyCommentInfoBo comment3 = new MyCommentInfoBo(3L, 3L, "测试网吧03", System.currentTimeMillis(), "", "刘诗诗（1987年3月10日—），原名刘诗施，中国内地影视女演员，出生于北京，毕业于北京舞蹈学院芭蕾舞专业2006届本科班。", "http://a.hiphotos.baidu.com/image/pic/item/f636afc379310a554340ecc5b44543a98226109e.jpg");
		List<MyCommentInfoBo> list = new ArrayList<MyCommentInfoBo>();
		list.add(comment1);
		list.add(comment2);
		list.add(comment3);
		
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("total", 0);
		jsonObj.put("list", new JSONArray(JSON.toJSONString(list)));
		return jsonObj;
	}

	/**
	 * Yields null, so test returns a null result for getHotActivityInfo.
	 */
	public static JSONObject getHotActivityInfo() throws JSONException {
		return null;
	}

	/**
	 * Yields null, so test returns a null result for getHotActivitys.
	 */
	public static JSONObject getHotActivitys() throws JSONException {
		return null;
	}

	/**
	 * Nine services with ids 1 to 9, each also passed as the second argument.
	 */
	public static JSONObject getHotServices() throws JSONException {
		JSONObject wifiJson = new JSONObject();
		wifiJson.put("wifiName", "love wifiname");
		wifiJson.put("wifiPwd", "love wifipwd");
		// Entries 1, 8 and 9 receive the wifi object's text, so their last field holds a nested
		// JSON string with wifiName and wifiPwd keys that a reader must parse again. The other
		// entries hold plain text.
		HotServiceBo baba1 = new HotServiceBo(1L, 1, "wifi", wifiJson.toString());
		HotServiceBo baba2 = new HotServiceBo(2L, 2, "交通", "学生时代的梁咏琪，被星探发觉，被尔冬升导演看好并安排她与刘德华合演了电影《烈火战车》，而梁咏琪也凭借此片获得第十五届香港电影金像奖“最佳新演员”提名。1996年凭借单曲《爱自己》获得有线YMC至尊榜至尊广东歌，1997年发行的专辑《短发》在台湾音乐人交流协会获得1997年四月份最值得推荐的专辑，1999发行音乐专辑《新鲜》获得2000年TVB8频道金曲榜颁奖礼金曲奖，同年还出演电影《心动》并获得第36届台湾电影金马奖最佳女主角提名。");
		HotServiceBo baba3 = new HotServiceBo(3L, 3, "停车", "地下停车场，免费车库");
		HotServiceBo baba4 = new HotServiceBo(4L, 4, "饮品", "可乐、爆米花、各种小吃、饮料等");
		HotServiceBo baba5 = new HotServiceBo(5L, 5, "附近餐饮", "锦城印象、小天鹅火锅、满记甜品、星巴克");
		HotServiceBo baba6 = new HotServiceBo(6L, 6, "吧内美食", "锦城印象、小天鹅火锅、满记甜品、星巴克");
		HotServiceBo baba7 = new HotServiceBo(7L, 7, "购物", "好又多、沃尔玛");
		HotServiceBo baba8 = new HotServiceBo(8L, 8, "特色", wifiJson.toString());
		HotServiceBo baba9 = new HotServiceBo(9L, 9, "快消品", wifiJson.toString());
		List<HotServiceBo> list = new ArrayList<HotServiceBo>();
		list.add(baba1);
		list.add(baba2);
		list.add(baba3);
		list.add(baba4);
		list.add(baba5);
		list.add(baba6);
		list.add(baba7);
		list.add(baba8);
		list.add(baba9);

		JSONObject jsonObj = new JSONObject();
		jsonObj.put("total", 0);
		// Same fastjson-to-org.json round trip as the other list builders, with total again fixed
		// at 0.
		jsonObj.put("list", new JSONArray(JSON.toJSONString(list)));
		return jsonObj;
	}

	public static JSONObject getBars() throws JSONException {
		return null;
	}

	/**
	 * Returns one comment wrapped in a CommentReplyBo, serialized whole by fastjson and re-parsed
	 * as a single JSONObject rather than a total/list page.
	 */
	public static JSONObject getReplys() throws JSONException {
		List<ImageBo> images = new ArrayList<ImageBo>();
		images.add(new ImageBo("http://a.hiphotos.baidu.com/image/pic/item/f636afc379310a554340ecc5b44543a98226109e.jpg"));
		images.add(new ImageBo("http://c.hiphotos.baidu.com/image/pic/item/37d12f2eb9389b503583d2638635e5dde7116e86.jpg"));
		images.add(new ImageBo("http://b.hiphotos.baidu.com/image/pic/item/14ce36d3d539b6006b6e3d86ea50352ac65cb75a.jpg"));
		images.add(new ImageBo("http://f.hiphotos.baidu.com/image/pic/item/3bf33a87e950352a93c117395043fbf2b2118b5a.jpg"));
		// The comment carries four ImageBo URLs and passes null as its last argument. Its
		// timestamp is taken at call time.
		CommentInfoBo comment = new CommentInfoBo(1L, 1L, "超时空网吧", "河合奈保子，清纯的外形，优质的歌喉，还有优雅的台风让出生大阪的奈保子从群星中脱颖而出。1980年刚刚出道之后，便赢得当时国民的追捧，虽然刚刚踏入歌坛时候并不顺利，在1981年表演时候跌下五米高的舞台，但大难之后的奈保子，在歌坛发展势头迅猛，在1981年年末的红白歌战中，奈保子就能够初试锋芒。她清亮的高音没有掺和任何的杂质，如同黄莺一般婉转悦耳，那首《月半小夜曲》（日文名ハーフームン．セレナーデ）不仅成就了原版的经典，也成为香港李克勤翻唱的经典。河合奈保子始终在80年代的歌姬之中占有重要的一席之地，即便是后来如日中天的中森明菜、松田圣子，也取代不了奈保子优雅清澈歌姬的位置。[1] ", "", 100, 15, 14, 1, 1L, "肥牛大猛", "http://c.hiphotos.baidu.com/baike/c0%3Dbaike116%2C5%2C5%2C116%2C38%3Bt%3Dgif/sign=75a828be72cf3bc7fc0dc5beb069d1c4/4afbfbedab64034f6a5116b5adc379310b551de0.jpg", System.currentTimeMillis(), "1天前", images, null);
		
		List<ReplyInfoBo> replys = new ArrayList<ReplyInfoBo>();
		ReplyUserBo replyUser1 = new ReplyUserBo(1L, "强子", "http://a.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26%3Bt%3Dgif/sign=7349bb0b8744ebf8797c6c6db890bc4f/fd039245d688d43f9fbd13fa7d1ed21b0ef43ba5.jpg");
		ReplyUserBo sendReplyUser1 = new ReplyUserBo(2L, "大猛", "http://e.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26%3Bt%3Dgif/sign=f314d031c93d70cf58f7a25f99b5ba65/0df3d7ca7bcb0a467e3509316b63f6246b60afa7.jpg");
		ReplyInfoBo reply1 = new ReplyInfoBo(1L, replyUser1, sendReplyUser1, "清纯的外形，优质的歌喉，还有优雅的台风让出生大阪的奈保子从群星中脱颖而出。", System.currentTimeMillis(), "");
		replys.add(reply1);
		
		ReplyUserBo replyUser2 = new ReplyUserBo(1L, "灵活死胖子", "http://c.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26%3Bt%3Dgif/sign=6a7a4f218618367ab984778f4f1ae0b1/9c16fdfaaf51f3de6ea43b6c94eef01f3a2979a0.jpg");
		ReplyInfoBo reply2 = new ReplyInfoBo(1L, replyUser2, null, "但大难之后的奈保子，在歌坛发展势头迅猛，在1981年年末的红白歌战中，奈保子就能够初试锋芒。", System.currentTimeMillis(), "");
		replys.add(reply2);
		
		// The whole object graph, including the nested comment and its images, is serialized
		// through getters in one call.
		CommentReplyBo commentReplyBo = new CommentReplyBo(1L, 0, comment);
		JSONObject jsonObj = new JSONObject(JSON.toJSONString(commentReplyBo));
		return jsonObj;
	}

	/**
	 * Built directly with org.json instead of beans. total is 10, and list holds two comments.
	 * Each comment has a string id, a fractional grade (4.5 and 3.5), a millisecond submitTime and
	 * a sub array of three nested replies whose userAvatar is empty.
	 */
	public static JSONObject getBarsComments() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("total", 10);
		JSONArray sub1 = new JSONArray();
		JSONObject subJson1 = new JSONObject();
		subJson1.put("id", "1");
		subJson1.put("content", "清纯的外形，优质的歌喉，还有优雅的台风让出生大阪的奈保子从群星中脱颖而出。");
		subJson1.put("grade", 4.5);
		subJson1.put("userNickname", "昵称甲");
		subJson1.put("userAvatar", "http://c.hiphotos.baidu.com/baike/c0%3Dbaike116%2C5%2C5%2C116%2C38%3Bt%3Dgif/sign=75a828be72cf3bc7fc0dc5beb069d1c4/4afbfbedab64034f6a5116b5adc379310b551de0.jpg");
		// Epoch milliseconds taken separately for each comment, so the two values may differ
		// slightly.
		subJson1.put("submitTime", System.currentTimeMillis());
		JSONArray sub1SubList = new JSONArray();
		JSONObject subSubJson1_1 = new JSONObject();
		subSubJson1_1.put("userNickname", "昵称乙");
		subSubJson1_1.put("userAvatar", "");
		subSubJson1_1.put("content", "1980年刚刚出道之后，便赢得当时国民的追捧");
		JSONObject subSubJson1_2 = new JSONObject();
		subSubJson1_2.put("userNickname", "昵称丙");
		subSubJson1_2.put("userAvatar", "");
		subSubJson1_2.put("content", "虽然刚刚踏入歌坛时候并不顺利");
		JSONObject subSubJson1_3 = new JSONObject();
		subSubJson1_3.put("userNickname", "昵称丁");
		subSubJson1_3.put("userAvatar", "");
		subSubJson1_3.put("content", "在1981年表演时候跌下五米高的舞台");
		sub1SubList.put(subSubJson1_1);
		sub1SubList.put(subSubJson1_2);
		sub1SubList.put(subSubJson1_3);
		// Each comment's replies sit under the key sub, one level below the comment.
		subJson1.put("sub", sub1SubList);
		sub1.put(subJson1);
		// put stores a reference to sub1, so the second comment appended below still appears in
		// the returned list, which ends with two elements.
		jsonObj.put("list", sub1);
		
		JSONObject subJson2 = new JSONObject();
		subJson2.put("id", "2");
		subJson2.put("content", "但大难之后的奈保子，在歌坛发展势头迅猛，在1981年年末的红白歌战中，奈保子就能够初试锋芒。");
		subJson2.put("grade", 3.5);
		subJson2.put("userNickname", "成龙");
		subJson2.put("userAvatar", "http://a.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26%3Bt%3Dgif/sign=7349bb0b8744ebf8797c6c6db890bc4f/fd039245d688d43f9fbd13fa7d1ed21b0ef43ba5.jpg");
		subJson2.put("submitTime", System.currentTimeMillis());
		JSONArray sub2SubList = new JSONArray();
		JSONObject subSubJson2_1 = new JSONObject();
		subSubJson2_1.put("userNickname", "刘德华");
		subSubJson2_1.put("userAvatar", "");
		subSubJson2_1.put("content", "她清亮的高音没有掺和任何的杂质，如同黄莺一般婉转悦耳");
		JSONObject subSubJson2_2 = new JSONObject();
		subSubJson2_2.put("userNickname", "徐峥");
		subSubJson2_2.put("userAvatar", "");
		subSubJson2_2.put("content", "那首《月半小夜曲》（日文名ハーフームン．セレナーデ）不仅成就了原版的经典，也成为香港李克勤翻唱的经典。");
		JSONObject subSubJson2_3 = new JSONObject();
		subSubJson2_3.put("userNickname", "张学友");
		subSubJson2_3.put("userAvatar", "");
		subSubJson2_3.put("content", "河合奈保子始终在80年代的歌姬之中占有重要的一席之地，即便是后来如日中天的中森明菜、松田圣子，也取代不了奈保子优雅清澈歌姬的位置。");
		sub2SubList.put(subSubJson2_1);
		sub2SubList.put(subSubJson2_2);
		sub2SubList.put(subSubJson2_3);
		subJson2.put("sub", sub2SubList);
		// Appending here rather than before the list is attached works only because the same
		// JSONArray instance is shared.
		sub1.put(subJson2);
		return jsonObj;
	}

}
