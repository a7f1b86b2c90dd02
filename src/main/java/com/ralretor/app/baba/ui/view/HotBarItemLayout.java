/*
 * Shows one category section: its title, an optional unread-count banner and a grid of its topics
 * built by HotBarItemAdapter. Tapping a grid cell opens the bar home page for that topic's id and
 * posts a ForumHomeIndexEvent with the category type and cell position. The public barbo field is
 * set by the caller and passed through unchanged to that navigation.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.HotBarItemAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.HotBarBo;
import com.ralretor.app.baba.bo.HotBarCategoryBo;
import com.ralretor.app.baba.events.ForumHomeIndexEvent;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

import de.greenrobot.event.EventBus;

@BindLayout(layout = R.layout.layout_forum_home_section)
public class HotBarItemLayout extends RalretorLinearLayout implements AdapterView.OnItemClickListener{

	@BindView(id = R.id.section_title)
	private TextView sectionTitle;
	
	@BindView(id = R.id.gridview)
	private InsideGridView gridView;
	
	@BindView(id = R.id.unread_text)
	private TextView unreadText;
	
	@BindView(id=R.id.unread_layout)
	private LinearLayout unreadLayout;
	
	private HotBarCategoryBo bo;
	public BarBo barbo;

	
	public HotBarItemLayout(Context context) {
		super(context);
		addListener();
	}

	public HotBarItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		addListener();
	}
	
	/**
	 * Called from each constructor after super(...) because it dereferences gridView.
	 */
	private void addListener(){
		gridView.setOnItemClickListener(this);
	}
	
	public void setData(HotBarCategoryBo bo) {
		this.bo = bo;
		setUI();
	}
	
	/**
	 * A null bo leaves whatever the view showed before. Each call builds a fresh adapter from
	 * bo.topics.
	 */
	private void setUI(){
		if(bo!=null){
			sectionTitle.setText(bo.name);
			// A zero or negative unread count hides the banner but keeps its space, because it
			// uses INVISIBLE rather than GONE.
			if(bo.unreadNum<=0){
				unreadLayout.setVisibility(View.INVISIBLE);
			}else{
				unreadLayout.setVisibility(View.VISIBLE);
				unreadText.setText(getContext().getString(R.string.unread_text_str, bo.unreadNum));
				unreadText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toUnreadMessageListClick(v);
					}
				});
			}
			HotBarItemAdapter hotbaritemadapter = new HotBarItemAdapter(getContext(), bo.topics);
			gridView.setAdapter(hotbaritemadapter);
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is checked against the list size before each topic is cast to HotBarBo. The
		// event is posted only after navigation has been started.
		if(bo!=null && bo.topics!=null && position<bo.topics.size()){
			ActivityBuilder.toForumBarHome(getContext(),barbo,(int)((HotBarBo)bo.topics.get(position)).id);
			EventBus.getDefault().post(new ForumHomeIndexEvent(bo.type, position));
		}
		
	}
	
	protected void toUnreadMessageListClick(View view){
		ActivityBuilder.toCommentUnReadListView(getContext(), false);
	}
	
	
}
