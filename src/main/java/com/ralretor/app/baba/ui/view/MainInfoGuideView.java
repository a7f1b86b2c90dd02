/*
 * Shows a two-page guide overlay. The first tap on the next button swaps the button and background
 * images to the second page. Any later tap posts an EndShowGuideEvent on the default EventBus, so
 * that a subscriber can close the guide.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.events.EndShowGuideEvent;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorRelativeLayout;

import de.greenrobot.event.EventBus;

@BindLayout(layout=R.layout.layout_guide)
public class MainInfoGuideView extends RalretorRelativeLayout{
	
	@BindView(click = true, clickEvent = "onClickGuide", id = R.id.next_page_btn)
	private Button nextPageBtn;
	@BindView(id = R.id.guide_rl)
	private RelativeLayout guideRelativeLayout;

	public MainInfoGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MainInfoGuideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.isFirst=true;
	}
	
	public MainInfoGuideView(Context context) {
		this(context, null,0);
		this.isFirst=true;
	}
	
	/**
	 * Stays true until the first page has been passed, and every constructor leaves it true.
	 */
	private boolean isFirst=true;
	public void onClickGuide(View v){
		if(isFirst){
			nextPage();
            isFirst=false;
		}else{
			EventBus.getDefault().post(new EndShowGuideEvent());
		}
	}
	
	/**
	 * Only the images change, and the same button stays in place, so the next click reaches the
	 * else branch.
	 */
	private void nextPage(){
		this.nextPageBtn.setBackgroundResource(R.drawable.icon_user_guide_iknew);
		this.guideRelativeLayout.setBackgroundResource(R.drawable.img_user_guide_02);
	}
}
