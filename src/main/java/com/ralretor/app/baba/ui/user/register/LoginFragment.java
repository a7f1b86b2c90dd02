/*
 * Login screen that signs a user in either by phone number and password or through WeChat or QQ
 * authorization, offering accounts already known on the device in a drop-down list. initView wires
 * the list and touch handlers, and initData loads stored account ids and preselects the first one.
 * Button handlers either start a BabaLoadDataAsyncTask, whose background work runs in
 * onGetAsyncLoadData and whose result is handled in onGetAsyncLoadDataCompleted by the same
 * LoadData.what code, or they start third-party authorization through login(), whose outcome comes
 * back as messages to the handler field. The shared field mLoginType decides what the login button
 * does: 5 and 6 authorize, and any other value sends the phone and password. Results are reported
 * to the host activity when it implements RegisterIFace.
 */
package com.ralretor.app.baba.ui.user.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.AccountListAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.DeviceAccountBo;
import com.ralretor.app.baba.bo.DeviceAccountListBo;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.user.LoginActivity;
import com.ralretor.app.baba.ui.view.AccountInputIconComponent;
import com.ralretor.app.baba.ui.view.ExpandableHeightListView;
import com.ralretor.app.baba.ui.view.NewPasswordInputIconComponent;
import com.ralretor.app.baba.ui.widget.CommonAlertDialog;
import com.ralretor.app.baba.ui.widget.CommonConfirmDialog;
import com.ralretor.app.baba.ui.widget.CommonConfirmDialog.ConfirmDialogListener;
import com.ralretor.app.baba.ui.widget.CommonWarningDialog;
import com.ralretor.app.baba.ui.widget.LoadDataDialog;
import com.ralretor.app.baba.ui.widget.LoginSuggestDialog;
import com.ralretor.app.baba.ui.widget.LoginSuggestDialog.LoginConfirmDialogListener;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.CheckUtils;
import com.ralretor.app.baba.utils.StatisticsUtils;
import com.ralretor.app.baba.utils.UserLocalStorageUtils;
import com.ralretor.app.comment.adapter.LoginByOther;
import com.ralretor.app.config.ConfigurationFactory;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AsyncLoadDataListener so that every BabaLoadDataAsyncTask started with this fragment
 * as listener calls back here, both on the background thread and on completion.
 */
@BindLayout(layout = R.layout.fragment_login)
public class LoginFragment extends RalretorFragment implements AsyncLoadDataListener {

    /**
     * 获得设备的账号
     */
    public static final int WHAT_GET_DEVICE_ACCOUNT = 0X01;

    /**
     * Put at index 0 of the args array of a WHAT_GET_DEVICE_ACCOUNT request, so that completion
     * goes on to registration after suggesting device accounts.
     */
    private static final int REGISTER_TYPE = 0X66;

    /**
     * Put at index 0 of a WHAT_GET_DEVICE_ACCOUNT request, with a LoginByOther constant at index
     * 1, so that completion can go on to that authorization.
     */
    private static final int OTHER_LOGIN_TYPE = 0X67;

    private static final int HANDLE_EDIT_MSG = 0X68;

    /**
     * Root layout; tapping it hides the keyboard and collapses the account list.
     */
    @BindView(id = R.id.all_layout)
    private LinearLayout allLayout;

    /**
     * 电话号码框布局
     */
    @BindView(id = R.id.phone_edit)
    private AccountInputIconComponent phoneText;

    /**
     * 密码框布局
     */
    @BindView(id = R.id.pwd_edit)
    private NewPasswordInputIconComponent pwdText;

    /**
     * 登录按钮
     */
    @BindView(id = R.id.login_btn, click = true, clickEvent = "dealLogin")
    private Button loginBtn;

    /**
     * 选择服务器按钮
     */
    @BindView(id = R.id.chooseIpBtn, click = true, clickEvent = "chooseIpBtnClick")
    private TextView chooseIpBtn;

    /**
     * 快速注册
     */
    @BindView(id = R.id.fast_register_text, click = true, clickEvent = "dealToRegister")
    private TextView fastRegisterText;

    /**
     * 找回密码
     */
    @BindView(id = R.id.find_password_text, click = true, clickEvent = "dealToForgetPassword")
    private TextView findPasswordText;

    /**
     * 微信登录
     */
    @BindView(id = R.id.login_weixin, click = true, clickEvent = "dealLoginWeiXin")
    private ImageView loginWeixin;

    /**
     * qq登录
     */
    @BindView(id = R.id.login_qq, click = true, clickEvent = "dealLoginQQ")
    private ImageView loginQq;
    
    /**
     * Container of the drop-down account list; its visibility is always changed together with
     * isAccountListExpand and the arrow icon on phoneText.
     */
    @BindView(id = R.id.account_layout)
    private LinearLayout accountLayout;
    
    /**
     * Shows userIds; it gets a new adapter each time the list is expanded.
     */
    @BindView(id = R.id.account_list)
    private ExpandableHeightListView accountListView;

    /**
     * 登录所有用户 仅仅作为选择使用
     */
    private List<String> userIds;

    /**
     * 设备上登录过的账号列表
     */
    private List<DeviceAccountBo> accountList;

    /**
     * 当前设备上的账号信息
     */
    private DeviceAccountBo currentAccountBo;

    /**
     * 登录方式类型
     */
    private int mLoginType;

    /** 是否展开账号列表*/
    private boolean isAccountListExpand;

    /**
     * Progress dialog created on first use in login() and reused afterwards; it is cancelled by
     * handler messages 3, 4 and 5 or when authorization cannot start.
     */
    private LoadDataDialog loadDataDialog;

    /**
     * Created once in login() and reused for every later WeChat or QQ authorization.
     */
    private LoginByOther loginByOther;

    @Override
    protected void initView(final Activity activity, View sourceView) {
        // Collapsing means three steps: hide accountLayout, set the down arrow and clear
        // isAccountListExpand. The same three steps are repeated in several listeners and must
        // stay in step with each other.
        allLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view){
                AndroidUtils.hideSoftInput(activity, phoneText.getEditText());
                AndroidUtils.hideSoftInput(activity, pwdText.getEditText());
                if(isAccountListExpand){
                    accountLayout.setVisibility(View.GONE);
                    phoneText.setExpandBtnImageResource(R.drawable.icon_edit_text_arrow_down);
                    isAccountListExpand = false;
                }
            }
            
        });
        // Maps a tapped row to a login mode. Rows containing the WeChat or QQ marker switch to
        // authorize mode (5 or 6). The last row is the manual-entry item appended in initData
        // (mode 1). Any other row is a stored phone account (mode 3). Example: with userIds ["A",
        // manual] of size 2, position 1 equals size-1 and gives manual entry, while position 0
        // gives account A.
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Rejects positions past the list, for example when a stale adapter is still
                // showing.
                if(userIds != null && position < userIds.size()){
                    if(userIds.get(position).contains("微信登录")){
                        handleLoginView(userIds.get(position), 5);
                    }else if(userIds.get(position).contains("QQ登录")){
                        handleLoginView(userIds.get(position), 6);
                    }else{
                        if(position == userIds.size() - 1){
                            handleLoginView(userIds.get(position), 1);
                            phoneText.getEditText().setCursorVisible(true);
                            phoneText.getEditText().requestFocus();
                        }else{
                            // currentAccountBo keeps the raw account, because the field shows the
                            // formatted text from StringUtils.handleAccount; dealLogin swaps the
                            // raw value back in when the text contains "*".
                            currentAccountBo = new DeviceAccountBo(3, userIds.get(position), "");
                            handleLoginView(userIds.get(position), 3);
                            pwdText.getEditText().setCursorVisible(true);
                            pwdText.getEditText().requestFocus();
                            AndroidUtils.showSoftInput(activity, pwdText.getEditText());
                        }
                    }
                    accountLayout.setVisibility(View.GONE);
                    phoneText.setExpandBtnImageResource(R.drawable.icon_edit_text_arrow_down);
                    isAccountListExpand = false;
                }
            }
        });
        // Toggling works only when there are stored ids; with a null or empty list the tap does
        // nothing.
        phoneText.setOnExpandListener(new AccountInputIconComponent.OnExpandListener() {

            @Override
            public void onExpandClick(){
                if(userIds != null && userIds.size() > 0){
                    if(!isAccountListExpand){
                        accountLayout.setVisibility(View.VISIBLE);
                        accountListView.setAdapter(new AccountListAdapter(activity, userIds));
                        accountListView.setExpanded(true);
                        phoneText.setExpandBtnImageResource(R.drawable.icon_edit_text_arrow_up);
                        isAccountListExpand = true;
                    }else{
                        accountLayout.setVisibility(View.GONE);
                        phoneText.setExpandBtnImageResource(R.drawable.icon_edit_text_arrow_down);
                        isAccountListExpand = false;
                    }
                }
            }

        });
        // Touching the phone input collapses an open list, so the list does not cover the field
        // while the user types.
        phoneText.setOnTouchExtendsListener(new AccountInputIconComponent.OnTouchExtendsListener() {

            @Override
            public void onTouchClick(){
                if(isAccountListExpand){
                    accountLayout.setVisibility(View.GONE);
                    phoneText.setExpandBtnImageResource(R.drawable.icon_edit_text_arrow_down);
                    isAccountListExpand = false;
                }
            }

        });
        // The server-choice button is made visible only when the configured market equals "test";
        // in any other case it keeps the visibility set in the layout.
        if(!TextUtils.isEmpty(ConfigurationFactory.getSetting(getActivity()).market)
                && ConfigurationFactory.getSetting(getActivity()).market.equals("test")){
            chooseIpBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resets mLoginType to 0 so that handleAccountEditText preselects the first stored entry.
     * userIds is built only when storage returns at least one id, and it then always ends with the
     * manual-entry item. Example: stored ["a", "b"] gives ["a", "b", manual], of size 3.
     */
    @Override
    protected void initData(Activity activity) {
        if (activity != null) {
            mLoginType = 0;

            //获取本地数据
            String[] objects = UserLocalStorageUtils.getInstance().getUserId(activity);
            if (objects != null && objects.length > 0) {
                userIds = new ArrayList<String>();
                for(String phone : objects){
                    userIds.add(phone);
                }
                userIds.add(getString(R.string.input_by_self));
            }
            handleAccountEditText();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the expand button only when there are ids. The first entry is applied only while
     * mLoginType is still 0, that is, before any login mode has been chosen.
     */
    private void handleAccountEditText() {
        if (userIds != null && userIds.size() > 0) {
            phoneText.setExpandBtnVisibility(View.VISIBLE);
            if(mLoginType==0){
                if(userIds.get(0).contains("微信登录")){
                    handleLoginView(userIds.get(0), 5);
                }else if(userIds.get(0).contains("QQ登录")){
                    handleLoginView(userIds.get(0), 6);
                }else{
                    currentAccountBo = new DeviceAccountBo(3, userIds.get(0),"");
                    handleLoginView(userIds.get(0), 3);
                }
            }
        } else {
            phoneText.setExpandBtnVisibility(View.GONE);
        }
    }

    /**
     * Receives authorization results, because login() passes this handler to
     * LoginByOther.loginByApp. Every case needs an attached activity; messages that arrive after
     * the fragment has lost its activity are dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            final Activity activity = getActivity();
            if (activity != null) {
                switch (msg.what) {
                    // Shows a fixed toast saying that user information exists and login is
                    // starting.
                    case WHAT_GET_DEVICE_ACCOUNT:
                        Toast.makeText(activity, "用户信息已存在，正在跳转登录操作…", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    // msg.obj must be a String here, because it is cast before being shown as a
                    // toast.
                    case 2:
                        String result = (String) msg.obj;
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                        System.out.println("---------------");
                        break;
                    // Authorization was cancelled: the progress dialog is closed and the cancel
                    // message is shown.
                    case 3:
                        LoginFragment.this.cancelDialog();
                        MessageUtils.showToast(activity, R.string.msg_login_cancel);
                        dismissLoadDataDialog();
                        break;
                    // Authorization failed: the dialog is closed and the failure message is shown.
                    case 4:
                        LoginFragment.this.cancelDialog();
                        MessageUtils.showToast(activity, R.string.msg_login_faile);
                        dismissLoadDataDialog();
                        break;
                    // Authorization succeeded. The dialog is cancelled first, and the server login
                    // (code 123322) starts only when openid, access token and type are all
                    // non-empty; otherwise the screen just returns to idle. The type string is
                    // later parsed with Integer.valueOf, so it must be numeric.
                    case 5:
                        LoginFragment.this.cancelDialog();
                        Bundle bundle = msg.getData();
                        String openId = bundle.getString("msg_openid");
                        String accessToken = bundle.getString("msg_access_token");
                        String type = bundle.getString("msg_type");
                        if(StringUtils.isNotEmpty(openId) && StringUtils.isNotEmpty(accessToken)
                                && StringUtils.isNotEmpty(type)){
                            BabaLoadDataAsyncTask.execute(activity, LoginFragment.this, new LoadData(123322, new String[]{
                                    openId, accessToken, type}));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 处理登录信息
     */
    protected void dealLogin(View view) {
        // Hides both keyboards before either the authorization or the phone request starts.
        Activity activity = getActivity();
        if (activity != null) {
            AndroidUtils.hideSoftInput(activity, phoneText.getEditText());
            AndroidUtils.hideSoftInput(activity, pwdText.getEditText());

            //微信
            if (mLoginType == 5) {
                // mLoginType 5 or 6 is set only by handleLoginView in authorize mode, and in that
                // mode the button starts authorization instead of reading the fields.
                login(LoginByOther.WEIXIN, handler);
            } else if (mLoginType == 6) {
                //qq
                login(LoginByOther.QQ, handler);
            } else {
                // Phone path for modes 0, 1 and 3.
                String phoneNum = phoneText.getEditText().getText().toString();
                // Masked display text is swapped for the stored raw account. Example: the field
                // shows "138****0000" and currentAccountBo.account holds the full number. Text
                // with "*" but no currentAccountBo goes to checkPhone unchanged.
                if(phoneNum.contains("*")&&currentAccountBo!=null){
                    phoneNum = currentAccountBo.account;
                }
                // 校验手机号
                if (CheckUtils.checkPhone(activity, phoneNum)) {
                    // The password is read only after the phone check passes, and the 123321
                    // request starts only when both checks return true.
                    String password = pwdText.getEditText().getText().toString();
                    //校验密码
                    if (CheckUtils.checkPassword(activity, password)) {
                        //校验通过，去登录
                        BabaLoadDataAsyncTask.execute(activity, this, new LoadData(123321, new String[]{
                                phoneNum, password
                        }), true, false);
                    }
                }
            }
        }
    }

    /**
     * 快速注册
     */
    protected void dealToRegister(View view) {
        // With stored ids the user goes straight to registration, but only if the host implements
        // RegisterIFace. Without ids, device accounts are fetched first, so completion can suggest
        // logging into one of them instead.
        final Activity activity = getActivity();
        if (activity != null) {
            //本地已有账号则直接跳到注册，
            //否则先获取设备上的账号并提示用户选择
            if(userIds!=null&& userIds.size()>0){
                if(activity instanceof RegisterIFace){
                    ActivityBuilder.toRegisterView(activity, 0,false);
                }
            }else{
                BabaLoadDataAsyncTask.execute(activity, this,new LoadData(WHAT_GET_DEVICE_ACCOUNT, new Object[]{REGISTER_TYPE}), true, false);
            }

        }
    }

    /**
     * 找回密码
     */
    protected void dealToForgetPassword(View view) {
        // Does nothing when the host does not implement RegisterIFace.
        final Activity activity = getActivity();
        if (activity != null && activity instanceof RegisterIFace) {
            ActivityBuilder.toForgetPassword(activity);
        }
    }

    /**
     * Runs on the background thread of the task and returns the value that
     * onGetAsyncLoadDataCompleted receives for the same code. barId is 0 unless the host
     * implements RegisterIFace.
     */
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData loadData) {
        final Activity activity = getActivity();
        if (loadData.what == 123321 && activity != null) {
            final String[] params = (String[]) loadData.obj;
            long barId=0;
            if (activity instanceof RegisterIFace) {
               barId = ((RegisterIFace) activity).getBarId();
            } 
            return UserBus.login(activity, params[0], params[1],barId,
                    StatisticsUtils.getInstance().simNo, StatisticsUtils.getInstance().phoneMac);
        }else if(loadData.what == 123322 && activity != null){
            // obj is the array [openId, accessToken, type] built in handler case 5.
            final String[] params = (String[]) loadData.obj;
            long barId=0;
            if (activity instanceof RegisterIFace) {
               barId = ((RegisterIFace) activity).getBarId();
            } 
            return UserBus.loginByOther(activity, params[0], params[1],params[2],barId,
                    StatisticsUtils.getInstance().simNo, StatisticsUtils.getInstance().phoneMac);
        } else if (loadData.what == WHAT_GET_DEVICE_ACCOUNT) {
            // Fetches accounts linked to this device; completion reads the result as a
            // DeviceAccountListBo.
            return UserBus.getDeviceAccount(activity);
        }
        // Unknown codes, and login codes with no attached activity, return null.
        return null;
    }

    /**
     * Dispatches on the same request codes as onGetAsyncLoadData. Each branch acts only while an
     * activity is attached.
     */
    @Override
    public void onGetAsyncLoadDataCompleted(LoadData loadData, Object resultData) {
        final Activity activity = getActivity();
        if (loadData.what == 123321 && activity != null) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // On success with a user object, loginType 3 marks a phone-and-password login, the
            // user is stored through BabaApplication.login, and a FollowPrizeBo is built from the
            // prize fields of the user.
            if (ClientHttpResult.isSuccess(result)) {
                if (result.getBo() != null) {
                    MessageUtils.showToast(activity, R.string.msg_login_success);
                    UserBo userBo = (UserBo) result.getBo();
                    userBo.loginType=3;
                    BabaApplication.getInstance().login(userBo, false);
                    FollowPrizeBo followPrizeBo = new FollowPrizeBo(userBo.hasPrize,
                            userBo.prizeUnit, userBo.prizeContent, 0);

                    // LoginActivity hosts are cast to RegisterIFace and only get
                    // onRegisterSuccess. Any other RegisterIFace host gets onBindSuccess with a
                    // prize carrying its barId when bind is 1, and onRegisterSuccess otherwise.
                    if (activity instanceof LoginActivity) {
                        ((RegisterIFace) activity).onRegisterSuccess();
                    } else if (activity instanceof RegisterIFace) {
                        followPrizeBo.barId = ((RegisterIFace) activity).getBarId();
                        if (userBo.bind == 1) {
                            ((RegisterIFace) activity).onBindSuccess(followPrizeBo);
                        } else {
                            ((RegisterIFace) activity).onRegisterSuccess();
                        }
                    }
                }
            } else if (result.getCode() == ResultEnum.USER_SETHONOR) {
                // The USER_SETHONOR code shows a warning dialog with the message and data string
                // of the server.
                CommonWarningDialog commonWarningDialog = new CommonWarningDialog(activity,
                        result.getMessage(), result.getDataStr());
                commonWarningDialog.show();
            } else if (StringUtils.isNotBlank(result.getMessage())) {
                // A wrong-password message offers two choices: find the password, or try again,
                // which clears the password field.
                if (result.getMessage().contains("密码有误")) {
                    new CommonConfirmDialog(activity, result.getMessage(), getString(R.string.find_password), getString(R.string.input_again),
                            new ConfirmDialogListener() {

                                @Override
                                public void onLeftBtnClick() {
                                    ActivityBuilder.toForgetPassword(activity);
                                }

                                @Override
                                public void onRightBtnClick() {
                                    pwdText.getEditText().setText("");
                                }
                            }).show();
                } else {
                    new CommonAlertDialog(activity, result.getMessage(), true).show();
                }
            } else {
                // When the server message is blank, the text comes from the string resource that
                // ResultEnum.message maps the code to.
                ResultEnum code = result.getCode();
                new CommonAlertDialog(activity, getString(ResultEnum.message(code)), true)
                        .show();
            }
        } else if (loadData.what == 123322 && activity != null) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // params[2] is the numeric type from the authorization message; only 5 and 6 set
            // loginType, and any other value leaves the value the server returned.
            String params[] =(String[]) loadData.obj;
            // On success the mobile and idcard of the user are stored through StatisticsUtils
            // before the login is recorded. Only LoginActivity hosts are notified.
            if (ClientHttpResult.isSuccess(result)) {
                MessageUtils.showToast(activity, R.string.msg_login_success);
                UserBo userBo = (UserBo) ((ClientHttpResult) resultData).getBo();
                StatisticsUtils.getInstance().storePhoneNum(activity, userBo.mobile);
                StatisticsUtils.getInstance().storeIdCard(activity, userBo.idcard);
                switch(Integer.valueOf(params[2])){
                    case 5:
                        userBo.loginType=5;
                        break;
                    case 6:
                        userBo.loginType=6;
                        break;
                }
                BabaApplication.getInstance().login(userBo, false);
                if (activity instanceof LoginActivity) {
                    ((RegisterIFace) activity).onRegisterSuccess();
                }
            } else if (StringUtils.isNotBlank(result.getMessage())) {
                new CommonAlertDialog(activity, result.getMessage(), true).show();
            } else {
                new CommonAlertDialog(activity, getString(ResultEnum.message(result.getCode())), true)
                        .show();
            }
        } else if (loadData.what == WHAT_GET_DEVICE_ACCOUNT && activity != null) {
            //处理获得设备上的登录的信息。
            //最终目的是展示出来进行选择。
            ClientHttpResult result = (ClientHttpResult) resultData;
            // args[0] is REGISTER_TYPE or OTHER_LOGIN_TYPE, as set by the caller that started the
            // request.
            final Object args[] = (Object[]) loadData.obj;
            final Integer type = (Integer) args[0];
            //如果获得数据则弹出提示去选择
            if (ClientHttpResult.isSuccess(result) && result.getBo() != null) {
                final DeviceAccountListBo data = (DeviceAccountListBo) result.getBo();
                // The server list replaces accountList, and the manual-entry item (type 1) is
                // appended to that same list object, so the suggestion dialog always ends with it.
                accountList = data.list;
                //如果当前有数据则弹出列表
                if (accountList != null && accountList.size() > 0) {
                    //加入自定义
                    DeviceAccountBo deviceAccountBo = new DeviceAccountBo(1, getString(R.string.input_by_self));
                    accountList.add(deviceAccountBo);
                    switch (type) {
                        //注册
                        case REGISTER_TYPE:
                            if (accountList != null && accountList.size() > 0) {
                                // In the register suggestion, the left button continues to
                                // registration and the right button fills in the chosen account
                                // through handleAccountText.
                                new LoginSuggestDialog(activity, accountList, getString(R.string.register_new_account), getString(R.string.login_by_current),
                                        new LoginConfirmDialogListener() {

                                            @Override
                                            public void onLeftBtnClick() {
                                                if (activity instanceof RegisterIFace) {
                                                    ActivityBuilder.toRegisterView(activity, 0, false);
                                                }
                                            }

                                            @Override
                                            public void onRightBtnClick(DeviceAccountBo bo) {
                                                handleAccountText( bo);
                                            }
                                        }).show();
                            }else{
                                if (activity instanceof RegisterIFace) {
                                    ActivityBuilder.toRegisterView(activity, 0, false);
                                }
                                
                            }
                            break;
                        //第三方登录
                        case OTHER_LOGIN_TYPE:
                            // args[1] is the LoginByOther constant passed by dealLoginWeiXin or
                            // dealLoginQQ. A value matching neither QQ nor WEIXIN shows no dialog.
                            final Integer loginType = (Integer) args[1];
                            if (accountList != null && accountList.size() > 0) {
                                if (loginType == LoginByOther.QQ) {
                                    // The left button carries on with QQ authorization, and the
                                    // right button switches to the chosen device account instead.
                                    new LoginSuggestDialog(activity, accountList, getString(R.string.continue_qq_login), getString(R.string.login_by_current),
                                            new LoginConfirmDialogListener() {

                                                @Override
                                                public void onLeftBtnClick() {
                                                    login(loginType, handler);
                                                }

                                                @Override
                                                public void onRightBtnClick(DeviceAccountBo bo) {
                                                    handleAccountText(bo);
                                                }
                                            }).show();
                                }else if(loginType==LoginByOther.WEIXIN){
                                    // Same choice as the QQ branch, with the left button starting
                                    // WeChat authorization.
                                    new LoginSuggestDialog(activity, accountList, getString(R.string.continue_weixin_login), getString(R.string.login_by_current),
                                            new LoginConfirmDialogListener() {

                                                @Override
                                                public void onLeftBtnClick() {
                                                    login(loginType, handler);
                                                }

                                                @Override
                                                public void onRightBtnClick(DeviceAccountBo bo) {
                                                    handleAccountText(bo);
                                                }
                                            }).show();
                                    
                                }
                            }else{
                                login(loginType, handler);
                            }
                            break;
                    }
                } else {
                    //无数据则直接跳转到对应页面
                    toSuitPage(activity, args, type);
                }
            } else {
                // A failed request or a missing list skips suggestions and goes straight on with
                // the original action.
                toSuitPage(activity, args, type);
            }
        }
    }

    /**
     * 根据类型去跳转到合适的页面
     */
    private void toSuitPage(Activity activity, Object[] args, Integer type) {
        // Takes the same destinations as the left dialog buttons: registration for REGISTER_TYPE,
        // authorization of the type in args[1] for OTHER_LOGIN_TYPE. Any other type does nothing.
        switch (type) {
            //注册
            case REGISTER_TYPE:
                if (activity instanceof RegisterIFace) {
                    ActivityBuilder.toRegisterView(activity, 0, false);
                }
                break;
            //第三方登录
            case OTHER_LOGIN_TYPE:
                final Integer loginType = (Integer) args[1];
                login(loginType, handler);
                break;
        }
    }

    /**
     * Sets mLoginType and the matching form: modes 1 and 3 use an editable phone field, a visible
     * password and a login label. Modes 5 and 6 use a disabled phone field, a hidden password and
     * an authorize label. Any other type changes nothing, mLoginType included.
     */
    private void handleLoginView(String userName, int type) {
        // 本地登录 只有电话号码和密码
        // 微信登录 只有电话号码,但是不可编辑
        // qq登录 同微信登录
        switch (type) {
            case 1:
                mLoginType = 1;
                phoneText.showCleanButton(mLoginType, true);
                // Manual entry starts from an empty field.
                phoneText.setInputText("");
                loginBtn.setText(R.string.login);
                pwdText.setVisibility(View.VISIBLE);
                phoneText.getEditText().setEnabled(true);
                break;
            case 3:
                mLoginType = 3;
                phoneText.showCleanButton(mLoginType, true);
                // The display text comes from StringUtils.handleAccount; callers keep the raw
                // account in currentAccountBo for dealLogin.
                phoneText.setInputText(StringUtils.handleAccount(userName));
                loginBtn.setText(R.string.login);
                pwdText.setVisibility(View.VISIBLE);
                phoneText.getEditText().setEnabled(true);
                break;
            case 5:
                mLoginType = 5;
                phoneText.hideCleanButton(mLoginType,true);
                phoneText.setInputText(StringUtils.handleAccount(userName));
                pwdText.setVisibility(View.GONE);
                loginBtn.setText(R.string.go_to_authorize);
                phoneText.getEditText().setEnabled(false);
                break;
            case 6:
                mLoginType = 6;
                phoneText.hideCleanButton(mLoginType,true);
                phoneText.setInputText(StringUtils.handleAccount(userName));
                pwdText.setVisibility(View.GONE);
                loginBtn.setText(R.string.go_to_authorize);
                phoneText.getEditText().setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * 处理账号的输入框
     */
    private void handleAccountText(DeviceAccountBo item) {
        // Type 3 with a non-blank account stores the item and shows its formatted account, but
        // does not call handleLoginView, so password visibility and button text stay as they were.
        // Types 5 and 6 start authorization directly. Any other type, such as the manual-entry
        // item of type 1, does nothing.
        switch (item.type) {
            case 3:        //本地登录方式
                //更新账号
                if (StringUtils.isNotBlank(item.account)) {
                    currentAccountBo = item;
                    mLoginType = item.type;
                    phoneText.setInputText(StringUtils.handleAccount(item.account));
                }
                break;
            case 5:      //合作伙伴 微信

                login(LoginByOther.WEIXIN, handler);

                break;
            case 6:      //合作伙伴 qq
                login(LoginByOther.QQ, handler);
                break;

        }
    }

    /**
     * Cancelled tasks need no cleanup here.
     */
    @Override
    public void onGetAsyncLoadDataCanceled(LoadData loadData) {
    }

    /**
     * Cancels whenever the dialog exists; dismissLoadDataDialog below closes it only while it is
     * showing. The handler calls both.
     */
    private void cancelDialog(){
        if (loadDataDialog != null)
            loadDataDialog.cancel();
    }

    private void dismissLoadDataDialog() {
        if (loadDataDialog != null && loadDataDialog.isShowing()) {
            loadDataDialog.dismiss();
        }
    }

    /**
     * With stored ids authorization starts at once. Otherwise device accounts are fetched first,
     * tagged OTHER_LOGIN_TYPE and WEIXIN, and completion either offers them or calls login itself.
     */
    protected void dealLoginWeiXin(View view) {
        final Activity activity = getActivity();
        if(userIds!=null&& userIds.size()>0){
            login(LoginByOther.WEIXIN, handler);
        }else{
            //提前去获取数据
            if(activity != null){
                BabaLoadDataAsyncTask.execute(activity, this,new LoadData(WHAT_GET_DEVICE_ACCOUNT, new Object[]{OTHER_LOGIN_TYPE,LoginByOther.WEIXIN}), true, false);
            }
        }
    }

    /**
     * Same flow as dealLoginWeiXin, with the QQ constant.
     */
    protected void dealLoginQQ(View view) {
        Activity activity = getActivity();
        if(userIds!=null&& userIds.size()>0){
            login(LoginByOther.QQ, handler);
        }else{
            //提前去获取数据
            if(activity != null){
                BabaLoadDataAsyncTask.execute(activity, this,new LoadData(WHAT_GET_DEVICE_ACCOUNT, new Object[]{OTHER_LOGIN_TYPE,LoginByOther.QQ}), true, false);
            }
        }
    }

    /**
     * Opens the server-choice screen; the button is visible only in the test market, see initView.
     */
    protected void chooseIpBtnClick(View view){
        ActivityBuilder.toChooseServerView(getActivity());
    }

    /**
     * 第三方登录授权
     */
    private void login(int loginType, Handler handler) {
        // The progress dialog is shown before authorization starts, and the handler cases close it
        // when the result arrives.
        Activity activity = getActivity();
        if (activity != null) {
            if (loadDataDialog == null) {
                loadDataDialog = new LoadDataDialog(activity,"");
            }
            loadDataDialog.show();

            if (loginByOther == null) {
                loginByOther = new LoginByOther(activity);
            }

            // false means authorization did not start. The dialog is cancelled, authorize modes 5
            // and 6 fall back to a cleared manual-entry form, and mLoginType becomes 1 in every
            // case, so the next tap of the login button takes the phone path.
            boolean value = loginByOther.loginByApp(loginType, handler);

            if (!value) {
                if (loadDataDialog != null) {
                    loadDataDialog.cancel();
                    if (mLoginType == 5 || mLoginType == 6) {
                        handleLoginView("", 1);
                    }
                    mLoginType = 1;
                }
            }
        }
    }


}
