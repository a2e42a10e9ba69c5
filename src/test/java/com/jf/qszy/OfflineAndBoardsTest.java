/*
 * Every test here starts with a full first launch. SplashActivity runs with the guide's two >
 * taps, 立即体验 and the city 湖滨 queued, and must reach MainActivity showing 青石湖公园 within 40 steps.
 * The tests then either reach the offline pack page from the main screen, or start a board page
 * directly after putting a user id and that user's server token into GlobalVar.handDevice. Work
 * that finishes asynchronously is waited for one host step at a time up to a fixed bound, and the
 * state is asserted after the loop.
 */
package com.jf.qszy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Board;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.ui.FileManage;
import com.jf.qszy.ui.board.BoardCreatingPage;
import com.jf.qszy.ui.board.BoardOtherPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import server.BackendServer;

/** Jobs on the main screen of 湖滨, reached through the first launch: offline packs and a board's dialog. */
@RunWith(RobolectricTestRunner.class)
public class OfflineAndBoardsTest {
    private BackendServer server;
    private final StartProgram host = new StartProgram();

    @Before
    public void firstLaunch() throws Exception {
        server = StartProgram.serve(BackendServer.start(0));
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), null);
        // Queued in the order the screens ask for them: two pages forward, the start button, then
        // the city.
        Collections.addAll(host.taps, ">", ">", "立即体验", "湖滨");
        assertEquals(MainActivity.class, host.run(40, "青石湖公园").getClass());
    }

    @After
    public void stop() {
        host.end();
        server.stop();
    }

    /** The view of the row with this name in the offline page's list, in its state now. */
    private static View row(Activity files, String name) {
        // Only rows currently laid out as children are searched. A row scrolled out of view or in
        // a collapsed group gives null, and only the first row with a given name is found.
        ExpandableListView list = (ExpandableListView) files.findViewById(R.id.expandablelist);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.file_child_name);
            if (t != null && name.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static String progress(Activity files, String name) {
        // Throws NullPointerException if row finds nothing, so it is only used for a name already
        // known to be listed.
        return ((TextView) row(files, name).findViewById(R.id.file_child_fileprogress)).getText().toString();
    }

    /** 我的 → 离线景区 lists the city's scenic packs; one downloaded there is unzipped where the guide reads it. */
    @Test
    public void aPackDownloadedFromTheOfflinePageIsInstalled() throws Exception {
        // The first step's activity is the main screen reached in setup; its 我的 button is clicked.
        host.run(1, null).findViewById(R.id.btn_mine).performClick();
        host.taps.add("离线景区");
        Activity files = host.run(20, "古桥老街");
        assertEquals(FileManage.class, files.getClass());
        assertEquals(null, row(files, "湖滨")); // the city's own pack is not listed as a scenic pack
        row(files, "青石湖公园").findViewById(R.id.file_child_btn).performClick();
        // Runs at most 30 single steps, stopping as soon as the row reads 已下载; the assertion below
        // still fails if the bound runs out.
        for (int i = 0; i < 30 && !progress(files, "青石湖公园").equals("已下载"); i++) host.run(1, null);
        assertEquals("已下载", progress(files, "青石湖公园"));
        // The scenic id lakeside.s01 is unpacked as the folders lakeside/s01 under
        // basePackageDataPath.
        assertTrue(new File(GlobalVar.basePackageDataPath, "lakeside/s01/images/a.png").isFile());
        // The database record for the pack, looked up with 1 and the id, must have download status
        // 1.
        assertEquals(1, Entities.getInstance(files).queryScenicFilebyid(1, "lakeside.s01").getDownloadStatus());
    }

    /** 取消 on "您已有举牌在展示，先撤销？" keeps the board on display and leaves 举牌 to tap again. */
    @Test
    public void cancellingTheOverrideLeavesCreatingOpen() throws Exception {
        GlobalVar.handDevice.setUserId("13800000002"); // whose seed board "1" is on display
        // The token is issued by the server for that same user id, so the page's requests are made
        // as that user.
        GlobalVar.handDevice.setAccess_Token(server.tokenFor("13800000002"));
        Activity page = host.launch(new Intent(RuntimeEnvironment.getApplication(), BoardCreatingPage.class), null);
        ((EditText) page.findViewById(R.id.edt_board)).setText("傍晚湖边散步，有人同行吗？");
        page.findViewById(R.id.ll_board_creating).performClick();
        host.taps.add("取消");
        host.run(5, null);
        // After 取消 and five steps, the creating button must still be enabled.
        assertTrue(page.findViewById(R.id.ll_board_creating).isEnabled());
    }

    /** A reply sent on another's board is shown again when that board's dialog is reopened. */
    @Test
    public void aSentReplyIsStillThereWhenTheDialogIsReopened() throws Exception {
        GlobalVar.handDevice.setUserId("13800000003");
        GlobalVar.handDevice.setAccess_Token(server.tokenFor("13800000003"));
        // Photo and update time are set as well, since the login sets them along with the id and
        // token.
        GlobalVar.handDevice.setPhoto(server.getBaseUrl() + "img/u3.png"); // as the login sets them
        GlobalVar.handDevice.setUpdatetime("2020-05-01 08:00:00");
        Board board = new Board();
        board.setBannerId("1"); // the seed board of 13800000002
        board.setTouristId("13800000002");
        board.setContent("湖边拼船，还差两人。");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoardOtherPage.class).putExtra(BoardOtherPage.BOARD_KEY, board);
        Activity page = host.launch(intent, null);
        host.run(2, null);
        ((EditText) page.findViewById(R.id.edt_content)).setText("我也去，算我一个。");
        page.findViewById(R.id.txt_sending).performClick();
        // Waits up to 15 steps until a reply is cached for board 1, so the reopen below can only
        // pass because of that cache or the server.
        for (int i = 0; i < 15 && Entities.getInstance(page).getCachedBoardResponses("1").isEmpty(); i++) host.run(1, null);
        page.finish();
        // One step lets the finished page be torn down before the same intent starts a new one.
        host.run(1, null);

        // The same intent is reused, carrying the same Board extra.
        page = host.launch(intent, null);
        host.run(10, "我也去，算我一个。");
        assertTrue(StartProgram.shows(page.getWindow().getDecorView(), "我也去，算我一个。"));
    }
}
