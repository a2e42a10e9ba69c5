/*
 * Drives the login, password reset and change, real-name and profile screens under Robolectric
 * against a BackendServer started on a free port for each test. Each test types into the screens'
 * fields, clicks their buttons and polls with await until a toast, a finish or a started activity
 * shows that the reply was handled. It then checks the static AppConfig flags and the values kept
 * through SpUtil. The card-upload test instead plays a queued list of taps through a StartProgram
 * host.
 */
package com.jf.qszy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jf.qszy.Util.AppConfig;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.ui.login.ForgetActivity;
import com.jf.qszy.ui.login.LoginActivity;
import com.jf.qszy.ui.my.AutonymActivity;
import com.jf.qszy.ui.my.EditActivity;
import com.jf.qszy.ui.my.SetActivity;
import com.jf.qszy.widget.InputEditText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The newer version's account screens, started as their callers start them, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Kept so that stop can shut down the server that serve started.
     */
    private BackendServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the server take any free port, so tests never collide on a fixed one.
        server = StartProgram.serve(BackendServer.start(0));
        // These flags are static and are set by signing in, so they are cleared here; otherwise
        // one test's login would leak into the next.
        AppConfig.isLogin = false;
        AppConfig.isModifyPassword = false;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void signingInStoresTheTokenAndClosesTheLogin() throws Exception {
        LoginActivity login = logIn("13800000001", "demo123");
        // The login reply arrives asynchronously, so the test waits for the screen to finish
        // before reading what it stored.
        await(login::isFinishing);
        assertTrue(AppConfig.isLogin);
        assertEquals("13800000001", SpUtil.getString("user_id"));
        assertFalse(SpUtil.getString("auth_token").isEmpty());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        LoginActivity login = logIn("13800000001", "wrong");
        // Waits for any toast, because the refusal is only shown once the server has answered.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The assertion expects an empty string: no token was kept after the refused login.
        assertEquals("", SpUtil.getString("auth_token"));
    }

    /** The SMS code resets the password, which then signs in, and the main screen opens. */
    @Test
    public void resettingThePasswordSignsInWithTheNewOne() throws Exception {
        ForgetActivity forget = Robolectric.setupActivity(ForgetActivity.class);
        type(forget, R.id.forget_mobile, "13800000002");
        // The send-code control is a text_email view nested inside the forget_verify input.
        forget.findViewById(R.id.forget_verify).findViewById(R.id.text_email).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码已经发送到您的手机", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.forget_verify, "246810");
        type(forget, R.id.forget_password, "newpass1");
        type(forget, R.id.forget_repeat, "newpass1");
        forget.findViewById(R.id.forget_next).performClick();
        // A one-element array lets the lambda keep the intent it polled for, since a lambda may
        // capture only effectively final locals.
        Intent[] main = new Intent[1];
        await(() -> (main[0] = shadowOf(forget).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(AppConfig.isLogin);
        // Cleared so that the following isLogin check proves the new password signed in, rather
        // than the reset itself.
        AppConfig.isLogin = false;
        await(logIn("13800000002", "newpass1")::isFinishing);
        assertTrue(AppConfig.isLogin);
    }

    /** 修改密码 from the settings opens the page as 修改密码, which ends with 修改成功; the new password then signs in. */
    @Test
    public void changingThePasswordFromTheSettingsEndsThere() throws Exception {
        StartProgram.signIn("13800000002", "demo456");
        SetActivity settings = Robolectric.setupActivity(SetActivity.class);
        settings.findViewById(R.id.set_xgmm).performClick();
        // The activity is built from the intent that settings started, so whatever that intent
        // carries sets the page to its 修改密码 mode.
        ForgetActivity change = Robolectric.buildActivity(ForgetActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("修改密码", ((TextView) change.findViewById(R.id.forget_title).findViewById(R.id.title_mid)).getText().toString());
        change.findViewById(R.id.forget_verify).findViewById(R.id.text_email).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        type(change, R.id.forget_verify, "246810");
        type(change, R.id.forget_password, "newpass1");
        type(change, R.id.forget_repeat, "newpass1");
        change.findViewById(R.id.forget_next).performClick();
        await(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Unlike the reset flow, the change flow only finishes and starts no main screen.
        assertEquals(null, shadowOf(change).getNextStartedActivity());
        AppConfig.isLogin = false;
        await(logIn("13800000002", "newpass1")::isFinishing);
        assertTrue(AppConfig.isLogin);
    }

    @Test
    public void aRealNameWithABadIdNumberIsNotSent() throws Exception {
        StartProgram.signIn("13800000001", "demo123");
        AutonymActivity autonym = Robolectric.setupActivity(AutonymActivity.class);
        ((EditText) autonym.findViewById(R.id.autonym_name)).setText("张三");
        ((EditText) autonym.findViewById(R.id.autonym_id)).setText("110105194912310021");
        autonym.findViewById(R.id.autonym_submit).performClick();
        // The ID number is checked locally on the click, so the toast is there without waiting.
        assertEquals("身份证信息不符合规则", ShadowToast.getTextOfLatestToast());
        assertFalse(autonym.isFinishing());
        // A realNameStatus of 0 shows that nothing was submitted.
        assertEquals(0, AppConfig.realNameStatus);
    }

    /** A real name with both sides of the ID card picked from the gallery and cropped is sent, and then awaits review. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is shown
    public void aRealNameWithItsIdCardIsSent() throws Exception {
        StartProgram.signIn("13800000001", "demo123");
        StartProgram.decodeOnMainThread();
        StartProgram host = new StartProgram();
        File card = File.createTempFile("card", ".png");
        card.deleteOnExit();
        // A blank 50 by 30 PNG in a temporary file serves as both card pictures taken from 相册.
        ImageIO.write(new BufferedImage(50, 30, BufferedImage.TYPE_INT_RGB), "png", card);
        host.picture = card.getPath();
        host.phone(RuntimeEnvironment.getApplication());
        host.launch(new Intent(RuntimeEnvironment.getApplication(), AutonymActivity.class), null);
        host.taps.addAll(Arrays.asList("@autonym_name=张三", "@autonym_id=11010519491231002X", "@autonym_sex_choose", "男", "确定",
                "@autonym_front_take", "相册", "确定", "@autonym_back_choose", "相册", "确定", "@autonym_submit"));
        // Plays the queued taps in order and waits, with 30 as the limit, for the submission
        // toast.
        host.run(30, "实名认证资料已提交，请等待审核");
        host.end();
        assertEquals(2, AppConfig.realNameStatus);
    }

    /** The nickname edited is sent with the profile and, once the server takes it, kept. */
    @Test
    public void anEditedNicknameIsSaved() throws Exception {
        StartProgram.signIn("13800000001", "demo123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("iconUrl", "").putExtra("local", "湖滨");
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The first click on edit_edit comes before the nickname is set; the second one sends the
        // profile.
        edit.findViewById(R.id.edit_edit).performClick();
        ((EditText) edit.findViewById(R.id.edit_nickname)).setText("湖边客");
        edit.findViewById(R.id.edit_edit).performClick();
        await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("湖边客", SpUtil.getString("nickName"));
    }

    /**
     * Returns as soon as the button is clicked, so callers await isFinishing or a toast
     * themselves.
     */
    private static LoginActivity logIn(String mobile, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_next).performClick();
        return login;
    }

    /**
     * The screens' fields are InputEditText widgets, so the cast fails on any other view type.
     */
    private static void type(Activity screen, int id, String text) {
        ((InputEditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Polls up to 100 times. Each round moves the main looper's clock 100 ms and then sleeps 50 ms
     * of real time, so that network threads can post their replies. That adds up to about 10 s of
     * looper time and 5 s of real time. A timeout is silent, and it shows up as a failure in the
     * assertions that follow.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
