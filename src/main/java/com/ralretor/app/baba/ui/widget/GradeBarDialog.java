/*
 * Shows a rating dialog whose panel is 7/8 of the screen width and whose star bar starts at 5. The
 * sure button reports the bar's current rating to the listener given at construction and then
 * closes. The cancel button only closes.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

@BindLayout(layout = R.layout.layout_ratingbar)
public class GradeBarDialog extends RalretorDialog {

    @BindView(id = R.id.all_layout)
    private LinearLayout viewLayout;

    @BindView(id = R.id.grade_bar)
    private RatingBar ratingBar;

    @BindView(id = R.id.sure_btn, clickEvent = "dealSure", click = true)
    private Button sureBtn;

    @BindView(id = R.id.cancel_btn, clickEvent = "dealCancel", click = true)
    private Button cancelBtn;

    private GradeBarListener gradeBarListener;

    public GradeBarDialog(Context context, GradeBarListener gradeBarListener) {
        super(context, R.style.baba_dialog);
        this.gradeBarListener = gradeBarListener;
    }

    @Override
    protected void initView() {
        int cxScreen = AndroidUtils.getScreenWidthByContext(getContext());
        FrameLayout.LayoutParams layoutParams;
        // 3.5 / 4 is 0.875, computed in double and truncated by the int cast: a 1080-pixel screen
        // gives 3780 / 4 = 945.
        layoutParams = new FrameLayout.LayoutParams((int) (cxScreen * 3.5 / 4), FrameLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);

        // Because the bar starts at 5, a user who confirms without touching it reports 5.0.
        ratingBar.setRating(5);
    }
    
    protected void dealCancel(View view) {
        dismiss();
    }

    protected void dealSure(View view) {
        // The listener may be null, and the dialog still closes either way.
        if (null != gradeBarListener) {
            gradeBarListener.onGrade(ratingBar.getRating());
        }
        
        dismiss();
    }
    
    public interface GradeBarListener {
        public void onGrade(float rating);
    }
}
