package com.ralretor.app.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/**
 * 网吧地址的地图和路线：百度地图的key校验（替身）总是拒绝，地图服务连不上，
 * 路线查询就一直等着（列表里什么也没有），起点的城市也查不到，公交路线只给出“仅支持同城”
 */
@RunWith(RobolectricTestRunner.class)
public class LocAndNaviJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        BarUi.reset();
    }

    @Test
    public void withTheKeyRefusedARouteIsNeverSearched() {
        server.login("13800000001", "123456");
        NewMainActivity main = BarUi.openMain().get();
        Ui.click(main, R.id.location_btn);
        Activity map = Ui.next(main);
        assertTrue(Ui.texts(map), Ui.texts(map).endsWith("| 返回 | 网吧地址"));

        Ui.click(map, R.id.imageview_locandnavi_bottom_route_mid);
        Ui.settle(3000);
        assertTrue(Ui.texts(map), Ui.texts(map).endsWith("| 网吧地址 | 正在努力处理中，请稍后..."));
        ListView routes = map.findViewById(R.id.listview_richlist);
        assertEquals(0, routes.getCount());

        Ui.click(map, R.id.imageview_locandnavi_bottom_route_left);
        Ui.settle(1000);
        assertTrue(Ui.texts(map), Ui.texts(map).endsWith("| 网吧地址 | 很抱歉，系统目前仅支持同城公交路线规划!"));
    }
}
