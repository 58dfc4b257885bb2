/*
 * Reads assets/channels.json whole, builds one DataModelTV per array element and shows the list in
 * a GridView through CustomAdapterTV. A tap starts WatchTV with that channel's name and stream as
 * extras. Load errors are only logged, so the grid then shows whatever channels were added before
 * the failure, possibly none.
 */
package com.quavimex.nashetv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;

/**
 * The launcher: shows the channels of assets/channels.json in a grid and opens the tapped one in
 * WatchTV.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "LOG1";

    ArrayList<DataModelTV> channels = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            InputStream in = getAssets().open("channels.json");
            // The \A delimiter matches only the start of input, so next() returns the entire file
            // as one token.
            JSONArray items = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            for (int i = 0; i < items.length(); i++) {
                channels.add(new DataModelTV(items.getJSONObject(i)));
            }
        } catch (Exception e) {
            Log.e(TAG, "Channels not loaded: " + e.getMessage());
        }

        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new CustomAdapterTV(channels, this));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes channels directly, which relies on the adapter being built
                // from this same list.
                DataModelTV channel = channels.get(position);
                Intent intent = new Intent(MainActivity.this, WatchTV.class);
                intent.putExtra(WatchTV.NAME, channel.getName());
                intent.putExtra(WatchTV.STREAM, channel.getStream());
                startActivity(intent);
            }
        });
    }
}
