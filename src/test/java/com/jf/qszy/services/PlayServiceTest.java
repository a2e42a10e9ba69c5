/*
 * Registers two fake one-second recordings with ShadowMediaPlayer, plays them through PlayService
 * and checks that the item-change callbacks arrive in the order 0, then 1, then -1.
 */
package com.jf.qszy.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {

    /** A guide screen hands the player its spots' recordings: it plays them in turn, telling the screen which one plays, then that the list ended. */
    @Test
    public void playsTheItemsAScreenHandsIt() throws Exception {
        String[] files = {"/data/guide/a.mp3", "/data/guide/b.mp3"};
        for (String file : files) {
            // MediaInfo(1000, 0) gives each file a 1,000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        // A copy-on-write list lets callbacks add from another thread while the test reads.
        final List<Integer> items = new CopyOnWriteArrayList<>();
        service.setPlayCallBack(new IPlayCallBack() {
            public void onItemChanged(int index, int type) {
                items.add(index);
            }

            public void onStateChanged(int state) {
            }
        });
        service.playItems(Arrays.asList(new PlayListItemInfo(1, files[0]), new PlayListItemInfo(1, files[1])));
        // Waits up to 100 × 50 ms = 5 s for the first callback, the sign that playback has begun.
        for (int i = 0; i < 100 && items.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Advancing the main looper 3 s is enough for both one-second items to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<Integer> changes = new ArrayList<>();
        // Collapses consecutive repeats, so for example 0, 0, 1, -1 becomes 0, 1, -1, and repeated
        // reports of one item don't fail the test.
        for (int index : items) {
            if (changes.isEmpty() || changes.get(changes.size() - 1) != index) changes.add(index);
        }
        assertEquals(Arrays.asList(0, 1, -1), changes);
    }
}
