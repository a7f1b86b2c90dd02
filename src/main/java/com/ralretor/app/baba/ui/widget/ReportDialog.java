/*
 * Shows a dialog that lists reasons for reporting a comment, post or reply, lets the user pick one
 * and submits the report. initView starts loading the reasons through BabaLoadDataAsyncTask.
 * onGetAsyncLoadData runs the request chosen by the LoadData what code, and
 * onGetAsyncLoadDataCompleted applies its result. onItemClick records the picked reason and
 * recolors the rows, and onSubmitClick starts the report request only once a reason with a
 * non-blank name is picked. The public type field picks which report call is made, so callers set
 * it before the user submits.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.ReportListAdapter;
import com.ralretor.app.baba.bo.ReportContentBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.ui.view.ExpandableHeightListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报评论
 */
@BindLayout(layout = R.layout.dialog_report)
public class ReportDialog extends RalretorDialog implements AdapterView.OnItemClickListener, AsyncLoadDataListenerEx {
    
    /**
     * Task codes are carried in LoadData and compared in both async callbacks to tell the
     * reason-list load apart from the report submission.
     */
    public static final int WHAT_GET_REPORT_CONTENT_LIST = 1;
    public static final int WHAT_REPORT_COMMENT = 2;
    
    @BindView(id = R.id.report_list)
    private ExpandableHeightListView mReportListView;
    @BindView(id = R.id.submit_btn, click = true, clickEvent = "onSubmitClick")
    private Button submitBtn;
    @BindView(id = R.id.all_layout)
    private LinearLayout viewLayout;
    private ReportListAdapter adapter;
    /**
     * Holds the reason picked in onItemClick. It stays null until a row is tapped, and
     * onSubmitClick checks for that before sending.
     */
    private ReportContentBo reportContent;
    /**
     * Set only in onGetAsyncLoadDataCompleted, either from the server list or from
     * defaultInitReportContent, and then handed to the adapter.
     */
    private List<ReportContentBo> mReportList;
    private long commentId;
    private long beReportedUserId;
    private String snbid;
    /**
     * A value of 0 reports a comment together with snbid, and any other value reports a post or
     * reply. It defaults to 0 and neither constructor sets it.
     */
    public int type;
    /**
     * Index of the row currently highlighted, or -1 while nothing has been picked.
     */
    private int lastPos = -1;

    /**
     * This int-id constructor leaves snbid null, and snbid is only sent when type is 0.
     */
    public ReportDialog(Context context,int commentId, int beReportedUserId) {
        super(context, R.style.call_staff_baba_dialog);
        this.commentId = commentId;
        this.beReportedUserId = beReportedUserId;
    }
    
    public ReportDialog(Context context, long commentId, long beReportedUserId, String snbid) {
        super(context, R.style.call_staff_baba_dialog);
        this.commentId = commentId;
        this.beReportedUserId = beReportedUserId;
        this.snbid = snbid;
    }
    
    /**
     * Fallback reasons. Each ReportContentBo pairs the numeric type sent with the report with a
     * localized label, from 0 (other) to 3.
     */
    private void defaultInitReportContent() {
        mReportList = new ArrayList<ReportContentBo>(4);
        mReportList.add(new ReportContentBo(0, mContext.getString(R.string.report_other)));
        mReportList.add(new ReportContentBo(1, mContext.getString(R.string.report_vulgar)));
        mReportList.add(new ReportContentBo(2, mContext.getString(R.string.report_politically_sensitive)));
        mReportList.add(new ReportContentBo(3, mContext.getString(R.string.report_ad_molest)));
    }

    @Override
    protected void initView() {
        adapter = new ReportListAdapter(getContext(), null);
        mReportListView.setAdapter(adapter);
        mReportListView.setOnItemClickListener(this);
        int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
        // The dialog is three quarters of the screen wide, so a 1080 px screen gives 1080*3/4 =
        // 810 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth*3/4, FrameLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.setLayoutParams(layoutParams);
        BabaLoadDataAsyncTask.execute(getContext(), this, new LoadDataAsyncTask.LoadData(WHAT_GET_REPORT_CONTENT_LIST), true, true);
        setCanceledOnTouchOutside(true);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >=0 && position < mReportList.size()) {
            // Highlights the tapped row's label in orange, fetching the row view by its position
            // among the parent's children.
            TextView reportTv = (TextView) parent.getChildAt(position).findViewById(R.id.report_text);
            reportTv.setTextColor(getContext().getResources().getColor(R.color.text_orange));
            // The previous row is reset to black only when it differs from the tapped one, so
            // tapping the same row again keeps it orange.
            if (lastPos != -1 && lastPos != position) {
                TextView lastReportTv = (TextView) parent.getChildAt(lastPos).findViewById(R.id.report_text);
                lastReportTv.setTextColor(getContext().getResources().getColor(R.color.text_black));
            }
            reportContent = mReportList.get(position);
            lastPos = position;
        }
    }
    
    protected void onSubmitClick(View v) {
        // With no reason picked, or a reason whose name is blank, it shows a toast asking the user
        // to choose a reason instead of submitting.
        if(reportContent != null && StringUtils.isNotBlank(reportContent.name)) {
        	BabaLoadDataAsyncTask.execute(getContext(), this, new LoadDataAsyncTask.LoadData(WHAT_REPORT_COMMENT), true, true);
        }else {
        	MessageUtils.showToast(mContext, "请选择举报理由");
        }
    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {

    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData taskdata) {
        // Returns the raw request result for the task code, and onGetAsyncLoadDataCompleted casts
        // it to ClientHttpResult. An unknown code yields null.
        if (taskdata.what == WHAT_GET_REPORT_CONTENT_LIST) {
            return CommentBus.getReportContentList(getContext());
        }else if(taskdata.what == WHAT_REPORT_COMMENT) {
            if (type == 0) {
                return CommentBus.reportComment(getContext(), commentId, beReportedUserId, snbid, reportContent.type);
            }
            // The casts to int keep only the low 32 bits, so ids outside the int range change
            // value.
            return CommentBus.reportPostOrReply(getContext(), (int)commentId, (int)beReportedUserId, reportContent.type);
        }
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData taskdata, Object resultData) {
        // Any failure, whether an unsuccessful result, a null page list or a null or empty list,
        // falls back to the four default reasons, so the list always has choices.
        if (taskdata.what == WHAT_GET_REPORT_CONTENT_LIST) {
            ClientHttpResult result = (ClientHttpResult)resultData;
            if (ClientHttpResult.isSuccess(result)) {
                JsonCreator.PageList pageList = (JsonCreator.PageList)result.getBo();
                if (pageList != null) {
                    @SuppressWarnings("unchecked")
                    List<ReportContentBo> list = (List<ReportContentBo>)pageList.getList();
                    if (list != null && list.size() > 0) {
                        mReportList = list;
                    }else {
                        defaultInitReportContent();
                    }
                }else {
                    defaultInitReportContent();
                }
            }else {
                defaultInitReportContent();
            }
            // Runs on every path, so the adapter always receives the final list and redraws.
            adapter.setList(mReportList);
            adapter.notifyDataSetChanged();
        }else if (taskdata.what == WHAT_REPORT_COMMENT) {
            ClientHttpResult result = (ClientHttpResult)resultData;
            // If the report fails, the dialog stays open and this handler shows no message.
            if (ClientHttpResult.isSuccess(result)) {
                MessageUtils.showToast(getContext(), R.string.report_success);
                dismiss();
            }
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData taskdata) {

    }
}
