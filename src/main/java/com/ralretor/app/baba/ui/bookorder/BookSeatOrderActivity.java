/*
 * Shows the signed-in user's seat booking orders in a paged pull-to-refresh list, and lets each
 * row be opened, given a new arrival time, or ended. Loads go through BabaLoadDataAsyncTask:
 * onGetAsyncLoadData does the work for a request code, and onGetAsyncLoadDataCompleted applies the
 * result; both branch on the same WHAT_ constants. Row buttons call gono or deleteOrder. These
 * record the order and its row in currentInfoBo and currentItem before a dialog starts the
 * request, and changeBookSeatUI later writes the updated order back into that row. Each full load
 * also deletes the user's unread messages of type 3.
 */
package com.ralretor.app.baba.ui.bookorder;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BookSeatReservationAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.BookSeatListBo;
import com.ralretor.app.baba.bo.SeatMapVersionBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.db.book.BookSeatDbHelper;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.widget.BookSeatEndDialog;
import com.ralretor.app.baba.ui.widget.BookSeatTimePickDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订位订单页面
 */
@BindLayout(layout = R.layout.activity_my_bookseat_order)
public class BookSeatOrderActivity extends SimpleTopbarActivity implements RalretorListView.PullToRefreshListViewListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AsyncLoadDataListenerEx, BabaEmptyView.ListViewEmptyListener, BookSeatOrderOperation,BookSeatTimePickDialog.BookSeatTimePickListener
{
    /**
     * Request codes passed in LoadData.what; each one is handled by a branch in both async
     * callbacks.
     */
    private final static int WHAT_CANCEL = 1;

    private final static int WHAT_LOAD = 2;
    
    private final static int WHAT_GOON = 3;
    
    private final static int WHAT_LOADTIME = 4;
    
    private final static int WHAT_MESSAGE = 5;
    
    private final static int WHAT_GET_BOOKSEAT_VERSION = 6;

    @BindView(id = R.id.my_booseat_list)
    protected RalretorListView listView;

    protected BookSeatReservationAdapter adapter;

    protected boolean hasLoad = false;
    
    /**
     * Order that the pending WHAT_CANCEL or WHAT_GOON request acts on; set by gono or deleteOrder,
     * and replaced by the server's copy after a cancel.
     */
    private BookSeatInfoBo currentInfoBo;
    
    /**
     * Row index that changeBookSeatUI overwrites; it is always set together with currentInfoBo.
     */
    private int currentItem = 0; //当前选中的item
    
    private long lastClickTime; // just for onItemClick to avoid being clicked too much (300ms)

    /**
     * Backing list handed to the adapter; after each page load it is reassigned to the adapter's
     * list, so that changeBookSeatUI writes into the rows being shown.
     */
    private List<BookSeatInfoBo> list = new ArrayList<BookSeatInfoBo>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getTopBarTitle()
    {
        return getString(R.string.bookseat_order);
    }

    @Override
    protected void initParams()
    {
        super.initParams();
    }

    @Override
    protected void initView()
    {
        super.initView();
        listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.COUPON_TYPE);
        listView.setListener(this);
        adapter = new BookSeatReservationAdapter(this, list,this);
        listView.setAdapter(adapter);
        listView.getListView().setOnItemLongClickListener(this);
        listView.getListView().setOnItemClickListener(this);

        // Matches the page size of 20 that the WHAT_LOAD branch requests from the server.
        listView.getPageEntity().setDefaultPageSize(20);
        listView.getEmptyView().setListener(this);

    }

    /**
     * initData loads only when this returns 0, which it always does here.
     */
    protected int getState()
    {
        return 0;
    }

    @Override
    protected void initData()
    {
        if (getState() == 0)
        {
            loadData(0, true);
        }
    }
    
    public void setUserBo(UserBo userBo)
    {
        this.userBo = userBo;
    }

    /**
     * Starts two independent tasks: the page fetch with no waiting indicator, and the
     * unread-message cleanup, which alone carries showWaiting. Page 0 reloads from the start.
     */
    public void loadData(int pageIndex, boolean showWaiting)
    {
        BabaLoadDataAsyncTask.execute(this, this,
                new LoadDataAsyncTask.LoadData(WHAT_LOAD, new Object[] { pageIndex }), false, false);
        
        BabaLoadDataAsyncTask.execute(this, this,
                new LoadDataAsyncTask.LoadData(WHAT_MESSAGE, new Object[] { pageIndex }), showWaiting, true);
        hasLoad = true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        long currentClickTime = System.currentTimeMillis();
        // Taps less than 300 ms after the previous tap are dropped, but they still move
        // lastClickTime; taps at 0, 200 and 450 ms open only the first, because 450 - 200 = 250.
        if (currentClickTime - lastClickTime < 300)
        {
            lastClickTime = currentClickTime;
            return;
        }
        lastClickTime = currentClickTime;

        BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) parent.getItemAtPosition(position);
        // Only rows with a non-empty snbid open anything; support 1 goes to the seat selection
        // view and 0 to the plain info view.
        if (bookSeatInfoBo != null && StringUtils.isNotEmpty(bookSeatInfoBo.snbid))
        {
            if (bookSeatInfoBo.support == 1)
            {
                ActivityBuilder.toBookSeatSelectInfoView(this, bookSeatInfoBo.snbid,
                        bookSeatInfoBo.orderId, false, 0);
            }
            else if (bookSeatInfoBo.support == 0)
            {
                ActivityBuilder.toBookSeatInfoView(this, bookSeatInfoBo, bookSeatInfoBo.orderId,
                        0, false,false);
            }
            else
            {
                // seat map support unknown: ask the server first
                BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_GET_BOOKSEAT_VERSION,
                        bookSeatInfoBo), true, false);
            }
        }
    }

    @Override
    public boolean isSupportRefresh()
    {
        return true;
    }

    @Override
    public void onReloadData(boolean showWaiting)
    {
        loadData(0, showWaiting);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity)
    {
        // Requests the page after the one the entity last holds; for example, index 1 leads to a
        // request for index 2.
        loadData(pageEntity.getPageIndex() + 1, false);
    }

    @Override
    public boolean isSupportPage()
    {
        return true;
    }

    /**
     * Does the blocking work for a request and returns its result, or null when no branch sets
     * one. WHAT_CANCEL and WHAT_GOON read currentInfoBo, so gono or deleteOrder must have set it
     * first.
     */
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data)
    {
        ClientHttpResult result = null;
        if(data.what == WHAT_CANCEL)
        {
            result = BookSeatBus.endBookSeat(this, currentInfoBo.orderId);
        }
        else if (data.what == WHAT_LOAD)
        {
            Object[] params = (Object[]) data.obj;
            int pageIndex = (Integer) params[0];
            result = BookSeatBus.getBookSeatListNew(this, pageIndex, 20);
        }
        else if (data.what == WHAT_LOADTIME)
        {
            result = BookSeatBus.getCurrentTime(this);
        }
        else if (data.what == WHAT_GOON)
        {
            // The picked time arrives in milliseconds and is sent and stored in seconds; for
            // example, 90,000 ms becomes 90.
            long arriveTime = (Long) data.obj;
            result = BookSeatBus.goonBookSeat(this, currentInfoBo.orderId, arriveTime/1000);
            // On success, the returned amount and new time are written into the order and saved
            // locally under the current user's appUserId, before the completion callback runs.
            if(ClientHttpResult.isSuccess(result))
            {
                currentInfoBo.expenseMoney = (Double) result.getBo();
                currentInfoBo.arriveTime = arriveTime/1000;
                
                UserBo userBo = (UserBo) ((BabaApplication) this.getApplication()).getCurrentUser();
                if (userBo != null)
                {
                    BookSeatDbHelper.getInstance().addBookSeat(this, currentInfoBo, userBo.appUserId);
                }
            }
        }
        else if (data.what == WHAT_MESSAGE)
        {
            BabaApplication babaApplication = (BabaApplication) this.getApplication();
            UserBo userBo = (UserBo) babaApplication.getCurrentUser();
            // Without a signed-in user, nothing is deleted and null is returned in place of a
            // result.
            if (userBo == null)
            {
                return null;
            }

            int count = MessageDbHelper.getInstance().deleteUnReadMessageByType(this,
                    userBo.userId0013, 3);

            // The deleted count is wrapped as a successful result, so the completion branch can
            // tell whether any messages were removed.
            result = new ClientHttpResult(ResultEnum.SUCCESS, Integer.valueOf(count));
            return result;
        }
        else if (data.what == WHAT_GET_BOOKSEAT_VERSION)
        {
            BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) data.obj;
            result = BookSeatBus.getSeatMapVersion(this,bookSeatInfoBo.snbid);
        }
        return result;
    }

    /**
     * Applies each finished request's result to the screen, branching on the same request codes as
     * onGetAsyncLoadData.
     */
    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData)
    {
        if(data.what == WHAT_CANCEL)
        {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result))
            {
                // The server's copy of the order replaces the local one, so the row shows its new
                // status after changeBookSeatUI.
                currentInfoBo = (BookSeatInfoBo) result.getBo();
                if(currentInfoBo.status == 4 || currentInfoBo.status == 5)// 订完成
                {
                    MessageUtils.showToast(this, R.string.error_bookseat_finished);
                }
                changeBookSeatUI();
                ListenerCenter.getInstance()
                .notifyBookSeatLoadChange();
            }
            else
            {
                // On failure the server may still return the order; only status 4 or 5 then
                // updates the local record and the row. Without an order, the cancel error toast
                // is shown.
                BookSeatInfoBo tempInfoBo = (BookSeatInfoBo) result.getBo();
                if(tempInfoBo!=null){
                    currentInfoBo = tempInfoBo;
                    if(currentInfoBo.status == 4 || currentInfoBo.status == 5)    {
                        BookSeatDbHelper.getInstance().addBookSeat(this, currentInfoBo,userBo.appUserId);
                        MessageUtils.showToast(this, R.string.error_bookseat_finished);
                        changeBookSeatUI();
                    }
                }else{
                    MessageUtils.showToast(this, R.string.error_bookseat_cancel);
                }
            }
        }
        else if (data.what == WHAT_LOAD)
        {
            // Called first, so the pull indicator stops even when the result fails or carries no
            // list.
            listView.onRefreshComplete();
            Object[] obj = (Object[]) data.obj;
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (result.isSuccess())
            {
                BookSeatListBo listBo = (BookSeatListBo) result.getBo();
                if(listBo==null){
                    return;
                }
                if(listBo.bookinfos==null)    {
                    return;
                }
                // Passes the requested page index from the task's parameters and the server's
                // remainCount along with the new rows.
                listView.modifyData(adapter, listBo.bookinfos,(Integer) obj[0],listBo.remainCount);
                list = adapter.getList();
            }
        }
        else if(data.what == WHAT_LOADTIME){
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result))
            {
                Long serviceTime = (Long) result.getBo();
                // Opens the time picker at the server's current time, not the device clock.
                new BookSeatTimePickDialog(this, serviceTime,
                        this, 2).show();
            }
        }
        else if (data.what == WHAT_GOON)
        {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result))
            {
                // Repeats the field updates already made in the background, then redraws the row
                // with the new amount and time.
                double expenseMoney = (Double) result.getBo();
                long arriveTime = (Long) data.obj;
                currentInfoBo.expenseMoney = expenseMoney;
                currentInfoBo.arriveTime = arriveTime/1000;
                changeBookSeatUI();
                MessageUtils.showToast(this, R.string.msg_bookseat_goon_success);
            }
        }
        else if (data.what == WHAT_MESSAGE)
        {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result))
            {
                int count = (Integer) result.getBo();
                // Listeners hear about message changes only when at least one unread message was
                // removed.
                if (count > 0)
                {
                    BabaApplication babaApplication = (BabaApplication) this.getApplication();
                    UserBo userBo = (UserBo) babaApplication.getCurrentUser();
                    if (userBo != null)
                    {
                        ListenerCenter.getInstance().notifyMessageChange(null, userBo.userId0013);
                    }
                }
            }
        }
        else if (data.what == WHAT_GET_BOOKSEAT_VERSION)
        {
        	ClientHttpResult result = (ClientHttpResult) resultData;
            // On failure, or when the SDK code is 10 or lower, the tap opens no view.
            if (ClientHttpResult.isSuccess(result) && AndroidUtils.getAndroidSDKCode() > 10)
            {
            	SeatMapVersionBo seatMapVersionBo = (SeatMapVersionBo) result.getBo();
            	
            	BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) data.obj;
            	
            	if(seatMapVersionBo != null)
            	{
            		if(seatMapVersionBo.support == 1)
            		{
            			 ActivityBuilder.toBookSeatSelectInfoView(this, bookSeatInfoBo.snbid,
            	                 bookSeatInfoBo.orderId, false, 0);
            		}
            		else
            		{
            			ActivityBuilder.toBookSeatInfoView(this, bookSeatInfoBo, bookSeatInfoBo.orderId,
                                0, false,false);
            		}
            		// Stores the answer on the row's order; when it is 0 or 1, a later tap on the
            		// same row opens directly without asking again.
            		bookSeatInfoBo.support = seatMapVersionBo.support;
            	}
            }
        }
    }

    /**
     * Writes currentInfoBo into row currentItem and redraws; this relies on both being set for the
     * same order, as gono and deleteOrder do.
     */
    public void changeBookSeatUI(){
        list.set(currentItem, currentInfoBo);
        adapter.notifyDataSetChanged();
    }
    
    public void setCurrentInfoBo(BookSeatInfoBo currentInfoBo)
    {
        this.currentInfoBo = currentInfoBo;
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data)
    {

    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values)
    {

    }
    
    @Override
    public void onEmptyRetry()
    {
        loadData(0, true);
    }

    /**
     * Remembers the order and its row, then opens the time picker at the order's arrival time,
     * stored in seconds and multiplied by 1000 for the dialog; the chosen time reaches onPickTime.
     */
    @Override
    public void gono(BookSeatInfoBo bookSeatInfoBo, int currentItem)
    {
        if(bookSeatInfoBo != null)
        {
            this.currentItem = currentItem;
            currentInfoBo = bookSeatInfoBo;
            new BookSeatTimePickDialog(this, currentInfoBo.arriveTime*1000,this, 2).show();
        }
    }

    @Override
    public void deleteOrder(BookSeatInfoBo bookSeatInfoBo, int currentItem)
    {
        if(bookSeatInfoBo != null)
        {
            this.currentItem = currentItem;
            currentInfoBo = bookSeatInfoBo;
            // The cancel request runs only after the user confirms in BookSeatEndDialog, and the
            // confirmation is also counted as a statistics event.
            new BookSeatEndDialog(this, new BookSeatEndDialog.BookSeatEndDialogListener()
            {
                
                @Override
                public void sureEndBookSeat()
                {
                    BabaLoadDataAsyncTask.execute(BookSeatOrderActivity.this, BookSeatOrderActivity.this, new LoadDataAsyncTask.LoadData(WHAT_CANCEL), true, true);
                    StatisticsBus.getInstance().count(BookSeatOrderActivity.this,"bookSeatCancelEvent");
                }
            }).show();
            
        }
    }

    @Override
    public void onPickTime(long timestamp)
    {
        // Sends the picked time, still in milliseconds, as the WHAT_GOON request for
        // currentInfoBo.
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_GOON, timestamp), true, true);
    }
}
