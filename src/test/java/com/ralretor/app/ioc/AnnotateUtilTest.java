/*
 * Builds a SimpleTopbarLayout on the Robolectric application and checks two things: the title set
 * through it reaches the inflated center_title view and is visible, and a click on back_btn hands
 * that same view to the listener's onBackClick.
 */
package com.ralretor.app.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 顶部导航条：@BindLayout布局加载到控件中，@BindView字段绑定，返回按钮按clickEvent调用dealGoBack
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotateUtilTest {

	@Test
	public void topbarInflatesItsLayoutBindsFieldsAndDispatchesClickEvent() {
		SimpleTopbarLayout topbar = new SimpleTopbarLayout(RuntimeEnvironment.getApplication());

		// setCenterTitle writes through the bound centerTitle field
		topbar.setCenterTitle("附近网吧");
		TextView title = topbar.findViewById(R.id.center_title);
		assertEquals("附近网吧", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());

		// A one-element array lets the anonymous listener record the clicked view, because a
		// captured local must be effectively final.
		final View[] backClicked = new View[1];
		topbar.setListener(new SimpleTopbarLayout.OnTopbarClickListener() {
			@Override
			public void onBackClick(View backBtn) {
				backClicked[0] = backBtn;
			}

			@Override
			public void onOperateClick(int viewId) {
			}
		});
		View backBtn = topbar.findViewById(R.id.back_btn);
		backBtn.performClick();
		// assertSame checks identity: the listener must get the very view that was clicked.
		assertSame(backBtn, backClicked[0]);
	}
}
