/*
 * Full-screen promo screen that hides its title, image and action button, then asks a server for a
 * promo in a background task. The query reports which of three packages are installed and the
 * URL-encoded device model. The first element of the response's "items" array fills the s_ fields,
 * and after the task finishes showAppInfo copies them into the views and animates them in. The
 * action button logs an analytics event and opens s_url in a browser. The close button just
 * finishes the activity.
 */
package com.quavimex.nashetv;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoAds extends AppCompatActivity {

    private static final String TAG = "LOG1";
    private Tracker mTracker;

    TextView title,text,text_sub;
    ImageView img;
    Button button;

    /**
     * The s_ fields are written on the background thread and read on the UI thread in showAppInfo;
     * the preset values stay when the response has no items.
     */
    String s_title = "";
    String s_button = "";
    String s_text = "";
    String s_text_sub = "";
    String s_img = "https://promo-assets.example/ads/show.png";
    String s_url = "https://promo-assets.example/ads/show.png";

    int ali = 0,cashback = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_ads);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        text = findViewById(R.id.text);
        img= findViewById(R.id.img);
        // The image, title and button stay hidden until showAppInfo reveals them after the
        // request.
        img.setVisibility(View.INVISIBLE);
        title= findViewById(R.id.title);
        title.setVisibility(View.INVISIBLE);
        text_sub = findViewById(R.id.text_sub);

        Typeface face = Typeface.createFromAsset(getAssets(),"pnr.ttf");
        text.setTypeface(face);
        title.setTypeface(face);
        text_sub.setTypeface(face);

        // Makes links inside the text view clickable.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        button = findViewById(R.id.button);
        Button button_close = findViewById(R.id.button_close);
        button.setVisibility(View.INVISIBLE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // The event category is fixed; the action is the current promo title, which stays
                // empty if no item was loaded.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Клик реклама Fullscreen")
                        .setAction(s_title)
                        .build());

                myOpenUrl(s_url);

            }
        });

        button_close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                finish();

            }
        });

        // Started last in onCreate, after every view field is bound, because onPostExecute uses
        // them.
        new requestPromo().execute();

    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it.
     */
    public void myOpenUrl(String s) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
        startActivity(browserIntent);
    }

    /**
     * True when the package is known to the package manager; NameNotFoundException maps to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Must run on the UI thread; onPostExecute calls it.
     */
    public void  showAppInfo() {

        button.setText(s_button);
        title.setText(s_title);
        text.setText(s_text);
        text_sub.setText(s_text_sub);

        Picasso.with(this).load(s_img)
                .placeholder(R.drawable.placeholder) // optional
                .error(R.drawable.placeholder)         // optional
                .into(img);

        // Load the animation like this
        Animation slide_up = AnimationUtils.loadAnimation(this,R.anim.up_from_bottom
                );

        // The button slides up from the bottom, while the title and image share one slide-down
        // animation.
        button.startAnimation(slide_up);
        button.setVisibility(View.VISIBLE);

        Animation slide_down = AnimationUtils.loadAnimation(this,R.anim.down_from_top
        );

        title.startAnimation(slide_down);
        title.setVisibility(View.VISIBLE);
        img.startAnimation(slide_down);
        img.setVisibility(View.VISIBLE);

    }

    private class requestPromo extends AsyncTask<Void, Void, Void> {

        String sResult = "";

        @Override protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs off the UI thread, so any UI work here goes through runOnUiThread.
         */
        @Override protected Void doInBackground(Void... arg0) {

            HttpHandler sh = new HttpHandler();

            String isInstalledAli = "0";
            String isInstalledCashback = "0";
            String isInstalledRadio = "0";

            // Each flag turns from "0" to "1" when its package is installed, and all three go into
            // the query string.
            if (appInstalledOrNot("com.alibaba.aliexpresshd")) {

                isInstalledAli = "1";

            }

            if(appInstalledOrNot("net.bonus2you.cashback")) {

                isInstalledCashback = "1";

            }

            if(appInstalledOrNot("online.media.radio_free")) {

                isInstalledRadio = "1";

            }

            String device =  Build.MODEL;

            try {
                // Encoding makes a model name safe in a query, for example "Pixel 4" becomes
                // "Pixel+4"; UTF-8 is a charset every Java runtime must support.
                device = URLEncoder.encode(device, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The base URL comes from the system property promo.url with a fixed default, giving a
            // request such as base?nashetv&ali=1&cashback=0&radio=0&device=Pixel+4.
            String url = System.getProperty("promo.url", "https://promo-backend.example/ads/show.php") + "?nashetv&ali="+isInstalledAli+"&cashback="+isInstalledCashback+"&radio="+isInstalledRadio+"&device="+device;

            Log.d(TAG, url);

            String jsonStr = sh.makeServiceCall(url);

            Log.d(TAG, "Response from url: " + jsonStr);

            // A null response finishes the activity; a response that is not valid JSON only shows
            // a toast.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray items = jsonObj.getJSONArray("items");

                    // Only the first item is shown
                    if(items.length()>0) {
                        // getString throws on a missing key, so fields set before that key keep
                        // their new values and later ones keep their old values.
                        JSONObject item = items.getJSONObject(0);
                        s_title = item.getString("title");
                        s_text = item.getString("text");
                        s_text_sub = item.getString("text_sub");
                        s_img = item.getString("img");
                        s_url = item.getString("url");
                        s_button = item.getString("button");
                    }

                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // Toasts must be shown from the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(),"Ошибка загрузки данных " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                }

            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        Toast.makeText(getBaseContext(),"Ошибка загрузки", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;

        }

        /**
         * Runs on the UI thread after doInBackground, whether or not the request succeeded.
         */
        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            showAppInfo();

        }

    }

}
