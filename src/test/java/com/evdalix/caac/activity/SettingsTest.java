/*
 * Exercises the settings screen under Robolectric against a local portal started once per class:
 * the counts it shows, the download list, the collected items, the version check and cache
 * clearing. Helpers open settings the way a user would, from the home screen's button. They then
 * drive taps, long-taps and dialog buttons, idling the main looper after each so posted work runs
 * before anything is asserted. Download state is read straight from the download provider's store
 * by id, and downloads started through DownloadHelper are waited on with idleUntil. The portal's
 * version file and pages directory are static, shared by every test in the run, so the @After hook
 * puts the originals back after any test that swaps them.
 */
package com.evdalix.caac.activity;

import static com.evdalix.caac.activity.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.androidapp.helpers.DownloadHelper;
import com.androidapp.utils.CacheUtils;
import com.evdalix.caac.R;
import com.evdalix.caac.model.bean.CollectedCache;
import com.evdalix.caac.model.bean.DownloadFiles;
import com.evdalix.caac.presenter.CollectCahePresenterImpl;
import com.evdalix.caac.presenter.DownloadFilesPresenterImpl;
import com.mozillaonline.providers.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** A file the portal serves, downloaded as an attachment. */
    private static final String ATTACHMENT = "/PHONEAPP/XWZX/index.json";
    /**
     * Originals of the portal's static settings, captured when the class loads so restorePortal
     * can undo any test's swap.
     */
    private static final File versions = PortalServer.versionFile;
    private static final File pages = PortalServer.pagesDir;
    /**
     * Base URL returned by PortalServer.start; every download and link a test checks is this value
     * plus a path.
     */
    private static String base;

    @BeforeClass
    public static void startPortal() {
        base = PortalServer.start();
    }

    @After
    public void restorePortal() {
        // Runs after each test, so a test that points the portal at a temporary file or directory
        // does not change what later tests are served.
        PortalServer.versionFile = versions;
        PortalServer.pagesDir = pages;
    }

    /**
     * Reaches settings through the home screen instead of building it directly, so the intent
     * under test is the one MainActivity really sends; the assertion fails early if the button
     * starts another screen. The controller is returned so callers can recreate, pause or resume
     * the activity.
     */
    private static ActivityController<SettingActivity> settingsScreen() {
        MainActivity main = AppHarness.startToHome();
        main.findViewById(R.id.main_settings_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        // setup() can leave posted work, such as loading the counts, on the main looper; idling
        // runs it before the caller reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static SettingActivity openSettings() {
        return settingsScreen().get();
    }

    private static String text(SettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * A new DownloadManager over the application's content resolver and package name, used to read
     * and change the store the app's downloads are written to.
     */
    private static DownloadManager store() {
        Application app = RuntimeEnvironment.getApplication();
        return new DownloadManager(app.getContentResolver(), app.getPackageName());
    }

    /** The status of a download in the store, or -1 once it is gone. */
    private static int status(long id) {
        // Scans every row and returns the first whose id matches; e.g. after the finished download
        // is removed no row carries its id, so the loop ends and -1 is returned. The cursor is
        // closed by try-with-resources.
        try (Cursor c = store().query(new DownloadManager.Query())) {
            while (c.moveToNext()) {
                if (c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) == id) {
                    return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            }
        }
        return -1;
    }

    /** Taps (or long-taps) the row of the download list at the position; returns the dialog it shows. */
    private static AlertDialog tapDownload(SettingActivity settings, int position, boolean longTap) {
        ListView list = (ListView) settings.findViewById(R.id.size_ordered_list);
        // Idled before reading the adapter so any pending list refresh has landed and positions
        // match the current rows.
        shadowOf(Looper.getMainLooper()).idle();
        // The row view is built from the adapter instead of being looked up among laid-out
        // children, because the list may not have been laid out.
        View row = list.getAdapter().getView(position, null, list);
        if (longTap) {
            // A long-tap calls the listener directly, passing the same list, row, position and id
            // that a real long-tap would pass.
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        } else {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        // The newest dialog Robolectric has seen. If the tap showed none, this is an earlier
        // dialog, or null after ShadowAlertDialog.reset(), which eachDownloadStateOffersItsChoices
        // relies on.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        // Idling after the click lets the button's handler finish any posted list refresh before
        // the next assertion.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SettingActivity openDownloads() {
        SettingActivity settings = openSettings();
        // Switches settings to its download list inside the same activity; no new screen is
        // started, so the same activity is returned.
        settings.findViewById(R.id.layout_my_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** A server that takes a connection and answers nothing, so a download from it stays running. */
    private static String silentUrl(ServerSocket silent) throws IOException {
        // The 5 second timeout bounds the accept in release, so a download that never connected
        // fails the test instead of hanging it.
        silent.setSoTimeout(5000);
        return "http://127.0.0.1:" + silent.getLocalPort() + "/slow.pdf";
    }

    /** Lets the silent server's download end: its connection closes and no new one is taken. */
    private static void release(ServerSocket silent) throws IOException {
        // Accepting the waiting connection and then closing both ends ends the stalled download.
        // The server socket is closed before the held one, so no new connection can be taken. If
        // nothing connected within the timeout, accept throws and the test fails.
        Socket held = silent.accept();
        silent.close();
        held.close();
    }

    private static void back(SettingActivity settings) {
        // Sends a back key press through the activity, then idles so a fragment pop or finishing
        // takes effect before the caller asserts.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recreatedSettingsKeepTheirFragmentsAndGoBack() {
        // First half: after recreation, the plain settings screen must still finish on a single
        // back.
        ActivityController<SettingActivity> controller = settingsScreen();
        controller.recreate();
        back(controller.get());
        assertTrue(controller.get().isFinishing());

        controller = settingsScreen();
        controller.get().findViewById(R.id.layout_my_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Second half: recreated while the download list shows, the first back must return to the
        // settings title without finishing and only the second back finishes, so the back stack
        // must survive recreation.
        controller.recreate();
        SettingActivity settings = controller.get();
        back(settings);
        assertEquals("设置", settings.getSupportActionBar().getTitle().toString());
        assertFalse(settings.isFinishing());
        back(settings);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void finishedDownloadOpensAndIsDeletedAndPausedOneResumes() throws IOException {
        // Sets up three downloads in three states: one finished, one running against the silent
        // server, and one paused before the screen opens.
        long done = DownloadHelper.downloadFile(base + ATTACHMENT, "章程.json");
        idleUntil(() -> status(done) == DownloadManager.STATUS_SUCCESSFUL);
        // Port 0 picks a free loopback port, and backlog 1 admits the download's connection
        // without accepting it, so the request gets no reply and the download stays running until
        // release.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            long running = DownloadHelper.downloadFile(silentUrl(silent), "慢.pdf");
            idleUntil(() -> status(running) == DownloadManager.STATUS_RUNNING);
            long paused = DownloadHelper.downloadFile(base + ATTACHMENT, "通知.json");
            store().pauseDownload(paused);
            SettingActivity settings = openDownloads();

            // With this setup the finished download is at position 2. A plain tap must open it
            // through ACTION_VIEW with a JSON type, pointing at a file that exists on disk.
            tapDownload(settings, 2, false);
            Intent open = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertTrue(open.getType(), open.getType().startsWith("application/json"));
            File file = new File(open.getData().getPath());
            assertTrue(file.isFile());

            // A long-tap followed by the negative button must remove the download from the store
            // (status -1) and delete its file.
            press(tapDownload(settings, 2, true), AlertDialog.BUTTON_NEGATIVE);
            assertEquals(-1, status(done));
            assertFalse(file.exists());

            // Position 0 is the paused download here; its positive button label is checked, and
            // pressing it must resume the download.
            AlertDialog dialog = tapDownload(settings, 0, false);
            assertEquals("继续", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            press(dialog, AlertDialog.BUTTON_POSITIVE);
            // The stalled download is removed and its connection released, leaving only the
            // resumed download, which the wait then requires to succeed against the portal.
            store().removeDownload(running);
            release(silent);
            idleUntil(() -> status(paused) == DownloadManager.STATUS_SUCCESSFUL);
        }
    }

    @Test
    public void downloadListPausedAfterItsLastRowWentResumesWithNewRows() {
        // Deletes the only row, pauses the activity, finishes a new download while it is paused,
        // then resumes. The list must therefore refresh on resume even after it has been emptied.
        long done = DownloadHelper.downloadFile(base + ATTACHMENT, "章程.json");
        idleUntil(() -> status(done) == DownloadManager.STATUS_SUCCESSFUL);
        ActivityController<SettingActivity> controller = settingsScreen();
        SettingActivity settings = controller.get();
        settings.findViewById(R.id.layout_my_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(tapDownload(settings, 0, true), AlertDialog.BUTTON_NEGATIVE);
        controller.pause();
        long next = DownloadHelper.downloadFile(base + ATTACHMENT, "通知.json");
        idleUntil(() -> status(next) == DownloadManager.STATUS_SUCCESSFUL);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one row: the deleted download stays gone and the one finished while the activity
        // was paused appears.
        assertEquals(1, ((ListView) settings.findViewById(R.id.size_ordered_list)).getAdapter().getCount());
    }

    @Test
    public void eachDownloadStateOffersItsChoices() throws IOException {
        // The wait for STATUS_FAILED shows the portal serves nothing at this path for now. Later
        // the pages directory is swapped so a retry can succeed.
        long failed = DownloadHelper.downloadFile(base + "/later/file.json", "稍后.json");
        idleUntil(() -> status(failed) == DownloadManager.STATUS_FAILED);
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            long running = DownloadHelper.downloadFile(silentUrl(silent), "慢.pdf");
            idleUntil(() -> status(running) == DownloadManager.STATUS_RUNNING);
            // Not waited on, and also recorded in the app's own downloads table, so the cancel
            // below can be checked to clear that record too.
            long pending = DownloadHelper.downloadFile(base + ATTACHMENT, "排队.json");
            DownloadFilesPresenterImpl records = new DownloadFilesPresenterImpl(RuntimeEnvironment.getApplication());
            records.insertDownload(new DownloadFiles(pending, "排队.json"));
            SettingActivity settings = openDownloads();

            // With failed, running and pending downloads listed, position 1 is the running one;
            // its positive button must pause it.
            AlertDialog dialog = tapDownload(settings, 1, false);
            assertEquals("暂停", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            press(dialog, AlertDialog.BUTTON_POSITIVE);
            assertEquals(DownloadManager.STATUS_PAUSED, status(running));

            // Position 0 is the pending download at this point. Its negative button cancels it,
            // and the cancel must remove both the store entry and the record inserted above.
            dialog = tapDownload(settings, 0, false);
            assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            press(dialog, AlertDialog.BUTTON_NEGATIVE);
            assertEquals(-1, status(pending));
            assertNull(records.queryDownload("排队.json"));

            // After the cancel, position 0 is the paused download. Its negative button deletes it,
            // and only then is the silent connection released.
            dialog = tapDownload(settings, 0, false);
            assertEquals("删除", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            press(dialog, AlertDialog.BUTTON_NEGATIVE);
            assertEquals(-1, status(running));
            release(silent);

            // Cleared so the null result proves that a long-tap on the failed row shows no dialog,
            // rather than finding an earlier one.
            ShadowAlertDialog.reset();
            assertNull(tapDownload(settings, 0, true));
            dialog = tapDownload(settings, 0, false);
            assertEquals(settings.getString(R.string.dialog_failed_body), shadowOf(dialog).getMessage().toString());
            // A temporary pages directory holding later/file.json gives the retry something to
            // fetch, so pressing the failed dialog's positive button must restart the download and
            // bring it to success.
            File later = Files.createTempDirectory("later").toFile();
            new File(later, "later").mkdir();
            Files.write(new File(later, "later/file.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
            PortalServer.pagesDir = later;
            press(dialog, AlertDialog.BUTTON_POSITIVE);
            idleUntil(() -> status(failed) == DownloadManager.STATUS_SUCCESSFUL);
        }
    }

    /**
     * Stores one collected item straight through the presenter. Its HTML content wraps the title,
     * so the detail screen's loaded data can be matched against it.
     */
    private static void collect(String type, String title) throws InterruptedException {
        CollectedCache item = new CollectedCache();
        item.setType(type);
        item.setTitle(title);
        item.setContent("<p>" + title + "</p>");
        new CollectCahePresenterImpl(RuntimeEnvironment.getApplication()).insertCollected(item);
        Thread.sleep(5); // the next item is collected later
    }

    /** Taps the collected item at the position: its detail screen shows the stored content as collected. */
    private static void assertReopens(SettingActivity settings, int position, Class<? extends Activity> screen, String title) {
        ListView list = (ListView) settings.findViewById(R.id.collect_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(screen, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String html = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>" + title + "</p>"));
        assertTrue(((CheckBox) detail.findViewById(R.id.collect)).isChecked());
    }

    @Test
    public void collectedItemsListNewestFirstReopenAndRemovalUpdatesCount() throws InterruptedException {
        collect("办事", "航空器适航审定");
        collect("公开", "规范性文件");
        collect("新闻", "民航要闻");
        SettingActivity settings = openSettings();
        assertEquals("3", text(settings, R.id.setting_txt_collect_number));

        settings.findViewById(R.id.layout_my_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的收藏", settings.getSupportActionBar().getTitle().toString());
        ListView list = (ListView) settings.findViewById(R.id.collect_list);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("民航要闻", ((TextView) first.findViewById(R.id.collect_title)).getText().toString());
        assertEquals("新闻", ((TextView) first.findViewById(R.id.collect_type)).getText().toString());
        assertReopens(settings, 0, NewsDetailActivity.class, "民航要闻");
        assertReopens(settings, 1, PublicDetailActivity.class, "规范性文件");
        assertReopens(settings, 2, ServiceDetailActivity.class, "航空器适航审定");

        // A long-tap followed by the negative button removes the first item. The list must shrink
        // to 2 and, after back, the settings count must read 2.
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, list.getItemIdAtPosition(0));
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getCount());

        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(settings, R.id.setting_txt_collect_number));
        assertEquals("设置", settings.getSupportActionBar().getTitle().toString());
        assertFalse(settings.isFinishing());

        // The collected table outlives each test; the other tests count from an empty one.
        CollectCahePresenterImpl collected = new CollectCahePresenterImpl(settings);
        for (CollectedCache left : collected.queryAllCollected()) {
            collected.deleteCollectedById(left.getId());
        }
    }

    @Test
    public void settingsShowStoreCountsVersionAndOpenPcSite() {
        // One finished download and an empty collected table: the screen must show 0 collected, 1
        // download, the size CacheUtils reports and the installed version. The new-version mark
        // must turn visible once the portal's newer answer is read.
        long id = DownloadHelper.downloadFile(base + ATTACHMENT, "章程.pdf");
        idleUntil(() -> status(id) == DownloadManager.STATUS_SUCCESSFUL);
        SettingActivity settings = openSettings();

        assertEquals("0", text(settings, R.id.setting_txt_collect_number));
        assertEquals("1", text(settings, R.id.setting_txt_download_number));
        assertEquals(CacheUtils.getCacheSize(settings), text(settings, R.id.setting_txt_clear_cache_number));
        assertEquals("2.0.2", text(settings, R.id.setting_txt_new_version));
        idleUntil(() -> settings.findViewById(R.id.setting_img_mark_new_version).getVisibility() == View.VISIBLE);

        settings.findViewById(R.id.layout_my_pc).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The PC-site row must open a VIEW intent at the portal base followed by /PHONE/SY/.
        assertEquals(base + "/PHONE/SY/", page.getDataString());
    }

    @Test
    public void checkUpdateShowsDialogForNewerVersion() throws Exception {
        SettingActivity settings = openSettings();
        // Waits for the mark so the version answer is already loaded when the check-version row is
        // tapped, and the dialog shows at once.
        idleUntil(() -> settings.findViewById(R.id.setting_img_mark_new_version).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.layout_check_version).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2.0.3", ((TextView) dialog.findViewById(R.id.app_version_txt_content)).getText().toString());

        // The right button must close the dialog and start a VIEW of the APK URL under the portal
        // base.
        dialog.findViewById(R.id.version_update_btn_right).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(base + "/download/app.apk", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void checkUpdateSaysLatestForSameVersion() throws Exception {
        // Rewrites the served answer to carry the installed version, so the check finds nothing
        // newer. restorePortal drops the temporary file after the test.
        JSONObject served = new JSONObject(new String(Files.readAllBytes(versions.toPath()), StandardCharsets.UTF_8));
        served.getJSONObject("returnData").put("appVersion", "2.0.2");
        File file = File.createTempFile("appupdate", ".json");
        Files.write(file.toPath(), served.toString().getBytes(StandardCharsets.UTF_8));
        PortalServer.versionFile = file;
        SettingActivity settings = openSettings();

        settings.findViewById(R.id.layout_check_version).performClick();
        assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());
        // With equal versions the toast shows and the new-version mark stays invisible.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.setting_img_mark_new_version).getVisibility());
    }

    @Test
    public void clearingAsksThenEmptiesTheCache() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Writes 2048 zero bytes into a subdirectory of the cache dir, so clearing must remove
        // nested files and the size beforehand is at least 2048.
        File cached = new File(new File(app.getCacheDir(), "pages"), "page.html");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity settings = openSettings();
        assertTrue(CacheUtils.getTotalCacheBytes(app) >= 2048);

        settings.findViewById(R.id.layout_clean_cache).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(cached.exists());
        // After clearing, the size label must read 0B and the success toast must show.
        assertEquals("0B", text(settings, R.id.setting_txt_clear_cache_number));
        assertEquals("成功清除缓存!", ShadowToast.getTextOfLatestToast());

        // The cache is now empty, so a second tap must skip the confirm dialog and only toast; the
        // reset makes the null check mean no dialog was shown.
        ShadowAlertDialog.reset();
        settings.findViewById(R.id.layout_clean_cache).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("没有可清理的缓存！", ShadowToast.getTextOfLatestToast());
    }
}
