/*
 * Layout for one activity item whose image height follows the screen width at a fixed
 * width-to-height ratio.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.view.RalretorLinearLayout;

/**
 * <p>
 * activity显示布局
 * </p>
 * 
 */
@BindLayout(layout = R.layout.layout_activity_oldnew_info)
public class BarActivityOldnewInfoLayout extends RalretorLinearLayout {
    /**
     * Width-to-height ratio of the image.
     */
    private static final float RATE = 2.98F;
    @BindView(id = R.id.show_img)
    private ImageView showImg;

    public BarActivityOldnewInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarActivityOldnewInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarActivityOldnewInfoLayout(Context context) {
        super(context);
    	// For example, a screen width of 1080 gives (1080 - 30) / 2.98 ≈ 352.3, truncated to 352.
    	// This sizing happens only on the single-argument constructor path.
    	showImg.getLayoutParams().height = (int) ((AndroidUtils
                .getScreenWidthByContext(context) - 30) / RATE);
    }
}
