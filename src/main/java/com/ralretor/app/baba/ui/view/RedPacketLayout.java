/*
 * A red-packet tile that picks one of three looks from the seconds left until the packet starts.
 * It shows an unclickable image when the start is a day or more away, and a ticking hh:mm:ss
 * countdown when more than 30 seconds remain and the status is 2. It shows a start image when the
 * status is 1, or when the status is 2 and 30 seconds or fewer remain. A Timer task decrements
 * recLen once per second and posts message 1 to handler, which redraws the digits on the UI
 * thread. Detaching from the window stops the timer, and reattaching resumes the countdown if it
 * was running and more than 30 seconds are left.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.SharkRedEnvelopeBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorRelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

@BindLayout(layout = R.layout.layout_red_packet)
public class RedPacketLayout extends RalretorRelativeLayout {

    @BindView(id = R.id.bgIcon)
    public ImageView bgIcon;

    @BindView(id = R.id.distence_hour_1)
    public TextView distence_hour_1;

    @BindView(id = R.id.distence_hour_2)
    public TextView distence_hour_2;

    @BindView(id = R.id.distence_minute_1)
    public TextView distence_minute_1;

    @BindView(id = R.id.distence_minute_2)
    public TextView distence_minute_2;

    @BindView(id = R.id.distence_seconds_1)
    public TextView distence_seconds_1;

    @BindView(id = R.id.distence_seconds_2)
    public TextView distence_seconds_2;

    /** 倒计时布局 **/
    @BindView(id = R.id.count_down_layout)
    private LinearLayout countDownLayout;

    @BindView(id = R.id.bgLayout)
    public RelativeLayout bgLayout;


    public boolean isShow;

    public RedPacketLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public RedPacketLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    private SharkRedEnvelopeBo mSharkRedEnvelopeBo;

    /**
     * Returns true only in the start-image branch, and only when the SharedPreferences entry for
     * this user, packet and start time does not equal its own key. Every other branch returns
     * false.
     */
    public boolean fillView(SharkRedEnvelopeBo mSharkRedEnvelopeBo, UserBo mUserBo,Handler handler) {
        this.mSharkRedEnvelopeBo = mSharkRedEnvelopeBo;
        this.mainHandler=handler;
        Context context = getContext();
        boolean isShowValue = false;
        // The difference is in seconds, because 86400 is treated as one day. For example,
        // startTime 1000 and currentTime 400 give 600, which takes the countdown branch when
        // packetStatus is 2.
        recLen=mSharkRedEnvelopeBo.startTime - mSharkRedEnvelopeBo.currentTime;
        isShow = true;
        // 距开始一天及以上时显示不可点击状态
        if(recLen >= 86400){
            this.showUnClickStatus();
        }else {
            StringBuffer valueBuffer = new StringBuffer();
            // The key joins the user id, packet id and start time with no separator.
            valueBuffer.append(mUserBo.appUserId).append(mSharkRedEnvelopeBo.snbid).append(mSharkRedEnvelopeBo.startTime);
            String value = valueBuffer.toString();
            String lastValue = (String) RalretorSharedPreferences.get(context, value, "");
            // The Timer is created lazily. setTask cancels any previous task before making a new
            // one, so a repeated fillView does not leave two tasks decrementing recLen.
            if (recLen > 30 && mSharkRedEnvelopeBo.packetStatus == 2) {
                if (timer == null) {
                    timer = new Timer();
                }
                setTask();
                timer.schedule(task, 1000, 1000);
                countDownLayout.setVisibility(View.VISIBLE);
                bgIcon.setImageResource(R.drawable.tab_red_count_down);
            } else if ((recLen <= 30 && mSharkRedEnvelopeBo.packetStatus == 2) || mSharkRedEnvelopeBo.packetStatus == 1) {
                countDownLayout.setVisibility(View.GONE);
                bgIcon.setImageResource(R.drawable.tab_red_start);

                if ("".equals(lastValue) || !value.equals(lastValue)) {
                    isShowValue = true;
                } else {
                    isShowValue = false;
                }
            }
        }

        return isShowValue;
    }

    /**
     * Splits seconds into hours, minutes and seconds and drops whole days from the display. For
     * example, 3725 gives 0 days, 1 hour, 125 seconds left, which is 2 minutes and 5 seconds,
     * shown as 01:02:05. Negative values change nothing.
     */
    private void setRedEnvelope(long surplusTime) {//设置剩余时间
        if (surplusTime >= 0) {

            int dayCount = (int) (surplusTime / (3600 * 24));
            long hourTemp = (surplusTime - dayCount * (3600 * 24));
            int hourCount = (int) (hourTemp / 3600);
            String[] hourStr = this.getNumberStr(hourCount);
            this.distence_hour_1.setText(hourStr[0]);
            this.distence_hour_2.setText(hourStr[1]);

            long minuteTemp = hourTemp - hourCount * 3600;
            int minuteCount = (int) (minuteTemp / 60);
            String[] minuteStr = this.getNumberStr(minuteCount);
            this.distence_minute_1.setText(minuteStr[0]);
            this.distence_minute_2.setText(minuteStr[1]);

            long secondTemp = minuteTemp - minuteCount * 60;
            int secondCount = (int) (secondTemp);
            String[] secondStr = this.getNumberStr(secondCount);
            this.distence_seconds_1.setText(secondStr[0]);
            this.distence_seconds_2.setText(secondStr[1]);
        }
    }

    /**
     * Splits a number from 0 to 99 into its tens and units digits, so 47 becomes "4" and "7". Any
     * value outside that range is shown as "0" and "0".
     */
    private String[] getNumberStr(int number) {
        String[] value = new String[2];
        if (number < 0 || number > 99) {
            value[0] = "0";
            value[1] = "0";
        } else {

            int temp = number / 10;
            value[0] = String.valueOf(temp);
            value[1] = String.valueOf(number - temp * 10);
        }

        return value;
    }

    /**剩余时间**/
    private volatile long recLen=0;
    private Timer timer;
    /**
     * Set in onDetachedFromWindow and consumed in onAttachedToWindow to restart a countdown that
     * was interrupted.
     */
    private boolean resumeCountDown;
    private TimerTask task;
    private Handler mainHandler;
    /**
     * Message 1 redraws the digits from recLen. Once 30 seconds or fewer remain, it hides the
     * countdown and stops the task, without changing bgIcon.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setRedEnvelope(recLen);
                    if (recLen <= 30) {
                        countDownLayout.setVisibility(View.GONE);
                        if(task!=null){
                            task.cancel();
                        }
                    }
                    break;
            }
        }
    };

    private void setTask() {
        if(task != null){
            task.cancel();
        }
        task = new TimerTask() {
            public void run() {
                // The decrement happens on the Timer's background thread, so the views are updated
                // only through handler.
                recLen--;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    /**
     * Cancels only the current task. The Timer itself is cancelled and released in
     * onDetachedFromWindow.
     */
    public void cancelAllTask() {
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeCountDown && recLen > 30) {
            resumeCountDown = false;
            if (timer == null) {
                timer = new Timer();
            }
            setTask();
            timer.schedule(task, 1000, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // TimerTask.cancel returns true only if it stops future runs, so resumeCountDown records
        // whether the countdown was still live. The Timer is set to null because a cancelled Timer
        // cannot schedule again, and the next attach creates a new one.
        resumeCountDown = task != null && task.cancel();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The cast means bgLayout must sit inside a LinearLayout; otherwise a ClassCastException is
     * thrown.
     */
    public void setLayoutParam(int width,int height){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bgLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        bgLayout.setLayoutParams(layoutParams);
    }

    public void showUnClickStatus(){
        bgIcon.setImageResource(R.drawable.tab_red_unclick);
        countDownLayout.setVisibility(View.GONE);
    }
}
