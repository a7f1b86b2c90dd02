/*
 * Shows a hint text that follows the booking status passed to changeStatus, and opens a
 * BookSeatRuleDialog when the link text is tapped.
 */
package com.ralretor.app.baba.ui.view.bookseat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.widget.BookSeatRuleDialog;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_bookseat_hint)
public class BookSeatHintLayout extends RalretorLinearLayout {
    /**
     * Status codes accepted by changeStatus.
     */
    public static final int STATUS_BOOKING = 1;
    public static final int STATUS_BOOK_START = 2;
    public static final int STATUS_BOOK_END = 3;

    @BindView(id = R.id.text_hint)
    private TextView hintText;
    
    @BindView(id = R.id.link_hint, clickEvent = "showLinkView", click = true)
    private TextView linkText;

    public BookSeatHintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookSeatHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookSeatHintLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    /**
     * STATUS_BOOKING and STATUS_BOOK_START show the same in-progress text, STATUS_BOOK_END shows
     * the end text, and any other value leaves the current text unchanged.
     */
    public void changeStatus(int status) {
        switch (status) {
            case STATUS_BOOKING:
                hintText.setText(R.string.bookseat_hint_text_ing);
                break;
            case STATUS_BOOK_START:
                hintText.setText(R.string.bookseat_hint_text_ing);
                break;
            case STATUS_BOOK_END:
                hintText.setText(R.string.bookseat_hint_text_end);
                break;

            default:
                break;
        }
    }
    
    protected void showLinkView(View view) {
        BookSeatRuleDialog dialog = new BookSeatRuleDialog(getContext());
        dialog.show();
    }
}
