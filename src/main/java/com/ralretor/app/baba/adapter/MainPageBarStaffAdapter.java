/*
 * Builds cells for staff members, each showing a display name, a grade that cannot be clicked, and
 * an avatar. Each cell is inflated once, its child views are bound into a ViewHolder by
 * annotation, and the holder is stored as the tag, so recycled cells skip view lookups. An
 * optional fixed avatar height, set through setHeadImageHeight before the list draws, overrides
 * the avatar's layout height.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.StaffBo;
import com.ralretor.app.baba.ui.view.GradeImageView;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

public class MainPageBarStaffAdapter extends RalretorBaseAdapter<StaffBo> {

    private Context mContext;
    private int itemHeight;

    public MainPageBarStaffAdapter(Context context , List<StaffBo> list) {
        super(context , list);
        this.mContext = context;
    }

    public void setHeadImageHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null ) {
            convertView = View.inflate(this.context , R.layout.layout_main_page_bar_staff_item, null);
            ViewHolder viewHolder = new ViewHolder();
            AnnotateUtil.initBindView(viewHolder , convertView);
            convertView.setTag(viewHolder);
        }
        StaffBo staffBo = getItem(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // The name falls back in order: nickname, then real name, then the generic staff title
        // string, so a staff member with both names blank still shows a label.
        if (!StringUtils.isBlank(staffBo.snickname)){
            viewHolder.nickNameTxt.setText(staffBo.snickname);
        }else if ( !StringUtils.isBlank(staffBo.sname) ){
            viewHolder.nickNameTxt.setText(staffBo.sname);
        }else {
            viewHolder.nickNameTxt.setText(mContext.getString(R.string.bar_staffs_title));
        }
        viewHolder.gradeImageView.setGrade(staffBo.score);

        viewHolder.gradeImageView.setGradeImageClickable(false); //评分图标不可点击
        // Zero is the unset default and keeps the avatar height from the layout. Any other value
        // replaces the avatar's layout params with full width and that height, applied on every
        // bind so recycled cells keep it too.
        if (itemHeight != 0 ) {
        	viewHolder.staffAvatar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,itemHeight));
        }
        ImageLoaderUtils.createImageLoader(context).displayImage(staffBo.headUrl,
        		viewHolder.staffAvatar, BabaConstants.USER_AVATAR_OPTIONS);
        return convertView;
    }

    /**
     * AnnotateUtil.initBindView fills these fields from the ids in their BindView annotations.
     */
    private final class ViewHolder {
        @BindView(id = R.id.staff_nick_name)
        public TextView nickNameTxt;

        @BindView(id = R.id.grade_img)
        public GradeImageView gradeImageView;
        @BindView(id = R.id.staff_avatar)
        public ImageView staffAvatar;
    }
}
