// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search): no search service is there, so every search answers "no result".
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Each search returns 0 (sent) and then answers through the listener's callback for its kind,
 * on the main thread, with a null result and the error RESULT_NOT_FOUND. Without init, a search
 * returns -1 and nothing is answered.
 */
public class MKSearch {

    private static final int RESULT_NOT_FOUND = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    /**
     * The manager is not used, and init always succeeds; passing a null listener makes every later
     * search return -1.
     */
    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    public void destory() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The policy is ignored and the route answer is the same whatever it is.
     */
    public int setDrivingPolicy(int policy) {
        return 0;
    }

    public int setTransitPolicy(int policy) {
        return 0;
    }

    public int reverseGeocode(GeoPoint point) {
        return answerAddr();
    }

    public int geocode(String address, String city) {
        return answerAddr();
    }

    public int suggestionSearch(String key, String city) {
        return answer(new Answer() {
            public void to(MKSearchListener l) {
                l.onGetSuggestionResult(null, RESULT_NOT_FOUND);
            }
        });
    }

    public int poiSearchInCity(String city, String key) {
        return answerPoi();
    }

    public int poiSearchNearBy(String key, GeoPoint center, int radius) {
        return answerPoi();
    }

    public int poiSearchInbounds(String key, GeoPoint leftBottom, GeoPoint rightTop) {
        return answerPoi();
    }

    public int poiDetailSearch(String uid) {
        return answer(new Answer() {
            public void to(MKSearchListener l) {
                // The type is always 0 here, since no detail is ever found.
                l.onGetPoiDetailSearchResult(0, RESULT_NOT_FOUND);
            }
        });
    }

    public int poiDetailShareURLSearch(String uid) {
        return answerShareUrl();
    }

    public int poiRGCShareURLSearch(GeoPoint point, String name, String address) {
        return answerShareUrl();
    }

    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        return answer(new Answer() {
            public void to(MKSearchListener l) {
                l.onGetDrivingRouteResult(null, RESULT_NOT_FOUND);
            }
        });
    }

    public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        return answer(new Answer() {
            public void to(MKSearchListener l) {
                l.onGetTransitRouteResult(null, RESULT_NOT_FOUND);
            }
        });
    }

    public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        return answer(new Answer() {
            public void to(MKSearchListener l) {
                l.onGetWalkingRouteResult(null, RESULT_NOT_FOUND);
            }
        });
    }

    private int answerAddr() {
        return answer(new Answer() {
            public void to(MKSearchListener l) {
                l.onGetAddrResult(null, RESULT_NOT_FOUND);
            }
        });
    }

    private int answerPoi() {
        return answer(new Answer() {
            public void to(MKSearchListener l) {
                l.onGetPoiResult(null, 0, RESULT_NOT_FOUND);
            }
        });
    }

    private int answerShareUrl() {
        return answer(new Answer() {
            public void to(MKSearchListener l) {
                l.onGetShareUrlResult(null, 0, RESULT_NOT_FOUND);
            }
        });
    }

    private interface Answer {
        void to(MKSearchListener listener);
    }

    private int answer(final Answer answer) {
        if (listener == null) {
            return -1;
        }
        // The listener is captured when the search is made, so a later init with another listener
        // does not redirect an answer already posted, while destory removes it before delivery.
        final MKSearchListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                answer.to(target);
            }
        });
        return 0;
    }
}
