/*
 * Launches the app from its launcher intent and checks what start-up leaves behind: the
 * application folder on disk, the home fragment shown in the switcher with the top title bar
 * visible, the API key handed to PushManager, and an alert dialog that appears asynchronously.
 */
package com.rentador.mobile.app;

import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.rentador.mobile.app.fragment.HomeFragment;
import com.rentador.mobile.app.ui.MainActivity;
import com.rentador.mobile.app.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends JobTestBase {

    @Test
    public void launchCreatesFolderShowsHomeStartsPushAndChecksVersion() throws Exception {
        final MainActivity activity = launch();
        assertTrue(new File(Constants.APPLICATION_PATH).isDirectory());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_switcher) instanceof HomeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_top_title_layout).getVisibility());
        assertEquals("YOUR_BAIDU_PUSH_API_KEY", PushManager.lastApiKey);
        // The dialog only appears after a reply comes back, so the main looper is idled until one
        // is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }
}
