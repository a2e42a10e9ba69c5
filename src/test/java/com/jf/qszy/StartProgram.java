package com.jf.qszy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.FileChecker;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.basicclass.ScenicInfo;
import com.baidu.location.LocationClient;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.db.CacheDao;
import com.jf.qszy.db.DbFileCopier;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.util.ADTFolder;
import com.minovel.mapapi.view.SMapView;

import server.BackendServer;

/**
 * The start: runs the program in Robolectric, its host, with the backend stand-in. Not a test (the
 * default surefire includes leave it out); run it by name, see the README's "Start":
 * mvn -q -o test -Dtest=StartProgram [-Dstart=ACTIVITY] [-Dstart.extras=k=v,k:int=1,...]
 *   [-Dstart.taps=TEXT,@FIELD=TEXT,@FIELD,...] [-Dstart.picture=FILE] [-Dstart.seconds=N]
 *   [-Dstart.city=CITY [-Dstart.scenic=AREA]] [-Dstart.login=MOBILE:PASSWORD]
 * It starts the activity (default SplashActivity), follows the activities and services the program
 * starts, taps the given texts in turn as they show (@FIELD=TEXT types into the field of that hint or
 * id name, @FIELD taps it, @X Y taps the map shown at that longitude and latitude), answers the gallery and camera with the picture FILE (the crop screen with the
 * picture it is given), lets the main looper run for N seconds (default 12), then prints the resumed
 * activity and the texts on screen
 * and writes the screen to target/screens/NAME.png. SplashActivityTest drives the program with it (launch, run, end).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = StartProgram.PageWebView.class)
public class StartProgram {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<ActivityController<? extends Activity>, Activity> callers = new HashMap<>();
    private final Map<String, Service> services = new HashMap<>();
    final List<String> taps = new ArrayList<>();
    /** The picture file the gallery and camera hand back (start.picture); with none, picking is cancelled. */
    String picture = System.getProperty("start.picture");

    @Test
    public void start() throws Exception {
        BackendServer server = serve(BackendServer.start(0));
        try {
            String login = System.getProperty("start.login", "");
            // Splits at the first colon: "13800:pw:x" gives mobile "13800" and password "pw:x".
            if (login.contains(":")) signIn(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
            Intent intent = new Intent(app, Class.forName(System.getProperty("start", "com.jf.qszy.SplashActivity")));
            // Each entry is split at its first '='; entries without one are skipped. Values cannot
            // hold commas.
            for (String extra : System.getProperty("start.extras", "").split(",")) {
                if (extra.contains("=")) putExtra(intent, extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
            // Must run before anything the program starts decodes pictures on its own threads.
            decodeOnMainThread();
            phone(app);
            // The city is kept before launch, so the first screen already finds it.
            if (!System.getProperty("start.city", "").isEmpty()) keepCity(System.getProperty("start.city"), System.getProperty("start.scenic", ""));
            launch(intent, null);
            for (String t : System.getProperty("start.taps", "").split(",")) if (!t.isEmpty()) taps.add(t);
            run(Integer.getInteger("start.seconds", 12), null);
            report();
        } finally {
            server.stop();
        }
    }

    /**
     * Lets the program run, tapping the texts in taps in turn (one a second at most), for at most the
     * given seconds or, when until is given, until the taps are done and the screen shows that text;
     * returns the top activity.
     */
    Activity run(int seconds, String until) throws Exception {
        // nextTap starts at 0, so the first tap may happen at once.
        long end = System.currentTimeMillis() + 1000L * seconds, nextTap = 0;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            // Each pass moves the looper's clock 100 ms while real time moves at least 50 ms, so
            // program timers can run up to twice as fast as the wall clock that bounds the run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Services come first so the activities bind to running ones; tasks follow the
            // activities so the reported top is the new one.
            hostServices();
            feedGps();
            followActivities();
            hostTasks();
            View screen = stack.isEmpty() ? null : stack.get(stack.size() - 1).get().getWindow().getDecorView();
            Dialog dialog = ShadowDialog.getLatestDialog();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            // Only the first pending text is tried: a showing popup first, then a showing dialog,
            // then the screen. If nothing takes it, it stays queued for the next pass.
            if (screen != null && taps.size() > 0 && System.currentTimeMillis() > nextTap && (popup != null && popup.isShowing() && tap(popup.getContentView(), taps.get(0)) || dialog != null && dialog.isShowing() && tap(dialog.getWindow().getDecorView(), taps.get(0)) || tap(screen, taps.get(0)))) {
                System.out.println("tap: " + taps.remove(0));
                nextTap = System.currentTimeMillis() + 1000; // a tap a second, as a person taps
            }
            // The until text is checked only once every tap is used.
            if (screen != null && until != null && taps.isEmpty() && shows(screen, until)) break;
            Thread.sleep(50); // the program's background threads run in real time
        }
        // Null once every activity has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Ends the run as the system ends the program's process: its activities and services are
     * destroyed, and the program's data folder, database and city held in memory are let go.
     */
    void end() {
        // Only the top activity is resumed, so only it is paused; all are then stopped and
        // destroyed from the top down.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        for (int i = stack.size() - 1; i >= 0; i--) stack.remove(i).stop().destroy();
        for (Service s : services.values()) s.onDestroy();
        services.clear();
        // Static state is cleared so the next StartProgram reads everything from storage again, as
        // a new process does.
        GlobalVar.regionDoc = null;
        Entities.releaseInstance();
        if (DBOpenHelper.dbHelper != null) DBOpenHelper.dbHelper.closeConnection();
        ADTFolder.releaseInstance();
        try { // the newer version's state and local database
            // A missing field fails the run with an AssertionError.
            Field f = AppConfig.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
            f = com.jf.qszy.database.DatabaseHelper.class.getDeclaredField("helper");
            f.setAccessible(true);
            if (f.get(null) != null) ((com.jf.qszy.database.DatabaseHelper) f.get(null)).close();
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Does the newer version's home page's part for its screens: keeps the city chosen and merges its
     * city pack (v1_2/Guid/check_cityDB_ver) into the local database, keeps its service page (the srvUrl
     * of v1_2/home/homeInfo), then makes the scenic area with this id (if any) the current one, as the
     * city map's tap does.
     */
    static void keepCity(String cityId, String scenicId) throws Exception {
        AppConfig app = AppConfig.getInstance();
        SpUtil.putString("CityId", cityId);
        // Takes the first entry's dbUrl; an empty list throws.
        String url = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getService()
                .checkCityDbVersion(cityId, "").execute().body().getData().get(0).getDbUrl();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, Paths.get(app.dataDir + "andaotong.zip"), StandardCopyOption.REPLACE_EXISTING);
            new FileChecker().unzip(app.dataDir + "andaotong.zip", app.dataDir);
            new DbFileCopier(RuntimeEnvironment.getApplication()).copy(app.dataDir + "database/andaotong.db", app.dataDir + "andaotong.db");
            new CacheDao().loadCity(cityId, app.currentCity);
        } catch (FileNotFoundException e) {
            // a city with no pack (山城): the home page's download fails and merges nothing
        }
        app.serviceUrl = ApiClient.getInstance(RuntimeEnvironment.getApplication()).getService()
                .getHomeInfo("", cityId).execute().body().getData().getSrvUrl();
        // currentScenic changes only if a listed area has exactly this id.
        for (ScenicInfo s : CacheDao.getScenicList(cityId)) if (s.id.equals(scenicId)) app.currentScenic = s;
    }

    /** Points the program at the backend stand-in. */
    static BackendServer serve(BackendServer server) throws Exception {
        System.setProperty("qszy.server", server.getBaseUrl());
        // a test's sandbox may have read the setting before, for an earlier test's server
        GlobalVar.texturl = GlobalVar.texturl2 = GlobalVar.texturl3 = server.getBaseUrl();
        // services bound before anything started them are created by Robolectric
        System.setProperty("robolectric.bindRealServices", "true");
        // the device plays any sound it is given, for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // and its storage has room for what the program downloads
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        return server;
    }

    /** Signs in through the newer version's login (LoginHelper: password, token, IM), as its login screen does. */
    static void signIn(String mobile, String password) throws Exception {
        com.jf.qszy.Util.AppConfig.isLogin = false;
        new com.jf.qszy.Util.LoginHelper(Robolectric.setupActivity(Activity.class)).login(mobile, password);
        // At most 200 passes, each moving the looper 50 ms and sleeping 20 ms: about 10 s of
        // looper time and at least 4 s of real time.
        for (int i = 0; i < 200 && !com.jf.qszy.Util.AppConfig.isLogin; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        System.out.println("signed in: " + com.jf.qszy.Util.AppConfig.isLogin);
    }

    /**
     * Decodes a picture file once on the main thread before the program runs. Robolectric's native
     * runtime looks up its java.io and java.nio classes at the first file decode, keeping the caller's
     * JNIEnv in one global: two pool threads decoding first at once (Photo_Select's loader, Picasso)
     * have the lookup run with the other thread's JNIEnv, which fails and aborts the JVM
     * ("Class not found: java/nio/ShortBuffer", exit 134).
     */
    static void decodeOnMainThread() throws Exception {
        File png = File.createTempFile("start", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(png.getPath());
        png.delete();
    }

    /**
     * The phone's part: a device id for its telephony (with the permission to read it), mounted
     * external storage, and a gallery (MediaStore) holding the picture file of the run, if any.
     */
    void phone(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                // One row with the picture's absolute path, or an empty cursor when there is no
                // picture.
                if (picture != null) c.addRow(new Object[] {new File(picture).getAbsolutePath()});
                return c;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
    }

    private static final String CROP = "com.android.camera.action.CROP";

    /**
     * The system's gallery and camera pickers: they hand back the run's picture file (the camera
     * writes it where it is asked to, or returns it as its small picture), or are cancelled; its crop
     * screen hands back, the same way, the picture file it is given.
     */
    private void pick(Activity caller, Intent request) throws Exception {
        // The for-result record is used up here, so followActivities does not treat a later start
        // as this request.
        shadowOf(caller).getNextStartedActivityForResult();
        // The crop screen hands back the file it was given; the pickers hand back the run's
        // picture.
        String picture = CROP.equals(request.getAction()) ? request.getData().getPath() : this.picture;
        Intent result = null;
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With an output uri, the picture is copied there and no data comes back. A capture
        // without one returns the decoded bitmap as "data"; a gallery pick returns the file uri.
        if (picture != null && out != null) Files.copy(Paths.get(picture), Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
        else if (picture != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) result = new Intent().putExtra("data", BitmapFactory.decodeFile(picture));
        else if (picture != null) result = new Intent().setData(Uri.fromFile(new File(picture)));
        // With no picture, the caller gets RESULT_CANCELED and no data.
        shadowOf(caller).receiveResult(request, picture != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        System.out.println("picked: " + picture);
    }

    private static void putExtra(Intent intent, String key, String value) {
        // "n:int=3" puts the int 3 under "n". An unknown type puts a string, a bad number throws,
        // and bool is true only for "true" in any case.
        String[] k = key.split(":");
        String type = k.length > 1 ? k[1] : "";
        if (type.equals("int")) intent.putExtra(k[0], Integer.parseInt(value));
        else if (type.equals("long")) intent.putExtra(k[0], Long.parseLong(value));
        else if (type.equals("double")) intent.putExtra(k[0], Double.parseDouble(value));
        else if (type.equals("bool")) intent.putExtra(k[0], Boolean.parseBoolean(value));
        else intent.putExtra(k[0], value);
    }

    @SuppressWarnings("unchecked")
    Activity launch(Intent intent, Activity caller) throws Exception {
        ComponentName cn = intent.resolveActivity(app.getPackageManager());
        // An explicit component is built even when no manifest entry resolves it.
        if (cn == null && intent.getComponent() == null) { // as a phone finds no activity for it
            System.out.println("no activity answers: " + intent);
            return null;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn != null ? cn.getClassName() : intent.getComponent().getClassName());
        hostServices(); // services started before (the application's) are running when it binds them
        // The activity below is paused, not stopped, while the new one is on top.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> c = setUp(Robolectric.buildActivity(cls, intent));
        stack.add(c);
        // The caller is null when nothing waits for a result.
        callers.put(c, caller);
        System.out.println("start: " + cls.getName());
        return c.get();
    }

    /** As setup(), but the window is added and laid out before the looper runs, as a device does it before the replies of the tasks its start began. */
    private ActivityController<? extends Activity> setUp(ActivityController<? extends Activity> c) {
        Activity a = c.create().start().postCreate(null).resume().get();
        a.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION; // as visible() does
        // makeVisible adds mDecor to the window, so it must be set first.
        ReflectionHelpers.setField(a, "mDecor", a.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(a, "makeVisible");
        // Lays the window out once before any posted reply reaches the looper.
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getParent(), "doTraversal"); // its first traversal
        return c.visible().topActivityResumed(true);
    }

    /** Started activities are built and resumed; a finished one gives its result to its caller. */
    private void followActivities() throws Exception {
        // At most one started activity is taken per pass.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            Activity top = stack.get(stack.size() - 1).get();
            if (Arrays.asList(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE, CROP).contains(next.getAction())) {
                pick(top, next);
                // Also follows what the caller started from the picked result.
                followActivities(); // what the caller starts with the picture
                return;
            }
            ShadowActivity.IntentForResult asked = shadowOf(top).getNextStartedActivityForResult();
            launch(next, asked != null && asked.requestCode >= 0 ? top : null); // startActivity asks with -1
            return;
        }
        // Walks from the top down, so removing an entry leaves the lower indexes valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            stack.remove(i);
            // After removal, i equal to the size means it was the last entry.
            boolean wasTop = i == stack.size();
            if (wasTop) c.pause();
            Activity caller = callers.remove(c);
            // A result goes only to a caller that is still alive.
            if (caller != null && !caller.isFinishing()) {
                ShadowActivity finished = shadowOf(c.get());
                shadowOf(caller).receiveResult(c.get().getIntent(), finished.getResultCode(), finished.getResultIntent());
            }
            // The activity below resumes only when the finished one was on top.
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
            c.stop().destroy();
            System.out.println("finish: " + c.get().getClass().getName());
        }
    }

    private int fixes;
    private long lastFix;
    private String walked = "";

    /**
     * The host's GPS: Android's GPS provider reports the baidu.location setting, one fix a second;
     * a walk, "lat,lng;lat,lng;...", one point a second from its start (again when the setting
     * changes), the last one kept. The Baidu stand-in is told the same point.
     */
    private void feedGps() {
        String setting = System.getProperty(LocationClient.LOCATION_PROPERTY, "");
        // A changed setting starts the walk again at its first point.
        if (!setting.equals(walked)) fixes = 0;
        String[] walk = (walked = setting).split(";");
        // An empty setting gives no location. Otherwise one comes at most once a second of looper
        // time after the last one given.
        if (walk[0].trim().isEmpty() || SystemClock.elapsedRealtime() - lastFix < 1000) return;
        // Past the end the last point is kept: with 3 points, the fifth location uses the third.
        String point = walk[Math.min(fixes, walk.length - 1)];
        LocationClient.setTestLocation(point);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        int own = services.containsKey("com.jf.qszy.services.GPSService") ? 1 : 0; // it listens from the start
        // With GPSService running, one request is its own. A walk waits for a further listener,
        // and fixes does not grow meanwhile, so it still starts at its first point.
        if (walk.length > 1 && shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size() <= own) return; // a walk starts as auto-guiding listens
        fixes++;
        String[] p = point.split(",");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(p[0].trim()));
        fix.setLongitude(Double.parseDouble(p[1].trim()));
        // An optional third field gives the accuracy in metres, otherwise 10.
        fix.setAccuracy(p.length > 2 ? Float.parseFloat(p[2].trim()) : 10);
        fix.setTime(lastFix = SystemClock.elapsedRealtime()); // the looper's clock, as the fix's own
        // Milliseconds times 1,000,000 gives nanoseconds.
        fix.setElapsedRealtimeNanos(lastFix * 1000000);
        shadowOf(gps).simulateLocation(fix);
    }

    /** ActivityManager.getRunningTasks: the app's task is on top while one of its activities shows. */
    void hostTasks() {
        // An empty list while no activity shows.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            tasks.add(new ActivityManager.RunningTaskInfo());
            tasks.get(0).topActivity = stack.get(stack.size() - 1).get().getComponentName();
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Started services are created once and sent each start; binding to one reaches that instance. */
    @SuppressWarnings("unchecked")
    private void hostServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Service s = services.get(name);
            if (s == null) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                s = Robolectric.buildService(cls, intent).create().get();
                services.put(name, s);
                IBinder binder = null;
                // A service whose onBind throws this is only started, and no binding is registered
                // for it.
                try { binder = s.onBind(intent); } catch (UnsupportedOperationException e) { } // one that can only be started
                if (binder != null) shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), intent.getComponent(), binder);
                System.out.println("service: " + name);
            }
            s.onStartCommand(intent, 0, services.size());
        }
    }

    private void report() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("start: the program has finished");
            return;
        }
        Activity top = stack.get(stack.size() - 1).get();
        System.out.println("resumed: " + top.getClass().getName());
        View screen = top.getWindow().getDecorView();
        texts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            texts(dialog.getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("popup:");
            texts(popup.getContentView());
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        File png = new File("target/screens/" + top.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        // At least 1 by 1, since a bitmap cannot have a zero side before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath());
    }

    /**
     * Clicks the first shown view with this text, or its list item, or its nearest clickable parent;
     * ">" swipes the first shown pager to its next page; "@FIELD=TEXT" types into the first shown view
     * of that hint or id name, "@FIELD" clicks it.
     */
    static boolean tap(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        // "@120.5 30.2" is a map place; "@name" or "@name=text" names a field.
        boolean place = text.matches("@[\\d.]+ [\\d.]+"); // a place on the map shown: @longitude latitude
        if (place && v instanceof SMapView) {
            String[] at = text.substring(1).split(" ");
            float[] p = ((SMapView) v).earthToScreen(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0] + 3, p[1] - 3, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0] + 3, p[1] - 3, 0));
            return true;
        }
        if (text.startsWith("@") && !place) {
            String[] f = text.substring(1).split("=", 2);
            View field = named(v, f[0]);
            // A field found by id name must be a TextView, or the cast throws.
            if (field != null && f.length > 1) ((TextView) field).setText(f[1]);
            // Typing succeeds once the field is found; a bare @FIELD succeeds only if the click
            // does.
            return field != null && (f.length > 1 || click(field));
        }
        if (text.equals(">") && v instanceof ViewPager) {
            ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + 1);
            return true;
        }
        if (v instanceof WebView && Shadow.extract(v) instanceof PageWebView && ((PageWebView) Shadow.extract(v)).tap(text)) return true;
        // The whole text must match exactly.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return click(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Clicks the view's list item, or its nearest clickable parent. */
    private static boolean click(View v) {
        // Walks up through the parents until one handles the click; if none does, the tap stays
        // queued.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            // Counted as done, so the tap is removed without any click.
            if (!c.isEnabled() && c.isClickable()) return true; // a disabled view takes the tap and does nothing, as on a phone
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                return list.performItemClick(c, position, list.getItemIdAtPosition(position));
            }
            // performClick toggles the check, so it counts even when no listener is set.
            if (c instanceof CompoundButton) return c.performClick() || true; // checked, even with no listener
            if (c.hasOnClickListeners()) return c.performClick();
        }
        return false;
    }

    /** The first shown view with this hint or id name. */
    private static View named(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getHint() != null && name.contentEquals(((TextView) v).getHint())) return v;
        try {
            // getResourceEntryName throws for ids not in the resources.
            if (v.getId() != View.NO_ID && v.getResources().getResourceEntryName(v.getId()).equals(name)) return v;
        } catch (Resources.NotFoundException e) {
            // an id made at run time
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = named(((ViewGroup) v).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /** Whether a shown view has this text. */
    static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof WebView && Shadow.extract(v) instanceof PageWebView) System.out.print(((PageWebView) Shadow.extract(v)).texts());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * The phone's WebView for the backend stand-in's pages (files/map/*.html, html/*.html): it fetches
     * the page, runs its scripts in Rhino with a small document (elements by id or created, appended,
     * removed, emptied, their textContent and onclick) and location, reaches the app's
     * JavascriptInterface objects by the names they were added under, then tells the WebViewClient the
     * page finished; evaluateJavascript's code runs in the page and its callback gets the value as
     * JSON. tap(TEXT) clicks the page's element with an onclick whose text that is.
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * getElementById creates an element the first time an id is asked for, so every id exists.
         * The innerHTML setter drops the children and keeps the markup as text. shownTexts lists
         * only childless elements with text. tapText clicks the first element with an onclick and
         * exactly that text.
         */
        private static final String DOCUMENT = "function El() { this.children = []; this.textContent = ''; }\n"
                + "El.prototype.appendChild = function (c) { this.children.push(c); return c; };\n"
                + "El.prototype.removeChild = function (c) { this.children.splice(this.children.indexOf(c), 1); return c; };\n"
                + "Object.defineProperty(El.prototype, 'innerHTML', { set: function (h) { this.children = []; this.textContent = h; } });\n"
                + "var ids = {}, document = { getElementById: function (id) { return ids[id] || (ids[id] = new El()); },\n"
                + "  createElement: function () { return new El(); } };\n"
                + "var location = { href: url, search: url.indexOf('?') < 0 ? '' : url.substring(url.indexOf('?')) };\n"
                + "function elements() { var out = [], add = function (e) { out.push(e); e.children.forEach(add); };\n"
                + "  for (var id in ids) add(ids[id]); return out; }\n"
                + "function tapText(t) { return elements().some(function (e) { return e.onclick && e.textContent == t && (e.onclick(), true); }); }\n"
                + "function shownTexts() { return elements().map(function (e) { return e.children.length || !e.textContent ? '' : '  ' + e.textContent + '\\n'; }).join(''); }\n";
        private final Map<String, Object> bridges = new HashMap<>();
        private ScriptableObject page;

        @Implementation
        protected void addJavascriptInterface(Object object, String name) {
            super.addJavascriptInterface(object, name);
            bridges.put(name, object);
        }

        @Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            // Until the new page loads, tap, texts and evaluateJavascript do nothing.
            page = null;
            // Other urls are only recorded by ShadowWebView.
            if (!url.startsWith(System.getProperty("qszy.server", "-"))) return; // the stand-in's pages only
            new Thread(() -> { // fetched apart from the main thread, as the phone's WebView does
                try (InputStream in = new URL(url).openStream()) {
                    String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    // The page loads only when the main looper runs this.
                    new Handler(Looper.getMainLooper()).post(() -> load(url, html));
                } catch (Exception e) {
                    System.out.println("page: " + url + ": " + e);
                }
            }).start();
        }

        private void load(String url, String html) {
            // Each load gets a new scope; bridges added after it are seen only from the next load.
            page = (ScriptableObject) in(cx -> cx.initStandardObjects());
            ScriptableObject.putProperty(page, "url", url);
            for (Map.Entry<String, Object> b : bridges.entrySet()) ScriptableObject.putProperty(page, b.getKey(), bridge(b.getValue()));
            in(cx -> cx.evaluateString(page, DOCUMENT, "document", 1, null));
            // Only bare <script> tags match; a tag with attributes, such as src, is not run.
            java.util.regex.Matcher script = java.util.regex.Pattern.compile("(?s)<script>(.*?)</script>").matcher(html);
            while (script.find()) in(cx -> cx.evaluateString(page, script.group(1), url, 1, null));
            // Called only after all the page's scripts have run.
            if (getWebViewClient() != null) getWebViewClient().onPageFinished((WebView) realView, url);
        }

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            if (page != null) new Handler(Looper.getMainLooper()).post(() -> {
                // The javascript: prefix is dropped. A value JSON cannot express, such as
                // undefined, reaches the callback as "null".
                Object json = in(cx -> NativeJSON.stringify(cx, page, cx.evaluateString(page, script.replaceFirst("^javascript:", ""), "javascript", 1, null), null, null));
                if (callback != null) callback.onReceiveValue(json instanceof String ? (String) json : "null");
            });
        }

        boolean tap(String text) {
            return page != null && Boolean.TRUE.equals(in(cx -> ScriptableObject.callMethod(page, "tapText", new Object[] {text})));
        }

        String texts() {
            return page == null ? "" : String.valueOf(in(cx -> ScriptableObject.callMethod(page, "shownTexts", new Object[0])));
        }

        /** Runs the code with a Rhino context; a script's error is printed, as the phone logs it, and gives undefined. */
        private static Object in(Function<org.mozilla.javascript.Context, Object> code) {
            org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
            try {
                cx.setLanguageVersion(org.mozilla.javascript.Context.VERSION_ES6);
                // -1 runs the scripts interpreted.
                cx.setOptimizationLevel(-1);
                return code.apply(cx);
            } catch (RhinoException e) {
                System.out.println("page script: " + e.getMessage());
                return Undefined.instance;
            } finally {
                org.mozilla.javascript.Context.exit();
            }
        }

        /** The object's @JavascriptInterface methods, as the page sees it. */
        private static Scriptable bridge(Object object) {
            NativeObject js = new NativeObject();
            // Only public methods, inherited ones included.
            for (Method m : object.getClass().getMethods()) {
                if (!m.isAnnotationPresent(JavascriptInterface.class)) continue;
                m.setAccessible(true);
                js.put(m.getName(), js, new BaseFunction() {
                    @Override
                    public Object call(org.mozilla.javascript.Context cx, Scriptable scope, Scriptable self, Object[] args) {
                        Object[] a = new Object[m.getParameterCount()];
                        // Missing arguments are passed as null, converted to the parameter type;
                        // extra ones are ignored.
                        for (int i = 0; i < a.length; i++) a[i] = org.mozilla.javascript.Context.jsToJava(i < args.length ? args[i] : null, m.getParameterTypes()[i]);
                        try {
                            return org.mozilla.javascript.Context.javaToJS(m.invoke(object, a), scope);
                        } catch (ReflectiveOperationException e) {
                            throw new WrappedException(e);
                        }
                    }
                });
            }
            return js;
        }
    }
}
