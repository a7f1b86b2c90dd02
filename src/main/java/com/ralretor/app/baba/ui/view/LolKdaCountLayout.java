/*
 * Draws an integer as a row of digit images, adding one ImageView to all_layout for each character
 * of its decimal text.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_lol_kda_count)
public class LolKdaCountLayout extends RalretorLinearLayout {

    @BindView(id = R.id.all_layout)
    private LinearLayout allLayout;

    public LolKdaCountLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LolKdaCountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LolKdaCountLayout(Context context) {
        super(context);
    }

    /**
     * Views are appended without removing earlier children, so a second call shows both numbers
     * one after the other; for 205 three images are added, for the characters 2, 0 and 5.
     */
    public void fillView(int num) {
        String mNum = String.valueOf(num);
        for (int i = 0; i < mNum.length(); i++) {
            char mChar = mNum.charAt(i);
            allLayout.addView(createImageView(mChar));
        }
    }

    private ImageView createImageView(char mChar) {
        Context context = getContext();
        ImageView view = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        // The resource comes from AndroidUtils.get with the name icon_num_ plus the character and
        // the kind drawable, so the digit 7 asks for icon_num_7.
        view.setImageResource(AndroidUtils.get(context, "icon_num_" + mChar, "drawable"));
        return view;
    }
}
