/*
 * Robolectric tests of WatchTV, started in setup with a name and a stream URL. ShadowVideoView
 * exposes the video's URI, state and listeners, so each test can fire the prepare or error
 * callbacks by hand. The tests cover the loading dialog, the one-time error alert and its two
 * buttons, pausing on a ringing call and dropping that listener, and stopping on pause or close.
 */
package com.quavimex.nashetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class WatchTVTest {

    private static final String STREAM = "https://tv-streams.example/2/index.m3u8";

    private ActivityController<WatchTV> controller;
    private WatchTV watch;
    private ShadowVideoView video;

    @Before
    public void start() {
        Intent intent = new Intent().putExtra(WatchTV.NAME, "Россия 1").putExtra(WatchTV.STREAM, STREAM);
        // setup() runs create through resume, so playback and the loading dialog already exist
        // when a test starts.
        controller = Robolectric.buildActivity(WatchTV.class, intent).setup();
        watch = controller.get();
        video = shadowOf(watch.videoView);
    }

    @Test
    public void playsTheStreamBehindALoadingDialog() {
        assertEquals(STREAM, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        ProgressDialog loading = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        assertEquals("Россия 1", shadowOf(loading).getTitle());

        // Calling onPrepared directly simulates the stream becoming ready, after which the dialog
        // must be dismissed.
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(loading.isShowing());
    }

    @Test
    public void streamErrorAsksOnceForAReport() {
        video.getOnErrorListener().onError(null, 1, 0);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Проблема с каналом",
                ((TextView) alert.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // A second error must not stack another dialog, so the latest dialog is still the first
        // one.
        video.getOnErrorListener().onError(null, 1, 0);
        assertSame(alert, ShadowDialog.getLatestDialog());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's handling run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(watch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://vk.com/topic-00000000_00000000", browser.getDataString());
        // Reporting opens the browser but keeps the player open; only the negative button finishes
        // the activity.
        assertFalse(watch.isFinishing());

        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(watch.isFinishing());
    }

    @Test
    public void ringingCallPausesPlaybackUntilTheScreenCloses() {
        TelephonyManager telephony = (TelephonyManager) watch.getSystemService(WatchTV.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

        // After destroy, a later call-state change must log nothing under LOG1, which the test
        // takes to mean the call-state listener no longer runs once the screen has closed.
        controller.pause().stop().destroy();
        // Clearing the log first ensures that only output from the IDLE change is checked.
        ShadowLog.clear();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(ShadowLog.getLogsForTag("LOG1").isEmpty());
    }

    @Test
    public void leavingStopsPlayback() {
        controller.pause();
        // Pausing the activity, not only closing it, stops the video.
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void closeButtonStopsAndCloses() {
        watch.btnClose.performClick();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(watch.isFinishing());
    }
}
