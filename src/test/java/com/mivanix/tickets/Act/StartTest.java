/*
 * Checks start-up under Robolectric against the local backend that AppTestBase starts for each
 * test. With storage permissions granted, the launcher intent opens Act_Splash, which shows its
 * layout, fetches the site settings, stores them under pref_setting, then hands over to Act_Main
 * and finishes. The second case stops that backend first, so the splash screen must show the
 * ErrorConnection text instead.
 */
package com.mivanix.tickets.Act;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.mivanix.tickets.AppTestBase;
import com.mivanix.tickets.Pref.Pref;
import com.mivanix.tickets.R;
import com.rey.material.widget.ProgressView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensSplashWhichLoadsTheSiteAndOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Goes through the package manager's launch intent, so the test also proves that
        // Act_Splash is the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Act_Splash splash = launch(Act_Splash.class, launch);
        assertNotNull(splash.findViewById(R.id.main_drawer_layout));
        assertNotNull((ProgressView) splash.findViewById(R.id.act_splash_pview));
        assertNotNull((ImageView) splash.findViewById(R.id.act_splash_imgbg));

        Intent next = nextStarted(splash);
        assertEquals(Act_Main.class.getName(), next.getComponent().getClassName());
        // Waiting for isFinishing confirms that the splash screen closes itself rather than
        // staying under Act_Main.
        waitUntil(splash::isFinishing);
        assertFalse(new Pref(app).GetValue("pref_setting", "").isEmpty());
    }

    @Test
    public void unreachableServerShowsErrorConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.stop();
        Act_Splash splash = launch(Act_Splash.class);
        String error = app.getString(R.string.ErrorConnection);
        waitUntil(() -> texts(splash.getWindow().getDecorView()).contains(error));
    }
}
