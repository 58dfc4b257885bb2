/*
 * Runs PromoAds against a local PromoServer whose reply is whatever JSON a temp file holds. The
 * tests check the query sent, the fields shown, the button's click tracking and URL, the close
 * button, and error handling. Each test writes its reply, builds the activity, then drains the
 * main looper so the fetch result reaches the views before asserting.
 */
package com.quavimex.nashetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PromoAdsTest {

    private static final String ITEM = "{\"items\":[{\"title\":\"Кешбэк\",\"text\":\"Текст\",\"text_sub\":\"Подпись\","
            + "\"img\":\"https://promo-assets.example/a.png\",\"url\":\"https://promo-assets.example/a\",\"button\":\"Установить\"}]}";

    private final ByteArrayOutputStream queries = new ByteArrayOutputStream();
    private Path reply;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        reply = Files.createTempFile("promo", ".json");
        // Port 0 lets the system pick a free port, and the queries stream receives each request's
        // raw query, one line per request.
        server = PromoServer.start(0, reply, new PrintStream(queries, true, "UTF-8"));
        // This is set before any activity is built so that the activity's fetch can target this
        // local server.
        System.setProperty("promo.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/ads/show.php");
        // AsyncTask work runs inline on the calling thread, so the background request finishes
        // during setup with no executor to wait on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() throws Exception {
        server.stop(0);
        Files.delete(reply);
    }

    private PromoAds open(String json) throws Exception {
        Files.write(reply, json.getBytes("UTF-8"));
        PromoAds promo = Robolectric.buildActivity(PromoAds.class).setup().get();
        // Idling the main looper runs the callbacks posted during setup, such as delivery of the
        // task's result.
        shadowOf(Looper.getMainLooper()).idle();
        return promo;
    }

    @Test
    public void showsTheFirstItemForThisDevice() throws Exception {
        PackageInfo ali = new PackageInfo();
        ali.packageName = "com.alibaba.aliexpresshd";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(ali);
        ShadowBuild.setModel("Pixel 7 Pro");

        PromoAds promo = open(ITEM);

        // The ali=1 follows from the installed package, and the spaces in the model name are
        // form-encoded as +.
        assertEquals("nashetv&ali=1&cashback=0&radio=0&device=Pixel+7+Pro", queries.toString("UTF-8").trim());
        assertEquals("Кешбэк", promo.title.getText().toString());
        assertEquals("Текст", promo.text.getText().toString());
        assertEquals("Подпись", promo.text_sub.getText().toString());
        assertEquals("Установить", promo.button.getText().toString());
        assertEquals(View.VISIBLE, promo.title.getVisibility());
        assertEquals(View.VISIBLE, promo.img.getVisibility());
        assertEquals(View.VISIBLE, promo.button.getVisibility());
    }

    @Test
    public void buttonCountsTheClickAndOpensTheUrl() throws Exception {
        PromoAds promo = open(ITEM);
        promo.button.performClick();

        Intent browser = shadowOf(promo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://promo-assets.example/a", browser.getDataString());
        String hit = ShadowLog.getLogsForTag("Tracker").get(0).msg;
        // The click is read back from the stub Tracker's log line, which prints the hit's
        // parameter map.
        assertTrue(hit, hit.contains("category=Клик реклама Fullscreen") && hit.contains("action=Кешбэк"));
    }

    @Test
    public void closeButtonCloses() throws Exception {
        PromoAds promo = open(ITEM);
        promo.findViewById(R.id.button_close).performClick();
        assertTrue(promo.isFinishing());
    }

    @Test
    public void failedRepliesAreReported() throws Exception {
        // An empty items array leaves the title blank and raises no toast.
        PromoAds empty = open("{\"items\":[]}");
        assertEquals("", empty.title.getText().toString());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // A reply that is not JSON gives a toast starting with the load-error prefix.
        open("<html>");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ошибка загрузки данных "));

        // With the server stopped the request fails outright, which toasts a different message and
        // finishes the activity.
        server.stop(0);
        PromoAds offline = open(ITEM);
        assertTrue(offline.isFinishing());
        assertEquals("Ошибка загрузки", ShadowToast.getTextOfLatestToast());
    }
}
