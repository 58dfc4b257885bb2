/*
 * Shows the activity_tv layout, reads the channel name and stream URL from the launching intent's
 * extras under the NAME and STREAM keys, and logs the stream.
 */
package com.quavimex.nashetv;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class TV extends Activity {

    public static final String STREAM = "stream";
    public static final String NAME = "name";

    String stream,name;

    private static final String TAG = "LOG1";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; getExtras returns null when it has none.
        name = extras.getString(NAME);
        stream = extras.getString(STREAM);

        Log.d(TAG, "Stream " + stream);

    }

}
