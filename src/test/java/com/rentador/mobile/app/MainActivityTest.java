/*
 * Drives MainActivity through its tab bar, its top buttons, the back key, the share dialog and the
 * intents that carry Weibo share results back to it. The share SDK classes record what the app
 * sent in static last-request fields. Tests that read those fields clear them first, so a value
 * cannot come from an earlier share. Every test starts from launch() in JobTestBase. The private
 * share helper opens the dialog from the home share icon before clicking one of its buttons, so
 * each share check also requires the dialog to close.
 */
package com.rentador.mobile.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rentador.mobile.app.fragment.FenLeiFragment;
import com.rentador.mobile.app.fragment.HomeFragment;
import com.rentador.mobile.app.fragment.MineFragment;
import com.rentador.mobile.app.fragment.PinPaiTuanFragment;
import com.rentador.mobile.app.fragment.ZhiDeGuangFragment;
import com.rentador.mobile.app.ui.GoodsDetailActivity;
import com.rentador.mobile.app.ui.MainActivity;
import com.rentador.mobile.app.util.AccessTokenKeeper;
import com.rentador.mobile.app.util.Constants;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends JobTestBase {

    @Test
    public void tabsShowTheirFragmentsAndKeepThem() {
        MainActivity a = launch();
        ViewGroup tabs = a.findViewById(R.id.main_tab_radiogroup);
        ViewGroup switcher = a.findViewById(R.id.main_fragment_switcher);
        Class<?>[] kinds = {HomeFragment.class, FenLeiFragment.class, ZhiDeGuangFragment.class,
                PinPaiTuanFragment.class, MineFragment.class};
        Fragment[] seen = new Fragment[5];
        View[] views = new View[5];
        // Two rounds: the first records each tab's fragment and view, the second requires that
        // returning to a tab reuses both, so fragments are shown and hidden rather than replaced.
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 5; i++) {
                // Tabs are radio buttons tagged with their index, and each fragment is looked up
                // by its class name used as a tag.
                tabs.findViewWithTag(String.valueOf(i)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Fragment f = a.getSupportFragmentManager().findFragmentByTag(kinds[i].getName());
                assertTrue(kinds[i].isInstance(f));
                assertSame(switcher, f.getView().getParent());
                // Only the selected fragment's view may be visible; every other child of the
                // switcher must be hidden.
                for (int c = 0; c < switcher.getChildCount(); c++) {
                    View v = switcher.getChildAt(c);
                    assertEquals(v == f.getView(), v.getVisibility() == View.VISIBLE);
                }
                // Tab 4 hides the top title bar; tabs 0 to 3 show it.
                assertEquals(i == 4 ? View.GONE : View.VISIBLE,
                        a.findViewById(R.id.main_top_title_layout).getVisibility());
                if (round == 1) {
                    assertSame(seen[i], f);
                    assertSame(views[i], f.getView());
                    // By round 1 each of the five fragments was added once, so the switcher holds
                    // exactly five children.
                    assertEquals(5, switcher.getChildCount());
                }
                seen[i] = f;
                views[i] = f.getView();
            }
        }
    }

    @Test
    public void searchAndSignInOpenTheirPagesAndBackClosesThem() {
        MainActivity a = launch();
        int[] buttons = {R.id.main_top_search_layout, R.id.main_top_qiandao_tv};
        int[] urls = {R.string.main_top_search_url, R.string.main_top_qiandao_url};
        // Search and sign-in each open GoodsDetailActivity with their URL string under the
        // goods_url_code extra; the page must load that exact URL into its WebView and finish when
        // its back button is clicked.
        for (int i = 0; i < 2; i++) {
            click(a, buttons[i]);
            Intent in = nextStarted();
            assertEquals(GoodsDetailActivity.class.getName(), in.getComponent().getClassName());
            assertEquals(string(urls[i]), in.getStringExtra("goods_url_code"));
            GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, in).setup().get();
            WebView web = d.findViewById(R.id.goods_detail_webview);
            assertEquals(string(urls[i]), shadowOf(web).getLastLoadedUrl());
            click(d, R.id.activity_back_btn);
            assertTrue(d.isFinishing());
        }
    }

    /**
     * Instrumenting the app's ui package makes time reads in those classes follow Robolectric's
     * looper clock, which idleFor advances, so the back-press window is measured in simulated
     * time.
     */
    @Test
    @Config(instrumentedPackages = "com.rentador.mobile.app.ui")
    public void secondBackWithinTwoSecondsFinishes() {
        MainActivity a = launch();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The clock is moved 60 s past launch before the first press, which must only show the
        // toast.
        main.idleFor(Duration.ofSeconds(60));
        back(a);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A gap of exactly 2000 ms is too long: the press counts as a first press again and toasts
        // without finishing.
        main.idleFor(Duration.ofMillis(2000));
        back(a);
        assertFalse(a.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 1999 ms after the second press lies inside the window, so the activity finishes; the
        // window is therefore strictly shorter than 2000 ms.
        main.idleFor(Duration.ofMillis(1999));
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareButtonsHandTheirMessageToEachSdk() {
        // Cleared so the null checks below can show that nothing was sent while the apps are not
        // installed.
        IWXAPI.lastReq = null;
        Tencent.lastQQParams = null;
        Tencent.lastQzoneParams = null;
        IWeiboShareAPI.lastRequest = null;
        MainActivity a = launch();
        int[] needApp = {R.id.share_dialog_weixin_tv, R.id.share_dialog_weixin_friend_tv,
                R.id.share_dialog_qq_tv, R.id.share_dialog_qzone_tv};
        // With no apps installed, buttons 0 and 1 toast the weixin text and buttons 2 and 3 the QQ
        // text, and nothing reaches the SDKs.
        for (int i = 0; i < 4; i++) {
            share(a, needApp[i]);
            assertEquals(string(i < 2 ? R.string.share_uninstall_weixin_text : R.string.share_uninstall_qq_text),
                    ShadowToast.getTextOfLatestToast());
        }
        assertNull(IWXAPI.lastReq);
        assertNull(Tencent.lastQQParams);
        assertNull(Tencent.lastQzoneParams);

        // Registering these package names makes the app's installed-app checks pass for the rest
        // of the test.
        shadowOf(a.getPackageManager()).installPackage(pkg("com.tencent.mm"));
        shadowOf(a.getPackageManager()).installPackage(pkg("com.tencent.mobileqq"));
        for (int i = 0; i < 2; i++) {
            share(a, needApp[i]);
            SendMessageToWX.Req req = IWXAPI.lastReq;
            // Button 0 sends to the session scene and button 1 to the timeline scene; both carry
            // the same title, description and web page URL, plus a thumbnail equal to
            // shared_pic_bg.
            assertEquals(i == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            WXMediaMessage m = req.message;
            assertEquals(string(R.string.share_title_string), m.title);
            assertEquals(string(R.string.share_content_string), m.description);
            assertEquals(string(R.string.share_url_string), m.mediaObject.webpageUrl);
            assertPicture(R.drawable.shared_pic_bg, BitmapFactory.decodeByteArray(m.thumbData, 0, m.thumbData.length));
        }

        // The Weibo button needs no installed package here; its text is the share content followed
        // by the Weibo-specific URL, and its image is the larger shared_pic_big_bg.
        share(a, R.id.share_dialog_weibo_tv);
        TextObject t = IWeiboShareAPI.lastRequest.multiMessage.textObject;
        assertEquals(string(R.string.share_title_string), t.title);
        assertEquals(string(R.string.share_content_string) + string(R.string.share_weibo_url_string), t.text);
        byte[] png = IWeiboShareAPI.lastRequest.multiMessage.imageObject.imageData;
        assertPicture(R.drawable.shared_pic_big_bg, BitmapFactory.decodeByteArray(png, 0, png.length));

        // QQ and Qzone receive a file path rather than bytes: the picture is written to
        // shared_pic.png in the application folder, passed as one string to QQ and as a one-item
        // list to Qzone.
        String path = Constants.APPLICATION_PATH + File.separator + "shared_pic.png";
        share(a, R.id.share_dialog_qq_tv);
        share(a, R.id.share_dialog_qzone_tv);
        for (Bundle p : new Bundle[]{Tencent.lastQQParams, Tencent.lastQzoneParams}) {
            assertEquals(string(R.string.share_title_string), p.getString("title"));
            assertEquals(string(R.string.share_content_string), p.getString("summary"));
            assertEquals(string(R.string.share_url_string), p.getString("targetUrl"));
        }
        assertEquals(path, Tencent.lastQQParams.getString("imageUrl"));
        assertEquals(Arrays.asList(path), Tencent.lastQzoneParams.getStringArrayList("imageUrl"));
        // The written file must decode to the same pixels as shared_pic_bg.
        assertPicture(R.drawable.shared_pic_bg, BitmapFactory.decodeFile(path));
    }

    @Test
    public void weiboResultsToastAndTokenIsKeptForTheNextShare() {
        IWeiboShareAPI.lastToken = null;
        MainActivity a = launch();
        // Codes 0, 1 and 2 toast success, cancel and failure, with the failure text followed by
        // "Error Message: " and the intent's message; code 7 shows no toast, so the latest toast
        // stays null after the reset.
        int[] codes = {0, 1, 2, 7};
        String[] toasts = {string(R.string.weibosdk_demo_toast_share_success),
                string(R.string.weibosdk_demo_toast_share_canceled),
                string(R.string.weibosdk_demo_toast_share_failed) + "Error Message: boom", null};
        for (int i = 0; i < 4; i++) {
            ShadowToast.reset();
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, response(codes[i]));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }

        // With no stored token the first share passes an empty string; completing the auth
        // listener with an access_token stores it through AccessTokenKeeper, and the next share
        // passes it on.
        share(a, R.id.share_dialog_weibo_tv);
        assertEquals("", IWeiboShareAPI.lastToken);
        Bundle b = new Bundle();
        b.putString("access_token", "tok42");
        IWeiboShareAPI.lastListener.onComplete(b);
        assertEquals("tok42", AccessTokenKeeper.readAccessToken(a).getToken());
        share(a, R.id.share_dialog_weibo_tv);
        assertEquals("tok42", IWeiboShareAPI.lastToken);

        // A result in the intent of an activity recreated from saved state is still handled during
        // creation: code 1 shows the cancel toast.
        Bundle saved = new Bundle();
        Robolectric.buildActivity(MainActivity.class).setup().saveInstanceState(saved);
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class, response(1)).setup(saved);
        assertEquals(toasts[1], ShadowToast.getTextOfLatestToast());
    }

    /**
     * Every response carries "boom" as its message, which only the failure toast displays.
     */
    private static Intent response(int code) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(IWeiboShareAPI.EXTRA_ERR_CODE, code).putExtra(IWeiboShareAPI.EXTRA_ERR_MSG, "boom");
    }

    /**
     * Sends a full back press, down then up, through the activity's key dispatch.
     */
    private static void back(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Opens the share dialog from the home share icon, clicks one of its buttons, runs the queued
     * main-thread work, and requires the dialog to be closed whatever the button did.
     */
    private static void share(MainActivity a, int button) {
        click(a, R.id.home_share_imv);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(button).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    /**
     * A PackageInfo with only its package name set, which is all installPackage needs in this
     * test.
     */
    private static android.content.pm.PackageInfo pkg(String name) {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = name;
        return p;
    }

    /**
     * Decodes the drawable resource and compares it with sameAs, which checks size, config and
     * every pixel, so a scaled or re-encoded shared image fails.
     */
    private static void assertPicture(int drawable, Bitmap got) {
        assertTrue(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).sameAs(got));
    }
}
