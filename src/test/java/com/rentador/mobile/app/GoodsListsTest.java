/*
 * Robolectric tests of the paged goods lists (the pinpaituan tab, GoodsGridviewActivity and
 * JiFenShopActivity) against ShopServer. items() discounts the footer row the adapters append.
 * ids() clicks each card and reads the goods id off the URL of the started detail intent. next()
 * fakes drag gestures that end at the bottom, then checks that the footer shows, hides and leaves
 * an expected count. Some cases point a private URL field at a reply that is not a list, or stop
 * the server, to see what empty and failed loads leave behind.
 */
package com.rentador.mobile.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.rentador.mobile.app.fragment.PinPaiTuanFragment;
import com.rentador.mobile.app.ui.GoodsDetailActivity;
import com.rentador.mobile.app.ui.GoodsGridviewActivity;
import com.rentador.mobile.app.ui.JiFenShopActivity;
import com.rentador.mobile.app.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsListsTest extends JobTestBase {

    /**
     * The pinpaituan tab's first page, 20 ids in card order.
     */
    private static final String PINPAITUAN_1 = "5,10,15,20,25,30,35,40,45,50,55,60,65,4,9,14,19,24,29,34";

    @Test
    public void pinpaituanTabPagesAndRefreshes() throws Exception {
        MainActivity a = launch();
        RecyclerView rv = pinpaituan(a);
        assertEquals(PINPAITUAN_1, ids(rv));
        // a second gesture at the bottom while that page loads asks for no other page
        next(rv, 40, 2);
        // A pull reloads page one, so the list drops from 40 back to the same 20 ids.
        pull(a, R.id.pinpaituan_pullrefresh_layout);
        assertEquals(PINPAITUAN_1, ids(rv));
        // a reply that is not a list shows nothing
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PinPaiTuanFragment) {
                // mDataUrl is private, so ReflectionHelpers sets it directly; the next load goes
                // to a URL whose reply is not a list.
                ReflectionHelpers.setField(f, "mDataUrl", string(R.string.check_new_version) + "9");
            }
        }
        pull(a, R.id.pinpaituan_pullrefresh_layout);
        // Only the footer row remains.
        assertEquals(0, items(rv));
    }

    @Test
    public void goodsGridSortsPagesRefreshesAndOpensCards() throws Exception {
        // An empty title extra makes the screen show a default title instead.
        assertEquals("商品列表", ((TextView) grid("").findViewById(R.id.goods_gridview_title_tv)).getText());
        GoodsGridviewActivity a = grid("热卖");
        assertEquals("热卖", ((TextView) a.findViewById(R.id.goods_gridview_title_tv)).getText());
        final RecyclerView rv = a.findViewById(R.id.goods_gridview_recyclerview);
        // Two columns, for this grid and for the other lists below.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        waitFor(() -> items(rv) == 20);
        // Page one from the default home URL, in card order.
        assertEquals("1,21,36,11,26,6,31,16,41,46,51,56,2,22,37,12,27,7,32,17", ids(rv));
        // card() joins title, price text, count text and the shop icon's resource id; position 0
        // gets icon_tb and position 2 icon_tmall.
        assertEquals("纯棉短袖T恤 ¥19.9 1520人想买 " + R.drawable.icon_tb, card(rv, 0));
        assertEquals("蓝牙耳机 ¥79.0 2950人想买 " + R.drawable.icon_tmall, card(rv, 2));
        // Two gestures before any reply still give 40, one page more and not two.
        next(rv, 40, 2);
        int[] buttons = {R.id.goods_gridview_renqi_radiobtn, R.id.goods_gridview_xiaoliang_radiobtn,
                R.id.goods_gridview_zuixin_radiobtn, R.id.goods_gridview_jiage_radiobtn};
        String[] orders = {"46,16,38,12,36,32,28,11,53,26,48,13,19,37,47,1,21,27,39,3",
                "19,16,7,11,46,17,4,24,1,51,27,32,42,22,37,12,28,33,48,9",
                "58,57,56,53,52,51,48,47,46,44,43,42,41,39,38,37,36,34,33,32",
                "16,32,38,53,39,46,29,1,31,12,28,43,44,14,13,26,42,48,17,21"};
        final PullRefreshLayout p = a.findViewById(R.id.goods_gridview_pullrefresh_layout);
        // Each sort button starts a refresh at once, since isRefreshing is true right after the
        // click, and once it ends the list shows that sort's own first 20 ids; the third order
        // runs by descending id.
        for (int i = 0; i < 4; i++) {
            a.findViewById(buttons[i]).performClick();
            assertTrue(p.isRefreshing());
            waitFor(() -> !p.isRefreshing());
            assertEquals(orders[i], ids(rv));
        }
        // After the last sort, page two loads, and a pull returns to that sort's first page rather
        // than the default order.
        next(rv, 40);
        pull(a, R.id.goods_gridview_pullrefresh_layout);
        assertEquals(orders[3], ids(rv));
        click(a, R.id.activity_back_btn);
        assertTrue(a.isFinishing());
    }

    @Test
    public void jifenShopShowsItemsDialogLotteryRefreshesAndCloses() throws Exception {
        JiFenShopActivity a = Robolectric.buildActivity(JiFenShopActivity.class).setup().get();
        final RecyclerView rv = a.findViewById(R.id.jifen_shop_recyclerview);
        waitFor(() -> items(rv) > 0);
        final ImageView picture = item(rv, 0).findViewById(R.id.jifen_shop_item_pic_imv);
        waitFor(() -> picture.getDrawable() != null);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        String shown = scores(rv);
        assertTrue(shown, shown.startsWith("保温杯 1200,雨伞 800,"));
        // A single page of 14 items.
        assertEquals(14, items(rv));
        // Tapping item 5 shows a dialog with a fixed message instead of starting a screen.
        assertTrue(rv.getLayoutManager().findViewByPosition(5).performClick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请到官网www.shop.example 积分商城兑换", shadowOf(dialog).getMessage());
        click(a, R.id.jifen_shop_xinyunchoujiang_btn);
        assertDetailPage("http://www.shop.example/shouji/index.html");
        pull(a, R.id.jifen_shop_pullrefresh_layout);
        // A pull reloads the same items in the same order.
        assertEquals(shown, scores(rv));
        // a reply that is not a list shows nothing new
        ReflectionHelpers.setField(a, "mJifenShopUrl", string(R.string.check_new_version) + "9");
        pull(a, R.id.jifen_shop_pullrefresh_layout);
        // Here the non-list reply leaves the earlier items in place, while the pinpaituan tab
        // above ends with none.
        assertEquals(shown, scores(rv));
        click(a, R.id.activity_back_btn);
        assertTrue(a.isFinishing());
    }

    // rules: empty and failed pages
    @Test
    public void emptyAndFailedPagesKeepTheListAndStopLoading() throws Exception {
        GoodsGridviewActivity g = grid("热卖");
        RecyclerView grv = g.findViewById(R.id.goods_gridview_recyclerview);
        waitFor(() -> items(grv) == 20);
        // Page two makes 40 and page three adds 5 for 45; a fourth gesture still shows and hides
        // the footer but adds nothing.
        next(grv, 40);
        next(grv, 45);
        next(grv, 45);
        // a reply that is not a list shows nothing
        Intent notAList = new Intent().putExtra(GoodsGridviewActivity.GOODS_GRIDVIEW_DATA_URL, string(R.string.check_new_version) + "9");
        // A fresh grid whose URL gives a non-list reply is only pulled, with no count asserted.
        pull(Robolectric.buildActivity(GoodsGridviewActivity.class, notAList).setup().get(), R.id.goods_gridview_pullrefresh_layout);
        MainActivity m = launch();
        RecyclerView prv = pinpaituan(m);
        // With the server down every load fails: next() still needs the footer to show and then
        // hide, and the counts must stay at 45 and 20.
        stopServer();
        try {
            next(grv, 45);
            next(prv, 20);
            pull(g, R.id.goods_gridview_pullrefresh_layout);
            pull(m, R.id.pinpaituan_pullrefresh_layout);
            // the lists that the failed pulls left empty can be scrolled
            grv.scrollBy(0, -300);
            prv.scrollBy(0, -300);
        } finally {
            // Restarted in finally so the server is up for later tests even when an assertion
            // above fails.
            startServer();
        }
    }

    private static GoodsGridviewActivity grid(String title) {
        Intent intent = new Intent().putExtra(GoodsGridviewActivity.GOODS_GRIDVIEW_DATA_URL, string(R.string.default_home_url))
                .putExtra(GoodsGridviewActivity.GOODS_GRIDVIEW_TITLE, title);
        return Robolectric.buildActivity(GoodsGridviewActivity.class, intent).setup().get();
    }

    private static RecyclerView pinpaituan(MainActivity a) throws Exception {
        ((RadioGroup) a.findViewById(R.id.main_tab_radiogroup)).findViewWithTag("3").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView rv = a.findViewById(R.id.pinpaituan_recyclerview);
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        waitFor(() -> items(rv) == 20);
        return rv;
    }

    private static int items(RecyclerView rv) {
        // The adapter's last position is the footer row, so a count of 21 means 20 goods.
        return rv.getAdapter().getItemCount() - 1;
    }

    private static View item(RecyclerView rv, int i) {
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private static View foot(RecyclerView rv) {
        // The footer's first child is the view whose visibility next() watches.
        return ((ViewGroup) item(rv, items(rv))).getChildAt(0);
    }

    private static void next(RecyclerView rv, int n) throws Exception {
        next(rv, n, 1);
    }

    /** Gestures that end at the bottom, all before a reply comes; n items when the replies are in. */
    private static void next(RecyclerView rv, int n, int gestures) throws Exception {
        // Lays out the current items before scrolling so the scroll can reach the real bottom.
        rv.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < gestures; i++) {
            // setScrollState is private, so it is called by reflection to mimic a touch: DRAGGING,
            // a scroll far past the end, then IDLE.
            drag(rv, RecyclerView.SCROLL_STATE_DRAGGING);
            rv.scrollBy(0, 1000000);
            drag(rv, RecyclerView.SCROLL_STATE_IDLE);
        }
        final View foot = foot(rv);
        assertEquals(View.VISIBLE, foot.getVisibility());
        waitFor(() -> foot.getVisibility() == View.GONE);
        // With several gestures, an extra 500 ms and idle give any second request time to arrive,
        // so the count check would catch a page loaded twice.
        if (gestures > 1) {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, items(rv));
    }

    private static void drag(RecyclerView rv, int state) {
        ReflectionHelpers.callInstanceMethod(rv, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, state));
    }

    private static void pull(Activity a, int id) throws Exception {
        pull((SwipeRefreshLayout) a.findViewById(id));
    }

    private static String ids(RecyclerView rv) {
        // item() gets views from the layout manager, which has them only for laid-out positions,
        // hence the large height before the loop.
        layout(rv, 100000);
        String prefix = string(R.string.goods_detail_id_url);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < items(rv); i++) {
            // Each card click must start GoodsDetailActivity with a URL that begins with the
            // goods_detail_id_url text; the rest of the URL is the id.
            assertTrue(item(rv, i).findViewById(R.id.goods_gridview_item_cardview).performClick());
            Intent intent = nextStarted();
            assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
            String url = intent.getStringExtra("goods_url_code");
            assertTrue(url, url.startsWith(prefix));
            // E.g. a URL of that prefix plus "21" adds "21", with a comma before every id but the
            // first.
            s.append(i > 0 ? "," : "").append(url.substring(prefix.length()));
        }
        return s.toString();
    }

    private static String card(RecyclerView rv, int i) {
        View v = item(rv, i);
        return text(v, R.id.goods_gridview_item_title_tv) + " " + text(v, R.id.goods_gridview_item_coupon_price_tv) + " "
                + text(v, R.id.goods_gridview_item_number_tv) + " "
                + shadowOf(v.findViewById(R.id.goods_gridview_item_icon_imv).getBackground()).getCreatedFromResId();
    }

    private static String scores(RecyclerView rv) {
        layout(rv, 100000);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < items(rv); i++) {
            s.append(text(item(rv, i), R.id.jifen_shop_item_title_tv)).append(" ")
                    .append(text(item(rv, i), R.id.jifen_shop_item_score_tv)).append(",");
        }
        return s.toString();
    }
}
