/*
 * Lets the user pick one of two registration paths and passes the choice to the hosting activity.
 * It keeps no state, and each button calls one navigation method on RegisterIFace. The click does
 * nothing when the activity is detached or does not implement that interface.
 */
package com.ralretor.app.baba.ui.user.register;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

@BindLayout(layout = R.layout.fragment_regist_location)
public class RegisterLocationFragment extends RalretorFragment {

    @BindView(id = R.id.outbar_btn, click = true, clickEvent = "dealOutBarEvent")
    private Button outBarBtn;

    @BindView(id = R.id.inbar_btn, click = true, clickEvent = "dealInBarEvent")
    private Button inBarBtn;

    @Override
    protected void initView(Activity activity, View sourceView) {

    }

    /**
     * The in-bar button moves the host to the bind hint view.
     */
    protected void dealInBarEvent(View v) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof RegisterIFace) {
            ((RegisterIFace) activity).toBindHintView();
        }
    }

    /**
     * The out-bar button moves the host to the user bind edit view.
     */
    protected void dealOutBarEvent(View v) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof RegisterIFace) {
            ((RegisterIFace) activity).toUserBindEditView();
        }
    }

    @Override
    protected void initData(Activity activity) {

    }

}
