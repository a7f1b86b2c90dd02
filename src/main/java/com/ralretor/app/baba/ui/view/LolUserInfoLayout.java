/*
 * Shows a game profile card in one of three states: a prompt to bind an account, a hint with a
 * placeholder avatar when no game data is present, or the nickname, rank, KDA and avatar taken
 * from a LOLUserBo. fillView first hides all three sections through resetUI, then shows exactly
 * one of them. Taps on the bind section and on the avatar go to an optional LolUserInfoListener
 * set through setListener; with no listener they are ignored.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.LOLUserBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.view.CircleImageView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_lol_userinfo)
public class LolUserInfoLayout extends RalretorLinearLayout {

    public interface LolUserInfoListener {
        void onBindInfoClick();

        void onUserAvatarClick();
    }

    @BindView(id = R.id.bind_layout, click = true, clickEvent = "dealShowBindView")
    private LinearLayout bindInfoLayout;
    @BindView(id = R.id.userrankinfo_layout)
    private LinearLayout userRankInfoLayout;
    @BindView(id = R.id.userhintinfo_layout)
    private LinearLayout userHintInfoLayout;
    @BindView(id = R.id.user_avatar, click = true, clickEvent = "dealShowLolUserCenterView")
    private CircleImageView userAvatar;
    @BindView(id = R.id.nickname_text)
    private TextView nicknameText;
    @BindView(id = R.id.rank_num)
    private TextView rankNumText;
    @BindView(id = R.id.kad_num)
    private TextView kadNumText;
    /**
     * Null until setListener is called; both click handlers check it before forwarding.
     */
    private LolUserInfoListener listener;

    public LolUserInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LolUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LolUserInfoLayout(Context context) {
        super(context);
    }

    public void setListener(LolUserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Starts with every section hidden, so nothing shows before the first fillView.
        resetUI();
    }

    public void fillView(UserBo userBo, LOLUserBo lolUserBo, boolean isLolCenter) {
        // Clears the previous state, so moving from the rank view to the unbound view does not
        // leave the rank section showing.
        resetUI();

        Context context = getContext();
        // The game-data branch is taken whenever isLolCenter is true, even with a null or unbound
        // userBo; otherwise it needs a non-null userBo whose bind is nonzero. Every other case
        // shows the bind prompt.
        if (isLolCenter || (userBo != null && userBo.bind != 0)) {
            // Account counts as bound but there is no game data: the hint and placeholder avatar
            // show instead of any rank values.
            if (lolUserBo == null) {
                userHintInfoLayout.setVisibility(View.VISIBLE);
                userAvatar.setImageResource(R.drawable.img_lol_useravatar);
            } else {
                userRankInfoLayout.setVisibility(View.VISIBLE);
                nicknameText.setText(lolUserBo.nickname);
                kadNumText.setText(context.getString(R.string.lol_kda, String.valueOf(lolUserBo.kda)));
                rankNumText.setText(context.getString(R.string.lol_rank, String.valueOf(lolUserBo.rank)));

                // The avatar path goes through BabaHelper.getLOLImg before loading, with the
                // shared avatar display options.
                ImageLoaderUtils.createImageLoader(context)
                        .displayImage(BabaHelper.getLOLImg(context, lolUserBo.avatar), userAvatar, BabaConstants.USER_AVATAR_OPTIONS);
            }
        } else {
            bindInfoLayout.setVisibility(View.VISIBLE);
            userAvatar.setImageResource(R.drawable.img_lol_useravatar);
        }
    }

    protected void dealShowBindView(View v) {
        if (listener != null) {
            listener.onBindInfoClick();
        }
    }

    protected void dealShowLolUserCenterView(View v) {
        if (listener != null) {
            listener.onUserAvatarClick();
        }
    }

    private void resetUI() {
        bindInfoLayout.setVisibility(View.GONE);
        userRankInfoLayout.setVisibility(View.GONE);
        userHintInfoLayout.setVisibility(View.GONE);
    }
}
