/*
 * Shows the user's packet orders in a pull-to-refresh list that pages in more rows, and lets a
 * row's button start booking a seat at that order's bar. All network and database work goes
 * through BabaLoadDataAsyncTask with a what code. onGetAsyncLoadData performs the request for that
 * code, and onGetAsyncLoadDataCompleted hands the ClientHttpResult to a handler. Seat booking is a
 * chain of these loads, each handler starting the next: online status, then existing booking, then
 * seat-map version, ending in one of two booking screens. Every page load also clears unread
 * messages and notifies listeners if any were removed.
 */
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
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 包时订单列表
 */
@BindLayout(layout = R.layout.fragment_my_booseat_order)
public class BaoshiOrderEndedFragment extends RalretorFragment implements RalretorListView.PullToRefreshListViewListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AsyncLoadDataListenerEx,
        BabaEmptyView.ListViewEmptyListener {

    @BindView(id = R.id.my_booseat_list)
    protected RalretorListView listView;
    /**
     * Holds every loaded row; page 0 replaces its list and later pages append to it.
     */
    private BookSeatBaoshiAdapter adapter;

    /**
     * Read by the row button and the seat-info and online-status requests. The row button acts
     * only when this is set and its bind is 1.
     */
    public UserBo userBo;
    /**
     * Request codes for the load task. Both callbacks switch on them, so each value must stay
     * distinct.
     */
    private final int WHAT_LOAD_PACKET_LIST = 0;

    private static final int WHAT_MESSAGE = 4;// 清除未读消息
    private static final int WHAT_BOOK_SEAT_INFO = 5;// 获取是否有预订座位信息
    private static final int WHAT_GET_BOOKSEAT_VERSION = 20;// 获取吧台版本
    private static final int WHAT_ONLINE_STATUS = 14;// 获取在线状态


    @Override
    protected void initView(Activity activity, View view) {
        // The list starts with an empty adapter; rows arrive only through the
        // WHAT_LOAD_PACKET_LIST completion.
        listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.COUPON_TYPE);
        adapter = new BookSeatBaoshiAdapter(getActivity(), new ArrayList<PacketOrderBo>());
        listView.setAdapter(adapter);
        listView.getListView().setOnItemClickListener(this);
        listView.setListener(this);
    }

    @Override
    protected void initData(Activity activity) {
        // The first load asks for page 0, which also starts the unread-message clearing in
        // loadPage.
        loadPage(0);
    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... Values) {
    }

    /**
     * Runs the request for data.what and returns its ClientHttpResult. It returns null when a case
     * has nothing to do, for example with no current user or no bar snbid. The completion callback
     * receives this value, and each handler there checks for success before using it.
     */
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data)
    {
        ClientHttpResult result = null;
        switch (data.what) {
            /**
             * 加载包时列表
             */
            case WHAT_LOAD_PACKET_LIST:
                // The array comes from loadPage. Element 0 is the page index; the other two
                // elements are passed through unchanged.
                int[] params = (int[]) data.obj;
                result = BookSeatBus.obtainBookBaoshiList(getActivity(), params[0], params[1], params[2]);
                break;

        /**
         * 加载是否预定座位信息
         */
        case WHAT_BOOK_SEAT_INFO:
            if (userBo != null) {
                result = BookSeatBus.getIsHaveBookSeat(getActivity(), userBo.idcard);
                break;
            }
        case WHAT_ONLINE_STATUS:
            if (userBo != null) {
                result = BarBus.getOnlineStatus(getActivity(), userBo.idcard, new BabaEntityJsonCreator(
                        OnlineStatusBo.class));
                break;
            }
        // The bar travels in data.obj through the whole booking chain; without an snbid no request
        // is made and the result stays null.
        case WHAT_GET_BOOKSEAT_VERSION:
            BarBo bo = (BarBo) data.obj;
            if (bo != null && StringUtils.isNotEmpty(bo.snbid)) {
                result = BookSeatBus.getSeatMapVersion(getActivity(), bo.snbid);
            }
            break;
        // Uses the application's current user, not the userBo field. The number of deleted unread
        // messages is wrapped as a successful result so that updateMessage can read it.
        case WHAT_MESSAGE:
            BabaApplication babaApplication = (BabaApplication)getActivity().getApplication();
            UserBo userBo = (UserBo) babaApplication.getCurrentUser();
            if(userBo != null) {
                int count = MessageDbHelper.getInstance().deleteUnReadMessageByType(getActivity(), userBo.userId0013,
                        10);
                result = new ClientHttpResult(ResultEnum.SUCCESS, Integer.valueOf(count));
            }
            break;
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object Object)
    {
        ClientHttpResult result = (ClientHttpResult) Object;
        switch (data.what) {
            // On success, page 0 replaces the rows and any later page appends to the current list.
            // Example: a refresh loads page 0 and replaces everything; reaching the end then calls
            // onLoadPage, which requests page 1 and appends it.
            case WHAT_LOAD_PACKET_LIST:
                int[] params = (int[]) data.obj;
                if (ClientHttpResult.isSuccess(result)) {
                    JsonCreator.PageList listBo= (JsonCreator.PageList) result.getBo();
                    if (listBo != null) {
                        if (params[0] == 0) {
                            adapter.setList(listBo.getList());
                        }else {
                            List l = adapter.getList();
                            l.addAll(listBo.getList());
                            adapter.setList(l);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // Called even when the request failed, with the page index, so the list view can
                // end its loading state for that page.
                listView.onLoadPageComplete(result, adapter, params[0]);
                break;

            // Each step of the booking chain receives the bar it was started with and passes it on
            // to the next request.
            case WHAT_BOOK_SEAT_INFO:
                BarBo barBo = (BarBo) data.obj;
                dealBookSeatInfo(result, barBo);
                break;
            case WHAT_ONLINE_STATUS:
                BarBo bo = (BarBo) data.obj;
                dealOnlineStatus(result, bo);
                break;
            case WHAT_GET_BOOKSEAT_VERSION:
                BarBo barbo = (BarBo) data.obj;
                dealGetBookSeatVersion(result, barbo);
                break;
            case WHAT_MESSAGE:
                updateMessage(result);
                break;
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data)
    {
    }

    public void onEmptyRetry() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read at position minus one, so list positions are taken to be one ahead of
        // the adapter list. The order id of that row opens the detail screen.
        ActivityBuilder.toSlotOrderDetailActivity(getActivity(),((PacketOrderBo)adapter.getList().get(position-1) ).orderId,false);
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
    public void onReloadData(boolean showFailMessage) {
        loadPage(0);
    }

    @Override
    public void onLoadPage(PageEntity entity) {
        // Requests the page after the one the list reports: page index 2 loads page 3, which is
        // then appended.
        loadPage(entity.getPageIndex() + 1);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    /**
     * 处理是否已经有订单
     *
     * @param result
     */
    private void dealBookSeatInfo(ClientHttpResult result, BarBo barBo) {
        // A failed or empty result ends the chain silently. An existing booking shows a dialog
        // instead of going on; otherwise the seat-map version is fetched for the same bar.
        if (ClientHttpResult.isSuccess(result) && result.getBo() != null) {
            BookSeatInfoBo infoBo = (BookSeatInfoBo) result.getBo();
            if (isHaveOrderBookseat(infoBo)) {
                new BookSeatEnterDialog(getActivity(), 6).show();
            } else {
                BabaLoadDataAsyncTask.execute(getActivity(), this, new LoadDataAsyncTask.LoadData(
                        WHAT_GET_BOOKSEAT_VERSION, barBo),
                        true, true);
            }
        }
    }


    /**
     * 判断返回数据是否已经有预订座位信息
     *
     * @param bo
     * @return
     */
    private boolean isHaveOrderBookseat(BookSeatInfoBo bo) {
        boolean isHave = false;
        // True only when orderType and barId are nonzero and orderId is neither null nor empty. A
        // null info object counts as no booking.
        if (bo != null && bo.orderType != 0 && bo.orderId != null && !"".equals(bo.orderId) && bo.barId != 0) {
            isHave = true;
        }
        return isHave;
    }

    /**
     * 处理在线状态
     *
     * @param result
     */
    private void dealOnlineStatus(ClientHttpResult result, BarBo bo) {
        // A successful online-status result stops the chain with a dialog. Any other result,
        // including null, moves on to the booking check for the same bar.
        if (ClientHttpResult.isSuccess(result)) {
            new BookSeatEnterDialog(getActivity(), 2).show();
        } else {
            BabaLoadDataAsyncTask.execute(getActivity(), this, new LoadDataAsyncTask.LoadData(
                    WHAT_BOOK_SEAT_INFO, bo),
                    true, true);

        }
    }


    /**
     * 处理获取吧台版本信息
     *
     * @param result
     * @param bo
     */
    private void dealGetBookSeatVersion(ClientHttpResult result, BarBo bo) {
        // The version's support flag is written onto the bar before navigation. The graphical seat
        // picker opens only when support is 1 and the SDK level is above 10; every other
        // combination opens the plain add-seat screen. A failed result, or a missing bar or
        // version, opens nothing.
        if (ClientHttpResult.isSuccess(result)) {
            SeatMapVersionBo versionBo = (SeatMapVersionBo) result.getBo();
            if (bo != null && versionBo != null) {
                bo.seatMapSupported = versionBo.support;
                if (bo != null && bo.seatMapSupported == 1 && AndroidUtils.getAndroidSDKCode() > 10) {
                    // 支持图形选座
                    ActivityBuilder.toBookSeatSelectView(getActivity(), bo, true);
                } else {
                    // 不支持图形选座
                    ActivityBuilder.toBookSeatAddView(getActivity(), bo, true);
                }
            }
        }
    }

    /**
     * 返回页面更新消息
     *
     * @param result
     */
    private void updateMessage(ClientHttpResult result) {
        // Listeners are notified only when at least one message was deleted and a current user
        // exists; a count of 0 changes nothing.
        if (ClientHttpResult.isSuccess(result)) {
            int count = (Integer) result.getBo();
            if (count > 0) {
                BabaApplication babaApplication = (BabaApplication)getActivity().getApplication();
                UserBo userBo = (UserBo) babaApplication.getCurrentUser();
                if(userBo != null) {
                    ListenerCenter.getInstance().notifyMessageChange(null, userBo.userId0013);
                }
            }
        }
    }


    /**
     * Binds PacketOrderBo rows to the baoshi item layout. Row views are reused, so every field,
     * visibility and color is set again on each call.
     */
    class  BookSeatBaoshiAdapter extends RalretorBaseAdapter<PacketOrderBo>{
        private Context context;

        public BookSeatBaoshiAdapter(Context context ,List<PacketOrderBo> list){
            super(context, list);
            this.context =context;
        }
        @Override
        public View getView(int position ,View convertView,ViewGroup parent) {
            // A new row inflates the layout, binds the Holder fields by annotation and stores the
            // holder as the view tag. A reused row takes its holder back from the tag.
            Holder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_bookseat_baoshi_item, null);
                viewHolder = new Holder();
                AnnotateUtil.initBindView(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) convertView.getTag();
            }
            final PacketOrderBo bo =list.get(position);
            if (bo != null) {
                //订单类型
                viewHolder.orderTypeText.setText(bo.getOrderStatus());
                viewHolder.orderTimeText.setText(BabaHelper.getDateTime(bo.createTime, "yyyy-MM-dd HH:mm"));
                // 吧名
                viewHolder.barnameText.setText(bo.barName);
                viewHolder.priceText.setText(bo.costMoney+"");
                viewHolder.keepTimeText.setText(bo.desc);

                // 订单编号
                viewHolder.orderIdText.setText(bo.orderId);

                // The listener is replaced on every bind, so a recycled row's button refers to
                // this row's order. It copies the bar fields of the order into a new BarBo. For a
                // user with bind equal to 1, it records a statistics event and starts the chain
                // with the online-status request.
                viewHolder.bookSeatBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BarBo bar = new BarBo();
                        bar.snbid = bo.snbid;
                        bar.address = bo.barAddress;
                        bar.name = bo.barName;
                        bar.id = bo.barId;
                        if (userBo != null && userBo.bind == 1) {
                            StatisticsBus.getInstance().count(getActivity(), "homePageBookSeatClickEvent");
                            BabaLoadDataAsyncTask.execute(getActivity(),BaoshiOrderEndedFragment.this,
                                    new LoadDataAsyncTask.LoadData(WHAT_ONLINE_STATUS, bar), true, false);
                        }

                    }
                });

                // A start and end time of "00:00" both means the whole day; any other pair is
                // shown as a start-to-end range.
                if(bo.startTime.equalsIgnoreCase("00:00")&& bo.endTime.equalsIgnoreCase("00:00")){
                    //全天
                    viewHolder.areaTipText.setText(R.string.use_time_whole_day_text);
                }else{
                    viewHolder.areaTipText.setText(getString(R.string.use_time_text, bo.startTime, bo.endTime));
                }

                boolean isShowBookBtn = false;

                viewHolder.bookPersonText.setText(getString(R.string.book_owner_text,bo.idCard));

                // The button is shown only for cardType 1 orders at a bar with barOpenBook 1 and
                // an orderStatus of 0, 1 or 2; for example, status 3 hides it.
                if (bo.cardType==1){
                    // 吧台开放预订且订单状态为 0、1、2 时显示预约座位按钮
                    if (bo.barOpenBook == 1 && (bo.orderStatus==2 || bo.orderStatus==1|| bo.orderStatus==0) ) {
                        isShowBookBtn = true;
                    }
                }

                if (isShowBookBtn) {
                    viewHolder.bookSeatBtn.setVisibility(View.VISIBLE);
                    viewHolder.areaTipLayout.setVisibility(View.VISIBLE);


                    // viproom 1 picks the alternative area tip string; both strings get the area
                    // name twice.
                    if (bo.viproom == 1) {
                        viewHolder.areaTipLayout.setText(getString(R.string.area_tip_text1, bo.areaName, bo.areaName));
                     }else{
                        viewHolder.areaTipLayout.setText(getString(R.string.area_tip_text, bo.areaName, bo.areaName));
                    }
                } else {
                    // INVISIBLE keeps the button's space in the row, while GONE removes the area
                    // tip entirely.
                    viewHolder.bookSeatBtn.setVisibility(View.INVISIBLE);
                    viewHolder.areaTipLayout.setVisibility(View.GONE);
                }

                setTextClolor(viewHolder,bo);
            }
            return convertView;
        }


        class Holder{
            @BindView(id=R.id.type_text)
            protected TextView typeTtextView;
            @BindView(id=R.id.typemore_text)
            protected TextView typemoreTextView;
            @BindView(id=R.id.ordertype_text)
            protected TextView orderTypeText;
            @BindView(id=R.id.time_text)
            protected TextView orderTimeText;
            @BindView(id=R.id.barname_text)
            protected TextView barnameText;
            @BindView(id=R.id.price_baoshi_text)
            protected TextView priceText;
            @BindView(id=R.id.moneyUnit)
            protected TextView moneyUnitView;
            @BindView(id=R.id.keeptime_baoshi_text)
            protected TextView keepTimeText; //抵用时常
            @BindView(id=R.id.keeptimeSuffix)
            protected TextView keeptimeSuffix;
            @BindView(id=R.id.book_person_text)
            protected TextView bookPersonText;//购买人
            @BindView(id=R.id.order_text)
            protected TextView orderIdText; //订单编号
            @BindView(id=R.id.area_tip_layout)
            protected TextView areaTipLayout;// 区域提示
            @BindView(id=R.id.area_tip_text)
            protected TextView areaTipText;// 使用时间段
            @BindView(id=R.id.book_seat_btn,clickEvent="dealBookSeatBtn",click=true)
            protected Button bookSeatBtn;// 预约座位 btn

        }

        /**
         * Both branches set the same views, so a recycled row never keeps the previous order's
         * colors. Gray rows also swap the background of the type badge.
         */
        private void setTextClolor(Holder viewHolder,PacketOrderBo bo){
            if (bo.isShowGray()) {
                viewHolder.typeTtextView.setBackgroundResource(R.drawable.bookseat_button_grey);
                viewHolder.typemoreTextView.setTextColor(context.getResources().getColor(
                        R.color.slot_list_gray_color));
                viewHolder.orderTypeText.setTextColor(context.getResources().getColor(
                        R.color.slot_list_gray_color));
                viewHolder.orderTimeText.setTextColor(context.getResources().getColor(
                        R.color.slot_list_gray_color));
                viewHolder.barnameText.setTextColor(context.getResources().getColor(
                        R.color.slot_list_gray_color));
                viewHolder.priceText.setTextColor(context.getResources().getColor(
                        R.color.slot_list_gray_color));
                viewHolder.moneyUnitView.setTextColor(context.getResources().getColor(
                        R.color.slot_list_gray_color));
                viewHolder.keepTimeText.setTextColor(context.getResources().getColor(
                        R.color.slot_list_gray_color));
                viewHolder.keeptimeSuffix.setTextColor(context.getResources().getColor(
                        R.color.slot_list_gray_color));
                viewHolder.bookPersonText.setTextColor(context.getResources().getColor(
                        R.color.slot_list_gray_color));
                viewHolder.orderIdText.setTextColor(context.getResources().getColor(
                        R.color.slot_list_gray_color));
                viewHolder.areaTipLayout.setTextColor(context.getResources().getColor(
                        R.color.slot_list_gray_color));
                viewHolder.areaTipText.setTextColor(context.getResources().getColor(
                        R.color.slot_list_gray_color));
            } else {
                viewHolder.typeTtextView.setBackgroundResource(R.drawable.bookseat_button_orange);
                viewHolder.typemoreTextView.setTextColor(context.getResources().getColor(
                        R.color.text_info));
                viewHolder.orderTypeText.setTextColor(context.getResources().getColor(
                        R.color.text_info));
                viewHolder.orderTimeText.setTextColor(context.getResources().getColor(
                        R.color.text_info));
                viewHolder.barnameText.setTextColor(context.getResources().getColor(
                        R.color.text_info));
                viewHolder.priceText.setTextColor(context.getResources().getColor(
                        R.color.online_red));
                viewHolder.moneyUnitView.setTextColor(context.getResources().getColor(
                        R.color.text_title));
                viewHolder.keepTimeText.setTextColor(context.getResources().getColor(
                        R.color.online_red));
                viewHolder.keeptimeSuffix.setTextColor(context.getResources().getColor(
                        R.color.text_title));
                viewHolder.bookPersonText.setTextColor(context.getResources().getColor(
                        R.color.text_title));
                viewHolder.orderIdText.setTextColor(context.getResources().getColor(
                        R.color.text_title));
                viewHolder.areaTipLayout.setTextColor(context.getResources().getColor(
                        R.color.text_title));
                viewHolder.areaTipText.setTextColor(context.getResources().getColor(
                        R.color.text_color_content));
            }
        }
    }


    /**
     * 加载页面
     *
     * @param pageIndex
     */
    private void loadPage(int pageIndex) {
        // The list request carries the page index first, which the completion uses to decide
        // between replacing and appending. The second load clears unread messages and runs for
        // every page, including appended ones.
        BabaLoadDataAsyncTask.execute(getActivity(), this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_PACKET_LIST,
                new int[]{pageIndex, 20,2}), true, true);
        // 清空消息提醒
        BabaLoadDataAsyncTask.execute(getActivity(), this,
                new LoadDataAsyncTask.LoadData(WHAT_MESSAGE, new Object[]{pageIndex}), false, true);
    }



    /**
     * Formats minutes as hours plus minutes: 90 gives "1小时30分钟", 120 gives "2小时", 45 gives
     * "0小时45分钟", and 0 or less gives an empty string.
     */
    private String getTime(int time){
        StringBuffer sb =new StringBuffer();
        if(time>0){
            sb.append(time/60).append("小时");
            if(time%60!=0)
                sb.append(time%60).append("分钟");
        }
        return sb.toString();

    }

}
