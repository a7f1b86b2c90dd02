/*
 * Placeholder shown in place of a list when there is no content to show. A state (EMPTY_TYPE) and
 * a page kind (EMPTY_PAGE_TYPE) together choose the picture, the message and the background.
 * Callers set the page kind once with setEmptyPageType, then call either changeEmptyType overload
 * to redraw. The retry button reports clicks to a ListViewEmptyListener.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorRelativeLayout;

@BindLayout(layout = R.layout.layout_empty)
public class BabaEmptyView extends RalretorRelativeLayout {

    /**
     * States the placeholder can show; changeUI maps each one to a drawable and a string.
     */
    public enum EMPTY_TYPE {
        NO_CONNECT, SERVICE_ERROR, NO_DATA, LOCATIONING, LOLNORANK, NO_HOTACTIVITY, CHECK_AUTHORITY
    }

    /**
     * Page kinds; these mostly choose the message shown for NO_DATA.
     */
    public enum EMPTY_PAGE_TYPE {
        NEAR_BAR_TYPE, ORDER_PAGE_TYPE, RECHARGE_HISTORY_TYPE, USER_PRIZE_TYPE, FOLLOW_BAR_TYPE, MY_COMMENT_TYPE, SEARCH_BAR, COUPON_TYPE, MESSAGE_LIST
    }

    @BindView(id = R.id.empty_text)
    private TextView emptyText;
    @BindView(id = R.id.empty_img)
    private ImageView emptyImage;
    @BindView(id = R.id.layout)
    private LinearLayout emptyLayout;
    @BindView(id = R.id.retry_btn, click = true, clickEvent = "dealRetry")
    private Button retryBtn;
    /**
     * Current state. Both changeEmptyType overloads set it before changeUI runs.
     */
    private EMPTY_TYPE type;
    /**
     * Page kind, used only inside changeUI; setting it does not redraw until the next
     * changeEmptyType call.
     */
    private EMPTY_PAGE_TYPE pType;
    private Context context;
    private ListViewEmptyListener listener;

    public BabaEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public BabaEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BabaEmptyView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        this.context = context;
        // The view starts with its text, image and retry button invisible.
        hideEmptyView();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the layout keeps its size while hidden.
     */
    public void hideEmptyView() {
        emptyText.setVisibility(View.INVISIBLE);
        emptyImage.setVisibility(View.INVISIBLE);
        retryBtn.setVisibility(View.INVISIBLE);
    }

    public void showEmptyView() {
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Same as showEmptyView, except the retry button is GONE and takes no space.
     */
    public void showNoDataEmptyView() {
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.GONE);
    }

    public void changeEmptyType(EMPTY_TYPE emptyType) {
        this.type = emptyType;
        changeUI();
    }

    public void setEmptyPageType(EMPTY_PAGE_TYPE pType) {
        this.pType = pType;
    }

    public EMPTY_TYPE getCurrentEmptyType() {
        return this.type;
    }

    public void changeEmptyType(ClientHttpResult result) {
        // A null result maps to SERVICE_ERROR, no connection maps to NO_CONNECT, and every other
        // result maps to NO_DATA.
        if (result == null) {
            this.type = EMPTY_TYPE.SERVICE_ERROR;
        } else if (result.isNoConnect()) {
            this.type = EMPTY_TYPE.NO_CONNECT;
        } else {
            this.type = EMPTY_TYPE.NO_DATA;
        }
        changeUI();
    }

    private void changeUI() {
        // The background is reset on each redraw, so a white background from SEARCH_BAR does not
        // carry over to later states.
        emptyLayout.setBackgroundColor(getResources().getColor(R.color.bg_layout));
        int stringId = R.string.empty_hint_no_data;
        int imgId = R.drawable.img_emptyview_no_data;
        // Default message for the near-bar page, kept by any state that does not set its own
        // string.
        if (pType == EMPTY_PAGE_TYPE.NEAR_BAR_TYPE) {
            stringId = R.string.empty_hint_no_near_bar;
        }
        switch (type) {
        case NO_CONNECT:
            imgId = R.drawable.img_emptyview_no_connect;
            stringId = R.string.empty_hint_no_connect;
            break;
        case NO_DATA:
            imgId = R.drawable.img_emptyview_no_data;
            // For example, NO_DATA on ORDER_PAGE_TYPE shows the no-data picture with the no-order
            // message; page kinds that are not listed fall back to the generic no-data message.
            if (pType == EMPTY_PAGE_TYPE.NEAR_BAR_TYPE) {
                stringId = R.string.empty_hint_no_near_bar;
            } else if (pType == EMPTY_PAGE_TYPE.ORDER_PAGE_TYPE) {
                stringId = R.string.empty_hint_no_order;
            } else if (pType == EMPTY_PAGE_TYPE.RECHARGE_HISTORY_TYPE) {
                stringId = R.string.empty_hint_no_recharge_history;
            } else if (pType == EMPTY_PAGE_TYPE.USER_PRIZE_TYPE) {
                stringId = R.string.empty_hint_no_prize_history;
            } else if (pType == EMPTY_PAGE_TYPE.FOLLOW_BAR_TYPE) {
                stringId = R.string.empty_hint_no_follow_bar;
            } else if (pType == EMPTY_PAGE_TYPE.MY_COMMENT_TYPE) {
                stringId = R.string.empty_hint_no_my_comment;
            } else if (pType == EMPTY_PAGE_TYPE.SEARCH_BAR) {
                // Only the search page swaps the background to white.
                emptyLayout.setBackgroundColor(getResources().getColor(R.color.white));
                stringId = R.string.empty_hint_no_search_bar;
            } else if (pType == EMPTY_PAGE_TYPE.MESSAGE_LIST) {
                stringId = R.string.empty_hint_no_message_list;
            } else {
                stringId = R.string.empty_hint_no_data;
            }
            break;
        case LOCATIONING:
            imgId = R.drawable.img_emptyview_location;
            stringId = R.string.empty_hint_location;
            break;
        case CHECK_AUTHORITY:
            // CHECK_AUTHORITY uses the same location picture as LOCATIONING but its own message.
            imgId = R.drawable.img_emptyview_location;
            stringId = R.string.empty_hint_check_authority;
            break;
        case SERVICE_ERROR:
            imgId = R.drawable.img_emptyview_service_error;
            stringId = R.string.empty_hint_service_error;
            break;
        case LOLNORANK:
            imgId = R.drawable.img_emptyview_no_rank;
            stringId = R.string.empty_hint_rank_error;
            break;
        case NO_HOTACTIVITY:
            // This state keeps the default no-data picture and changes only the message.
            stringId = R.string.empty_hint_no_hotactivity;
            break;
        default:
            break;
        }
        fillImageByResId(imgId);
        fillTextByResId(stringId);
    }

    public void fillImageByResId(int resId) {
        // An id of 0 removes the image with GONE.
        if (resId == 0) {
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(resId);
        }
    }

    public void fillTextByResId(int resId) {
        // An id of 0 leaves the current text as it is.
        if (resId != 0) {
            emptyText.setText(resId);
        }
    }

    /**
     * Retry clicks are dropped while no listener is set.
     */
    protected void dealRetry(View v) {
        if (listener != null) {
            listener.onEmptyRetry();
        }
    }

    public void setListener(ListViewEmptyListener listener) {
        this.listener = listener;
    }

    public interface ListViewEmptyListener {
        public void onEmptyRetry();
    }

}
