/*
 * Checks that the signed-in HandDevice survives a restart through the database. Each test opens a
 * DBOpenHelper on a file in the app's cache folder and writes users through
 * Myadt_Touristinfo_DbOpenhelp. It then reads the user back into GlobalVar.handDevice and asks
 * GlobalVar.getlogin(). Teardown resets both statics so no test sees the last one's state.
 */
package com.jf.qszy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.communal.HandDevice;
import com.jf.qszy.database.DBOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The signed-in user is kept in the app's database, so the next start signs in again (MainActivity.autologin). */
@RunWith(RobolectricTestRunner.class)
public class Myadt_Touristinfo_DbOpenhelpTest {

    @Before
    public void openDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        // The instance is not kept; teardown reaches the connection through the static
        // DBOpenHelper.dbHelper instead.
        new DBOpenHelper(app, new File(app.getCacheDir(), "andaotong.db").getAbsolutePath());
    }

    @After
    public void close() {
        DBOpenHelper.dbHelper.closeConnection();
        // A fresh device is signed out, so the next test's opening assertFalse(getlogin()) holds.
        GlobalVar.handDevice = new HandDevice();
    }

    private static HandDevice user(String id, String token, String nickName) {
        HandDevice device = new HandDevice();
        device.setUserId(id);
        device.setAccess_Token(token);
        device.setNickName(nickName);
        // A non-zero latitude lets the read-back check that a double value survives storage.
        device.setLatitude(29.12);
        return device;
    }

    @Test
    public void aStoredUserIsSignedInAfterARestartUntilLoggedOut() {
        assertFalse(GlobalVar.getlogin());
        Myadt_Touristinfo_DbOpenhelp.updatehandevice(user("13800000000", "token-1", "老王"));
        // The read-back gives this second user, so a later update replaces the stored user rather
        // than adding one.
        Myadt_Touristinfo_DbOpenhelp.updatehandevice(user("13900000000", "token-2", "小李"));

        GlobalVar.handDevice = Myadt_Touristinfo_DbOpenhelp.gethandevice();
        assertTrue(GlobalVar.getlogin());
        assertEquals("13900000000", GlobalVar.handDevice.getUserId());
        assertEquals("小李", GlobalVar.handDevice.getNickName());
        assertEquals(29.12, GlobalVar.handDevice.getLatitude(), 1e-9);

        Myadt_Touristinfo_DbOpenhelp.deletehandevice();
        // After deletion the read-back is a device with a null user id, not null itself, so
        // getlogin() can still be called.
        GlobalVar.handDevice = Myadt_Touristinfo_DbOpenhelp.gethandevice();
        assertNull(GlobalVar.handDevice.getUserId());
        assertFalse(GlobalVar.getlogin());
    }

    @Test
    public void aUserIdWithoutAnAccessTokenIsNotSignedIn() {
        // A user id with a null access token is not signed in, so login needs both.
        GlobalVar.handDevice = user("openid-from-qq", null, "游客");
        assertFalse(GlobalVar.getlogin());
    }
}
