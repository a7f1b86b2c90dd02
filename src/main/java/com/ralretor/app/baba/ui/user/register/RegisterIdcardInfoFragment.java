/*
 * Shows the ID card number and real name carried in the "param_register" argument and sends that
 * same object for binding when the next button is pressed. initView reads the argument into bo and
 * fills the two text views. dealBind later hands bo to BabaLoadDataAsyncTask, so initView must
 * have run first. The data may come as either a BindingQRBo or a QrCodeIdCardBo, and the two types
 * expose their fields differently.
 */
package com.ralretor.app.baba.ui.user.register;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BindingQRBo;
import com.ralretor.app.baba.bo.QrCodeIdCardBo;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;

/**
 * 注册界面,绑定身份证信息
 */
@BindLayout(layout = R.layout.fragment_register_idcard_info)
public class RegisterIdcardInfoFragment extends RegisterIdcardFragment {
    @BindView(id = R.id.idcardname_text)
    private TextView idcardNameText;
    @BindView(id = R.id.idcardnum_text)
    private TextView idcardNumText;
    @BindView(id = R.id.next_btn, click = true, clickEvent = "dealBind")
    private Button bindBtn;

    /**
     * Argument object kept from initView so that dealBind can submit it unchanged; it is null
     * until initView has run.
     */
    private Entity bo;

    @Override
    protected void initView(Activity activity, View sourceView) {
        super.initView(activity, sourceView);
        // Expects the fragment arguments to hold a serializable Entity under "param_register".
        bo = (Entity) getArguments().getSerializable("param_register");
        String idcard = null, realname = null;
        // If bo is neither supported type, or is null, idcard and realname stay null and both text
        // views end up empty.
        if (bo instanceof BindingQRBo) {
            idcard = ((BindingQRBo) bo).getAccount();
            realname = ((BindingQRBo) bo).getName();
        } else if (bo instanceof QrCodeIdCardBo) {
            idcard = ((QrCodeIdCardBo) bo).idcard;
            realname = ((QrCodeIdCardBo) bo).realname;
        }
        idcardNumText.setText(idcard);
        idcardNameText.setText(realname);
    }

    @Override
    protected void initData(Activity activity) {
    }

    protected void dealBind(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            // Queues load request 123457 with bo as its payload; when the fragment is not attached
            // to an activity, the click does nothing.
            BabaLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(123457, bo));
        }
    }

    @Override
    protected int getBindType() {
        return 0;
    }
}
