/*
 * Tests the start-up path: the splash caching column lists for the home screen, the optional and
 * forced update dialogs, numeric version comparison, and registering the install with the portal.
 * It also covers request-thread reuse across column updates, a failed column request and the
 * section cache. The portal starts once per class. answerVersion swaps its version file for a
 * temporary copy with rewritten fields, and @After restores the original so later tests get the
 * default answer.
 */
package com.evdalix.caac.activity;

import static com.evdalix.caac.activity.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.androidapp.helpers.InstallationId;
import com.evdalix.caac.R;
import com.evdalix.caac.bean.VersionUpdate;
import com.evdalix.caac.model.bean.SecondSection;
import com.evdalix.caac.presenter.SecondSectionCachePresenter;
import com.evdalix.caac.service.ServiceVersionUpdate;
import com.evdalix.caac.service.UpdateIntentService;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final File pages = PortalServer.pagesDir;
    private static final File versions = PortalServer.versionFile;

    @BeforeClass
    public static void startPortal() {
        PortalServer.start();
    }

    @After
    public void restorePortal() {
        PortalServer.pagesDir = pages;
        PortalServer.versionFile = versions;
    }

    /**
     * Edits the served JSON with regexes instead of parsing it, replacing only the first
     * appVersion and updataType values; e.g. answerVersion("2.1.0", "FORCE") turns "appVersion" :
     * "x" into "appVersion":"2.1.0". The temporary file is served until restorePortal runs.
     */
    private static void answerVersion(String version, String type) throws IOException {
        String json = new String(Files.readAllBytes(versions.toPath()), StandardCharsets.UTF_8)
                .replaceFirst("\"appVersion\"\\s*:\\s*\"[^\"]*\"", "\"appVersion\":\"" + version + "\"")
                .replaceFirst("\"updataType\"\\s*:\\s*\"[^\"]*\"", "\"updataType\":\"" + type + "\"");
        File file = File.createTempFile("appupdate", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        PortalServer.versionFile = file;
    }

    @Test
    public void splashCachesColumnsAndHomeListsThem() throws IOException {
        // Answers with the installed version, so no update dialog interrupts the way to home.
        answerVersion("2.0.2", "ALERT");
        MainActivity main = AppHarness.startToHome();

        List<String> news = AppHarness.shownTitles(main);
        assertTrue(news.toString(), news.contains("民航要闻") && news.contains("视觉民航"));
        assertTrue(main.findViewById(R.id.main_news_btn).isSelected());
        // The loading progress dialog must be dismissed once the column lists have arrived.
        assertFalse(main.progressDialog.isShowing());

        main.findViewById(R.id.main_public_btn).performClick();
        assertTrue(AppHarness.shownTitles(main).contains("规范性文件"));
        assertTrue(main.findViewById(R.id.main_public_btn).isSelected());
    }

    @Test
    public void newerVersionShowsDialogAndNextTimeGoesHome() throws Exception {
        // The default answer, read straight from the version file, supplies the version and the
        // update text the dialog must show.
        JSONObject served = new JSONObject(new String(Files.readAllBytes(versions.toPath()), StandardCharsets.UTF_8))
                .getJSONObject("returnData");
        WelcomeActivity welcome = AppHarness.launchWelcome().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(served.getString("appVersion"), ((TextView) dialog.findViewById(R.id.app_version_txt_content)).getText().toString());
        assertEquals(served.getString("appUpdataContent"),
                ((TextView) dialog.findViewById(R.id.app_version_new_content_txt_content)).getText().toString());
        Button later = (Button) dialog.findViewById(R.id.version_update_btn_left);
        assertEquals("下次再说", later.getText().toString());

        // The optional dialog's left button must continue to MainActivity and finish the splash.
        later.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void forcedUpdateExitCloses() throws IOException {
        answerVersion("2.1.0", "FORCE");
        WelcomeActivity welcome = AppHarness.launchWelcome().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Button exit = (Button) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.version_update_btn_left);
        assertEquals("退出系统", exit.getText().toString());

        // Started screens are recorded for the whole run: a splash of an earlier test, whose
        // version answer came late, may have moved on to home meanwhile.
        while (shadowOf(welcome).getNextStartedActivity() != null) {
        }
        exit.performClick();
        assertTrue(welcome.isFinishing());
        // Leaving a forced update must finish the splash and start nothing, not even the home
        // screen.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    private static long requestThreads() {
        // Counts the live Volley NetworkDispatcher threads across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void repeatedColumnUpdatesStartNoNewRequestThreads() {
        long before = requestThreads();
        for (int i = 0; i < 3; i++) {
            // Three create-and-destroy cycles of the update service must leave the dispatcher
            // thread count exactly as it was before.
            Robolectric.buildIntentService(UpdateIntentService.class).create().destroy();
        }
        assertEquals(before, requestThreads());
    }

    @Test
    public void versionsCompareAsNumbersPartByPart() {
        ServiceVersionUpdate service = Robolectric.buildService(ServiceVersionUpdate.class).get();
        VersionUpdate update = new VersionUpdate();
        // Parts split at the dots are compared as numbers: "2.0.10" beats 2.0.2 because 10 > 2
        // even though "1" sorts before "2" as text, and "10.0.0" wins on its first part.
        for (String newer : new String[] {"2.0.10", "10.0.0"}) {
            update.setAppVersion(newer);
            assertTrue(newer, service.isNewerVersion(update));
        }
        update.setAppVersion("2.0.2");
        // An equal version must not count as newer.
        assertFalse(service.isNewerVersion(update));
    }

    @Test
    public void installIsRegisteredWithPortal() throws Exception {
        // Cleared so the body read after the wait is one sent after this point; it must carry the
        // installation id, the device model and ANDROID.
        PortalServer.installs.clear();
        idleUntil(() -> !PortalServer.installs.isEmpty());
        JSONObject body = new JSONObject(PortalServer.installs.get(0));
        assertEquals(InstallationId.getInstallationId(RuntimeEnvironment.getApplication()), body.getString("deviceCode"));
        assertEquals(Build.MODEL, body.getString("deviceType"));
        assertEquals("ANDROID", body.getString("deviceOS"));
    }

    @Test
    public void failedColumnRequestShowsTipAndNoList() throws IOException {
        // Removes the cached news sections and points the portal at an empty directory, so the
        // column request fails with nothing cached to fall back on.
        AppHarness.cache().deleteCache("TYPE_NEWS_SECOND_SECTION");
        PortalServer.pagesDir = Files.createTempDirectory("nopages").toFile();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络有误，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.shownTitles(main).isEmpty());
        assertFalse(main.progressDialog.isShowing());
        // A failed request must not write a cache entry.
        assertNull(AppHarness.cache().getCache("TYPE_NEWS_SECOND_SECTION"));
    }

    @Test
    public void sectionCacheKeepsTheNewestEntryPerKey() {
        SecondSectionCachePresenter store = new SecondSectionCachePresenter(RuntimeEnvironment.getApplication(), new Gson());
        // Two saves under one key: only the second is kept, and its entry with an empty title and
        // URL is dropped, leaving one section.
        store.saveSecondSections("{\"returnCode\":\"F20000\",\"returnData\":[{\"columnTitle\":\"旧\"}]}", "k");
        store.saveSecondSections("{\"returnCode\":\"F20000\",\"returnData\":[{\"columnTitle\":\"新\"},{\"columnTitle\":\"\",\"columnUrl\":\"\"}]}", "k");
        List<SecondSection> sections = store.loadSecondSections("k");
        assertEquals(1, sections.size());
        assertEquals("新", sections.get(0).getColumnTitle());

        // Unparsable text saved under a key, and a key never saved, both load as empty lists.
        store.saveSecondSections("not json", "k");
        assertTrue(store.loadSecondSections("k").isEmpty());
        assertTrue(store.loadSecondSections("absent").isEmpty());
    }
}
