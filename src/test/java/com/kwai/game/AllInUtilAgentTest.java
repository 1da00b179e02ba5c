/*
 * Installs a package in Robolectric's package manager after the game has started. It then asks the
 * game-side AllInUtilAgent through Launcher.call whether that package exists, expecting true. A
 * name never installed must give false.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game asks whether an app is on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AllInUtilAgentTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    @Test
    public void anInstalledAppExistsAndAMissingOneDoesNot() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        // Only the privacy prompt is answered here; no permission prompt is tapped.
        Launcher.tap("同意");
        Launcher.settle(5000);
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        // The install happens after start, so a true answer means the check reads the package
        // manager at call time.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);

        assertEquals(true, Launcher.call("AllInUtilAgent.checkAppIsExist", "\"com.example.notes\""));
        assertEquals(false, Launcher.call("AllInUtilAgent.checkAppIsExist", "\"com.example.missing\""));
    }
}
