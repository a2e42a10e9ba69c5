package com.jf.qszy.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The walk tracker's filters: compass samples for the heading, GPS accuracies for a usable fix. */
public class WalkSignalsTest {

    /**
     * Capacity 5. Timestamps start at 1500 and rise by 500 ms, and only the azimuth varies.
     */
    private static DirectionQueue walk(int... azimuths) {
        DirectionQueue q = new DirectionQueue(5);
        long t = 1_000;
        for (int a : azimuths)
            q.Append(new AngleTimestamp((short) a, (short) 0, (short) 0, t += 500));
        return q;
    }

    /** Four steady samples across north average to north, not to south. */
    @Test
    public void steadyHeadingAcrossNorthAveragesNearNorth() {
        // A plain mean of 350, 355, 5 and 10 is 180, so the check only passes if the wrap at 360
        // is handled.
        DirectionQueue q = walk(350, 355, 5, 10);
        int heading = q.fetchAzimuth();
        assertTrue("heading " + heading, heading >= 0 && (heading <= 10 || heading >= 350));
        // Fetching a heading consumes the samples.
        assertTrue(q.IsEmpty());
    }

    /** A first sample 40 degrees off is dropped and no heading is given yet. */
    @Test
    public void jumpySampleIsDroppedWithoutAHeading() {
        // 130 is 40 degrees off the 90 that follows. It is dropped, leaving 3 samples with 90 in
        // front.
        DirectionQueue q = walk(130, 90, 92, 95);
        assertEquals(-1, q.fetchAzimuth());
        assertEquals(3, q.GetBufferLength());
        assertEquals(90, q.PeekFirstElement().azimuth);
    }

    /** A fix is trusted after three accuracies in 30..500 m in a row; one outside starts again. */
    @Test
    public void threeUsableAccuraciesInARowAreNeeded() {
        GpsDeviationManager dm = new GpsDeviationManager();
        // Counts 35 and 40; 800 resets the run; 45, 50 and 60 give true on the third; 10 is below
        // 30, so it is false again.
        assertFalse(dm.appendDistance(35));
        assertFalse(dm.appendDistance(40));
        assertFalse(dm.appendDistance(800));
        assertFalse(dm.appendDistance(45));
        assertFalse(dm.appendDistance(50));
        assertTrue(dm.appendDistance(60));
        assertFalse(dm.appendDistance(10));
    }
}
