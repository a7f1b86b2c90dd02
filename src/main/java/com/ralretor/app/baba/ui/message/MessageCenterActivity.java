/*
 * Activity that places a MessageFragment in the fragment container and hands it the current user
 * through the fragment arguments.
 */
package com.ralretor.app.baba.ui.message;

import android.os.Bundle;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.SimpleTopbarFragmentActivity;
import com.ralretor.app.ioc.BindLayout;

/**
 * 消息中心：以MessageFragment按网吧列出当前用户的消息
 */
@BindLayout(layout = R.layout.activity_fragment_container)
public class MessageCenterActivity extends SimpleTopbarFragmentActivity {

	@Override
	public String getTopBarTitle() {
		return getString(R.string.title_message_center);
	}

	@Override
	protected void initView() {
		super.initView();
		MessageFragment fragment = new MessageFragment();
		Bundle args = new Bundle();
		// Passes the userBo held by the base activity under the key "param_user", which the
		// fragment reads from its arguments.
		args.putSerializable("param_user", userBo);
		fragment.setArguments(args);
		// replace swaps out any fragment already in the container rather than stacking a second
		// one.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
	}
}
