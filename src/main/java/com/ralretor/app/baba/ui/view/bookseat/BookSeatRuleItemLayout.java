/*
 * Shows a numbered rule row whose number and text come from the XML attributes of the
 * BookSeatRuleItemLayout styleable. The number goes through the bookseat_rule_num format and the
 * text is shown as given.
 */
package com.ralretor.app.baba.ui.view.bookseat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_bookseat_rule_item)
public class BookSeatRuleItemLayout extends RalretorLinearLayout {

	@BindView(id = R.id.num_text)
	private TextView numText;

	@BindView(id = R.id.content_text)
	private TextView contentText;

	private int num;

	private String content;

	public BookSeatRuleItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookSeatRuleItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookSeatRuleItemLayout(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		// Instances built in code get no attrs, so they show number 0 and no content.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BookSeatRuleItemLayout, 0, 0);
			// Values are read by position, with index 0 as the number (default 0) and index 1 as
			// the text, so they must match the order of the styleable's attributes.
			num = a.getInteger(0, 0);
			content = a.getString(1);
			// The values are copied into fields before the TypedArray is recycled for reuse.
			a.recycle();
		}

		numText.setText(context.getString(R.string.bookseat_rule_num, String.valueOf(num)));
		contentText.setText(content);
	}
}
