/*
 * Shows a map screen that either centres on a target place or plans bus, driving or walking routes
 * from a start point to that target, using the Baidu map and location wrappers. Setup reads the
 * launch intent into start and target fields, picks a mode and registers callbacks on the location
 * manager. Once its service connects, those callbacks fill in whatever is missing: the start point
 * from a self-location update, city and address names by reverse geocoding, and the target point
 * by forward geocoding. A mode button clears mIsNaviTaskHandled and calls handleNaviTask, which
 * starts a search only when its inputs are ready; callbacks that complete an input call it again
 * while the flag is still false. Route results fill the route list, tapping an entry draws that
 * plan and lists its steps, and the back key walks back through these panel states before closing.
 */
package com.ralretor.app.baidumap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKStep;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout;
import com.ralretor.app.baba.ui.view.SimpleTopbarLayout.OnTopbarClickListener;
import com.ralretor.app.baidumap.BaiduLocationManager.EBaiduLocationMgrState;
import com.ralretor.app.baidumap.BaiduLocationManager.ENaviType;
import com.ralretor.app.baidumap.BaiduLocationManager.OnBaiduMapServerConnectedListener;
import com.ralretor.app.baidumap.BaiduLocationManager.OnGetAddrDataListener;
import com.ralretor.app.baidumap.BaiduLocationManager.OnGetDrivingRouteListener;
import com.ralretor.app.baidumap.BaiduLocationManager.OnGetTransitRouteListener;
import com.ralretor.app.baidumap.BaiduLocationManager.OnGetWalkingRouteListener;
import com.ralretor.app.baidumap.BaiduLocationManager.OnSelfLocationUpdateListener;
import com.ralretor.app.baidumap.BaiduMapManager.OnMapViewTouchListener;
import com.ralretor.app.baidumap.BaiduMapManager.OnOtherMarkerTapListener;
import com.ralretor.app.baidumap.BaiduMapManager.OnSelfMarkerTapListener;
import com.ralretor.app.ioc.BindView;

/**
 * Implements OnTopbarClickListener so the top bar's back action closes the screen; onOperateClick
 * does nothing.
 */
public class LocAndNaviActivity extends Activity implements OnTopbarClickListener{
	//启动该Activity时，可能携带的INTENT.EXTRA属性
	public static final String KRequestLocationBoolean = "RequestLocation";//定位
	/**
	 * Extras with the Boolean suffix are read with getBooleanExtra defaulting to false. The
	 * location, target-location and navigation flags are checked in that order and the first true
	 * one picks the mode; the ViaBus, ViaDrive and ViaWalk flags only matter in navigation mode.
	 */
	public static final String KRequestNavigationBoolean = "RequestNavigation";//导航
	public static final String KRequestNavigationViaWalkBoolean = "RequestNavigationViaWalk";
	public static final String KRequestNavigationViaDriveBoolean = "RequestNavigationViaDrive";
	public static final String KRequestNavigationViaBusBoolean = "RequestNavigationViaBus";

	/**
	 * Int-suffixed coordinate extras are integer microdegrees (degrees × 1e6), the form GeoPoint
	 * takes. A missing extra or the value -1 counts as absent, and a point is built only when both
	 * latitude and longitude are present.
	 */
	public static final String KStartLocationLatitudeInt = "StartLocationLatitude";//起始GeoPoint的Lat
	public static final String KStartLocationLongitudeInt = "StartLocationLongitude";
	public static final String KStartLocationNameStr = "StartLocationName";//起始GeoPoint的AddressDetail
	public static final String KLocationCityNameStr = "LocationCityName";//起始GeoPoint的City

	/**
	 * If no target city is given, the target name also serves as the city. The server-connected
	 * callback later corrects this through reverse geocoding when forward geocoding returns no
	 * city.
	 */
	public static final String KTargetLocationNameStr = "TargetLocationName";//TargetPoint的AddressDetail
	public static final String KTargetLocationCityNameStr  = "TargetLocationCityName";//TargetPoint的City
	public static final String KTargetLocationLatitudeInt = "TargetLocationLatitude";
	public static final String KTargetLocationLongitudeInt = "TargetLocationLongitude";//TargetPoint的GeoPoint
	public static final String KSpecialLocationMarkerBoolean = "SpecialLocationMarker";//自定义的Marker图标
	public static final String KRequestTargetLocationBoolean = "RequestTargetLocation";//定位到目标位置，但不会定位到当前位置
	public static final String KTargetLocationPoiUidStr = "TargetLocationPoiUid";
	/**
	 * Key for a serialized BarBo. Its non-zero latitude and longitude override the target
	 * coordinate extras; otherwise its address becomes both the target city and the target name.
	 */
	public static final String BaiduBarbo = "BaiduBarbo";
	
	public static final String Barlatitude = "Barlatitude";
	public static final String Barlongitude = "Barlongitude";
	
	//全局变量
	private BaiduMapManager mBaiduMapMgr;//地图控制器
	private BaiduLocationManager mBDLocationMgr;
	/**
	 * False while a requested route search still waits for missing inputs. handleNaviTask sets it
	 * true once it dispatches a search, and the async geocoding and location callbacks call
	 * handleNaviTask only while it is false. It starts true, so nothing is searched until a mode
	 * button clears it.
	 */
	private boolean mIsNaviTaskHandled;
	/**
	 * True in both plain-location modes. onKeyDown and the plan-selection handler use it to decide
	 * which bars to show or hide.
	 */
	private boolean mIsCurrentLocationMode;//是否属于纯定位
	/**
	 * True after a route list entry has been tapped and its plan drawn. The back key clears it and
	 * ends the drawn route.
	 */
	private boolean mIsCurrentNavigating;
	//路由节点
	private GeoPoint mStartLocationGeoPt,mTargetLocationGeoPt;
	private String mStartLocationCityNameStr, mStartLocationNameStr;
	private String mTargetLocationCityNameStr,mTargetLocationNameStr;
	private String mPoiUidStr;
	
	/**** TopBar ******/
	@BindView(id=R.id.topbar)
	private SimpleTopbarLayout topbarLayout;
	
	
	//界面元素
	private RelativeLayout mRouteTopRelativeLayout;
	/**
	 * onKeyDown reads this panel's visibility to tell whether the user is currently choosing among
	 * listed routes.
	 */
	private LinearLayout mRouteMidpRelativeLayout;
	private LinearLayout mRouteBottomRelativeLayout;
	private LinearLayout mRouteDetailLinearLayout;
	
	private FrameLayout mRouteDetailHeaderFrameLayout;
	private RouteListView mRouteListView;
	private RouteDetailListView mRouteDetailListView;
	private TextView mDataLoadingTextView;
	private TextView mSelfAddrTextView;
	private FrameLayout mRouteBackFrameLayout;
	
	private ImageView mRouteTopBackImageView;
	private ImageView mRouteTopLeftImageView,mRouteTopMidImageView,mRouteTopRightImageView;
	private ImageView mRouteBottomLeftImageView,mRouteBottomMidImageView,mRouteBottomRightImageView;
	private ImageView mRouteDetailHeaderImageView;
	
	private Drawable mBackImageViewDrawable,mBackImageViewSelectDrawable;
	private Drawable mDriveLengthDrawable,mWalkLengthDrawable;
	private Drawable mBusDrawable,mCarDrawable,mWalkDrawable;
	private Drawable mRouteDetailHeaderArrowUpDrawable,mRouteDetailHeaderArrowDownDrawable;
	/**
	 * Minimum height in pixels of the route-detail panel: 40 dp scaled by display density, e.g. 80
	 * px at density 2.0. The drag handler snaps to it.
	 */
	private int KRouteDetailTitleMinLength;
	/**
	 * Raw Y of the previous drag event on the detail header; only y is used. It is created on the
	 * first ACTION_DOWN.
	 */
	private Point mMoveStartPoint;
	
	//路由结果
	private ENaviType mCurrentNaviType;
	/**
	 * Latest result of each search type, kept so a tapped list position can be passed to getPlan.
	 * Each listener writes only its own field, and only while its type is the current mode.
	 */
	private MKTransitRouteResult mBusRoutePlanResult;
	private MKDrivingRouteResult mDrivingRouteResult;
	private MKWalkingRouteResult mWalkRouteResult;

	//常量
	private final int KDaySeconds = 24 * 60 * 60;
	/**
	 * Seconds per day, hour and minute, used by getFormatedTimeStr to split a duration.
	 */
	private final int KHourSeconds = 60 * 60;
	private final int KMinuteSeconds = 60;
	
	
	//百度Listener
	private OnSelfLocationUpdateListener mOnSelfLocationUpdateListener;
	/**
	 * Kept as fields so onDestroy and onKeyDown can unregister them from the location manager. The
	 * server-connected listener is created only once, guarded by its null check in
	 * setBaiduListener.
	 */
	private OnBaiduMapServerConnectedListener mOnBaiduMapServerConnectedListener;
	private OnGetTransitRouteListener mOnGetTransitRouteListener;
	private OnGetDrivingRouteListener  mOnGetDrivingRouteListener;
	private OnGetWalkingRouteListener mOnGetWalkingRouteListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initLocAndNaviActivity, because every findViewById there
		// depends on it.
		setContentView(R.layout.activity_locandnavi);
		initLocAndNaviActivity();
		
	}
	
	/**
	 * Binds views and configures the map manager, then reads the launch intent in a fixed order.
	 * Target data comes first so the mode branch can centre on it, then the mode, then start data,
	 * then images and SDK listeners. An intent with no recognised mode flag finishes with
	 * RESULT_CANCELED before any image or listener is set up.
	 */
	private void initLocAndNaviActivity(){
		topbarLayout = (SimpleTopbarLayout) findViewById(R.id.topbar);
		topbarLayout.setListener(this);
		topbarLayout.setBackgroudColor(R.color.top_bar_bg_blue);
		topbarLayout.changeViewStatus(false);
		topbarLayout.setCenterTitle(getString(R.string.bar_adress));
		mRouteTopRelativeLayout = (RelativeLayout) findViewById(R.id.rl_locandnavi_route_top);
		mRouteMidpRelativeLayout = (LinearLayout) findViewById(R.id.rl_locandnavi_route_mid);
		mRouteBottomRelativeLayout = (LinearLayout) findViewById(R.id.rl_locandnavi_route_bottom);
		mRouteDetailLinearLayout = (LinearLayout) findViewById(R.id.ll_locandnavi_route_detail);
		
		mRouteBackFrameLayout = (FrameLayout) findViewById(R.id.framelayout_locandnavi_top_route_back);
		mRouteDetailHeaderFrameLayout = (FrameLayout) findViewById(R.id.fl_locandnavi_route_detail_header);
		// Converts 40 dp to pixels with the display density; see the field comment for a worked
		// value.
		KRouteDetailTitleMinLength = (int) (40 * getResources().getDisplayMetrics().density);
		mRouteDetailListView = (RouteDetailListView) findViewById(R.id.routedetaillistview_locandnavi_route_detail);
		
		mSelfAddrTextView = (TextView) findViewById(R.id.textview_locandnavi_selfaddr);
		
		mRouteTopBackImageView = (ImageView) findViewById(R.id.imageview_locandnavi_top_route_back);
		mRouteTopLeftImageView = (ImageView) findViewById(R.id.imageview_locandnavi_top_route_left);
		mRouteTopMidImageView = (ImageView) findViewById(R.id.imageview_locandnavi_top_route_mid);
		mRouteTopRightImageView = (ImageView) findViewById(R.id.imageview_locandnavi_top_route_right);
		
		mRouteBottomLeftImageView = (ImageView) findViewById(R.id.imageview_locandnavi_bottom_route_left);
		mRouteBottomMidImageView = (ImageView) findViewById(R.id.imageview_locandnavi_bottom_route_mid);
		mRouteBottomRightImageView = (ImageView) findViewById(R.id.imageview_locandnavi_bottom_route_right);
		
		mRouteDetailHeaderImageView = (ImageView) findViewById(R.id.imageview_routedetail_header);
				
		mDataLoadingTextView = (TextView) findViewById(R.id.textview_dataloading);
		
		setActionComponentsListener();
		
		// Starts true so the server-connected and geocoding callbacks do not launch a search on
		// their own. A search begins only after a mode button sets it false.
		mIsNaviTaskHandled = true;
		mBaiduMapMgr = (BaiduMapManager)findViewById(R.id.mapview_locandnavi);
		// Sets the three drawables the map manager draws. The second one is replaced by a
		// different image when KSpecialLocationMarkerBoolean is true.
		mBaiduMapMgr.setBaiduMapMgrImg(	getResources().getDrawable(R.drawable.selft_location), 
										getResources().getDrawable(R.drawable.none_wx_netbar), 
										getResources().getDrawable(R.drawable.icon_navi));//设定地图的可选项
		mBaiduMapMgr.initBaiduMapManager();
		// Obtained through getInstance rather than constructed here. Every listener this activity
		// adds to it is removed again in onDestroy.
		mBDLocationMgr = BaiduLocationManager.getInstance(this);
		
		//路线列表
		mRouteListView = (RouteListView) findViewById(R.id.routelistview_route);
		setRouteListViewListener();
		
		Intent getIntent =getIntent();
		
		if(getIntent != null){
			// -1 marks a coordinate that was not supplied; a GeoPoint is built only when both
			// values differ from -1.
			int startLocationLatitude = -1;
			int startLocationLongitude = -1;
			int targetLocationLatitude = -1;
			int targetLocationLongitude = -1;
			String tmpStr;
			
			/******************* 设置地图相关******************************************************/
			if(getIntent.hasExtra(KSpecialLocationMarkerBoolean) && getIntent.getBooleanExtra(KSpecialLocationMarkerBoolean, false)){
				//设置目标的Marker图标
				mBaiduMapMgr.setBaiduMapMgrImg(	getResources().getDrawable(R.drawable.selft_location), 
												getResources().getDrawable(R.drawable.wx_netbar), 
												getResources().getDrawable(R.drawable.icon_navi));
			}			
			
			// The target city is read before the name so the name can stand in for a missing city
			// just below.
			if(getIntent.hasExtra(KTargetLocationCityNameStr)){
				tmpStr = getIntent.getStringExtra(KTargetLocationCityNameStr);
				mTargetLocationCityNameStr = tmpStr;
			}
			//目标地点  城市和名称的获取
			if(getIntent.hasExtra(KTargetLocationNameStr)){
				tmpStr = getIntent.getStringExtra(KTargetLocationNameStr);
				mTargetLocationNameStr = tmpStr;
				
				// With no city, the place name is copied into the city. setBaiduListener later
				// replaces it when forward geocoding gives no city and the stored city still
				// equals the name.
				if(mTargetLocationCityNameStr == null){//城市名中没有，则取位置的名称
					mTargetLocationCityNameStr = tmpStr;
				}
				if(mTargetLocationNameStr != null){
				}
			}
			//目标地点 经纬度的获取
			if(getIntent.hasExtra(KTargetLocationLatitudeInt)){
				targetLocationLatitude = getIntent.getIntExtra(KTargetLocationLatitudeInt, -1);
			}
			if(getIntent.hasExtra(KTargetLocationLongitudeInt)){
				targetLocationLongitude = getIntent.getIntExtra(KTargetLocationLongitudeInt, -1);
			}
			//传入的网吧数据，有经纬度时优先使用经纬度，否则使用地址
			BarBo barbo = (BarBo) getIntent().getSerializableExtra(BaiduBarbo);
			// A BarBo wins over the coordinate extras when it carries usable coordinates. If
			// either value is null or 0.0, its address is used for both target fields instead and
			// feeds forward geocoding.
			if(barbo != null){
				if(barbo.latitude!=null && barbo.longitude!=null && barbo.latitude!=0.0 && barbo.longitude!=0.0 ){
					//目标地址 经度纬度
					targetLocationLatitude = (int) (barbo.latitude*1e6);
					targetLocationLongitude = (int) (barbo.longitude*1e6);
					Log.d("LocAndNavi", "latitude = "+targetLocationLatitude);
					Log.d("LocAndNavi", "longitude = "+targetLocationLongitude);
					
				}else{
					mTargetLocationCityNameStr = barbo.address;
					mTargetLocationNameStr = barbo.address;
				}
			}
			
			//Poi Uid
			if(getIntent.hasExtra(KTargetLocationPoiUidStr)){
				mPoiUidStr = getIntent.getStringExtra(KTargetLocationPoiUidStr);
			}
			
			// The target point exists only when both coordinates came from extras or the BarBo.
			// Otherwise it stays null until forward geocoding fills it.
			if(targetLocationLatitude != -1 && targetLocationLongitude != -1){
				mTargetLocationGeoPt = new GeoPoint(targetLocationLatitude, targetLocationLongitude);
			}

			
			// Plain location mode centres the map on the target and hides the top mode bar and the
			// middle panel. This leaves the bottom bar for choosing a travel mode.
			if(getIntent.hasExtra(KRequestLocationBoolean) && getIntent.getBooleanExtra(KRequestLocationBoolean, false)){//只请求定位
				mIsCurrentLocationMode = true;
				
				mBaiduMapMgr.setIsLocateSelftCenterShouldDescard(true);//本Activity中不要本人位置居中
				mBaiduMapMgr.locateTargetGeoPoint(mTargetLocationGeoPt);
				
				mRouteTopRelativeLayout.setVisibility(View.INVISIBLE);
				mRouteMidpRelativeLayout.setVisibility(View.INVISIBLE);
				
			}else if(getIntent.hasExtra(KRequestTargetLocationBoolean) && getIntent.getBooleanExtra(KRequestTargetLocationBoolean, false)){//只请求定位到目标位置，但不包括自己位置
				// Same panel setup as plain location mode, but the map is centred only when a
				// target point is already known.
				mIsCurrentLocationMode = true;
				mBaiduMapMgr.setIsLocateSelftCenterShouldDescard(true);//本Activity中不要本人位置居中
								
				if(mTargetLocationGeoPt != null){
					mBaiduMapMgr.locateTargetGeoPoint(mTargetLocationGeoPt);
				}

				mRouteTopRelativeLayout.setVisibility(View.INVISIBLE);
				mRouteMidpRelativeLayout.setVisibility(View.INVISIBLE);
				
			}else if(getIntent.hasExtra(KRequestNavigationBoolean) && getIntent.getBooleanExtra(KRequestNavigationBoolean, false)){//请求导航
				// Navigation mode drops the bottom bar from layout and uses the top mode bar. The
				// Via flags are checked in bus, drive, walk order: every true flag highlights its
				// own button, and the last true one checked decides mCurrentNaviType.
				mBaiduMapMgr.setIsLocateSelftCenterShouldDescard(true);
				mRouteBottomRelativeLayout.setVisibility(View.GONE);//隐藏底部的列表
				
				if(getIntent.hasExtra(KRequestNavigationViaBusBoolean)){
					boolean requestNaviViaBus = getIntent.getBooleanExtra(KRequestNavigationViaBusBoolean, false);
					if(requestNaviViaBus){
						mRouteTopLeftImageView.setImageResource(R.drawable.route_bus_select);
						mCurrentNaviType = ENaviType.ERouteBus;
					}
				}
				if(getIntent.hasExtra(KRequestNavigationViaDriveBoolean)){
					boolean requestNaviViaDrive = getIntent.getBooleanExtra(KRequestNavigationViaDriveBoolean, false);
					if(requestNaviViaDrive){
						mRouteTopMidImageView.setImageResource(R.drawable.route_car_select);
						mCurrentNaviType = ENaviType.ERouteDrive;
					}
				}
				if(getIntent.hasExtra(KRequestNavigationViaWalkBoolean)){
					boolean requestNaviViaWalk = getIntent.getBooleanExtra(KRequestNavigationViaWalkBoolean, false);
					if(requestNaviViaWalk){
						mRouteTopRightImageView.setImageResource(R.drawable.route_walk_select);
						mCurrentNaviType = ENaviType.ERouteWalk;
					}
				}
			}else{
				// No mode flag set: report cancellation to the caller and return. Start data,
				// images and SDK listeners are never set up in this case.
				setResult(RESULT_CANCELED, null);
				finish();
				return;
			}
			
			//起始定点 城市和名称的获取
			if(getIntent.hasExtra(KLocationCityNameStr)){
				// Start city and name come from extras when given. When missing, they are filled
				// later by reverse geocoding the start point.
				tmpStr = getIntent.getStringExtra(KLocationCityNameStr);
				mStartLocationCityNameStr = tmpStr;
			}
			if(getIntent.hasExtra(KStartLocationNameStr)){
				tmpStr = getIntent.getStringExtra(KStartLocationNameStr);
				mStartLocationNameStr = tmpStr;
			}
			//起始定点 经纬度的获取 
			if(getIntent.hasExtra(KStartLocationLatitudeInt)){
				startLocationLatitude = getIntent.getIntExtra(KStartLocationLatitudeInt, -1);
			}
			if(getIntent.hasExtra(KStartLocationLongitudeInt)){
				startLocationLongitude = getIntent.getIntExtra(KStartLocationLongitudeInt, -1);
			}
			
			// Explicit start coordinates win. Otherwise the location manager's current position is
			// used; it may be null, and in that case the first self-location update supplies the
			// point.
			if(startLocationLatitude != -1 && startLocationLongitude != -1){
				mStartLocationGeoPt = new GeoPoint(startLocationLatitude, startLocationLongitude);
			}
			else{
				//进行当前定位　获取用户位置的经纬度的功能
				mStartLocationGeoPt = mBDLocationMgr.getCurrentLocationGeoPt();
			}
			
			// Drawables are loaded only after a valid mode was found, since the mode check above
			// can return early.
			initImgResources();
			
			
			/**************** 百度的Listener ********************************************************/
			setBaiduListener();
		}
		else{
			finish();
			return;
		}
	}


	/**
	 * Caches the drawables used by the route list, the step list and the drag header arrows. The
	 * two back images are taken from a different R class than the rest.
	 */
	private void initImgResources(){
		mBackImageViewDrawable = getResources().getDrawable(com.ralretor.app.R.drawable.icon_back_normal);
		mBackImageViewSelectDrawable = getResources().getDrawable(com.ralretor.app.R.drawable.icon_back_pressed);
		
		mWalkLengthDrawable = getResources().getDrawable(R.drawable.icon_walk);
		mDriveLengthDrawable = getResources().getDrawable(R.drawable.icon_drive_length);
		mBusDrawable = getResources().getDrawable(R.drawable.icon_bus);
		mCarDrawable = getResources().getDrawable(R.drawable.icon_car);
		mWalkDrawable = getResources().getDrawable(R.drawable.icon_walk_select);
		mRouteDetailHeaderArrowUpDrawable = getResources().getDrawable(R.drawable.icon_arrow_white_up);
		mRouteDetailHeaderArrowDownDrawable = getResources().getDrawable(R.drawable.icon_arrow_white_down);
	}
	
	/**
	 * Wires the back frame, two rows of three mode buttons and the drag header. The top row serves
	 * navigation mode and the bottom row serves the location modes. Each mode button highlights
	 * itself, resets the other two, clears the route list, hides the step panel and shows the
	 * middle panel. It then either shows a message or clears mIsNaviTaskHandled and calls
	 * handleNaviTask.
	 */
	private void setActionComponentsListener(){
		mRouteBackFrameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LocAndNaviActivity.this.finish();
			}
		});
		
		// A bus search is refused up front only when both city names are known and differ
		// (compareTo not 0). If either name is still null, the request goes to handleNaviTask,
		// which waits until the names arrive.
		mRouteTopLeftImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRouteTopLeftImageView.setImageResource(R.drawable.route_bus_select);
				mRouteTopMidImageView.setImageResource(R.drawable.route_car);
				mRouteTopRightImageView.setImageResource(R.drawable.route_walk);
				
				mCurrentNaviType = ENaviType.ERouteBus;
				mRouteListView.removeAllData();
				
				mRouteDetailLinearLayout.setVisibility(View.INVISIBLE);
				mRouteMidpRelativeLayout.setVisibility(View.VISIBLE);
				
				mCurrentNaviType = ENaviType.ERouteBus;
				
				if(mTargetLocationCityNameStr != null && mStartLocationCityNameStr != null && (mTargetLocationCityNameStr.compareTo(mStartLocationCityNameStr) != 0)){//仅允许同城
					mDataLoadingTextView.setText("很抱歉，系统目前仅支持同城公交路线规划!");
					mDataLoadingTextView.setVisibility(View.VISIBLE);
				}else{
					mIsNaviTaskHandled = false;
					handleNaviTask();
				}
			}
		});
		// Driving has no city check because handleNaviTask searches it by coordinates only.
		mRouteTopMidImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRouteTopLeftImageView.setImageResource(R.drawable.route_bus);
				mRouteTopMidImageView.setImageResource(R.drawable.route_car_select);
				mRouteTopRightImageView.setImageResource(R.drawable.route_walk);
				
				mCurrentNaviType = ENaviType.ERouteDrive;
				mRouteListView.removeAllData();
				
				mRouteDetailLinearLayout.setVisibility(View.INVISIBLE);
				mRouteMidpRelativeLayout.setVisibility(View.VISIBLE);
				
				mIsNaviTaskHandled = false;
				handleNaviTask();
			}
		});
		// Walking gets the same city test as the top bus button, but with the no-route message
		// instead of the same-city message.
		mRouteTopRightImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRouteTopLeftImageView.setImageResource(R.drawable.route_bus);
				mRouteTopMidImageView.setImageResource(R.drawable.route_car);
				mRouteTopRightImageView.setImageResource(R.drawable.route_walk_select);
				
				mCurrentNaviType = ENaviType.ERouteWalk;
				mRouteListView.removeAllData();
				
				mRouteDetailLinearLayout.setVisibility(View.INVISIBLE);
				mRouteMidpRelativeLayout.setVisibility(View.VISIBLE);
				
				if(mTargetLocationCityNameStr != null && mStartLocationCityNameStr != null && (mTargetLocationCityNameStr.compareTo(mStartLocationCityNameStr) != 0)){//仅允许同城
					mDataLoadingTextView.setText("未查询到任何路线!");
					mDataLoadingTextView.setVisibility(View.VISIBLE);
				}else{
					mIsNaviTaskHandled = false;
					handleNaviTask();
				}
			}
		});
		
		
		// Unlike the top row, the bottom buttons require both city names to be known before
		// calling handleNaviTask and show the message when either is null. The names are not
		// compared here; handleNaviTask does that.
		mRouteBottomLeftImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRouteBottomLeftImageView.setImageResource(R.drawable.route_bus_select);
				mRouteBottomMidImageView.setImageResource(R.drawable.route_car);
				mRouteBottomRightImageView.setImageResource(R.drawable.route_walk);
				
				mCurrentNaviType = ENaviType.ERouteBus;
				mRouteListView.removeAllData();
				
				mRouteDetailLinearLayout.setVisibility(View.INVISIBLE);
				mRouteMidpRelativeLayout.setVisibility(View.VISIBLE);
				
				if(mTargetLocationCityNameStr != null && mStartLocationCityNameStr != null){
					mIsNaviTaskHandled = false;
					handleNaviTask();
				}else{
					mDataLoadingTextView.setText("很抱歉，系统目前仅支持同城公交路线规划!");
					mDataLoadingTextView.setVisibility(View.VISIBLE);
				}
			}
		});
		mRouteBottomMidImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRouteBottomLeftImageView.setImageResource(R.drawable.route_bus);
				mRouteBottomMidImageView.setImageResource(R.drawable.route_car_select);
				mRouteBottomRightImageView.setImageResource(R.drawable.route_walk);
				
				mCurrentNaviType = ENaviType.ERouteDrive;
				mRouteListView.removeAllData();
				
				mRouteDetailLinearLayout.setVisibility(View.INVISIBLE);
				mRouteMidpRelativeLayout.setVisibility(View.VISIBLE);
				
				mIsNaviTaskHandled = false;
				handleNaviTask();
			}
		});
		// Same rule as the bottom bus button: both city names must be present, otherwise the
		// no-route message is shown.
		mRouteBottomRightImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRouteBottomLeftImageView.setImageResource(R.drawable.route_bus);
				mRouteBottomMidImageView.setImageResource(R.drawable.route_car);
				mRouteBottomRightImageView.setImageResource(R.drawable.route_walk_select);
				
				mCurrentNaviType = ENaviType.ERouteWalk;
				mRouteListView.removeAllData();
				
				mRouteDetailLinearLayout.setVisibility(View.INVISIBLE);
				mRouteMidpRelativeLayout.setVisibility(View.VISIBLE);
				
				if(mTargetLocationCityNameStr != null && mStartLocationCityNameStr != null){
					mIsNaviTaskHandled = false;
					handleNaviTask();
				}else{
					mDataLoadingTextView.setText("未查询到任何路线!");
					mDataLoadingTextView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Drag handle for the route-detail panel. The panel height is reduced by the finger's
		// vertical movement, so dragging upward (negative moveY) makes it taller. The DOWN, MOVE
		// and UP events are consumed.
		mRouteDetailHeaderFrameLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if(mMoveStartPoint == null){
						mMoveStartPoint = new Point(0, 0);
					}
					mMoveStartPoint.y = (int) event.getRawY();
					return true;
				case MotionEvent.ACTION_MOVE:
					// A MOVE without a prior DOWN has no reference point, so the event is not
					// consumed.
					if(mMoveStartPoint == null){
						return false;
					}
					// Takes the delta since the last event, then advances the reference so each
					// MOVE applies only its own step. E.g. raw Y going from 500 to 480 gives moveY
					// -20, and the panel grows by 20 px.
					int moveY = (int) (event.getRawY() - mMoveStartPoint.y);
					mMoveStartPoint.y = (int) event.getRawY();
					
					mRouteDetailLinearLayout.getLayoutParams().height -= moveY;
					// Any height below the minimum plus 10 px snaps to the minimum and shows the
					// up arrow. E.g. at density 2.0 a height of 85 px (under 90) becomes 80 px.
					// Larger heights show the down arrow.
					if(mRouteDetailLinearLayout.getLayoutParams().height < (KRouteDetailTitleMinLength + 10)){
						mRouteDetailLinearLayout.getLayoutParams().height = KRouteDetailTitleMinLength ;
						mRouteDetailHeaderImageView.setImageDrawable(mRouteDetailHeaderArrowUpDrawable);
					}else{
						mRouteDetailHeaderImageView.setImageDrawable(mRouteDetailHeaderArrowDownDrawable);
					}
					
					// The upper bound is the current measured height of the middle panel.
					if(mRouteDetailLinearLayout.getLayoutParams().height > mRouteMidpRelativeLayout.getHeight()){
						mRouteDetailLinearLayout.getLayoutParams().height = mRouteMidpRelativeLayout.getHeight() ;
					}
					// Setting the same params object again makes the view request a new layout, so
					// the changed height takes effect.
					mRouteDetailLinearLayout.setLayoutParams(mRouteDetailLinearLayout.getLayoutParams());
					return true;
				case MotionEvent.ACTION_UP:
					return true;
				default:
				}
				return false;
			}
		});
		
	}
	
	/**
	 * Tapping a route entry uses its position as a plan index into the stored result for the
	 * current mode. The plan is drawn and navigation started through the map manager, then a 200
	 * dp detail panel is shown and filled with steps. If the stored result for the mode is null,
	 * only the top bar is hidden.
	 */
	private void setRouteListViewListener(){
		mRouteListView.setOnListItemClickListener(new RouteListView.OnListItemClickListener() {
			@Override
			public void OnListItemClick(int position) {
				mRouteTopRelativeLayout.setVisibility(View.INVISIBLE);
				
				//调用百度的地图加载这个导航路线 并 启动开始导航
				if(mCurrentNaviType == ENaviType.ERouteBus){
					if(mBusRoutePlanResult != null){
						mIsCurrentNavigating = true;
						mRouteMidpRelativeLayout.setVisibility(View.INVISIBLE);
						// The position matches the plan index because the result listeners add one
						// list entry per plan, in order from 0.
						MKTransitRoutePlan plan = mBusRoutePlanResult.getPlan(position);
						mBaiduMapMgr.setBusRoutePlan(plan);
						mBaiduMapMgr.startSelectedRouteNavi();
						
						if(mIsCurrentLocationMode){
							mRouteBottomRelativeLayout.setVisibility(View.INVISIBLE);
						}
						
						//加载绘画底部详细导航(+路线图/公交路线)的ListView和步骤图
						mRouteDetailLinearLayout.getLayoutParams().height = (int) (200 * LocAndNaviActivity.this.getResources().getDisplayMetrics().density);
						mRouteDetailLinearLayout.setLayoutParams(mRouteDetailLinearLayout.getLayoutParams());
						mRouteDetailLinearLayout.setVisibility(View.VISIBLE);
						
						// Builds walk and bus entries by matching coordinates. A route starting
						// exactly at the plan start is listed as walking. For other routes, lines
						// are scanned from curLineIndex and listed as bus entries until one whose
						// boarding stop equals this route's start; that route is then listed as
						// walking and the scan stops, so that line is examined again for the next
						// route. Once all lines are used, remaining routes are listed as walking.
						mRouteDetailListView.removeAllData();
						GeoPoint startPoint = plan.getStart();
						MKRoute route;
						MKLine line;
						int curLineIndex = 0;
						
						for(int index = 0;index < plan.getNumRoute();++index){
							//第一个就是步行
							route = plan.getRoute(index);
							// Points are compared as E6 integers, so only an exact coordinate
							// match counts.
							if(startPoint.getLatitudeE6() == route.getStart().getLatitudeE6() && startPoint.getLongitudeE6() == route.getStart().getLongitudeE6()){
								mRouteDetailListView.addListData(mWalkDrawable, route.getTip(), LocAndNaviActivity.this.getFormatedLengthStr(route.getDistance()));
							}else{
								//在寻找line
								if(curLineIndex < plan.getNumLines()){
									for(;curLineIndex < plan.getNumLines();++curLineIndex){
										line = plan.getLine(curLineIndex);
										
										if(startPoint.getLatitudeE6() == line.getGetOnStop().pt.getLatitudeE6() && startPoint.getLongitudeE6() == line.getGetOnStop().pt.getLongitudeE6()){
											mRouteDetailListView.addListData(mBusDrawable, line.getTip(), LocAndNaviActivity.this.getFormatedLengthStr(line.getDistance()));
										}else{
											if(line.getGetOnStop().pt.getLatitudeE6() == route.getStart().getLatitudeE6() && line.getGetOnStop().pt.getLongitudeE6() == route.getStart().getLongitudeE6()){
												//找到步行的线路
												if(line.getGetOnStop().pt.getLatitudeE6() == route.getStart().getLatitudeE6() && line.getGetOnStop().pt.getLongitudeE6() == route.getStart().getLongitudeE6()){
													mRouteDetailListView.addListData(mWalkDrawable, route.getTip(), LocAndNaviActivity.this.getFormatedLengthStr(route.getDistance()));
													break;
												}
											}else{
												mRouteDetailListView.addListData(mBusDrawable, line.getTip(), LocAndNaviActivity.this.getFormatedLengthStr(line.getDistance()));
											}
										}
									}
								}else{
									mRouteDetailListView.addListData(mWalkDrawable, route.getTip(), LocAndNaviActivity.this.getFormatedLengthStr(route.getDistance()));
								}
							}
						}
						
					}
				}else if(mCurrentNaviType == ENaviType.ERouteDrive){
					if(mDrivingRouteResult != null){
						mIsCurrentNavigating = true;
						mRouteMidpRelativeLayout.setVisibility(View.INVISIBLE);
						MKRoutePlan plan = mDrivingRouteResult.getPlan(position);
						mBaiduMapMgr.setRoutePlan(plan);
						mBaiduMapMgr.startSelectedRouteNavi();
						
						if(mIsCurrentLocationMode){
							mRouteBottomRelativeLayout.setVisibility(View.INVISIBLE);
						}
						
						//加载绘画底部详细导航(+路线图/公交路线)的ListView和步骤图
						mRouteDetailLinearLayout.getLayoutParams().height = (int) (200 * LocAndNaviActivity.this.getResources().getDisplayMetrics().density);
						mRouteDetailLinearLayout.setLayoutParams(mRouteDetailLinearLayout.getLayoutParams());
						mRouteDetailLinearLayout.setVisibility(View.VISIBLE);
						
						mRouteDetailListView.removeAllData();
						// Each step of each route becomes a car entry with its instruction text
						// and an empty distance.
						MKRoute route;
						MKStep step;
						String lengthStr;
						for(int i = 0;i < plan.getNumRoutes();++i){
							//起点至终点的第i条路线
							route = plan.getRoute(i);
							for(int j=0;j<route.getNumSteps();++j){
								step = route.getStep(j);
								lengthStr = "";
								mRouteDetailListView.addListData(mCarDrawable, step.getContent(), lengthStr);
							}
						}
					}
				}else if(mCurrentNaviType == ENaviType.ERouteWalk){
					if(mWalkRouteResult != null){
						mIsCurrentNavigating = true;
						mRouteMidpRelativeLayout.setVisibility(View.INVISIBLE);
						MKRoutePlan plan = mWalkRouteResult.getPlan(position);
						mBaiduMapMgr.setRoutePlan(plan);
						mBaiduMapMgr.startSelectedRouteNavi();
						
						if(mIsCurrentLocationMode){
							mRouteBottomRelativeLayout.setVisibility(View.INVISIBLE);
						}
						
						//加载绘画底部详细导航(+路线图/公交路线)的ListView和步骤图
						mRouteDetailLinearLayout.getLayoutParams().height = (int) (200 * LocAndNaviActivity.this.getResources().getDisplayMetrics().density);
						mRouteDetailLinearLayout.setLayoutParams(mRouteDetailLinearLayout.getLayoutParams());
						mRouteDetailLinearLayout.setVisibility(View.VISIBLE);
						
						mRouteDetailListView.removeAllData();
						MKRoute route;
						MKStep step;
						String lengthStr;
						for(int i = 0;i < plan.getNumRoutes();++i){
							//起点至终点的第i条路线
							route = plan.getRoute(i);
							for(int j=0;j<route.getNumSteps();++j){
								step = route.getStep(j);
								lengthStr = "";
								// The last step of each route gets no distance; the others show it
								// in metres, e.g. 120 becomes "120米".
								if(j != route.getNumSteps()-1){
									lengthStr = String.valueOf(step.getDistance()) + "米";
								}
								mRouteDetailListView.addListData(mWalkDrawable, step.getContent(), lengthStr);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Registers the server-connected callback once, then builds the three route-result listeners
	 * and the map marker and touch listeners. The route listeners are only stored here;
	 * handleNaviTask hands them to searchNaviRoute on each search.
	 */
	private void setBaiduListener(){
		//监听百度地图服务是否已经连接成功了，连接成功才可以利用 百度的相关服务。
		if(mBDLocationMgr != null && mOnBaiduMapServerConnectedListener == null){
			// On connection, missing start data is resolved first, then target data. Most of the
			// lookups that complete start or target data call handleNaviTask again while
			// mIsNaviTaskHandled is false.
			mOnBaiduMapServerConnectedListener = new OnBaiduMapServerConnectedListener() {
				@Override
				public void OnBaiduMapServerConnected() {
					//取好了location之后才可以进行查询搜索，服务器也才可以连接
					if(mStartLocationGeoPt == null){
						// With no start point, this waits for self-location updates. Each update
						// replaces the start point (degrees to E6, e.g. 31.23 becomes 31230000)
						// and reverse geocodes it only while the city or name is missing. Later
						// updates therefore move the point but leave the names unchanged.
						mOnSelfLocationUpdateListener = new OnSelfLocationUpdateListener() {
							@Override
							public void onSelfLocationUpdated(BDLocation location) {
								//这里才可以有用户当前location的geopt
								mStartLocationGeoPt = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
								//根据MapView的GeoPoint来获取  StartLocation的城市名 和  街接详细
								if(mStartLocationCityNameStr == null || mStartLocationNameStr == null){
									if(mStartLocationGeoPt != null){
										mBDLocationMgr.searchAddrInforWithGeoPoint(mStartLocationGeoPt, new OnGetAddrDataListener() {
											@Override
											public void onGetAddrData(MKAddrInfo addrInfo) {
												// Only a result with address components is used. Its
												// city and full address become the start names and
												// are shown in the self-address text.
												if(addrInfo != null && addrInfo.addressComponents != null){
													mStartLocationCityNameStr = addrInfo.addressComponents.city;
													mStartLocationNameStr = addrInfo.strAddr;
													mSelfAddrTextView.setText(mStartLocationNameStr);//设置自己的位置在顶部地址栏上的显示
													if(!mIsNaviTaskHandled){//防止当initActivity中没有进行定位时(指定LatLng)，handleNavi还未进行，该定位信息就页来到了。
												    	handleNaviTask();
													}
												}
											}
										});
									}
								}
							}
						};
						// handleNaviTask is also tried right away. It dispatches nothing until its
						// inputs exist, and the callbacks above retry it once they supply them.
						mBDLocationMgr.setOnSelfLocationUpdateListener(mOnSelfLocationUpdateListener);
					    
					    if(!mIsNaviTaskHandled){//防止当initActivity中没有进行定位时，handleNavi还未进行，该定位信息就页来到了。
					    	handleNaviTask();
						}
					}else{
						//根据MapView的GeoPoint来获取  StartLocation的城市名 和  街接详细
						if(mStartLocationCityNameStr == null || mStartLocationNameStr == null){
							// A start point already exists, so it is reverse geocoded only when
							// the city or name was not given in the intent.
							mBDLocationMgr.searchAddrInforWithGeoPoint(mStartLocationGeoPt, new OnGetAddrDataListener() {
								@Override
								public void onGetAddrData(MKAddrInfo addrInfo) {
									if(addrInfo != null && addrInfo.addressComponents != null){
										mStartLocationCityNameStr = addrInfo.addressComponents.city;
										mStartLocationNameStr = addrInfo.strAddr;
										mSelfAddrTextView.setText(mStartLocationNameStr);//设置自己的位置在顶部地址栏上的显示
										if(!mIsNaviTaskHandled){//防止当initActivity中没有进行定位时(指定LatLng)，handleNavi还未进行，该定位信息就页来到了。
									    	handleNaviTask();
										}
									}
								}
							});
						}
					}
					//根据发送过来的  geopt 或者  addr 获取 目标点的GeoPt
					if(mTargetLocationCityNameStr !=null && mTargetLocationNameStr!=null && mTargetLocationGeoPt == null){
						// The target has names but no point (name extras or an address-only
						// BarBo). City plus name are forward geocoded into a point, and the
						// geocoder's city is adopted when it returns one. The map is then centred
						// there and handleNaviTask retried.
						mBDLocationMgr.searchGeoPointWithAddr(mTargetLocationCityNameStr, mTargetLocationNameStr, new OnGetAddrDataListener() {
							@Override
							public void onGetAddrData(MKAddrInfo addrInfo) {
								if(addrInfo != null && addrInfo.geoPt != null){
									mTargetLocationGeoPt = addrInfo.geoPt;
									if(addrInfo.addressComponents != null && addrInfo.addressComponents.city != null){
										mTargetLocationCityNameStr = addrInfo.addressComponents.city;
									}else{//防止地址服务器误报目标城市名称，等于  目标地点  名称
										// No city came back and the stored city equals the name,
										// as happens after the city fallback in
										// initLocAndNaviActivity. Reverse geocoding the new point
										// supplies a real city and retries the search.
										if(mTargetLocationCityNameStr != null && mTargetLocationNameStr != null && mTargetLocationCityNameStr.equals(mTargetLocationNameStr)){
											//根据GeoPt转换获取目标的city在地址服务器矫正
											mBDLocationMgr.searchAddrInforWithGeoPoint(mTargetLocationGeoPt, new OnGetAddrDataListener() {
												@Override
												public void onGetAddrData(MKAddrInfo addrInfo) {
													if(addrInfo != null && addrInfo.addressComponents != null && addrInfo.addressComponents.city != null){
														mTargetLocationCityNameStr = addrInfo.addressComponents.city;
														if(!mIsNaviTaskHandled){
															handleNaviTask();
														}
													}
												}
											});
										}
									}
									
									// Checked because onDestroy sets mBaiduMapMgr to null.
									if(mBaiduMapMgr != null){
										mBaiduMapMgr.locateTargetGeoPoint(mTargetLocationGeoPt);
									}
									
									if(!mIsNaviTaskHandled){
										handleNaviTask();
									}
								}
							}
						});
					}else if((mTargetLocationCityNameStr == null || "".equals(mTargetLocationCityNameStr)) && (mTargetLocationNameStr == null || "".equals(mTargetLocationNameStr)) && mTargetLocationGeoPt != null){
						//通过目标地点的经纬度转换器，获取目标地点的 城市名称 和 地点名称
						mBDLocationMgr.searchAddrInforWithGeoPoint(mTargetLocationGeoPt, new OnGetAddrDataListener() {
							@Override
							public void onGetAddrData(MKAddrInfo addrInfo) {
								if(addrInfo != null && addrInfo.addressComponents != null){
									mTargetLocationCityNameStr = addrInfo.addressComponents.city;
									mTargetLocationNameStr = addrInfo.strAddr;
								}
							}
						});
					}
				}
			};
			
			// Added only when the field was null above; onDestroy removes it.
			mBDLocationMgr.addOnBaiduMapServerConnectedListener(mOnBaiduMapServerConnectedListener);
		}
		
		//路线查询结果及地图上的 地址icon的listener
		if(mBaiduMapMgr != null){
			// Ignores results unless bus is still the current mode, so a reply for a mode the user
			// has left does not touch the list. The result is stored even when null, and list taps
			// then do nothing for bus.
			mOnGetTransitRouteListener = new OnGetTransitRouteListener() {
				@Override
				public void onGetTransitRoute(MKTransitRouteResult routeResult) {
					if(mCurrentNaviType == ENaviType.ERouteBus){
						mBusRoutePlanResult = routeResult;
						mDataLoadingTextView.setVisibility(View.INVISIBLE);
						if(routeResult == null){
							mDataLoadingTextView.setText("未查询到任何路线!");
							mDataLoadingTextView.setVisibility(View.VISIBLE);
						}else{
							// With zero plans nothing is added and the loading text stays hidden.
							int planNum = routeResult.getNumPlan();
							if(planNum > 0){//产生可用的路线了
								mRouteListView.removeAllData();
								MKTransitRoutePlan serverPlan;
								MKRoute serverRoute;
								String routeName;
								String startRouteName;
								String endRouteName;
								int walkLength, numRoutes;
								// One row per plan, numbered from 1. The name joins the plan
								// content with the last route's tip, which is used only when there
								// are at least two routes. The time comes from getFormatedTimeStr,
								// and the walking total sums the distances of routes whose type is
								// 2.
								for(int i=0; i<planNum; ++i){//路线方案
									serverPlan = routeResult.getPlan(i);
									startRouteName = "";
									endRouteName = "";
									numRoutes = serverPlan.getNumRoute();
									
									if(numRoutes > 0){
										startRouteName = serverPlan.getContent();
									}
									if(numRoutes > 1){
										serverRoute = serverPlan.getRoute(numRoutes-1);
										endRouteName = serverRoute.getTip();
									}
									
									//算出方案中总的步行路程	
									walkLength = 0;
									for(int j=0; j<numRoutes; ++j){
										serverRoute = serverPlan.getRoute(j);
										if(serverRoute.getRouteType() == 2){
											walkLength += serverRoute.getDistance();
										}
									}
									
									routeName = startRouteName + endRouteName;
									// E.g. routes of types 2, 1, 2 with distances 300, 5000 and
									// 450 give walkLength 750 and the label "步行750米".
									mRouteListView.addListData(i + 1, routeName, LocAndNaviActivity.this.getFormatedTimeStr(serverPlan.getTime()), mWalkLengthDrawable,  "步行" + LocAndNaviActivity.this.getFormatedLengthStr(walkLength));
								}
							}
						}
					}
				}
			};
			
			// Same shape as the bus listener, with three differences: the name starts from the
			// first route's tip, only routes of type 1 are summed, and the total is shown without
			// the walking prefix.
			mOnGetDrivingRouteListener = new OnGetDrivingRouteListener() {
				@Override
				public void onGetDrivingRoute(MKDrivingRouteResult routeResult) {
					if(mCurrentNaviType == ENaviType.ERouteDrive){
						mDrivingRouteResult = routeResult;
						mDataLoadingTextView.setVisibility(View.INVISIBLE);
						if(routeResult == null){
							mDataLoadingTextView.setText("未查询到任何路线!");
							mDataLoadingTextView.setVisibility(View.VISIBLE);
						}else{
							int planNum = routeResult.getNumPlan();
							if(planNum > 0){//产生可用的路线了
								mRouteListView.removeAllData();
								MKRoutePlan serverPlan;
								MKRoute serverRoute;
								String routeName;
								String startRouteName;
								String endRouteName;
								int walkLength, numRoutes;
								for(int i=0; i<planNum; ++i){//路线方案
									serverPlan = routeResult.getPlan(i);
									startRouteName = "";
									endRouteName = "";
									numRoutes = serverPlan.getNumRoutes();
									
									if(numRoutes > 0){
										startRouteName = serverPlan.getRoute(0).getTip();
									}
									if(numRoutes > 1){
										serverRoute = serverPlan.getRoute(numRoutes-1);
										endRouteName = serverRoute.getTip();
									}
									
									//算出方案中总的驾车路程
									walkLength = 0;
									for(int j=0; j<numRoutes; ++j){
										serverRoute = serverPlan.getRoute(j);
										if(serverRoute.getRouteType() == 1){
											walkLength += serverRoute.getDistance();
										}
									}
									
									routeName = startRouteName + endRouteName;
									mRouteListView.addListData(i + 1, routeName, LocAndNaviActivity.this.getFormatedTimeStr(serverPlan.getTime()), mDriveLengthDrawable,  LocAndNaviActivity.this.getFormatedLengthStr(walkLength));
								}
							}
						}
					}
				}
			};
			
			// Sums routes of type 2 like the bus listener, but names the plan from its first
			// route's tip and shows the total without the walking prefix.
			mOnGetWalkingRouteListener = new OnGetWalkingRouteListener() {
				@Override
				public void OnGetWalkingRoute(MKWalkingRouteResult routeResult) {
					if(mCurrentNaviType == ENaviType.ERouteWalk){
						mWalkRouteResult = routeResult;
						mDataLoadingTextView.setVisibility(View.INVISIBLE);
						if(routeResult == null){
							mDataLoadingTextView.setText("未查询到任何路线!");
							mDataLoadingTextView.setVisibility(View.VISIBLE);
						}else{
							int planNum = routeResult.getNumPlan();
							if(planNum > 0){//产生可用的路线了
								mRouteListView.removeAllData();
								MKRoutePlan serverPlan;
								MKRoute serverRoute;
								String routeName;
								String startRouteName;
								String endRouteName;
								int walkLength, numRoutes;
								for(int i=0; i<planNum; ++i){//路线方案
									serverPlan = routeResult.getPlan(i);
									startRouteName = "";
									endRouteName = "";
									numRoutes = serverPlan.getNumRoutes();
									
									if(numRoutes > 0){
										startRouteName = serverPlan.getRoute(0).getTip();
									}
									if(numRoutes > 1){
										serverRoute = serverPlan.getRoute(numRoutes-1);
										endRouteName = serverRoute.getTip();
									}
									
									//算出方案中总的步行路程
									walkLength = 0;
									for(int j=0; j<numRoutes; ++j){
										serverRoute = serverPlan.getRoute(j);
										if(serverRoute.getRouteType() == 2){
											walkLength += serverRoute.getDistance();
										}
									}
									
									routeName = startRouteName + endRouteName;
									mRouteListView.addListData(i + 1, routeName, LocAndNaviActivity.this.getFormatedTimeStr(serverPlan.getTime()), mWalkLengthDrawable,  LocAndNaviActivity.this.getFormatedLengthStr(walkLength));
								}
							}
						}
					}
				}
			};
			
			// The marker tap listeners do nothing, and the map touch hook returns false for every
			// event.
			mBaiduMapMgr.setOnSelfMarkerTapListener(new OnSelfMarkerTapListener() {
				@Override
				public void onTap(GeoPoint point) {
				}
			});
			mBaiduMapMgr.setOnOtherMarkerTapListener(new OnOtherMarkerTapListener() {
				@Override
				public void onTap(BaiduMapManager.OverlayItemExtended item) {
				}
			});
			mBaiduMapMgr.setOnMapViewTouchListener(new OnMapViewTouchListener() {
				@Override
				public boolean onTouchEvent(MotionEvent pTouchEvent) {
					return false;
				}
			});
		}
	}

	/**
	 * Always shows the loading text first, then issues a search only if the current mode's inputs
	 * are ready. It sets mIsNaviTaskHandled true just before the call so later callbacks do not
	 * repeat the search. When inputs are missing, the flag stays false and the loading text
	 * remains until a callback retries. A null mCurrentNaviType matches neither branch.
	 */
	private void handleNaviTask(){
		
		mDataLoadingTextView.setText("正在努力处理中，请稍后...");
		mDataLoadingTextView.setVisibility(View.VISIBLE);
		
		if(mCurrentNaviType == ENaviType.ERouteBus || mCurrentNaviType == ENaviType.ERouteWalk){
			// Bus and walk need the start city, start name and start point, and the target city
			// must equal the start city. equals returns false for a null target city, so that case
			// shows the same-city message.
			if(mStartLocationCityNameStr != null && mStartLocationNameStr != null && mStartLocationGeoPt != null){
				if(!mStartLocationCityNameStr.equals(mTargetLocationCityNameStr)){
					mDataLoadingTextView.setText("目前仅支持同城导航");
				}else{
					mIsNaviTaskHandled = true;
					// Returns a state at once; anything but ESuccess shows the failure text.
					// Routes arrive later through the listener that matches the mode.
					EBaiduLocationMgrState bdlmState = mBDLocationMgr.searchNaviRoute(mCurrentNaviType, mStartLocationCityNameStr, mStartLocationGeoPt, mStartLocationNameStr, mTargetLocationCityNameStr, mTargetLocationGeoPt, mTargetLocationNameStr,
																					  mOnGetTransitRouteListener, mOnGetDrivingRouteListener, mOnGetWalkingRouteListener);
					if(bdlmState != EBaiduLocationMgrState.ESuccess){
						mDataLoadingTextView.setText("获取路线失败");
						mDataLoadingTextView.setVisibility(View.VISIBLE);
					}
				}
			}
		}else if(mCurrentNaviType == ENaviType.ERouteDrive){
			// Driving is searched by coordinates only, so names are passed as null and both points
			// must exist.
			if(mStartLocationGeoPt != null && mTargetLocationGeoPt != null){
				mIsNaviTaskHandled = true;
				mRouteMidpRelativeLayout.setVisibility(View.VISIBLE);
				EBaiduLocationMgrState bdlmState = mBDLocationMgr.searchNaviRoute(mCurrentNaviType, null, mStartLocationGeoPt, null, null, mTargetLocationGeoPt, null, 
						   														  mOnGetTransitRouteListener, mOnGetDrivingRouteListener, mOnGetWalkingRouteListener);
				if(bdlmState != EBaiduLocationMgrState.ESuccess){
					mDataLoadingTextView.setText("获取路线失败");
					mDataLoadingTextView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Converts seconds to day, hour and minute text, dropping leftover seconds and zero units.
	 * E.g. 90061 gives 1 day with 3661 left, then 1 hour with 61 left, then 1 minute: "1天1小时1分".
	 * Returns null for zero or negative input, and an empty string for 1 to 59 seconds.
	 */
	private String getFormatedTimeStr(int time){
		String result = null;
		if(time > 0){
			result = "";
			int days, hours, minutes, tmpInt;
			days = time/KDaySeconds;
			tmpInt = time % KDaySeconds;
			
			hours = tmpInt/KHourSeconds;
			tmpInt = tmpInt % KHourSeconds;
			
			minutes = tmpInt/KMinuteSeconds;
			
			if(days > 0){
				result += String.valueOf(days) + "天";
			}
			if(hours > 0){
				result += String.valueOf(hours) + "小时";
			}
			if(minutes > 0){
				result += String.valueOf(minutes) + "分";
			}
		}
		return result;
	}
	
	/**
	 * Formats metres: under 1000 as metres ("450米"), whole kilometres without a decimal (3000
	 * gives "3公里"), otherwise one truncated decimal from the hundreds digit. E.g. 2350 gives
	 * "2.3公里" and 2050 gives "2.0公里". Returns null for zero or negative lengths.
	 */
	private String getFormatedLengthStr(int length){
		String result = null;
		if(length > 0){
			result = "";
			int km, mi;
			
			km = length/1000;
			mi = length%1000;
			
			if(km > 0 && mi > 0){
				//保留一位小数（百米位）
				result = String.valueOf(km) + "." + String.valueOf(mi / 100) + "公里";
			}else if(km > 0 && mi <= 0){
				result = String.valueOf(km) + "公里";
			}else if(km <= 0 && mi > 0){
				result = String.valueOf(mi) + "米";
			}
		}
		return result;
	}
	
	/**
	 * Forwards pause to the map manager and StatService; onResume mirrors it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mBaiduMapMgr.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mBaiduMapMgr.onResume();
		StatService.onResume(this);
	}
	
	/**
	 * Destroys the map and nulls the field, which the geocoding callback checks. It then
	 * unregisters this activity's listeners from the location manager so their callbacks stop
	 * reaching this screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBaiduMapMgr != null){
			mBaiduMapMgr.onDestroy();
			mBaiduMapMgr = null;
		}
		
		if(mBDLocationMgr != null){
			if(mOnBaiduMapServerConnectedListener != null){
				mBDLocationMgr.removeOnBaiduMapServerConnectedListener(mOnBaiduMapServerConnectedListener);
			}
			if(mOnSelfLocationUpdateListener != null){
				mBDLocationMgr.removeOnSelfLocationUpdateListener(mOnSelfLocationUpdateListener);
			}
		}
	}
	
	/**
	 * The map manager's state is saved and restored alongside the activity's own.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mBaiduMapMgr != null){
			mBaiduMapMgr.onSaveInstanceState(outState);
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(mBaiduMapMgr != null){
			mBaiduMapMgr.onRestoreInstanceState(savedInstanceState);
		}
	}

	/**
	 * Back steps out one panel level at a time instead of closing at once; other keys get default
	 * handling. In location mode: a drawn route returns to the route list with the bottom bar
	 * shown, and the route list returns to the bottom bar with its buttons reset. In navigation
	 * mode: a drawn route returns to the top bar and list, and a hidden list is shown again. In
	 * either mode the last step closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			mDataLoadingTextView.setVisibility(View.INVISIBLE);
			
			if(mIsCurrentLocationMode){
				if(mIsCurrentNavigating){//完成了路线规划
					mIsCurrentNavigating = false;
					mRouteDetailLinearLayout.setVisibility(View.INVISIBLE);
					mRouteMidpRelativeLayout.setVisibility(View.VISIBLE);
					mRouteBottomRelativeLayout.setVisibility(View.VISIBLE);
					mBaiduMapMgr.endSelectedRouteNavi();
				}else{//尚未完成路线规划
					if(mRouteMidpRelativeLayout != null && mRouteMidpRelativeLayout.getVisibility() == View.VISIBLE){//在找路线
						mRouteMidpRelativeLayout.setVisibility(View.INVISIBLE);
						mRouteBottomRelativeLayout.setVisibility(View.VISIBLE);
						
						mRouteBottomLeftImageView.setImageResource(R.drawable.route_bus);
						mRouteBottomMidImageView.setImageResource(R.drawable.route_car);
						mRouteBottomRightImageView.setImageResource(R.drawable.route_walk);
					}else{//在定位目标
						// The self-location listener is removed before finishing; onDestroy
						// repeats the removal under the same null check.
						if(mBDLocationMgr != null && mOnSelfLocationUpdateListener != null){
							mBDLocationMgr.removeOnSelfLocationUpdateListener(mOnSelfLocationUpdateListener);
						}
						finish();
					}
				}
			}else{//常规路线规划
				if(mIsCurrentNavigating){
					mIsCurrentNavigating = false;
					mRouteTopRelativeLayout.setVisibility(View.VISIBLE);
					mRouteDetailLinearLayout.setVisibility(View.INVISIBLE);
					mRouteMidpRelativeLayout.setVisibility(View.VISIBLE);
					mBaiduMapMgr.endSelectedRouteNavi();
				}else{
					// In navigation mode the list panel is hidden only after a plan was drawn, so
					// showing it again returns to route choice.
					if(mRouteMidpRelativeLayout.getVisibility() == View.INVISIBLE){
						mRouteMidpRelativeLayout.setVisibility(View.VISIBLE);
					}else{
						if(mBDLocationMgr != null && mOnSelfLocationUpdateListener != null){
							mBDLocationMgr.removeOnSelfLocationUpdateListener(mOnSelfLocationUpdateListener);
						}
						finish();
					}
				}
			}
			
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The top bar's back action closes the screen at once, skipping the panel steps of onKeyDown.
	 */
	@Override
	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void onOperateClick(int actionId) {
		
	}

}
