package ca.sybera.android.geofun.level;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.sybera.android.geofun.GeoFunActivity;
import ca.sybera.android.geofun.R;
import ca.sybera.geofun.data.Level;

import java.util.List;

/**
 * This class maps a display name for its respective level. The display name is just the name of the resource containing the map name.
 * 
 */
public class MapSpinnerAdapter extends ArrayAdapter<Level> {

  /**
   * @param context the context used to inflate the views
   * @param objects the levels to display
   */
  public MapSpinnerAdapter(Context context, List<Level> objects) {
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
    // Drop-down rows use the map chooser layout, which can hold a divider. The closed spinner uses
    // the plain platform item.
    View res = getView(position, R.layout.mapchooser, R.id.mapItem, convertView);
    View dividerView = res.findViewById(R.id.mapItemDivider);
    boolean showDivider = showDivider(position);
    // Visibility is set on every call because rows are reused. A recycled row would otherwise keep
    // its earlier divider state.
    if (dividerView != null) {
      dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }
    return res;
  }

  /**
   * @return a view containing the name of the map matching the position in the list of levels.
   */
  private View getView(int position, int layoutId, int textViewId, View convertView) {
    View res = convertView;
    if (res == null) {
      res = View.inflate(getContext(), layoutId, null);
    }
    Level level = getItem(position);

    TextView labelView = (TextView) res.findViewById(textViewId);
    String labelId = level.getLabel();
    // The level label is a string resource name. When getIdentifier finds none it returns 0, and
    // the label text itself is shown.
    int labelResourceId = getContext().getResources().getIdentifier(labelId, "string", GeoFunActivity.class.getPackage().getName());
    String label;
    if (labelResourceId <= 0) {
      label = labelId;
    } else {
      label = getContext().getString(labelResourceId);
    }
    labelView.setText(label);

    return res;

  }

  /**
   * @return true iff there is a gap of more than 1 between this level and the previous.
   */
  private boolean showDivider(int position) {
    boolean result = false;
    // Positions 0 and 1 never show a divider.
    if (position > 1) {
      Level level = getItem(position);
      Level prevLevel = getItem(position - 1);
      // Level ids must parse as integers, or this throws NumberFormatException. Example: ids 3
      // then 5 differ by 2, so a divider appears above 5. Ids 3 then 4 give none.
      int levelId = Integer.parseInt(level.getId());
      int prevLevelId = Integer.parseInt(prevLevel.getId());
      if ((levelId - prevLevelId) > 1) {
        result = true;
      }
    }
    return result;
  }
}
