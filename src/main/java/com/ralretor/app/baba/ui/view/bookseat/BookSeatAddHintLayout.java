/*
 * Shows a booking hint whose text follows a status code, plus a link that opens the booking rule
 * dialog. changeStatus picks one of three string resources using the STATUS_ constants, and the
 * link's click is wired through BindView to showLinkView.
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

/**
 * 补充订单的提示<br>
 *
 */
@BindLayout(layout = R.layout.layout_bookseatadd_hint)
public class BookSeatAddHintLayout extends RalretorLinearLayout {

    public static final int STATUS_BOOKING = 1;
    public static final int STATUS_BOOK_START = 2;
    public static final int STATUS_BOOK_END = 3;

    @BindView(id = R.id.text_hint)
    private TextView hintText;

    /**
     * The clickEvent string matches the name of showLinkView below, so the two names must stay in
     * step.
     */
    @BindView(id = R.id.link_hint, click = true, clickEvent = "showLinkView")
    private TextView linkText;

    public BookSeatAddHintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookSeatAddHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookSeatAddHintLayout(Context context) {
        super(context);
    }

    /**
     * Adds nothing to the base initialisation and only delegates.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    public void changeStatus(int status) {
        switch (status) {
        case STATUS_BOOKING:
            hintText.setText(R.string.bookseat_hint_text_ing);
            break;
        case STATUS_BOOK_START:
            hintText.setText(R.string.bookseat_hint_text_start);
            break;
        case STATUS_BOOK_END:
            hintText.setText(R.string.bookseat_hint_text_end);
            break;
        // Any other status leaves the current hint text unchanged.
        default:
            break;
        }
    }

    protected void showLinkView(View view) {
        // Each tap builds and shows a new dialog instance.
        new BookSeatRuleDialog(getContext()).show();
    }
}
