/*
 * Renders one bar comment in a list: a header view for the comment itself plus up to three
 * reusable reply rows beneath it. The reply rows are created once in init and then reused by
 * fillView, which hands the comment to the header, shows or hides each row by reply count and
 * main-page mode, and sets each row's bottom divider. The ReplyCommentIFace given to the
 * two-argument constructor is forwarded to the header and every filled reply row; under the other
 * constructors it stays null. The empty-state layout is toggled separately through
 * changeHeaderStatus.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.ui.bar.BarCommentListener;
import com.ralretor.app.baba.ui.comment.ReplyCommentIFace;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_barcomment_item)
public class BarCommentInfoItemLayout extends RalretorLinearLayout{
    /**
     * Number of reply rows built in init; replies past this count are never shown, so a comment
     * with 5 replies shows at most 3.
     */
    private static final int MAX_REPLY = 3;
    private ReplyCommentIFace iface;
    private CommentInfoBo commentInfoBo;

    @BindView(id = R.id.comment_layout)
    private BarCommentInfoLayout commentInfoLayout;

    @BindView(id = R.id.replys_layout)
    private LinearLayout replyLayout;

    @BindView(id = R.id.bar_comment_info_layout)
    private LinearLayout commentLayout;

    @BindView(id = R.id.comment_none_layout)
    private RelativeLayout commentNoneLayout;

    /**
     * Rows in creation order; row i is filled with reply i.
     */
    private List<ReplyLayout> replyLayouts = new ArrayList<ReplyLayout>();

    public BarCommentInfoItemLayout(Context context) {
        super(context);
        init(context);
    }

    public BarCommentInfoItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BarCommentInfoItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * Chains to the one-argument constructor, so the rows already exist before iface is stored;
     * iface is only read later in fillView.
     */
    public BarCommentInfoItemLayout(Context context, ReplyCommentIFace iface){
        this(context);
        this.iface = iface;
    }

    /**
     * Runs after the super constructor returns, so it depends on replyLayout already being bound
     * by then. Each row is added to its parent first and only then adjusted, because
     * getLayoutParams returns the LinearLayout params created by addView, which are set to full
     * width and content height.
     */
    private void init(Context context){
        for(int i = 0; i < MAX_REPLY; i++){
            ReplyLayout replyLayout = new ReplyLayout(context);
            this.replyLayout.addView(replyLayout);
            replyLayouts.add(replyLayout);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) replyLayout.getLayoutParams();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            replyLayout.setLayoutParams(lp);
        }
    }

    /**
     * 填充内容
     * @param commentInfoBo
     */
    public void fillView(final CommentInfoBo commentInfoBo, final BarCommentListener listener, boolean ismainpage){
        // A null comment leaves the view exactly as it was last filled.
        if(commentInfoBo != null){
            commentInfoLayout.setIsMainPage(ismainpage);
            //点击评论详情
            commentInfoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                   if(listener!=null){
                       listener.toCommentDetailView(commentInfoBo);
                   }
                }
            });
            commentLayout.setVisibility(View.VISIBLE);
            this.commentInfoBo = commentInfoBo;
            this.commentInfoLayout.setReplyCommentIFace(iface);
            this.commentInfoLayout.fillView(commentInfoBo);

            // A null or empty reply list hides the whole reply area, and no row or divider is
            // touched.
            if(commentInfoBo.replys != null && commentInfoBo.replys.size() != 0){
                this.replyLayout.setVisibility(View.VISIBLE);
                for(int i = 0; i < replyLayouts.size(); i++){
                    ReplyLayout replyLayout = replyLayouts.get(i);
                    if(ismainpage){
                        // On API level 10 or lower, main-page mode hides the whole comment block
                        // instead of filling rows, and does so on every pass of the loop.
                        if(Build.VERSION.SDK_INT <= 10){
                            commentLayout.setVisibility(View.GONE);
                        }else{
                            // The main page shows only the first reply; with 3 replies, rows 1 and
                            // 2 are hidden.
                            if(i<1){
                                replyLayout.setVisibility(View.VISIBLE);
                                replyLayout.setReplyCommentIFace(iface);
                                replyLayout.fillView(commentInfoBo.replys.get(i), commentInfoBo);
                            }else{
                                replyLayout.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        // Off the main page, row i shows reply i while one exists: with 2 replies,
                        // rows 0 and 1 fill and row 2 hides.
                        if(i > commentInfoBo.replys.size()-1){
                            replyLayout.setVisibility(View.GONE);
                        }else{
                            replyLayout.setVisibility(View.VISIBLE);
                            replyLayout.setReplyCommentIFace(iface);
                            replyLayout.fillView(commentInfoBo.replys.get(i), commentInfoBo);
                        }
                    }
                     //根据不同情况，设置划线的显示
                    if(i == 0){
                        if(!ismainpage && (commentInfoBo.replys.size()>1)){
                            replyLayout.setBottomLineVisible(View.VISIBLE);
                        }else{
                            replyLayout.setBottomLineVisible(View.GONE);
                        }
                    }else if(i == commentInfoBo.replys.size()-1){
                        replyLayout.setBottomLineVisible(View.GONE);
                    }else{
                        replyLayout.setBottomLineVisible(View.VISIBLE);
                    }
                }

            }else{
                this.replyLayout.setVisibility(View.GONE);
            }
        }
    }

    public RelativeLayout getCommentNoneLayout() {
        return  commentNoneLayout;
    }
    public void changeHeaderStatus(boolean isShow) {
        // The flag is inverted: true hides the empty-state layout, false shows it.
        commentNoneLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    public CommentInfoBo getCommentInfoBo(){
    	return commentInfoBo;
    }
}
