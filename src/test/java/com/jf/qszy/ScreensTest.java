/*
 * Opens program screens with Robolectric against one BackendServer shared by the whole class, each
 * test starting from the state @Before sets: a temporary data folder, a database holding a
 * cityCache table, and 湖滨 as the current region with every text URL pointing at the server.
 * Screens are built with buildActivity and then polled by show or await, which advance the main
 * looper in 100 ms steps and sleep so the program's own threads can finish. show gathers the
 * visible texts of the view tree through texts, and the tests assert on that string. @After
 * releases the singletons and resets the global user, so a sign-in done by one test never carries
 * into the next.
 */
package com.jf.qszy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.communal.HandDevice;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.entity.CurrentRegion;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.ui.board.BoardsHistoryPage;
import com.jf.qszy.ui.cityswitch.CityChange;
import com.jf.qszy.ui.scenic.Scenic_Detail_Act;
import com.jf.qszy.ui.surprise.SurpriseCreatingPage;
import com.jf.qszy.ui.tucao.Scenic_Tsukkomi_edit;
import com.jf.qszy.ui.usercenter.Myadt_Activity;
import com.jf.qszy.ui.usercenter.Myadt_Login_Activity;
import com.jf.qszy.ui.usercenter.Myadt_Register_Activity;
import com.jf.qszy.ui.usercenter.Myadt_Roast_Activity;
import com.jf.qszy.ui.usercenter.Myadt_ShowImage_FmDialog;
import com.jf.qszy.ui.usercenter.Myadt_Touristinfo_Activity;
import com.jf.qszy.util.Myadt_Touristinfo_DbOpenhelp;
import com.jf.qszy.util.ADTFolder;
import com.jf.qszy.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.BackendServer;

/** Program screens opened as their callers open them, each showing what the backend stand-in's seed data holds. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Static and started once for the class, so data posted by one test (complaints, surprises)
     * stays on the server for the tests after it.
     */
    private static BackendServer server;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** What SplashPage leaves set: the data folder, its database and the chosen city (湖滨). */
    @Before
    public void startedInLakeside() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The data path is the folder root; cachePath is the same path with a trailing slash.
        GlobalVar.basePackageDataPath = tmp.getRoot().getPath();
        GlobalVar.cachePath = GlobalVar.basePackageDataPath + "/";
        // All three text URLs point at the server; the surprise test later swaps texturl3 alone,
        // and this line sets it back for the next test.
        GlobalVar.texturl = GlobalVar.texturl2 = GlobalVar.texturl3 = server.getBaseUrl();
        String path = ADTFolder.getInstance(app).getDatabasePath();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        // The cityCache table is created and the connection closed before DBOpenHelper opens the
        // same file, so the table is there when it does.
        db.execSQL("CREATE TABLE cityCache (regionId TEXT, name TEXT, xGravity REAL, yGravity REAL, urlVideo TEXT,"
                + " downloadUrl TEXT, provinceName TEXT, cityFolder TEXT, recommend INTEGER, hotScene INTEGER,"
                + " noticeUrl TEXT)");
        db.close();
        // Kept for its side effect only: @After reaches the connection through the static
        // DBOpenHelper.dbHelper, not through this instance.
        new DBOpenHelper(app, path);
        CurrentRegion lakeside = new CurrentRegion();
        lakeside.setRegionId("dongchuan.lakeside");
        lakeside.setName("湖滨");
        lakeside.setCityFolder("lakeside");
        GlobalVar.regionDoc = lakeside;
        // A fresh HandDevice is signed out until signIn sets its user id and token.
        GlobalVar.handDevice = new HandDevice();
    }

    @After
    public void close() {
        // Released and reset after each test so the next @Before builds Entities, the database and
        // ADTFolder anew for its own temporary folder.
        Entities.releaseInstance();
        DBOpenHelper.dbHelper.closeConnection();
        ADTFolder.releaseInstance();
        GlobalVar.regionDoc = null;
        GlobalVar.handDevice = new HandDevice();
    }

    @Test
    public void cityListShowsTheServersCities() throws Exception {
        // Waiting for 河镇 means the server's list has loaded, and 东川·湖滨 must then be in that same
        // list.
        assertShows(show(CityChange.class, null, "河镇"), "东川·湖滨");
    }

    @Test
    public void scenicAreaPageShowsItsNameAndIntroduction() throws Exception {
        // This Intent has no component; show copies its extras into its own Intent for the screen.
        Intent intent = new Intent().putExtra("regId", "dongchuan.lakeside").putExtra("spId", "lakeside.s01");
        assertShows(show(Scenic_Detail_Act.class, intent, "湖边的大公园"), "青石湖公园");
    }

    @Test
    public void userCentreOffersLoginToAVisitor() throws Exception {
        // No signIn here, so the user centre sees the signed-out HandDevice set by @Before.
        assertShows(show(Myadt_Activity.class, null, "个人中心"), "登录");
    }

    @Test
    public void loginFormIsNotCoveredByTheWaitingLayer() throws Exception {
        String screen = show(Myadt_Login_Activity.class, null, "忘记密码？");
        // texts skips views that are not VISIBLE, so 请稍候… can only appear if the waiting layer is
        // actually showing over the form.
        assertFalse(screen, screen.contains("请稍候…"));
    }

    /** WeChat's answer reaches the login screen from the app's own WeChat entry alone: another app's broadcast, here with no extras, changes nothing. */
    @Test
    public void theWeChatAnswerReachesTheLoginScreenFromTheAppAlone() throws Exception {
        Activity login = Robolectric.buildActivity(Myadt_Login_Activity.class).setup().get();
        // A bare broadcast with the login screen's action and no extras; idling delivers it, and
        // the screen must stay open.
        login.sendBroadcast(new Intent("com.jf.qszy.Myadt_longin_Wxgetmessage")); // as any app can send it
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The answer comes through WXEntryActivity's onResp with a cancel code, the route the
        // app's own WeChat entry takes.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(cancelled);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发送取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boardHistoryListsTheUsersOwnBoard() throws Exception {
        // User 13800000002 is signed in with a token the server issues, so the server returns that
        // user's own boards.
        signIn("13800000002");
        assertShows(show(BoardsHistoryPage.class, null, "湖边拼船，还差两人。"), "湖边拼船，还差两人。");
    }

    /** The complaint with one picture shows that picture large; the list still shows, with the complaint's comment. */
    @Test
    public void myComplaintsListTheOneWithAPictureAndItsComment() throws Exception {
        signIn("13800000002");
        // Waiting for the comment means the complaint list and its comment have both loaded before
        // the two assertions.
        String screen = show(Myadt_Roast_Activity.class, null, "工作日去就好。");
        assertShows(screen, "周末游船排队太久了。");
        assertShows(screen, "工作日去就好。");
    }

    /** The complaint's picture opened large is still shown when the system recreates the screen, as turning the phone does. */
    @Test
    public void aComplaintsPictureOpenedLargeOutlivesTheScreensRecreation() throws Exception {
        signIn("13800000002");
        ActivityController<Myadt_Roast_Activity> roast = Robolectric.buildActivity(Myadt_Roast_Activity.class).setup();
        // The picture view may be created or shown only after the list loads, so the wait checks
        // for null before isShown.
        await(() -> roast.get().findViewById(R.id.singleimage) != null && roast.get().findViewById(R.id.singleimage).isShown());
        roast.get().findViewById(R.id.singleimage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate goes through the same teardown and rebuild as a configuration change, so the
        // fragment must be restored by the fragment manager.
        roast.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment after recreation must be the image dialog fragment with its dialog
        // still showing.
        Fragment shown = roast.get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof Myadt_ShowImage_FmDialog && ((Myadt_ShowImage_FmDialog) shown).getDialog().isShowing());
    }

    /** A new avatar, picked from the gallery and cropped, is stored with the URL the upload got: a later launch reads it. */
    @Test
    public void newAvatarIsWhatALaterLaunchShows() throws Exception {
        signIn("13800000002");
        StartProgram host = new StartProgram();
        // A real 64×48 PNG is written to a temporary file and its path handed to the host before
        // the taps run.
        host.picture = tmp.newFile("lake.png").getPath();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(host.picture));
        host.launch(new Intent(RuntimeEnvironment.getApplication(), Myadt_Touristinfo_Activity.class), null);
        host.taps.addAll(Arrays.asList("头像", "从相册选择", "保存", "保存"));
        host.run(15, null);
        // The stored photo must carry the /upload/ path the upload returned, and is read back
        // through the user-info database helper.
        assertTrue(Myadt_Touristinfo_DbOpenhelp.gethandevice().getPhoto().contains("/upload/"));
    }

    /** A complaint written on the writing page is posted, closes the page, and is then among the user's complaints. */
    @Test
    public void complaintPostedFromTheWritingPageIsListedAfterwards() throws Exception {
        signIn("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        new StartProgram().phone(app);
        Intent intent = new Intent(app, Scenic_Tsukkomi_edit.class).putExtra("regId", "dongchuan.lakeside").putExtra("spId", "lakeside.s01");
        // The writing page gets the same region and area extras as the scenic page, naming where
        // the complaint is posted.
        Activity edit = Robolectric.buildActivity(Scenic_Tsukkomi_edit.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.tsukkomi_edit_edittext)).setText("栈道上的垃圾桶太少了。");
        edit.findViewById(R.id.btn_tsukkomi_public).performClick();
        // await returns when the page finishes or after its time runs out; the result code check
        // below then fails if it never closed.
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertShows(show(Myadt_Roast_Activity.class, null, "栈道上的垃圾桶太少了。"), "栈道上的垃圾桶太少了。");
    }

    /**
     * A surprise goes out with the pictures its grid shows: of ten picked, nine show and are sent.
     * One whose sending is cancelled on its loading dialog is not reported published, and its page stays.
     */
    @Test
    public void aSurpriseIsPublishedWithTheNinePicturesShownAndACancelledOneStays() throws Exception {
        signIn("13800000002");
        Activity page = Robolectric.buildActivity(SurpriseCreatingPage.class).setup().get();
        // mSelectedImage is a static list, so it is cleared before this test's ten picks are
        // added.
        GlobalVar.mSelectedImage.clear();
        for (int i = 0; i < 10; i++) {
            File picture = tmp.newFile("lake" + i + ".png");
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
            GlobalVar.mSelectedImage.add(picture.getPath());
        }
        // The result Intent is null, so the pictures the grid shows can only come from
        // GlobalVar.mSelectedImage filled above.
        ReflectionHelpers.callInstanceMethod(page, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 0),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK), ReflectionHelpers.ClassParameter.from(Intent.class, null)); // as the photo picker answers
        // Ten are picked, but the grid's adapter holds nine.
        assertEquals(9, ((android.widget.GridView) page.findViewById(R.id.gv_images)).getAdapter().getCount());
        ((EditText) page.findViewById(R.id.edt_content)).setText("湖边的日落很美。");
        page.findViewById(R.id.ll_surprise_publishing).performClick();
        await(page::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // pageSize=1 asks the server for the latest surprise only, the one just published.
        java.net.HttpURLConnection latest = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + "Scenic/GetSurprise?regId=dongchuan.lakeside&pageSize=1").openConnection();
        String reply = new String(latest.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // Splitting on "UrlPict" gives one more piece than there are fields, so 10 pieces means 9
        // picture URLs, one for each picture shown.
        assertEquals(reply, 10, reply.split("\"UrlPict\"").length);

        Activity cancelled = Robolectric.buildActivity(SurpriseCreatingPage.class).setup().get();
        ((EditText) cancelled.findViewById(R.id.edt_content)).setText("码头的船很多。");
        cancelled.findViewById(R.id.ll_surprise_publishing).performClick();
        // Cancels the loading dialog shown after the publish tap.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel(); // the back key on the loading dialog
        await(cancelled::isFinishing);
        // await ran to its limit without the page finishing, so the cancelled sending never closed
        // the page.
        assertFalse(cancelled.isFinishing());

        // A path the server does not serve, then a port with nothing listening; both must report
        // failure.
        for (String failing : new String[] {server.getBaseUrl() + "gone/", "http://127.0.0.1:1/"}) { // a server error, then no network
            GlobalVar.texturl3 = failing;
            // Clears earlier toasts so shownToastCount only counts this attempt's answer.
            ShadowToast.reset();
            Activity failed = Robolectric.buildActivity(SurpriseCreatingPage.class).setup().get();
            ((EditText) failed.findViewById(R.id.edt_content)).setText("码头的船很多。");
            failed.findViewById(R.id.ll_surprise_publishing).performClick();
            await(() -> ShadowToast.shownToastCount() > 0);
            assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
            // After the failure the loading dialog is no longer showing and the page stays open.
            assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            assertFalse(failed.isFinishing());
        }
    }

    /** Registering checks the number when the code is asked for: a number already taken is refused. */
    @Test
    public void registeringATakenNumberIsRefused() throws Exception {
        // type 1 is passed as the screen's mode extra when it opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Myadt_Register_Activity.class).putExtra("type", 1);
        Activity register = Robolectric.buildActivity(Myadt_Register_Activity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.phoneno)).setText("13800000001");
        register.findViewById(R.id.getyanzhengma).performClick();
        await(() -> "该手机号码已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号码已存在", ShadowToast.getTextOfLatestToast());
    }

    /** Lets the main looper and the program's threads run until the condition holds (15 s at most). */
    private static void await(BooleanSupplier done) throws Exception {
        // The condition is checked before each round, so one already true returns at once; each
        // round advances the looper's clock by 100 ms and sleeps 50 ms so other threads run, and
        // after 100 rounds it returns quietly, leaving the caller's assertion to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void assertShows(String screen, String text) {
        // The screen's texts are the failure message, so a failing test shows what was actually
        // visible.
        assertTrue(screen, screen.contains(text));
    }

    private static void signIn(String userId) {
        // Sets the global user id and the server-issued token that requests made by the screens
        // carry.
        GlobalVar.handDevice.setUserId(userId);
        GlobalVar.handDevice.setAccess_Token(server.tokenFor(userId));
    }

    /** Creates, starts and resumes the screen, then lets it load until {@code awaited} shows (10 s at most); returns its texts. */
    private static String show(Class<? extends Activity> screen, Intent extras, String awaited) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() creates, starts and resumes the screen before the polling begins.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        String texts = "";
        // The texts are gathered afresh each round; if awaited never appears, the last texts are
        // returned anyway and the caller's assertion reports them.
        for (int i = 0; i < 300 && !texts.contains(awaited); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            StringBuilder sb = new StringBuilder();
            texts(activity.getWindow().getDecorView(), sb);
            texts = sb.toString();
        }
        return texts;
    }

    private static void texts(View v, StringBuilder out) {
        // An invisible or gone view is skipped with all its children, so hidden layers add no
        // text.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Each text, including typed text in EditText fields and button labels, is followed by
            // '|': a title 湖滨 and a button 登录 give "湖滨|登录|".
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            // Children are walked in order, depth first, so texts appear in layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
