package com.pritanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pritanex.account.login.CLLoginManager;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.activities.homepage.CLHomePageActivity2;
import com.pritanex.activities.login.CLLoginWebActivity;
import com.pritanex.utils.AppUtil;
import com.skyours.cloudheart.R;
import com.pritanex.utils.PreferenceUtil;
import com.picture.CLAlbumActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.GuideBackend;

/**
 * What the host does for the app under Robolectric: one backend on this machine, the saved server
 * site pointed at it, the main looper run while replies arrive, started screens launched, and the
 * web pages' part (asking a page handler and handing its answer to the screen's WebViewClient).
 */
public final class AppHarness {
    private static GuideBackend backend;
    private static final List<ActivityController<?>> kept = new ArrayList<ActivityController<?>>();

    private AppHarness() {
    }

    public static GuideBackend backend() {
        if (backend == null) {
            backend = GuideBackend.start(0);
        }
        return backend;
    }

    /** Saves the server site as the app keeps it and applies it, as a chosen site is applied at start. */
    public static void pointAppAtBackend() {
        JsonArray list = new JsonArray();
        list.add(site(backend()));
        JsonObject sites = new JsonObject();
        sites.add("list", list);
        PreferenceUtil.putString("web_site_list", sites.toString());
        AppUtil.refreshServerConfig();
        DeviceMedia.picture = null;
        Robolectric.buildContentProvider(DeviceMedia.class).create(MediaStore.AUTHORITY);
    }

    /**
     * The device's media store: the picture the user has (pickFromAlbum), and the media scanner that
     * gives a file a content Uri (an app targeting below Android 11 has a camera's file Uri scanned so
     * when it starts the camera).
     */
    public static final class DeviceMedia extends ContentProvider {
        static File picture = null;
        static final java.util.Map<Uri, File> scanned = new java.util.HashMap<Uri, File>();

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            if (picture != null) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? picture.getAbsolutePath() : "1";
                }
                c.addRow(row);
            }
            return c;
        }

        public Bundle call(String method, String arg, Bundle extras) {
            Uri media = Uri.parse("content://" + MediaStore.AUTHORITY + "/external/file/" + (scanned.size() + 1));
            scanned.put(media, new File(arg)); // scan_file: arg is the file's path
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, media);
            return out;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The camera's part: a photo of one colour written where the camera intent's output points; answers its file. */
    public static File cameraShot(Intent camera, int width, int height, int color) throws IOException {
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return jpeg("file".equals(out.getScheme()) ? new File(out.getPath()) : DeviceMedia.scanned.get(out), width, height, color);
    }

    /** A backend as one saved server site (CLWebSiteDataInfo's JSON). */
    public static JsonObject site(GuideBackend b) {
        JsonObject site = new JsonObject();
        site.addProperty("SOCKET_SERVER", b.socketAddress());
        site.addProperty("PHP_ROOT", b.phpBaseUrl());
        site.addProperty("WEB_PAGE_ROOT", b.webBaseUrl());
        site.addProperty("WEB_ROOT", b.apiBaseUrl());
        site.addProperty("IMG_ROOT", b.baseUrl());
        site.addProperty("MATCH_PAPTH", b.htmlBaseUrl());
        site.addProperty("UPLOAD_PAPTH", b.baseUrl());
        site.addProperty("OSS_UPLOAD_PAPTH", b.ossEndpoint());
        return site;
    }

    /** A small real JPEG of one colour, written where the camera or the gallery would leave it. */
    public static File jpeg(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static ActivityController<CLHomePageActivity2> launcher;

    /** The launcher's home screen (singleTask: one instance, so an earlier test's goes first). */
    public static ActivityController<CLHomePageActivity2> launch() {
        if (launcher != null) {
            launcher.pause().stop().destroy();
        }
        launcher = Robolectric.buildActivity(CLHomePageActivity2.class).setup();
        return launcher;
    }

    private static int phoneSeed = 0;

    /** A phone number no guide holds yet (backend state lives for the whole test run). */
    public static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + phoneSeed++) % 100000000L);
    }

    /**
     * A guide registered through the register pages and logged in through the login page's
     * success URL, as a user does from the launcher; answers the home screen the app opens.
     */
    public static CLHomePageActivity2 loginNewGuide(String phone, String password) {
        register(phone, password);
        return loginGuide(phone, password);
    }

    /** A guide registered through the register pages, then these profile fields (name, value, ...) as the platform sets them. */
    public static JsonObject register(String phone, String password, Object... fields) {
        pageAnswer("/travel/view/account/do/register1", "phone", phone);
        pageAnswer("/travel/view/account/do/register2", "phone", phone, "password", password);
        JsonObject info = backend().findUser(phone).info;
        for (int i = 0; i + 1 < fields.length; i += 2) {
            info.add((String) fields[i], new com.google.gson.Gson().toJsonTree(fields[i + 1]));
        }
        return info;
    }

    /** The guide's own request with a token of its own, as the guide's app sends it elsewhere; answers the reply. */
    public static String asGuide(int guideId, String path, String jsonBody) throws Exception {
        HttpURLConnection c = send(backend().baseUrl() + path,
                backend().accounts().open(backend().accounts().findById(guideId)).token, jsonBody);
        assertEquals(200, c.getResponseCode());
        return reply(c);
    }

    /** A registered guide logging in through the login page's success URL from the launcher. */
    public static CLHomePageActivity2 loginGuide(String phone, String password) {
        CLLoginManager.getInstance().logout(); // an earlier test's guide: the app's singletons outlive its Application
        launch();
        CLLoginWebActivity login = follow(CLLoginWebActivity.class);
        navigate(login, (WebView) login.findViewById(R.id.id_base_web_view_activity_webview),
                pageAnswer("/travel/view/account/do/login", "phone", phone, "password", password));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UserSessionManager.getInstance().isLoggedIn()
                        && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return follow(CLHomePageActivity2.class);
    }

    /** Runs the main looper until the condition holds (replies come back from worker threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets pending replies arrive for a short while. */
    public static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** The screen the app asked to start last, launched as Android would, checked to be of the given class. */
    public static <T extends Activity> T follow(Class<T> expected) {
        return Robolectric.buildActivity(expected, started(expected)).setup().get();
    }

    /** As follow, and kept to be closed by closeScreens. */
    public static <T extends Activity> T open(Class<T> expected) {
        return keep(expected, started(expected));
    }

    /** The screen launched with this intent, kept to be closed by closeScreens. */
    public static <T extends Activity> T keep(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        kept.add(c);
        return c.get();
    }

    /** Closes the kept screens (the bus keeps one listener per screen class). */
    public static void closeScreens() {
        for (ActivityController<?> c : kept) {
            c.pause().stop().destroy();
        }
        kept.clear();
    }

    private static Intent started(Class<?> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A page's form handler: the URL the page would navigate to. */
    public static String pageAnswer(String path, String... params) {
        StringBuilder query = new StringBuilder();
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                query.append(i == 0 ? "?" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            return http(backend().baseUrl() + path + query, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A plain request, as the tourist's app or a page sends it; answers the reply body. */
    public static String http(String url, String jsonBody) throws Exception {
        return reply(send(url, null, jsonBody));
    }

    /** Opens the request (with the token header when given) and writes the JSON body, if any. */
    private static HttpURLConnection send(String url, String token, String jsonBody) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        if (jsonBody != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("content-type", "application/json");
            c.getOutputStream().write(jsonBody.getBytes("UTF-8"));
        }
        return c;
    }

    /** The reply body, of an error status too. */
    private static String reply(HttpURLConnection c) throws IOException {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Hands a URL to the screen's WebViewClient, as the page's navigation would. */
    public static boolean navigate(Activity screen, WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** Every text the screen shows, in order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** A new guide whose licence the platform approved (licence state 1) before logging in. */
    public static CLHomePageActivity2 loginApprovedGuide(String phone, String password) {
        register(phone, password, "licenSta", 1);
        return loginGuide(phone, password);
    }

    /** A finished screen's result reaches the screen that started it for a result, which comes back on top. */
    public static void returnTo(Activity caller, Activity child) {
        org.junit.Assert.assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        backTo(caller);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen under a closed one shows again: resumed as Android does, its own onResume runs. */
    public static void backTo(Activity under) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(under);
    }

    /**
     * The device holds this picture; the album the app just opened shows it, the user taps it and
     * then the done button. Answers the album screen (closed, with its result when one was asked).
     */
    public static Activity pickFromAlbum(File picture) {
        DeviceMedia.picture = picture;
        CLAlbumActivity album = follow(CLAlbumActivity.class);
        GridView grid = (GridView) album.findViewById(R.id.picture_grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(album, R.id.picture_action);
        return album;
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the views under root that show exactly this text (an action sheet's item, a menu button). */
    public static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
