/*
 * Layout for one activity item that sizes its image from the screen width at a fixed ratio once
 * its views are bound.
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
@BindLayout(layout = R.layout.layout_activity_oldnew)
public class BarActivityOldnewLayout extends RalretorLinearLayout {
    /**
     * Width-to-height ratio of the image.
     */
    private static final float RATE = 2.75F;
    @BindView(id = R.id.show_img)
    private ImageView showImg;

    public BarActivityOldnewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarActivityOldnewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarActivityOldnewLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Runs after super.init so that showImg is bound. For example, a width of 1080 gives (1080
        // - 32) / 2.75 ≈ 381.1, cast down to 381.
        showImg.getLayoutParams().height = (int) ((AndroidUtils.getScreenWidthByContext(context) - 32) / RATE);
    }
}
