/*
 * Activity that places a UserBaYiBaLeftFragment in the fragment container under the
 * my_bayiba_title top bar. It keeps no state of its own.
 */
package com.ralretor.app.baba.ui.user;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.SimpleTopbarFragmentActivity;
import com.ralretor.app.ioc.BindLayout;

/**
 * 我的八一把：以UserBaYiBaLeftFragment列出我发表的帖子、评论和回复
 */
@BindLayout(layout = R.layout.activity_fragment_container)
public class MyBaYiBaActivity extends SimpleTopbarFragmentActivity {

    @Override
    public String getTopBarTitle() {
        return getString(R.string.my_bayiba_title);
    }

    @Override
    protected void initView() {
        super.initView();
        // Each initView call builds a fresh fragment and replaces whatever the container held.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new UserBaYiBaLeftFragment()).commit();
    }
}
