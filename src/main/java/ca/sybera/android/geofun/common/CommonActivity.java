/*
 * Base activity that points the hardware volume keys at the music stream and hands its
 * options-menu and dialog callbacks to MenuHandler's static methods, passing itself so they can
 * read preferences and show dialogs.
 */
package ca.sybera.android.geofun.common;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class CommonActivity extends Activity {
  /** {@inheritDoc} */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Let the hardware volume keys adjust the music stream.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
  }

  /** {@inheritDoc} */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return MenuHandler.onCreateOptionsMenu(menu);
  }

  /** {@inheritDoc} */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return MenuHandler.onOptionsItemSelected(this, item);
  }

  /** {@inheritDoc} */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Android calls this before each menu display, so the sound, thumb-mode and units items are
    // refreshed to the current settings.
    return MenuHandler.onPrepareOptionsMenu(this, menu);
  }

  /** {@inheritDoc} */
  @Override
  protected Dialog onCreateDialog(int id) {
    // Reached when MenuHandler calls showDialog with MENU_ABOUT.
    return MenuHandler.onCreateDialog(this, id);
  }

}
