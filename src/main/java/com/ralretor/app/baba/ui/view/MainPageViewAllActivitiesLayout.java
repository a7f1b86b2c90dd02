/*
 * Inflates the view-all-activities row and forwards taps on it to the listener's
 * viewAllActivities. Only the listener constructor installs the click handler, so the other
 * constructors leave the row without one. A null listener makes taps do nothing.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.main.MainViewListener;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_main_page_view_all_activities)
public class MainPageViewAllActivitiesLayout extends RalretorLinearLayout {
	@BindView(id = R.id.view_all_activity_layout)
	private LinearLayout viewAllActivityLayout;

	public MainPageViewAllActivitiesLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainPageViewAllActivitiesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainPageViewAllActivitiesLayout(Context context) {
		super(context);
	}

	public MainPageViewAllActivitiesLayout(Context context, final MainViewListener listener) {
		this(context);

		viewAllActivityLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.viewAllActivities();
				}
			}
		});
	}
}
