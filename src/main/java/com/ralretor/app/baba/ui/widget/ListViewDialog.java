/*
 * Shows a titled panel whose text view displays the string given to initBarNames. The panel is 3/4
 * of the screen wide, as tall as the title plus three spinner items, and closes on an outside
 * touch. listData is read in initView, so it must be set before then or the text view receives
 * null.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.PayBarBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

@BindLayout(layout = R.layout.dialog_bookseatname_bar)
public class ListViewDialog extends RalretorDialog {
    @BindView(id = R.id.title)
    private TextView listTitle;

    @BindView(id = R.id.all_layout)
    private LinearLayout viewLayout;

    /**
     * Found by id in initView instead of through an annotation.
     */
    private TextView mBarList;

    private String listData;
    
    private Context mContext;


    public interface ChooseBarDialogListener {
        void onPayBarChange(PayBarBo barBo);
    }

    public ListViewDialog(Context context) {
        super(context, R.style.baba_dialog);
        mContext = context;
    }

    public void initBarNames(String data) {
        listData = data;
    }

    @Override
    protected void initView() {
        mBarList = (TextView) findViewById(R.id.bar_list);
        
        int cxScreen = AndroidUtils.getScreenWidthByContext(getContext());
        int itemHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.spinner_item_height);
        int titleHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.spinner_title_layout_height);
        FrameLayout.LayoutParams layoutParams;
        // The height is fixed, not wrap-content: an 48 px item and a 60 px title give 48 * 3 + 60
        // = 204 px, whatever the length of the text.
        layoutParams = new FrameLayout.LayoutParams(cxScreen * 3 / 4, (itemHeight * 3) + titleHeight);
        mBarList.setText(listData);
        listTitle.setText(mContext.getString(R.string.bookseat_seatname_title));
        viewLayout.setLayoutParams(layoutParams);

        setCanceledOnTouchOutside(true);
    }
}
