/*
 * Robolectric tests of the links screen. Each test reaches it from the home screen through
 * AppHarness.startToHome and the links button, then registers a package in the shadow package
 * manager and taps an entry. An installed, launchable package must be started in a new task. A
 * missing one brings up a dialog whose positive button opens a download page with ACTION_VIEW. One
 * installed without a launcher activity must produce a failure toast.
 */
package com.evdalix.caac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.evdalix.caac.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    @BeforeClass
    public static void startPortal() {
        // Serves the requests the splash and home screen make on the way to the links screen.
        PortalServer.start();
    }

    private static LinkSystemActivity openFromHome() {
        MainActivity main = AppHarness.startToHome();
        main.findViewById(R.id.main_links_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LinkSystemActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives LinkSystemActivity whatever extras the home
        // screen put in.
        return Robolectric.buildActivity(LinkSystemActivity.class, intent).setup().get();
    }

    /**
     * Without launchable the package is known to the package manager but has no MAIN/LAUNCHER
     * activity, so resolving a launcher intent for it finds nothing.
     */
    private static void install(String packageName, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (launchable) {
            // The activity class name only has to exist; the package and the launcher filter are
            // what resolution matches.
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void installedAppStartsAndMissingOneOffersItsPage() throws Exception {
        LinkSystemActivity links = openFromHome();
        install("com.qdcares.android.amos", true);

        links.shshendingView.performClick();
        Intent started = shadowOf(links).getNextStartedActivity();
        assertEquals("com.qdcares.android.amos", started.getComponent().getPackageName());
        // The app is expected to start the other package with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // This entry's package is not installed in this test, so tapping it shows a dialog instead
        // of starting anything.
        links.safetyView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(links).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://safety.caac.gov.cn/caac/software/safety.apk", page.getDataString());
    }

    @Test
    public void installedAppThatCannotStartSaysSo() {
        LinkSystemActivity links = openFromHome();
        // Installed but not launchable, so the tap must end in the failure toast rather than a
        // start or the install dialog.
        install("caac.safety.mobile", false);

        links.safetyView.performClick();
        assertEquals("打开应用失败", ShadowToast.getTextOfLatestToast());
    }
}
