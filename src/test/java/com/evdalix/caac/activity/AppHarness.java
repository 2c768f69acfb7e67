package com.evdalix.caac.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evdalix.caac.R;
import com.evdalix.caac.model.source.CacheRepository;
import com.evdalix.caac.service.ServiceVersionUpdate;
import com.evdalix.caac.service.UpdateIntentService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the system's part around the app under Robolectric: runs the services the screens start
 * or bind, and lets the main looper and its clock run while requests go to the stand-in portal.
 */
final class AppHarness {

    static final String[] SECTION_KEYS = {"TYPE_NEWS_SECOND_SECTION", "TYPE_PUBLIC_SECOND_SECTION", "TYPE_SERVICE_SECOND_SECTION"};

    static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    static CacheRepository cache() {
        return CacheRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Launches the splash as the launcher does; the version service is created when it binds. */
    static WelcomeActivity launchWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceVersionUpdate service = Robolectric.buildService(ServiceVersionUpdate.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServiceVersionUpdate.class), service.onBind(null));
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** From the splash to the home screen: runs the column update it starts, then follows it. */
    static MainActivity startToHome() {
        for (String key : SECTION_KEYS) {
            cache().deleteCache(key);
        }
        final WelcomeActivity welcome = launchWelcome();
        final Application app = RuntimeEnvironment.getApplication();
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent update = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(UpdateIntentService.class, update).create().handleIntent();
        idleUntil(() -> cache().getCache(SECTION_KEYS[2]) != null && cache().getCache(SECTION_KEYS[0]) != null);
        idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent home = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, home).setup().get();
    }

    static List<String> shownTitles(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.main_section_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return titles;
    }
}
