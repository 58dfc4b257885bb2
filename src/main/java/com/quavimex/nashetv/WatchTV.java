/*
 * Full-screen player for one channel, keeping the screen on. It reads the name and stream URL from
 * the intent extras, shows a progress dialog titled with the name, and plays the stream in a
 * VideoView with a MediaController. The dialog is closed when the player is prepared or reports an
 * error, and the first error also opens a dialog offering a VK discussion page or exit. An
 * interstitial ad is loaded on create and shown on pause if it is ready, and playback is stopped
 * on pause and started again on resume. A phone-state listener pauses playback when the phone
 * rings and is removed in onDestroy.
 */
package com.quavimex.nashetv;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

public class WatchTV extends AppCompatActivity {

    public static final String STREAM = "stream";
    public static final String NAME = "name";
    private static final String TAG = "LOG1";

    String stream,name;

    MediaController mc;
    VideoView videoView;
    Button btnClose;

    private InterstitialAd mInterstitialAd;
    private ProgressDialog progressDialogLoad;

    private Tracker mTracker;
    private PhoneStateListener phoneStateListener;

    /**
     * Counts error dialogs shown; showError only acts while it is zero.
     */
    int iError = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_tv);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading starts at once so the ad may be ready by onPause; showAd skips it if not.
        mInterstitialAd.loadAd(adRequest);

        videoView = findViewById(R.id.videoView1);
        btnClose = findViewById(R.id.btnClose);

        mc = new MediaController(this);
        mc.setAnchorView(videoView);

        // Кнопка выхода
        btnClose.setVisibility(View.INVISIBLE);
        // Stops playback before finishing the activity.
        btnClose.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View arg0) {
                Log.d(TAG, "click close");
                videoView.stopPlayback();
                finish();
            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Log.d(TAG, "click");
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override public void onPrepared(MediaPlayer mp) {
                // Playback can begin, so the loading dialog is closed.
                progressDialogLoad.cancel();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "setOnErrorListener");
                progressDialogLoad.cancel();
                showError();
                // Returning true marks the error as handled, so VideoView shows no default error
                // dialog of its own.
                return true;
            }
        });

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; getExtras returns null when it has none.
        name = extras.getString(NAME);
        stream = extras.getString(STREAM);

        Log.d(TAG, "Stream " + stream);

        // The dialog is created before the stream is set, so it exists when the prepared or error
        // callback cancels it.
        progressDialogLoad = new ProgressDialog(this);
        progressDialogLoad.setMessage("Загружаю канал для просмотра.\nГотовьте попкорн...");
        progressDialogLoad.setTitle(name);
        progressDialogLoad.show();

        //провайдер вашего потока
        Uri video = Uri.parse(stream);
        // Setting the URI starts preparing the stream; start before preparation finishes makes
        // VideoView begin playing once prepared.
        videoView.setVideoURI(video);
        videoView.setMediaController(mc);
        videoView.requestFocus();
        videoView.start();

        callChecker();

    }

    @Override protected void onPause() {
        super.onPause();

        // Any exception from stopping playback or showing the ad is caught, so onPause always
        // reaches its end.
        try {
            videoView.stopPlayback();
            showAd();
        } catch (Exception e) {

        }

    }

    @Override protected void onDestroy() {
        // LISTEN_NONE removes the listener registered in callChecker.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    public void showAd(){
        // isLoaded stays false until the request started in onCreate has delivered an ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d(TAG, "The interstitial wasn't loaded yet.");
        }
    }

    public void callChecker() {

        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber){
                // Only ringing pauses playback.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    Log.d(TAG, "Income call");
                    if(videoView.isPlaying())
                        videoView.pause();
                }else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    Log.d(TAG, "Call no");
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    Log.d(TAG, "Income call 1");
                }

                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // If the telephony service is unavailable, no listener is registered.
        final TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
            Log.d(TAG, "Call listener");
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        Log.d(TAG, "MainActivity: onResume()");
        // onResume also runs right after onCreate, so start is called a second time on launch.
        if (videoView != null) {
            videoView.start();
        }
    }

    public void showError(){

        // The first error finds iError at 0, shows the dialog and sets it to 1; later errors show
        // nothing.
        if(iError<=0) {
            iError++;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Проблема с каналом");
            builder.setMessage("Почему-то канал перестал работать. Напишите, пожалуйста, нам в группу ВК о проблеме. Это не займет много времени, а мы постараемся исправить побыстрее работу канала.")
                    .setPositiveButton("Сейчас напишу", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Opens the page and leaves the player activity open; the negative
                            // button finishes it.
                            myOpenUrl("https://vk.com/topic-00000000_00000000");
                        }
                    })
                    .setNegativeButton("Позже", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it.
     */
    public void myOpenUrl(String s) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
        startActivity(browserIntent);
    }

}
