/*
 * Screen where a user grades and comments on one bar staff member. initParams reads the bar and
 * staff identifiers from the intent. initView wires the clickable grade image, the text box and
 * the tag grid, and initData starts two loads, one for the staff profile and one for the comment
 * tags. These loads and the final submit are told apart by a what code: onGetAsyncLoadData picks
 * the BarStaffBus call and onGetAsyncLoadDataCompleted handles its result. score, content and
 * tagName are filled in by listeners as the user acts and are sent together on submit, which is
 * refused until a grade is chosen.
 */
package com.ralretor.app.baba.ui.barstaff;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BarStaffTagAdapter;
import com.ralretor.app.baba.bo.BarStaffCommentTagBo;
import com.ralretor.app.baba.bo.StaffBo;
import com.ralretor.app.baba.bus.BarStaffBus;
import com.ralretor.app.baba.events.CommentBarStaffSuccessEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BorderRelativeLayout;
import com.ralretor.app.baba.ui.view.ExpandableHeightGridView;
import com.ralretor.app.baba.ui.view.GradeImageView;
import com.ralretor.app.baba.ui.widget.ShowPrizeDialog;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 评论员工
 */
@BindLayout(layout = R.layout.activity_comment_bar_staff)
public class CommentBarStaffActivity extends SimpleTopbarActivity
        implements AdapterView.OnItemClickListener {

    /**
     * 提交
     */
    private static final int WHAT_SUBMIT = 0;
    /**
     * 获取员工详细信息
     */
    private static final int WHAT_GET_BAR_STAFF_INFO = 1;
    /**
     * 获取员工评论标签
     */
    private static final int WHAT_GET_BAR_STAFF_TAG = 2;
    /** 头像 */
    @BindView(id=R.id.staff_avatar)
    private ImageView staffAvatarImg;

    /** 昵称 */
    @BindView(id=R.id.nickname)
    private TextView nicknameText;

    /** 评分图标 */
    @BindView(id=R.id.staff_grade_img)
    private GradeImageView staffGradeImg;

    /** 评分文字 */
    @BindView(id=R.id.staff_grade_txt)
    private TextView staffGradeTxt;

    /** 所属的酒吧名称 */
    @BindView(id = R.id.bar_name)
    private TextView barNameText;

    /** 分数评分图标 */
    @BindView(id=R.id.grade_staff_img)
    private GradeImageView gradeStaffImg;

    /** 分数评分文本 */
    @BindView(id=R.id.grade_staff_text)
    private TextView gradeStaffText;
    /** 提交 */
    @BindView(id=R.id.bottom_button, click=true, clickEvent="onSubmitClick")
    private Button submitBtn;
    /** 输入框  */
    @BindView(id = R.id.comment_staff_edit)
    private EditText commentStaffEdit;
    /** 标签列表 */
    @BindView(id = R.id.comment_tag_gridview)
    private ExpandableHeightGridView commentTagGrid;
    /**
     * Last loaded tag list; onItemClick reads the chosen tag name from it by grid position.
     */
    private BarStaffCommentTagBo mTagBo;
    /**
     * Position and row view of the tag currently shown as selected, used to restore that tag's
     * colours when another one is picked.
     */
    private int mLastSelectedPos;
    private View mLastSelectedView;
    private BarStaffTagAdapter mAdapter;
    private String snbid;
    /**
     *员工账号 Id
     */
    private long sUserId;
    /**
     *员工账号
     */
    private String sUser;
    /**
     * 用户id
     */
    private long userId;

    /**
     * 员工评分
     */
    private int score;

    /**
     * 评论内容
     */
    private String content;

    /**
     * 评论的标签
     */
    private String tagName;

    @Override
    protected void initParams() {
        super.initParams();
        // Missing extras give null for the strings and -1 for the ids, and these values are passed
        // on to BarStaffBus unchecked.
        snbid = getIntent().getStringExtra("param_snbid");
        sUserId = getIntent().getLongExtra("param_bar_staff_id", -1);
        sUser = getIntent().getStringExtra("param_bar_staff_account");
        userId = getIntent().getLongExtra("param_user", -1);
    }

    @Override
    protected void initView() {
        super.initView();
        // 设置点击事件
        staffGradeImg.setGradeImageClickable(false);
        // Only the lower grade image takes taps; the one in the staff header just displays the
        // loaded score.
        gradeStaffImg.setGradeImageClickable(true);
        gradeStaffImg.setOnGradeClickListener(new GradeImageView.OnGradeClickListener() {
            @Override
            public void onGrade(int grade) {
                score=grade;
                // score is an int, so the division truncates before conversion: a grade of 35
                // shows as 3.0.
                gradeStaffText.setText(Float.toString(score / 10));
            }
        });
        commentStaffEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // content stays null until the text first changes, so submitting without typing
                // sends null.
                content = s.toString();
            }
        });
        commentTagGrid.setVisibility(View.VISIBLE);
        // The adapter starts with no list; the tag load fills it in later.
        mAdapter = new BarStaffTagAdapter(this, null);
        commentTagGrid.setAdapter(mAdapter);
        commentTagGrid.setExpanded(true);
        commentTagGrid.setOnItemClickListener(this);
        ShowPrizeDialog.getInstance().initDate(this,3,true);
    }

    /**
     * 初始化
     */
    @Override
    protected void initData() {
        // Staff info and tags are requested separately and handled by their what codes. A failed
        // staff load closes the screen, while a failed tag load only hides the grid.
        super.initData();
        // 获取员工信息
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_GET_BAR_STAFF_INFO), true, true);
        // 获取员工评论标签
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_GET_BAR_STAFF_TAG), false, true);
    }

    @Override
    public String getTopBarTitle() {
        return getString(R.string.grade_staff_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 提交
     */
    protected void onSubmitClick(View v) {
        // 未评分时提示
        if (score <= 0) {
            // score starts at 0 and changes only through the grade listener, so this toast shows
            // until the user taps a grade.
            MessageUtils.showToast(this, R.string.comment_staff_grade_hint);
            return;
        }
        // 提交评论
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_SUBMIT), true, true);
    }

    @Override
    public void onBackClick(View v) {
        // The success event is posted on every top-bar back press, whether or not a comment was
        // submitted.
        super.onBackClick(v);
        // 发送员工评论成功消息
        EventBus.getDefault().post(new CommentBarStaffSuccessEvent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key posts the same event as the top-bar back button, then the default
        // key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // 发送员工评论成功消息
            EventBus.getDefault().post(new CommentBarStaffSuccessEvent());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        // Each what code selects one BarStaffBus call. Submit sends the current score, content and
        // tagName, and the last two are null if no text was typed or no tag was picked.
        if (data.what == WHAT_SUBMIT) {
            // 提交评论
            return BarStaffBus.submitBarStaffComment(this, snbid, sUser, sUserId, userId, score, content,tagName);
        } else if (data.what == WHAT_GET_BAR_STAFF_INFO) {
            // 获取员工信息
            return BarStaffBus.getBarStaffInfo(this, snbid, sUser, sUserId);
        } else if (data.what == WHAT_GET_BAR_STAFF_TAG) {
            // 获取员工评论标签
            return BarStaffBus.getBarStaffCommentTags(this);
        }
        // Codes not listed here fall through to the superclass.
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == WHAT_SUBMIT) {
            ClientHttpResult clientHttpResult = (ClientHttpResult) resultData;
            // A failed submit does nothing here, so the screen stays open with the grade, text and
            // tag intact.
            if (ClientHttpResult.isSuccess(clientHttpResult)) {
                // 提示评论提交成功
                MessageUtils.showToast(this,R.string.comment_success);
                // 发送员工评论成功消息
                EventBus.getDefault().post(new CommentBarStaffSuccessEvent());
                finish();
            }
        } else if (data.what == WHAT_GET_BAR_STAFF_INFO) {
            // 获取到员工信息
            ClientHttpResult clientHttpResult = (ClientHttpResult) resultData;
            // The staff profile arrives as the result's bo and is cast to StaffBo; setBarStaffInfo
            // ignores a null profile.
            if (ClientHttpResult.isSuccess(clientHttpResult)) {
                // 填充数据
                StaffBo staff = (StaffBo) clientHttpResult.getBo();
                setBarStaffInfo(staff);
            } else {
                // A failed staff load closes the screen.
                finish();
            }
        } else if (data.what == WHAT_GET_BAR_STAFF_TAG) {
            // 获取到评论标签
            ClientHttpResult clientHttpResult = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(clientHttpResult)) {
                // 填充数据
                if (clientHttpResult.getBo() != null) {
                    mTagBo = (BarStaffCommentTagBo) clientHttpResult.getBo();
                    // A null or empty tag list hides the grid. The early return also skips the
                    // superclass call at the end of this method.
                    if (mTagBo.List == null || mTagBo.List.size() == 0) {
                        commentTagGrid.setVisibility(View.GONE);
                        return;
                    }
                    commentTagGrid.setVisibility(View.VISIBLE);
                    // The adapter receives the same list object that onItemClick indexes by
                    // position, so grid positions and tag names line up.
                    mAdapter.setList(mTagBo.List);
                    mAdapter.notifyDataSetChanged();
                    commentTagGrid.setOnItemClickListener(this);
                } else {
                    commentTagGrid.setVisibility(View.GONE);
                }
            } else {
                commentTagGrid.setVisibility(View.GONE);
            }

        }
        // Every branch except the empty-tag return reaches this superclass handler.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    /**
     * 设置员工信息
     * @param staff
     */
    private void setBarStaffInfo(StaffBo staff) {
        if (staff != null) {
            // 设置员工昵称
            if (!StringUtils.isBlank(staff.snickname)) {
                // The displayed name falls back from snickname to sname, and to a fixed string
                // when both are blank.
                nicknameText.setText(staff.snickname);
            } else if (!StringUtils.isBlank(staff.sname)) {
                nicknameText.setText(staff.sname);
            } else {
                nicknameText.setText(getString(R.string.bar_staffs_title));
            }

            // 设置员工头像
            ImageLoaderUtils.createImageLoader(this)
                    .displayImage(staff.headUrl, staffAvatarImg, BabaConstants.USER_AVATAR_OPTIONS);
            // 设置酒吧名称
            barNameText.setText(getString(R.string.staff_bar_name, staff.barName));

            // 设置评分等级
            staffGradeImg.setVisibility(View.GONE);
            // The header grade image is hidden but is still given the score; only the number text
            // beside it is shown.
            staffGradeImg.setGrade(staff.score);
            staffGradeTxt.setText(Float.toString(staff.score / 10));
        }
    }

    /**
     * 数据异步加载取消时进行的处理
     * @param data 加载数据对象
     */
    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
        super.onGetAsyncLoadDataCanceled(data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // fillColor is a string resource id whose text is parsed as a colour, so that resource
        // must hold a format Color.parseColor accepts, such as #RRGGBB.
        int fillColor = mAdapter.getFillColor(position);
        BorderRelativeLayout borderLayout = (BorderRelativeLayout) view.findViewById(R.id.border_layout);
        TextView tagTv = (TextView) view.findViewById(R.id.tag_text);
        // A newly picked tag gets its fill colour as background and white text. The previously
        // picked one goes back to a white background with its fill colour as text. Tapping the
        // same view again changes no colours.
        if (view != mLastSelectedView) {
            borderLayout.setBackgroundColor(Color.parseColor(getString(fillColor)));
            tagTv.setTextColor(getResources().getColor(R.color.white));
            if (mLastSelectedView != null) {
                BorderRelativeLayout lastBorderLayout =
                        (BorderRelativeLayout) mLastSelectedView.findViewById(R.id.border_layout);
                TextView lastTagTv = (TextView) mLastSelectedView.findViewById(R.id.tag_text);
                lastBorderLayout.setBackgroundColor(getResources().getColor(R.color.white));
                lastTagTv.setTextColor(Color.parseColor(getString(mAdapter.getFillColor(mLastSelectedPos))));
            }
        }
        if (mTagBo != null) {
            if (mTagBo.List != null && mTagBo.List.size() > 0) {
                // tagName is taken from the list at the clicked position, so the adapter and
                // mTagBo.List must keep the same order. A later click replaces it.
                tagName = mTagBo.List.get(position);
            }
        }


        // Updated on every click, including a repeat click on the same tag.
        mLastSelectedPos = position;
        mLastSelectedView = view;
        commentTagGrid.requestLayout();
    }
}
