/*
 * Binds list rows that each show up to two service entries, a top one and a bottom one, taken from
 * a BarServiceViewBo. getView inflates the row layout only when no recycled view is passed in,
 * keeps the child views in a ViewHolder stored as the view's tag, and then fills or hides each
 * half. Each visible half gets its colored type marker and name icon from fillTypeView, followed
 * by its name and a content text cut to 50 characters.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarServiceViewBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

public class MainPageBarServiceAdapter extends RalretorBaseAdapter<BarServiceViewBo> {

  public MainPageBarServiceAdapter(Context context, List<BarServiceViewBo> list) {
    super(context, list);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The holder is created once per inflated view and kept as its tag, so later binds of a
    // recycled view read it back instead of looking up child views again.
    if (convertView == null) {
      convertView = View.inflate(context, R.layout.layout_main_page_bar_service_item, null);
      ViewHolder viewHolder = new ViewHolder();
      AnnotateUtil.initBindView(viewHolder, convertView);
      convertView.setTag(viewHolder);
    }
    
    BarServiceViewBo barServiceBo = (BarServiceViewBo) getItem(position);
    ViewHolder viewHolder = (ViewHolder) convertView.getTag();
    // The top half shows only when both name and content are non-blank; otherwise the whole top
    // bar is hidden, so a recycled row never shows the previous item's top entry.
    if (StringUtils.isNotBlank(barServiceBo.topBo.serviceName) && StringUtils.isNotBlank(barServiceBo.topBo.serviceContent)) {
      viewHolder.topBar.setVisibility(View.VISIBLE);
      fillTypeView(viewHolder.typeTopView, viewHolder.topNameTv, barServiceBo.topBo.serviceType);
      viewHolder.topNameTv.setText(barServiceBo.topBo.serviceName);
      String content = barServiceBo.topBo.serviceContent;
      // Content longer than 50 characters keeps its first 50 and gains "...", so a 60-character
      // text shows as 53 characters; 50 or fewer are shown whole.
      if (content.length() > 50) {
        content = content.substring(0, 50) + "...";
      }
      viewHolder.topContentTv.setText(content);
    } else {
      viewHolder.topBar.setVisibility(View.GONE);
    }
    
    // A null bottomBo hides the bottom bar, just as a blank name or content does.
    if (barServiceBo.bottomBo != null && StringUtils.isNotBlank(barServiceBo.bottomBo.serviceName) && StringUtils.isNotBlank(barServiceBo.bottomBo.serviceContent)) {
      viewHolder.bottomBar.setVisibility(View.VISIBLE);
      fillTypeView(viewHolder.typeBottomView, viewHolder.bottomNameTv, barServiceBo.bottomBo.serviceType);
      viewHolder.bottomNameTv.setText(barServiceBo.bottomBo.serviceName);
      String content = barServiceBo.bottomBo.serviceContent;
      if (content.length() > 50) {
        content = content.substring(0, 50) + "...";
      }
      viewHolder.bottomContentTv.setText(content);
    } else {
      viewHolder.bottomBar.setVisibility(View.GONE);
    }
    
    return convertView;
  }

  /**
   * Holds the row's child views so each bind only reads fields; the top and bottom halves use
   * parallel sets of type marker, name, content and bar container.
   */
  private final class ViewHolder {
    @BindView(id = R.id.service_type_top_view)
    public View typeTopView;
    @BindView(id = R.id.service_type_bottom_view)
    public View typeBottomView;
    @BindView(id = R.id.service_name_top)
    public TextView topNameTv;
    @BindView(id = R.id.service_content_top)
    public TextView topContentTv;
    @BindView(id = R.id.service_name_bottom)
    public TextView bottomNameTv;
    @BindView(id = R.id.service_content_bottom)
    public TextView bottomContentTv;
    @BindView(id = R.id.bar_service_top_bar)
    public LinearLayout topBar;
    @BindView(id = R.id.bar_service_bottom_bar)
    public LinearLayout bottomBar;
  }

  /**
   * Maps a service type code to a background color on the marker view and an icon on the name
   * text; codes 0 to 6 and -1 each have their own pair.
   */
  private void fillTypeView(View view, TextView textView, int serviceType) {
    switch (serviceType) {
      case 0:
        view.setBackgroundColor(context.getResources().getColor(R.color.service_type_rate));
        // The icon goes in the top slot, sized to its intrinsic bounds; the 0 ids leave the left,
        // right and bottom slots with no drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_service_bar_rate, 0, 0);
        break;
      case 1:
        view.setBackgroundColor(context.getResources().getColor(R.color.service_type_package));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_service_time, 0, 0);
        break;
      case 2:
        view.setBackgroundColor(context.getResources().getColor(R.color.service_type_drink));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_service_drink, 0, 0);
        break;
      case 3:
        view.setBackgroundColor(context.getResources().getColor(R.color.service_type_eat));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_service_eat, 0, 0);
        break;
      case 4:
        view.setBackgroundColor(context.getResources().getColor(R.color.service_type_traffic));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_service_traffic, 0, 0);
        break;
      case 5:
        view.setBackgroundColor(context.getResources().getColor(R.color.service_type_enviroment));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_service_enviroment, 0, 0);
        break;
      case 6:
        view.setBackgroundColor(context.getResources().getColor(R.color.service_type_wifi));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_service_wifi, 0, 0);
        break;
      case -1:
        view.setBackgroundColor(context.getResources().getColor(R.color.service_type_custom));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_service_custom, 0, 0);
        break;
      // Any other code changes nothing, so a recycled row keeps whatever color and icon it showed
      // before.
      default:
        break;
    }
  }

}
