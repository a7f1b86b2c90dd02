/*
 * Opens the map screen from the main screen after a login on the server rule, then checks what the
 * Baidu map and location code does there. One test taps the route buttons and reads the screen
 * text and the route list. The other turns off the shadowed mobile network, turns it back on, and
 * reads the location manager's current fix. setUp clears the bar UI and the BaiduLocationManager
 * singleton, so each test starts from a fresh manager. LocationClient reads the latitude from the
 * system property baidu.location.latitude at each fix, so the second test sets that property.
 */
package com.ralretor.app.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.ui.bar.BarUi;
import com.ralretor.app.baba.ui.main.NewMainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/**
 * 网吧地址的地图和路线：百度地图的key校验（替身）总是拒绝，地图服务连不上，
 * 路线查询就一直等着（列表里什么也没有），起点的城市也查不到，公交路线只给出“仅支持同城”
 */
@RunWith(RobolectricTestRunner.class)
public class LocAndNaviJobTest {

    /**
     * Each test logs in through this rule before it opens the main screen.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        BarUi.reset();
        // 定位的单例比每个测试的Application活得久：让地图界面给这次的Application新建一个
        Field instance = BaiduLocationManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The field is static, so set takes null as its target object and writes null into the
        // singleton.
        instance.set(null, null);
    }

    @Test
    public void withTheKeyRefusedARouteIsNeverSearched() {
        server.login("13800000001", "123456");
        NewMainActivity main = BarUi.openMain().get();
        Ui.click(main, R.id.location_btn);
        Activity map = Ui.next(main);
        // The full text dump is the assertion message, so a failure shows what the screen held.
        assertTrue(Ui.texts(map), Ui.texts(map).endsWith("| 返回 | 网吧地址"));

        Ui.click(map, R.id.imageview_locandnavi_bottom_route_mid);
        Ui.settle(3000);
        // After 3000 ms the progress text is still the last text, so the route search has not
        // finished.
        assertTrue(Ui.texts(map), Ui.texts(map).endsWith("| 网吧地址 | 正在努力处理中，请稍后..."));
        ListView routes = map.findViewById(R.id.listview_richlist);
        // No route ever reaches the list, so its count stays 0.
        assertEquals(0, routes.getCount());

        // The left button asks for a bus route; no start city is found, so only the same-city
        // message follows.
        Ui.click(map, R.id.imageview_locandnavi_bottom_route_left);
        Ui.settle(1000);
        assertTrue(Ui.texts(map), Ui.texts(map).endsWith("| 网吧地址 | 很抱歉，系统目前仅支持同城公交路线规划!"));
    }

    /** 没有Wi-Fi的手机断了数据又连上：定位接着更新 */
    @Test
    public void aPhoneWithoutWifiLocatesAgainWhenItsDataComesBack() {
        server.login("13800000001", "123456");
        NewMainActivity main = BarUi.openMain().get();
        Ui.click(main, R.id.location_btn);
        Ui.next(main);
        // This is the instance the map screen just created, because setUp cleared any instance
        // left from an earlier test.
        BaiduLocationManager locations = BaiduLocationManager.getInstance(null);

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no Wi-Fi entry, only the mobile network decides the connectivity the app sees.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // The broadcast delivers the loss of data, and the 100 ms settle lets it be handled before
        // data returns.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.settle(100);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The second broadcast reports the mobile network connected again.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // A fix taken after this line reports 31.2, and the 1000 ms settle leaves time for one.
        System.setProperty("baidu.location.latitude", "31.2");
        Ui.settle(1000);
        double latitude = locations.getCurrentLocationData().getLatitude();
        // The property is reset before the assert, so a failing assert does not leave 31.2 set for
        // later tests.
        System.setProperty("baidu.location.latitude", "31.1955");
        assertEquals(31.2, latitude, 1e-9);
    }
}
