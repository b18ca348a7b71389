package ca.sybera.android.geofun;

import android.widget.EditText;
import android.widget.SeekBar;

import ca.sybera.geofun.data.Image;

import java.text.NumberFormat;

/**
 * Listener to update a text view with the seekbar position.
 */
public class CoordinateInputSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private Image map = null;
    private EditText textField = null;
    private boolean latitude = false;
    private SeekBar seekBar = null;
    
    /**
     * 
     * @param textField The text field with which to update when the seek bar position changes
     * @param latitude True if the seek bar is controlling latitudes, false if it controls longitude
     */
    public CoordinateInputSeekBarListener(EditText textField, boolean latitude, SeekBar seekBar) {
        this.textField = textField;
        this.seekBar = seekBar;
        this.latitude = latitude;
        seekBar.setOnSeekBarChangeListener(this);
    }
    
    /**
     * @param map the map whose bounds define the range of the seek bar
     */
    public void setMap(Image map) {
        this.map = map;
        if (latitude)
            seekBar.setMax((int)((map.getTop() - map.getBottom())*10));
        else
            seekBar.setMax((int) ((map.getRight() - map.getLeft())*10));
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float newValue = 0;
        // setMap must have been called first, or map is null here.
        if (latitude) 
            newValue = map.getBottom() + progress/10F;
        else
            newValue = map.getLeft() + progress/10F;
        // The default locale is used, so the decimal separator may be a comma. At most one
        // fraction digit is shown.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(1);
        textField.setText(numberFormat.format(newValue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do
        
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing to do
        
    }
    
}
