/*
 * Checks tabs 1, 2 and 4 of MainActivity and the article list screen against the app's string
 * arrays and the article data the local server serves. Each tab test launches the app, clicks a
 * tab by its tag, and requires every tile, row or button to start the expected activity. That
 * activity must carry the URL at the matching index of a resource array, checked with assertGrid
 * or assertDetailPage from JobTestBase. The article test drives ArticleListActivity through first
 * load, paging by scroll, opening a detail page, pull refresh and failed replies. It compares rows
 * with articles.json, read directly from disk.
 */
package com.rentador.mobile.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.rentador.mobile.app.entity.ArticleEntity;
import com.rentador.mobile.app.fragment.FenLeiFragment;
import com.rentador.mobile.app.fragment.MineFragment;
import com.rentador.mobile.app.fragment.ZhiDeGuangFragment;
import com.rentador.mobile.app.ui.ArticleDetailActivity;
import com.rentador.mobile.app.ui.ArticleListActivity;
import com.rentador.mobile.app.ui.MainActivity;
import com.rentador.mobile.app.ui.ZhiDeGuangGridActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsAndArticlesTest extends JobTestBase {

    /**
     * Launches a new MainActivity on each call, selects the tab with the given tag and idles the
     * looper so the fragment switch has happened.
     */
    private static MainActivity tab(String tag) {
        MainActivity activity = launch();
        activity.findViewById(R.id.main_tab_radiogroup).findViewWithTag(tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the only fragment in the switcher that is not hidden, failing if two are, or null if
     * none is shown.
     */
    private static Fragment shown(MainActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_fragment_switcher && !f.isHidden()) {
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void categoryTilesAndButtons() {
        MainActivity activity = tab("1");
        assertTrue(shown(activity) instanceof FenLeiFragment);
        String[] urls = array(R.array.taotejia_url_array);
        // The first price button opens the grid screen with URL 0 of taotejia_url_array and a
        // fixed title; the next three open detail pages with URLs 1 to 3 of the same array.
        click(activity, R.id.fenlei_shijiu_fending_imv);
        assertGrid(urls[0], "19.9封顶");
        int[] buttons = {R.id.fenlei_shijiu_quanwangzhekou_imv, R.id.fenlei_shijiu_chaojijiangjia_imv,
                R.id.fenlei_shijiu_mingriyugao_imv};
        for (int i = 0; i < 3; i++) {
            click(activity, buttons[i]);
            assertDetailPage(urls[i + 1]);
        }
        RecyclerView tiles = activity.findViewById(R.id.fenlei_recyclerview);
        // RecyclerView binds view holders only after measure and layout, so the list is laid out
        // at 720 by 1280 before positions are looked up.
        layout(tiles);
        assertEquals(14, tiles.getAdapter().getItemCount());
        String[] names = array(R.array.fenlei_name_arrays);
        String[] tileUrls = array(R.array.fenlei_url_arrays);
        // Tiles 0 to 12 open the grid with the name and URL at their own index; tile 13 starts
        // nothing and instead switches the shown fragment to ZhiDeGuangFragment.
        for (int i = 0; i < 14; i++) {
            View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
            assertTrue(tile.findViewById(R.id.fenlei_item_parent_layout).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            if (i < 13) {
                assertGrid(tileUrls[i], names[i]);
            }
        }
        // Each assertGrid consumed its started intent, so a leftover one here could only have come
        // from tile 13.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(shown(activity) instanceof ZhiDeGuangFragment);
    }

    @Test
    public void zhideguangTabAndGridActivity() {
        MainActivity activity = tab("2");
        assertTrue(shown(activity) instanceof ZhiDeGuangFragment);
        // The same nine-item grid must appear both in tab 2 and in the standalone
        // ZhiDeGuangGridActivity, which must also be declared so that its intent resolves.
        checkZhiDeGuang((GridView) activity.findViewById(R.id.zhideguang_gridview));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhiDeGuangGridActivity.class);
        assertNotNull(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        ZhiDeGuangGridActivity grid = Robolectric.buildActivity(ZhiDeGuangGridActivity.class, intent).setup().get();
        checkZhiDeGuang((GridView) grid.findViewById(R.id.zhideguang_gridview));
        click(grid, R.id.activity_back_btn);
        assertTrue(grid.isFinishing());
    }

    private static void checkZhiDeGuang(GridView grid) {
        layout(grid);
        Resources res = grid.getResources();
        String[] texts = array(R.array.zhideguang_text_arrays);
        String[] urls = array(R.array.zhideguang_url_arrays);
        assertEquals(9, grid.getCount());
        for (int i = 0; i < 9; i++) {
            View item = grid.getChildAt(i);
            assertEquals(texts[i], ((TextView) item.findViewById(R.id.zhideguang_item_tv)).getText().toString());
            ImageView picture = item.findViewById(R.id.zhideguang_item_imv);
            // Item i's background must come from the drawable named zhideguang_imv(i+1)_bg, so
            // item 0 uses zhideguang_imv1_bg and item 8 uses zhideguang_imv9_bg.
            assertEquals(res.getIdentifier("zhideguang_imv" + (i + 1) + "_bg", "drawable", res.getResourcePackageName(R.id.zhideguang_item_imv)),
                    shadowOf(picture.getBackground()).getCreatedFromResId());
            // Clicking item i must open the detail page with URL i of zhideguang_url_arrays.
            assertTrue(grid.performItemClick(item, i, 0));
            assertDetailPage(urls[i]);
        }
    }

    @Test
    public void mineRowsOpenTheirPages() {
        MainActivity activity = tab("4");
        assertTrue(shown(activity) instanceof MineFragment);
        int[] rows = {R.id.mine_user_login_layout, R.id.mine_order_layout, R.id.mine_shopcar_layout,
                R.id.mine_wuliu_info_layout, R.id.mine_jifen_layout, R.id.mine_duihuanjilu_layout,
                R.id.mine_lianxikefu_layout, R.id.mine_yijianfankui_layout};
        String[] urls = array(R.array.mine_setting_url_array);
        // The eight rows open detail pages with URLs 0 to 7 of mine_setting_url_array, in the
        // order listed above.
        for (int i = 0; i < 8; i++) {
            click(activity, rows[i]);
            assertDetailPage(urls[i]);
        }
    }

    /**
     * A real touch, down and then up 50 ms later at x 100, goes through the list's own click
     * handling, and idling one second of looper time lets the click work it posts with a delay
     * run.
     */
    private static void tap(ListView list, float y) {
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Counts data rows only, leaving out footer views such as the loading row.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    @Test
    public void articleListPicturesDetailPagingRefreshAndBack() throws Exception {
        final ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.article_list_view);
        // The first page comes from the server, so the looper is idled until 20 data rows are
        // present.
        waitFor(() -> rows(list) == 20);
        // the loading row, shown as while a page loads, opens nothing when tapped
        View foot = ReflectionHelpers.getField(activity, "mFootView");
        foot.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling one list height at a time until the last position is visible brings the footer
        // on screen, so that a tap at its vertical middle lands on it.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight());
        }
        tap(list, (foot.getTop() + foot.getBottom()) / 2f);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        layout(list);
        // Selecting the last position and reporting an idle scroll state through the list's
        // private listener acts like stopping at the end, which loads the next page and takes the
        // list from 20 to 26 rows.
        list.setSelection(list.getCount() - 1);
        layout(list);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(list) == 26);

        // only png/jpg/jpeg (any case), gif skipped, the first three in document order
        JSONArray data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/shopserver/data/articles.json")),
                StandardCharsets.UTF_8)).getJSONArray("chuanyidapei");
        // Keeps src values under /img/ ending in png, jpg or jpeg in any case: src="/img/a.JPG"
        // matches, while /img/a.gif does not.
        Pattern picture = Pattern.compile("src=\"(/img/[^\"]+\\.(?i:png|jpe?g))\"");
        int[] views = {R.id.article_list_imv1, R.id.article_list_imv2, R.id.article_list_imv3};
        View row = null;
        for (int i = 0; i < 26; i++) {
            JSONObject article = data.getJSONObject(i);
            List<String> pics = new ArrayList<>();
            Matcher m = picture.matcher(article.getString("info"));
            // Up to three matches per article, each prefixed with the local server's base URL,
            // form the expected picture list.
            while (m.find() && pics.size() < 3) {
                pics.add("http://localhost:8080" + m.group(1));
            }
            // Item i must be article i of the file, with the same id and the same picture URLs in
            // order.
            ArticleEntity entity = (ArticleEntity) list.getItemAtPosition(i);
            assertEquals(article.getIntValue("id"), entity.getId());
            assertEquals(pics, Arrays.asList(entity.getPicURLArray()));
            // getView reuses the previous row as convertView, so binding must reset the title and
            // each image view; image view k is shown only when the article has more than k
            // pictures.
            row = list.getAdapter().getView(i, row, list);
            assertEquals(article.getString("title"), ((TextView) row.findViewById(R.id.article_list_title_tv)).getText().toString());
            for (int k = 0; k < 3; k++) {
                assertEquals(k < pics.size() ? View.VISIBLE : View.GONE, row.findViewById(views[k]).getVisibility());
            }
        }

        // The view passed is the last one bound, for position 25, but position 21 decides the
        // article: the started intent must carry article 21's id.
        assertTrue(list.performItemClick(row, 21, 0));
        Intent intent = nextStarted();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(data.getJSONObject(21).getIntValue("id"), intent.getIntExtra(ArticleDetailActivity.ARTICLE_DETAIL_ID_CODE, -1));
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.goods_detail_webview);
        // The detail page loads article_detail_url with the article id appended.
        assertEquals(string(R.string.article_detail_url) + data.getJSONObject(21).getIntValue("id"), shadowOf(web).getLastLoadedUrl());
        click(detail, R.id.activity_back_btn);
        assertTrue(detail.isFinishing());

        PullRefreshLayout refresh = activity.findViewById(R.id.article_list_pullrefresh_layout);
        // A pull after paging replaces the list with the first page again: 20 rows, starting with
        // id 1.
        pull(refresh);
        assertEquals(20, rows(list));
        assertEquals(1, ((ArticleEntity) list.getItemAtPosition(0)).getId());
        // a reply that is not a list, then a failed pull, leave an empty list that a finger can touch
        ReflectionHelpers.setField(activity, "mDataUrl", string(R.string.check_new_version) + "9");
        pull(refresh);
        // With the server stopped this pull's request fails; startServer runs in finally so the
        // class's other tests and its @AfterClass stop still find a running server.
        stopServer();
        try {
            pull(refresh);
        } finally {
            startServer();
        }
        // Tapping near the top of the emptied list must open nothing and throw nothing, and no
        // data rows remain after the two bad replies.
        tap(list, 10);
        assertEquals(0, rows(list));
        click(activity, R.id.activity_back_btn);
        assertTrue(activity.isFinishing());
    }
}
