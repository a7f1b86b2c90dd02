/*
 * Shows the approach of a red-envelope shake event as a start date, a ticking hour-minute-second
 * countdown, or the shake button. fillView sets recLen to startTime minus currentTime, in seconds
 * because startTime is multiplied by 1000 to build a Date, and picks the mode from recLen and
 * packetStatus. In countdown mode it schedules a TimerTask that decrements recLen once a second on
 * the Timer thread and posts each new value to handler. handler runs on the thread that created
 * this view, redraws the digits and, at 30 or less, switches to the shake button and calls
 * cancelAllTask. Both writes to recLen happen inside synchronized blocks on this layout.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.SharkRedEnvelopeBo;
import com.ralretor.app.baba.bo.SharkRedTurnBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.view.RalretorRelativeLayout;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网费摇礼券
 */
@BindLayout(layout = R.layout.layout_shark_prize_item)
public class SharkPrizeLayout extends RalretorRelativeLayout {

	@BindView(id = R.id.shark_layout)
	private RelativeLayout allLayout;

	@BindView(id = R.id.shake_prize_tv)
	private TextView shakePrizeTv;// 文字提示

	@BindView(id = R.id.distence_hour_1)
	public TextView distence_hour_1;// 剩余时间小时 十位
	@BindView(id = R.id.distence_hour_2)
	public TextView distence_hour_2;// 剩余时间小时 个位
	@BindView(id = R.id.distence_minute_1)
	public TextView distence_minute_1;
	@BindView(id = R.id.distence_minute_2)
	public TextView distence_minute_2;
	@BindView(id = R.id.distence_seconds_1)
	public TextView distence_seconds_1;
	@BindView(id = R.id.distence_seconds_2)
	public TextView distence_seconds_2;

	@BindView(id = R.id.shark_prize_begin)
	private TextView sharkPrizeBegin;// 摇一摇
	@BindView(id = R.id.count_down_layout)
	private LinearLayout countDownLayout;

	private Handler mainHandler;

	/**
	 * Seconds until the event starts. It is written by fillView and decremented by the timer task,
	 * both under the layout's lock.
	 */
	private long recLen = 0;
	private Timer timer;
	private TimerTask task;
	/**
	 * fillView sets this to true on every call, separately from the value it returns.
	 */
	public boolean isShow;
	private SharkRedEnvelopeBo mSharkRedEnvelopeBo;

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds the view.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The boxed long placed in obj by the timer task.
				long left = (Long) msg.obj;
				setRedEnvelope(left);
				// Each message carries the value of its own tick, and any value at or below 30
				// switches to the shake button.
				if (left <= 30) {
					sharkPrizeBegin.setVisibility(View.VISIBLE);
					shakePrizeTv.setVisibility(View.GONE);
					countDownLayout.setVisibility(View.GONE);
					cancelAllTask();
				}
				break;
			}
		}
	};


	public SharkPrizeLayout(Context context) {
		super(context);
	}


	public SharkPrizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public SharkPrizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);

	}


	public boolean fillView(SharkRedEnvelopeBo sharkRedEnvelopeBo,
			UserBo userBo, Handler mainHandler) {
		// The Handler argument is only stored in mainHandler here.
		mSharkRedEnvelopeBo = sharkRedEnvelopeBo;
		this.mainHandler = mainHandler;
		Context context = getContext();
		boolean isShow = false;
		synchronized (this) {
			// Example: a startTime of 1000 and a currentTime of 900 give 100, which is under a day
			// and above 30, so a packetStatus of 2 starts the countdown.
			recLen = sharkRedEnvelopeBo.startTime - sharkRedEnvelopeBo.currentTime;
		}
		this.isShow = true;
		allLayout.setVisibility(View.VISIBLE);
		shakePrizeTv.setVisibility(View.VISIBLE);
		sharkPrizeBegin.setVisibility(View.GONE);
		// At 86400 seconds or more, the formatted start date is shown as text and no timer is
		// started.
		if (recLen >= 86400L) { // 大于一天显示时间
			String startTime = DateUtils.date2String(new Date(
					sharkRedEnvelopeBo.startTime * 1000L),
					"yyyy年MM月dd日 HH:mm")
					+ " 网费红包开抢";
			shakePrizeTv.setText(startTime);
			countDownLayout.setVisibility(View.GONE);
		} else {
			shakePrizeTv.setText(R.string.shark_count_down);
			countDownLayout.setVisibility(View.VISIBLE);
			StringBuffer buffer = new StringBuffer();
			buffer.append(userBo.appUserId).append(sharkRedEnvelopeBo.snbid)
					.append(sharkRedEnvelopeBo.startTime);
			// The key joins appUserId, snbid and startTime with no separator between them.
			String shackKey = buffer.toString(); // 摇现金存储Key
			String shackValue = (String) RalretorSharedPreferences.get(context,
					shackKey, ""); // 已保存的值

			// Within the last day, a packetStatus other than 1 or 2 matches neither branch, so the
			// countdown text and digit layout set just above stay visible with no timer running.
			if (recLen > 30
					&& sharkRedEnvelopeBo.packetStatus == 2) {// 倒计时
				// setTask cancels any earlier task first, so a repeated fillView does not leave
				// two tasks ticking. An existing Timer is reused.
				setTask();
				if (timer == null) {
					timer = new Timer();
				}
				// The first tick comes after one second and the rest follow every second. The
				// first message carries recLen minus one.
				timer.schedule(task, 1000, 1000);
				sharkPrizeBegin.setVisibility(View.GONE);
				shakePrizeTv.setVisibility(View.VISIBLE);
				countDownLayout.setVisibility(View.VISIBLE);

			} else if ((recLen <= 30 && sharkRedEnvelopeBo.packetStatus == 2)
					|| sharkRedEnvelopeBo.packetStatus == 1) {
				// The shake button appears at once for a status-2 packet with 30 seconds or less
				// left, or for packetStatus 1 at any time under a day.
				sharkPrizeBegin.setVisibility(View.VISIBLE);
				shakePrizeTv.setVisibility(View.GONE);
				countDownLayout.setVisibility(View.GONE);
				// true is returned only here, when the stored value is empty or differs from the
				// key.
				if ("".equals(shackValue) || !shackKey.equals(shackValue)) {
					isShow = true;
				}
			}
		}
		return isShow;
	}


	private void setTextClore() {
	}


	private int getCurrenterIndex(List<SharkRedTurnBo> sharkRedTurnBos,
			long currentTime) {
		// Returns one plus the index of the last turn whose startTime equals currentTime, or -1 if
		// no turn matches. Example: turns at 100, 200 and 300 with currentTime 200 give 2.
		int index = -1;
		for (int i = 0; i < sharkRedTurnBos.size(); i++) {
			SharkRedTurnBo sharkRedTurnBo = sharkRedTurnBos.get(i);
			String startTime = DateUtils
					.date2String(new Date(sharkRedTurnBo.startTime * 1000L),
							"YY年MM月dd日 HH:mm");
			if (sharkRedTurnBo.startTime == currentTime) {
				index = i + 1;
			}
		}
		return index;
	}


	private void setRedEnvelope(long recLen) {
		// Negative values leave the digits as they are.
		if (recLen >= 0) {
			// Whole days are dropped, and only the remainder within the day is split into hours,
			// minutes and seconds. Example: 90125 seconds is one day plus 3725, which shows as
			// 01:02:05.
			int day = (int) (recLen / 86400);
			long timer = recLen - 86400 * day;
			int hour = (int) (timer / 3600);
			String[] hours = getNumberStr(hour);
			distence_hour_1.setText(hours[0]);
			distence_hour_2.setText(hours[1]);

			long timerHour = timer - hour * 3600;
			int minute = (int) (timerHour / 60);
			String[] minutes = getNumberStr(minute);
			distence_minute_1.setText(minutes[0]);
			distence_minute_2.setText(minutes[1]);

			long timerMinute = timerHour - minute * 60;
			int seconds = (int) timerMinute;
			String[] secondss = getNumberStr(seconds);
			distence_seconds_1.setText(secondss[0]);
			distence_seconds_2.setText(secondss[1]);
		}
	}


	private String[] getNumberStr(int number) {
		String[] value = new String[2];
		// Splits 0 to 99 into a tens digit and a units digit, for example 7 gives "0" and "7". Any
		// value outside that range shows as "0" and "0".
		if (number >= 0 && number <= 99) {
			int mumberOne = number / 10;
			value[0] = String.valueOf(mumberOne);
			value[1] = String.valueOf(number - mumberOne * 10);
		} else {
			value[0] = "0";
			value[1] = "0";
		}
		return value;
	}

	// 倒计时任务
	private void setTask() {
		// Cancelling the old task stops it from running again on the shared Timer before it is
		// replaced.
		if (task != null) {
			task.cancel();
		}
		task = new TimerTask() {

			@Override
			public void run() {
				long left;
				synchronized (SharkPrizeLayout.this) {
					// The decrement and the read happen under the same lock that fillView uses,
					// and the result is copied into left so that each message carries the value of
					// its own tick.
					left = --recLen;
				}
				Message message = new Message();
				message.what = 1;
				message.obj = left;
				handler.sendMessage(message);
			}
		};
	}


	/**
	 * Stops the countdown task and the Timer; fillView creates a new Timer when needed.
	 */
	public void cancelAllTask() {
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			// A cancelled Timer cannot schedule new tasks, so the field is cleared and fillView
			// then builds a fresh Timer.
			timer.cancel();
			timer = null;
		}
	}

}
