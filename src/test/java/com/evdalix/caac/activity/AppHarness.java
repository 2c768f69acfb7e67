package com.evdalix.caac.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.R;
import com.evdalix.caac.model.source.CacheRepository;
import com.evdalix.caac.model.source.VolleyRequester;
import com.evdalix.caac.service.ServiceVersionUpdate;
import com.evdalix.caac.service.UpdateIntentService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

/**
 * Plays the system's part around the app under Robolectric: runs the services the screens start
 * or bind, and lets the main looper and its clock run while requests go to the stand-in portal.
 */
final class AppHarness {

    static final String[] SECTION_KEYS = {"TYPE_NEWS_SECOND_SECTION", "TYPE_PUBLIC_SECOND_SECTION", "TYPE_SERVICE_SECOND_SECTION"};

    /** Runs what is due on the main looper, without moving its clock, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /**
     * Whether the app's request queue holds a request to this address: sent, or its answer not yet
     * delivered on the main looper.
     */
    static boolean asking(String url) {
        final boolean[] asked = {false};
        try {
            Field queue = VolleyRequester.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(VolleyRequester.getInstance(null, null))).cancelAll(request -> {
                asked[0] |= request.getUrl().equals(url);
                return false;
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return asked[0];
    }

    /** Serves the portal from a folder that holds only this page, with the given text (no page for null). */
    static void answer(String path, String json) throws IOException {
        File dir = Files.createTempDirectory("pages").toFile();
        if (json != null) {
            File file = new File(dir, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
        PortalServer.pagesDir = dir;
    }

    static CacheRepository cache() {
        return CacheRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Launches the splash as the launcher does; the version service is created once it binds. Its
     * window is shown only by {@code visible()}: Robolectric runs the 2 s fade at once, while on a
     * device the version check has answered by the time the fade ends.
     */
    static ActivityController<WelcomeActivity> launchWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<ServiceVersionUpdate> service = Robolectric.buildService(ServiceVersionUpdate.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServiceVersionUpdate.class), service.get().onBind(null));
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).create().start().resume();
        service.create();
        return welcome;
    }

    /**
     * From the splash to the home screen: runs the column update it starts, answers a version
     * dialog with "next time", then follows the splash to the home screen.
     */
    static MainActivity startToHome() {
        for (String key : SECTION_KEYS) {
            cache().deleteCache(key);
        }
        final ActivityController<WelcomeActivity> splash = launchWelcome();
        final WelcomeActivity welcome = splash.get();
        final Application app = RuntimeEnvironment.getApplication();
        idleUntil(() -> {
            Intent next = shadowOf(app).peekNextStartedService();
            if (next != null && !next.getComponent().getClassName().equals(UpdateIntentService.class.getName())) {
                shadowOf(app).getNextStartedService(); // the bound version service
                return false;
            }
            return next != null;
        });
        Robolectric.buildIntentService(UpdateIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        idleUntil(() -> cache().getCache(SECTION_KEYS[2]) != null && cache().getCache(SECTION_KEYS[0]) != null);
        idleUntil(() -> welcome.versionUpdateService != null && welcome.versionUpdateService.getVersionUpdate() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        if (update != null && update.isShowing()) {
            update.findViewById(R.id.version_update_btn_left).performClick(); // 下次再说
        }
        splash.visible();
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        Intent home = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, home).setup().get();
    }

    /** Lets the screen draw a frame, as it does whenever something on it changes. */
    static void redraw(Activity activity) {
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static List<String> shownTitles(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.main_section_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return titles;
    }

    /** Drags the list past its top (fromStart) or its end and lets go, as a pull-down or pull-up does. */
    static void pull(PullToRefreshListView view, boolean fromStart) {
        ListView list = view.getRefreshableView();
        list.setSelection(fromStart ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float from = view.getHeight() / 2f;
        float by = fromStart ? 300 : -300;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 10, from + by * Math.min(i, 2) / 2, 0));
        }
    }
}
