/*
 * Checks the main screen's first launch and two FileUtil helpers: when external storage counts as
 * present, and that copy passes a stream on byte for byte and returns the count.
 */
package ca.sybera.android.geofun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import ca.sybera.android.geofun.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsMainScreenAndLoadsTheGameData() {
        GeoFunActivity activity = Robolectric.buildActivity(GeoFunActivity.class).setup().get();
        // Runs what the screen queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Button newGame = (Button) activity.findViewById(R.id.newGameButton);
        assertEquals("New Game", newGame.getText().toString());
        assertTrue(newGame.isShown());
        assertEquals(activity.getString(R.string.toast_remindMenuButton), ShadowToast.getTextOfLatestToast());
        // All 13 levels are loaded, and the map shows its default image until a game starts.
        assertEquals(13, GeoFunActivity.getGeoFun().getLevels().size());
        ImageView map = (ImageView) activity.getMapLayout().findViewById(R.id.MapView);
        assertEquals(R.drawable.defaultimg, shadowOf(map.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sdCardIsPresentWhenMountedEvenReadOnly() {
        // Storage mounted read-only counts as present, while removed storage does not.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertTrue(FileUtil.isSdPresent());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(FileUtil.isSdPresent());
    }

    @Test
    public void copyPassesEveryByteOnAndCountsThem() throws IOException {
        byte[] data = new byte[4000];
        // A fixed seed gives the same 4000 bytes on each run, and copy must return 4000 as the
        // count.
        new Random(1).nextBytes(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(4000, FileUtil.copy(new ByteArrayInputStream(data), out));
        assertArrayEquals(data, out.toByteArray());
    }
}
