/*
 * Drives a WheelView with synthetic touch gestures and checks which entry ends up selected. A drag
 * of one item height selects the next entry and reports it to both listener methods. A longer drag
 * clamps at the last entry, and a drag under half an item leaves the selection unchanged.
 */
package com.jf.qszy.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The place pickers: dragging the wheel up by an item moves to the next one and reports it. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private static void drag(WheelView wheel, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up come 50 ms apart at a fixed x of 50, so only the change in y counts.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void draggingUpOneItemSelectsTheNextAndReportsIt() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
        wheel.setData(new ArrayList<>(Arrays.asList("湖南", "湖北", "广东")));
        final List<String> selecting = new ArrayList<>();
        final List<String> selected = new ArrayList<>();
        wheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override public void onSelected(int id, String text) { selected.add(id + text); }
            @Override public void onSelecting(int id, String text) { selecting.add(id + text); }
        });
        // One item is taken as twice an 18sp size. At scaledDensity 1 that is 36 px, so the first
        // drag goes from 200 to 164.
        float item = wheel.getResources().getDisplayMetrics().scaledDensity * 18 * 2;

        drag(wheel, 200, 200 - item);
        // Both callbacks fire exactly once, each with index 1, so neither is repeated within a
        // drag.
        assertEquals(Arrays.asList("1湖北"), selecting);
        assertEquals(Arrays.asList("1湖北"), selected);
        assertEquals("湖北", wheel.getSelectedText());

        drag(wheel, 200, 200 - 5 * item); // past the last item it stops there
        assertEquals("广东", wheel.getSelectedText());
        // Starting from index 2, 0.3 of an item is under half an item, so the wheel snaps back.
        drag(wheel, 200, 200 + item * 0.3f); // less than half an item: stays
        assertEquals("广东", wheel.getSelectedText());
    }
}
