/*
 * Builds an information block of label and value rows under a heading, fed either with basic
 * service items or with computer configuration items. Each public setter stores its list and the
 * bar, then calls setLayout, which inflates one item_bar_info_layout row per entry and appends it
 * to contentLayout, and finally sets the heading text. Rows are only ever added here, so each
 * setter call adds its rows after any already shown. An address row for a bar with positive
 * coordinates gets a location icon and opens the map screen on tap.
 */
package com.ralretor.app.baba.ui.view.barservice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BarComputerConfigBo;
import com.ralretor.app.baba.bo.BarServiceBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.List;

/**
 * 网吧信息块：显示基础服务或设备配置<br>
 *
 */
@BindLayout(layout = R.layout.layout_bar_info)
public class BarServiceBlockLayoutView extends RalretorLinearLayout {
    
    /**基础服务*/
    private List<BarServiceBo> list;
    
    /**设备配置*/
    private List<BarComputerConfigBo.ComputerConfigBo> computerConfigBoList;

    @BindView(id = R.id.bar_name_tv)
    private TextView headText;
    
    /**
     * Second heading. Only the configuration mode sets its text, and the basic service mode hides
     * it with INVISIBLE, so it still takes up space.
     */
    @BindView(id = R.id.bar_rate_tv)
    private TextView barRateText;

    @BindView(id = R.id.content_layout)
    private LinearLayout contentLayout;

    /**网吧*/
    private BarBo barBo;
    
    public BarServiceBlockLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarServiceBlockLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarServiceBlockLayoutView(Context context) {
        super(context);
    }

    /**
     * 显示基础服务信息
     */
    public void setBaseServiceData(String[] heads,List<BarServiceBo> list, BarBo barBo) {
        // The list and bar must be stored before setLayout runs, because setLayout reads both from
        // the fields. heads needs at least one element.
        this.list = list;
        this.barBo = barBo;
        setLayout(0);
        this.headText.setText(heads[0]);
    }
    
    /**
     * 显示设备配置信息
     */
    public void setComputerConfigData(String[] heads,List<BarComputerConfigBo.ComputerConfigBo> list, BarBo barBo) {
        // Configuration mode reads heads[0] and heads[1], so heads needs at least two elements.
        this.computerConfigBoList = list;
        this.barBo = barBo;
        setLayout(1);
        this.headText.setText(heads[0]);
        this.barRateText.setText(heads[1]);
    }
    
    /**
     * 设置显示内容
     *
     * @param type 0：基础服务，其他：设备配置
     */
    private void setLayout(int type){
    	// Type 0 is basic service mode. Every other value, which from the callers here can only be
    	// 1, takes the configuration branch.
    	barRateText.setVisibility(type == 0 ? INVISIBLE:VISIBLE);
        if(type == 0){
        	if(ArrayUtils.isNotEmpty(list)){
        		 for(int i = 0;i < list.size();i++){
        			 BarServiceBo bo = list.get(i);
        			 LinearLayout l =(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_bar_info_layout, null);
        			 TextView textView = (TextView) l.findViewById(R.id.info_name_tv);
        			 final TextView detailView = (TextView) l.findViewById(R.id.bar_info_detail);
                     
        			 textView.setText(bo.serviceName + "：");
                     // The address row is recognised by comparing the service name, ignoring case,
                     // with the barinfo_address string resource.
                     if (bo.serviceName.equalsIgnoreCase(
                    		 getContext().getString(R.string.barinfo_address))) {
                         // The icon and tap handler are added only when both longitude and
                         // latitude are above zero. Zero or negative coordinates fall back to
                         // plain text.
                         if (barBo.longitude > 0 && barBo.latitude > 0) {
                         	// ImageSpan draws the icon in place of the last character. Empty
                         	// content therefore becomes two spaces: the first stays blank and the
                         	// second is replaced by the icon. Non-empty content loses its last
                         	// character to the icon in the same way.
                         	if(StringUtils.isEmpty(bo.serviceContent)){
                         		bo.serviceContent = "  ";
                         	}
                         	
	                        Drawable drawable = getResources().getDrawable(R.drawable.seat_bar_loc);
	                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	                        SpannableStringBuilder span = new SpannableStringBuilder(bo.serviceContent);
	                        ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
	                        
	                        span.setSpan(imgSpan, bo.serviceContent.length() - 1,
	                        		bo.serviceContent.length(),
	                                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
	                        
	                        detailView.setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                                // Reads the barBo field at tap time, so the bar from the
	                                // latest setter call is the one that gets opened.
	                                ActivityBuilder.toLocalAndNaviActivity(getContext(), barBo);
	                            }
	                        });
	                        
	                        detailView.setText(span);
                        } else {
                        	// Compound drawables are cleared on both plain paths, so the detail
                        	// text shows no icon.
                        	detailView.setText(bo.serviceContent);
                        	detailView.setCompoundDrawables(null, null, null, null);
                        }
                    } else {
                    	detailView.setText(bo.serviceContent);
                    	detailView.setCompoundDrawables(null, null, null, null);
                    }
                     
                    LinearLayout.LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        			 // Only the first row gets a 7dp top margin on both name and detail, and only
        			 // the last row gets a 7dp bottom margin on detail. With a single entry, i is
        			 // both 0 and size-1, but because of the else-if it gets only the top margin.
        			 if (i == 0) {
                         layoutParams.topMargin = AndroidUtils.dip2px(getContext(), 7);
                         ((LayoutParams) detailView.getLayoutParams()).topMargin = layoutParams.topMargin;
                     } else if (i == list.size() - 1) {
                         ((LayoutParams) detailView.getLayoutParams()).bottomMargin = AndroidUtils.dip2px(getContext(), 7);
                     }
                     contentLayout.addView(l);
            	}
            }
        }else{
        	// Configuration rows have no icon or tap handler. Their spacing follows the same first
        	// and last margin rule as the service rows.
        	if(ArrayUtils.isNotEmpty(computerConfigBoList)){
       		 	 for(int i = 0; i < computerConfigBoList.size(); i++){
       			 	 BarComputerConfigBo.ComputerConfigBo bo = computerConfigBoList.get(i);
       			 	 LinearLayout l =(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_bar_info_layout, null);
       			 	 TextView textView = (TextView) l.findViewById(R.id.info_name_tv);
       			 	 TextView detailView = (TextView) l.findViewById(R.id.bar_info_detail);
                     
      			 	 textView.setText(bo.name + "：");
                     detailView.setText(bo.detail);
                     detailView.setCompoundDrawables(null, null, null, null);
                     
                     LinearLayout.LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
       			 	 if (i == 0) {
                         layoutParams.topMargin = AndroidUtils.dip2px(getContext(), 7);
                         ((LayoutParams) detailView.getLayoutParams()).topMargin = layoutParams.topMargin;
                     } else if (i == computerConfigBoList.size() - 1) {
                         ((LayoutParams) detailView.getLayoutParams()).bottomMargin = AndroidUtils.dip2px(getContext(), 7);
                     }
                     contentLayout.addView(l);
                }
        	}
        }
    }
}
