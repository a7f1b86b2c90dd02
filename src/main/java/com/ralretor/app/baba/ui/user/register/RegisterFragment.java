/*
 * Drives the registration screen: button taps check the phone, verification code and password
 * fields, then start a LoadDataAsyncTask whose work and completion callbacks come back to this
 * fragment, tagged by a what code. A successful code request starts a worker thread that posts the
 * remaining seconds to a Handler, which updates the code button until zero resets it. A successful
 * registration logs the returned user in and tells the hosting activity. The activity must
 * implement RegisterIFace for completion or navigation to the login view to take effect.
 */
package com.ralretor.app.baba.ui.user.register;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.MessageUtils;

@BindLayout(layout=R.layout.fragment_register)
public class RegisterFragment extends RalretorFragment implements AsyncLoadDataListener{
	
	/**
	 * Task codes carried in LoadData so that the shared async callbacks can tell a code request
	 * from a registration.
	 */
	private static final int WHAT_SENDCHECK = 1;
	private static final int WHAT_SUBMIT = 2;
	
	@BindView(id=R.id.phone_edit)
    private EditText phoneText;
	@BindView(id=R.id.yzcode_edit)
    private EditText yzCodeText;
	@BindView(id=R.id.pwd_edit)
    private EditText pwdText;
	@BindView(click=true,clickEvent="dealSendCheck",id=R.id.yz_btn)
	private Button yzBtn;
	@BindView(click=true,clickEvent="dealRegister",id=R.id.submit_btn)
	private Button submitBtn;
	@BindView(click=true,clickEvent="dealToLogin",id=R.id.register_hint_text)
    private TextView registerHintText;
	@BindView(click=true,clickEvent="dealToProtocolView",id=R.id.protocol_text)
	private TextView protocolText;

	@Override
	protected void initView(Activity context, View sourceView) {
		
	}
	
	@Override
	protected void initData(Activity context) {
		
	}
	
	/**
	 * The checks run in order and stop at the first failure. The array order phone, code, password
	 * is what onGetAsyncLoadData reads back as d[0], d[1] and d[2].
	 */
	protected void dealRegister(View source){
		Activity context=this.getActivity();
		if(context!=null){
			String phone=this.phoneText.getText().toString();
			if(CheckUtils.checkPhone(context, phone)){
				String yzCode=this.yzCodeText.getText().toString();
				if(CheckUtils.checkNotBlank(context, yzCode, R.string.error_checkcode_null)){
					String pwd=this.pwdText.getText().toString();
			        if(CheckUtils.checkPassword(context, pwd)){
						BabaLoadDataAsyncTask.execute(context, this, new LoadData(WHAT_SUBMIT,new String[]{phone,yzCode,pwd}), true, true);
			        }
				}
			}
		}
	}
	
	protected void dealSendCheck(View source){
		// Taps are ignored while a countdown runs, so no new code can be requested until it
		// reaches zero or the fragment is destroyed.
		if(!isSending){
			Activity context=this.getActivity();
			if(context!=null){
				String phone=this.phoneText.getText().toString();
				if(CheckUtils.checkPhone(context, phone)){
					BabaLoadDataAsyncTask.execute(context, this, new LoadData(WHAT_SENDCHECK,phone), true, true);
				}
			}
		}
	}
	
	protected void dealToLogin(View source){
		Activity context=this.getActivity();
		if(context!=null&&context instanceof RegisterIFace){
			((RegisterIFace)context).toLoginView();
		}
	}
	
	/**
	 * isSending is set when a countdown starts and cleared by endCountDown or onDestroy, and the
	 * countdown thread polls it to stop early. count is the number of seconds the countdown starts
	 * from.
	 */
	private boolean isSending=false;
	private int  count = 60;
	protected void dealToProtocolView(View source){
		Activity context=this.getActivity();
		if(context!=null){
			String apiHost=this.getResources().getString(R.string.app_api_host);
			String registerProtocol=this.getResources().getString(R.string.app_register_protocol);
			// For example, a host h and a protocol path p give the address h/p.
			String url=apiHost+"/"+registerProtocol;
			ActivityBuilder.toWebView(context, url);
		}
	}
	
	// Posts the remaining seconds to the UI handler once per second.
	private void startCountDown(){
		isSending=true;
		Thread countDownThd = new Thread(new Runnable() {
			@Override
			public void run() {
				// With count at 60 this posts 60, 59 and so on down to 0, one value per second,
				// which is 61 messages in all. The value 0 makes changeCheckUI end the countdown.
				int left = count;
				while (left>=0&&isSending) {
	                Message message = new Message();
	                message.what = MSG_COUNTDOWN;
	                message.obj = left;
					// The value goes through the Handler because the button must be changed on the
					// Handler's thread, not on this worker thread.
					countDownHandler.sendMessage(message);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					left--;
					if(left==-1){
						break;
					}
				}
			}
		});
		countDownThd.start();		
	}
	
	/**
	 * Clearing isSending lets dealSendCheck run again and ends the worker loop if that loop is
	 * still going.
	 */
	private void endCountDown(){
		isSending=false;
		count = 60;
	}
	
	private static final int MSG_COUNTDOWN = 3;
	/**
	 * Example: a count of 42 shows the gray button with the second string formatted with "42". A
	 * count of 0 restores the green button and the get-code text.
	 */
	private void changeCheckUI(int count){
		Activity context=this.getActivity();
		if(context!=null){
			if(count==0){
				endCountDown();
	        	this.yzBtn.setBackgroundResource(R.drawable.rounded_button_green);
	            this.yzBtn.setText(R.string.get_verify_code);
			}else{
				this.yzBtn.setBackgroundResource(R.drawable.rounded_button_gray);
				this.yzBtn.setText(context.getString(R.string.second, String.valueOf(count)));
			}
		}
	}
	
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask asyncTask, LoadData loadData) {
		// Stays null when the fragment has no activity or the what code is unknown, so the
		// completion callback then receives null.
		ClientHttpResult chr=null;
		Activity context=this.getActivity();
		if(context!=null){
			if(loadData.what==WHAT_SENDCHECK){
				String phone=(String)loadData.obj;
				chr=OtherBus.sendCheckCode(context,phone,OtherBus.CheckCodeType.REGISTER, "", "");
			}else if(loadData.what==WHAT_SUBMIT){
				String[] d=(String[])loadData.obj;
				chr=UserBus.register(context,d[0],d[1],d[2]);
			}
		}
		return chr;
	}
	
	@Override
	public void onGetAsyncLoadDataCompleted(LoadData loadData, Object result) {
		Activity context=this.getActivity();
		// Results are dropped if the fragment is detached or the host does not implement
		// RegisterIFace.
		if(context!=null&&context instanceof RegisterIFace){
			if(loadData.what==WHAT_SENDCHECK){
				ClientHttpResult chr=(ClientHttpResult)result;
				// The countdown starts only after the server accepts the request, so a failed send
				// leaves the button ready for another try.
				if(ClientHttpResult.isSuccess(chr)){
					startCountDown();
				}
			}
			if(loadData.what==WHAT_SUBMIT){
				ClientHttpResult chr=(ClientHttpResult)result;
				if(ClientHttpResult.isSuccess(chr)){
					MessageUtils.showToast(context, R.string.msg_register_success);
					UserBo userBo=(UserBo)chr.getBo();
					// The user object from the registration response is stored as the logged-in
					// user before the host is told that registration succeeded.
					BabaApplication.getInstance().login(userBo, true);
					((RegisterIFace)context).onRegisterSuccess();
				}
			}
		}
	}
	
	@Override
	public void onGetAsyncLoadDataCanceled(LoadData loadData) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag makes the countdown thread leave its loop after its current sleep.
		// Removing queued messages keeps changeCheckUI from running after destruction.
		isSending = false;
		countDownHandler.removeMessages(MSG_COUNTDOWN);
	}
	
	/**
	 * Bound to the Looper of the thread that constructs the fragment, and turns each posted second
	 * into a button update there.
	 */
	private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                	changeCheckUI((Integer) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Hides the text that leads to the login view through dealToLogin.
     */
    public void hintRegisterHintText(){
    	this.registerHintText.setVisibility(View.GONE);
    }
}
