/*
 * A settings row whose title, hint and row type are read from XML attributes in init, after which
 * init shows or hides the arrow, hint, switch and avatar views for that type. Callers then update
 * the row through the fill, change and set methods. fillOpenOrClose stores the switch state in
 * isOpen. Taps on the switch and avatar reach dealSwitchClick and dealUserAvatarClick through
 * @BindView and are forwarded to an optional SettingItemListener. The class never flips isOpen
 * itself, so the switch image changes only when fillOpenOrClose is called again.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.CircleImageView;
import com.ralretor.app.view.RalretorRelativeLayout;

/**
 * 设置选项条目
 */
@BindLayout(layout = R.layout.layout_setting_item)
public class SettingItemLayout extends RalretorRelativeLayout {
	/**
	 * Values for the third styleable attribute read in init. Any other integer matches none of the
	 * branches and keeps the reset, TYPE_NORMAL look.
	 */
	private static final int TYPE_NORMAL = 1; // 普通
	private static final int TYPE_USERAVATAR = 2; // 头像
	private static final int TYPE_ONOFF = 3; // 开关
	private static final int TYPE_NOARROW = 4; // 无箭头
	private static final int TYPE_IMG = 5; // 只有图片

	@BindView(id = R.id.title_text)
	private TextView titleText;
	@BindView(id = R.id.hint_text)
	private TextView hintText;
	@BindView(id = R.id.change_id_text)
	private TextView changeIdText;
	@BindView(id = R.id.arrow_img)
	private ImageView arrowImg;
	@BindView(id = R.id.new_img)
	private ImageView newImg;
	@BindView(id = R.id.on_off, clickEvent = "dealSwitchClick", click = true)
	private ImageView switchImg;
	@BindView(id = R.id.user_avatar, clickEvent = "dealUserAvatarClick", click = true)
	private CircleImageView userImg;

	private String title;
	private String hint;
	private boolean isOpen;
	/**
	 * Starts as 1, which is TYPE_NORMAL, and is overwritten in init only when attrs is non-null.
	 */
	private int type = 1;

	private SettingItemListener settingItemListener;


	public SettingItemLayout(Context context) {
		super(context);
	}


	public SettingItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public SettingItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void init(Context context, AttributeSet attrs) {
		// The bound views are first touched below, after super.init has returned.
		super.init(context, attrs);
		// A row built in code passes null attrs, so title and hint stay null, both texts show
		// empty, and type keeps its default.
		if (attrs != null) {
			// 获取属性值：0 标题，1 提示，2 类型
			TypedArray arrow = context.obtainStyledAttributes(attrs,
					R.styleable.SettingItemLayout, 0, 0);
			title = arrow.getString(0);
			hint = arrow.getString(1);
			type = arrow.getInteger(2,
					TYPE_NORMAL);
			arrow.recycle();
		}

		titleText.setText(title);
		hintText.setText(hint);

		// Every view is reset to the normal-row state first, so each type branch below lists only
		// what differs from it.
		arrowImg.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		hintText.setVisibility(View.VISIBLE);
		switchImg.setVisibility(View.GONE);
		userImg.setVisibility(View.GONE);
		newImg.setVisibility(View.GONE);

		// Example: type 3 (TYPE_ONOFF) ends with the title and switch visible and the hint and
		// arrow gone. TYPE_NORMAL keeps the reset state as it is.
		if (type == TYPE_NORMAL) {

		} else if (type == TYPE_USERAVATAR) {
			userImg.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.GONE);
		} else if (type == TYPE_ONOFF) {
			switchImg.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.GONE);
			arrowImg.setVisibility(View.GONE);
		} else if (type == TYPE_NOARROW) {
			arrowImg.setVisibility(View.GONE);
		} else if (type == TYPE_IMG) {
			hintText.setVisibility(View.GONE);
		}
	}


	public void fillHint(String hintStr) {
		// A blank hint hides the view instead of showing empty text. A non-blank hint makes it
		// visible again, even on row types whose init hid it.
		if (StringUtils.isBlank(hintStr)) {
			hintText.setVisibility(View.GONE);
		} else {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(hintStr);
		}
	}


	public void fillTitle(String title) {
		titleText.setText(title);
	}


	public void fillUserAvatar(String imgUrl) {
		// The value given to displayImage comes from BabaHelper.getUserAvatar with 0L as its last
		// argument. userImg is visible only on TYPE_USERAVATAR rows, so on other types the loaded
		// image stays hidden.
		ImageLoader imageLoader = ImageLoaderUtils.createImageLoader(getContext());
		String imageKey = BabaHelper.getUserAvatar(getContext(), imgUrl, 0L);
		imageLoader.displayImage(imageKey, userImg,
				BabaConstants.USER_AVATAR_OPTIONS);
	}


	public void fillOpenOrClose(boolean isOepn) {
		// The state is stored so that dealSwitchClick can report it, and then the drawable is
		// swapped, for example true shows icon_check_setting_true.
		this.isOpen = isOepn;
		int switchimg = isOepn ? R.drawable.icon_check_setting_true
				: R.drawable.icon_check_setting_false;
		switchImg.setImageResource(switchimg);
	}


	public void setSettingItemListener(SettingItemListener settingItemListener) {
		this.settingItemListener = settingItemListener;
	}

	public void showChangeIdTv(Boolean isChange) {
		// Each call resets the colour to text_blue, replacing any colour set by setChangeIdText. A
		// null Boolean throws when it is unboxed.
		changeIdText.setTextColor(getResources().getColor(R.color.text_blue));
		changeIdText.setVisibility(isChange ? VISIBLE : GONE);
	}
	
	public void setChangeIdTv(String changeId){
		changeIdText.setText(changeId);
	}
	
	public void setChangeIdText(String changeId, int color){
		changeIdText.setText(changeId);
		changeIdText.setTextColor(color);
	}

	public void changeNewImage(int imgId) {
		// A resource id of 0 hides the badge, and any other id shows it with that image.
		newImg.setVisibility(imgId == 0 ? GONE : VISIBLE);
		newImg.setImageResource(imgId);
	}

	// 处理互动————————————————————————————————————————————————————————————————--
	protected void dealSwitchClick(View view) {
		// Taps before setSettingItemListener are dropped. The listener gets this row and the last
		// value stored by fillOpenOrClose, which is false before the first call.
		if (settingItemListener != null) {
			settingItemListener.onSwitchChange(this, isOpen);
		}
	}


	protected void dealUserAvatarClick(View view) {
		if (settingItemListener != null) {
			settingItemListener.onUserAvatarClick(this);
		}
	}

	// 接口————————————————————————————————————————————————————————————————--
	public interface SettingItemListener {
		public void onSwitchChange(View v, boolean isOepn); // 开关打开或关闭

		public void onUserAvatarClick(View v); // 头像点击
	}

}
