package ca.sybera.android.geofun.level;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.sybera.android.geofun.GeoFunActivity;
import ca.sybera.geofun.GameOptions;

import java.util.List;

/**
 * This class maps a display name for its respective {@link GameOptions} object. The display name is just the name of the resource containing the label of this GameOption.
 * 
 */
public class DifficultySpinnerAdapter extends ArrayAdapter<GameOptions> {

  /**
   * @param context the context used to inflate the views
   * @param objects the game options to display
   */
  public DifficultySpinnerAdapter(Context context, List<GameOptions> objects) {
    super(context, android.R.layout.simple_spinner_item, objects);
  }

  /** {@inheritDoc} */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return getView(position, android.R.layout.simple_spinner_item, android.R.id.text1, convertView);
  }

  /** {@inheritDoc} */
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return getView(position, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, convertView);
  }

  /**
   * @return a view containing the label of the game option matching the position in the list of game options.
   */
  private View getView(int position, int layoutId, int textViewId, View convertView) {
    // A convertView is reused when one is given. It must then already contain a TextView with
    // textViewId.
    View res = convertView;
    if (res == null) {
      res = View.inflate(getContext(), layoutId, null);
    }
    GameOptions gameOption = getItem(position);

    TextView labelView = (TextView) res.findViewById(textViewId);
    String labelId = gameOption.getId();
    // The game option id is looked up by name as a string resource in the app's package.
    // getIdentifier returns 0 when no such string exists, and then the raw id is shown as the
    // label.
    int labelResourceId = getContext().getResources()
        .getIdentifier(labelId, "string", GeoFunActivity.class.getPackage().getName());
    String label;
    if (labelResourceId <= 0) {
      label = labelId;
    } else {
      label = getContext().getString(labelResourceId);
    }
    labelView.setText(label);

    return res;
  }
}
