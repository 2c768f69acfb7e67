/*
 * Robolectric tests of LeaveMessageActivity against MessagePortal, which records submitted
 * messages in received and, in captchas, the code it drew for each image. The tests open the board
 * and wait for its first page and its captcha request to finish, then answer the agreement screen
 * to reach the form tab and fill or break the form fields. Submitting through the done menu item
 * then gives either a toast or a success dialog. Some tests point ApiUrls fields,
 * PortalServer.pagesDir or MessagePortal.messagesFile at one-off pages and restore them in finally
 * blocks, since these static fields carry over into later tests. The last test compares the
 * project's Base64Decoder with the JDK decoder.
 */
package com.evdalix.caac.activity;

import static com.evdalix.caac.activity.AppHarness.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidapp.mypulltorefresh.PullToRefreshListView;
import com.evdalix.caac.ApiUrls;
import com.evdalix.caac.R;
import com.evdalix.caac.bean.ImageCodeBean;
import com.evdalix.caac.bean.MessageItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import codec.base64.Base64Decoder;
import portal.MessagePortal;
import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** A PNG of 2 x 1 pixels, red and blue: 70 bytes, so its text ends in "==". */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR4nGP4zwAE/wEHAAH/4iOeWQAAAABJRU5ErkJggg==";

    @BeforeClass
    public static void startPortal() {
        // Later calls to PortalServer.start are used for their return value, the base address on
        // which one-off page URLs are built.
        PortalServer.start();
    }

    private static LeaveMessageActivity openBoard() {
        LeaveMessageActivity board = Robolectric.buildActivity(LeaveMessageActivity.class).setup().get();
        // The captcha is awaited too: one left under way holds back the next test's.
        idleUntil(() -> list(board).getCount() > 0 && !AppHarness.asking(ApiUrls.imageBase64Url));
        return board;
    }

    private static PullToRefreshListView refreshList(Activity board) {
        // The list sits inside a pull-to-refresh wrapper: tests pull the wrapper and count rows on
        // the inner ListView.
        return (PullToRefreshListView) board.findViewById(R.id.common_list);
    }

    private static ListView list(Activity board) {
        return refreshList(board).getRefreshableView();
    }

    /** Taps the other tab, answers the agreement with the given button and hands its result back. */
    private static void answerAgreement(LeaveMessageActivity board, int button) {
        // The indicator's first child holds the tab views in order, index 0 for the public list
        // and index 1 for the form.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) board.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // The tab asks for the agreement with a result, and the plain started-activity queue also
        // holds that intent; draining it keeps a later getNextStartedActivity from returning the
        // agreement intent.
        ShadowActivity.IntentForResult request = shadowOf(board).getNextStartedActivityForResult();
        shadowOf(board).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), request.intent.getComponent().getClassName());
        // The pager must stay on the list until the agreement's result comes back.
        assertEquals(0, ((ViewPager) board.findViewById(R.id.pager)).getCurrentItem());
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, request.intent).setup().get();
        agreement.findViewById(button).performClick();
        assertTrue(agreement.isFinishing());
        // The agreement's result code and data are what the board receives to decide whether to
        // switch to the form.
        shadowOf(board).receiveResult(request.intent, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
    }

    /** The form with every field valid; the captcha is the one the stand-in drew for the image shown. */
    private static LeaveMessageActivity filledForm() {
        // Cleared so that, once this board has loaded, the map holds only the captcha drawn for
        // its image.
        MessagePortal.captchas.clear();
        LeaveMessageActivity board = openBoard();
        // Waiting for the image ensures its captcha is in the map before the code field is filled.
        idleUntil(() -> ((ImageView) board.findViewById(R.id.code_image)).getDrawable() != null);
        answerAgreement(board, R.id.agreement_confirm);
        type(board, R.id.leave_message_name, "王小明");
        type(board, R.id.leave_message_company, "某航空公司");
        type(board, R.id.leave_message_phone, "13912345678");
        // The only value in the map is the right answer, because the map was cleared before this
        // board asked for its image.
        type(board, R.id.leave_message_code, MessagePortal.captchas.values().iterator().next());
        type(board, R.id.leave_message_email, "wang@example.com");
        type(board, R.id.leave_message_content, "建议增加夜间航班的公共交通接驳。");
        return board;
    }

    private static void type(Activity board, int field, String text) {
        ((EditText) board.findViewById(field)).setText(text);
    }

    private static String submitAndToast(LeaveMessageActivity board) {
        // Reset so the wait below sees only a toast caused by this submit.
        ShadowToast.reset();
        shadowOf(board).clickMenuItem(R.id.action_done);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void interactionOpensTheBoardListingPublishedMessages() {
        // Built without an intent, the home screen is used here only for its interaction button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_interact_btn).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LeaveMessageActivity.class.getName(), started.getComponent().getClassName());

        // Building from the captured intent reproduces what the home screen sends.
        LeaveMessageActivity board = Robolectric.buildActivity(LeaveMessageActivity.class, started).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) board.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals("公开留言", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("我要留言", ((TextView) tabs.getChildAt(1)).getText().toString());
        idleUntil(() -> list(board).getCount() > 0);
        assertEquals(10, list(board).getCount());
        MessageItem first = (MessageItem) list(board).getAdapter().getItem(0);
        assertEquals("张明", first.getGname());
        assertEquals("民航局办公室", first.getFeedbackName());
        // The loading dialog must be dismissed once the first page is in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A pull-up past the end loads the next page; with twelve messages served, it adds two
        // rows and the next pull-up finds none left.
        AppHarness.pull(refreshList(board), false);
        idleUntil(() -> list(board).getCount() == 12);
        assertEquals("孙伟", ((MessageItem) list(board).getAdapter().getItem(11)).getGname());
        // Reset so the wait detects only the toast from this second pull.
        ShadowToast.reset();
        AppHarness.pull(refreshList(board), false);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

        // A pull-down reloads from page one, replacing the twelve rows with the first ten.
        AppHarness.pull(refreshList(board), true);
        idleUntil(() -> list(board).getCount() == 10);
    }

    @Test
    public void theOtherTabOpensTheAgreementAndOnlyAgreeingShowsTheForm() {
        LeaveMessageActivity board = openBoard();
        ViewPager pager = (ViewPager) board.findViewById(R.id.pager);
        // Cancelling leaves the board on the list; only confirming moves the pager to the form at
        // index 1.
        answerAgreement(board, R.id.agreement_cancel);
        assertEquals(0, pager.getCurrentItem());
        answerAgreement(board, R.id.agreement_confirm);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aFilledFormWithTheRightCaptchaIsStoredAndOkReturnsToTheList() {
        LeaveMessageActivity board = filledForm();
        // Cleared after filledForm so the count below covers only this submit.
        MessagePortal.received.clear();
        shadowOf(board).clickMenuItem(R.id.action_done);
        // ProgressDialog is itself an AlertDialog and shows while the request runs, so it is
        // excluded to wait for the result dialog.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        assertEquals(1, MessagePortal.received.size());
        JsonObject stored = MessagePortal.received.get(0);
        assertEquals("王小明", stored.get("gname").getAsString());
        assertEquals("13912345678", stored.get("contactPhone").getAsString());
        // No field in this test sets the message type, so the stored value is the one the form
        // starts with.
        assertEquals("咨询", stored.get("messageType").getAsString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(board.getString(R.string.leave_message_success), shadowOf(dialog).getMessage().toString());
        // OK is expected to start the board again, which the next started intent confirms.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LeaveMessageActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCaptchaIsRefused() {
        LeaveMessageActivity board = filledForm();
        MessagePortal.received.clear();
        // Prefixing one character keeps the code non-empty but different from the drawn captcha,
        // so only the captcha comparison can reject it.
        type(board, R.id.leave_message_code, "X" + MessagePortal.captchas.values().iterator().next());
        assertEquals("验证码错误！", submitAndToast(board));
        assertTrue(MessagePortal.received.isEmpty());
    }

    @Test
    public void eachFormCheckStopsTheSubmitWithItsMessage() {
        LeaveMessageActivity board = filledForm();
        MessagePortal.received.clear();
        // Each row gives the field, a bad value, the expected toast and a value that makes the
        // field valid again, so each submit fails on one field only.
        Object[][] checks = {
                {R.id.leave_message_name, " ", "姓名不能为空，请填写！", "王小明"},
                {R.id.leave_message_company, "", "单位不能为空，请填写！", "某航空公司"},
                {R.id.leave_message_phone, "1391234567", "请输入正确的手机号！", "13912345678"},
                {R.id.leave_message_code, "", "请输入验证码！", "ABCD"},
                {R.id.leave_message_email, "", "请输入Email！", "wang@example.com"},
                {R.id.leave_message_content, "", "请输入内容！", "内容"},
        };
        for (Object[] check : checks) {
            type(board, (Integer) check[0], (String) check[1]);
            assertEquals(check[2], submitAndToast(board));
            type(board, (Integer) check[0], (String) check[3]);
        }
        StringBuilder tooLong = new StringBuilder();
        // 141 characters must be refused with the too-long message while every other field is
        // valid.
        for (int i = 0; i < 141; i++) {
            tooLong.append('字');
        }
        type(board, R.id.leave_message_content, tooLong.toString());
        assertEquals("内容过长！", submitAndToast(board));
        // Every check stopped the submit before anything reached the portal.
        assertTrue(MessagePortal.received.isEmpty());
    }

    @Test
    public void aReplyWithOnlyAMessageIsPrintedAndShown() throws IOException {
        // ImageCodeBean reads returnCode and returnMsg into what its toString prints as respCode
        // and respMsg, and prints null data when the reply has none.
        ImageCodeBean refused = new Gson().fromJson("{\"returnCode\":\"F60001\",\"returnMsg\":\"验证码错误！\"}", ImageCodeBean.class);
        assertEquals("[respCode: F60001; respMsg: 验证码错误！; datas: null]", refused.toString());

        LeaveMessageActivity board = filledForm();
        // Saved so the finally block restores the folder and URL that later tests rely on.
        File pages = PortalServer.pagesDir;
        String save = ApiUrls.saveMessageUrl;
        try {
            // This reply carries a message but no code, and the board must toast that message
            // unchanged.
            AppHarness.answer("busy.json", "{\"returnMsg\":\"系统维护中\"}");
            ApiUrls.saveMessageUrl = PortalServer.start() + "/busy.json";
            assertEquals("系统维护中", submitAndToast(board));
        } finally {
            ApiUrls.saveMessageUrl = save;
            PortalServer.pagesDir = pages;
        }
    }

    @Test
    public void aCaptchaReplyWithoutImageLetsATapAskAgain() throws IOException {
        File pages = PortalServer.pagesDir;
        String captcha = ApiUrls.imageBase64Url;
        try {
            // A reply with a code and a message but no image field.
            AppHarness.answer("busy.json", "{\"returnCode\":\"F60001\",\"returnMsg\":\"系统繁忙\"}");
            ApiUrls.imageBase64Url = PortalServer.start() + "/busy.json";
            LeaveMessageActivity board = openBoard();
            // Waits until the failed captcha request is done, so restoring the address affects
            // only the next tap.
            idleUntil(() -> !AppHarness.asking(ApiUrls.imageBase64Url));
            ApiUrls.imageBase64Url = captcha;
            ImageView code = (ImageView) board.findViewById(R.id.code_image);
            // Tapping the image requests a captcha again, now from the normal address.
            code.performClick();
            idleUntil(() -> code.getDrawable() != null);
        } finally {
            ApiUrls.imageBase64Url = captcha;
            PortalServer.pagesDir = pages;
        }
    }

    @Test
    public void aMessageWithoutTextIsListed() throws IOException {
        File without = File.createTempFile("messages", ".json");
        // A temporary page listing one message that has no text field.
        Files.write(without.toPath(), "{\"root\":[{\"gname\":\"李华\",\"feedbackName\":\"民航局办公室\",\"createDate\":\"2026-12-14 09:30:00\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        // Saved and restored in finally so the other tests keep the normal message list.
        File stored = MessagePortal.messagesFile;
        MessagePortal.messagesFile = without;
        try {
            LeaveMessageActivity board = openBoard();
            // Calling getView directly renders the row without a layout pass.
            View row = list(board).getAdapter().getView(0, null, list(board));
            assertEquals("李华", ((TextView) row.findViewById(R.id.gname)).getText().toString());
            // The missing text field shows as an empty string.
            assertEquals("", ((TextView) row.findViewById(R.id.infoMess)).getText().toString());
        } finally {
            MessagePortal.messagesFile = stored;
        }
    }

    @Test
    public void base64DecoderDecodesAKnownImage() throws IOException {
        // The JDK decoder supplies the reference bytes.
        byte[] expected = Base64.getDecoder().decode(PNG);
        byte[] decoded = new Base64Decoder().decode(PNG);
        assertArrayEquals(expected, decoded);
        // Decoding into a Bitmap checks that the bytes form a readable image of the expected size.
        Bitmap image = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        assertEquals(2, image.getWidth());
        assertEquals(1, image.getHeight());
    }
}
