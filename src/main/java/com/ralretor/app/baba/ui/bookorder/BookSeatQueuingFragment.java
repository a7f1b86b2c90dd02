/*
 * Shows the current user's queued seat bookings in a paged, pull-to-refresh list and sends each
 * tap to either a seat-selection screen or a booking-detail screen. All network and database work
 * goes through BabaLoadDataAsyncTask. Each request carries a WHAT_ code: onGetAsyncLoadData does
 * the background part for that code, and onGetAsyncLoadDataCompleted applies the result once the
 * task returns. Each page load also deletes the user's unread messages of type 7 and notifies
 * message listeners if any were removed. Extending a wait runs through gono, the time-pick dialog,
 * onPickTime and WHAT_GOON, which share currentItem and currentInfoBo across those steps.
 */
package com.ralretor.app.baba.ui.bookorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BookSeatWaitOrderAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.SeatMapVersionBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bo.WaitBookSeatListBo;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.widget.BookSeatTimePickDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BookSeatQueuingFragment extends RalretorFragment implements RalretorListView.PullToRefreshListViewListener,
                  AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AsyncLoadDataListenerEx,
                  BabaEmptyView.ListViewEmptyListener, BookWaitOrderOperation,
                  BookSeatTimePickDialog.BookSeatTimePickListener {
    /**
     * Request codes carried in each LoadData and compared in both async callbacks, so each code
     * must be distinct.
     */
    private static final int WHAT_LOAD        = 1;
    private static final int WHAT_LOADTIME    = 2;
    private static final int WHAT_GOON        = 3;
    private static final int WHAT_MESSAGE     = 4;
    private static final int WHAT_GET_BOOKSEAT_VERSION=5;

    @BindView(id = R.id.my_booseat_list)
    protected RalretorListView     listView;

    /**
     * Rows behind the adapter; after a successful page load it is replaced by the adapter's own
     * list, so changeBookSeatUI edits the rows that are actually displayed.
     */
    private List<BookSeatInfoBo> list = new ArrayList<BookSeatInfoBo>();

    protected BookSeatWaitOrderAdapter adapter;
    /**
     * Row whose wait is being extended: gono sets it, the WHAT_GOON background step reads its
     * orderId, and a successful result replaces it with the server's updated row.
     */
    private BookSeatInfoBo currentInfoBo;
    /**
     * Position of currentInfoBo in list, recorded by gono and used by changeBookSeatUI to write
     * the updated row back into place.
     */
    private int currentItem=0;

    /**
     * Time of the last tap, updated even when the tap is ignored, so the debounce in onItemClick
     * measures from the most recent tap.
     */
    private long lastClickTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View sourceView = inflater.inflate(R.layout.fragment_my_booseat_order, container, false);
        // Views must be bound before initView touches listView, or listView would still be null
        // there.
        AnnotateUtil.initBindView(this, sourceView);
        Activity activity = getActivity();
        if (activity != null) {
            this.initView(activity, sourceView);
        }
        return sourceView;
    }

    @Override
    protected void initView(Activity activity, View sourceView) {
        this.listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.COUPON_TYPE);
        this.listView.setListener(this);
        int width = AndroidUtils.getScreenWidthByContext(activity);
        // The last argument is true only when the screen is at least 500 pixels wide; for example,
        // 480 gives false and 720 gives true.
        this.adapter = new BookSeatWaitOrderAdapter(activity, this.list,this,width >= 500);
        this.listView.setAdapter(this.adapter);
        this.listView.getListView().setOnItemLongClickListener(this);
        this.listView.getListView().setOnItemClickListener(this);
        // Matches the page size of 20 requested by the WHAT_LOAD background step, so the list's
        // paging agrees with what the server returns.
        this.listView.getPageEntity().setDefaultPageSize(20);
        this.listView.getEmptyView().setListener(this);
    }

    @Override
    protected void initData(Activity activity) {
        this.loadData(0, true);
    }

    /**
     * Starts two tasks: the page fetch, which passes on the caller's reload flag, and the message
     * cleanup, which always passes false for it; the pageIndex given to the second task is not
     * read by its background step.
     */
    private void loadData(int pageIndex, boolean isReloadData) {
        Activity activity = getActivity();
        if (activity != null) {
            BabaLoadDataAsyncTask.execute(activity, this,
                    new LoadDataAsyncTask.LoadData(WHAT_LOAD, new Object[]{pageIndex}), isReloadData, true);
            BabaLoadDataAsyncTask.execute(activity, this,
                    new LoadDataAsyncTask.LoadData(WHAT_MESSAGE, new Object[]{pageIndex}), false, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long curClickTime = System.currentTimeMillis();
        // ignore repeated clicks within 300ms
        if (curClickTime - this.lastClickTime < 300) {
            // Because a rejected tap still moves lastClickTime forward, taps at 0, 200 and 400 ms
            // accept only the first: the third is 200 ms after the second.
            this.lastClickTime = curClickTime;
            return;
        }
        this.lastClickTime = curClickTime;
        Activity activity = this.getActivity();
        if (activity != null) {
            Object object = parent.getItemAtPosition(position);
            BookSeatInfoBo infoBo = (BookSeatInfoBo)object;
            // Rows without an snbid are ignored; otherwise support 1 opens seat selection, 0 opens
            // the detail view, and any other value first asks the server.
            if (infoBo != null && StringUtils.isNotEmpty(infoBo.snbid)) {
                if (infoBo.support == 1) {
                    ActivityBuilder.toBookSeatSelectInfoView(activity, infoBo.snbid, infoBo.orderId, false,
                                      1);
                } else if (infoBo.support == 0) {
                    ActivityBuilder.toBookSeatInfoView(activity, infoBo, infoBo.orderId, 1, false,
                                      false);
                } else {
                    // seat map support unknown: query the version first
                    BabaLoadDataAsyncTask.execute(activity, this,
                            new LoadDataAsyncTask.LoadData(WHAT_GET_BOOKSEAT_VERSION, infoBo), true, false);
                }
            }
        }
    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData taskdata) {
        Activity activity = this.getActivity();
        if(activity == null) {
            // Returning null when detached; the completion handler also checks the activity before
            // using the result.
            return null;
        }
        if (taskdata.what == WHAT_LOAD) {
            BabaApplication application = (BabaApplication)activity.getApplication();
            UserBo currentUser = (UserBo)application.getCurrentUser();
            if (currentUser != null) {
                Object[] os = (Object[])taskdata.obj;
                // The index was boxed into an Object[] by loadData; with no logged-in user this
                // branch falls through to return null.
                int pageIndex = (Integer)os[0];
                return BookSeatBus.getWaitBookSeatList(activity, currentUser.idcard, pageIndex, 20);
            }
        } else if (taskdata.what == WHAT_LOADTIME) {
            return BookSeatBus.getCurrentTime(activity);
        } else if (taskdata.what == WHAT_GOON) {
            // The picker returns milliseconds and the server takes seconds, so 90,000 ms is sent
            // as 90.
            long time=(Long)taskdata.obj;
            BabaApplication application = (BabaApplication)activity.getApplication();
            UserBo currentUser = (UserBo)application.getCurrentUser();
            if (currentUser == null) {
                return null;
            }
            // Reads currentInfoBo on the background thread; it was set by gono before the dialog
            // opened.
            return BookSeatBus.goonWaitBookSeat(activity, currentUser.idcard, currentInfoBo.orderId,time/1000);
        } else if (taskdata.what == WHAT_MESSAGE) {
            BabaApplication application = (BabaApplication)activity.getApplication();
            UserBo currentUser = (UserBo)application.getCurrentUser();
            if (currentUser == null) {
                return null;
            }
            // The deleted count is wrapped in a ClientHttpResult so the completion handler can
            // check it like any network result.
            int count = MessageDbHelper.getInstance().deleteUnReadMessageByType(activity, currentUser.userId0013,
                              7);
            return new ClientHttpResult(ResultEnum.SUCCESS, count);
        } else if (taskdata.what == WHAT_GET_BOOKSEAT_VERSION) {
            BookSeatInfoBo infoBo= (BookSeatInfoBo) taskdata.obj;
            return BookSeatBus.getSeatMapVersion(activity, infoBo.snbid);
        }
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData taskdata, Object resultData) {
        Activity activity = this.getActivity();
        if (activity != null) {
            if (taskdata.what == WHAT_LOAD) {
                // Stops the refresh indicator whether or not the request succeeded, so a failed
                // load does not leave it spinning.
                this.listView.onRefreshComplete();
                Object[] os = (Object[])taskdata.obj;
                ClientHttpResult httpResult = (ClientHttpResult)resultData;
                if (ClientHttpResult.isSuccess(httpResult)) {
                    WaitBookSeatListBo waitBookSeatListBo = (WaitBookSeatListBo)httpResult.getBo();
                    if (waitBookSeatListBo != null && waitBookSeatListBo.list != null) {
                        // The received page is handed over as is; the field is then taken back
                        // from the adapter so it stays the adapter's list. modifyData gets the page
                        // index and the total so it can decide how to merge the rows and whether
                        // more pages exist.
                        this.listView.modifyData(this.adapter, waitBookSeatListBo.list, (Integer)os[0], waitBookSeatListBo.total);
                        this.list = this.adapter.getList();
                    }
                }
            } else if (taskdata.what == WHAT_LOADTIME) {
                ClientHttpResult httpResult = (ClientHttpResult)resultData;
                if (ClientHttpResult.isSuccess(httpResult)) {
                    Long time = (Long)httpResult.getBo();
                    // Opens the picker at the server's current time, using the same mode 2 that
                    // gono passes.
                    BookSeatTimePickDialog timeDialog=new BookSeatTimePickDialog(activity,time,this,2);
                    timeDialog.show();
                }
            } else if (taskdata.what == WHAT_GOON) {
                ClientHttpResult httpResult = (ClientHttpResult)resultData;
                if (ClientHttpResult.isSuccess(httpResult)) {
                    // The server's returned row replaces the local one; changeBookSeatUI then
                    // writes it back at currentItem.
                    currentInfoBo=(BookSeatInfoBo)httpResult.getBo();
                    changeBookSeatUI();
                    MessageUtils.showToast(activity,R.string.msg_bookseat_goon_success);
                }
            } else if (taskdata.what == WHAT_MESSAGE) {
                ClientHttpResult httpResult = (ClientHttpResult)resultData;
                if (ClientHttpResult.isSuccess(httpResult)) {
                    int count = (Integer)httpResult.getBo();
                    // Listeners are notified only when at least one message was actually deleted.
                    if(count>0){
                        BabaApplication application = (BabaApplication)activity.getApplication();
                        UserBo currentUser = (UserBo)application.getCurrentUser();
                        if (currentUser != null) {
                            ListenerCenter.getInstance().notifyMessageChange(null, currentUser.userId0013);
                        }
                    }
                }
            }else if (taskdata.what == WHAT_GET_BOOKSEAT_VERSION) {
                ClientHttpResult httpResult = (ClientHttpResult)resultData;
                if (ClientHttpResult.isSuccess(httpResult)) {
                    // On SDK 10 or lower the result is dropped and support stays unchanged, so the
                    // next tap queries the server again.
                    if(AndroidUtils.getAndroidSDKCode()>10){
                        SeatMapVersionBo infoBo= (SeatMapVersionBo)httpResult.getBo();
                        BookSeatInfoBo seatInfoBo= (BookSeatInfoBo) taskdata.obj;
                        if(infoBo != null){
                            if(infoBo.support==1){
                                ActivityBuilder.toBookSeatSelectInfoView(activity, seatInfoBo.snbid, seatInfoBo.orderId, false,
                                        1);
                            }else {
                                ActivityBuilder.toBookSeatInfoView(activity, seatInfoBo, seatInfoBo.orderId, 1, false,
                                        false);
                            }
                            // Stores the answer on the row so the next tap on it takes the support
                            // 1 or 0 branch in onItemClick without another query.
                            seatInfoBo.support=infoBo.support;
                        }
                    }
                }
            }
        }
    }

    public void changeBookSeatUI(){
        // Assumes currentItem still points at the same row; a reload between gono and the server's
        // reply could shift positions.
        list.set(currentItem,currentInfoBo);
        adapter.notifyDataSetChanged();
    }

    public void setCurrentInfoBo(BookSeatInfoBo bookSeatOrderInfoBo) {
        this.currentInfoBo = bookSeatOrderInfoBo;
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData taskdata) {
    }

    @Override
    public void onEmptyRetry() {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        if (activity != null) {
            Object object = parent.getItemAtPosition(position);
            if (object != null && object instanceof BookSeatInfoBo) {
                BookSeatInfoBo infoBo = (BookSeatInfoBo)object;
                // Passes only the orderId and a null row, and returns true so the long press is
                // consumed and no ordinary click follows.
                ActivityBuilder.toBookSeatInfoView(activity, null, infoBo.orderId, 1, false,
                                  false);
            }
        }
        return true;
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean isRefresh) {
        this.loadData(0, isRefresh);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Requests the page after the one the list currently holds; for example, index 2 loads
        // page 3 without the reload flag.
        this.loadData(pageEntity.getPageIndex() + 1, false);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public void gono(BookSeatInfoBo bookSeatInfoBo,int position) {
        Activity activity = getActivity();
        if(activity != null && bookSeatInfoBo != null) {
            this.currentItem=position;
            currentInfoBo=bookSeatInfoBo;
            // arriveTime is in seconds and the dialog takes milliseconds; the long literal 1000L
            // keeps the product from overflowing an int, so 90 becomes 90,000.
            BookSeatTimePickDialog timeDialog=new BookSeatTimePickDialog(activity, currentInfoBo.arriveTime*1000L,
                                                this, 2);
            timeDialog.show();
        }
    }
    
    @Override
    public void deleteOrder(BookSeatInfoBo bookSeatInfoBo, int currentItem) {
    }
    
    @Override
    public void onPickTime(long time) {
        Activity activity = this.getActivity();
        if (activity != null) {
            // Sends the picked time in milliseconds; the WHAT_GOON background step converts it to
            // seconds and uses currentInfoBo's orderId.
            BabaLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(WHAT_GOON, time), true,
                              true);
        }
    }
}
