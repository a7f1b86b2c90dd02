/*
 * Opens the rank list screen directly with a bar id, then checks a bar's ranking, the empty case
 * and the step into one player's record. setUp installs a configuration reader whose hosts all
 * point at the server rule, and overrides the LoL API host. It must run before open builds the
 * screen. tearDown sets the reader back to null, so the override does not carry into later tests.
 */
package com.ralretor.app.baba.ui.lol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.config.BabaConfigurationReader;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 英雄榜（应用里没有入口，带着网吧id打开）：网吧的排行、自己的战绩、点一行看那人的战绩
 */
@RunWith(RobolectricTestRunner.class)
public class LolRankJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** LoL主机由配置读出：换上指向替身服务器的配置（配置工厂允许替换读取类） */
    @Before
    public void setUp() {
        // Anonymous subclass that overrides only the LoL API host; the app, apk and base hosts are
        // set through setHost below.
        BabaConfigurationReader reader = new BabaConfigurationReader(context) {
            @Override
            public String getLolApiHost() {
                return server.host + "/lolapi";
            }
        };
        reader.setHost(server.host + "/app", server.host + "/apk", server.host + "/");
        BabaConfigurationFactory.setConfigurationReader(reader);
    }

    @After
    public void tearDown() {
        BabaConfigurationFactory.setConfigurationReader(null);
    }

    @Test
    public void theRankingOfABarLeadsToAPlayer() {
        server.login("13800000002", "654321");
        Activity ranks = open(1);
        ListView list = ((RalretorListView) ranks.findViewById(R.id.rank_list)).getListView();
        // The adapter count minus headers and footers leaves the data rows: two ranked players.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(Ui.texts(ranks), Ui.texts(ranks).contains("LOL排行榜 | 小明 | 艾欧尼亚 | 钻石III | 4.2"));
        assertTrue(Ui.texts(ranks), Ui.texts(ranks).contains("小红 | 排名：2 | KDA：3.1"));

        // The header count is the first data position, the top-ranked player, whose record opens
        // next.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity player = Ui.next(ranks);
        assertTrue(Ui.texts(player), Ui.texts(player).contains("TA的战绩 | 小明 | 排名：1 | KDA：4.2"));
    }

    @Test
    public void aBarWithoutRankingSaysSo() {
        Activity ranks = open(2);
        assertTrue(Ui.texts(ranks), Ui.texts(ranks).contains("LOL排行榜 | 暂无排名数据"));
    }

    /** 带着网吧id打开英雄榜 */
    private Activity open(long barId) {
        // The bar id travels as a long extra under param_bar, built into the intent before setup
        // runs the lifecycle.
        Activity ranks = Robolectric.buildActivity(RankListActivity.class,
                new Intent(context, RankListActivity.class).putExtra("param_bar", barId)).setup().get();
        Ui.settle(1500);
        return ranks;
    }
}
