/*
 * Robolectric tests of MainActivity's home tab: the banner's 5-second page turn and its dot
 * indicator, the shortcut views that open goods grids, article and points screens or switch tabs,
 * the brand tiles, and the flash-sale grid, whose rows are compared with goods.json. Time is
 * driven by advancing the main looper's clock by set amounts, so page turns happen at exact
 * moments.
 */
package com.rentador.mobile.app;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rentador.mobile.app.fragment.FenLeiFragment;
import com.rentador.mobile.app.fragment.ZhiDeGuangFragment;
import com.rentador.mobile.app.ui.ArticleListActivity;
import com.rentador.mobile.app.ui.JiFenShopActivity;
import com.rentador.mobile.app.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends JobTestBase {

    @Test
    public void bannerTurnsEvery5sWhileStartedAndOpensPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.main_goods_type_binner_viewpager);
        ViewGroup dots = main.findViewById(R.id.main_goods_type_banner_indicate_layout);
        // Each 5000 ms cycle: at 4800 ms the page has not moved and 200 ms later it has; i % 3
        // runs 0, 1, 2, 0 over the three pages.
        for (int i = 0; i < 4; i++) {
            assertPage(pager, dots, i % 3);
            advance(4800);
            assertPage(pager, dots, i % 3);
            advance(200);
        }
        // While paused and stopped the pager does not move: after 6000 ms it still shows page 1,
        // where the four turns left it (0 to 1, 2, 0, 1).
        controller.pause().stop();
        advance(6000);
        assertPage(pager, dots, 1);
        controller.restart().resume();
        // After restart and resume, one full 5000 ms moves it one page on, from 1 to 2.
        advance(5000);
        assertPage(pager, dots, 2);
        layout(main.getWindow().getDecorView());
        for (int i = 0; i < 3; i++) {
            View page = pager.getChildAt(i);
            assertTrue(page.findViewById(R.id.home_banner_viewpager_item_imv).performClick());
            // The page index comes from the child's left edge over the pager width, e.g. a left of
            // two widths gives index 2, which picks the expected URL in top_banner_image_urls.
            assertDetailPage(array(R.array.top_banner_image_urls)[page.getLeft() / pager.getWidth()]);
        }
    }

    private static void advance(long ms) {
        // idleFor moves the looper clock forward and runs everything that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertPage(ViewPager pager, ViewGroup dots, int page) {
        assertEquals(page, pager.getCurrentItem());
        for (int i = 0; i < 3; i++) {
            // Only the current page's dot has the checked background; the other two have the
            // normal one.
            assertEquals(i == page ? R.drawable.banner_status_checked_bg : R.drawable.banner_status_normal_bg,
                    shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void categoryShortcutsOpenGridsOrTab() {
        MainActivity main = launch();
        assertGrids(main, new int[] {R.id.main_goods_type_nvzhuang_tv, R.id.main_goods_type_nanzhuang_tv,
                R.id.main_goods_type_meizhuang_tv, R.id.main_goods_type_muyin_tv, R.id.main_goods_type_xiebao_tv,
                R.id.main_goods_type_meishi_tv, R.id.main_goods_type_jujia_tv}, R.array.goods_type_urls, "女装", "男装", "美装", "母婴", "鞋包", "美食", "居家");
        // This shortcut switches to the FenLeiFragment tab instead of opening a grid.
        click(main, R.id.main_goods_type_quanbu_tv);
        assertTab(main, FenLeiFragment.class);
    }

    private static void assertGrids(MainActivity main, int[] ids, int urls, String... titles) {
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            // The i-th shortcut goes with the i-th URL of the array and the i-th title.
            assertGrid(array(urls)[i], titles[i]);
        }
    }

    private static void assertTab(MainActivity main, Class<?> tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments of the given class may be visible; every other fragment must be
            // hidden.
            assertEquals(f.getClass() == tab, f.isVisible());
        }
    }

    @Test
    public void saleShortcutsOpenScreens() {
        MainActivity main = launch();
        assertGrids(main, new int[] {R.id.main_goods_type_temaishangcheng_imv,
                R.id.main_goods_type_jiukuaijiubaoyou_imv, R.id.main_goods_type_ershiyuanfengding_imv,
                R.id.main_goods_type_tianmaojingpin_imv}, R.array.temai_type_urls, "特卖商城", "9.9包邮", "20元封顶", "天猫精品");
        click(main, R.id.main_goods_type_chuanyidapei_imv);
        assertEquals(ArticleListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.main_goods_type_xinyunyoujiang_imv);
        // Index 5 of temai_type_urls; indexes 0 to 3 belong to the four grid shortcuts above.
        assertDetailPage(array(R.array.temai_type_urls)[5]);
        click(main, R.id.main_goods_type_jifenshangcheng_imv);
        assertEquals(JiFenShopActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.main_goods_type_pinpaitemai_imv);
        assertTab(main, ZhiDeGuangFragment.class);
    }

    @Test
    public void brandTilesAndMoreOpenGrids() {
        MainActivity main = launch();
        RecyclerView tiles = main.findViewById(R.id.main_pinpaitemai_recyclerview);
        String[] urls = array(R.array.pinpaitemai_url_array);
        // Six tiles; the URL at index 6 belongs to the "more" link below.
        assertEquals(6, tiles.getAdapter().getItemCount());
        layout(main.getWindow().getDecorView());
        for (int i = 0; i < 6; i++) {
            assertTrue(tiles.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.main_pinpaitemai_item_imv).performClick());
            assertGrid(urls[i], array(R.array.pinpaitemai_text_array)[i]);
        }
        click(main, R.id.main_pinpaitemai_more_tv);
        assertGrid(urls[6], "更多品牌");
    }

    @Test
    public void flashSaleShowsPageOneReloadsAndOpensItems() throws Exception {
        MainActivity main = launch();
        GridView grid = main.findViewById(R.id.main_xianshiqianggou_gridview);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals(20, grid.getAdapter().getCount());
        // Expected values come from goods.json: lists.home gives the home page's ids in order, and
        // goods gives each item's fields.
        JSONObject data = JSON.parseObject(Files.readString(Path.of("stubs/shopserver/data/goods.json")));
        JSONArray home = data.getJSONObject("lists").getJSONArray("home");
        for (int i = 0; i < 20; i++) {
            JSONObject goods = null;
            for (Object o : data.getJSONArray("goods")) {
                // Keeps the last goods whose id equals home[i]; if none matches, goods stays null
                // and the next assertion throws NullPointerException.
                goods = ((JSONObject) o).get("id").equals(home.get(i)) ? (JSONObject) o : goods;
            }
            View item = grid.getAdapter().getView(i, null, grid);
            assertEquals(goods.getString("title"), text(item, R.id.home_xianshiqianggou_item_title_tv));
            // The price gets a ¥ prefix, the volume a fixed suffix, and shop_type "B" selects
            // icon_tmall while any other value gives icon_tb.
            assertEquals("¥" + goods.getString("coupon_price"), text(item, R.id.home_xianshiqianggou_item_coupon_price_tv));
            assertEquals(goods.getInteger("volume") + "人想买", text(item, R.id.home_xianshiqianggou_item_number_tv));
            assertEquals("B".equals(goods.getString("shop_type")) ? R.drawable.icon_tmall : R.drawable.icon_tb,
                    shadowOf(item.findViewById(R.id.home_xianshiqianggou_item_icon_imv).getBackground()).getCreatedFromResId());
        }
        // Item 3 opens the detail URL built from goods_detail_id_url and the fourth id in
        // lists.home.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 0);
        assertDetailPage(string(R.string.goods_detail_id_url) + home.getInteger(3));
        click(main, R.id.main_pinpaitemai_lookmore_tv);
        assertGrid(string(R.string.xianshiqianggou_lookmore_url), "商品限时抢购");
        SwipeRefreshLayout refresh = main.findViewById(R.id.main_fragment_refresh_layout);
        pull(refresh);
        // A pull that succeeds leaves 20 items.
        assertEquals(20, grid.getAdapter().getCount());
        stopServer();
        try {
            pull(refresh);
            // With the server down a pull leaves the look-more link hidden.
            assertEquals(View.GONE, main.findViewById(R.id.main_pinpaitemai_lookmore_tv).getVisibility());
        } finally {
            startServer();
        }
    }
}
