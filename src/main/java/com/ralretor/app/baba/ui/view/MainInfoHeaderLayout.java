/*
 * Shows the bar header on the main info page. init sizes the photo area from the screen width and
 * records two heights. fillView writes the name, config grade and logo, and passes the BarBo on to
 * the fixed header. fillHotActivityLayout and changeBookSeatStatus decide which sub-panels are
 * visible. The BindView annotations bind the child views and name the deal* methods as their click
 * events, and each of those forwards to the one MainInfoHeaderListener. setMainInfoHeaderListener
 * also hands that listener to the fixed header and the booking panel, so every tap reaches the
 * same object; until a listener is set, taps here do nothing.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarActivityBo;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.ui.view.bookseat.BookSeatMainInfoLayout;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.List;

/**
 * 主页面的酒吧头部信息布局对象
 * 
 */
@BindLayout(layout = R.layout.layout_main_header_info)
public class MainInfoHeaderLayout extends RalretorLinearLayout {
	/**
	 * 酒吧图片的高宽比例
	 */
	public static float RATE = 0.42f;
	/**
	 * 酒吧图片布局对象
	 */
	@BindView(id = R.id.barimg_layout)
	private RelativeLayout barImgLayout;
	/**
	 * 酒吧图片对象
	 */
	@BindView(id = R.id.barimg_img, click = true, clickEvent = "dealShowBarAlbum")
	private ImageView barImgImg;
	/**
	 * 酒吧名称对象
	 */
	@BindView(id = R.id.barname_text)
	private TextView barNameText;
	
	/**
	 * 酒吧地址布局对象
	 */
	@BindView(id = R.id.address_layout, click = true, clickEvent = "dealShowMap")
	private LinearLayout addressLayout;
	/**
	 * 酒吧wifi布局对象
	 */
	@BindView(id = R.id.wifi_layout, click = true, clickEvent = "dealShowWifi")
	private LinearLayout wifiLayout;
	/**
	 * 酒吧服务布局对象
	 */
	@BindView(id = R.id.service_layout,
			click = true,
			clickEvent = "dealShowHotService")
	private LinearLayout hotServiceLayout;
	/**
	 * 酒吧评分布局对象
	 */
	@BindView(id = R.id.grade_layout, click = true, clickEvent = "dealShowGradeDialog")
	private LinearLayout gradeLayout;
	
	/**
	 * 酒吧配置信息文本显示对象
	 */
	@BindView(id = R.id.config_text)
	private TextView configText;
	/**
	 * 酒吧半圆形布局对象,用来显示酒吧配置信息的评分比例
	 */
	@BindView(id = R.id.semicircle_layout)
	private SemiCircleLayout semiCircleLayout;
	
	/**
	 * 酒吧热门活动布局对象
	 */
	@BindView(id = R.id.hotactivity_layout)
	private MainInfoHotActivityLayout hotActivityLayout;
	/**
	 * 酒吧固定头部布局对象
	 */
	@BindView(id = R.id.fixed_layout)
	private MainInfoFixedLayout mainInfoFixedLayout;
	
	/**
	 * 固定头部酒吧订座信息布局对象
	 */
	@BindView(id = R.id.bookseatinfo_layout, click = true, clickEvent = "dealShowBookSeatInfo")
	private BookSeatMainInfoLayout bookSeatInfoLayout;
	
	/**
	 * 酒吧信息头部监听器对象
	 */
	private MainInfoHeaderListener mainInfoHeaderListener;
	/**
	 * 酒吧固定头部布局的高度
	 */
	private int fixedHeight;
	/**
	 * 酒吧信息头部的布局高度
	 */
	private int headerHeight;
	/**
	 * 默认显示的酒吧信息头部的图片
	 */
	private int defaultImageResId;
	
	public MainInfoHeaderLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainInfoHeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainInfoHeaderLayout(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		int screenWidth = AndroidUtils.getScreenWidthByContext(context);
		// barImgLayout is read right after super.init, so it must already be bound when init runs.
		LinearLayout.LayoutParams barImgLayoutParams = (LayoutParams) barImgLayout
				.getLayoutParams();
		// Photo height is screen width times RATE, truncated to int: a 1080 px wide screen gives
		// 1080 * 0.42 = 453.6, so 453 px.
		barImgLayoutParams.height = (int) (screenWidth * RATE);
		// fixedHeight is only this photo height; the fixed bar below the photo is not included.
		this.fixedHeight = barImgLayoutParams.height;
		
		Resources resources = context.getResources(); 
		// headerHeight adds the barinfo_fixed_height dimension in pixels, e.g. 453 + 150 = 603 if
		// that dimension resolves to 150 px.
		headerHeight = barImgLayoutParams.height + 
				resources.getDimensionPixelOffset(R.dimen.barinfo_fixed_height);
		
		// Both panels start hidden; only fillHotActivityLayout and changeBookSeatStatus make them
		// visible.
		hotActivityLayout.setVisibility(View.GONE);
		bookSeatInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * 酒吧数据填充
	 * @param barBo
	 */
	public void fillView(BarBo barBo) {
		Context context = getContext();
		barNameText.setText(barBo.name);
		// A null configGrade is shown as 0, giving a 0% text and passing 0 to the semicircle.
		fillConfigText(barBo.configGrade == null ? 0 : barBo.configGrade);
		ImageLoaderUtils.createImageLoader(context)
				.displayImage(BabaHelper.getImageUrl(context, barBo.logoImg), barImgImg,
				BabaConstants.BAR_AVATAR_OPTIONS);
		// The fixed header fills its own parts from the same BarBo.
		mainInfoFixedLayout.fillView(barBo);
	}

	protected void dealShowWifi(View view) {
		if (mainInfoHeaderListener != null) {
			mainInfoHeaderListener.onWifiClick();
		}
	}

	protected void dealShowMap(View view) {
		// isShown is false if this view or any ancestor is not visible, so a hidden address row
		// never reports a click.
		if (view.isShown() && mainInfoHeaderListener != null) {
			mainInfoHeaderListener.onAddressClick();
		}
	}

	@SuppressWarnings("unused")
	protected void dealShowHotActivity(View view) {
		if (mainInfoHeaderListener != null) {
			mainInfoHeaderListener.onHotActivityClick();
		}
	}

	@SuppressWarnings("unused")
	protected void dealShowHotLol(View view) {
		if (mainInfoHeaderListener != null) {
			mainInfoHeaderListener.onHotLolClick();
		}
	}
	
	protected void dealShowHotService(View view) {
		if(mainInfoHeaderListener != null) {
			mainInfoHeaderListener.onHotServiceClick();
		}
	}

	protected void dealShowGradeDialog(View view) {
		if (mainInfoHeaderListener != null) {
			mainInfoHeaderListener.onGradeClick();
		}
	}

	protected void dealShowBarAlbum(View view) {
		if (mainInfoHeaderListener != null) {
			mainInfoHeaderListener.onPhotoClick();
		}
	}

	@SuppressWarnings("unused")
	protected void dealScanSg(View view) {
		if (mainInfoHeaderListener != null) {
			mainInfoHeaderListener.onScanSgClick();
		}
	}
	
	protected void dealShowBookSeatInfo(View view) {
		if (mainInfoHeaderListener != null) {
			// The order id is asked from the booking panel at tap time rather than cached in this
			// class.
			mainInfoHeaderListener.onBookSeatClick(bookSeatInfoLayout.getOrderId());
		}
	}

	/**
	 * 设置信息头部布局监听器对象
	 * @param appraiseHeaderListener
	 */
	public void setMainInfoHeaderListener(
			MainInfoHeaderListener appraiseHeaderListener) {
		// MainInfoHeaderListener extends MainInfoFixedListener, so one object receives taps from
		// this header and from both child panels.
		this.mainInfoHeaderListener = appraiseHeaderListener;
		mainInfoFixedLayout
				.setMainInfoFixedListener(appraiseHeaderListener);
		bookSeatInfoLayout.setMainInfoFixedListener(appraiseHeaderListener);
	}
	
	/**
	 * 得到酒吧信息头部固定布局的高度
	 * @return
	 */
	public int getFixedHeight() {
		return fixedHeight;
	}

	/**
	 * Photo height plus fixed bar height, both taken in init.
	 */
	public int getHeaderHeight() {
		return headerHeight;
	}

	/**
	 * 酒吧配置信息填充
	 * @param fConfigGrade 配置信息评分,百分比
	 */
	private void fillConfigText(float fConfigGrade) {
		Context context = getContext();
		
		@SuppressWarnings("deprecation")
		String allConfigGrade = context.getString(R.string.config_info_all,
				(int)fConfigGrade + "%");
		SpannableString spanableInfo = new SpannableString(allConfigGrade);
		configText.setText(spanableInfo);
		
		// The semicircle takes a fraction, so the percentage grade is divided by 100: 87.9 becomes
		// 0.879.
		semiCircleLayout.changePer(fConfigGrade/100);
		
	}

	/**
	 * 酒吧活动信息列表数据填充
	 * @param mainHotActivities
	 */
	public void fillHotActivityLayout(List<BarActivityBo> mainHotActivities) {
		// A list ArrayUtils.isEmpty reports as empty hides the panel instead of leaving earlier
		// activities on screen.
		if(ArrayUtils.isEmpty(mainHotActivities)) {
			hotActivityLayout.setVisibility(View.GONE);
		} else {
			hotActivityLayout.setVisibility(View.VISIBLE);
			hotActivityLayout.fillView(mainHotActivities);
		}
	}

	/**
	 * 得到酒吧信息头部固定布局对象
	 * @return
	 */
	public MainInfoFixedLayout getMainInfoFixedLayout() {
		return mainInfoFixedLayout;
	}

	/**
	 * 记录默认显示的酒吧图片资源
	 * @param resId
	 */
	public void fillBarImg(int resId) {
		defaultImageResId = resId;
	}

	/**
	 * 根据订座信息切换固定头部与订座信息布局的显示
	 * @param bookSeatInfoBo
	 */
	public void changeBookSeatStatus(BookSeatInfoBo bookSeatInfoBo) {
		// After this call exactly one of the fixed header and the booking panel is visible: null
		// shows the fixed header, anything else shows and fills the booking panel.
		if(bookSeatInfoBo == null) {
			mainInfoFixedLayout.setVisibility(View.VISIBLE);
			bookSeatInfoLayout.setVisibility(View.GONE);
		} else {
			mainInfoFixedLayout.setVisibility(View.GONE);
			bookSeatInfoLayout.setVisibility(View.VISIBLE);
			bookSeatInfoLayout.fillView(bookSeatInfoBo);
		}
	}

	/**
	 * 酒吧信息头部布局监听器接口对象
	 * 
	 */
	public static interface MainInfoHeaderListener extends MainInfoFixedLayout.MainInfoFixedListener {
		/**
		 * 地图查看点击事件处理方法
		 */
		void onAddressClick();
		/**
		 * wifi点击事件处理方法
		 */
		void onWifiClick();
		/**
		 * 服务信息查看点击事件处理方法
		 */
		void onHotServiceClick();
		/**
		 * 评分点击事件处理方法
		 */
		void onGradeClick();

		/**
		 * 相册查看点击事件
		 */
		void onPhotoClick();

		/**
		 * 配置查看点击事件
		 */
		@Deprecated
		void onConfigClick();

		/**
		 * 活动信息查看点击事件
		 */
		@Deprecated
		void onHotActivityClick();

		/**
		 * about LOL查看事件
		 */
		@Deprecated
		void onHotLolClick();
		/**
		 * 扫码点击事件处理方法
		 */
		@Deprecated
		void onScanSgClick();
		/**
		 * 订座信息查看点击事件处理方法
		 * @param orderId 订座信息的订单ID标识
		 */
		void onBookSeatClick(String orderId);

	}
}
