/*
 * A ViewGroup that hosts a Baidu MapView subclass, draws a self-location overlay, a set of POI
 * marker items, a popup and a route overlay on it, and forwards searches to the shared
 * BaiduLocationManager. initBaiduMapManager must run first. It builds the map view and registers
 * three listeners on the location manager: one rebuilds the overlay list when the map server
 * connects, one moves the self marker on location updates, and one turns POI search results into
 * markers. The flags mIsNavigating, mIsLocateSelftCenterShouldDescard and mIsFirstLocateFinished
 * are shared by these callbacks and decide which overlays are put back each time the overlay list
 * is cleared. onPause, onResume and onDestroy follow the host's lifecycle, and onShowConflict
 * hides the map view one second later if it is still paused by then.
 */
package com.ralretor.app.baidumap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view, the overlays and the gesture handling all live in inner classes, so they read this
 * object's flags and listeners directly.
 */
@SuppressLint("WrongCall")
public class BaiduMapManager extends ViewGroup implements SensorEventListener,
        MapViewShowConflictManager.OnMapViewShowConflictListener {

    /**
     * Delay in milliseconds between onShowConflict and the runnable that hides the paused map
     * view.
     */
    final private int KMapViewDelayHideTimeInterval = 1000;
    final private int KMapNavigationTimeInterval = 5000;
    /**
     * Tap radius for markers, given in dp and turned into pixels in place the first time
     * initBaiduMapManager creates the map view; for example 40 at density 2.0 becomes 80 px.
     */
    private int KMapMarkerTouchAtSameScreenPixCounter = 40;
    /**
     * Created by initBaiduMapManager and set back to null by onDestroy; most methods check it
     * before use, and some dereference it directly, so they need init to have run.
     */
    private LocationMapView mMapView;
    private MapController mMapController;
    private MKMapViewListener mMapViewListener;
    private BaiduLocationManager mBDLocationMgr;
    /**
     * One LocationData instance is reused for every fix; its fields are overwritten and it is
     * passed again to mLocationOverlay.setData.
     */
    private LocationData mLocationData;
    private LocationOverlay mLocationOverlay;
    /**
     * Self marker, default marker for POI items, and the drawable for the compass image shown
     * during navigation.
     */
    private Drawable mMapMarkerSelf, mMapMarkerOther, mNaviCompassDrawable;
    /**
     * Built lazily from mNaviCompassDrawable on the first location update while navigating, then
     * reused, so a later change of the drawable does not reach it.
     */
    private ImageView mNaviCompassImageView;
    /**
     * mIsFirstLocateFinished and mIsRequestedSelfLocation control whether a location update
     * recenters the map; mIsMapViewPaused is read by the delayed hide runnable; mIsUIReady is set
     * by the first changed layout.
     */
    private boolean mIsFirstLocateFinished, mIsMapViewPaused,
            mIsMapSatelliteMode, mIsNavigating, mIsPopupShown,
            mLastIsLocateSelftCenterShouldDescard, mIsUIReady,
            mIsRequestedSelfLocation, mIsForceUpdateSelfLocation;
    /**
     * Single itemized overlay that holds every POI marker; it is emptied and refilled rather than
     * replaced, and attached to or detached from the map's overlay list as needed.
     */
    private BaiduItemizedOverlays mItemOverlays;
    private PopupOverlay mPopupOverlay;
    /**
     * mSelfLocationGeoPt is updated in place on each fix; mShouldCenterLocationGeoPt is the point
     * to center on when the self location is not used for centering, set by refreshMapView and
     * locateTargetGeoPoint.
     */
    private GeoPoint mSelfLocationGeoPt, mShouldCenterLocationGeoPt;
    /**
     * POI result handler built in setBLocationMgrListener and passed explicitly with each city or
     * nearby search.
     */
    private BaiduLocationManager.OnGetPoiDataListener mOnGetPoiDataListenerInternal;
    private BaiduLocationManager.OnBaiduMapServerConnectedListener mOnBaiduMapServerConnectedListener;
    private BaiduLocationManager.OnSelfLocationUpdateListener mOnSelfLocationUpdateListener;
    private OnSelfMarkerTapListener mOnSelfMarkerTapListener;
    private OnOtherMarkerTapListener mOnOtherMarkerTapListener;
    private OnMapViewTouchListener mOnMapViewTouchListener;
    /**
     * Scan interval saved when navigation starts, and the last compass heading in degrees that was
     * applied as map rotation.
     */
    private int mLastLocScanTimeInterval, mLastNaviCompassAngle;
    /**
     * When true, the self overlay is kept off the map and recentering uses
     * mShouldCenterLocationGeoPt instead of the self location.
     */
    private boolean mIsLocateSelftCenterShouldDescard;
    private ArrayList<SubViewData> mSubViewDataList;
    private Context mContext;
    private MapViewShowConflictManager mMapViewShowConflictManager;
    /**
     * Handler with no looper argument, so it binds to the looper of the thread that constructs
     * this view.
     */
    private Handler mDelayTimerHandler = new Handler();
    private Runnable mDelayTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // The map view is hidden only if onPause ran and onResume has not run since; otherwise
            // the posted hide is dropped.
            if (mIsMapViewPaused && mMapView != null) {
                mMapView.setVisibility(GONE);
                mMapViewShowConflictManager.onMapViewRemove(BaiduMapManager.this);
            }
            // Removing pending callbacks here also cancels any extra hides queued by repeated
            // onShowConflict calls.
            mDelayTimerHandler.removeCallbacks(mDelayTimerRunnable);
        }
    };
    private Sensor mOrientationSensor;
    private SensorManager mSensorManager;
    /**
     * Last overlay from setRoutePlan or setBusRoutePlan; it is put back whenever the overlay list
     * is rebuilt while navigating.
     */
    private Overlay mLastNaviRouteOverlay;

    /**
     * Receives only those touch events that the map view itself did not consume.
     */
    public interface OnMapViewTouchListener {
        public boolean onTouchEvent(MotionEvent event);
    }

    /**
     * Receives the shared self GeoPoint when the self marker is tapped outside navigation.
     */
    public interface OnSelfMarkerTapListener {
        public void onTap(GeoPoint currentLocation);
    }

    /**
     * Receives the marker nearest to a tap, if it lies within the tap radius.
     */
    public interface OnOtherMarkerTapListener {
        public void onTap(OverlayItemExtended markerData);
    }

    /**
     * Called from onLayout with this group's own bounds so a sub view can reposition itself.
     */
    public interface OnLayoutChangeListener {
        public void onLayout(boolean changed, int left, int top, int right,
                int bottom);
    }

    /**
     * Status values; the methods here return only ESuccess, EParaIllegal, EUninitialized and
     * EOtherFail.
     */
    public enum EBaiduMapMgrState {
        ESuccess, EParaIllegal, ENetworkConnectionError,
        ENetworkDataConnetionError, EUninitialized, EInitializeFail,
        EPermissionFail, EOtherFail, EUnkown
    }

    /**
     * Only the context is stored; the map view and overlays are built later by
     * initBaiduMapManager.
     */
    public BaiduMapManager(Context context) {
        super(context);
        mContext = context;
    }

    public BaiduMapManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The self marker takes effect at once when the location overlay exists, and is otherwise
     * applied when init creates it. The other-marker drawable is used only for items created
     * afterwards.
     */
    public void setBaiduMapMgrImg(Drawable mapMarkerCurrent,
            Drawable mapMarkerOther, Drawable naviMarker) {
        mMapMarkerSelf = mapMarkerCurrent;
        if (mLocationOverlay != null) {
            mLocationOverlay.setMarker(mapMarkerCurrent);
            if (mMapView != null) {
                mMapView.refresh();
            }
        }
        mMapMarkerOther = mapMarkerOther;
        mNaviCompassDrawable = naviMarker;
    }

    public void setOnSelfLocationUpdateListener(
            BaiduLocationManager.OnSelfLocationUpdateListener listener) {
        mOnSelfLocationUpdateListener = listener;
    }

    public void setOnSelfMarkerTapListener(
            OnSelfMarkerTapListener selfMarkerTapListener) {
        mOnSelfMarkerTapListener = selfMarkerTapListener;
    }

    public void setOnOtherMarkerTapListener(
            OnOtherMarkerTapListener otherMarkerTapListener) {
        mOnOtherMarkerTapListener = otherMarkerTapListener;
    }

    public void setOnMapViewTouchListener(
            OnMapViewTouchListener onMapViewTouchListener) {
        mOnMapViewTouchListener = onMapViewTouchListener;
    }

    /**
     * Dereferences mMapView without a check, so it must follow initBaiduMapManager. True removes
     * the self overlay from the map and false puts it back once. The map is not refreshed here.
     */
    public void setIsLocateSelftCenterShouldDescard(
            boolean shouldCenterLocateSelft) {
        mIsLocateSelftCenterShouldDescard = shouldCenterLocateSelft;
        if (mIsLocateSelftCenterShouldDescard) {
            List<Overlay> overlayList = mMapView.getOverlays();
            if (overlayList != null) {
                if (mLocationOverlay != null) {
                    if (overlayList.indexOf(mLocationOverlay) >= 0) {
                        overlayList.remove(mLocationOverlay);
                    }
                }
            }
        } else {
            if (mLocationOverlay != null) {
                if (mMapView.getOverlays().indexOf(mLocationOverlay) < 0) {
                    mMapView.getOverlays().add(mLocationOverlay);
                }
            }
        }
    }

    /**
     * The mode is stored as well, so initBaiduMapManager applies it to a map view created later.
     */
    public void setIsMapSatelliteMode(boolean isSatelliteMode) {
        if (mMapView != null) {
            mMapView.setSatellite(isSatelliteMode);
        }
        mIsMapSatelliteMode = isSatelliteMode;
    }

    /**
     * Returns ESuccess on every path, including a null context, where it does nothing. The
     * do/while(false) only allows an early break. The location-manager listeners are registered
     * again on every call, while the map view, overlays and popup are each built only once.
     */
    public EBaiduMapMgrState initBaiduMapManager() {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (mContext == null) {
                break;
            }
            mMapViewShowConflictManager = MapViewShowConflictManager
                    .getInstance();
            mBDLocationMgr = BaiduLocationManager.getInstance(mContext);
            setBLocationMgrListener();

            // One-time setup of the map view: zoom level 14, clicks on, rotation and overlooking
            // gestures off, and a listener whose callbacks all do nothing.
            if (mMapView == null) {
                KMapMarkerTouchAtSameScreenPixCounter = (int) (KMapMarkerTouchAtSameScreenPixCounter * mContext
                        .getResources().getDisplayMetrics().density);
                mMapView = new LocationMapView(mContext);
                mMapController = mMapView.getController();
                int zoom_level = 14;
                mMapView.getController().setZoom(zoom_level);
                mMapView.getController().enableClick(true);
                mMapView.setSatellite(mIsMapSatelliteMode);
                mMapView.getController().setRotationGesturesEnabled(false);
                mMapView.getController().setOverlookingGesturesEnabled(false);
                mMapViewListener = new MKMapViewListener() {
                    @Override
                    public void onMapMoveFinish() {
                    }

                    @Override
                    public void onClickMapPoi(MapPoi mapPoiInfo) {
                    }

                    @Override
                    public void onGetCurrentMap(Bitmap bitmap) {
                    }

                    @Override
                    public void onMapAnimationFinish() {
                    }

                    @Override
                    public void onMapLoadFinish() {
                    }
                };
                // The view listener is registered only when the location manager has a BMapManager
                // to register it with.
                BMapManager baiduMapMgr = mBDLocationMgr.getBMapManager();
                if (baiduMapMgr != null) {
                    mMapView.regMapViewListener(baiduMapMgr, mMapViewListener);
                }
            }
            if (mLocationData == null) {
                mLocationData = new LocationData();
            }
            // Seeds the shared location data from the manager's last fix, if it has one. Degrees
            // become E6 integers by truncation, so 31.2304567 gives 31230456.
            BDLocation currentLocationData = mBDLocationMgr
                    .getCurrentLocationData();
            if (currentLocationData != null) {
                mLocationData.latitude = currentLocationData.getLatitude();
                mLocationData.longitude = currentLocationData.getLongitude();
                mLocationData.accuracy = currentLocationData.getRadius();
                mLocationData.direction = currentLocationData.getDirection();
                if (mSelfLocationGeoPt == null) {
                    mSelfLocationGeoPt = new GeoPoint(
                            (int) (currentLocationData.getLatitude() * 1E6),
                            (int) (currentLocationData.getLongitude() * 1E6));
                } else {
                    mSelfLocationGeoPt.setLatitudeE6((int) (currentLocationData
                            .getLatitude() * 1E6));
                    mSelfLocationGeoPt.setLongitudeE6((int) (currentLocationData
                            .getLongitude() * 1E6));
                }
            }
            // The self overlay is created only the first time; later calls just push the refreshed
            // location data into it.
            if (mLocationOverlay == null) {
                mLocationOverlay = new LocationOverlay(mMapView);
                mLocationOverlay.setData(mLocationData);
                if (mMapMarkerSelf != null) {
                    mLocationOverlay.setMarker(mMapMarkerSelf);
                }
                List<Overlay> overlayList = mMapView.getOverlays();
                if (overlayList != null) {
                    overlayList.add(mLocationOverlay);
                }

                mLocationOverlay.disableCompass();
                // Recenters on the self location only before the first fix has been handled or
                // when searchCurrentLocation asked for it. mIsFirstLocateFinished becomes true
                // only when a real fix existed, so without one the next location update still
                // recenters.
                if (!mIsFirstLocateFinished || mIsRequestedSelfLocation) {
                    if (mIsRequestedSelfLocation) {
                        mIsRequestedSelfLocation = false;
                    }
                    if (mMapController != null) {
                        mMapController.animateTo(mSelfLocationGeoPt);
                    }
                    if (mLocationOverlay != null && !mIsNavigating) {
                        mLocationOverlay
                                .setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
                        mLocationOverlay.disableCompass();
                    }
                    if (currentLocationData != null) {
                        mIsFirstLocateFinished = true;
                    }
                    mMapView.refresh();
                }
            } else {
                mLocationOverlay.setData(mLocationData);
            }
            // The popup overlay is created once with a click handler that does nothing.
            if (mPopupOverlay == null) {
                PopupClickListener popListener = new PopupClickListener() {

                    @Override
                    public void onClickedPopup(int index) {
                    }
                };
                mPopupOverlay = new PopupOverlay(mMapView, popListener);
            }
        } while (false);
        return retState;
    }

    /**
     * If the popup is at least a third of the map's height, the map is scrolled so the popup fits.
     * A view not yet measured counts as 180 dp. Example: map height 900 px and density 2 give a
     * third of 300 and a popup of 360, so the map scrolls by 300 - 360 = -60 px. Needs
     * initBaiduMapManager first, because mPopupOverlay is used without a check.
     */
    public void showPopup(View view, GeoPoint position, int yOffSet) {
        mIsPopupShown = true;
        if (mMapView != null) {
            int viewHeight = view.getHeight();
            if (viewHeight <= 0) {
                viewHeight = (int) ((float) 180 * mMapView.getContext()
                        .getResources().getDisplayMetrics().density);
            }
            if (viewHeight >= mMapView.getHeight() / 3) {
                int mapViewHeight = mMapView.getHeight() / 3;
                int finalYPos = mapViewHeight - viewHeight;
                mMapController.scrollBy(0, finalYPos);
            }
        }
        mPopupOverlay.showPopup(view, position, yOffSet);
    }

    /**
     * Does nothing while navigating, so the compass popup stays up; mIsPopupShown is cleared only
     * when the popup is really hidden.
     */
    public void hidePopup() {
        if (mPopupOverlay != null && !mIsNavigating) {
            mIsPopupShown = false;
            mPopupOverlay.hidePop();
        }
    }

    /**
     * A null view gives EParaIllegal. The given bounds are applied at once only if a changed
     * layout has already happened. onLayout never reapplies the stored bounds; it only calls the
     * listener, which has to reposition the view itself.
     */
    public EBaiduMapMgrState addSubView(View view, int left, int top,
            int right, int bottom, OnLayoutChangeListener layoutChangeListener) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (view == null) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            SubViewData data = new SubViewData();
            data.view = view;
            data.left = left;
            data.top = top;
            data.right = right;
            data.bottom = bottom;
            data.layoutChangeListener = layoutChangeListener;
            if (mSubViewDataList == null) {
                mSubViewDataList = new ArrayList<SubViewData>();
            }
            mSubViewDataList.add(data);
            addView(view);
            if (mIsUIReady) {
                view.layout(left, top, right, bottom);
            }
        } while (false);
        return retState;
    }

    /**
     * Runs only on a changed layout. The map view fills the whole group in local coordinates,
     * while each listener gets the group's bounds relative to its parent.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        if (changed) {
            mIsUIReady = true;
            if (mMapView != null) {
                mMapView.layout(0, 0, right - left, bottom - top);
            }
            if (mSubViewDataList != null) {
                for (int i = 0; i < mSubViewDataList
                        .size(); i++) {
                    SubViewData viewData = mSubViewDataList.get(i);
                    if (viewData.layoutChangeListener != null) {
                        viewData.layoutChangeListener.onLayout(changed, left,
                                top, right, bottom);
                    }
                }
            }
        }
    }

    /**
     * Stops the orientation sensor and location updates. It sets the paused flag only when a map
     * view exists, and that flag is what lets a later delayed hide go ahead.
     */
    public void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mBDLocationMgr != null) {
            mBDLocationMgr.stopSeleftLocation();
        }
        if (mMapView != null) {
            mIsMapViewPaused = true;
            mMapView.onPause();
        }
    }

    /**
     * The map view goes back in at child index 0 so that sub views added later draw above it. The
     * overlay list is then rebuilt from empty: the self overlay (or a recenter on the stored
     * point), then the route when navigating or the items otherwise. The orientation sensor is
     * registered only here and only while navigating. Needs initBaiduMapManager first, for the
     * conflict manager.
     */
    public void onResume() {
        if (mMapView != null) {
            if (indexOfChild(mMapView) < 0) {
                addView(mMapView, 0);
            }
            mMapView.setVisibility(VISIBLE);
            mIsMapViewPaused = false;
            mMapView.onResume();
            mMapViewShowConflictManager.onMapViewAdd(this);
            mMapView.getOverlays().clear();

            if (!mIsLocateSelftCenterShouldDescard && mLocationOverlay != null) {
                mMapView.getOverlays().add(mLocationOverlay);
                if (mBDLocationMgr != null) {
                    mBDLocationMgr.startSeleftLocation();
                }
            } else {
                if (!mIsNavigating && mShouldCenterLocationGeoPt != null) {
                    mMapController.animateTo(mShouldCenterLocationGeoPt);
                }
            }

            if (mIsNavigating) {
                if (mLastNaviRouteOverlay != null) {
                    mMapView.getOverlays().add(mLastNaviRouteOverlay);
                }
            } else {
                if (mItemOverlays != null) {
                    mMapView.getOverlays().add(mItemOverlays);
                }
            }
            mMapView.refresh();

            if (mIsNavigating) {
                if (mSensorManager == null) {
                    mSensorManager = (SensorManager) mContext
                            .getSystemService(Context.SENSOR_SERVICE);
                }
                if (mSensorManager != null) {
                    mSensorManager.registerListener(this, mSensorManager
                            .getDefaultSensor(Sensor.TYPE_ORIENTATION),
                            SensorManager.SENSOR_DELAY_GAME);
                }
            }
        }
    }

    /**
     * Hiding is deferred by KMapViewDelayHideTimeInterval so that an onResume in the meantime
     * cancels it through the paused flag.
     */
    @Override
    public void onShowConflict() {
        mDelayTimerHandler.postDelayed(mDelayTimerRunnable,
                KMapViewDelayHideTimeInterval);
    }

    /**
     * Removes the server-connected listener and the caller's self-location listener, destroys the
     * map view and drops the items and sensor. Afterwards mMapView is null, so the null-checked
     * methods do nothing until initBaiduMapManager builds a new view.
     */
    public void onDestroy() {
        if (mBDLocationMgr != null) {
            if (mOnBaiduMapServerConnectedListener != null) {
                mBDLocationMgr
                        .removeOnBaiduMapServerConnectedListener(mOnBaiduMapServerConnectedListener);
            }
            if (mOnSelfLocationUpdateListener != null) {
                mBDLocationMgr
                        .removeOnSelfLocationUpdateListener(mOnSelfLocationUpdateListener);
            }
        }
        if (mMapView != null) {
            mMapView.destroy();
            mMapViewShowConflictManager.onMapViewRemove(this);
            mMapView = null;
        }
        mItemOverlays = null;

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mMapView != null) {
            mMapView.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Returns the same GeoPoint instance that location updates change in place, so a caller
     * holding it sees later fixes; it is null until a location is known.
     */
    public GeoPoint getCurrentLocation() {
        return mSelfLocationGeoPt;
    }

    /**
     * Shows or hides the self marker by adding it to or removing it from the overlay list, without
     * adding it twice; no refresh happens here.
     */
    public void setSelfLocationItemVisibility(boolean visible) {
        if (mMapView != null) {
            List<Overlay> overlayList = mMapView.getOverlays();
            if (overlayList != null) {
                if (mLocationOverlay != null) {
                    if (!visible) {
                        overlayList.remove(mLocationOverlay);
                    } else {
                        if (overlayList.indexOf(mLocationOverlay) < 0) {
                            overlayList.add(mLocationOverlay);
                        }
                    }
                }
            }
        }
    }

    /**
     * Latitude and longitude are already in E6 units. An explicit marker wins over the default
     * other-marker. The item overlay is only filled here; it reaches the map through
     * refreshMapView or another call that attaches it.
     */
    public void addPoiItem(int latitude, int longitude, String poiTitle,
            String poiSnippetStr, Drawable markerDrawable, Object extraData) {
        GeoPoint tmpGeoPoint = new GeoPoint(latitude, longitude);
        OverlayItemExtended tmpOLI = new OverlayItemExtended(tmpGeoPoint,
                poiTitle, poiSnippetStr, extraData);
        if (markerDrawable == null) {
            if (mMapMarkerOther != null) {
                tmpOLI.setMarker(mMapMarkerOther);
            }
        } else {
            tmpOLI.setMarker(markerDrawable);
        }

        if (mItemOverlays == null) {
            mItemOverlays = new BaiduItemizedOverlays(mMapMarkerOther, mMapView);
        }
        mItemOverlays.addItem(tmpOLI);
    }

    /**
     * Detaches the item overlay and empties it but keeps the object, so later additions reuse it.
     */
    public void removeAllPoiItem() {
        hidePopup();
        if (mMapView != null) {
            List<Overlay> overlayList = mMapView.getOverlays();
            if (overlayList != null) {
                if (mItemOverlays != null) {
                    overlayList.remove(mItemOverlays);
                    mItemOverlays.removeAll();
                }
            }
            mMapView.refresh();
        }
    }

    /**
     * Removing and then re-adding puts the items at the end of the overlay list, above the others,
     * and never twice. With at least one item, the map centers on their center and remembers that
     * point for later recentering.
     */
    public void refreshMapView() {
        if (mMapView != null) {
            List<Overlay> overlayList = mMapView.getOverlays();
            if (overlayList != null) {
                if (mItemOverlays != null) {
                    overlayList.remove(mItemOverlays);
                    overlayList.add(mItemOverlays);
                    if (mItemOverlays.size() > 0) {
                        if (mMapController != null) {
                            mShouldCenterLocationGeoPt = mItemOverlays
                                    .getCenter();
                            mMapController
                                    .setCenter(mShouldCenterLocationGeoPt);
                        }
                    }
                }
            }
            mMapView.refresh();
        }
    }

    /**
     * Centers on the items' center and zooms to twice the largest offset of any item in each axis.
     * Example: center latitude 31,000,000 with items at 30,990,000 and 31,020,000 gives offsets
     * 10,000 and 20,000, so the latitude span passed is 40,000.
     */
    public void adjustMapView() {
        if (mMapView != null && mMapController != null) {
            List<Overlay> overlayList = mMapView.getOverlays();
            if (overlayList != null) {
                if (mItemOverlays != null && mItemOverlays.size() > 0) {
                    Rect mapViewRect = new Rect(0, 0, 0, 0);
                    mMapView.getDrawingRect(mapViewRect);

                    GeoPoint centerGeoPt = mItemOverlays.getCenter();
                    if (centerGeoPt != null) {
                        mMapController.setCenter(centerGeoPt);
                        long latitudeSpan = 0, longitudeSpan = 0;
                        for (int i = 0; i < mItemOverlays.size(); i++) {
                            OverlayItem overlayItemData = mItemOverlays
                                    .getItem(i);
                            GeoPoint tmpGeoPt = overlayItemData.getPoint();
                            long tmpLatitudeDelta = Math.abs(tmpGeoPt
                                    .getLatitudeE6()
                                    - centerGeoPt.getLatitudeE6());
                            if (tmpLatitudeDelta > latitudeSpan) {
                                latitudeSpan = tmpLatitudeDelta;
                            }
                            long tmpLongitudeDelta = Math.abs(tmpGeoPt
                                    .getLongitudeE6()
                                    - centerGeoPt.getLongitudeE6());
                            if (tmpLongitudeDelta > longitudeSpan) {
                                longitudeSpan = tmpLongitudeDelta;
                            }
                        }
                        mMapController.zoomToSpan((int) latitudeSpan * 2,
                                (int) longitudeSpan * 2);
                    }
                }
            }
        }
    }

    /**
     * Builds the three callbacks that tie the location manager to this view. The server-connected
     * and self-location listeners are registered directly; the POI listener is kept and passed
     * along with each search; suggestion results are ignored. Always returns ESuccess.
     */
    private EBaiduMapMgrState setBLocationMgrListener() {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        mOnBaiduMapServerConnectedListener = new BaiduLocationManager.OnBaiduMapServerConnectedListener() {

            @Override
            public void OnBaiduMapServerConnected() {
                // On connection the overlay list is rebuilt from empty: the route when navigating,
                // otherwise the items followed by a zoom to fit them, and then either the self
                // overlay plus a fresh location request, or a recenter on the stored point.
                if (mMapView != null) {
                    mMapView.getOverlays().clear();
                    if (mIsNavigating) {
                        if (mLastNaviRouteOverlay != null) {
                            mMapView.getOverlays().add(mLastNaviRouteOverlay);
                            mMapView.refresh();
                        }
                    } else {
                        if (mItemOverlays != null) {
                            mMapView.getOverlays().add(mItemOverlays);
                        }
                        adjustMapView();
                    }
                    if (!mIsLocateSelftCenterShouldDescard) {
                        mMapView.getOverlays().add(mLocationOverlay);
                        searchCurrentLocation();
                    } else {
                        if (!mIsNavigating
                                && mShouldCenterLocationGeoPt != null) {
                            mMapController
                                    .setCenter(mShouldCenterLocationGeoPt);
                            mMapView.refresh();
                        }
                    }
                }
            }
        };
        mBDLocationMgr
                .addOnBaiduMapServerConnectedListener(mOnBaiduMapServerConnectedListener);
        mBDLocationMgr.setOnSelfLocationUpdateListener(new BaiduLocationManager.OnSelfLocationUpdateListener() {
            @Override
            public void onSelfLocationUpdated(BDLocation location) {
                // Updates are ignored until init has built the map view, controller and location
                // data. After that, the self point is refreshed on every fix.
                if (mMapView != null && mMapController != null
                        && mLocationData != null) {
                    if (mSelfLocationGeoPt == null) {
                        mSelfLocationGeoPt = new GeoPoint(
                                (int) (location.getLatitude() * 1E6),
                                (int) (location.getLongitude() * 1E6));
                    } else {
                        mSelfLocationGeoPt.setLatitudeE6((int) (location
                                .getLatitude() * 1E6));
                        mSelfLocationGeoPt.setLongitudeE6((int) (location
                                .getLongitude() * 1E6));
                    }
                    // Marker data and centering follow a fix only before the first fix, after an
                    // explicit request, while navigating, or when forced; otherwise the self
                    // marker stays where it was.
                    if (!mIsFirstLocateFinished || mIsRequestedSelfLocation
                            || mIsNavigating || mIsForceUpdateSelfLocation) {
                        if (mIsRequestedSelfLocation) {
                            mIsRequestedSelfLocation = false;
                        }
                        mLocationData.latitude = location.getLatitude();
                        mLocationData.longitude = location.getLongitude();
                        mLocationData.accuracy = location.getRadius();
                        mLocationData.direction = location.getDirection();
                        mLocationOverlay.setData(mLocationData);
                        if (!mIsLocateSelftCenterShouldDescard
                                && mMapView.getOverlays() != null) {
                            if (mMapView.getOverlays().indexOf(mLocationOverlay) < 0) {
                                mMapView.getOverlays().add(mLocationOverlay);
                            }
                        }
                        if (mMapController != null) {
                            if (!mIsLocateSelftCenterShouldDescard) {
                                // Follows the self location unless self-centering is off; then it
                                // recenters on the stored point, except while navigating.
                                mMapController.animateTo(mSelfLocationGeoPt);
                            } else {
                                if (mShouldCenterLocationGeoPt != null
                                        && !mIsNavigating) {
                                    mMapController.animateTo(mShouldCenterLocationGeoPt);
                                }
                            }
                        }
                        // While navigating, the self position is shown by the compass popup. The
                        // list is then reduced to the route alone, so the self overlay added just
                        // above is off the map during navigation.
                        if (mIsNavigating) {
                            // Set popup overlay view
                            if (mNaviCompassImageView == null) {
                                mNaviCompassImageView = new ImageView(mContext);
                                mNaviCompassImageView.setImageDrawable(mNaviCompassDrawable);
                            }
                            mPopupOverlay.hidePop();
                            mPopupOverlay.showPopup(mNaviCompassImageView,
                                    mSelfLocationGeoPt, 0);
                            // Clear overlays and refresh map view
                            mMapView.getOverlays().clear();
                            if (mLastNaviRouteOverlay != null) {
                                mMapView.getOverlays().add(
                                        mLastNaviRouteOverlay);
                            }
                        }
                        if (mMapView != null) {
                            mMapView.refresh();
                        }
                        // From here on, ordinary fixes no longer move the marker unless another
                        // condition in the gate above applies.
                        mIsFirstLocateFinished = true;
                    }

                    // The caller's listener gets every fix once the map is ready, whether or not
                    // the marker moved.
                    if (mOnSelfLocationUpdateListener != null) {
                        mOnSelfLocationUpdateListener
                                .onSelfLocationUpdated(location);
                    }
                }
            }
        });

        mOnGetPoiDataListenerInternal = new BaiduLocationManager.OnGetPoiDataListener() {
            @Override
            public void onGetData(MKPoiResult poiResult, int currentPage,
                    int totalPageNumber) {
                // The compound test passes only for a result whose POI list is non-null and
                // non-empty; an empty result leaves the current items untouched.
                if (mMapView != null && poiResult != null) {
                    if (poiResult != null
                            && poiResult.getAllPoi() != null
                            && (poiResult == null || (poiResult != null && poiResult
                                    .getAllPoi() == null) || (poiResult != null
                                    && poiResult.getAllPoi() != null && poiResult
                                    .getAllPoi().size() > 0))) {
                        // Each POI becomes an item titled by its name with the address as snippet,
                        // carrying its MKPoiInfo as extended data so a tap listener can read it
                        // back.
                        ArrayList<MKPoiInfo> resultPoiList = poiResult
                                .getAllPoi();
                        if (mItemOverlays != null) {
                            mItemOverlays.removeAll();
                        }

                        for (int i = 0; i < resultPoiList.size(); i++) {
                            MKPoiInfo poiItem = resultPoiList.get(i);
                            GeoPoint tmpGeoPoint = new GeoPoint(
                                    poiItem.pt.getLatitudeE6(),
                                    poiItem.pt.getLongitudeE6());
                            OverlayItemExtended tmpOLI = new OverlayItemExtended(
                                    tmpGeoPoint, poiItem.name, poiItem.address,
                                    poiItem);
                            if (mMapMarkerOther != null) {
                                tmpOLI.setMarker(mMapMarkerOther);
                            }
                            if (mItemOverlays == null) {
                                mItemOverlays = new BaiduItemizedOverlays(
                                        mMapMarkerOther, mMapView);
                            }
                            mItemOverlays.addItem(tmpOLI);
                        }

                        List<Overlay> overlayList = mMapView.getOverlays();
                        if (overlayList != null) {
                            if (mItemOverlays != null) {
                                // The overlay list is rebuilt as the self overlay (unless centering
                                // on self is off) followed by the items, which drops any route overlay.
                                overlayList.clear();
                                if (!mIsLocateSelftCenterShouldDescard) {
                                    overlayList.add(mLocationOverlay);
                                }
                                overlayList.add(mItemOverlays);
                                mMapView.refresh();
                            }
                        }
                    }
                }
            }
        };
        // Suggestion results are received and dropped.
        mBDLocationMgr
                .setOnGetSuggestionDataListener(new BaiduLocationManager.OnGetSuggestionDataListener() {
                    @Override
                    public void onGetData(
                            ArrayList<MKSuggestionInfo> suggestionDataList) {
                    }
                });

        return retState;
    }

    /**
     * Shows only the first route of the plan, replaces the whole overlay list with it, zooms to 14
     * and animates to the route start. The context is cast to Activity, so this view must have
     * been created with an Activity. It does not start navigation; startSelectedRouteNavi does.
     */
    public EBaiduMapMgrState setRoutePlan(MKRoutePlan result) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (result == null || mContext == null || mMapView == null) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            RouteOverlay routeOverlay = new RouteOverlay((Activity) mContext,
                    mMapView);
            mLastNaviRouteOverlay = routeOverlay;
            MKRoute route = result.getRoute(0);
            routeOverlay.setData(route);
            mMapView.getOverlays().clear();
            mMapView.getOverlays().add(routeOverlay);
            mMapView.refresh();

            mMapController.setZoom(14.f);
            mMapController.animateTo(route.getStart());
        } while (false);
        return retState;
    }

    /**
     * Same flow as setRoutePlan but for a transit plan, which is passed whole to a TransitOverlay.
     */
    public EBaiduMapMgrState setBusRoutePlan(MKTransitRoutePlan transitPlan) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (transitPlan == null || mContext == null || mMapView == null) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            TransitOverlay routeOverlay = new TransitOverlay((Activity) mContext,
                    mMapView);
            mLastNaviRouteOverlay = routeOverlay;
            routeOverlay.setData(transitPlan);
            mMapView.getOverlays().clear();
            mMapView.getOverlays().add(routeOverlay);
            mMapView.refresh();

            mMapController.setZoom(14.f);
            mMapController.animateTo(transitPlan.getStart());
        } while (false);
        return retState;
    }

    /**
     * Projects a geographic point to pixels inside the map view; returns null when the point or
     * the map view is null.
     */
    public Point transferGeoPt2ScreenPt(GeoPoint geoPt) {
        Point resultPoint = null;
        if (mMapView != null && geoPt != null) {
            resultPoint = new Point(0, 0);
            Projection prj = mMapView.getProjection();
            prj.toPixels(geoPt, resultPoint);
        }
        return resultPoint;
    }

    // Screen quadrant of srcPt: 1 upper-left, 2 lower-left, 0 upper-right,
    // 3 lower-right; 0 when srcPt is null
    public int getDirectionToCenter(Point srcPt, int centerX, int centerY) {
        int retValue = 0;
        if (srcPt != null) {
            if (srcPt.x <= centerX) {
                if (srcPt.y <= centerY) {
                    retValue = 1;
                } else if (srcPt.y > centerY) {
                    retValue = 2;
                }
            } else if (srcPt.x > centerX) {
                if (srcPt.y <= centerY) {
                    retValue = 0;
                } else if (srcPt.y > centerY) {
                    retValue = 3;
                }
            } else {
                retValue = -1;
            }
        }
        return retValue;
    }

    /**
     * Straight-line pixel distance from srcPt to the center, truncated to int; all four quadrant
     * branches compute the same value, using double products so large squares cannot overflow int.
     * Example: srcPt (0,0) and center (3,4) give 5. A null point gives 0.
     */
    public int getLengthToCenter(Point srcPt, int centerX, int centerY) {
        int retValue = 0;
        if (srcPt != null) {
            if (srcPt.x <= centerX) {
                if (srcPt.y <= centerY) {
                    retValue = (int) Math.sqrt((double) (centerX - srcPt.x)
                            * (centerX - srcPt.x) + (double) (centerY - srcPt.y)
                            * (centerY - srcPt.y));
                } else if (srcPt.y > centerY) {
                    retValue = (int) Math.sqrt((double) (centerX - srcPt.x)
                            * (centerX - srcPt.x) + (double) (srcPt.y - centerY)
                            * (srcPt.y - centerY));
                }
            } else if (srcPt.x > centerX) {
                if (srcPt.y <= centerY) {
                    retValue = (int) Math.sqrt((double) (srcPt.x - centerX)
                            * (srcPt.x - centerX) + (double) (centerY - srcPt.y)
                            * (centerY - srcPt.y));
                } else if (srcPt.y > centerY) {
                    retValue = (int) Math.sqrt((double) (srcPt.x - centerX)
                            * (srcPt.x - centerX) + (double) (srcPt.y - centerY)
                            * (srcPt.y - centerY));
                }
            } else {
                retValue = 0;
            }
        }
        return retValue;
    }

    /**
     * Replaces all items with one untitled marker at the point, remembers the point for later
     * recentering, moves the items to the top of the overlay list and animates to the point. Does
     * nothing before init or for a null point.
     */
    public void locateTargetGeoPoint(GeoPoint geoPt) {
        if (geoPt != null && mMapController != null && mMapView != null) {
            mShouldCenterLocationGeoPt = geoPt;
            if (mItemOverlays != null) {
                mItemOverlays.removeAll();
            }
            OverlayItemExtended tmpOLI = new OverlayItemExtended(geoPt, null,
                    null);
            tmpOLI.mExtendedData = null;
            if (mMapMarkerOther != null) {
                tmpOLI.setMarker(mMapMarkerOther);
            }
            if (mItemOverlays == null) {
                mItemOverlays = new BaiduItemizedOverlays(mMapMarkerOther,
                        mMapView);
            }
            mItemOverlays.addItem(tmpOLI);
            List<Overlay> overlayList = mMapView.getOverlays();
            if (overlayList != null) {
                if (mItemOverlays != null) {
                    overlayList.remove(mItemOverlays);
                    overlayList.add(mItemOverlays);
                    mMapController.animateTo(geoPt);
                    mMapView.refresh();
                }
            }
        }
    }

    /**
     * Sets the request flag so that the next fix recenters the map even after the first fix.
     * Returns EUninitialized before init.
     */
    public EBaiduMapMgrState searchCurrentLocation() {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        if (mBDLocationMgr != null) {
            mIsRequestedSelfLocation = true;
            mBDLocationMgr.searchCurrentLocation();
        } else {
            retState = EBaiduMapMgrState.EUninitialized;
        }
        return retState;
    }

    /**
     * While set, every fix moves the marker and recenters, as during navigation.
     */
    public void setForceUpdateSelfLocation(boolean flag) {
        mIsForceUpdateSelfLocation = flag;
    }

    /**
     * Zooms to 14 before asking for the address; results go only to the given listener. Needs init
     * first, since the controller is used without a check.
     */
    public EBaiduMapMgrState searchAddrInforWithGeoPoint(GeoPoint geoPoint,
            BaiduLocationManager.OnGetAddrDataListener listener) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        if (geoPoint == null) {
            retState = EBaiduMapMgrState.EParaIllegal;
        } else {
            mMapController.setZoom(14.f);
            mBDLocationMgr.searchAddrInforWithGeoPoint(geoPoint, listener);
        }
        return retState;
    }

    /**
     * Rejects a null city or key, zooms to 13 and forwards the lookup with the caller's listener.
     */
    public EBaiduMapMgrState searchGeoPointWithAddr(String cityNameStr,
            String keyNameStr, BaiduLocationManager.OnGetAddrDataListener listener) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (cityNameStr == null || keyNameStr == null) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            mMapController.setZoom(13.f);
            mBDLocationMgr.searchGeoPointWithAddr(cityNameStr, keyNameStr,
                    listener);
        } while (false);
        return retState;
    }

    /**
     * Zooms to 12 and detaches the items from the map. No listener from this class is passed, so
     * they stay detached until another call attaches them again.
     */
    public EBaiduMapMgrState searchSuggestion(String cityNameStr,
            String keyNameStr) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (cityNameStr == null || keyNameStr == null) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            mMapController.setZoom(12.f);
            mBDLocationMgr.searchSuggestion(cityNameStr, keyNameStr);
            mMapView.getOverlays().remove(mItemOverlays);
        } while (false);
        return retState;
    }

    /**
     * Results arrive on the internal POI listener, which refills the items and rebuilds the
     * overlay list with them.
     */
    public EBaiduMapMgrState searchInCity(String cityNameStr, String keyNameStr) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (cityNameStr == null || keyNameStr == null) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            mMapController.setZoom(12.f);
            mBDLocationMgr.searchInCity(cityNameStr, keyNameStr,
                    mOnGetPoiDataListenerInternal);
            mMapView.getOverlays().remove(mItemOverlays);
        } while (false);
        return retState;
    }

    /**
     * Searches around the last self location, which is still null before any fix. A null key or a
     * non-positive area gives EParaIllegal.
     */
    public EBaiduMapMgrState searchRoundNearby(String keyNameStr,
            int areaSize) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (keyNameStr == null || areaSize <= 0) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            mMapController.setZoom(14.f);
            mBDLocationMgr.searchRoundNearby(keyNameStr, mSelfLocationGeoPt,
                    areaSize, mOnGetPoiDataListenerInternal);
            mMapView.getOverlays().remove(mItemOverlays);
        } while (false);
        return retState;
    }

    /**
     * Same as the other overload but around a caller-given point, which is not checked for null
     * here.
     */
    public EBaiduMapMgrState searchRoundNearby(String keyNameStr,
            GeoPoint geoPoint, int areaSize) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (keyNameStr == null || areaSize <= 0) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            mMapController.setZoom(14.f);
            mBDLocationMgr.searchRoundNearby(keyNameStr, geoPoint, areaSize,
                    mOnGetPoiDataListenerInternal);
            mMapView.getOverlays().remove(mItemOverlays);
        } while (false);
        return retState;
    }

    /**
     * Both corners and the key are required. No internal listener is passed, so the detached items
     * are not refilled by this search.
     */
    public EBaiduMapMgrState searchRectangleBetween(String keyNameStr,
            GeoPoint geoPoint0, GeoPoint geoPoint1) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (keyNameStr == null || geoPoint0 == null || geoPoint1 == null) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            mMapController.setZoom(14.f);
            mBDLocationMgr.searchRectangleBetween(keyNameStr, geoPoint0,
                    geoPoint1);
            mMapView.getOverlays().remove(mItemOverlays);
        } while (false);
        return retState;
    }

    /**
     * Null or empty ids give EParaIllegal; otherwise the request is forwarded unchanged.
     */
    public EBaiduMapMgrState searchDetail(String poiUid) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (poiUid == null
                    || (poiUid != null && poiUid.length() <= 0)) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            mBDLocationMgr.searchDetail(poiUid);
        } while (false);
        return retState;
    }

    public EBaiduMapMgrState searchDetailShareURL(String poiUid) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (poiUid == null
                    || (poiUid != null && poiUid.length() <= 0)) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            mBDLocationMgr.searchDetailShareURL(poiUid);
        } while (false);
        return retState;
    }

    /**
     * The point, name and address are all required, and the name and address must not be empty.
     */
    public EBaiduMapMgrState searchShareURL(GeoPoint geoPoint,
            String nameStr, String addrStr) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (geoPoint == null) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            if (nameStr == null || (nameStr != null && nameStr.length() <= 0)) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            if (addrStr == null || (addrStr != null && addrStr.length() <= 0)) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            mBDLocationMgr.searchShareURL(geoPoint, nameStr, addrStr);
        } while (false);
        return retState;
    }

    /**
     * Only the two points are checked; city and place names are forwarded as given. Any manager
     * status other than success is reported as EOtherFail, and results go to the listeners passed
     * in.
     */
    public EBaiduMapMgrState searchNaviRoute(BaiduLocationManager.ENaviType naviType,
            String startLocationCityNameStr, GeoPoint startGeoPt,
            String startLocationNameStr, String endLocationCityNameStr,
            GeoPoint endGeoPt, String endLocationNameStr,
            BaiduLocationManager.OnGetTransitRouteListener transitListener,
            BaiduLocationManager.OnGetDrivingRouteListener drivingListener,
            BaiduLocationManager.OnGetWalkingRouteListener walkingListener) {
        EBaiduMapMgrState retState = EBaiduMapMgrState.ESuccess;
        do {
            if (startGeoPt == null || endGeoPt == null) {
                retState = EBaiduMapMgrState.EParaIllegal;
                break;
            }
            BaiduLocationManager.EBaiduLocationMgrState retLocationMgrState = mBDLocationMgr
                    .searchNaviRoute(naviType, startLocationCityNameStr,
                            startGeoPt, startLocationNameStr,
                            endLocationCityNameStr, endGeoPt,
                            endLocationNameStr, transitListener, drivingListener,
                            walkingListener);
            if (retLocationMgrState != BaiduLocationManager.EBaiduLocationMgrState.ESuccess) {
                retState = EBaiduMapMgrState.EOtherFail;
            }
        } while (false);
        return retState;
    }

    /**
     * Only records the scan interval and sets the flag. The compass popup appears on the next fix,
     * and the orientation sensor is registered only by the next onResume.
     */
    public void startSelectedRouteNavi() {
        if (mMapView != null) {
            mLastLocScanTimeInterval = mBDLocationMgr
                    .getLocationScanTimeInterval();
            mIsNavigating = true;
        }
    }

    public void endSelectedRouteNavi() {
        if (mMapView != null) {
            // The flag must be cleared before hidePopup, because hidePopup ignores calls while
            // navigating.
            mIsNavigating = false;
            hidePopup();
            mLocationOverlay.disableCompass();
            mLocationOverlay.setMarker(mMapMarkerSelf);
            mLocationOverlay
                    .setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
            // The overlay list is rebuilt with the items and then, unless self-centering is off,
            // the self overlay together with a fresh location request; tilt and rotation go back
            // to zero.
            mMapView.getOverlays().clear();
            if (mItemOverlays != null) {
                mMapView.getOverlays().add(mItemOverlays);
            }
            if (!mIsLocateSelftCenterShouldDescard) {
                mMapView.getOverlays().add(mLocationOverlay);
                searchCurrentLocation();
            } else {
                if (mShouldCenterLocationGeoPt != null) {
                    mMapController.setCenter(mShouldCenterLocationGeoPt);
                }
            }
            mMapController.setOverlooking(0);
            mMapController.setRotation(0);
            if (mLastNaviRouteOverlay != null) {
                mMapView.getOverlays().remove(mLastNaviRouteOverlay);
            }
            mMapView.refresh();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The map rotates only when the heading differs by at least 30 degrees from the last applied
     * one. Example: last 10 and new 35 give 25, so nothing happens; new 45 gives 35, so the map
     * rotates to 45.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event != null) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                if (Math.abs(mLastNaviCompassAngle - event.values[0]) >= 30) {
                    mMapController.setRotation((int) event.values[0]);
                    mLastNaviCompassAngle = (int) event.values[0];
                }
            }
        }
    }

    /**
     * Item overlay whose tap handler picks the marker nearest to the tap on screen instead of
     * relying only on the hit test of each item's drawable.
     */
    private class BaiduItemizedOverlays extends
            ItemizedOverlay<OverlayItemExtended> {

        public BaiduItemizedOverlays(Drawable drawable, MapView mapView) {
            super(drawable, mapView);
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mapView) {
            boolean retValue = false;
            do {
                if (mIsNavigating) {
                    break;
                }
                if (mIsPopupShown) {
                    hidePopup();
                }
                if (pt == null) {
                    break;
                }
                if (mOnOtherMarkerTapListener == null) {
                    break;
                }
                OverlayItemExtended itemData = null;
                OverlayItemExtended minLengthItemData = null;
                Point srcPoint = transferGeoPt2ScreenPt(pt);
                if (srcPoint == null) {
                    return true;
                }
                // Find the marker closest to the tap on screen
                int minLength = -1;
                for (int i = 0; i < mItemOverlays.size(); i++) {
                    OverlayItemExtended tmpItemData = (OverlayItemExtended) getItem(i);
                    Point tmpPoint = transferGeoPt2ScreenPt(tmpItemData.getPoint());
                    if (tmpPoint != null) {
                        int tmpLength = (int) Math.sqrt((tmpPoint.x - srcPoint.x) * (tmpPoint.x - srcPoint.x)
                                + (tmpPoint.y - srcPoint.y) * (tmpPoint.y - srcPoint.y));
                        if (tmpLength >= 0) {
                            if (i == 0) {
                                minLength = tmpLength;
                                minLengthItemData = tmpItemData;
                            } else {
                                if (minLength > tmpLength) {
                                    minLength = tmpLength;
                                    minLengthItemData = tmpItemData;
                                }
                            }
                        }
                    }
                }
                
                // With no items, minLength stays -1 and minLengthItemData stays null, so no
                // listener call follows. Otherwise the nearest marker counts only within the tap
                // radius, for example 80 px at density 2.
                if (minLength <= KMapMarkerTouchAtSameScreenPixCounter) {
                    itemData = minLengthItemData;
                }

                if (itemData != null) {
                    if (mMapController != null) {
                        // Centers on the chosen marker before telling the listener.
                        mMapController.setCenter(itemData.getPoint());
                    }
                    mOnOtherMarkerTapListener.onTap(itemData);
                }
            } while (false);

            retValue = super.onTap(pt, mapView);
            return retValue;
        }

    }

    /**
     * Self overlay that sends taps to the self-marker listener.
     */
    private class LocationOverlay extends MyLocationOverlay {
        public LocationOverlay(MapView mapView) {
            super(mapView);
        }

        @Override
        protected boolean dispatchTap() {
            // Returns true, which consumes the tap, while navigating or after calling the
            // listener; returns false when no listener is set, so the tap passes on.
            boolean retValue = true;
            do {
                if (mIsNavigating) {
                    break;
                }
                if (mOnSelfMarkerTapListener != null) {
                    mOnSelfMarkerTapListener.onTap(mSelfLocationGeoPt);
                } else {
                    retValue = false;
                    break;
                }
            } while (false);
            return retValue;
        }
    }

    /**
     * Sub view and its initial bounds as given to addSubView, plus its optional layout listener.
     */
    private class SubViewData {
        public View view;
        public int left, top, right, bottom;
        public OnLayoutChangeListener layoutChangeListener;
    }

    /**
     * Marker item with caller data attached: an MKPoiInfo for search results, the caller's object
     * for addPoiItem, and null for locateTargetGeoPoint.
     */
    public class OverlayItemExtended extends OverlayItem {
        public Object mExtendedData;

        public OverlayItemExtended(GeoPoint geoPt, String titleStr,
                String snippetStr) {
            super(geoPt, titleStr, snippetStr);
        }

        public OverlayItemExtended(GeoPoint geoPt, String titleStr,
                String snippetStr, Object extendedData) {
            super(geoPt, titleStr, snippetStr);
            mExtendedData = extendedData;
        }
    }

    /**
     * Map view with its own one-finger pan and two-finger pinch zoom, on top of MapView's own
     * handling, which still receives every event.
     */
    private class LocationMapView extends MapView {
        /**
         * mMapMoveStartPoint is the reference point of the first finger for both panning and pinch
         * distance; mMultiTouchedCount counts the fingers down.
         */
        private Point mMapMoveStartPoint;
        private Point mMapMultiTouchSecondPoint;
        private int mMultiTouchedCount = 0;
        private int mLastScaleLength = 0;
        /**
         * Change in finger distance, in pixels, needed for one zoom step.
         */
        final private int KZoomLengthDelta = 30;

        public LocationMapView(Context context) {
            super(context);
        }

        public LocationMapView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LocationMapView(Context context, AttributeSet attrs,
                int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean retValue = false;
            // Masking removes the pointer index from the action so that pointer-down and
            // pointer-up match their cases.
            int iAction = event.getAction() & MotionEvent.ACTION_MASK;
            switch (iAction) {
            case MotionEvent.ACTION_DOWN:
                mMultiTouchedCount = 1;
                if (mMapMoveStartPoint == null) {
                    mMapMoveStartPoint = new Point(0, 0);
                }
                mMapMoveStartPoint.x = (int) event.getX();
                mMapMoveStartPoint.y = (int) event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMultiTouchedCount++;
                // Only the second finger sets the pinch baseline: its distance from the first
                // finger's reference point.
                if (mMultiTouchedCount == 2) {
                    int pointerIndex = event.getActionIndex();
                    if (pointerIndex >= 0
                            && pointerIndex < event.getPointerCount()) {
                        int x = (int) event.getX(pointerIndex);
                        int y = (int) event.getY(pointerIndex);
                        if (mMapMultiTouchSecondPoint == null) {
                            mMapMultiTouchSecondPoint = new Point(0, 0);
                        }
                        mMapMultiTouchSecondPoint.x = x;
                        mMapMultiTouchSecondPoint.y = y;
                        mLastScaleLength = (int) Math.sqrt((mMapMoveStartPoint.x
                                - x)
                                * (mMapMoveStartPoint.x - x)
                                + (mMapMoveStartPoint.y - y)
                                * (mMapMoveStartPoint.y - y));
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans by the finger's motion once it exceeds 2 px on either axis. The reference
                // point moves on every event, so smaller motion is dropped rather than added up.
                // Example: (100,100) to (110,103) gives scrollBy(-10,-3).
                if (mMultiTouchedCount <= 1) {
                    if (Math.abs(mMapMoveStartPoint.x - event.getX()) > 2
                            || Math.abs(mMapMoveStartPoint.y - event.getY()) > 2) {
                        mMapController
                                .scrollBy(
                                        (int) (mMapMoveStartPoint.x - event
                                                .getX()),
                                        (int) (mMapMoveStartPoint.y - event
                                                .getY()));
                    }
                    mMapMoveStartPoint.x = (int) event.getX();
                    mMapMoveStartPoint.y = (int) event.getY();
                } else {
                    // Pinch: each change of at least 30 px in distance from the baseline zooms one
                    // step and resets the baseline. Example: baseline 200 and distance 235 zoom
                    // in, and the baseline becomes 235; then 210 differs by -25, so nothing
                    // happens.
                    float secondPtDelta = mLastScaleLength;
                    if (event.getPointerCount() > 1) {
                        secondPtDelta = (float) Math.sqrt((event.getX(1) - mMapMoveStartPoint.x)
                                * (event.getX(1) - mMapMoveStartPoint.x)
                                + (event.getY(1) - mMapMoveStartPoint.y)
                                * (event.getY(1) - mMapMoveStartPoint.y));
                    } else {
                        secondPtDelta = (float) Math.sqrt((event.getX() - mMapMoveStartPoint.x)
                                * (event.getX() - mMapMoveStartPoint.x)
                                + (event.getY() - mMapMoveStartPoint.y)
                                * (event.getY() - mMapMoveStartPoint.y));
                    }
                    if (secondPtDelta - mLastScaleLength >= KZoomLengthDelta) {
                        mMapController.zoomIn();
                        mLastScaleLength = (int) secondPtDelta;
                    } else if (secondPtDelta - mLastScaleLength <= -KZoomLengthDelta) {
                        mMapController.zoomOut();
                        mLastScaleLength = (int) secondPtDelta;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // With two fingers, the reference point moves to the finger that stays down, so
                // panning continues from it without a jump.
                if (mMultiTouchedCount <= 2) {
                    int pointerIndex = event.getActionIndex();
                    if (pointerIndex == 0) {
                        int pointerID = event.getPointerId(1);
                        if (pointerID >= 0
                                && pointerID < event.getPointerCount()) {
                            mMapMoveStartPoint.x = (int) event.getX(pointerID);
                            mMapMoveStartPoint.y = (int) event.getY(pointerID);
                        }
                    } else if (pointerIndex == 1) {
                        mMapMoveStartPoint.x = (int) event.getX();
                        mMapMoveStartPoint.y = (int) event.getY();
                    }
                } else {
                    // With three or more fingers, the reference point and the pinch baseline are
                    // reassigned among the fingers that stay down.
                    int pointerIndex = event.getActionIndex();
                    if (pointerIndex == 0) {
                        if (event.getPointerCount() >= 2) {
                            int pointerID = event.getPointerId(1);
                            if (pointerID >= 0
                                    && pointerID < event.getPointerCount()) {
                                mMapMultiTouchSecondPoint.x = (int) event
                                        .getX(pointerID);
                                mMapMultiTouchSecondPoint.y = (int) event
                                        .getY(pointerID);
                            }
                            if (event.getPointerCount() >= 3) {
                                pointerID = event.getPointerId(2);
                                if (pointerID >= 0
                                        && pointerID < event.getPointerCount()) {
                                    int x = (int) event.getX(pointerID);
                                    int y = (int) event.getY(pointerID);
                                    mMapMultiTouchSecondPoint.x = x;
                                    mMapMultiTouchSecondPoint.y = y;
                                    mLastScaleLength = (int) Math
                                            .sqrt((mMapMoveStartPoint.x - x)
                                                    * (mMapMoveStartPoint.x - x)
                                                    + (mMapMoveStartPoint.y - y)
                                                    * (mMapMoveStartPoint.y - y));
                                }
                            }
                        }
                    } else if (pointerIndex == 1) {
                        if (event.getPointerCount() >= 1) {
                            int pointerID = event.getPointerId(0);
                            if (pointerID >= 0
                                    && pointerID < event.getPointerCount()) {
                                int x = (int) event.getX(pointerID);
                                int y = (int) event.getY(pointerID);
                                mMapMultiTouchSecondPoint.x = x;
                                mMapMultiTouchSecondPoint.y = y;
                                mLastScaleLength = (int) Math
                                        .sqrt((mMapMoveStartPoint.x - x)
                                                * (mMapMoveStartPoint.x - x)
                                                + (mMapMoveStartPoint.y - y)
                                                * (mMapMoveStartPoint.y - y));
                            }
                        }
                        if (event.getPointerCount() >= 3) {
                            int pointerID = event.getPointerId(2);
                            if (pointerID >= 0
                                    && pointerID < event.getPointerCount()) {
                                mMapMoveStartPoint.x = (int) event
                                        .getX(pointerID);
                                mMapMoveStartPoint.y = (int) event
                                        .getY(pointerID);
                            }
                        }
                    }
                }
                // The count drops on every pointer-up, after the reassignment above has used the
                // old count.
                mMultiTouchedCount--;
                break;

            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;

            default:
                break;
            }
            // MapView's own gestures run for every event; the outer listener is asked only when
            // MapView does not consume the event.
            retValue = super.onTouchEvent(event);
            if (!retValue) {
                if (mOnMapViewTouchListener != null) {
                    retValue = mOnMapViewTouchListener.onTouchEvent(event);
                }
            }
            return retValue;
        }
    }
}
