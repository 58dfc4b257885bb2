/*
 * Robolectric tests that start MainActivity with the bundled channels.json and check the grid's
 * rows, the intent a tap sends to WatchTV, and how DataModelTV reads a JSON object. They pin the
 * asset's contents: three channels, the second being Россия 1.
 */
package com.quavimex.nashetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private GridView grid(MainActivity main) {
        return main.findViewById(R.id.grid);
    }

    @Test
    public void gridShowsEveryChannelNumberedAndCut() {
        GridView grid = grid(Robolectric.setupActivity(MainActivity.class));
        ListAdapter adapter = grid.getAdapter();
        // The labels carry a 1-based index prefix, so position 0 shows as "1. " and position 2 as
        // "3. ".
        assertEquals(3, adapter.getCount());

        View first = adapter.getView(0, null, grid);
        assertEquals("1. Первый канал ", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("3. НТВ", ((TextView) adapter.getView(2, null, grid).findViewById(R.id.name)).getText().toString());
        ImageView icon = first.findViewById(R.id.icon);
        // The first row's icon is the placeholder resource right after getView.
        assertEquals(R.drawable.placeholder, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOpensThePlayerOnThatChannel() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Position 1 is the second channel, so the extras must be Россия 1 and its stream.
        grid(main).performItemClick(null, 1, 1);

        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchTV.class.getName(), watch.getComponent().getClassName());
        assertEquals("Россия 1", watch.getStringExtra(WatchTV.NAME));
        assertEquals("https://tv-streams.example/2/index.m3u8", watch.getStringExtra(WatchTV.STREAM));
    }

    @Test
    public void channelWithoutIconKeepsOnlyTheKeysBeforeIt() throws Exception {
        // The JSON has no icon key, and the expected nulls show that DataModelTV stops at the
        // missing key, so stream stays null even though it is present.
        DataModelTV channel = new DataModelTV(new JSONObject("{\"id_ex\":\"7\",\"name\":\"Спас\",\"stream\":\"https://tv-streams.example/7\"}"));
        assertEquals("7", channel.getId_ex());
        assertEquals("Спас", channel.getName());
        assertNull(channel.getIcon());
        assertNull(channel.getStream());
    }
}
