/*
 * Shows one reply under a comment. fillView stores the reply and its parent comment, loads the
 * avatar, sets the name and time, and builds the reply text as a SpannableString: the addressed
 * user's "@nickname" becomes a tappable span, and a staff target also gets a colour span and an
 * inline badge image. Touches on that text go through LinkTouchMovementMethod, which highlights
 * the span under the finger and lets its MyClickableSpan fire. Taps are passed on to the
 * ReplyCommentIFace given to setReplyCommentIFace, and a long press may open a ReplyHandlerDialog
 * instead. fillView has to run first, because every handler reads the reply it stores.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.ReplyInfoBo;
import com.ralretor.app.baba.bo.ReplyUserBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.ui.comment.ReplyCommentIFace;
import com.ralretor.app.baba.ui.widget.ReplyHandlerDialog;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RoundAngleImageView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout=R.layout.layout_reply_item)
public class ReplyInfoLayout extends RalretorLinearLayout implements View.OnLongClickListener{
    /**
     * The clickEvent names route avatar taps to dealUserAvatarClick and name taps to
     * dealUserClick. Content and row taps go to dealReply.
     */
    @BindView(id=R.id.avatar, click=true, clickEvent="dealUserAvatarClick")
    private RoundAngleImageView avatarImg;
    @BindView(id=R.id.reply_user, click=true, clickEvent="dealUserClick")
    private TextView replyUserText;
    @BindView(id=R.id.date_text)
    private TextView dateTimeText;
    /**
     * The content text and the whole row share dealReply, so both open a reply to this reply.
     */
    @BindView(id=R.id.reply_content_text, click=true, clickEvent="dealReply")
    private TextView replyContentText;
    @BindView(id=R.id.line)
    private View line;
    @BindView(id=R.id.all_layout, click=true, clickEvent="dealReply")
    private LinearLayout allLayout;
    
    /**
     * Receiver for user and reply taps. While it is null, every click handler here does nothing.
     */
    private ReplyCommentIFace replyCommentIFace;
    /**
     * Last reply and parent comment passed to fillView. dealUserClick and dealReply do nothing
     * while bo is still null.
     */
    private ReplyInfoBo bo;
    private CommentInfoBo commentBo;

    public ReplyInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReplyInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyInfoLayout(Context context) {
        super(context);
    }
    
    /**
     * Can be called again on the same view with another reply, so each styled property is set in
     * both branches rather than only when needed.
     */
    public void fillView(ReplyInfoBo bo, CommentInfoBo commentBo) {
        this.bo=bo;
        this.commentBo=commentBo;
        Context context = getContext();
        // The avatar address comes from BabaHelper using the avatar field and the user id. The
        // cast needs replayUser to be a ReplyUserBo at runtime.
        ImageLoaderUtils.createImageLoader(context).displayImage(BabaHelper.getUserAvatar(context, bo.replayUser.avatar,((ReplyUserBo)bo.replayUser).id), avatarImg, BabaConstants.USER_AVATAR_OPTIONS);
        // A non-null, non-zero authAdminId marks a staff author: staff colour and the badge drawn
        // right of the name. The else branch resets the colour and clears the drawable, so a
        // reused view does not keep a previous reply's badge.
        if(bo.authAdminId!=null&&bo.authAdminId!=0) {
            replyUserText.setTextColor(context.getResources().getColor(R.color.auth_staff_color));
            replyUserText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.admin_auth_icon, 0);
        }else {
            replyUserText.setTextColor(context.getResources().getColor(R.color.black));
            replyUserText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        replyUserText.setText(bo.replayUser.nickname);
        // A preformatted time string wins. Otherwise the raw submitTime is formatted by
        // BabaHelper.
        if(StringUtils.isNotBlank(bo.submitTimeFormat)) {
            dateTimeText.setText(bo.submitTimeFormat);
        }else {
            dateTimeText.setText(BabaHelper.getMMLineDDHHmmFormatDateTime(bo.submitTime));
        }
        // The text is prefix plus content, where the prefix exists only when the reply targets
        // another user. With a reply string "Re", a target "Ann" and a colon ":", it reads
        // "Re@Ann:" + content. A staff target adds the four characters "icon" right after the
        // name.
        String replyContent="";
        if(bo.sendUser!=null) {
            replyContent=context.getString(R.string.reply)+"@"+bo.sendUser.nickname;
            if(bo.replyAuthAdminId!=null&&bo.replyAuthAdminId!=0) {
                replyContent=replyContent+"icon";
            }
            replyContent=replyContent+ context.getString(R.string.colon);
        }
        replyContent=replyContent+bo.content;
        SpannableString replyContentSp = new SpannableString(replyContent);
        if(bo.sendUser!=null) {
            // The span covers "@" plus the nickname. In "Re@Ann…", "@" is at 2, so the end is
            // 2+3+1 = 6 and the span covers "@Ann".
            int replyUserStart=replyContent.indexOf("@");
            int replyUserEnd=replyContent.indexOf("@")+bo.sendUser.nickname.length()+1;
            replyContentSp.setSpan(new MyClickableSpan(bo.sendUser), replyUserStart, replyUserEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For a staff target, the name is recoloured, and the four "icon" characters that
            // follow it are replaced on screen by the badge bitmap through an ImageSpan.
            if(bo.replyAuthAdminId!=null&&bo.replyAuthAdminId!=0) {
                replyContentSp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.auth_staff_color)), replyUserStart, replyUserEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.admin_auth_icon);  
                ImageSpan imgSpan = new ImageSpan(getContext(), bitmap);
                replyContentSp.setSpan(imgSpan, replyUserEnd, replyUserEnd+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // A new movement method per fill, so no pressed-span state carries over from an earlier
        // reply.
        replyContentText.setMovementMethod(new LinkTouchMovementMethod());
        replyContentText.setText(replyContentSp);
        // Long press on either the row or the text leads to onLongClick. Registering here means bo
        // and commentBo are already set when it runs.
        allLayout.setOnLongClickListener(this);
        replyContentText.setOnLongClickListener(this);
    }
    
    
    /**
     * The dialog is only offered when the author's id differs from the current user's userId0013.
     * Showing the dialog consumes the long press; otherwise it is left unconsumed, so a click may
     * still follow on release.
     */
    @Override
    public boolean onLongClick(View view) {
    	// Compares the reply author's id with the signed-in user's; the cast assumes
    	// getCurrentUser returns a UserBo.
    	UserBo userBo=(UserBo) BabaApplication.getInstance().getCurrentUser();
    	if(((ReplyUserBo)bo.replayUser).id!=userBo.userId0013) {
    		// The dialog gets the reply id plus the parent comment's userId and snbid.
    		ReplyHandlerDialog handlerDialog=new ReplyHandlerDialog(getContext(), bo.id, commentBo.userId, commentBo.snbid);
        	handlerDialog.show();
        	return true;
    	}
        return false;
    }
    
    /**
     * Highlights a name span while it is pressed and passes the tap to it, letting other touches
     * fall through to LinkMovementMethod.
     */
    private class LinkTouchMovementMethod extends LinkMovementMethod {
        
        /**
         * Span pressed on ACTION_DOWN, kept until the finger leaves it or the gesture ends.
         */
        private MyClickableSpan mPressedSpan;
        
        @Override      
        public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
            boolean result = true;
            // On press, the span under the finger is marked selected, so updateDrawState paints
            // its background, and the text selection is set to the span's range.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {     
                mPressedSpan = getPressedSpan(textView, spannable, event);
                if (mPressedSpan != null) {         
                    mPressedSpan.isSelected=true;
                    Selection.setSelection(spannable,spannable.getSpanStart(mPressedSpan),spannable.getSpanEnd(mPressedSpan));         
                }     
             } else if (event.getAction() == MotionEvent.ACTION_MOVE) {     
                 // Dragging off the pressed span cancels it, so lifting elsewhere does not fire
                 // that span.
                 MyClickableSpan touchedSpan = getPressedSpan(textView, spannable, event);
                if (mPressedSpan != null && touchedSpan != mPressedSpan) {         
                    mPressedSpan.isSelected=false;
                    mPressedSpan = null;         
                    Selection.removeSelection(spannable);     
                }     
             } else {     
                 // On release or any other action, a span still pressed is passed to
                 // LinkMovementMethod, which calls its onClick on ACTION_UP. The pressed state is
                 // then cleared.
                 if (mPressedSpan != null) {         
                    mPressedSpan.isSelected=false;
                    super.onTouchEvent(textView, spannable, event);
                }         
                mPressedSpan = null;     
                Selection.removeSelection(spannable); 
             }     
            // While the event point is over a span, the event is reported as handled and a
            // ReplyTextView gets setLinkHit(true). Elsewhere the result of LinkMovementMethod is
            // returned.
            if(getPressedSpan(textView, spannable, event)!=null) {
                if(textView instanceof ReplyTextView) {
                    ((ReplyTextView)textView).setLinkHit(true);
                }
            }else {
                result = super.onTouchEvent(textView, spannable, event);
            }
            return result; 
        }
        
        /**
         * Maps the touch point to a character offset and returns the first MyClickableSpan
         * covering it, or null.
         */
        private MyClickableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
            int x = (int) event.getX();     
            int y = (int) event.getY();     
            // Event coordinates are relative to the view. Removing padding and adding scroll gives
            // coordinates in the text layout.
            x -= textView.getTotalPaddingLeft();     
            y -= textView.getTotalPaddingTop();     
            x += textView.getScrollX();     
            y += textView.getScrollY();     

            Layout layout = textView.getLayout();     
            int line = layout.getLineForVertical(y);     
            int off = layout.getOffsetForHorizontal(line, x);     
            MyClickableSpan[] link = spannable.getSpans(off, off, MyClickableSpan.class);
            MyClickableSpan touchedSpan = null;
            if (link.length > 0) {
                touchedSpan = link[0];     
            }
            return touchedSpan;
        }
    }
    
    /**
     * Tappable nickname that reports its user through onUserClick.
     */
    private class MyClickableSpan extends ClickableSpan {
        private ReplyUserBo userBo;
        /**
         * Set by LinkTouchMovementMethod while pressed. updateDrawState reads it to pick the
         * background colour.
         */
        private boolean isSelected;
        
        public MyClickableSpan(ReplyUserBo userBo) {
            super();
            this.userBo=userBo;
        }

        @Override
        public void onClick(View widget) {
            onUserClick(widget,userBo);
        }
        
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//去掉下划线
            Resources resources=getContext().getResources();
            ds.bgColor=isSelected?resources.getColor(R.color.graywhite):resources.getColor(R.color.transcolor);//设置选中区域背景颜色
            ds.linkColor=resources.getColor(R.color.link_blue);
            ds.setColor(resources.getColor(R.color.link_blue));//设置链接字体颜色
        }
    }
    
    /**
     * Shared path for span and name taps; dropped when no receiver is set.
     */
    private void onUserClick(View widget, ReplyUserBo userBo) {
        if(replyCommentIFace!=null) {
            replyCommentIFace.onUserClickEvent(widget, userBo);
        }
    }
    
    protected void dealUserClick(View view) {
        if(bo!=null) {
            onUserClick(view,(ReplyUserBo) bo.replayUser);
        }
    }
    
    /**
     * Hands over a new ReplyUserBo holding only id, nickname and avatar, where dealUserClick
     * passes replayUser itself.
     */
    protected void dealUserAvatarClick(View view) {
        if(replyCommentIFace!=null) {
            ReplyUserBo userBo=new ReplyUserBo(((ReplyUserBo) bo.replayUser).id, bo.replayUser.nickname, bo.replayUser.avatar);
            replyCommentIFace.onUserClickEvent(view, userBo);
        }
    }
    
    /**
     * Forwards both the reply and its parent comment.
     */
    protected void dealReply(View view) {
        if(replyCommentIFace!=null&&bo!=null) {
            replyCommentIFace.onReplyClickEvent(view, bo,commentBo);
        }
    }

    public void setReplyCommentIFace(ReplyCommentIFace replyCommentIFace) {
        this.replyCommentIFace = replyCommentIFace;
    }
    
    /**
     * Replaces only the inner row background, not this view's own.
     */
    public void changeBackground(int resId) {
        allLayout.setBackgroundResource(resId);
    }
    
    public void setLineVisibility(int visibility) {
        line.setVisibility(visibility);
    }
}
