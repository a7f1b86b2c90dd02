/*
 * Serves bar messages from two sources: the local message database through MessageDbHelper, and
 * the server through the inherited BusIFace-based dealGet. Each database method wraps whatever the
 * helper returns in a SUCCESS result. Paged results go inside a JsonCreator.PageList, whose sum
 * comes either from a count query or from the size of the returned list. The two network methods
 * differ only in the function name they request.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;

import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.MessageBarListBo;
import com.ralretor.app.baba.bo.MessageListBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.db.message.MessageDbBo;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.http.ResultEnum;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 酒吧消息处理 */
public class MessageBus extends BaseBus{

	/** 获取消息列表 */
	public static ClientHttpResult loadMessageList(Context context, long userId) {
		// 以酒吧为单位获取组合后的消息实体
		List<MessageDbBo> list = MessageDbHelper.getInstance().queryMessageGroupBar(context, userId);
		// The rows are converted to MessageListBo here, and the result is SUCCESS whatever the
		// query finds.
		return new ClientHttpResult(ResultEnum.SUCCESS, MessageListBo.convert(list));
	}
	
	/** 删除消息  */
	public static ClientHttpResult delMessages(Context context, long userId, long barId) {
		// The helper takes barId before userId, the reverse of this method's parameter order.
		MessageDbHelper.getInstance().deleteMessageByBar(context, barId, userId);
		return new ClientHttpResult(ResultEnum.SUCCESS);
	}

	public static ClientHttpResult loadMessageDetails(Context context,
			long barId, long userId, int pageIndex) {
		// Page size is fixed at 20. The total comes from a separate count, so sum is the bar's
		// full message count, not the size of this page.
		List<MessageDbBo> list = MessageDbHelper.getInstance().queryMessageByBar(
				context, barId, userId, pageIndex, 20);
		int count = MessageDbHelper.getInstance().queryMessageByBarCount(context, barId, userId);
		JsonCreator.PageList pageList = new JsonCreator.PageList();
		pageList.setSum(count);
		pageList.setList(MessageListBo.convert(list));
		//更改消息的阅读状态
		MessageDbHelper.getInstance().changeMessageStatus(context, barId, userId);
		return new ClientHttpResult(ResultEnum.SUCCESS, pageList);
	}

	/** 获取网站消息 */
	public static ClientHttpResult loadMessageComment(Context context,
			UserBo userBo, int pageIndex, int pageSize, boolean isAllData) {
		List<MessageDbBo> aboutList;
		// true reads the comment messages, false reads only unread ones through the helper with
		// 1010. userBo must be non-null, because both branches read its userId0013.
		if (isAllData) {
			aboutList = MessageDbHelper.getInstance().queryMessageComment(
					context, userBo.userId0013, pageIndex, pageSize, isAllData);
		} else { //未轮询的消息
			aboutList = MessageDbHelper.getInstance().queryNewBayibaUnReadMessage(context, pageIndex, pageSize, userBo.userId0013, 1010);
		}
		JsonCreator.PageList pageList = new JsonCreator.PageList();
		// Sum here is the size of the returned page, not a total across pages, and a null list
		// gives 0.
		pageList.setSum((aboutList == null ? 0 : aboutList.size()));
		pageList.setList(aboutList);
		return new ClientHttpResult(ResultEnum.SUCCESS, pageList);
	}

	/** 获取网站消息，按照类型获取 */
	public static ClientHttpResult loadMsgCommentByType(Context context,
			UserBo userBo, int pageIndex, int pageSize, boolean isAllData,
			int type) {
		// Same result shape as loadMessageComment, but always one helper call, filtered by type.
		List<MessageDbBo> aboutList = MessageDbHelper.getInstance().queryMsgCommentByType(context, userBo.userId0013, pageIndex, pageSize, isAllData, type);
		JsonCreator.PageList pageList = new JsonCreator.PageList();
		pageList.setSum((aboutList == null ? 0 : aboutList.size()));
		pageList.setList(aboutList);
		return new ClientHttpResult(ResultEnum.SUCCESS, pageList);
	}
	
	/** 获取消息列表 */
	public static ClientHttpResult getMessageBarList(Context context, final int pageIndex, final int pageSize) {
		return dealGet(context, new BaseBus.BusIFace() {
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				// Both network methods parse the response into MessageBarListBo.
				return new BabaEntityJsonCreator(MessageBarListBo.class);
			}
			
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("pageIndex", pageIndex);
				json.put("pageSize", pageSize);
			}
			
			@Override
			public String getFunctionName() {
				return "imusermsg/getUserPushMsgBarList";
			}
			
			@Override
			public boolean checkParams() {
				// pageIndex may be 0, and pageSize must be positive.
				return pageIndex >= 0 && pageSize > 0;
			}
		});
	}

	public static ClientHttpResult getMessageDetailList(Context context, final int pageIndex, final int pageSize) {
		return dealGet(context, new BaseBus.BusIFace() {
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(MessageBarListBo.class);
			}
			
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("pageIndex", pageIndex);
				json.put("pageSize", pageSize);
			}
			
			@Override
			public String getFunctionName() {
				// Only this function name differs from getMessageBarList.
				return "imusermsg/getUserPushMsgDetailList";
			}
			
			@Override
			public boolean checkParams() {
				return pageIndex >= 0 && pageSize > 0;
			}
		});
	}
	
}
