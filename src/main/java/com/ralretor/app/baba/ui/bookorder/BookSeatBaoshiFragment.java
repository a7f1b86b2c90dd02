package com.ralretor.app.baba.ui.bookorder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.OnlineStatusBo;
import com.ralretor.app.baba.bo.PacketOrderBo;
import com.ralretor.app.baba.bo.SeatMapVersionBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.widget.BookSeatEnterDialog;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *订台包时列表
 * 
 */
@BindLayout(layout = R.layout.fragment_my_booseat_order)
public class BookSeatBaoshiFragment extends RalretorFragment implements RalretorListView.PullToRefreshListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AsyncLoadDataListenerEx, BabaEmptyView.ListViewEmptyListener {
	
	private static final int WHAT_MESSAGE = 4;
	private static final int WHAT_BOOK_SEAT_INFO = 5;
	private static final int WHAT_ONLINE_STATUS = 14;
	private static final int WHAT_GET_BOOKSEAT_VERSION = 20;
	
	/**
	 * Dispatch switches on these codes, so this 0 must stay distinct from 4, 5, 14 and 20.
	 */
	private final int WHAT_LOAD_PACKET_LIST = 0;
	
	@BindView(id = R.id.my_booseat_list)
	protected RalretorListView listView;
	private BookSeatBaoshiAdapter adapter;
	
	public UserBo userBo;
	@Override
	protected void initView(Activity act, View sourceView) {
		listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.COUPON_TYPE);
		adapter = new BookSeatBaoshiAdapter(this.getActivity(), new ArrayList<PacketOrderBo>());
		listView.setAdapter(adapter);
		listView.getListView().setOnItemClickListener(this);
		listView.setListener(this);
	}

	@Override
	protected void initData(Activity act) {
		loadPage(0);
	}
	
	@Override
	public void onAsyncLoadUpdateDataProcess(LoadData taskdata, Object... values) {
		
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		ClientHttpResult result = null;
		switch(data.what) {
			case WHAT_LOAD_PACKET_LIST:
				int[] params = (int[]) data.obj;
				result = BookSeatBus.obtainBookBaoshiList(getActivity(), params[0], params[1], params[2]);
				break;
			case WHAT_MESSAGE:
				BabaApplication babaApplication = (BabaApplication) this.getActivity().getApplication();
				UserBo userBo = (UserBo) babaApplication.getCurrentUser();
				if(userBo != null) {
					// The returned count becomes the result, and updateMessage notifies listeners
					// only when it is above zero. With no user the result stays null.
					int deleteMessageCount = MessageDbHelper.getInstance().deleteUnReadMessageByType(this.getActivity(), userBo.userId0013, 10);
					result = new ClientHttpResult(ResultEnum.SUCCESS, deleteMessageCount);
				}
				break;
			case WHAT_BOOK_SEAT_INFO:
				//预点，状态
				if(this.userBo != null) {
					result = BookSeatBus.getIsHaveBookSeat(getActivity(), this.userBo.idcard);
					break;
				}
				// 无用户时继续执行下一分支
			case WHAT_ONLINE_STATUS:
				if(this.userBo != null) {
					result = BarBus.getOnlineStatus(getActivity(), this.userBo.idcard, new BabaEntityJsonCreator(OnlineStatusBo.class));
					break;
				}
				// 无用户时继续执行下一分支
			case WHAT_GET_BOOKSEAT_VERSION:
				BarBo barBo = (BarBo) data.obj;
				if(barBo != null && StringUtils.isNotEmpty(barBo.snbid)) {
					result = BookSeatBus.getSeatMapVersion(getActivity(), barBo.snbid);
				}
				break;
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		ClientHttpResult result = (ClientHttpResult) resultData;
		switch(data.what) {
			case WHAT_LOAD_PACKET_LIST:
				int[] params = (int[]) data.obj;
				if (ClientHttpResult.isSuccess(result)) {
					JsonCreator.PageList listBo = (JsonCreator.PageList) result.getBo();
					if(listBo != null){
						// Page 0 covers both a first load and a pull refresh, so it replaces the
						// list instead of appending.
						if(params[0] == 0) {
							adapter.setList(listBo.getList());
						}else {
							List<PacketOrderBo> l = adapter.getList();
							l.addAll(listBo.getList());
							adapter.setList(l);
						}
						adapter.notifyDataSetChanged();
					}
				}
				// Also reached on failure, so the list view stops its indicator and shows the
				// empty, no-connect or failed-page state.
				listView.onLoadPageComplete(result,adapter,params[0]);
				break;
			case WHAT_MESSAGE:
				updateMessage(result);
				break;
			case WHAT_BOOK_SEAT_INFO:
				dealBookSeatInfo(result, (BarBo)data.obj);
				break;
			case WHAT_ONLINE_STATUS:
				dealOnlineStatus(result, (BarBo)data.obj);
				break;
			case WHAT_GET_BOOKSEAT_VERSION:
				dealGetBookSeatVersion(result, (BarBo)data.obj);
				break;
		}
	
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {
	}

	@Override
	public void onEmptyRetry() {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter index is position minus one, so position 1 opens the first order.
		ActivityBuilder.toSlotOrderDetailActivity(this.getActivity(), adapter.getList().get(position - 1).orderId, false);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean isPull) {
		loadPage(0);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		loadPage(pageEntity.getPageIndex() + 1);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	/** 处理预定的订单 */
	private void dealBookSeatInfo(ClientHttpResult result, BarBo barBo) {
		if (ClientHttpResult.isSuccess(result) && result.getBo() != null) {
			BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo)result.getBo();
			if(this.isHaveOrderBookseat(bookSeatInfoBo)) {
				BookSeatEnterDialog dialog = new BookSeatEnterDialog(this.getActivity(), 6);
				dialog.show();
			}else {
				BabaLoadDataAsyncTask.execute(this.getActivity(), this, new LoadData(WHAT_GET_BOOKSEAT_VERSION, barBo), true, true);
			}
		}
	}
	
	/** 处理在线状态 */
	private void dealOnlineStatus(ClientHttpResult result, BarBo barBo){
		if(ClientHttpResult.isSuccess(result)){
			BookSeatEnterDialog dialog = new BookSeatEnterDialog(this.getActivity(), 2);
			dialog.show();
		}else{
		
			BabaLoadDataAsyncTask.execute(this.getActivity(), this, new LoadData(WHAT_BOOK_SEAT_INFO, barBo), true, true);
		}
	}
	
	/** 是否显示座位图 */
	private void dealGetBookSeatVersion(ClientHttpResult result, BarBo barBo) {
		if (ClientHttpResult.isSuccess(result)) {
			SeatMapVersionBo seatMapVersionBo = (SeatMapVersionBo)result.getBo();
			if(barBo != null && seatMapVersionBo != null) {
				// Copied onto barBo before navigating so the next screen gets the support flag
				// with the bar.
				barBo.seatMapSupported = seatMapVersionBo.support;
				if (barBo != null && barBo.seatMapSupported == 1 && AndroidUtils.getAndroidSDKCode() > 10) {
					ActivityBuilder.toBookSeatSelectView(this.getActivity(), barBo, true);
				}else {
					ActivityBuilder.toBookSeatAddView(this.getActivity(), barBo, true);
				}
			}
		}
	}
	
	/* 未读消息 */
	private void updateMessage(ClientHttpResult result) {
		if (ClientHttpResult.isSuccess(result)) {
			int deleteMessageCount = (Integer) result.getBo();
			if(deleteMessageCount > 0){
				BabaApplication babaApplication = (BabaApplication) this.getActivity().getApplication();
				UserBo userBo = (UserBo) babaApplication.getCurrentUser();
				if(userBo != null) {
					ListenerCenter.getInstance().notifyMessageChange(null, userBo.userId0013);
				}
			}
		}
	}
	
	
	/**
	 * Rows are bound from PacketOrderBo entries. Each row's button starts the booking flow for
	 * that order's bar.
	 */
	class BookSeatBaoshiAdapter extends RalretorBaseAdapter<PacketOrderBo> {

		/**----------------------包时列表item元素----------------------*/
		class Holder {
			@BindView(id = R.id.type_text)
			protected TextView typeTtextView;//type
			@BindView(id = R.id.typemore_text)
			protected TextView typemoreTextView;
			@BindView(id = R.id.ordertype_text)
			protected TextView orderTypeText;//订单状态
			@BindView(id = R.id.time_text)
			protected TextView orderTimeText;//日期
			@BindView(id = R.id.barname_text)
			protected TextView barnameText;//bar name
			@BindView(id = R.id.price_baoshi_text)
			protected TextView priceText;//价格
			@BindView(id = R.id.moneyUnit)
			protected TextView moneyUnitView;//单位

			@BindView(id = R.id.keeptime_baoshi_text)
			protected TextView keepTimeText;//使用时长
			@BindView(id = R.id.keeptimeSuffix)
			protected TextView keeptimeSuffix;

			@BindView(id = R.id.book_person_text)
			protected TextView bookPersonText;//预点人
			@BindView(id = R.id.order_text)
			protected TextView orderIdText;

			@BindView(id = R.id.area_tip_layout)
			protected TextView areaTipLayout;//联系订台和请出示内容的布局
			
			@BindView(id = R.id.area_tip_text)
			protected TextView areaTipText;//使用时间
			
			@BindView(id = R.id.book_seat_btn, click = true, clickEvent = "dealBookSeatBtn")
			protected Button bookSeatBtn;//预点
		}
		
		private Context context;
		public BookSeatBaoshiAdapter(Context context, List<PacketOrderBo> list) {
			super(context, list);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder viewHolder = null;
			if(convertView == null) {
				convertView = View.inflate(this.context, R.layout.layout_bookseat_baoshi_item, null);
				viewHolder = new Holder();
				AnnotateUtil.initBindView(viewHolder, convertView);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (Holder) convertView.getTag();
			}
			
			final PacketOrderBo bo = list.get(position);
			if (bo != null) {
				
				viewHolder.orderTypeText.setText(bo.getOrderStatus());
				viewHolder.orderTimeText.setText(BabaHelper.getDateTime(bo.createTime, "yyyy-MM-dd HH:mm"));//日期
				viewHolder.barnameText.setText(bo.barName);//bar name
				viewHolder.priceText.setText(bo.costMoney+"");//价格
				viewHolder.keepTimeText.setText(bo.desc);//使用时长
				viewHolder.orderIdText.setText(bo.orderId);
				// Rebuilt on every bind so the listener captures this row's order, not the one a
				// recycled view last showed.
				viewHolder.bookSeatBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BarBo barBo = new BarBo();
						barBo.snbid = bo.snbid;
						barBo.address = bo.barAddress;
						barBo.name = bo.barName;
						barBo.id = bo.barId;
						barBo.isMember = bo.cardType;
						// Nothing happens on click unless userBo is set and its bind value is 1.
						if(userBo != null && userBo.bind == 1){
							StatisticsBus.getInstance().count(getActivity(), "homePageBookSeatClickEvent");
							BabaLoadDataAsyncTask.execute(getActivity(), BookSeatBaoshiFragment.this, new LoadData(BookSeatBaoshiFragment.WHAT_ONLINE_STATUS, barBo), true, false);
						}
					}
				});
				// Both times being "00:00" marks a whole-day order.
				if(bo.startTime.equalsIgnoreCase("00:00") && bo.endTime.equalsIgnoreCase("00:00")){
					viewHolder.areaTipText.setText(R.string.use_time_whole_day_text);//使用时间(全天)
				}else{
					viewHolder.areaTipText.setText(getString(R.string.use_time_text ,bo.startTime,bo.endTime));//使用时间
				}
				boolean isShowBookBtn = false;
				viewHolder.bookPersonText.setText(getString(R.string.book_owner_text,bo.idCard));
				// The book button shows only when cardType and barOpenBook are both 1 and
				// orderStatus is 0, 1 or 2.
				if(bo.cardType ==1 && bo.barOpenBook == 1){
					if(bo.orderStatus == 2 || bo.orderStatus == 1 || bo.orderStatus == 0){
						isShowBookBtn = true;
					}
				}
				// Both branches set visibility because rows are recycled. Otherwise a row would
				// keep the previous order's button state.
				if(isShowBookBtn){
					viewHolder.bookSeatBtn.setVisibility(View.VISIBLE);
					viewHolder.areaTipLayout.setVisibility(View.VISIBLE);
					if(bo.viproom==1){
						viewHolder.areaTipLayout.setText(getString(R.string.area_tip_text1 , bo.areaName ,bo.areaName));
					}else{
						viewHolder.areaTipLayout.setText(getString(R.string.area_tip_text , bo.areaName ,bo.areaName));
					}
				}else{
					// INVISIBLE keeps the button's space in the row, while the tip view is removed
					// with GONE.
					viewHolder.bookSeatBtn.setVisibility(View.INVISIBLE);
					viewHolder.areaTipLayout.setVisibility(View.GONE);
				}

				setTextClolor(viewHolder, bo);
			}
			return convertView;
		}

		/**
		 * Sets every colour in both branches, because a recycled row would otherwise keep the
		 * previous order's grey or normal colours.
		 */
		private void setTextClolor(Holder viewHolder, PacketOrderBo bo) {
			
			if(bo.isShowGray()){
				viewHolder.typeTtextView.setBackgroundResource(R.drawable.bookseat_button_grey);
				viewHolder.typemoreTextView.setTextColor(context.getResources().getColor(R.color.slot_list_gray_color));
				viewHolder.orderTypeText.setTextColor(context.getResources().getColor(R.color.slot_list_gray_color));
				viewHolder.orderTimeText.setTextColor(context.getResources().getColor(R.color.slot_list_gray_color));
				viewHolder.barnameText.setTextColor(context.getResources().getColor(R.color.slot_list_gray_color));
				viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.slot_list_gray_color));
				viewHolder.moneyUnitView.setTextColor(context.getResources().getColor(R.color.slot_list_gray_color));
				viewHolder.keepTimeText.setTextColor(context.getResources().getColor(R.color.slot_list_gray_color));
				viewHolder.keeptimeSuffix.setTextColor(context.getResources().getColor(R.color.slot_list_gray_color));
				viewHolder.bookPersonText.setTextColor(context.getResources().getColor(R.color.slot_list_gray_color));
				viewHolder.orderIdText.setTextColor(context.getResources().getColor(R.color.slot_list_gray_color));
				viewHolder.areaTipLayout.setTextColor(context.getResources().getColor(R.color.slot_list_gray_color));
				viewHolder.areaTipText.setTextColor(context.getResources().getColor(R.color.slot_list_gray_color));
			}else{
				viewHolder.typeTtextView.setBackgroundResource(R.drawable.bookseat_button_orange);
				viewHolder.typemoreTextView.setTextColor(context.getResources().getColor(R.color.text_info));
				viewHolder.orderTypeText.setTextColor(context.getResources().getColor(R.color.text_info));
				viewHolder.orderTimeText.setTextColor(context.getResources().getColor(R.color.text_info));
				viewHolder.barnameText.setTextColor(context.getResources().getColor(R.color.text_info));
				viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.online_red));
				viewHolder.moneyUnitView.setTextColor(context.getResources().getColor(R.color.text_title));
				viewHolder.keepTimeText.setTextColor(context.getResources().getColor(R.color.online_red));
				viewHolder.keeptimeSuffix.setTextColor(context.getResources().getColor(R.color.text_title));
				viewHolder.bookPersonText.setTextColor(context.getResources().getColor(R.color.text_title));
				viewHolder.orderIdText.setTextColor(context.getResources().getColor(R.color.text_title));
				viewHolder.areaTipLayout.setTextColor(context.getResources().getColor(R.color.text_title));
				viewHolder.areaTipText.setTextColor(context.getResources().getColor(R.color.text_color_content));
			}
			
		}
		
	}
	
	/**
	 * Converts minutes to hours and minutes. For example, 150 gives "2小时30分钟" and 120 gives "2小时".
	 * Zero or negative gives an empty string, and 30 gives "0小时30分钟".
	 */
	private String getTime(int time){
		StringBuffer sb = new StringBuffer();
		if(time>0){
			sb.append(time/60).append("小时");
			if(time%60!=0){
				sb.append(time%60).append("分钟");
			}
		}
		return sb.toString();
	}
	
	/**判断是否是预点订单（订台查询）*/
	private boolean isHaveOrderBookseat(BookSeatInfoBo bookSeatInfoBo) {
		if(bookSeatInfoBo == null || bookSeatInfoBo.orderType == 0 || bookSeatInfoBo.orderId == null || "".equals(bookSeatInfoBo.orderId) || bookSeatInfoBo.barId == 0) {
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Each page asks for 20 orders. Page 0 replaces the list and later pages append to it. Every
	 * page load also starts an unread message cleanup for type 10.
	 */
	private void loadPage(int pageIndex) {
		BabaLoadDataAsyncTask.execute(this.getActivity(), this, new LoadData(WHAT_LOAD_PACKET_LIST, new int[]{pageIndex,20,1}), true,true);
		BabaLoadDataAsyncTask.execute(this.getActivity(), this, new LoadData(WHAT_MESSAGE, new Object[]{pageIndex}), false, true);
	}
	
}
