/*
 * Shows the replies of one ReplyBo as rows of styled text, each built by createContent into a
 * SpannableStringBuilder. A reply reads "nickname : content", or "nickname 回复 target : content"
 * when its parentContentId differs from the adapter's. A placeholder token is put before each name
 * whose author is a topic admin and is then drawn as a V badge image. Names are ClickableSpans
 * that report the reply, parentContentId and which name was tapped to a TextViewOnClickListener. A
 * long press on a row opens a ForumSelectDialog wired to the feedback listener.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.ReplyBo;
import com.ralretor.app.baba.bo.ReplyReplyBo;
import com.ralretor.app.baba.ui.widget.ForumSelectDialog;
import com.ralretor.app.utils.AndroidUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentReplyAdapter extends BaseAdapter {
    /**
     * getCount, getView and both click handlers index into replyBo.reply by position.
     */
    public ReplyBo replyBo; 
    
    private Context context;
    /**
     * Compared with each reply's parentContentId to choose between the direct form and the 回复
     * form, and passed back to the click listener.
     */
    private int parentContentId;
    private TextViewOnClickListener listener;
    private ForumSelectDialog.FeedbackClickListener feedbackClickListener;
    public CommentReplyAdapter(Context context,ReplyBo replyBo,int parentContentId, TextViewOnClickListener listener, ForumSelectDialog.FeedbackClickListener feedbackClickListener){
        this.context = context;
        this.replyBo = replyBo;
        this.parentContentId = parentContentId;
        this.listener = listener;
        this.feedbackClickListener = feedbackClickListener;
    }
    

    @Override
    public int getCount() {
        return replyBo.reply.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView ==null){
            convertView =LayoutInflater.from(context).inflate(R.layout.layout_hotbar_reply_item, null);
            holder = new Holder();
            holder.listener = new MyLongClickListener();
            holder.content = (TextView)convertView.findViewById(R.id.replay_text);
            // LinkMovementMethod is what lets the ClickableSpans in this text receive taps.
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
            convertView.setTag(holder);
            // The same listener instance is attached to the text and to the whole row, so a long
            // press on either opens the dialog for this row.
            holder.content.setOnLongClickListener(holder.listener);
            convertView.setOnLongClickListener(holder.listener);
        }else{
            holder = (Holder)convertView.getTag();
        }
        // The recycled listener is pointed at the current position on every bind.
        holder.listener.setPosition(position);
        ReplyReplyBo replyReplyBo = replyBo.reply.get(position);
        
        holder.content.setText(createContent(replyReplyBo, position));
        return convertView;
    }
    
            
    private class Holder{
        public MyLongClickListener listener;
        public TextView content;
    }
    
    
    private final class Clickable extends ClickableSpan implements View.OnClickListener{  
           
        private final TextViewOnClickListener mListener;  
        /**
         * 0 marks the replier's name and 1 the name being replied to; the value is passed
         * unchanged to the listener.
         */
        private int type = 0; 
        private int position = 0;
        private int isBigV = 0;
        public Clickable(TextViewOnClickListener l, int type,int position,int isBigV) {  
            mListener = l;  
            this.type = type; 
            this.position = position;
            this.isBigV = isBigV;
        }  
           
        @Override  
        public void onClick(View widget) {  
            // Looks the reply up by position at tap time rather than holding the object.
            mListener.onClick(replyBo.reply.get(position),parentContentId,type);
        }  
           
        @Override  
        public void updateDrawState(TextPaint ds) {  
            // Admin names (isBigV 1) use the forum title colour and others use text_color_2; link
            // underlines are turned off.
            int color=context.getResources().getColor(isBigV == 1
                    ?R.color.forum_title_color:R.color.text_color_2);
            ds.setColor(color);  
            ds.setUnderlineText(false);  
        }     
    }  
    public interface TextViewOnClickListener{
        void onClick(ReplyReplyBo bo,int parentContentId,int type);
    }
    
    class MyLongClickListener implements View.OnLongClickListener{
        private int position;

        public MyLongClickListener(){}
        
        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true, consuming the event, only when the reply at this position is non-null
            // and the dialog has been shown.
            boolean flag = false;
            ReplyReplyBo  bo = replyBo.reply.get(position);
            if(bo != null){
                ForumSelectDialog dialog = new ForumSelectDialog(context, replyBo, bo);
                dialog.setListener(feedbackClickListener);
                dialog.show();
                flag = true;
            }
                
            return flag;
        }
        
    }
    private Drawable drawable;
    private SpannableStringBuilder createContent(ReplyReplyBo replyReplyBo,int position){

        // placeholder text that is replaced by the "V" badge image
        String flagStr = "ralretor_baba_0013";
      SpannableStringBuilder builder = null;
      boolean needFirstV = false;
      boolean needSendUser = false;
      boolean needSecendV = false;
      // With a null reply the method returns null.
      if(replyReplyBo != null){
          StringBuffer sb = new StringBuffer();
          if(replyReplyBo.replyIsTopicAdmin == 1){//评论主人（大V）
              sb.append(flagStr);
              needFirstV = true;
          }
          sb.append(replyReplyBo.replyNickname);
          if(replyReplyBo.parentContentId == parentContentId){
              sb.append(" : ");
          }else{
              needSendUser = true;
              sb.append(" 回复 ");
              if(replyReplyBo.sendIsTopicAdmin == 1){//评论主人（大V）
                  sb.append(flagStr);
                  needSecendV = true;
              }
              sb.append(replyReplyBo.sendNickname);
              sb.append(" : ");
          }
          sb.append(replyReplyBo.replyContent);
          
          // Each match of the placeholder in the assembled text is later covered by an ImageSpan
          // holding the badge.
          Pattern pt = Pattern.compile(flagStr);
          Matcher matcher = pt.matcher(sb);
          
          builder =  new SpannableStringBuilder(sb.toString());
          
          int start = 0;
          int end = 0;
          
          if(needFirstV){
              start += flagStr.length(); 
          }
          
          // The first clickable span starts after the leading placeholder, if any, and covers the
          // nickname plus the one character after it. For example, "Amy" with no badge spans 0 to
          // 4, which is "Amy ".
          end = start+replyReplyBo.replyNickname.length()+1;
          builder.setSpan(new Clickable(listener,0,position,replyReplyBo.replyIsTopicAdmin), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 

          if(needSendUser){
              if(needFirstV && needSecendV){
                  // 4 is the length of " 回复 ". The target name begins after the replier's name,
                  // that separator and one placeholder length per badge. For example, "Amy 回复 Bob
                  // : hi" with no badges gives start 7 and end 11, which covers "Bob ".
                  start = (4+replyReplyBo.replyNickname.length()+2*flagStr.length());
              }else  if(needFirstV || needSecendV){
                  start = (4+replyReplyBo.replyNickname.length()+1*flagStr.length());
              }else{
                  start = (4+replyReplyBo.replyNickname.length());
              }
              end = start+replyReplyBo.sendNickname.length()+1;
              builder.setSpan(new Clickable(listener,1,position,replyReplyBo.sendIsTopicAdmin), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 

          }
          while (matcher.find()) {
              int start1 = matcher.start();
              int end1 = matcher.end();
              builder.setSpan(new ImageSpan(getDrawable(),ImageSpan.ALIGN_BASELINE), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          } 
      }

      return builder; 
    }  
    
    private Drawable getDrawable(){
        // A new drawable is loaded for each badge and sized to a 10 dp square.
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_v);
        drawable.setBounds(0, 0, AndroidUtils.dip2px(context, 10), AndroidUtils.dip2px(context, 10));  
        return drawable; 
    }
}
