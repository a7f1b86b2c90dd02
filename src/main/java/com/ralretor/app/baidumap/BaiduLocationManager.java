/*
 * Wraps the Baidu map, location, search and navigation SDKs behind one shared instance for an
 * Android app. Construction creates the map manager and a periodic location client, registers a
 * connectivity receiver that stops and resumes location, and keeps the latest fix and its address
 * for callers and registered listeners. Geocoding, reverse geocoding, city and nearby POI searches
 * and route searches are queued: the public method appends an item to a per-kind list and a type
 * tag to a shared order list. doMkSearch starts the head item only when the map manager has
 * reported a passed key check, the network is up and the in-flight gate mIsCurrentMKSearchFinished
 * is open. The matching MKSearch callbacks pass results to the head item's listener, reopen the
 * gate and call doMkSearch again, while suggestion, rectangle, detail and share-URL searches go to
 * MKSearch directly and searchRoutePlan drives the navigation SDK.
 */
package com.ralretor.app.baidumap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.verify.BNKeyVerifyListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * All working state lives in instance fields except the instance pointer and three static flags
 * (server registration, search gate, search break), which keep their values across onDestroy and
 * into the next instance. Callers must go through getInstance, since the constructor is private.
 */
public class BaiduLocationManager {

    /**
     * Passed both to BMapManager.init and to the navigation engine initialization; being a
     * non-null constant, the null checks made on it always pass.
     */
    public static final String BAIDU_MAP_SDK_KEY = "YOUR_BAIDU_MAP_SDK_KEY";

    /**
     * Result codes for the public methods. ESuccess from a search method means only that the
     * request was sent or queued; the actual answer, or a null for failure, comes later through
     * the listener.
     */
    public enum EBaiduLocationMgrState {
        ESuccess,
        EParaIllegal,
        ENetworkConnectionError,
        ENetworkDataConnetionError,

        EUninitialized,
        EInitializeFail,

        EPermissionFail,

        EOtherFail,
        EUnkown
    };

    // === Map ===
    private static BaiduLocationManager mInstance = null;
    /**
     * Becomes true only when the map manager reports a permission state of zero. Until then
     * doMkSearch returns at once, so queued searches wait, and
     * addOnBaiduMapServerConnectedListener only stores new listeners instead of calling them.
     */
    private static boolean mIsBaiduMapServerRegisterDone = false;

    /**
     * Set once in the constructor; getInstance passes the application context, so the instance
     * does not keep an activity alive.
     */
    private Context mContext = null;
    /**
     * Null until BMapManager.init succeeds; a failed init resets it to null so the private
     * getBMapManager can retry, as the receiver does on reconnect. initBaiduSearch needs it
     * non-null.
     */
    private BMapManager mBMapManager = null;

    private LocationListenner mLocationListener = null;
    private LocationClient    mLocClient = null;
    /**
     * Created on first registration; each fix is forwarded to the entries in list order.
     */
    private ArrayList<OnSelfLocationUpdateListener> mOnSelfLocationUpdateListenerList = null;

    /**
     * Created on the first fix and then updated in place, so the object returned by
     * getCurrentLocationGeoPt keeps changing with later fixes. The searchRoundNearby overload
     * without a point searches around it.
     */
    private GeoPoint mSelfLocationGeoPt = null;
    private BDLocation mSelfLocationData = null;    // 当前自身的位置数据
    /**
     * Set only from a reverse geocode answer that lies near the current fix. While it stays null,
     * stopSeleftLocation leaves the client running and the permission callback may start it.
     */
    private MKAddrInfo mSelfAddrData = null;        // 当前自身的地址数据

    private OnGetSuggestionDataListener mOnGetSuggestionDataListener = null;
    private OnGetBusDetailResultListener mOnGetBusDetailResultListener = null;
    /**
     * Created on first registration; removed entries are no longer called.
     */
    private ArrayList<OnBaiduMapServerConnectedListener> mOnBaiduMapServerConnectedListenerList = null;

    /**
     * Measured in millionths of a degree, so 1000 means 0.001 degrees on each axis. Example: a fix
     * at latitude 39.915 gives 39915000; an answer at 39915600 differs by 600, under 1000, so it
     * counts as the current address if the longitude also matches.
     */
    private final int KSameLocationLAtOrLongiDelta = 1000;   // 判断是否位置相同的经纬度值
    /**
     * In milliseconds, used as the client's scan span. setLocationScanTimeInterval changes the
     * span of the running client, not this constant.
     */
    private final int KMapLocationTimeInterval = 20000;      // 定时器定位的时间间隔

    // 强制位置不断更新（断网时也不停止定位）
    private boolean mIsForceKeepSelfLocationUpdate = false;
    // 断网时停止了定位，重新联网后再开始
    private boolean mIsSelfLocationStoppedByNetwork = false;

    /**
     * Records the state last seen by the receiver, so only a change from disconnected to connected
     * runs the reconnect steps. It starts false, so the first broadcast that finds a network is
     * handled as a reconnect.
     */
    private boolean mIsNetwrokConnected = false;

    // === MK Search ===
    private MKSearch mMKSearch = null;
    /**
     * Kind of the search doMkSearch started last. onGetPoiResult reads it to decide whether a POI
     * answer belongs to the city queue or the nearby queue, and doMkSearch compares it with the
     * next tag for routes.
     */
    private EMKSearchType mCurrentMKSearchType;
    /**
     * The in-flight gate: false while a queued search waits for its callback, true when doMkSearch
     * may start the next one. It starts false and is opened by initBaiduSearch, a passed key
     * check, a reconnect, the timeout and the result callbacks; a disconnect closes it.
     */
    private static boolean mIsCurrentMKSearchFinished = false;
    /**
     * Set by the map manager's network-error callback and cleared each time doMkSearch passes its
     * gate. The transit callback reads it when the head route item is a driving one.
     */
    private static boolean mIsCurrentMKSearchBreaked = false;
    /**
     * One tag per queued request, in request order; doMkSearch pops the head tag and serves the
     * head item of the matching list. Geocode and reverse geocode items share one address list, so
     * their tags stay in arrival order.
     */
    private ArrayList<EMKSearchType> mMKSearchOrderQueueList = null;
    private ArrayList<AddrSearchingQueueItem> mAddrSearchingQueueList = null;
    private ArrayList<PoiInCitySearchingQueueItem> mPoiInCitySearchingQueueList = null;
    private ArrayList<PoiNearbySearchingQueueItem> mPoiNearbySearchingQueueList = null;
    /**
     * Holds driving, transit and walking requests together; the item's naviType selects the search
     * method and the listener that gets the answer.
     */
    private ArrayList<NaviRouteSearchingQueueItem> mNaviRouteSearchingQueueList = null;

    /**
     * Time the current search was started. It starts at zero, so the first doMkSearch finds far
     * more than KMKSearchTimeout elapsed and opens the gate.
     */
    private long mLastMKSearchStartTime = 0;
    /**
     * 30000 milliseconds: a search with no callback for 30 seconds stops blocking the queue, but
     * only once doMkSearch is called again for some other reason.
     */
    private final long KMKSearchTimeout = 30000;

    // === Baidu Navi ===
    private BaiduNaviManager mBNaviManager = null;
    /**
     * Filled by onRoutePlanSuccess and read by startNavi; until a plan has succeeded, startNavi
     * returns EParaIllegal.
     */
    private RoutePlanModel mRoutePlanModel = null;

    /**
     * Installed on the route planner by searchRoutePlan. A successful plan fetches the model and
     * goes straight into real navigation, so calling searchRoutePlan is enough to start guidance;
     * failures are only logged.
     */
    private IRouteResultObserver mRouteResultObserver = new IRouteResultObserver() {

        @Override
        public void onRoutePlanYawingSuccess() {
        }

        @Override
        public void onRoutePlanYawingFail() {
            Log.e("BaiduMapManager_1758", "onRoutePlanYawingFail");
        }

        @Override
        public void onRoutePlanSuccess() {
            BNMapController.getInstance().setLayerMode(5);
            // Must be read before startNavi runs, since startNavi takes the start and end nodes
            // and their names from this model.
            mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
                    .getModel("RoutePlanModel");
            startNavi(true);
        }

        @Override
        public void onRoutePlanStart() {
        }

        @Override
        public void onRoutePlanFail() {
            Log.e("BaiduMapManager_1776", "onRoutePlanFail");
        }

        @Override
        public void onRoutePlanCanceled() {
        }

    };

    // === Network State ===
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        // On losing the network it stops location unless forced and closes the search gate; on
        // regaining one it reopens the gate, retries map manager creation and restarts location
        // that the loss had stopped.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null) {
                boolean isNetwrokConnected = false;
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // A device without Wi-Fi, or without mobile data, has no network info of that type.
                NetworkInfo mWifiInfo = mConnectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI);
                // A missing Wi-Fi entry maps to UNKNOWN rather than null, so the code falls
                // through to the mobile-data check.
                NetworkInfo.State mWifi = mWifiInfo != null ? mWifiInfo.getState()
                        : NetworkInfo.State.UNKNOWN;

                if (mWifi != null) {
                    // Connected Wi-Fi counts at once; otherwise a connected mobile network counts.
                    // Example: Wi-Fi DISCONNECTED and mobile CONNECTED gives connected.
                    if (mWifi == NetworkInfo.State.CONNECTED) {
                        isNetwrokConnected = true;
                    } else {
                        NetworkInfo m3GInfo = mConnectivityManager
                                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        if (m3GInfo != null && m3GInfo.getState() == NetworkInfo.State.CONNECTED) {
                            isNetwrokConnected = true;
                        }
                    }

                    // Runs only on the edge from disconnected to connected; repeated broadcasts
                    // while connected do nothing.
                    if (isNetwrokConnected) {
                        if (!mIsNetwrokConnected) {
                            mIsNetwrokConnected = true;
                            mIsCurrentMKSearchFinished = true;
                            // Creates the map manager only if none exists yet, since the private
                            // getBMapManager returns the existing one otherwise.
                            getBMapManager(mContext.getApplicationContext(),
                                    BAIDU_MAP_SDK_KEY);
                            // Location that the disconnect stopped starts again.
                            if (mIsSelfLocationStoppedByNetwork) {
                                mIsSelfLocationStoppedByNetwork = false;
                                startSeleftLocation();
                            }
                        }
                    } else {
                        // With force off, a running client is stopped and marked as stopped by the
                        // network so the reconnect branch restarts it; a client that was already
                        // stopped is not marked and stays stopped after reconnect.
                        if (mLocClient != null && mLocClient.isStarted()
                                && !mIsForceKeepSelfLocationUpdate) {
                            mIsSelfLocationStoppedByNetwork = true;
                            mLocClient.stop();
                        }
                        mIsNetwrokConnected = false;
                        // Closing the gate here means no queued search can start until the
                        // reconnect branch reopens it.
                        mIsCurrentMKSearchFinished = false;
                    }
                }
            }
        }
    };

    /**
     * Construction has side effects: it creates the map manager, starts the location client and
     * registers the connectivity receiver.
     */
    private BaiduLocationManager(Context context) {
        mContext = context;
        mInstance = this;
        initBaiduLocationManager();
    }

    /**
     * 实现 BaiduLocationManager 类唯一实例化的全局调用接口
     * @param context
     */
    public static BaiduLocationManager getInstance(Context context) {
        // Lazy creation; a null context returns the existing instance, or null if none was built
        // yet or onDestroy cleared it. Only the application context is stored.
        if (mInstance == null && context != null) {
            mInstance = new BaiduLocationManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * 注册监听 当前自身位置更新的钩子函数
     * @param obj
     */
    public void setOnSelfLocationUpdateListener(OnSelfLocationUpdateListener obj) {
        // Duplicates are not filtered, so a listener added twice is called twice per fix.
        if (mOnSelfLocationUpdateListenerList == null) {
            mOnSelfLocationUpdateListenerList = new ArrayList<OnSelfLocationUpdateListener>();
        }
        mOnSelfLocationUpdateListenerList.add(obj);
    }

    /**
     * 移除监听 当前自身位置更新的钩子函数
     * @param obj
     */
    public void removeOnSelfLocationUpdateListener(OnSelfLocationUpdateListener obj) {
        if (mOnSelfLocationUpdateListenerList != null && obj != null) {
            // ArrayList.remove(Object) removes the first matching entry only, so a listener added
            // twice needs two removals.
            mOnSelfLocationUpdateListenerList.remove(obj);
        }
    }

    /**
     * 设置监听 建议搜索数据请求完成的钩子函数
     * @param obj
     */
    public void setOnGetSuggestionDataListener(OnGetSuggestionDataListener obj) {
        // One listener at a time; a new call replaces the old one and null clears it. With none
        // set, an empty suggestion result shows a toast instead.
        mOnGetSuggestionDataListener = obj;
    }

    /**
     * 设置监听 公交车线路数据请求完成的钩子函数
     * @param obj
     */
    public void setOnGetBusDetailResultListener(OnGetBusDetailResultListener obj) {
        // One listener at a time; it receives each bus detail result, and the queue is advanced
        // afterwards.
        mOnGetBusDetailResultListener = obj;
    }

    /**
     * 增加监听 百度地图服务连接完成的钩子函数
     * @param obj
     */
    public void addOnBaiduMapServerConnectedListener(OnBaiduMapServerConnectedListener obj) {
        // A listener added after the key check has passed is called immediately, inside this call;
        // one added earlier waits for onGetPermissionState. Null is ignored.
        if (obj != null) {
            if (mOnBaiduMapServerConnectedListenerList == null) {
                mOnBaiduMapServerConnectedListenerList = new ArrayList<OnBaiduMapServerConnectedListener>();
            }
            mOnBaiduMapServerConnectedListenerList.add(obj);

            if (mIsBaiduMapServerRegisterDone) {
                obj.OnBaiduMapServerConnected();
            }
        }
    }

    /**
     * 移除监听 百度地图服务连接完成的钩子函数
     * @param obj
     */
    public void removeOnBaiduMapServerConnectedListener(OnBaiduMapServerConnectedListener obj) {
        if (obj != null && mOnBaiduMapServerConnectedListenerList != null) {
            mOnBaiduMapServerConnectedListenerList.remove(obj);
        }
    }

    /**
     * 强制定位数据更新
     * @param force 设置是否强制继续更新当前自身的位置
     */
    public void setForceSelfLocationUpdate(boolean force) {
        // Read only by the connectivity receiver when the network drops: true keeps the client
        // running through the outage.
        mIsForceKeepSelfLocationUpdate = force;
    }

    /**
     * 初始化百度定位
     * @return
     */
    private EBaiduLocationMgrState initBaiduLocationManager() {
        if (mContext == null) {
            return EBaiduLocationMgrState.ESuccess;
        }

        // 初始化百度地图
        getBMapManager(mContext.getApplicationContext(),
                BAIDU_MAP_SDK_KEY);

        // 初始化LocationClient
        if (mLocClient == null) {
            // Created once per instance, and the listener is registered before start so the first
            // fix reaches it.
            mLocClient = new LocationClient(mContext.getApplicationContext());
            mLocationListener = new LocationListenner();
            mLocClient.registerLocationListener(mLocationListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开GPS
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setScanSpan(KMapLocationTimeInterval); // 默认20秒更新一次位置
            mLocClient.setLocOption(option);

            // Starts at once, before the key check reports; the permission callback starts it too
            // if it is still stopped and no address is known.
            mLocClient.start();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the stored application context and unregistered in onDestroy.
        mContext.registerReceiver(mNetworkStateReceiver, filter);

        return EBaiduLocationMgrState.ESuccess;
    }

    /**
     * 获取百度定位的 scan time interval
     * @return 返回百度定位的 scan time interval, <= 0 代表无意义
     */
    public int getLocationScanTimeInterval() {
        // Reads the span from the client's current option; -1 when no client exists, as after
        // onDestroy.
        if (mLocClient != null) {
            return mLocClient.getLocOption().getScanSpan();
        }
        return -1;
    }

    /**
     * 设置百度定位的 scan time interval
     * @param miliSec 百度定位的 scan time interval
     */
    public void setLocationScanTimeInterval(int miliSec) {
        // Non-positive values and a missing client are ignored. Otherwise the client is stopped,
        // its option changed and reapplied, and the client started again even if it was stopped
        // before. Example: 5000 sets a 5 second scan span.
        if (miliSec > 0 && mLocClient != null) {
            mLocClient.stop();
            mLocClient.getLocOption().setScanSpan(miliSec);
            mLocClient.setLocOption(mLocClient.getLocOption());
            mLocClient.start();
        }
    }

    /**
     * 开始定位自己当前的位置
     */
    public void startSeleftLocation() {
        // No-op when the client is missing or already running.
        if (mLocClient != null && !mLocClient.isStarted()) {
            mLocClient.start();
        }
    }

    /**
     * 停止定位自己当前的位置
     */
    public void stopSeleftLocation() {
            // Stops only once an address for the current position has been received; before that
            // the call leaves the client running.
            if (mLocClient != null && mLocClient.isStarted()) {
            if (mSelfAddrData != null) {
                mLocClient.stop();
            }
        }
    }

    /**
     * 获取 BMapManager 实例对象
     * @return BMapManager 实例对象
     */
    public BMapManager getBMapManager() {
        // Null when init failed or after onDestroy.
        return mBMapManager;
    }

    /**
     * 获取 BMapManager 实例对象
     * @param context
     * @param baiduMapKeyStr
     * @return BMapManager 实例对象
     */
    private BMapManager getBMapManager(Context context,
                                       String baiduMapKeyStr) {
        // Creates and inits the manager only when none exists; a failed init drops it so a later
        // call can retry. The BaiduMapStateListener given to init reports the key check that
        // enables queued searches.
        if (mBMapManager == null && context != null
                && baiduMapKeyStr != null) {
            mBMapManager = new BMapManager(context);
            BaiduMapStateListener bdMapStateListener = new BaiduMapStateListener();
            if (!mBMapManager.init(baiduMapKeyStr, bdMapStateListener)) {
                mBMapManager = null;
            }
        }
        return mBMapManager;
    }

    /**
     * 获取 BaiduNaviManager 实例对象
     * @return BaiduNaviManager 实例对象
     */
    public BaiduNaviManager getBNaviManager() {
        return mBNaviManager;
    }

    /**
     * 初始化 BaiduNaviManager 实例对象
     * @param context
     */
    public void initBNaviManager(Activity context) {
        // Does its work only while mBNaviManager is null and an activity is given, so after
        // onDestroy it can run again. The engine-init and key-verify callbacks are empty, so this
        // method reports neither success nor failure.
        if (mBNaviManager == null && context != null && BAIDU_MAP_SDK_KEY != null) {
            mBNaviManager = BaiduNaviManager.getInstance();

            if (mBNaviManager != null) {
                BNaviEngineManager.NaviEngineInitListener naviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
                    @Override
                    public void engineInitSuccess() {
                    }

                    @Override
                    public void engineInitStart() {
                    }

                    @Override
                    public void engineInitFail() {
                    }
                };

                BNKeyVerifyListener keyVerifyListener = new BNKeyVerifyListener() {
                    @Override
                    public void onVerifySucc() {
                    }

                    @Override
                    public void onVerifyFailed(int errorCode, String message) {
                    }
                };

                mBNaviManager.initEngine(context, "/storage/sdcard0/",
                        naviEngineInitListener, BAIDU_MAP_SDK_KEY, keyVerifyListener);
            }
        }
    }

    /**
     * 获取当前自身的位置（Baidu GeoPoint类型）
     */
    public GeoPoint getCurrentLocationGeoPt() {
        // Null before the first fix; otherwise the same object that later fixes update in place.
        return mSelfLocationGeoPt;
    }

    /**
     * 获取当前自身的位置（Baidu BDLocation类型）
     * 主要是：当前自身的经纬度数据等
     */
    public BDLocation getCurrentLocationData() {
        // Null before the first fix; replaced by the newest BDLocation on each fix.
        return mSelfLocationData;
    }

    /**
     * 获取当前自身的地址数据
     * 主要是：城市名、地址数据等
     */
    public MKAddrInfo getCurrentAddrData() {
        // Null until a reverse geocode answer matches the current fix.
        return mSelfAddrData;
    }

    /**
     * 处理需要在 onDestroy() 处理的事件
     */
    public void onDestroy() {
        // The receiver is unregistered first and its field nulled, so a second onDestroy skips it
        // and no connectivity callback runs against the objects released below.
        if (mContext != null && mNetworkStateReceiver != null) {
            mContext.unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }

        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }

        if (mBMapManager != null) {
            mBMapManager.destroy();
            mBMapManager = null;
        }

        if (mBNaviManager != null) {
            mBNaviManager.destroyNMapView();
            mBNaviManager = null;
        }

        if (mMKSearch != null) {
            mMKSearch.destory();
            mMKSearch = null;
        }

        // Clearing the pointer makes the next getInstance with a context build a fresh instance
        // with its own receiver; the static gate and registration flags keep their values.
        mInstance = null;
    }

    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    // MKSearch
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////

    /**
     * 初始化百度地图查询服务
     * @return 初始化是否成功的反馈说明信息
     */
    private EBaiduLocationMgrState initBaiduSearch() {
        // Builds the search object once, only when the map manager exists, and opens the gate.
        // Returns ESuccess only if it created the search here and EParaIllegal otherwise,
        // including when it already existed, so callers check mMKSearch instead of the return
        // value.
        if (mMKSearch == null && mBMapManager != null && mContext != null) {
            mIsCurrentMKSearchFinished = true;
            mMKSearch = new MKSearch();
            mMKSearch.init(mBMapManager,
                    new MKSearchListener() {
                        @Override
                        public void onGetAddrResult(MKAddrInfo res, int error) {
                            // The gate is reopened first so the doMkSearch call at the end can
                            // start the next queued search.
                            mIsCurrentMKSearchFinished = true;

                            // 当前自身位置的地址 处理
                            if (res != null && mSelfLocationData != null
                                    && res.geoPt != null
                                    && Math.abs(res.geoPt.getLatitudeE6()
                                    - mSelfLocationData.getLatitude() * 1E6) < KSameLocationLAtOrLongiDelta
                                    && Math.abs(res.geoPt.getLongitudeE6()
                                    - mSelfLocationData.getLongitude() * 1E6) < KSameLocationLAtOrLongiDelta) {
                                // Accepts the answer as the current address only if both
                                // coordinates lie within KSameLocationLAtOrLongiDelta of the
                                // latest fix, all in millionths of a degree; an answer for another
                                // point leaves mSelfAddrData as it was.
                                mSelfAddrData = res;
                            }

                            // 其它
                            if (mAddrSearchingQueueList != null
                                    && mAddrSearchingQueueList.size() > 0) {
                                // The head item is the one doMkSearch started, since it stays in
                                // the list while its search runs; it is answered whether it was a
                                // geocode or a reverse geocode, and res may be null.
                                AddrSearchingQueueItem QueueItem = mAddrSearchingQueueList
                                        .get(0);
                                mAddrSearchingQueueList.remove(0);

                                if (QueueItem.listener != null) {
                                    QueueItem.listener.onGetAddrData(res);
                                }
                            }

                            doMkSearch();
                        }

                        // Detail results are not passed on; the callback only tries to start the
                        // next queued search.
                        @Override
                        public void onGetPoiDetailSearchResult(int result, int error) {
                            doMkSearch();
                        }

                        @Override
                        public void onGetPoiResult(MKPoiResult poiResult, int type, int error) {
                            mIsCurrentMKSearchFinished = true;

                            // Both POI queues share this callback, so the kind recorded when the
                            // search started picks the queue to pop.
                            if (mCurrentMKSearchType == EMKSearchType.EMKSearch_PoiInCity) {
                                if (mPoiInCitySearchingQueueList != null && mPoiInCitySearchingQueueList.size() > 0) {
                                    // 城市里 处理
                                    PoiInCitySearchingQueueItem QueueItem = mPoiInCitySearchingQueueList.get(0);
                                    mPoiInCitySearchingQueueList.remove(0);

                                    // doMkSearch starts only items whose listener is set, so the
                                    // listener is called here without a check.
                                    QueueItem.listener.onGetData(poiResult, type, error);
                                }
                            } else if (mCurrentMKSearchType == EMKSearchType.EMKSearch_PoiNearby) {
                                if (mPoiNearbySearchingQueueList != null && mPoiNearbySearchingQueueList.size() > 0) {
                                    // 周边 处理
                                    PoiNearbySearchingQueueItem QueueItem = mPoiNearbySearchingQueueList.get(0);
                                    mPoiNearbySearchingQueueList.remove(0);

                                    QueueItem.listener.onGetData(poiResult, type, error);
                                }
                            }

                            doMkSearch();
                        }

                        @Override
                        public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
                            // Suggestion searches bypass the queue, so their result leaves the
                            // gate of a queued search in flight closed. A null or empty result reaches
                            // the listener as null, or shows a toast when no listener is set. The
                            // queue is advanced only in the non-empty branch.
                            if (res == null
                                    || res != null
                                    && (res.getAllSuggestions() == null
                                    || res != null && res.getAllSuggestions() != null
                                    && res.getAllSuggestions().size() <= 0)) {
                                if (mOnGetSuggestionDataListener != null) {
                                    mOnGetSuggestionDataListener.onGetData(null);
                                } else {
                                    Toast.makeText(mContext, "result none!",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ArrayList<MKSuggestionInfo> resultSuggestionList = res.getAllSuggestions();

                                if (mOnGetSuggestionDataListener != null) {
                                    mOnGetSuggestionDataListener.onGetData(resultSuggestionList);
                                }

                                doMkSearch();
                            }
                        }

                        @Override
                        public void onGetShareUrlResult(MKShareUrlResult res, int type, int error) {
                            // Share URL results are not passed on; only the queue is advanced.
                            doMkSearch();
                        }

                        @Override
                        public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
                            // The gate reopens, then the head route item is popped; a transit item
                            // with a listener receives the result, and a driving item receives
                            // null only when the broken flag is set or res is null.
                            mIsCurrentMKSearchFinished = true;

                            if (mNaviRouteSearchingQueueList != null
                                    && mNaviRouteSearchingQueueList.size() > 0) {
                                NaviRouteSearchingQueueItem QueueItem = mNaviRouteSearchingQueueList.get(0);
                                mNaviRouteSearchingQueueList.remove(0);

                                if (QueueItem.transitListener != null
                                        && QueueItem.naviType == ENaviType.ERouteBus) {
                                    if (QueueItem.naviType == ENaviType.ERouteBus) {
                                        QueueItem.transitListener.onGetTransitRoute(res);
                                    }
                                } else if (QueueItem.naviType == ENaviType.ERouteDrive) {
                                        if (mIsCurrentMKSearchBreaked || res == null) {
                                            if (QueueItem.drivingListener != null) {
                                                QueueItem.drivingListener.onGetDrivingRoute(null);
                                            }
                                        }
                                }
                            }

                            doMkSearch();
                        }

                        @Override
                        public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
                            // The head route item is popped only when it has a driving listener,
                            // and that listener is called only for a driving item; an item without
                            // one stays at the head.
                            mIsCurrentMKSearchFinished = true;

                            if (mNaviRouteSearchingQueueList != null
                                    && mNaviRouteSearchingQueueList.size() > 0) {
                                NaviRouteSearchingQueueItem QueueItem = mNaviRouteSearchingQueueList
                                        .get(0);

                                if (QueueItem.drivingListener != null) {
                                    mNaviRouteSearchingQueueList.remove(0);

                                    if (QueueItem.naviType == ENaviType.ERouteDrive) {
                                        QueueItem.drivingListener.onGetDrivingRoute(res);
                                    }
                                }
                            }

                            doMkSearch();
                        }

                        @Override
                        public void onGetBusDetailResult(MKBusLineResult result, int iError) {
                            // The listener gets whatever the SDK delivers, then the queue is
                            // advanced.
                            if (mOnGetBusDetailResultListener != null) {
                                mOnGetBusDetailResultListener.onGetBusDetailResult(result);
                            }

                            doMkSearch();
                        }

                        @Override
                        public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
                            // Same pattern for walking: the head is popped only when it has a
                            // walking listener, which is called only for a walking item.
                            mIsCurrentMKSearchFinished = true;

                            if (mNaviRouteSearchingQueueList != null
                                    && mNaviRouteSearchingQueueList.size() > 0) {
                                NaviRouteSearchingQueueItem QueueItem = mNaviRouteSearchingQueueList
                                        .get(0);

                                if (QueueItem.walkingListener != null) {
                                    mNaviRouteSearchingQueueList.remove(0);

                                    if (QueueItem.naviType == ENaviType.ERouteWalk) {
                                        QueueItem.walkingListener.OnGetWalkingRoute(res);
                                    }
                                }
                            }

                            doMkSearch();
                        }
                    });
            return EBaiduLocationMgrState.ESuccess;
        }
        return EBaiduLocationMgrState.EParaIllegal;
    }

    //////////////////////////////////////////////////////
    // ===== 定位(Locate) ===== //
    //////////////////////////////////////////////////////

    /**
     * 请求一次定位自己当前的位置
     * @return 是否有调用成功的说明信息
     */
    public EBaiduLocationMgrState searchCurrentLocation() {
        // Starts the client if needed and asks for one extra fix; the answer arrives through
        // LocationListenner like periodic fixes. EUninitialized when no client exists, as after
        // onDestroy.
        if (mLocClient != null) {

            startSeleftLocation();
            mLocClient.requestLocation();

            return EBaiduLocationMgrState.ESuccess;
        }
        return EBaiduLocationMgrState.EUninitialized;
    }

    //////////////////////////////////////////////////////
    // ===== 位置(GeoPoint) <-> 地址 ===== //
    //////////////////////////////////////////////////////
    public EBaiduLocationMgrState searchAddrInforWithGeoPoint(GeoPoint geoPoint,
                                                              OnGetAddrDataListener listener) {
        // Reverse geocoding request; the answer, or null, goes to the listener.
        if (mContext == null || geoPoint == null || listener == null) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        // Offline, the listener is called synchronously with null before anything is queued.
        if (!isDataConnectionConnected(mContext)) {
            listener.onGetAddrData(null);
            return EBaiduLocationMgrState.ENetworkDataConnetionError;
        }

        // 初始化百度地图检索服务
        if (mMKSearch == null) {
            initBaiduSearch();
        }

        if (mMKSearch != null) {
            if (mAddrSearchingQueueList == null) {
                mAddrSearchingQueueList = new ArrayList<AddrSearchingQueueItem>();
            }

            // 防止重复
            for (int i = 0; i < mAddrSearchingQueueList.size(); i++) {
                // Drops earlier pending address requests from the same listener so it gets only
                // the newest answer; the decrement keeps the index on the element that slid into
                // the removed slot. Example: [A, B, A] with a new request from A leaves [B] before
                // the new item is appended.
                AddrSearchingQueueItem QueueItem = mAddrSearchingQueueList.get(i);
                if (QueueItem.listener == listener) {
                    mAddrSearchingQueueList.remove(i);
                    i--;
                }
            }

            AddrSearchingQueueItem QueueItem = new AddrSearchingQueueItem();
            QueueItem.geoPt = geoPoint;
            QueueItem.listener = listener;
            mAddrSearchingQueueList.add(QueueItem);

            if (mMKSearchOrderQueueList == null) {
                mMKSearchOrderQueueList = new ArrayList<EMKSearchType>();
            }
            // The tag is added after the item so doMkSearch finds both when it runs.
            mMKSearchOrderQueueList.add(EMKSearchType.EMKSearch_AddrWithGeoPt);

            // Starts the request at once if the gate is open; otherwise it waits for the running
            // search's callback.
            doMkSearch();
        } else {
            return EBaiduLocationMgrState.EInitializeFail;
        }
        return EBaiduLocationMgrState.ESuccess;
    }

    /**
     * 位置(GeoPoint) <-> 地址
     * @param cityNameStr
     * @param keyNameStr
     * @param listener
     * @return 是否有调用成功的说明信息
     */
    public EBaiduLocationMgrState searchGeoPointWithAddr(String cityNameStr,
            String keyNameStr, OnGetAddrDataListener listener) {
        // Forward geocoding: the city and address name go on an item in the shared address list,
        // and the answer arrives through the same address callback as reverse geocoding.
        if (mContext == null) {
            return EBaiduLocationMgrState.EUninitialized;
        }

        if (!isDataConnectionConnected(mContext)) {
            listener.onGetAddrData(null);
            return EBaiduLocationMgrState.ENetworkDataConnetionError;
        }

        // Empty strings count as missing; whitespace is not trimmed here.
        if (cityNameStr == null
                || cityNameStr != null && cityNameStr.length() <= 0) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (keyNameStr == null
                || keyNameStr != null && keyNameStr.length() <= 0) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        // 初始化百度地图检索服务
        if (mMKSearch == null) {
            initBaiduSearch();
        }

        if (mMKSearch == null) {
            return EBaiduLocationMgrState.EInitializeFail;
        } else if (mMKSearch != null) {
            if (mAddrSearchingQueueList == null) {
                mAddrSearchingQueueList = new ArrayList<AddrSearchingQueueItem>();
            }

            // 防止重复
            for (int i = 0; i < mAddrSearchingQueueList.size(); i++) {
                AddrSearchingQueueItem QueueItem = mAddrSearchingQueueList.get(i);
                if (QueueItem.listener == listener) {
                    mAddrSearchingQueueList.remove(i);
                    i--;
                }
            }

            AddrSearchingQueueItem QueueItem = new AddrSearchingQueueItem();
            QueueItem.cityName = cityNameStr;
            QueueItem.addrName = keyNameStr;
            QueueItem.listener = listener;
            mAddrSearchingQueueList.add(QueueItem);

            if (mMKSearchOrderQueueList == null) {
                mMKSearchOrderQueueList = new ArrayList<EMKSearchType>();
            }
            mMKSearchOrderQueueList.add(EMKSearchType.EMKSearch_GeoPtWithAddr);

            doMkSearch();
        }
        return EBaiduLocationMgrState.ESuccess;
    }

    //////////////////////////////////////////////////////
    // ===== 查询(Search) ===== //
    //////////////////////////////////////////////////////
    public EBaiduLocationMgrState searchSuggestion(String cityNameStr,
                                                   String keyNameStr) {
        // Not queued: the search is sent at once, regardless of the gate, and its result goes to
        // the single suggestion listener.
        if (!isDataConnectionConnected(mContext)) {
            return EBaiduLocationMgrState.ENetworkDataConnetionError;
        }

        if (cityNameStr == null
                || cityNameStr != null && cityNameStr.length() <= 0) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (keyNameStr == null
                || keyNameStr != null && keyNameStr.length() <= 0) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (mMKSearch == null) {
            initBaiduSearch();
        }

        if (mMKSearch == null) {
            return EBaiduLocationMgrState.EInitializeFail;
        } else if (mMKSearch != null) {
            // The SDK call takes the keyword first and the city second.
            mMKSearch.suggestionSearch(keyNameStr, cityNameStr);
        }

        return EBaiduLocationMgrState.ESuccess;
    }

    //////////////////////////////////////////////////////
    // ===== POI ===== //
    //////////////////////////////////////////////////////

    /**
     * 城市里POI 搜索
     * @param cityNameStr
     * @param keyNameStr
     * @param listener
     * @return
     */
    public EBaiduLocationMgrState searchInCity(String cityNameStr,
                                               String keyNameStr, OnGetPoiDataListener listener) {
        // Unlike the nearby and address searches, repeated requests from the same listener are not
        // deduplicated; each one is answered.
        if (cityNameStr == null
                || cityNameStr != null && cityNameStr.length() <= 0) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (keyNameStr == null
                || keyNameStr != null && keyNameStr.length() <= 0) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (!isDataConnectionConnected(mContext)) {
            // Offline, the listener gets a null result with type and error -1, synchronously.
            listener.onGetData(null, -1, -1);
            return EBaiduLocationMgrState.ENetworkDataConnetionError;
        }

        // 初始化百度地图检索服务
        if (mMKSearch == null) {
            initBaiduSearch();
        }

        if (mMKSearch == null) {
            return EBaiduLocationMgrState.EInitializeFail;
        }

        if (mPoiInCitySearchingQueueList == null) {
            mPoiInCitySearchingQueueList = new ArrayList<PoiInCitySearchingQueueItem>();
        }

        PoiInCitySearchingQueueItem QueueItem = new PoiInCitySearchingQueueItem();
        QueueItem.cityNameStr = cityNameStr;
        QueueItem.keyNameStr = keyNameStr;
        QueueItem.listener = listener;
        mPoiInCitySearchingQueueList.add(QueueItem);

        if (mMKSearchOrderQueueList == null) {
            mMKSearchOrderQueueList = new ArrayList<EMKSearchType>();
        }
        mMKSearchOrderQueueList.add(EMKSearchType.EMKSearch_PoiInCity);

        doMkSearch();

        return EBaiduLocationMgrState.ESuccess;
    }

    /**
     * 周边POI 搜索
     * @param keyNameStr
     * @param areaSize
     * @param listener
     * @return
     */
    public EBaiduLocationMgrState searchRoundNearby(String keyNameStr,
                                                    int areaSize, OnGetPoiDataListener listener) {
        // Searches around the latest fix; before any fix the point is null and the call returns
        // EParaIllegal.
        return searchRoundNearby(keyNameStr, mSelfLocationGeoPt, areaSize,
                listener);
    }

    /**
     * 周边POI 搜索
     * @param keyNameStr
     * @param geoPoint
     * @param areaSize
     * @param listener
     * @return
     */
    public EBaiduLocationMgrState searchRoundNearby(String keyNameStr,
                                                    GeoPoint geoPoint, int areaSize, OnGetPoiDataListener listener) {
        if (keyNameStr == null
                || keyNameStr != null && keyNameStr.length() <= 0) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (geoPoint == null) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        // Zero or negative sizes are rejected; the value is passed unchanged as the last argument
        // of poiSearchNearBy.
        if (areaSize <= 0) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (!isDataConnectionConnected(mContext)) {
            listener.onGetData(null, -1, -1);
            return EBaiduLocationMgrState.ENetworkDataConnetionError;
        }

        // 初始化百度地图检索服务
        if (mMKSearch == null) {
            initBaiduSearch();
        }

        if (mMKSearch == null) {
            return EBaiduLocationMgrState.EInitializeFail;
        } else {

            // Same dedupe rule as the address queue follows: older pending nearby requests from
            // this listener are removed before the new one is added.
            if (mPoiNearbySearchingQueueList == null) {
                mPoiNearbySearchingQueueList = new ArrayList<PoiNearbySearchingQueueItem>();
            }

            // 防止重复
            for (int i = 0; i < mPoiNearbySearchingQueueList.size(); i++) {
                PoiNearbySearchingQueueItem QueueItem = mPoiNearbySearchingQueueList.get(i);
                if (QueueItem.listener == listener) {
                    mPoiNearbySearchingQueueList.remove(i);
                    i--;
                }
            }

            PoiNearbySearchingQueueItem QueueItem = new PoiNearbySearchingQueueItem();
            QueueItem.keyNameStr = keyNameStr;
            QueueItem.geoPt = geoPoint;
            QueueItem.areaSize = areaSize;
            QueueItem.listener = listener;
            mPoiNearbySearchingQueueList.add(QueueItem);

            if (mMKSearchOrderQueueList == null) {
                mMKSearchOrderQueueList = new ArrayList<EMKSearchType>();
            }
            mMKSearchOrderQueueList.add(EMKSearchType.EMKSearch_PoiNearby);

            doMkSearch();

            return EBaiduLocationMgrState.ESuccess;
        }
    }

    /**
     * 区域POI 搜索
     * @param keyNameStr
     * @param geoPtLeftTop
     * @param geoPtRightBottom
     * @return
     */
    public EBaiduLocationMgrState searchRectangleBetween(String keyNameStr,
                                                         GeoPoint geoPtLeftTop, GeoPoint geoPtRightBottom) {
        // Sent directly, outside the queue; its answer arrives in onGetPoiResult.
        if (!isDataConnectionConnected(mContext)) {
            return EBaiduLocationMgrState.ENetworkDataConnetionError;
        }

        if (keyNameStr == null
                || keyNameStr != null && keyNameStr.length() <= 0) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (geoPtLeftTop == null || geoPtRightBottom == null) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        // 初始化百度地图检索服务
        if (mMKSearch == null) {
            initBaiduSearch();
        }

        if (mMKSearch == null) {
            return EBaiduLocationMgrState.EInitializeFail;
        } else {
            mMKSearch.poiSearchInbounds(keyNameStr, geoPtLeftTop, geoPtRightBottom);
            return EBaiduLocationMgrState.ESuccess;
        }
    }

    /**
     * POI 详情搜索
     * @param poiUid
     * @return
     */
    public EBaiduLocationMgrState searchDetail(String poiUid) {
        // Sent directly; the detail callback passes nothing on and only advances the queue.
        if (!isDataConnectionConnected(mContext)) {
            return EBaiduLocationMgrState.ENetworkDataConnetionError;
        }

        if (poiUid == null || poiUid != null && poiUid.length() <= 0) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        // 初始化百度地图检索服务
        if (mMKSearch == null) {
            initBaiduSearch();
        }

        if (mMKSearch == null) {
            return EBaiduLocationMgrState.EInitializeFail;
        } else {
            mMKSearch.poiDetailSearch(poiUid);
            return EBaiduLocationMgrState.ESuccess;
        }
    }

    /**
     * POI 详情URL分享搜索
     * @param poiUid
     * @return
     */
    public EBaiduLocationMgrState searchDetailShareURL(String poiUid) {
        // Sent directly; its answer reaches onGetShareUrlResult, which only advances the queue.
        if (!isDataConnectionConnected(mContext)) {
            return EBaiduLocationMgrState.ENetworkDataConnetionError;
        }

        if (poiUid == null || poiUid != null && poiUid.length() <= 0) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        // 初始化百度地图检索服务
        if (mMKSearch == null) {
            initBaiduSearch();
        }

        if (mMKSearch == null) {
            return EBaiduLocationMgrState.EInitializeFail;
        } else {
            mMKSearch.poiDetailShareURLSearch(poiUid);
            return EBaiduLocationMgrState.ESuccess;
        }
    }

    /**
     * 分享URL搜索(地图点（geoPt、名称、地址）-> URL)
     * @param geoPt
     * @param nameStr
     * @param addrStr
     * @return
     */
    public EBaiduLocationMgrState searchShareURL(GeoPoint geoPt, String nameStr, String addrStr) {
        // Share URL for a map point: point, name and address must all be present and non-empty.
        if (!isDataConnectionConnected(mContext)) {
            return EBaiduLocationMgrState.ENetworkDataConnetionError;
        }

        if (geoPt == null) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (nameStr == null || nameStr != null && nameStr.length() <= 0) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (addrStr == null || addrStr != null && addrStr.length() <= 0) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        // 初始化百度地图检索服务
        if (mMKSearch == null) {
            initBaiduSearch();
        }

        if (mMKSearch == null) {
            return EBaiduLocationMgrState.EInitializeFail;
        } else {
            mMKSearch.poiRGCShareURLSearch(geoPt, nameStr, addrStr);
            return EBaiduLocationMgrState.ESuccess;
        }
    }

    //////////////////////////////////////////////////////
    // ===== 路径规划(Locate) ===== //
    //////////////////////////////////////////////////////
    // 开始 搜索路径规划：驾车Route / 公交Route / 步行Route
    public EBaiduLocationMgrState searchNaviRoute(ENaviType naviType,
                                                  String startLocationCityNameStr, GeoPoint startGeoPt,
                                                  String startLocationNameStr, String endLocationCityNameStr,
                                                  GeoPoint endGeoPt, String endLocationNameStr,
                                                  OnGetTransitRouteListener transitListener,
                                                  OnGetDrivingRouteListener drivingListener,
                                                  OnGetWalkingRouteListener walkingListener) {
        // Only the listener for the chosen naviType is required; the others may be null.
        if (startGeoPt == null || endGeoPt == null) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (naviType == ENaviType.ERouteBus && transitListener == null) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (naviType == ENaviType.ERouteDrive && drivingListener == null) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (naviType == ENaviType.ERouteWalk && walkingListener == null) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (mNaviRouteSearchingQueueList == null) {
            mNaviRouteSearchingQueueList = new ArrayList<NaviRouteSearchingQueueItem>();
        }

        // Offline, the first non-null listener in the order transit, driving, walking gets null,
        // whichever naviType was asked for.
        if (!isDataConnectionConnected(mContext)) {
            if (transitListener != null) {
                transitListener.onGetTransitRoute(null);
            } else if (drivingListener != null) {
                drivingListener.onGetDrivingRoute(null);
            } else if (walkingListener != null) {
                walkingListener.OnGetWalkingRoute(null);
            }
            return EBaiduLocationMgrState.ENetworkDataConnetionError;
        }

        // The item keeps all three listeners; the callbacks pick the one matching naviType.
        NaviRouteSearchingQueueItem QueueItem = new NaviRouteSearchingQueueItem();
        QueueItem.naviType = naviType;
        QueueItem.startLocationCityNameStr = startLocationCityNameStr;
        QueueItem.startGeoPt = startGeoPt;
        QueueItem.startLocationNameStr = startLocationNameStr;
        QueueItem.endLocationCityNameStr = endLocationCityNameStr;
        QueueItem.endGeoPt = endGeoPt;
        QueueItem.endLocationNameStr = endLocationNameStr;
        QueueItem.transitListener = transitListener;
        QueueItem.drivingListener = drivingListener;
        QueueItem.walkingListener = walkingListener;
        mNaviRouteSearchingQueueList.add(QueueItem);

        if (mMKSearchOrderQueueList == null) {
            mMKSearchOrderQueueList = new ArrayList<EMKSearchType>();
        }
        mMKSearchOrderQueueList.add(EMKSearchType.EMKSearch_NaviRoute);

        doMkSearch();

        return EBaiduLocationMgrState.ESuccess;
    }

    //////////////////////////////////////////////////////
    // ===== 百度导航(Baidu Navi) ===== //
    //////////////////////////////////////////////////////

    public enum ERoutePlanMode {
        EROUTE_PLAN_MOD_AVOID_TAFFICJAM,
        EROUTE_PLAN_MOD_MIN_DIST,
        EROUTE_PLAN_MOD_MIN_TIME,
        EROUTE_PLAN_MOD_MIN_TOLL,
        EROUTE_PLAN_MOD_RECOMMEND
    };

    // 开始 路径规划
    public EBaiduLocationMgrState searchRoutePlan(GeoPoint startGeoPt,
                                                  String startLocationNameStr, GeoPoint endGeoPt,
                                                  String endLocationNameStr, ERoutePlanMode routePlanMode) {
        // No listener is taken: the outcome goes to mRouteResultObserver, which starts real
        // navigation on success.
        if (startGeoPt == null || endGeoPt == null) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        if (!isDataConnectionConnected(mContext)) {
            return EBaiduLocationMgrState.ENetworkDataConnetionError;
        }

        // 设置起终点信息
        RoutePlanNode startNode = new RoutePlanNode(startGeoPt.getLatitudeE6(),
                startGeoPt.getLongitudeE6(), 4,
                startLocationNameStr, null);
        RoutePlanNode endNode = new RoutePlanNode(endGeoPt.getLatitudeE6(),
                endGeoPt.getLongitudeE6(), 4,
                endLocationNameStr, null);

        // Start node first, end node second.
        ArrayList<RoutePlanNode> nodeList = new ArrayList<RoutePlanNode>(2);
        nodeList.add(startNode);
        nodeList.add(endNode);

        BNRoutePlaner routePlaner = BNRoutePlaner.getInstance();
        routePlaner.setObserver(new RoutePlanObserver((Activity) mContext, null));
        // Each ERoutePlanMode maps to one planner calculation mode; a null mode matches no branch
        // and leaves the planner's previous mode in place.
        if (routePlanMode == ERoutePlanMode.EROUTE_PLAN_MOD_AVOID_TAFFICJAM) {
            // 避免拥堵路线
            routePlaner.setCalcMode(32);
        } else if (routePlanMode == ERoutePlanMode.EROUTE_PLAN_MOD_MIN_DIST) {
            // 最短路线
            routePlaner.setCalcMode(4);
        } else if (routePlanMode == ERoutePlanMode.EROUTE_PLAN_MOD_MIN_TIME) {
            // 最短时间
            routePlaner.setCalcMode(2);
        } else if (routePlanMode == ERoutePlanMode.EROUTE_PLAN_MOD_MIN_TOLL) {
            // 最少费用
            routePlaner.setCalcMode(8);
        } else if (routePlanMode == ERoutePlanMode.EROUTE_PLAN_MOD_RECOMMEND) {
            // 推荐路线
            routePlaner.setCalcMode(1);
        }
        // Set before calculating so the success callback reaches startNavi.
        routePlaner.setRouteResultObserver(mRouteResultObserver);

        // true means only that calculation was started; EOtherFail when the planner refuses the
        // points.
        boolean ret = routePlaner.setPointsToCalcRoute(nodeList, 1);
        if (!ret) {
            return EBaiduLocationMgrState.EOtherFail;
        } else {
            return EBaiduLocationMgrState.ESuccess;
        }
    }

    // 开始 实时/模拟 导航
    public EBaiduLocationMgrState startNavi(boolean isReal) {
        // Callers can also run it with false for simulated navigation over the last planned route;
        // it needs a model from a successful plan.
        if (mRoutePlanModel == null) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        // 获取起终点信息，根据路线规划的起终点来来传递
        RoutePlanNode startNode = mRoutePlanModel.getStartNode();
        RoutePlanNode endNode = mRoutePlanModel.getEndNode();

        if (startNode == null || endNode == null) {
            return EBaiduLocationMgrState.EParaIllegal;
        }

        // Taken from the planner, so the guidance uses the mode of the last plan.
        int calcMode = BNRoutePlaner.getInstance().getCalcMode();

        // 设置跳转参数
        Bundle resultBundle = new Bundle();
        resultBundle.putInt("routeguide_view_mode", 0);

        // 设置引擎计算状态
        resultBundle.putInt("calroute_done", 0);

        // 设置起终点的经纬度信息
        resultBundle.putInt("start_x", startNode.getLongitudeE6());
        // In these four entries x holds longitude and y latitude, both in millionths of a degree
        // as the nodes store them.
        resultBundle.putInt("start_y", startNode.getLatitudeE6());
        resultBundle.putInt("end_x", endNode.getLongitudeE6());
        resultBundle.putInt("end_y", endNode.getLatitudeE6());

        // 设置起终点
        resultBundle.putString("start_name",
                mRoutePlanModel.getStartName(mContext, false));
        resultBundle.putString("end_name",
                mRoutePlanModel.getEndName(mContext, false));

        // 路线规划的方式
        resultBundle.putInt("calcroute_mode", calcMode);

        if (!isReal) {
            // 模拟导航，设置定位模式为模拟定位
            resultBundle.putInt("locate_mode", 2);
        } else {
            // 实时导航的定位模式
            resultBundle.putInt("locate_mode", 1);
        }

        // The bundle travels as intent extras, and the activity is launched for a result with
        // request code 0.
        Intent intent = new Intent(mContext, BNavigatorActivity.class);
        intent.putExtras(resultBundle);
        ((Activity) mContext).startActivityForResult(intent, 0);

        return EBaiduLocationMgrState.ESuccess;
    }

    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    // 百度相关定义或者私有方法
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////

    private class LocationListenner implements BDLocationListener {

        /**
         * Handles each fix: stores it, updates the shared point, then notifies listeners in
         * registration order. Null fixes are ignored.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                mSelfLocationData = location;

                // 更新当前自身的位置坐标
                if (mSelfLocationGeoPt == null) {
                    // Degrees are scaled to millionths and truncated toward zero by the int cast.
                    // Example: 39.9151234 becomes 39915123.4 and is stored as 39915123.
                    mSelfLocationGeoPt = new GeoPoint(
                            (int) (location.getLatitude() * 1E6),
                            (int) (location.getLongitude() * 1E6));
                } else {
                    mSelfLocationGeoPt.setLatitudeE6((int) (location.getLatitude() * 1E6));
                    mSelfLocationGeoPt.setLongitudeE6((int) (location.getLongitude() * 1E6));
                }

                // 通知监听者当前自身的位置已更新
                if (mOnSelfLocationUpdateListenerList != null) {
                    for (int i = 0; i < mOnSelfLocationUpdateListenerList.size(); i++) {
                        mOnSelfLocationUpdateListenerList.get(i).onSelfLocationUpdated(
                                location);
                    }
                }
            }
        }

        /**
         * Empty; POI locations are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

    // 百度地图状态的监听类
    private class BaiduMapStateListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
            // For either of these two error codes the gate is forced open and the broken flag,
            // read by the transit callback, is set, so the next doMkSearch may start another
            // search.
            if (iError == 2
                    || iError == 3) {
                mIsCurrentMKSearchFinished = true;
                mIsCurrentMKSearchBreaked = true;
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            // 非零值表示key验证未通过
            if (iError != 0) {
                // A failed key check leaves the flag false, so queued searches stay waiting and
                // connection listeners are not called.
                mIsBaiduMapServerRegisterDone = false;
                Log.e("BaiduMapManager_1868", "onGetPermissionState:" + String.valueOf(iError));
            } else {
                // 当前自身定位进行相关初始化
                if (mLocClient != null && mSelfAddrData == null
                        && !mLocClient.isStarted()) {
                    // Starts location only if no address is known yet and the client is stopped.
                    mLocClient.start();
                }

                // Notifies the listeners registered before the check passed, in registration
                // order.
                if (mBMapManager != null
                        && mOnBaiduMapServerConnectedListenerList != null
                        && mOnBaiduMapServerConnectedListenerList.size() > 0) {
                    for (int i = 0; i < mOnBaiduMapServerConnectedListenerList
                            .size(); i++) {
                        mOnBaiduMapServerConnectedListenerList.get(i)
                                .OnBaiduMapServerConnected();
                    }
                }

                // Once the flag is set doMkSearch can proceed; the gate is opened and anything
                // queued so far starts.
                mIsBaiduMapServerRegisterDone = true;
                mIsCurrentMKSearchFinished = true;
                doMkSearch();
            }
        }
    }

    // ***** 位置(GeoPoint) <-> 地址 和 查询(Search) ****** //

    private enum EMKSearchType {
        EMKSearch_AddrWithGeoPt,
        EMKSearch_GeoPtWithAddr,
        EMKSearch_PoiNearby,
        EMKSearch_PoiInCity,
        EMKSearch_NaviRoute
    }

    /**
     * Reverse geocoding fills geoPt; forward geocoding fills cityName and addrName. The listener
     * identifies the requester for dedupe.
     */
    private class AddrSearchingQueueItem {
        public String cityName;
        public String addrName;
        public GeoPoint geoPt;
        public OnGetAddrDataListener listener;
    }

    /**
     * City POI request; no dedupe is applied to these.
     */
    private class PoiInCitySearchingQueueItem {
        public String cityNameStr;
        public String keyNameStr;
        public OnGetPoiDataListener listener;
    }

    /**
     * Nearby POI request; geoPt and a positive areaSize are checked before queuing.
     */
    private class PoiNearbySearchingQueueItem {
        public String keyNameStr;
        public GeoPoint geoPt;
        public int areaSize;
        public OnGetPoiDataListener listener;
    }

    /**
     * Copied as given from searchNaviRoute; city and location names may be null, and only the
     * transit path checks them.
     */
    private class NaviRouteSearchingQueueItem {
        public ENaviType naviType;
        public String startLocationCityNameStr;
        public GeoPoint startGeoPt;
        public String startLocationNameStr;
        public String endLocationCityNameStr;
        public GeoPoint endGeoPt;
        public String endLocationNameStr;
        public OnGetTransitRouteListener transitListener;
        public OnGetDrivingRouteListener drivingListener;
        public OnGetWalkingRouteListener walkingListener;
    }

    // 当MKSearch完成后，执行此函数，处理队列中的下一个检索
    private void doMkSearch() {
        // Does nothing offline, before the key check passes, or without a context; such requests
        // stay queued until a later call.
        if (mContext == null || !isDataConnectionConnected(mContext) || !mIsBaiduMapServerRegisterDone) {
            return;
        }

        // Lazily creates the search, which also opens the gate.
        if (mMKSearch == null) {
            initBaiduSearch();
        }

        // 超时处理
        if (System.currentTimeMillis() - mLastMKSearchStartTime >= KMKSearchTimeout) {
            // Example: a search started at 100000 ms and still unanswered at 131000 ms gives
            // 31000, at least 30000, so the gate is forced open.
            mIsCurrentMKSearchFinished = true;
        }

        // When the next tag is a route, the last started search was a route and more than one
        // route item is pending, the head route item is removed and the gate opened.
        if (mMKSearchOrderQueueList != null && mMKSearchOrderQueueList.size() > 0) {
            EMKSearchType searchType2 = mMKSearchOrderQueueList.get(0);
            if (searchType2 == mCurrentMKSearchType
                    && mCurrentMKSearchType == EMKSearchType.EMKSearch_NaviRoute
                    && mNaviRouteSearchingQueueList.size() > 1) {
                mIsCurrentMKSearchFinished = true;
                mNaviRouteSearchingQueueList.remove(0);
            }
        }

        // The gate stays closed while a search is in flight. Each queued search's callback, the
        // network-error callback and the timeout above reopen it.
        if (mIsCurrentMKSearchFinished) {
            // Each pass through the open gate resets the timeout clock and clears the broken flag.
            mLastMKSearchStartTime = System.currentTimeMillis();
            mIsCurrentMKSearchBreaked = false;

            if (mMKSearch != null && mMKSearchOrderQueueList != null
                    && mMKSearchOrderQueueList.size() > 0) {
                EMKSearchType searchType = mMKSearchOrderQueueList.get(0);
                // The tag is consumed before dispatch; if its list turns out empty, nothing starts
                // and the gate stays open.
                mMKSearchOrderQueueList.remove(0);

                mCurrentMKSearchType = searchType;
                if (searchType == EMKSearchType.EMKSearch_AddrWithGeoPt) {// 逆Geo编码
                    if (mAddrSearchingQueueList != null
                            && mAddrSearchingQueueList.size() > 0) {
                        AddrSearchingQueueItem QueueItem = mAddrSearchingQueueList.get(0);
                        // Closed before the SDK call; the item stays at the head until the address
                        // callback pops it.
                        mIsCurrentMKSearchFinished = false;

                        if (QueueItem.listener != null) {
                            // A non-zero return from the SDK is handled as a failed start: the
                            // item is dropped, its listener gets null, and doMkSearch is called
                            // again.
                            int result = mMKSearch.reverseGeocode(QueueItem.geoPt);
                            if (result != 0) {
                                mAddrSearchingQueueList.remove(0);
                                QueueItem.listener.onGetAddrData(null);
                                doMkSearch();
                            }
                        } else {
                            // Items without a listener are dropped without a search.
                            mAddrSearchingQueueList.remove(0);
                            doMkSearch();
                        }
                    }
                } else if (searchType == EMKSearchType.EMKSearch_GeoPtWithAddr) {// Geo编码
                    if (mAddrSearchingQueueList != null && mAddrSearchingQueueList.size() > 0) {
                        AddrSearchingQueueItem QueueItem = mAddrSearchingQueueList.get(0);
                        mIsCurrentMKSearchFinished = false;

                        if (QueueItem.listener != null) {
                            // The SDK takes the address name first and the city second.
                            int result = mMKSearch.geocode(QueueItem.addrName, QueueItem.cityName);
                            if (result != 0) {
                                mAddrSearchingQueueList.remove(0);
                                QueueItem.listener.onGetAddrData(null);
                                doMkSearch();
                            }
                        } else {
                            mAddrSearchingQueueList.remove(0);
                            doMkSearch();
                        }
                    }
                } else  if (searchType == EMKSearchType.EMKSearch_PoiInCity) {// 搜索 POI
                    if (mPoiInCitySearchingQueueList != null
                            && mPoiInCitySearchingQueueList.size() > 0) {
                        PoiInCitySearchingQueueItem QueueItem = mPoiInCitySearchingQueueList
                                .get(0);
                        mIsCurrentMKSearchFinished = false;

                        if (QueueItem.listener != null) {
                            // Same start-or-fail pattern; a refused city search answers the
                            // listener with null, -1, -1.
                            int result = mMKSearch.poiSearchInCity(
                                    QueueItem.cityNameStr, QueueItem.keyNameStr);
                            if (result != 0) {
                                mPoiInCitySearchingQueueList.remove(0);
                                QueueItem.listener.onGetData(null, -1, -1);
                                doMkSearch();
                            }
                        } else {
                            mPoiInCitySearchingQueueList.remove(0);
                            doMkSearch();
                        }
                    }
                } else if (searchType == EMKSearchType.EMKSearch_PoiNearby) {// 搜索 POI
                    if (mPoiNearbySearchingQueueList != null
                            && mPoiNearbySearchingQueueList.size() > 0) {
                        PoiNearbySearchingQueueItem QueueItem = mPoiNearbySearchingQueueList
                                .get(0);
                        mIsCurrentMKSearchFinished = false;

                        if (QueueItem.listener != null) {
                            // Uses the stored point and area size; a refused search answers null,
                            // -1, -1.
                            int result = mMKSearch.poiSearchNearBy(
                                    QueueItem.keyNameStr,
                                    QueueItem.geoPt, QueueItem.areaSize);
                            if (result != 0) {
                                mPoiNearbySearchingQueueList.remove(0);
                                QueueItem.listener.onGetData(null, -1, -1);
                                doMkSearch();
                            }
                        } else {
                            mPoiNearbySearchingQueueList.remove(0);
                            doMkSearch();
                        }
                    }
                }
                else if (searchType == EMKSearchType.EMKSearch_NaviRoute
                        && mNaviRouteSearchingQueueList != null
                        && mNaviRouteSearchingQueueList.size() > 0) {// 路径规划 NaviRoute
                    // The route tag is consumed even when the route list is empty, in which case
                    // nothing starts.
                    NaviRouteSearchingQueueItem QueueItem = mNaviRouteSearchingQueueList
                            .get(0);

                    // Both nodes carry the item's point and name.
                    MKPlanNode startPlanNode = new MKPlanNode();
                    startPlanNode.pt = QueueItem.startGeoPt;
                    startPlanNode.name = QueueItem.startLocationNameStr;

                    MKPlanNode endPlanNode = new MKPlanNode();
                    endPlanNode.pt = QueueItem.endGeoPt;
                    endPlanNode.name = QueueItem.endLocationNameStr;

                    // Driving and walking pass both city names; the driving policy is set before
                    // each driving search.
                    if (QueueItem.naviType == ENaviType.ERouteDrive) {
                        mIsCurrentMKSearchFinished = false;

                        if (QueueItem.drivingListener != null) {
                            mMKSearch.setDrivingPolicy(0);
                            int result = mMKSearch.drivingSearch(
                                    QueueItem.startLocationCityNameStr,
                                    startPlanNode,
                                    QueueItem.endLocationCityNameStr, endPlanNode);
                            if (result != 0) {
                                mNaviRouteSearchingQueueList.remove(0);
                                QueueItem.drivingListener.onGetDrivingRoute(null);
                                doMkSearch();
                            }
                        }
                    } else if (QueueItem.naviType == ENaviType.ERouteBus) {
                        if (QueueItem.transitListener != null) {

                            // trim() makes names of only spaces count as blank, the same as null
                            // or empty.
                            if (QueueItem.startLocationCityNameStr == null
                                    || QueueItem.startLocationCityNameStr != null
                                    && QueueItem.startLocationCityNameStr.trim().length() <= 0
                                    || QueueItem.startLocationNameStr == null
                                    || QueueItem.startLocationNameStr != null
                                    && QueueItem.startLocationNameStr.trim().length() <= 0
                                    || QueueItem.endLocationNameStr == null
                                    || QueueItem.endLocationNameStr != null
                                    && QueueItem.endLocationNameStr.trim().length() <= 0) {
                                QueueItem.transitListener.onGetTransitRoute(null);
                            }

                            mIsCurrentMKSearchFinished = false;

                            // The transit policy is set before each transit search, and transit
                            // search takes only the start city.
                            mMKSearch.setTransitPolicy(3);
                            int result = mMKSearch.transitSearch(
                                    QueueItem.startLocationCityNameStr,
                                    startPlanNode, endPlanNode);
                            if (result != 0) {
                                mNaviRouteSearchingQueueList.remove(0);
                                QueueItem.transitListener.onGetTransitRoute(null);
                                doMkSearch();
                            }
                        } else {
                            mNaviRouteSearchingQueueList.remove(0);
                            doMkSearch();
                        }
                    } else if (QueueItem.naviType == ENaviType.ERouteWalk) {
                        // Walking uses both city names, like driving.
                        mIsCurrentMKSearchFinished = false;

                        if (QueueItem.walkingListener != null) {
                            int result = mMKSearch.walkingSearch(
                                    QueueItem.startLocationCityNameStr,
                                    startPlanNode,
                                    QueueItem.endLocationCityNameStr, endPlanNode);
                            if (result != 0) {
                                mNaviRouteSearchingQueueList.remove(0);
                                QueueItem.walkingListener.OnGetWalkingRoute(null);
                                doMkSearch();
                            }
                        } else {
                            mNaviRouteSearchingQueueList.remove(0);
                            doMkSearch();
                        }
                    } else {
                        // Reached only for a null naviType, since all three enum values are
                        // handled above; the item is dropped.
                        mNaviRouteSearchingQueueList.remove(0);
                        doMkSearch();
                    }
                }
            }
        }
    }

    // ---------------------- 监听 ---------------------- //

    // interface
    public interface OnSelfLocationUpdateListener {
        /**
         * Called with each non-null fix, including those requested by searchCurrentLocation.
         */
        public void onSelfLocationUpdated(BDLocation location);
    }

    public interface OnGetAddrDataListener {
        /**
         * Receives null when offline or when the SDK refuses the request, otherwise whatever the
         * address callback delivers, which may also be null.
         */
        public void onGetAddrData(MKAddrInfo addrInfo);
    }

    public interface OnGetSuggestionDataListener {
        /**
         * Receives null when the suggestion result is missing or empty.
         */
        public void onGetData(ArrayList<MKSuggestionInfo> suggestionList);
    }

    // -------------------------- POI -----------------------
    public interface OnGetPoiDataListener {
        /**
         * A null result with type and error -1 marks a request that was not sent, either offline
         * or refused by the SDK.
         */
        public void onGetData(MKPoiResult res, int type, int error);
    }

    public interface OnGetBusDetailResultListener {
        /**
         * Receives each bus detail result the search object reports.
         */
        public void onGetBusDetailResult(MKBusLineResult result);
    }

    // ------------------------- Navi -----------------------
    public enum ENaviType {
        ERouteDrive,
        ERouteBus,
        ERouteWalk
    };

    public interface OnGetTransitRouteListener {
        /**
         * Receives null when offline or when the transit search could not be started.
         */
        public void onGetTransitRoute(MKTransitRouteResult transitResult);
    }

    public interface OnGetDrivingRouteListener {
        /**
         * Receives null when offline, when the driving search could not be started, or from the
         * transit callback for a driving item.
         */
        public void onGetDrivingRoute(MKDrivingRouteResult drivingResult);
    }

    public interface OnGetWalkingRouteListener {
        /**
         * Receives null when offline or when the walking search could not be started.
         */
        public void OnGetWalkingRoute(MKWalkingRouteResult walkingResult);
    }

    public interface OnBaiduMapServerConnectedListener {
        /**
         * Called when the key check passes, or at registration if it already has.
         */
        public void OnBaiduMapServerConnected();
    }

    /**
     *  =============================================== 网络状态 ===============================================
     */

    /**
     * 返回值为：ConnectivityManager.TYPE_MOBILE 或者 ConnectivityManager.TYPE_WIFI
     * @param context
     * @return 返回值为：ConnectivityManager.TYPE_MOBILE、ConnectivityManager.TYPE_WIFI 或 -1(说明网络有问题)
     */
    public static int getDataConnectionConnectedType(Context context) {
        // Wi-Fi takes precedence over mobile; -1 for a null context or when neither is connected.
        // Example: both connected returns TYPE_WIFI.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo.State mWifi = mConnectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();
            if (mWifi == NetworkInfo.State.CONNECTED) {
                return ConnectivityManager.TYPE_WIFI;
            }

            NetworkInfo.State m3G = mConnectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE).getState();
            if (m3G == NetworkInfo.State.CONNECTED) {
                return ConnectivityManager.TYPE_MOBILE;
            }
        }
        return -1;
    }

    /**
     * 判断 是否连接网络
     * @param context
     * @return 是否有网络连接 TRUE/FALSE
     */
    public static boolean isDataConnectionConnected(Context context) {
        // Looks only at the active network and is true when it exists and is connected; the search
        // methods and doMkSearch use it to refuse or pause work offline.
        if (context != null) {
            NetworkInfo networkInfo = null;
            ConnectivityManager monnectivityMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            networkInfo = monnectivityMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

}
