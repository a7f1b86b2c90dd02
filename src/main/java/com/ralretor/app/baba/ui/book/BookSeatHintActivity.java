/*
 * Shows a seat-booking hint: opening it stores false under "key_first_bookseat" in preferences,
 * and the button closes it.
 */
package com.ralretor.app.baba.ui.book;

import android.view.View;
import android.widget.Button;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.RalretorActivity;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

@BindLayout(layout = R.layout.activity_bookseat_hint)
public class BookSeatHintActivity extends RalretorActivity {

	@BindView(id = R.id.next_btn, click = true, clickEvent = "dealClose")
	private Button closeBtn;

	@Override
	protected void initParams() {
		
	}


	@Override
	protected void initView() {
		// Written when the view is built, so the flag is cleared however the screen is later
		// closed.
		RalretorSharedPreferences.setValue(this, "key_first_bookseat", false);
	}


	@Override
	protected void initData() {
		
	}
	
	protected void dealClose(View view){
		finish();
	}

}
