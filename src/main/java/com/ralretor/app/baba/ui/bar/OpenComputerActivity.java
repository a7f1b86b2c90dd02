/*
 * Activates a scanned QR code for the signed-in user and shows the outcome with one image, a
 * title, a content line and a button. It first fetches a token, then sends the QR's IP and snbId,
 * the user's real name, ID card number and mobile, and the token to the activation call.
 * initParams closes the screen unless the QR object from the intent is valid and the user is
 * logged in and bound. initData starts the load, and the network work, the result mapping and the
 * cancel handling all share request code 123456. Every view change goes through changeUIStatus,
 * which records currentStatus for the button handler.
 */
package com.ralretor.app.baba.ui.bar;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BindingQRBo;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.bus.ScanBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.StringUtils;

@BindLayout(layout=R.layout.activity_scan_sg)
public class OpenComputerActivity extends SimpleTopbarActivity {

    @BindView(id=R.id.hint_img)
    private ImageView hintImg;

    @BindView(id=R.id.hint_title)
    private TextView hintTitleText;

    @BindView(id=R.id.hint_content)
    private TextView hintContentText;

    /**
     * Clicks go to dealHintButtonClick; the button's label and what it does follow currentStatus.
     */
    @BindView(id=R.id.hint_btn,click=true,clickEvent="dealHintButtonClick")
    private Button hintBtn;

    /**
     * Read from the intent extra param_qrcode in initParams; it supplies the IP and snbId for
     * activation.
     */
    private BindingQRBo qrBo;

    /**
     * Last state passed to changeUIStatus; the button handler reads it to choose between closing
     * the screen and retrying.
     */
    private STATUS currentStatus=STATUS.DEFAULT;

    @Override
    public String getTopBarTitle() {
        return getString(R.string.scan);
    }

    @Override
    protected void initParams() {
        super.initParams();
        qrBo=(BindingQRBo) getIntent().getSerializableExtra("param_qrcode");
        if(!BindingQRBo.isNotNull(qrBo)){
            finish();
            return;
        }
        if(userBo==null){
            finish();
            ActivityBuilder.toLoginView(this,0, false);
            return;
        }
        if(userBo.bind==0){
            finish();
            return;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        changeUIStatus(STATUS.DEFAULT);
    }

    @Override
    protected void initData() {
        super.initData();
        dealSG();
    }

    /**
     * Switches to LOADING, which hides the button so it cannot be pressed again during the
     * request, then starts the task; retries reuse this method.
     */
    private void dealSG(){
        changeUIStatus(STATUS.LOADING);
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(123456));
    }

    /**
     * Chains two calls: activateApp runs only when the token call succeeds with a non-blank token.
     * A failed token result is returned unchanged and a blank token becomes NODATA, so the
     * completion handler always receives a ClientHttpResult.
     */
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,LoadDataAsyncTask.LoadData data){
        Object o=null;
        if(data.what==123456){
            ClientHttpResult httpResult=OtherBus.getSGToken(this);
            o=httpResult;
            if(ClientHttpResult.isSuccess(httpResult)){
                String token =(String)httpResult.getBo();
                if(StringUtils.isBlank(token)){
                    o=ClientHttpResult.NODATA;
                }else{
                    o=ScanBus.activateApp(this, qrBo.getIp(), userBo.realname, userBo.idcard, userBo.mobile, qrBo.getSnbId(), token);
                }
            }
        } else {
            o=super.onGetAsyncLoadData(loadAsyncTask, data);
        }
        return o;
    }

    /**
     * Maps the result to a state: success gives SUCCESS, a non-null result not flagged as
     * no-connect gives FAIL with the server message, and a no-connect result coded NO_NETWORK,
     * CONNECT_TIMEOUT or CONNECT_PROTOCOL gives NOCONNECT. Anything else, including a null result,
     * gives CONNECT_ERROR.
     */
    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data,Object resultData){
        if(data.what==123456){
            ClientHttpResult httpResult=(ClientHttpResult)resultData;
            if(ClientHttpResult.isSuccess(httpResult)){
                changeUIStatus(STATUS.SUCCESS);
            }else{
                if(httpResult!=null&&!httpResult.isNoConnect()){
                    changeUIStatus(STATUS.FAIL,httpResult.getMessage());
                }else if(httpResult!=null&&(httpResult.getCode()==ResultEnum.NO_NETWORK||httpResult.getCode()==ResultEnum.CONNECT_TIMEOUT||httpResult.getCode()==ResultEnum.CONNECT_PROTOCOL)){
                    changeUIStatus(STATUS.NOCONNECT);
                }else {
                    changeUIStatus(STATUS.CONNECT_ERROR);
                }
            }
        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data){
        if(data.what==123456){
            changeUIStatus(STATUS.CANNCEL);
        }
        super.onGetAsyncLoadDataCanceled(data);
    }

    /**
     * Returns early while the button is hidden, as in LOADING and DEFAULT. After SUCCESS a press
     * closes the screen; in every other state it reruns the whole token and activation sequence.
     */
    protected void dealHintButtonClick(View view){
        if(view.getVisibility()==View.INVISIBLE||view.getVisibility()==View.GONE){
            return;
        }
        if(currentStatus==STATUS.SUCCESS){
            finish();
        }else{
            dealSG();
        }
    }

    private enum STATUS{
        LOADING,SUCCESS,FAIL,CONNECT_ERROR,NOCONNECT,CANNCEL,DEFAULT
    }

    /**
     * Sets currentStatus before touching any view, then makes all four views visible so each
     * branch changes only what differs; msg is used only for FAIL.
     */
    private void changeUIStatus(STATUS status,String msg){
        currentStatus=status;
        changeViewStatus(true);
        if(currentStatus==STATUS.FAIL||currentStatus==STATUS.CANNCEL||currentStatus==STATUS.CONNECT_ERROR||currentStatus==STATUS.NOCONNECT){//失败
            hintImg.setImageResource(R.drawable.img_sg_fail);
            hintTitleText.setText(R.string.msg_sg_fail);
            hintTitleText.setTextColor(getResources().getColor(R.color.sg_fail));
            hintBtn.setText(R.string.retry);
            if(currentStatus==STATUS.FAIL){
                hintContentText.setText(msg);
                // A blank server message hides the content line rather than showing empty text.
                hintContentText.setVisibility(StringUtils.isBlank(msg)?View.INVISIBLE:View.VISIBLE);
            }else if(currentStatus==STATUS.CANNCEL){
                hintContentText.setVisibility(View.INVISIBLE);
            }else if(currentStatus==STATUS.CONNECT_ERROR){
                hintContentText.setText(R.string.msg_sg_hint_connecterror);
            }else if(currentStatus==STATUS.NOCONNECT){
                hintContentText.setText(R.string.msg_sg_hint_noconnect);
            }
        }else if(currentStatus==STATUS.LOADING){//加载中
            hintImg.setImageResource(R.drawable.img_sg_loading);
            // The image is set and then hidden, so only the texts show while loading.
            hintImg.setVisibility(View.GONE);
            hintTitleText.setText(R.string.msg_sg_loading);
            hintTitleText.setTextColor(getResources().getColor(R.color.sg_fail));
            hintContentText.setText(R.string.msg_sg_hint_loading);
            hintBtn.setText(R.string.cancel);
            // While the button is hidden, dealHintButtonClick ignores clicks.
            hintBtn.setVisibility(View.INVISIBLE);
        }else if(currentStatus==STATUS.SUCCESS){//成功
            hintImg.setImageResource(R.drawable.img_sg_success);
            hintTitleText.setText(R.string.msg_sg_success);
            hintTitleText.setTextColor(getResources().getColor(R.color.sg_success));
            hintContentText.setText(R.string.msg_sg_hint_success);
            hintBtn.setText(R.string.user_now);
        }else if(currentStatus==STATUS.DEFAULT){
            // DEFAULT undoes the show call above, leaving all four views invisible until the first
            // load starts.
            changeViewStatus(false);
        }
    }

    private void changeUIStatus(STATUS status){
        changeUIStatus(status,null);
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden views keep their space in the layout.
     */
    private void changeViewStatus(boolean isShow){
        hintImg.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
        hintTitleText.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
        hintContentText.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
        hintBtn.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
    }

}
