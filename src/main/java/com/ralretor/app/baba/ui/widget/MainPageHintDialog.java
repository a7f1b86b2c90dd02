/*
 * Shows a one-button notice whose title and content depend on the type passed in. Type 1 loads the
 * offline-status texts, and any other type leaves the layout's own text. The end button only
 * dismisses, and a touch outside the panel also closes it.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

@BindLayout(layout = R.layout.dialog_main_page_hint)
public class MainPageHintDialog extends RalretorDialog {
    @BindView(id = R.id.all_layout)
    private LinearLayout viewLayout;

    @BindView(id = R.id.title_text)
    private TextView title;

    @BindView(id = R.id.content_text)
    private TextView content;

    @BindView(id = R.id.end_btn, clickEvent = "dealRight", click = true)
    private Button right_btn;

    public interface BookSeatResultDialogListener {
        void leftResultSeat();

        void rightEndBookSeat();
    }

    private int type = 0;
    private Context context;

    public MainPageHintDialog(Context context, int type) {
        super(context, R.style.baba_dialog);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void initView() {
        int cxScreen = AndroidUtils.getScreenWidthByContext(getContext());
        FrameLayout.LayoutParams layoutParams;
        layoutParams = new FrameLayout.LayoutParams(cxScreen * 3 / 4,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Width is 3/4 of the screen (1080 gives 810), and the height wraps the content.
        viewLayout.setLayoutParams(layoutParams);

        setCanceledOnTouchOutside(true);

        // Only type 1 is handled. For example, type 0, the field's default, leaves the title and
        // content as the layout defines them.
        switch (type) {
            case 1:// 离线
                title.setText(context.getString(R.string.title_offline_status));
                content.setText(context.getString(R.string.content_offline_status));
                break;
            default:
                break;
        }
    }

    /**
     * Handler named in right_btn's annotation. It only dismisses, so nothing is reported back to
     * the caller.
     */
    protected void dealRight(View view) {
        dismiss();
    }

}
