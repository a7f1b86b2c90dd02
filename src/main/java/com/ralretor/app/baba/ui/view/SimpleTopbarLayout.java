/*
 * A configurable top navigation bar whose public setters show, hide, relabel and restyle its back
 * button, send and secondary text buttons, up to three operation icons, bar name list, centred
 * title, slide menu and message buttons. Clicks take three routes: the back button goes through
 * dealGoBack to OnTopbarClickListener.onBackClick. The message button posts a GotoMsgViewEvent on
 * the default EventBus. Every other clickable view goes through dealOperateEvent, which passes
 * that view's Integer tag to onOperateClick. init hides the optional controls, gives each text
 * button its tag and reapplies any background stored in mBgDrawable. Operation icons and skin
 * images can load from local file paths through loadLocalImage, which falls back to a drawable
 * resource when the path is blank or the load fails.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.SkinInfoBo;
import com.ralretor.app.baba.events.GotoMsgViewEvent;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import de.greenrobot.event.EventBus;

/**
 * 简单通用的顶部导航条
 * 
 * Api：
 * 1、完整隐藏返回：hideBackButton
 * 2、仅隐藏返回图标：hideBackButtonArrow
 * 3、返回按钮点击事件接口：setListener
 * 4、发送按钮文案：changeSendButton
 * 5、副操作按钮文案，例如：取消，完成：changeLeftSecondButton
 * 6、显示右侧分享按钮：setShareButtonVisible
 * 7、控制顶部返回按钮的颜色：setTitleColor
 * 8、设置图片按钮的图片资源：setImageButton
 * 9、控制顶部返回按钮的Drawable：setBackBtnDrawable
 * 10、为图片按钮设置监听：setImageButtonListener(View.OnClickListener)
 * 
 */
@BindLayout(layout=R.layout.layout_simple_topbar)
public final class SimpleTopbarLayout extends RalretorLinearLayout {
	
	/**
	 * Kept for string lookups, dip2px conversions and creating the image loader.
	 */
	private Context mContext;
	@BindView(id=R.id.report_btn,click=true,clickEvent="dealOperateEvent")
	private Button reportBtn;
    @BindView(id=R.id.back_btn,click=true,clickEvent="dealGoBack")
    private Button backBtn;
    @BindView(id=R.id.msgImg)
    private ImageView msgImg;
    @BindView(id=R.id.msgRedIcon)
    private ImageView msgRedIcon;
    @BindView(id=R.id.image_button)
    private ImageView imageButton;
    @BindView(id=R.id.simple_topbar_bg)
    private LinearLayout simpleTopbarBg;
    @BindView(id=R.id.operate_img_01,click=true,clickEvent="dealOperateEvent")
    private ImageView operate01Img;
    @BindView(id=R.id.operate_img_02,click=true,clickEvent="dealOperateEvent")
    private ImageView operate02Img;
    @BindView(id=R.id.operate_img_03,click=true,clickEvent="dealOperateEvent")
    private ImageView operate03Img;
    @BindView(id=R.id.send_btn,click=true,clickEvent="dealOperateEvent")
    private Button sendBtn;
    @BindView(id=R.id.share_btn,click=true,clickEvent="dealOperateEvent")
    private Button shareBtn;
    @BindView(id=R.id.addbtn,click=true,clickEvent="dealOperateEvent")
    private Button addbtn;
	@BindView(id=R.id.bar_name_list,click=true,clickEvent="dealOperateEvent")
	private Button barNameListBtn;
	@BindView(id=R.id.center_title)
	private TextView centerTitle;
	@BindView(id=R.id.slide_menu_btn,click = true,clickEvent = "dealOperateEvent")
	private RelativeLayout slideMenuBtn;
	@BindView(id=R.id.slide_menu_img)
	private ImageView slideMenuImg;
	@BindView(click=true,id=R.id.msgbtn,clickEvent="msgBtnEvent")
	private RelativeLayout msgbtn;
	@BindView(id=R.id.slide_menu_msg)
	private ImageView slideMenuMsgImg;
	@BindView(id=R.id.bar_shadow)
	private RelativeLayout barShadow;
	/**
	 * 左边的副操作按钮
	 */
	@BindView(id=R.id.left_second_btn,click=true,clickEvent="dealOperateEvent")
	private Button leftSecondBtn;
    /**
     * 事件监听
     */
    private OnTopbarClickListener listener;
    
    /**
     * Holds the drawable last passed to setBgDrawable, so init can apply it again; setBgRes and
     * setBackgroudColor do not update it.
     */
    private Drawable mBgDrawable;
    
    public interface SimpleTopbarIFace{
    	
    	/**
    	 * 当前容器是不是主页容器
    	 * @return
    	 */
    	boolean isMainView();
    	
    	/**
    	 * 获取顶部条标题文字
    	 * @return
    	 */
    	String getTopBarTitle();
    }

    /**
     * onOperateClick receives the clicked view's Integer tag: the view id for the text buttons and
     * slide menu, but the drawable resource id for the operation icons set by changeOperateRes.
     */
    public interface OnTopbarClickListener{
        /**
         * 点击返回按钮
         * @param backBtn
         */
        void onBackClick(View backBtn);

        /**
         * 点击操作按钮
         * @param viewId
         */
        void onOperateClick(int viewId);
    }

    public SimpleTopbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public SimpleTopbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SimpleTopbarLayout(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // Everything below dereferences the bound child views, so they must already be set when
        // init runs.
        super.init(context, attrs);
      
        // The shadow starts INVISIBLE; callers turn it on with enableShadow(true).
        enableShadow(false);
        // 默认隐藏操作图标
        
        operate01Img.setVisibility(View.GONE);
        operate02Img.setVisibility(View.GONE);
        operate03Img.setVisibility(View.GONE);
        
        // 默认不显示副操作按钮
        leftSecondBtn.setVisibility(View.GONE);
        // Each view wired to dealOperateEvent needs an Integer tag, because dealOperateEvent casts
        // getTag() to Integer and unboxes it for onOperateClick.
        leftSecondBtn.setTag(R.id.left_second_btn);
        
        // 默认不显示发送按钮
        sendBtn.setVisibility(View.GONE);
        sendBtn.setTag(R.id.send_btn);
        
        slideMenuBtn.setTag(R.id.slide_menu_btn);
        
        barNameListBtn.setTag(R.id.bar_name_list);
        // 举报
        reportBtn.setTag(R.id.report_btn);
        
        shareBtn.setTag(R.id.share_btn);
        
        addbtn.setTag(R.id.addbtn);
        
        // Drawable alpha runs from 0 to 255, so 80 leaves the bar name list background about one
        // third opaque.
        barNameListBtn.getBackground().setAlpha(80);
        
        // Reapplies a background stored through setBgDrawable so it survives init.
        if (mBgDrawable != null) {
			simpleTopbarBg.setBackgroundDrawable(mBgDrawable);
		}
    }

    
    /**
     * 返回按钮触发
     * @param view
     */
    protected void dealGoBack(View view) {
    	// With no listener set, a back tap does nothing; the bar takes no back action of its own.
    	if (listener != null) {
            listener.onBackClick(view);
        }
    }
    
    /*
     * 操作事件
     */
	protected void dealOperateEvent(View view) {
		
		if (listener != null) {
            // For operation icons the tag is the resource id from changeOperateRes, so one
            // listener can tell icons apart by their image.
            listener.onOperateClick((Integer)view.getTag());
        }
	}
	
	protected void msgBtnEvent(View view) {
		
		// 进入消息中心
		GotoMsgViewEvent gotoMag = new GotoMsgViewEvent();
		// Uses the EventBus rather than the listener, so it works even when no listener is set.
		EventBus.getDefault().post(gotoMag);
	}

    /**
     * 设置点击事件监听
     * @param listener
     */
    public void setListener(OnTopbarClickListener listener) {
        this.listener = listener;
    }

    public void fillTitle(String title) {
    }

    public void setTitleColor(int resId){
        // The value goes straight to setTextColor as a color int; it is not looked up as a
        // resource.
        backBtn.setTextColor(resId);
    }

    /**
     * 设置返回按钮的ICON
     * @param res
     */
    public void setBackBtnDrawable(int res){
        // res becomes the left compound drawable; the zeros leave top, right and bottom empty.
        backBtn.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    /**
     * 设置图片按钮显示的内容，可通过visible控制是否显示图标按钮
     * @param resId 待显示的资源ID
     * @param visible 是否显示图标
     */
    public void setImageButton(int resId,boolean visible){
        imageButton.setImageResource(resId);
        imageButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置图标按钮的监听事件
     * @param listener
     */
    public void setImageButtonListener(OnClickListener listener){
        // A null listener is ignored, so any listener already on the image button stays in place.
        if(listener != null){
            imageButton.setOnClickListener(listener);
        }
    }

    /**
     * 设置发送按钮
     * @param text,标题为空或者空格隐藏
     */
    public void changeSendButton(String text) {
        // The text is set even when blank, so the hidden button keeps whatever blank text was
        // passed.
        sendBtn.setVisibility(!StringUtils.isBlank(text) ? View.VISIBLE : View.GONE);
        sendBtn.setText(text);
    }
    
    /**
     * 设置副操作按钮
     * @param text,标题为空或者空格隐藏
     */
    public void changeLeftSecondButton(String text) {
        leftSecondBtn.setVisibility(!StringUtils.isBlank(text) ? View.VISIBLE : View.GONE);
        leftSecondBtn.setText(text);
    }
    
    /**
     * 设置该副操作的padding
     * @param padding
     */
    public void setLeftSecondBtnPadding(int padding){
    	int padNum = 0;
		// Zero skips the dip2px conversion; the result pads all four sides equally.
		if (padding!=0) {
			padNum = AndroidUtils.dip2px(mContext, padding);
		}
		leftSecondBtn.setPadding(padNum,padNum,padNum, padNum);
    }
    
    /**
     * 设置发送按钮的padding
     * @param padding
     */
    public void setSendPadding(int padding){
    	int padNum = 0;
    	// Same rule as setLeftSecondBtnPadding: zero means no padding, otherwise the converted
    	// value on every side.
    	if (padding!=0) {
    		padNum = AndroidUtils.dip2px(mContext, padding);
    	}
    	sendBtn.setPadding(padNum,padNum,padNum, padNum);
    }

    /**
     * 控制分享按钮的显示状态
     * @param visible true，为显示；false为不显示
     */
    public void setShareButtonVisible(boolean visible){
        shareBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * 显示报告，隐藏报告
     * @param visible
     */
    public void setReportButtonVisible(boolean visible) {
    	reportBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    



    /**
     * 控制添加按钮的显示状态
     * @param visible
     */
    public void setAddBtnVisible(boolean visible){
        addbtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 隐藏返回按钮图标区域
     */
    public void hideBackButtonArrow() {
        // Removes every compound drawable but leaves the button and its text visible.
        backBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * 隐藏返回按钮
     */
    public void hideBackButton() {
        backBtn.setVisibility(View.GONE);
    }

    /**
     * 顶部导航条背景
     * @param resId 背景资源
     */
    public void setBackgroudColor(int resId){
    	// Neither this nor setBgRes updates mBgDrawable, so a stored drawable is applied again if
    	// init runs later.
    	simpleTopbarBg.setBackgroundResource(resId);
    }
    
    public void setBgDrawable(Drawable drawable) {
    	// Stored first so that init can reapply it.
    	mBgDrawable = drawable;
    	simpleTopbarBg.setBackgroundDrawable(drawable);
    }
    
    public void setBgRes(int resId) {
    	simpleTopbarBg.setBackgroundResource(resId);
    }
    
    /**
     * 设置吧名
     * 如果吧名title为"",则隐藏名称
     */
    public void setBarName(String title) {
    	// A blank title hides the button but leaves its previous text in place.
    	if (StringUtils.isBlank(title)) {
			barNameListBtn.setVisibility(View.GONE);
		}else {
			barNameListBtn.setVisibility(View.VISIBLE);
			barNameListBtn.setText(title);
		}
    }
    
    /**
     * 控制发送按钮是否可用
     */
    public void setSendButtonEnable(boolean enble) {
    	sendBtn.setEnabled(enble);
    }
    
    /**
     * 改变发送按钮的背景图
     * @param resId
     */
    public void changeSendButtonBg(int resId) {
    	sendBtn.setBackgroundResource(resId);
    }
    
    /**
     * 改变发送按钮文字的颜色
     * @param resId
     */
    public void changeSendButtonTxtColor(int resId) {
    	// resId must name a string resource holding a color that Color.parseColor accepts, such as
    	// "#FF0000"; any other format makes parseColor throw IllegalArgumentException.
    	sendBtn.setTextColor(Color.parseColor(mContext.getString(resId)));
    }
    
    /**
     * 改变发送按钮文字的大小
     * @param size
     */
    public void changeSendButtonTxtSize(int size) {
    	// TextView.setTextSize(float) treats the value as scaled pixels (sp).
    	sendBtn.setTextSize(size);
    }
    
    
    public ImageView getMsgImg() {
		return msgImg;
	}
    
    /**
	 * @return the operate01Img
	 */
	public ImageView getOperate01Img() {
		return operate01Img;
	}

	/**
	 * @return the operate02Img
	 */
	public ImageView getOperate02Img() {
		return operate02Img;
	}

	/**注意，这里操作的是顶部操作里面的文字按钮
     * 设置发送按钮 并且显示左边DralbeLeft
     * @param resId 
     */
    public void setSendBtnDrawableLeft(int resId, String text, int textColor) {
    	// Unlike changeSendButton, this shows the button whatever the text; textColor is a color
    	// int, not a resource id.
    	sendBtn.setVisibility(View.VISIBLE);
    	sendBtn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    	sendBtn.setText(text);
    	sendBtn.setTextColor(textColor);
    }

	/**
	 * 切换导航条的状态
	 * @param isMain
	 */
	public void changeViewStatus(boolean isMain) {
		// 当是主view时，显示吧名列表，侧边栏按钮
		// 当不是主View时，显示返回键，隐藏吧名列表和侧边栏
		// 居中标题始终隐藏
		slideMenuBtn.setVisibility(isMain ? View.VISIBLE : View.GONE);
		slideMenuImg.setVisibility(isMain ? View.VISIBLE : View.GONE);
		
		// The back button is the inverse of the slide menu and bar list; the centred title is
		// hidden in both modes.
		backBtn.setVisibility(isMain ? View.GONE : View.VISIBLE);
		barNameListBtn.setVisibility(isMain ? View.VISIBLE : View.GONE);
		centerTitle.setVisibility(View.GONE);
	}
	
	/**
	 * 
	 * @param isShowBarList
	 * @param isShowMsg
	 */
	public void changeMainViewStatus(boolean isShowBarList, boolean isShowMsg) {

		// The bar name list and the centred title are mutually exclusive: (false, true) shows the
		// centred title and the message button and hides the list.
		backBtn.setVisibility(View.GONE);
		barNameListBtn.setVisibility(isShowBarList ? View.VISIBLE : View.GONE);
		centerTitle.setVisibility(!isShowBarList ? View.VISIBLE : View.GONE);
		msgbtn.setVisibility(isShowMsg ? View.VISIBLE : View.GONE);
	}
	
	
	/**
	 * 设置消息红点的状态
	 * @param isShowMsgRedIcon
	 */
	public void setMsgRedIconStatus(boolean isShowMsgRedIcon) {
		msgRedIcon.setVisibility(isShowMsgRedIcon ? View.VISIBLE : View.GONE);
	}


	/**
	 * 在顶部居中显示传入的字符，为空则隐藏
	 * @param title
	 */
	public void setCenterTitle(String title) {
		
		// Returns before setText, so a hidden title keeps its old text.
		if(StringUtils.isBlank(title)) {
			centerTitle.setVisibility(View.GONE);
			return;
		} else {
			centerTitle.setVisibility(View.VISIBLE);
		}
		
		centerTitle.setText(title);
	}
	
	public void setCenterTitleTextColor(int colorId) {
		// Resolves colorId as a color resource, unlike setTitleColor, which takes a raw color.
		centerTitle.setTextColor(getResources().getColor(colorId));
	}
	
	public void setCenterTitleTextSize(float size) {
		centerTitle.setTextSize(size);
	}
	
	
	
	/**
	 * 用来切换顶部中间展示
	 * @param isShowDefault
	 */
	public void showDefaultTopCenter(boolean isShowDefault) {
		// true replaces the bar list with the fixed user_followbarlist string; false swaps them
		// back without touching the title text.
		if (isShowDefault) {
			centerTitle.setVisibility(View.VISIBLE);
			centerTitle.setText(mContext.getString(R.string.user_followbarlist));
			barNameListBtn.setVisibility(View.GONE);
		}else {
			barNameListBtn.setVisibility(View.VISIBLE);
			centerTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置侧边栏Icon
	 * @param resId
	 */
	public void setSlideMenuImg(int resId, boolean isShow) {
		// The image and its container are toggled together, so isShow false hides the whole slide
		// menu button.
		slideMenuImg.setImageResource(resId);
		slideMenuImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
		slideMenuBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 显示消息提醒标识
	 */
	public void showSlideMenuMsgImg() {
		slideMenuMsgImg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏消息提醒标识
	 */
	public void hideSlideMenuMsgImg() {
		slideMenuMsgImg.setVisibility(View.GONE);
	}
	
	/**
	 * 设置侧边栏背景
	 * @param skinInfoBo  背景信息
	 * @param isShow 是否显示
	 */
	public void setSlideMenuImg(SkinInfoBo skinInfoBo, boolean isShow) {
		// A null skin or blank skinPic returns early and leaves the current image and visibility
		// unchanged.
		if (skinInfoBo == null || StringUtils.isBlank(skinInfoBo.skinPic)) {
			return;
		}
		// icon_slide_menu is shown when the skin file is missing or fails to load.
		loadLocalImage(slideMenuImg, skinInfoBo.skinPic, R.drawable.icon_slide_menu);
		slideMenuImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
		slideMenuBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	

	/**
	 * 设置阴影是否显示
	 * @param isShow
	 */
	public void enableShadow(boolean isShow) {
		// INVISIBLE, not GONE, so the shadow keeps its layout space while hidden.
		barShadow.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * 显示多个操作
	 * @param resIds
	 */
	public void changeOperateRes(int... resIds) {
		// All three are hidden first so a shorter list clears leftovers: two ids show icons 01 and
		// 02, and 03 stays hidden; ids past the third are ignored.
		operate01Img.setVisibility(View.GONE);
        operate02Img.setVisibility(View.GONE);
        operate03Img.setVisibility(View.GONE);
		if (resIds == null || resIds.length <= 0) {
			return;
		}
		int resSize = resIds.length;
		if (resSize >= 1) {
			operate01Img.setVisibility(View.VISIBLE);
			// The tag is the drawable id, and dealOperateEvent passes it to onOperateClick.
			operate01Img.setTag(resIds[0]);
			operate01Img.setImageResource(resIds[0]);
		}
		
		if (resSize >= 2) {
			operate02Img.setVisibility(View.VISIBLE);
			operate02Img.setTag(resIds[1]);
			operate02Img.setImageResource(resIds[1]);
		}
		
		if (resSize >= 3) {
			operate03Img.setVisibility(View.VISIBLE);
			operate03Img.setTag(resIds[2]);
			operate03Img.setImageResource(resIds[2]);
		}
	}
	
	
	/**
	 * 显示多个操作，有多个就传多个
	 * @param drawables 本地存储地址，为空的话选择默认res
	 * @param resIds
	 */
	public void changeOperateRes(String[] drawables, int[] resIds) {
		operate01Img.setVisibility(View.GONE);
		operate02Img.setVisibility(View.GONE);
		operate03Img.setVisibility(View.GONE);
		// The count comes from drawables, so resIds must be non-null and have at least as many
		// entries; otherwise indexing resIds throws.
		if (drawables == null || drawables.length <= 0) {
			return;
		}
		int resSize = drawables.length;
		if (resSize >= 1) {
			operate01Img.setVisibility(View.VISIBLE);
			operate01Img.setTag(resIds[0]);
			// A blank path shows resIds[0] at once; otherwise resIds[0] is shown only
			// when loading fails or is cancelled.
			loadLocalImage(operate01Img, drawables[0], resIds[0]);
		}
		
		if (resSize >= 2) {
			operate02Img.setVisibility(View.VISIBLE);
			operate02Img.setTag(resIds[1]);
			loadLocalImage(operate02Img, drawables[1], resIds[1]);
		}
		
		if (resSize >= 3) {
			operate03Img.setVisibility(View.VISIBLE);
			operate03Img.setTag(resIds[2]);
			loadLocalImage(operate03Img, drawables[2], resIds[2]);
		}
	}
	
	/**
	 * Loads url as a local file and sets the result through the listener; a blank url sets
	 * defaultResId on imgView and returns.
	 */
	private void loadLocalImage(final ImageView imgView, String url, final int defaultResId) {
		// A blank path skips the loader and shows the default resource at once.
		if (StringUtils.isBlank(url)) {
			imgView.setImageResource(defaultResId);
			return;
		}
		
		ImageLoaderUtils.createImageLoader(mContext).loadImage("file:///" + url, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				// A failed load shows the default resource, so the icon is never left without an
				// image.
				imgView.setImageResource(defaultResId);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// The bitmap goes to the imgView captured by this call, not the view argument,
				// because loadImage is given no target view.
				imgView.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				imgView.setImageResource(defaultResId);
			}
		});
	}
}
