/*
 * Starts ShopServer on port 8080 and runs the app under Robolectric as a JUnit method that prints
 * what it finds rather than checking it. It resolves the launcher activity from the package's
 * launch intent and drives the main looper until the flash-sale GridView has items or 20 seconds
 * pass. It then prints the app name, the tab row, the banner page, up to four grid items and any
 * dialog still showing. Last, it draws the window's decor view into a PNG file. The finally block
 * stops the server on every path, including a timeout or an exception from a lookup.
 */
package com.rentador.mobile.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README), not a test: starts the shop server stand-in, launches the app
 * under Robolectric (its host) from the manifest's launcher intent, waits until the home tab's
 * flash-sale grid is filled from the server, prints what the screen shows and writes a screenshot
 * of the window to target/home-screen.png, then stops the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start(8080);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The class name comes from the manifest rather than a fixed name; asSubclass throws
            // ClassCastException if the named class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() drives the activity through create, start, resume and visible, so the window
            // is attached and laid out before any view is read.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            GridView grid = (GridView) activity.findViewById(R.id.main_xianshiqianggou_gridview);
            long deadline = System.currentTimeMillis() + 20000;
            // Work posted from background threads only runs on Robolectric's main looper when it
            // is idled, so each pass drains posted work and then sleeps 50 ms; after 20000 ms the
            // loop gives up and the code goes on with whatever the grid holds.
            while ((grid.getAdapter() == null || grid.getAdapter().getCount() == 0)
                    && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Drains work posted during the last sleep, so the printed state includes it.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("== " + context.getString(R.string.app_name) + " ==");
            RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.main_tab_radiogroup);
            StringBuilder tabLine = new StringBuilder("tabs:");
            for (int i = 0; i < tabs.getChildCount(); i++) {
                RadioButton tab = (RadioButton) tabs.getChildAt(i);
                // The checked tab is printed in brackets, e.g. "tabs: [A] B C" when the first of
                // three is checked.
                tabLine.append(tab.isChecked() ? " [" + tab.getText() + "]" : " " + tab.getText());
            }
            System.out.println(tabLine);
            android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager)
                    activity.findViewById(R.id.main_goods_type_binner_viewpager);
            // getCurrentItem is zero-based, so the first page prints as "page 1 of n".
            System.out.println("banner: page " + (banner.getCurrentItem() + 1) + " of " + banner.getAdapter().getCount());
            // A null adapter after a timeout counts as zero goods instead of throwing.
            int count = grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
            System.out.println("flash sale goods shown: " + count);
            // At most four rows are printed; getView with a null convertView inflates a new row
            // each time, apart from what the grid has on screen.
            for (int i = 0; i < Math.min(count, 4); i++) {
                View item = grid.getAdapter().getView(i, null, grid);
                System.out.println("  " + ((TextView) item.findViewById(R.id.home_xianshiqianggou_item_title_tv)).getText()
                        + "  " + ((TextView) item.findViewById(R.id.home_xianshiqianggou_item_coupon_price_tv)).getText()
                        + "  " + ((TextView) item.findViewById(R.id.home_xianshiqianggou_item_number_tv)).getText());
            }
            // Only the latest AlertDialog that Robolectric recorded is looked at, and only if it
            // is still showing.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog shown: " + shadowOf(dialog).getTitle());
            }

            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; with the xhdpi qualifier (density
            // 2) the 360 by 720 dp screen is 720 by 1440 pixels, and NATIVE graphics mode makes
            // draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory; FileOutputStream throws
            // FileNotFoundException if the target directory does not exist.
            File png = new File("target/home-screen.png");
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
