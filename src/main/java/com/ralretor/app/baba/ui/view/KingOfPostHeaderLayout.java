/*
 * Shows one user's ranking header from a RankBo. setRankBo stores the object and immediately
 * redraws the rank, nickname, score, admin badge, score caption and avatar. The public type field
 * only picks the caption text and is read during that redraw, so it has to be set before setRankBo
 * to take effect. The two click handlers, named in the bindings for the rule button and the
 * avatar, read the same stored RankBo and do nothing while it is null. One opens the rule page in
 * a web view, the other opens the user center for that user.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.RankBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_king_of_post_header)
public class KingOfPostHeaderLayout extends RalretorLinearLayout {

    @BindView(id = R.id.rank_num_text)
    private TextView rankNumText;
    @BindView(id = R.id.user_avatar_icon, click = true, clickEvent = "dealAvatarClick")
    private ImageView userAvatarIcon;
    @BindView(id = R.id.nickname_text)
    private TextView nicknameText;
    @BindView(id = R.id.v_icon)
    private ImageView vIcon;
    @BindView(id = R.id.active_number_text)
    private TextView activeNumText;
    @BindView(id = R.id.rule_btn, click = true, clickEvent = "dealRuleBtn")
    private Button ruleBtn;
    @BindView(id = R.id.active_tip)
    private TextView activeTipText;

    /**
     * Last object passed to setRankBo; while null, setUI leaves every view unchanged and both
     * click handlers return early.
     */
    private RankBo rankBo;
    /**
     * 0 shows the today-active caption and any other value shows the general active caption; it is
     * read only inside setUI, never on its own.
     */
    public int type;

    public KingOfPostHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KingOfPostHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KingOfPostHeaderLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    public void setRankBo(RankBo rankBo) {
        this.rankBo = rankBo;
        setUI();
    }

    private void setUI() {
        if (rankBo != null) {
            // A rank of 0 shows the no-rank text instead of a number; any other rank is formatted
            // into rank_tip, so rank 3 is passed as the string "3".
            if (rankBo.rank == 0) {
                rankNumText.setText(R.string.no_rank);
            } else {
                rankNumText.setText(getContext().getString(R.string.rank_tip, String.valueOf(rankBo.rank)));
            }
            nicknameText.setText(rankBo.nickName);
            activeNumText.setText(String.valueOf(rankBo.score));
            // Only isTopicAdmin equal to 1 shows the badge; any other value makes it GONE so it
            // takes no space.
            vIcon.setVisibility(rankBo.isTopicAdmin == 1 ? View.VISIBLE : View.GONE);
            activeTipText.setText(type == 0 ? R.string.today_active_num : R.string.active_num);

            // The stored avatar path goes through BabaHelper.getImageUrl before loading, with the
            // shared avatar display options.
            ImageLoaderUtils.createImageLoader(getContext())
                    .displayImage(BabaHelper.getImageUrl(getContext(), rankBo.avatar), userAvatarIcon, BabaConstants.USER_AVATAR_OPTIONS);
        }
    }

    protected void dealRuleBtn(View v) {
        // Needs a non-empty ruleUrl; without one a tap on the rule button does nothing.
        if (rankBo != null && StringUtils.isNotEmpty(rankBo.ruleUrl)) {
            ActivityBuilder.toWebView(getContext(), rankBo.ruleUrl);
        }
    }

    protected void dealAvatarClick(View v) {
        if (rankBo != null) {
            // Builds a minimal UserBo holding only id, avatar and nickname copied from the rank
            // entry, which is all the user center receives from here.
            UserBo userBo = new UserBo();
            userBo.appUserId = rankBo.userId;
            userBo.avatar = rankBo.avatar;
            userBo.nickname = rankBo.nickName;
            ActivityBuilder.toUserCenterPagerView(getContext(), userBo);
        }
    }
}
