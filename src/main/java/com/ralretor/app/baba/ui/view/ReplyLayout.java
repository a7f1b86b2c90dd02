/*
 * Shows a one-line preview of a reply: the author's nickname, an optional staff badge, "reply"
 * plus the target's nickname, then the content, cut to 32 characters plus "...". fillView builds
 * this as a SpannableString with a tappable span on each nickname, clamping span ends when
 * truncation cuts into a name. LinkTouchMovementMethod highlights and fires those spans, and the
 * avatar and row taps are passed to the ReplyCommentIFace set by setReplyCommentIFace. init makes
 * the layout focusable and clickable, while hasFocusable reports false.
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
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.ReplyInfoBo;
import com.ralretor.app.baba.bo.ReplyUserBo;
import com.ralretor.app.baba.ui.comment.ReplyCommentIFace;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.view.RoundAngleImageView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout=R.layout.layout_reply)
public class ReplyLayout extends RalretorLinearLayout{
    @BindView(id=R.id.comment_head_img)
    private RoundAngleImageView userHeaderImg;
    @BindView(id=R.id.reply_content_text)
    private ReplyTextView replyContentText;
    @BindView(id=R.id.reply_bottom_line)
    private View bottomLine;
    /**
     * Taps on the row go to dealReplyComment through the clickEvent name.
     */
    @BindView(id=R.id.all_layout,click=true,clickEvent="dealReplyComment")
    private LinearLayout allLayout;
    
    /**
     * Receiver for taps. While it is null, taps are dropped.
     */
    private ReplyCommentIFace replyCommentIFace;
    private ReplyInfoBo infoBo;
    private CommentInfoBo commentBo;
    /**
     * Number of characters kept before "..." is appended. A truncated preview is therefore 35
     * characters long.
     */
    private static final int REPLY_MAX_LENGTH=32;

    public ReplyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyLayout(Context context) {
        super(context);
    }
    
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        setFocusable(true);
        setClickable(true);
    }
    
    public void fillView(ReplyInfoBo infoBo,CommentInfoBo commentBo) {
        // Null replies or replies without an author are skipped entirely, leaving the previous
        // content in place.
        if(infoBo!=null&&infoBo.replayUser!=null) {
            this.infoBo=infoBo;
            this.commentBo=commentBo;
            Context context = getContext();
            ImageLoaderUtils.createImageLoader(context).displayImage(BabaHelper.getUserAvatar(context, infoBo.replayUser.avatar,((ReplyUserBo)infoBo.replayUser).id), userHeaderImg, BabaConstants.USER_AVATAR_OPTIONS);
            userHeaderImg.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so it reports whichever reply was filled in
                    // last.
                    onUserClick(v, ReplyLayout.this.infoBo.replayUser);
                }
            });
            // Layout is author name, "icon" when the author is staff, then the reply string plus
            // target name when there is a target, then colon and content. With "Tom", staff, reply
            // string "Re" and target "Ann" this gives "TomiconReAnn:" + content.
            String replyNickName=infoBo.replayUser.nickname;
            if(infoBo.authAdminId!=null&&infoBo.authAdminId!=0) {
                replyNickName=replyNickName+"icon";
            }
            if(infoBo.sendUser!=null) {
                replyNickName = replyNickName+context.getString(R.string.reply)+infoBo.sendUser.nickname;
            }
            replyNickName=replyNickName+context.getString(R.string.colon)+infoBo.content;
            // Longer text keeps its first 32 characters. A 50-character preview becomes 32
            // characters plus "...", 35 in all.
            if(replyNickName.length()>REPLY_MAX_LENGTH) {
                replyNickName=replyNickName.substring(0, REPLY_MAX_LENGTH)+"...";
            }
            SpannableString replyContentSp = new SpannableString(replyNickName);
            // In an uncut preview the name starts at 0, so its end is its length, 3 for "Tom".
            // When the cut leaves the name incomplete, the end is clamped to 32, so the span stays
            // within the text.
            int replyUserEnd=replyNickName.indexOf(infoBo.replayUser.nickname) + infoBo.replayUser.nickname.length();
            if(replyUserEnd>=replyNickName.length()) {
                replyUserEnd=REPLY_MAX_LENGTH;
            }
            replyContentSp.setSpan(new MyClickableSpan(infoBo.replayUser), 0, replyUserEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(infoBo.authAdminId!=null&&infoBo.authAdminId!=0) {
                // For a staff author, the name is recoloured and the four "icon" characters after
                // it are drawn as the badge. Math.min keeps the image span inside a truncated
                // string.
                replyContentSp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.auth_staff_color)), 0, replyUserEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.admin_auth_icon);  
                ImageSpan imgSpan = new ImageSpan(getContext(), bitmap);
                replyContentSp.setSpan(imgSpan, replyUserEnd, Math.min(replyUserEnd+4, replyNickName.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if(infoBo.sendUser!=null) {
                // The target name starts after the author name, the reply string and the four
                // badge characters. For "TomiconReAnn" that is 3+2+4 = 9, ending at 12.
                int sendUserIndex=replyUserEnd+context.getString(R.string.reply).length();
                if(infoBo.authAdminId!=null&&infoBo.authAdminId!=0) {
                    sendUserIndex+=4;
                }
                int sendUserIndexEnd=sendUserIndex+infoBo.sendUser.nickname.length();
                // An end past the text is clamped to 32. The start<end check then skips the span
                // when truncation removed the whole target name.
                if(sendUserIndexEnd>=replyNickName.length()) {
                    sendUserIndexEnd=REPLY_MAX_LENGTH;
                }
                if(sendUserIndex<sendUserIndexEnd) {
                    replyContentSp.setSpan(new MyClickableSpan(infoBo.sendUser), sendUserIndex, sendUserIndexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            replyContentText.setMovementMethod(new LinkTouchMovementMethod());
            replyContentText.setText(replyContentSp);
        }
    }
    
    /**
     * Highlights a name span while it is pressed and passes the tap to it, letting other touches
     * fall through to LinkMovementMethod.
     */
    private class LinkTouchMovementMethod extends LinkMovementMethod {
        
        private MyClickableSpan mPressedSpan;
        
        @Override      
        public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
            boolean result = true;
            // On press, the span under the finger is marked selected, so updateDrawState paints
            // its background, and the text selection is set to its range.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {     
                mPressedSpan = getPressedSpan(textView, spannable, event);
                if (mPressedSpan != null) {         
                    mPressedSpan.isSelected=true;
                    Selection.setSelection(spannable,spannable.getSpanStart(mPressedSpan),spannable.getSpanEnd(mPressedSpan));         
                }     
             } else if (event.getAction() == MotionEvent.ACTION_MOVE) {     
                 // Dragging off the pressed span cancels it, so releasing elsewhere does not fire
                 // it.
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
            // While the point is over a span, the event counts as handled and a ReplyTextView gets
            // setLinkHit(true). Otherwise the result of LinkMovementMethod is returned.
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
         * Removes padding and adds scroll to get layout coordinates, then returns the first
         * MyClickableSpan at that character offset, or null.
         */
        private MyClickableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
            int x = (int) event.getX();     
            int y = (int) event.getY();     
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
    
    public void setBottomLineVisible(int visibility) {
        bottomLine.setVisibility(visibility);
    }
    
    private void onUserClick(View widget, ReplyUserBo userBo) {
        if(replyCommentIFace!=null) {
            replyCommentIFace.onUserClickEvent(widget, userBo);
        }
    }
    
    protected void dealReplyComment(View view) {
        if(replyCommentIFace!=null) {
            replyCommentIFace.onReplyClickEvent(view, infoBo,commentBo);
        }
    }

    public void setReplyCommentIFace(ReplyCommentIFace replyCommentIFace) {
        this.replyCommentIFace = replyCommentIFace;
    }
    
    /**
     * Reporting no focusable content while init makes the layout itself focusable and clickable.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }
    
    public void changeMargin(int left, int top, int right, int bottom) {
        // Changes the margins on the existing params object without calling setLayoutParams again.
        LayoutParams layoutParams=(LayoutParams) allLayout.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
    }

    /**
     * Tappable nickname in gray that reports its user through onUserClick. isSelected is switched
     * by LinkTouchMovementMethod.
     */
    private class MyClickableSpan extends ClickableSpan {
        private ReplyUserBo userBo;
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
            ds.linkColor=resources.getColor(R.color.gray);
            ds.setColor(resources.getColor(R.color.gray));//设置链接字体颜色
        }
    }
    
}
