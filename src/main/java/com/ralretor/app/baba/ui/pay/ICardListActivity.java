/*
 * Lists the signed-in user's member cards and lets the user add a card through a dialog, delete
 * one by swiping, or pick one. A picked card is posted on the default EventBus as a
 * SelectICardEvent, and then the screen closes. Every network call goes through
 * BabaLoadDataAsyncTask: onGetAsyncLoadData runs the PayBus or UserBus request that matches
 * LoadData.what, and onGetAsyncLoadDataCompleted hands the result to the matching deal method. The
 * first loaded card whose isBind is 1 is taken out of the list and shown as a separate header row.
 * The list, the adapter, bindType and currentIdCard are shared by these callbacks, and each change
 * builds a new adapter from the list.
 */
package com.ralretor.app.baba.ui.pay;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.ICardListAdapter;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.PayBarListBo;
import com.ralretor.app.baba.bo.RechargeUserIdCardBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.events.SelectICardEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.swipemenulistview.SwipeMenu;
import com.ralretor.app.baba.ui.view.swipemenulistview.SwipeMenuCreator;
import com.ralretor.app.baba.ui.view.swipemenulistview.SwipeMenuItem;
import com.ralretor.app.baba.ui.view.swipemenulistview.SwipeMenuListView;
import com.ralretor.app.baba.ui.widget.BuindIdcardDialog;
import com.ralretor.app.baba.ui.widget.PayChangeVipCardDialog;
import com.ralretor.app.baba.ui.widget.ShowPrizeDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.StatisticsUtils;
import com.ralretor.app.baba.utils.Util;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout is bound by annotation; the class is also the PayChangeVipCardDialog listener, so the
 * add dialog reports the chosen card back through onIdCardChange.
 */
@BindLayout(layout = R.layout.activity_icard_list)
public class ICardListActivity extends SimpleTopbarActivity implements PayChangeVipCardDialog.PayChangeVipCardDialogListener, AdapterView.OnItemClickListener{

    /**
     * A swipe list whose per-row delete menu is built in initView; the bound card, when there is
     * one, sits above the adapter rows as a header view.
     */
    @BindView(id = R.id.listView)
    private SwipeMenuListView listView;

    /**
     * Request codes carried in LoadData.what; each one selects a branch in both onGetAsyncLoadData
     * and onGetAsyncLoadDataCompleted, so a new code needs a branch in both.
     */
    private static final int WHAT_CARD = 0x01;
    private static final int WHAT_SM_BIND = 0x02;
    private static final int WHAT_ADD_VIP_CARD = 0x03;
    private static final int WHAT_DEL_VIP_CARD = 0x04;
    private ICardListAdapter adapter;
    /**
     * Backs the adapter; dealCardList replaces it with each loaded result, while adding and
     * deleting change it in place and then wrap it in a new adapter.
     */
    private List<RechargeUserIdCardBo> list = new ArrayList<RechargeUserIdCardBo>();
    //0.用户未绑定逛吧 1用户绑了某个逛吧   2绑了其他吧
    private int bindType = 0;
    /**
     * The card passed in through the "param_user" extra; it is set to "" once that card is
     * deleted, and dealBack reads it.
     */
    private String currentIdCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initParams() {
        super.initParams();
        currentIdCard = getIntent().getStringExtra("param_user");
        // A card passed in fixes bindType at 1, and dealCardList leaves 1 unchanged.
        if(StringUtils.isNotEmpty(currentIdCard)){
            bindType=1;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        topbarLayout.setAddBtnVisible(true);
        // Every row gets exactly one menu item, so menu index 0 in onMenuItemClick always means
        // delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE6, 0x67,
                        0x67)));
                // set item width
                deleteItem.setWidth(AndroidUtils.dip2px(ICardListActivity.this, 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title font size
                deleteItem.setTitleSize(12);
                // set item title font color
                deleteItem.setTitleColor(Color.rgb(0xff, 0xff, 0xff));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position is used as an index into list, the same list the adapter shows.
                RechargeUserIdCardBo item = list.get(position);
                switch (index) {
                case 0:
                    delICard(item);
                    break;
                default:
                    break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The first load shows the waiting indicator; the boolean in loadDate controls only that.
        loadDate(true);
    }

    private void loadDate(boolean isShowWatting) {
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_CARD), isShowWatting, true);
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.vip_card);
    }

    private void delICard(RechargeUserIdCardBo item) {
        // The card number travels as data.obj, and the completion branch reads it back to find
        // which row to remove.
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_DEL_VIP_CARD,item.idCard), true,true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through dealBack, just like the top-bar back button;
        // returning true consumes the key so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dealBack();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackClick(View v) {
        dealBack();
    }

    private void dealBack() {
        // An event is posted only when currentIdCard is null or empty, and it carries a new bo
        // holding that same value; in every other case the screen just finishes.
        if(TextUtils.isEmpty(currentIdCard)){
            RechargeUserIdCardBo bo = new RechargeUserIdCardBo();
            bo.idCard=currentIdCard;
            EventBus.getDefault().post(new SelectICardEvent(bo));
        }
        this.finish();
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
            LoadDataAsyncTask.LoadData data) {
        ClientHttpResult result = null;
        if (data.what == WHAT_CARD) {
            result = PayBus.getRechargeIdCardList(this);
        } else if (data.what == WHAT_SM_BIND) {
            BabaApplication babaApplication = (BabaApplication) getApplicationContext();
            // obj is the two-element array built in toBuind: the card number first, then the bar's
            // idName.
            String[] obj = (String[])data.obj;
            UserBo mUserBo = (UserBo) babaApplication.getCurrentUser();
            // Binds the current user's appUserId with that card and bar, and passes the device
            // values held by StatisticsUtils.
            result = UserBus.bind(this, mUserBo.appUserId, obj[0], obj[1], true, 0L, 2,null,null,StatisticsUtils.getInstance().simNo,StatisticsUtils.getInstance().phoneMac);
        }else if(data.what == WHAT_ADD_VIP_CARD){
            result  = PayBus.addPayICard(this, (String)data.obj);
        }else if(data.what == WHAT_DEL_VIP_CARD){
            result  = PayBus.delPayICard(this, (String)data.obj);
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
        super.onGetAsyncLoadDataCanceled(data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == WHAT_CARD) {
            ClientHttpResult result = (ClientHttpResult)resultData;
            dealCardList(result);

        }else if (data.what == WHAT_SM_BIND) {
            smBind((ClientHttpResult)resultData);
        }else if (data.what == WHAT_ADD_VIP_CARD) {
            ClientHttpResult result = (ClientHttpResult)resultData;
            dealAddICard(result,(String)data.obj);
        }else if (data.what == WHAT_DEL_VIP_CARD) {
            ClientHttpResult result = (ClientHttpResult)resultData;
            dealDelCardList(result,(String)data.obj);
            // This runs whether or not the delete succeeded; clearing the passed-in card makes
            // dealBack's empty check pass afterwards.
            if(currentIdCard!=null&&currentIdCard.equals((String)data.obj)){
                currentIdCard = "";
            }
        }
    }

    /**
     * bindType changes only when it is not already 1: no cards returned gives 0, and any cards
     * give 2, so three cards with no passed-in card gives 2.
     */
    private void dealCardList(ClientHttpResult result) {
        if (ClientHttpResult.isSuccess(result)) {
            List<RechargeUserIdCardBo> lst = (List<RechargeUserIdCardBo>) result.getBo();
            if(bindType != 1){
                if(lst==null||lst.size()==0){
                    bindType=0;
                }else{
                    bindType=2;
                }
            }
            // A null result becomes an empty list, so the loop and the adapter below still work.
            if(lst == null){
                lst = new ArrayList<RechargeUserIdCardBo>();
            }
            RechargeUserIdCardBo rechargeUserIdCardBo = null;
            // Only the first card with isBind 1 is taken out for the header; any later ones stay
            // in the list.
            for (RechargeUserIdCardBo rechargeUserIdCardBo2 : lst) {
                if(rechargeUserIdCardBo2.isBind==1){
                    rechargeUserIdCardBo = rechargeUserIdCardBo2;
                    break;
                }
            }
            if(rechargeUserIdCardBo != null){
                lst.remove(rechargeUserIdCardBo);
            }
            // Passing null adds no header.
            addHeaderView(rechargeUserIdCardBo);
            list = lst;
            adapter = new ICardListAdapter(this,list);
            listView.setAdapter(adapter);
        }
    }

    private void dealDelCardList(ClientHttpResult result,String idCard) {
        if (ClientHttpResult.isSuccess(result)) {
            // index counts up to the matching card and stops there; deleting B from [A, B, C]
            // gives index 1.
            int index = -1;
            for (RechargeUserIdCardBo rechargeUserIdCardBo2 : list) {
                index++;
                if( rechargeUserIdCardBo2.idCard.equals(idCard)){
                    break;
                }
            }
            // This is remove(int), so the card at that position is dropped.
            list.remove(index);
            adapter = new ICardListAdapter(this,list);
            listView.setAdapter(adapter);
        }
    }

    /**
     * On success the statistics event is counted, the returned UserBo is logged in, and bindType
     * becomes 1, so later adds no longer show the bind dialog.
     */
    private void smBind(ClientHttpResult result) {
        if (ClientHttpResult.isSuccess(result)) { // 成功
            StatisticsBus.getInstance().count(this, "userBindEvent");
            UserBo userBo = (UserBo)result.getBo();
            BabaApplication.getInstance().login(userBo,false);
            MessageUtils.showToast(this, R.string.bindsuccess);
            bindType=1;
            ShowPrizeDialog.getInstance().initDate(this, 2, true);
        } else {
            // An IS_BIND code shows a fixed toast; any other failure shows the server message when
            // there is one.
            if (result.getCode() == ResultEnum.IS_BIND) { // 已经绑定过了
                MessageUtils.showToast(this, R.string.bindfaiel);
            } else {
                if (StringUtils.isNotEmpty(result.getMessage())) {
                    MessageUtils.showToast(this, result.getMessage());
                }
            }
        }
    }
    /**
     * The new card goes to the top with only idCard set, and is not reloaded from the server.
     */
    private void dealAddICard(ClientHttpResult result,String idCard) {
        if (ClientHttpResult.isSuccess(result)) {
            RechargeUserIdCardBo bo = new RechargeUserIdCardBo();
            bo.idCard=idCard;
            list.add(0,bo);
            adapter = new ICardListAdapter(this,list);
            listView.setAdapter(adapter);
            MessageUtils.showToast(this, R.string.add_success);
        }
    }

    /**
     * Uses the same row layout as the list items, shows the card masked by Util.getHidICard, and
     * on click posts the bound card and closes the screen.
     */
    private void addHeaderView(final RechargeUserIdCardBo rechargeUserIdCardBo) {
        if(rechargeUserIdCardBo!=null){
            View headerView = View.inflate(this, R.layout.icard_list_item, null);
            TextView id_card = (TextView) headerView.findViewById(R.id.id_card);
            id_card.setText(Util.getHidICard(rechargeUserIdCardBo.idCard));
            listView.addHeaderView(headerView);
            headerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new SelectICardEvent(rechargeUserIdCardBo));
                    ICardListActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 选择会员卡dialog
     */
    @Override
    public void onOperateClick(int tag) {
        // The top-bar add button opens the card dialog, with this activity as its listener.
        if (tag == R.id.addbtn) {

            new PayChangeVipCardDialog(this,this).show();
        }
    }

    @Override
    public void onIdCardChange(final String idCard, String name, final PayBarListBo payBarListBo) {
        // A blank card or a null bar is ignored; when bindType is 0 the bind dialog is also
        // offered, and its toBuind starts WHAT_SM_BIND with the card and the bar's idName.
        if(!StringUtils.isBlank(idCard)&&payBarListBo!=null){

            if (bindType == 0) {
                new BuindIdcardDialog(this,idCard,name, new BuindIdcardDialog.RechargeBuindDialogListener() {

                    @Override
                    public void toRecharge() {
                    }

                    @Override
                    public void toBuind() {
                        BabaLoadDataAsyncTask.execute(ICardListActivity.this, ICardListActivity.this, new LoadDataAsyncTask.LoadData(WHAT_SM_BIND, new String[]{ idCard, payBarListBo.idName }), true, false);
                    }

                }).show();
            }
            // The add request starts whether or not the bind dialog was shown, and without waiting
            // for it.
            BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_ADD_VIP_CARD,idCard), true, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Reading the item through parent.getAdapter() lets the adapter the ListView holds resolve
        // the position; once a header is added, that is the header-wrapping adapter.
        EventBus.getDefault().post(new SelectICardEvent((RechargeUserIdCardBo) parent.getAdapter().getItem(position)));
        finish();
    }

}
