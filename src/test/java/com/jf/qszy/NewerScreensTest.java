package com.jf.qszy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import com.baidu.location.LocationClient;
import com.jf.qszy.database.DatabaseHelper;
import com.jf.qszy.guiding.AudioActivity;
import com.jf.qszy.services.PlayService;
import com.jf.qszy.ui.CityActivity;
import com.jf.qszy.ui.CityMapActivity;
import com.jf.qszy.ui.DownloadActivity;
import com.jf.qszy.ui.FeedbackActivity;
import com.jf.qszy.ui.GuideActivity;
import com.jf.qszy.ui.IndoorActivity;
import com.jf.qszy.ui.ScenicMapActivity;
import com.jf.qszy.ui.ScenicActivity;
import com.jf.qszy.ui.SearchActivity;
import com.jf.qszy.ui.my.MyDownloadActivity;
import com.jf.qszy.ui.video.VitamioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The newer version's screens, started as the host starts them, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartProgram.PageWebView.class)
public class NewerScreensTest {
    private BackendServer server;
    private final StartProgram host = new StartProgram();

    @Before
    public void serve() throws Exception {
        server = StartProgram.serve(BackendServer.start(0));
    }

    @After
    public void stop() {
        host.end();
        server.stop();
    }

    private Activity start(Class<? extends Activity> screen) throws Exception {
        return host.launch(new Intent(RuntimeEnvironment.getApplication(), screen), null);
    }

    /** Whether what the player was handed is there: a file, or a URL the server answers. */
    private static boolean answers(String played) throws Exception {
        if (!played.startsWith("http")) return new File(played).isFile();
        return ((java.net.HttpURLConnection) new java.net.URL(played).openConnection()).getResponseCode() == 200;
    }

    /** The city tapped in the list becomes current: its city map has its title and areas, and the area tapped there opens with its brief. */
    @Test
    public void aCityChosenOpensOnItsMapAndAreaPage() throws Exception {
        Activity cities = start(CityActivity.class);
        host.taps.add("湖滨");
        host.run(20, null);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(cities).getResultCode());
        View hot = cities.findViewById(R.id.city_hot); // in a wrap_content parent, the cities still show
        hot.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(480, hot.getMeasuredWidth());
        StartProgram.keepCity(AppConfig.getInstance().currentCity.id, ""); // the home page's part for the city chosen
        Activity map = start(CityMapActivity.class);
        host.run(2, null);
        assertEquals("湖滨", ((TextView) map.findViewById(R.id.txtTitleCityMap)).getText().toString());
        Object page = shadowOf((WebView) map.findViewById(R.id.wvMapCity)).getJavascriptInterface("callbackObj");
        java.lang.reflect.Method tap = page.getClass().getMethod("sendScenicId", String.class);
        tap.setAccessible(true); // as the page's script reaches it
        tap.invoke(page, "dongchuan.lakeside.s01");
        Activity area = host.run(3, "湖边的大公园，有步道、码头和观景台。");
        assertTrue(area instanceof ScenicActivity && StartProgram.shows(area.getWindow().getDecorView(), "湖边的大公园，有步道、码头和观景台。"));
        area.findViewById(R.id.txtListenScense).performClick(); // 听讲解, as the area's guide type says
        assertEquals(AudioActivity.class, host.run(3, null).getClass());
    }

    /**
     * An anchor added on the map of a city with no scenic areas is kept at the map's centre, and the
     * map opened again offers the anchor list and puts the anchor on the page.
     */
    @Test
    public void anAnchorAddedOnACityMapIsThereWhenTheMapOpensAgain() throws Exception {
        start(CityActivity.class);
        host.taps.add("山城");
        host.run(20, null);
        start(CityMapActivity.class);
        host.taps.addAll(java.util.Arrays.asList("@ivAnchorCityMap", "@edAnchorCityMap=老街口", "@btnSaveCityMap"));
        host.run(6, null);
        AppConfig app = AppConfig.getInstance();
        try (Cursor anchor = DatabaseHelper.getDatabase().rawQuery("SELECT latitude,longitude FROM anchors WHERE description=?", new String[] {"老街口"})) {
            assertTrue(anchor.moveToNext());
            assertEquals(app.currentCity.latitude, anchor.getDouble(0), 0);
            assertEquals(app.currentCity.longitude, anchor.getDouble(1), 0);
        }
        Activity again = start(CityMapActivity.class);
        host.run(3, null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivAnchor2CityMap).getVisibility());
        assertTrue(((StartProgram.PageWebView) org.robolectric.shadow.api.Shadow.extract(again.findViewById(R.id.wvMapCity))).texts().contains("老街口"));
    }

    /** The search finds the scenic area's spot by a word of its name; tapping it plays its audio. */
    @Test
    public void theSearchFindsASpotWhoseAudioPlays() throws Exception {
        StartProgram.keepCity("dongchuan.lakeside", "dongchuan.lakeside.s01");
        Activity search = start(SearchActivity.class);
        ((EditText) search.findViewById(R.id.editConditionSearch)).setText("观景");
        host.taps.add("观景台");
        assertEquals(AudioActivity.class, host.run(4, null).getClass());
        PlayService player = AppConfig.getInstance().playService;
        assertTrue(answers(player.getPlayList().get(0).url_txt)); // the city is online: the spot's voiceUrl
        assertTrue(player.isPlaying());
    }

    /**
     * On the audio screen, play after a stop (another app took the sound) moves the progress bar
     * again; offline, each of the spot's photos has its own page.
     */
    @Test
    public void theAudioScreensProgressMovesAfterAStopAndEachOfflinePhotoHasItsPage() throws Exception {
        StartProgram.keepCity("dongchuan.lakeside", "dongchuan.lakeside.s01");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20_000, 0));
        Activity search = start(SearchActivity.class);
        ((EditText) search.findViewById(R.id.editConditionSearch)).setText("观景");
        host.taps.add("观景台");
        Activity audio = host.run(4, null);
        AppConfig.getInstance().playService.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS);
        audio.findViewById(R.id.main_imageview_play).performClick();
        android.widget.SeekBar progress = audio.findViewById(R.id.main_progress);
        host.run(2, null);
        int early = progress.getProgress();
        host.run(3, null);
        assertTrue(early + " then " + progress.getProgress(), progress.getProgress() > early);

        java.util.ArrayList<com.jf.qszy.guiding.PlayEntity> list = (java.util.ArrayList<com.jf.qszy.guiding.PlayEntity>) audio.getIntent().getSerializableExtra("playList");
        String photo = list.get(0).localPhotoList.get(0);
        list.get(0).localPhotoList.add(photo.replace("a.png", "b.png"));
        AppConfig.getInstance().currentCity.offline = true;
        Activity offline = host.launch(new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class).putExtra("playList", list).putExtra("playIndex", 0), null);
        assertEquals(list.get(0).localPhotoList, ((com.jf.qszy.ui.adapter.AudioViewpagerAdapter) ((android.support.v4.view.ViewPager) offline.findViewById(R.id.viewpager)).getAdapter()).imageUrls);

        list.add(0, new com.jf.qszy.guiding.PlayEntity()); // a spot with no photos comes first; the one with photos plays
        Activity strip = host.launch(new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class).putExtra("playList", list).putExtra("playIndex", 1), null);
        assertEquals(2, ((android.support.v7.widget.RecyclerView) strip.findViewById(R.id.recyclerviewAudio)).getAdapter().getItemCount());
    }

    /** Feedback goes to the server; the screen thanks and closes. */
    @Test
    public void feedbackIsSent() throws Exception {
        Activity feedback = start(FeedbackActivity.class);
        assertFalse(feedback.findViewById(R.id.btnSubmitFeedback).isEnabled()); // 提交 waits for text
        ((EditText) feedback.findViewById(R.id.editTextFeedback)).setText("讲解很好");
        feedback.findViewById(R.id.btnSubmitFeedback).performClick();
        host.run(10, null);
        assertTrue(feedback.isFinishing());
        assertEquals("提交成功，感谢您的支持！", ShadowToast.getTextOfLatestToast());
    }

    /** A video of a photo wall plays through the Vitamio stand-in from the URL it is given. */
    @Test
    public void aVideoPlays() throws Exception {
        String url = server.getBaseUrl() + "files/video/lakeside.mp4";
        Activity video = host.launch(new Intent(RuntimeEnvironment.getApplication(), VitamioActivity.class).putExtra("url", url), null);
        assertEquals(url, shadowOf((android.widget.VideoView) video.findViewById(R.id.buffer)).getVideoURIString());
    }

    /** The GPS service starts with the application: the way to the scenic area starts where the device is. */
    @Test
    public void theWayToTheScenicAreaStartsAtTheGpsFix() throws Exception {
        StartProgram.keepCity("dongchuan.lakeside", "dongchuan.lakeside.s01");
        System.setProperty(LocationClient.LOCATION_PROPERTY, "30.1,110.5");
        try {
            start(ScenicActivity.class);
            host.run(2, null);
        } finally {
            System.clearProperty(LocationClient.LOCATION_PROPERTY);
        }
        host.taps.add("@scenice_imageView");
        Activity map = host.run(3, "导航");
        String page = shadowOf((WebView) map.findViewById(R.id.scenicmap_webview)).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "files/html/direction.html?orglng=110.5&orglat=30.1&deslng=110.53&deslat=30.12", page);
    }

    /** The city's packs, with their spots counted: a free one downloads and unzips where its guide reads it; a paid one, with no pay record read as paid, asks its fee at 支付 and stays locked. */
    @Test
    public void aFreePackDownloadsAndAPaidOneStaysLocked() throws Exception {
        StartProgram.keepCity("dongchuan.lakeside", "dongchuan.lakeside.s01");
        Activity list = start(DownloadActivity.class);
        LinearLayout packs = list.findViewById(R.id.download_linear);
        View free = packs.getChildAt(0), paid = packs.getChildAt(1);
        assertTrue(((TextView) free.findViewById(R.id.item_dl_txtSubTitle)).getText().toString().startsWith("2个讲解"));
        free.findViewById(R.id.item_dl_imbtnAction).performClick(); // on mobile data each download asks first
        host.taps.add("继续下载");
        host.run(2, null);
        paid.findViewById(R.id.item_dl_imbtnAction).performClick();
        host.taps.add("继续下载");
        host.run(8, null);
        assertEquals(View.VISIBLE, free.findViewById(R.id.item_dl_go).getVisibility());
        String folder = AppConfig.getInstance().dataDir + "dongchuan/lakeside/s01/"; // the id's dots as folders, as MyDownloadActivity deletes it
        assertEquals(folder, AppConfig.getInstance().dataDir + AppConfig.getInstance().currentScenic.folder);
        assertTrue(new File(folder + "audios/a.mp3").isFile());
        assertEquals("支付", ((TextView) paid.findViewById(R.id.item_dl_txtState)).getText().toString());
        assertEquals(View.INVISIBLE, paid.findViewById(R.id.item_dl_go).getVisibility());
        paid.findViewById(R.id.item_dl_imbtnAction).performClick(); // the row's 支付
        assertEquals("讲解费￥10", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        list.findViewById(R.id.txtBatchDownload).performClick();
        list.findViewById(R.id.txtChoiceDownload).performClick(); // 全选: the packs not downloaded
        list.findViewById(R.id.txtChoiceDownload).performClick(); // 反选: the downloaded ones
        list.findViewById(R.id.btnPayDownload).performClick();
        assertEquals("讲解费￥10", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        host.taps.add("去支付");
        host.run(2, null);
        assertEquals("支付", ((TextView) paid.findViewById(R.id.item_dl_txtState)).getText().toString());
        assertTrue(StartProgram.shows(start(MyDownloadActivity.class).getWindow().getDecorView(), "去下载")); // my downloads list it
    }

    /** A spot tapped on the guide map (the page calls callbackObj) plays its audio. */
    @Test
    public void aSpotTappedOnTheGuideMapPlays() throws Exception {
        StartProgram.keepCity("dongchuan.lakeside", "dongchuan.lakeside.s01");
        Activity guide = start(GuideActivity.class);
        host.run(2, null);
        Object page = shadowOf((WebView) guide.findViewById(R.id.wvGuide)).getJavascriptInterface("callbackObj");
        java.lang.reflect.Method select = page.getClass().getMethod("selectSpot", String.class, int.class);
        select.setAccessible(true); // as the page's script reaches it
        select.invoke(page, "dongchuan.lakeside.s01.a", 0);
        host.run(2, null);
        assertEquals("观景台", ((TextView) guide.findViewById(R.id.txtSpotNameGuide)).getText().toString());
        assertTrue(AppConfig.getInstance().playService.isPlaying());
    }

    /** The trial walk (开启试游) walks the route drawn on the guide map, playing each spot as it reaches it: 观景台, then 老码头. */
    @Test
    public void theTrialWalkPlaysTheRoutesSpots() throws Exception {
        StartProgram.keepCity("dongchuan.lakeside", "dongchuan.lakeside.s01");
        Activity guide = start(GuideActivity.class);
        host.run(4, null); // the page takes the spots
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0)); // a spot's sound lasts 2 s: the walk goes on after it
        host.taps.add("开启试游");
        host.run(10, "观景台");
        assertEquals("观景台", ((TextView) guide.findViewById(R.id.txtSpotNameGuide)).getText().toString());
        host.run(10, "老码头");
        assertEquals("老码头", ((TextView) guide.findViewById(R.id.txtSpotNameGuide)).getText().toString());
    }

    /** A hall tapped on the indoor map (the page hands back the key it was given) plays its spots from a file or URL that answers, once the area's pack is downloaded too. */
    @Test
    public void aHallTappedIndoorsPlays() throws Exception {
        StartProgram.keepCity("dongchuan.lakeside", "dongchuan.lakeside.s01");
        ((LinearLayout) start(DownloadActivity.class).findViewById(R.id.download_linear)).getChildAt(0).findViewById(R.id.item_dl_imbtnAction).performClick();
        host.run(8, null);
        start(IndoorActivity.class);
        host.taps.add("东厅");
        Activity player = host.run(3, null);
        assertEquals(AudioActivity.class, player.getClass());
        assertEquals("观景台", ((TextView) player.findViewById(R.id.txtWinTitleAudio)).getText().toString());
        assertTrue(answers(AppConfig.getInstance().playService.getPlayList().get(0).url_txt));
    }
}
