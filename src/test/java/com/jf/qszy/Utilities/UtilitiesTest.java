package com.jf.qszy.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jf.qszy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /** Guiding finds the scenic region the visitor stands in with InPolygon over its boundary. */
    @Test
    public void inPolygonTellsInsideFromOutsideOfARegionBoundary() {
        // A concave pentagon: the vertex at (116.1, 39.1) cuts a notch down from the top edge.
        List<PointDbl> boundary = Arrays.asList(new PointDbl(116.0, 39.0), new PointDbl(116.2, 39.0),
                new PointDbl(116.2, 39.2), new PointDbl(116.1, 39.1), new PointDbl(116.0, 39.2));
        assertTrue(Utilities.InPolygon(116.05, 39.05, boundary));
        assertFalse(Utilities.InPolygon(116.1, 39.15, boundary)); // in the notch
        assertFalse(Utilities.InPolygon(116.3, 39.1, boundary));
        assertEquals("城市导游", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void distanceAndAzimuthBetweenTwoPoints() {
        // one hundredth of a degree of latitude is about 1113 m on the WGS84 sphere
        assertEquals(1113.19, Utilities.calcDistanceOfTwoPoints(116.0, 39.0, 116.0, 39.01), 0.01);
        // The arguments are (lon, lat) pairs. Due north gives 90 and due west gives 180, so the
        // angle is counted from east, anticlockwise.
        assertEquals(90, Utilities.calcAzimuth(116.0, 39.0, 116.0, 39.01));
        assertEquals(180, Utilities.calcAzimuth(116.0, 39.0, 115.9, 39.0));
    }
}
