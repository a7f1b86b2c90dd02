/*
 * Shows the details of one bar activity identified by intent extras. The scroll view is hidden in
 * initView and becomes visible only in fillView after a successful load. initData starts the
 * request, onGetAsyncLoadData fetches the detail with the four stored extras, and the completion
 * callback passes the result into fillView; on failure the page stays hidden.
 */
package com.ralretor.app.baba.ui.bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarActivityBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;

/**
 * 热门活动详情页
 */
@BindLayout(layout = R.layout.activity_hotactivity_info)
public class HotActivityInfoActivity extends SimpleTopbarActivity {

    @BindView(id = R.id.scroll_view)
    private ScrollView allLayout;

    @BindView(id = R.id.title_text)
    private TextView titleText;

    @BindView(id = R.id.date_text)
    private TextView dateText;

    @BindView(id = R.id.content_text)
    private TextView contentText;

    @BindView(id = R.id.instruction_text)
    private TextView instructionText;

    @BindView(id = R.id.bar_name_text)
    private TextView barNameText;

    @BindView(id = R.id.content_img)
    private ImageView contentImg;

    @BindView(id = R.id.activity_status)
    private ImageView activityStatusImg;

    @BindView(id = R.id.activity_duration_layout)
    private LinearLayout activityDurationLayout;

    @BindView(id = R.id.activity_duration_txt)
    private TextView activityDurationTv;

    private String snbid;

    private long barId;

    private long activityId;

    private int type;

    @Override
    public String getTopBarTitle() {
        return getString(R.string.title_hotactivityinfo);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // All four extras are read once here and later passed unchanged to
        // BarBus.getBarActivityInfo.
        snbid = getIntent().getStringExtra("param_snbid");

        barId = getIntent().getLongExtra("param_bar_id", 0);

        activityId = getIntent().getLongExtra("param_id", 0);

        type = getIntent().getIntExtra("param_type", 0);

        // Only negative ids close the screen; a missing extra yields 0, which passes this check.
        if (activityId < 0) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Kept hidden so no empty fields show before the detail loads; fillView is the only place
        // that shows it again.
        allLayout.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        super.initData();
        loadData(true);
    }

    private void fillView(BarActivityBo detailBo) {
        allLayout.setVisibility(View.VISIBLE);
        titleText.setText(detailBo.title);
        contentText.setText(detailBo.content);
        // A submitTime of 0 hides the date line instead of formatting zero.
        if (0 != detailBo.submitTime) {
            dateText.setText(BabaHelper.getFormatDateTime(this, detailBo.submitTime));
        } else {
            dateText.setVisibility(View.GONE);
        }

        // Instructions, bar name and cover image are set only when non-blank; otherwise those
        // views keep whatever the layout gives them.
        if (StringUtils.isNotBlank(detailBo.instructions)) {
            instructionText.setText(detailBo.instructions);
        }

        // The status badge is shown only for type 5; status 0, 1 and 3 choose the three badge
        // images, and any other status leaves the badge visible with no image set here.
        if (detailBo.type == 5) {
            activityStatusImg.setVisibility(View.VISIBLE);
            if (detailBo.status == 0) {
                activityStatusImg.setImageResource(R.drawable.icon_activity_item_unstart);
            } else if (detailBo.status == 1) {
                activityStatusImg.setImageResource(R.drawable.icon_activity_item_start);
            } else if (detailBo.status == 3) {
                activityStatusImg.setImageResource(R.drawable.icon_activity_item_over);
            }
        } else {
            activityStatusImg.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(detailBo.barName)) {
            barNameText.setText(detailBo.barName);
        }

        if (StringUtils.isNotBlank(detailBo.coverUrl)) {
            ImageLoaderUtils.createImageLoader(this).displayImage(detailBo.coverUrl, contentImg);
        }
        // Needs both times above 0; the text is the two month-day dates joined by an em dash, e.g.
        // start and end formatted as "A" and "B" give "A—B".
        if (detailBo.startTime > 0 && detailBo.endTime > 0) {
            activityDurationLayout.setVisibility(View.VISIBLE);
            activityDurationTv.setText(BabaHelper.getMMDDFormatDateTime(this, detailBo.startTime) + "—" + BabaHelper.getMMDDFormatDateTime(this, detailBo.endTime));
        } else {
            activityDurationLayout.setVisibility(View.GONE);
        }

    }

    private void loadData(boolean isShowWaiting) {
        // No LoadData is passed, so the request arrives in the callbacks below carrying what code
        // 123321.
        BabaLoadDataAsyncTask.execute(this, this, isShowWaiting, true);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        // Only requests with what code 123321 are handled here; any other goes to the superclass.
        if (data.what == 123321) {
            return BarBus.getBarActivityInfo(this, snbid, barId, activityId, type);
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == 123321) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // fillView runs only on success; a failed load leaves the scroll view hidden.
            if (ClientHttpResult.isSuccess(result)) {
                fillView((BarActivityBo) result.getBo());
            }
        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

}
