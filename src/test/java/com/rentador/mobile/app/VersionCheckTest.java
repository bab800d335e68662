/*
 * Drives the app's update offer under Robolectric: each test launches MainActivity through the
 * JobTestBase helpers, then waits for or rules out the update dialog. The first test follows a
 * download through to the installer intent. The second feeds bad URLs to the private
 * showDownloadDialog. The third stops the base's server and answers /version itself.
 */
package com.rentador.mobile.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.rentador.mobile.app.ui.MainActivity;
import com.rentador.mobile.app.util.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VersionCheckTest extends JobTestBase {
    private static final String ERROR = "下载新版本出错";
    /**
     * Static because the /version lambda reads it, and a lambda can only capture effectively final
     * locals; the loop sets it before each launch.
     */
    private static int code;

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ProgressDialog progress = update();
        waitFor(() -> !progress.isShowing());
        assertEquals(100, progress.getProgress());
        File apk = new File(Constants.APPLICATION_PATH, "rentador-1.1.apk");
        // Equal length with the packaged app file shows the download was written in full.
        assertEquals(new File("target/rentador.ap_").length(), apk.length());
        Intent installer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("file://" + apk.getAbsolutePath(), installer.getDataString());
    }

    @Test
    public void badUrlOrForeignFileGivesErrorToast() throws Exception {
        MainActivity main = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Neither URL may start a download: no ProgressDialog follows the click, only the error
        // toast.
        for (String url : new String[] {"ftp://localhost:8080/x.apk", "http://localhost:8080/x.zip"}) {
            assertNull(offer(main, url));
            assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        }
        // This URL does start a download, yet it must end in the same toast, leave no x.apk behind
        // and start no installer.
        assertNotNull(offer(main, "http://localhost:8080/img/x.apk"));
        waitFor(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Constants.APPLICATION_PATH, "x.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noOfferOrReplyShowsNoDialog() throws Exception {
        stopServer();
        HttpServer other = null;
        try {
            launchAndSettle();
            other = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
            other.createContext("/version", exchange -> {
                byte[] body = (code == 200 ? "{}" : "{\"download_url\":\"http://localhost:8080/x.apk\"}").getBytes();
                exchange.sendResponseHeaders(code, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            other.start();
            // 203 carries a download_url but is not 200, and 200 carries none; each launch must
            // still show no dialog.
            for (int c : new int[] {203, 200}) {
                code = c;
                launchAndSettle();
            }
        } finally {
            if (other != null) {
                other.stop(0);
            }
            startServer();
        }
    }

    private static void launchAndSettle() throws Exception {
        launch();
        // A fixed second of wall time, since the check is that nothing appears.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static ProgressDialog offer(MainActivity main, String url) throws Exception {
        // showDownloadDialog is private, so it is reached by reflection.
        Method show = MainActivity.class.getDeclaredMethod("showDownloadDialog", String.class);
        show.setAccessible(true);
        show.invoke(main, url);
        return update();
    }

    private static ProgressDialog update() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("马上更新", dialog.getButton(BUTTON_POSITIVE).getText().toString());
        assertTrue(dialog.getButton(BUTTON_POSITIVE).performClick());
        // Runs what the click posted to the main looper, so any dialog it opens is the latest one
        // when read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest instanceof ProgressDialog ? (ProgressDialog) latest : null;
    }
}
