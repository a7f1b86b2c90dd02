/*
 * Shows how many seats are left with a background and a message picked by
 * BabaHelper.getRestSeatRes from the total and remaining counts.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout=R.layout.layout_restseat)
public class RestSeatLayout extends RalretorLinearLayout {
    @BindView(id=R.id.all_layout)
    private LinearLayout allLayout;
    @BindView(id=R.id.show_text)
    private TextView infoText;

    public RestSeatLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RestSeatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RestSeatLayout(Context context) {
        super(context);
    }
    
    public void fillView(int allSeat,int restSeat) {
        // The returned array holds a drawable resource at index 0, used for the background, and a
        // string resource at index 1, used for the text.
        int[] resIds=BabaHelper.getRestSeatRes(allSeat, restSeat);
        allLayout.setBackgroundResource(resIds[0]);
        infoText.setText(resIds[1]);
    }

}
