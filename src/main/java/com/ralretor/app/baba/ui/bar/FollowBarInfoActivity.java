/*
 * Lets the user follow a bar reached from one of three sources, chosen by the intent's param_type.
 * initParams takes the bar id, name and wx flag from the matching entity and starts a location
 * fix. initData then fetches the full bar info, which changeUIInfo renders. The follow button
 * calls dealFollow, which sends a follow request with the last known coordinates. On success the
 * bar is added to the local list, listeners and EventBus are told, and the screen closes.
 */
package com.ralretor.app.baba.ui.bar;

import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BabaEnum;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bo.QrCodeBarBo;
import com.ralretor.app.baba.bo.SearchBarBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.BarListHelper;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.events.ScanFollowBarSuccessEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.RoundCornerImageView;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.BaiduLocationHelper;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.NetworkUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

@BindLayout(layout = R.layout.activity_followbar_info)
public class FollowBarInfoActivity extends SimpleTopbarActivity implements BaiduLocationHelper.BaiduLocationListener {
  /**
   * Request code for the follow call; the info fetch uses 123321.
   */
  private static final int WHAT_FOLLOW = 2;
  
  @BindView(id = R.id.bar_avatar)
  private RoundCornerImageView barAvatar;
  @BindView(id = R.id.bar_name_tv)
  private TextView barnameText;
  @BindView(id = R.id.bar_address_tv)
  private TextView addressText;
  @BindView(id = R.id.bar_rate_tv)
  private TextView rateText;
  @BindView(id = R.id.certify_layout)
  private LinearLayout wxLayout;
  @BindView(id = R.id.focus_btn, click = true, clickEvent = "dealFollow")
  private Button submitBtn;
  
  private BarBo barBo;
  
  private long paramBarId;
  private String paramBarName;
  /**
   * 1 is the fallback wx value, and initView shows the certify layout while it is 1.
   */
  private int paramWx = 1;
  private int type = 2;
  
  private BaiduLocationHelper locationHelper;
  /**
   * Coordinates in millionths of a degree, set by onLoaded and 0 until the first fix arrives.
   */
  private long mCurrentLatitude;
  private long mCurrentLongitude;
  private int mLastLocationUpdateTime;
  
  @Override
  public String getTopBarTitle() {
    return getString(R.string.title_followbar);
  }
  
  @Override
  protected void initParams() {
    super.initParams();
    Intent intent = getIntent();
    // Only 1, 2 and 3 match an entity type below. 0 passes this range check but matches no branch,
    // so isErrorParam stays true and the screen closes.
    type = intent.getIntExtra("param_type", 1);
    if (type > 3 || type < 0) {
      finish();
    } else {
      Entity entity = (Entity)intent.getSerializableExtra("param_bar");
      if (entity == null) {
        finish();
      } else {
        boolean isErrorParam = true;
        // The type must agree with the entity's class: 1 needs a QrCodeBarBo, 2 a BarBo and 3 a
        // SearchBarBo. A mismatch counts as an error.
        if (type == 1 && entity instanceof QrCodeBarBo) {
          QrCodeBarBo qrCodeBo = (QrCodeBarBo)entity;
          paramBarId = qrCodeBo.barId;
          paramBarName = qrCodeBo.barName;
          paramWx = qrCodeBo.type.to();
          isErrorParam = false;
        }
        if (type == 2 && entity instanceof BarBo) {
          BarBo barBo = (BarBo) entity;
          paramBarId = barBo.id;
          paramBarName = barBo.name;
          paramWx = barBo.wx == null ? 1 : barBo.wx;
          isErrorParam = false;
        }
        if (type == 3 && entity instanceof SearchBarBo) {
          SearchBarBo barBo = (SearchBarBo)entity;
          paramBarId = barBo.barId;
          paramBarName = barBo.barName;
          paramWx = barBo.wx;
          isErrorParam = false;
        }
        
        // A blank name or a non-positive id is rejected even when the type matched.
        if (isErrorParam || StringUtils.isBlank(paramBarName) || paramBarId <= 0)
          finish();
        else { 
          if (locationHelper == null) {
            locationHelper = new BaiduLocationHelper(this, this);
          }
          // Location is requested this early so coordinates can arrive before the user taps
          // follow.
          locationHelper.location();
        }
      }
    }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void initView() {
    super.initView();
    barnameText.setText(paramBarName);
    wxLayout.setVisibility(paramWx == 1 ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void initData() {
    super.initData();
    // barBo is assigned only by a successful info fetch, so on first entry this starts that fetch
    // under code 123321.
    if (barBo == null) {
      BabaLoadDataAsyncTask.execute(this, this);
    } else {
      changeUIInfo();
    }
  }
  
  @Override
  public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
    if (data.what == 123321)  {
      return BarBus.getBarSimpleInfo(this, paramBarId, paramBarName, paramWx);
    } else if (data.what == WHAT_FOLLOW) {
      // Sends the fetched bar's id, not paramBarId, together with the current coordinates and the
      // entry type.
      return BarBus.followBar(this, barBo.id, 0, mCurrentLatitude, mCurrentLongitude, type);
    }
    return super.onGetAsyncLoadData(loadAsyncTask, data);
  }

  @Override
  public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
    // A failed info fetch leaves barBo null, so dealFollow later shows an error toast instead of
    // following.
    if (data.what == 123321 
        && ClientHttpResult.isSuccess((ClientHttpResult) resultData)) {
      barBo = (BarBo)((ClientHttpResult) resultData).getBo();
      changeUIInfo();
    } else if (data.what == WHAT_FOLLOW 
        && ClientHttpResult.isSuccess((ClientHttpResult) resultData)) {
      BarListHelper.getInstance().addBar(barBo, true);
      FollowPrizeBo followPrizeBo = (FollowPrizeBo)((ClientHttpResult) resultData).getBo();
      if (followPrizeBo != null)
        followPrizeBo.barId = barBo.id;
      ListenerCenter.getInstance().notifyFollowBarSuccess(followPrizeBo);
      StatisticsBus.getInstance().count(this, "followBarEvent");
      if (followPrizeBo != null)
        EventBus.getDefault().post(new ScanFollowBarSuccessEvent(followPrizeBo.snbid, followPrizeBo.barId));
      // The screen closes only after a successful follow; a failed one leaves it open for another
      // try.
      finish();
    }
    super.onGetAsyncLoadDataCompleted(data, resultData);
  }
  
  private void changeUIInfo() {
    ImageLoaderUtils.createImageLoader(this).displayImage(
        BabaHelper.getImageUrl(this, barBo.avatar), barAvatar, BabaConstants.BAR_AVATAR_OPTIONS);
    barnameText.setText(barBo.name);
    addressText.setText(StringUtils.isNotBlank(barBo.address) ? barBo.address : getString(R.string.empty_hint_no_baraddress));
    String tmp = BabaHelper.getBarInfoRateInfo(this, barBo.minRate, barBo.maxRate);
    // When the rate text contains 小时, everything before the first '/' is drawn in the highlight
    // colour; otherwise the text is set plain.
    if (tmp.contains("小时")) {
      SpannableString ss = StringUtils.spannable(tmp, 
          new ForegroundColorSpan(getResources().getColor(R.color.bookseat_highlight)), 
          0, tmp.indexOf("/"));
      rateText.setText(ss);
    } else {
      rateText.setText(tmp);
    }
    // The certify layout is re-evaluated from the fetched bar and shown only when wx equals the WX
    // bar type.
    wxLayout.setVisibility(barBo.wx != null && barBo.wx == BabaEnum.BarType.WX.to() ? View.VISIBLE : View.GONE);
  }
  
  protected void dealFollow(View view) {
    // The network is checked first, then whether the bar info has loaded; either failure only
    // shows a toast.
    if (!NetworkUtils.isConnecting(this)) {
      MessageUtils.showToast(this, R.string.http_error_no_network);
    } else {
      if (barBo == null) {
        MessageUtils.showToast(this, R.string.msg_scanbar_error);
      } else {
        BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_FOLLOW));
      }
    }
  }

  @Override
  public void onLoaded(String addr, double latitude, double longitude) {
    // Degrees are scaled by a million and truncated; for example, 31.2304567 becomes 31230456.
    mCurrentLatitude = (long)(latitude * 1e6);
    mCurrentLongitude = (long)(longitude * 1e6);
  }

}
