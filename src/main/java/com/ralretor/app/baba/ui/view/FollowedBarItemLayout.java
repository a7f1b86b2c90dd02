/*
 * Shows the topics of a HotBarCategoryBo in a grid and turns a grid tap into navigation to the
 * forum bar home plus a ForumHomeIndexEvent. The constructors attach the item listener right after
 * super, so gridView must already be injected by then. setData stores the category and builds a
 * new FollowedBarItemAdapter, and the public barbo field, set by callers, is passed through on
 * each tap.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.FollowedBarItemAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.HotBarBo;
import com.ralretor.app.baba.bo.HotBarCategoryBo;
import com.ralretor.app.baba.events.ForumHomeIndexEvent;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

import de.greenrobot.event.EventBus;

@BindLayout(layout = R.layout.layout_followed_forum)
public class FollowedBarItemLayout extends RalretorLinearLayout implements AdapterView.OnItemClickListener {
    @BindView(id = R.id.gridview)
    private InsideGridView gridView;
    private HotBarCategoryBo bo;
    public BarBo barbo;

    public FollowedBarItemLayout(Context context) {
        super(context);
        addListener();
    }

    public FollowedBarItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addListener();
    }

    private void addListener() {
        gridView.setOnItemClickListener(this);
    }

    /**
     * 设置数据源
     */
    public void setData(HotBarCategoryBo bo) {
        this.bo = bo;
        setUI();
    }

    /**
     * 设置ui
     */
    private void setUI() {
        if (bo != null) {
            // A null category leaves the previous adapter in place.
            gridView.setAdapter(new FollowedBarItemAdapter(getContext(), bo.topics));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Bounds guard: with 4 topics, position 4 or a missing list does nothing.
        if (bo != null && bo.topics != null && position < bo.topics.size()) {
            // The topic is cast to HotBarBo and its id narrowed to int; barbo is passed as it
            // stands, null if never set.
            ActivityBuilder.toForumBarHome(getContext(), barbo, (int) ((HotBarBo) bo.topics.get(position)).id);
            // Reports the category type and the tapped position on the default EventBus.
            EventBus.getDefault().post(new ForumHomeIndexEvent(bo.type, position));
        }
    }
}
