/*
 * Tests the game's rules end to end: reading places from CSV by header name, failing a read on a
 * bad number and logging its line, converting between device pixels, map pixels and
 * latitude/longitude with letterboxing and wrap over the 180th meridian, great-circle distance,
 * and score ordering. Each test stands alone; only the log test touches shared state, swapping
 * System.out and restoring it.
 */
package ca.sybera.geofun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.sybera.geofun.data.Location;
import ca.sybera.geofun.io.LocationsReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.Test;

public class RulesTest {

    /**
     * Encodes as UTF-8 so names such as São Paulo reach the reader unchanged.
     */
    private static InputStream csv(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readerTakesColumnsByNameSkipsBlankLinesAndShowsTheCountryForAnEmptyCity() throws IOException {
        // Columns are shuffled and a blank line follows the header, so two records prove lookup by
        // name and that blank lines are skipped.
        List<Location> places = new LocationsReader(csv("Longitude,Country,City,Id,Latitude\n\n-46.63,Brazil,São Paulo,1,-23.55\n2.35,France,,2,48.86\n"))
                .getLocations();
        assertEquals(2, places.size());
        assertEquals("São Paulo", places.get(0).getCity());
        assertEquals("Brazil", places.get(0).getCountry());
        assertEquals(-23.55f, places.get(0).getLatitude(), 0);
        assertEquals(-46.63f, places.get(0).getLongitude(), 0);
        // The French row has an empty city, so the country is returned as its city.
        assertEquals("France", places.get(1).getCity());
    }

    @Test
    public void aBadNumberFailsTheReadAndLogsItsLine() throws IOException {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Reader logs go to standard output; it is captured here and restored in finally so later
        // tests still print.
        System.setOut(new PrintStream(log));
        try {
            new LocationsReader(csv("Id,City,Country,Latitude,Longitude\n1,Paris,France,48.86,2.35\n\n2,Lyon,France,north,4.84\n"));
            fail();
        } catch (NumberFormatException expected) {
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString(), log.toString().contains("Error reading locations at line 4"));
    }

    @Test
    public void deviceAndMapPointsConvertBothWaysAcrossTheLetterbox() {
        // A 1000x500 map on a 480x800 device is scaled by 0.48, with 280 px bands above and below.
        Point device = Util.getPixelsOnDevice(-180, 90, 180, -90, 480, 800, 1000, 500, 45, 90);
        // Longitude 90 gives (90+180)/360*1000 = 750 map px, times 0.48 = 360; latitude 45 gives
        // (90-45)/180*500 = 125, times 0.48 = 60, plus the 280 band = 340.
        assertEquals(360, device.x, 0.01);
        assertEquals(340, device.y, 0.01);
        Point map = Util.translate(device.x, device.y, 480, 800, 1000, 500);
        assertEquals(750, map.x, 0.01);
        assertEquals(125, map.y, 0.01);
        float[] latLong = Util.getGlobalCoordinates(-180, 90, 180, -90, 1000, 500, map.x, map.y);
        assertEquals(45, latLong[0], 0.01);
        assertEquals(90, latLong[1], 0.01);
        // A square map on a wide device has its bands left and right.
        Point square = Util.translate(400, 240, 800, 480, 500, 500);
        // Scale is 480/500 = 0.96 with 160 px bands, so (400-160)/0.96 = 250 and 240/0.96 = 250.
        assertEquals(250, square.x, 0.01);
        assertEquals(250, square.y, 0.01);
        assertArrayEquals(new int[] { 160, 0, 480, 480 }, Util.getRectangleForImage(800, 480, 500, 500));
    }

    @Test
    public void aMapAcrossThe180thMeridianWraps() {
        // 170°E to 170°W: 20° over 200 px.
        assertEquals(150, Util.getPixelsOnDevice(170, 10, -170, -10, 200, 200, 200, 200, 0, -175).x, 0.01);
        // The inverse gives 185, not -175, so longitudes past the meridian stay unwrapped.
        assertEquals(185, Util.getGlobalCoordinates(170, 10, -170, -10, 200, 200, 150, 100)[1], 0.01);
    }

    @Test
    public void distanceIsTheGreatCircleInKilometres() {
        assertEquals(343, Util.distanceInKmDeg(48.86, 2.35, 51.51, -0.13));
        // Crossing the meridian takes the short 2° arc rather than 358°.
        assertEquals(222, Util.distanceInKmDeg(0, 179, 0, -179));
        // Half the equator, 20015/π ≈ 6371 km radius.
        assertEquals(20015, Util.distanceInKmDeg(0, 0, 0, 180));
    }

    @Test
    public void scoreGrowsWithPlacesShrinksWithDistanceAndTimeAndSortsHighestFirst() {
        assertEquals(500, new Score(10, 500, 4000, "a", 1).getScore());
        assertEquals(0, new Score(10, 0, 4000, "b", 2).getScore());
        Score low = new Score(10, 1000, 4000, "low", 3);
        Score high = new Score(10, 100, 4000, "high", 4);
        // TreeSet uses Score's natural order, which must put the higher score first.
        SortedSet<Score> topScores = new TreeSet<Score>();
        topScores.add(low);
        topScores.add(high);
        assertSame(high, topScores.first());
        assertSame(low, topScores.last());
    }
}
