/*
 * Checks that TV, built from an intent carrying NAME and STREAM, puts exactly one view in its
 * content frame and copies both extras into its name and stream fields.
 */
package com.quavimex.nashetv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TVTest {

    @Test
    public void opensWithItsExtras() {
        Intent intent = new Intent()
                .putExtra(TV.NAME, "НТВ")
                .putExtra(TV.STREAM, "https://tv-streams.example/3/index.m3u8");
        TV tv = Robolectric.buildActivity(TV.class, intent).setup().get();

        assertEquals(1, ((ViewGroup) tv.findViewById(android.R.id.content)).getChildCount());
        assertEquals("https://tv-streams.example/3/index.m3u8", tv.stream);
        assertEquals("НТВ", tv.name);
    }
}
