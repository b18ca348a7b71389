/*
 * Adapter that fills each row with a Score's rank, score, user, date, number of locations, average
 * distance and average time. Text is colored from green to red by rank, and the score just
 * achieved gets a highlighted row. It keeps its own topScores list for getView, while the
 * ArrayAdapter base holds the same items for counting. setTopScores replaces both, so indices stay
 * aligned. getView reads the current units from the shared GeoFun through GeoFunActivity and
 * converts distances when kilometres aren't selected.
 */
package ca.sybera.android.geofun.topscores;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.sybera.android.geofun.GeoFunActivity;
import ca.sybera.android.geofun.R;
import ca.sybera.geofun.Constants;
import ca.sybera.geofun.GeoFun;
import ca.sybera.geofun.Score;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * List of the top scores.
 */
public class TopScoresListAdapter extends ArrayAdapter<Score> {

    /**
     * Year, abbreviated month name and day, separated by hyphens.
     */
    private static final String DATE_FORMAT = "yyyy-MMM-dd";
    List<Score> topScores = null;
    Score currentTopScore = null;
    Context context = null;
    private SimpleDateFormat sdf = null;
    private NumberFormat nf = null;

    public TopScoresListAdapter(Context context, List<Score> topScores, Score currentTopScore) {
        super(context, R.layout.topscorescontainer, topScores);
        this.topScores = topScores;
        this.currentTopScore = currentTopScore;
        this.context = context;
        this.sdf = new SimpleDateFormat(DATE_FORMAT);
        this.nf = NumberFormat.getNumberInstance();
        // Average times are shown with at most one decimal: 2345 ms becomes 2.3.
        nf.setMaximumFractionDigits(1);
    }

    public void setTopScores(List<Score> topScores, Score currentTopScore) {
        this.topScores = topScores;
        this.currentTopScore = currentTopScore;
        // Clearing the base before adding keeps getCount equal to the new list's size, which the
        // color ratio in setText relies on.
        super.clear();
        for (int i = 0; i < topScores.size(); i++) {
            add(topScores.get(i));
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View result = convertView;
        if (result == null) {
            // Rows are reused when the list passes back a convertView, and only new rows are
            // inflated.
            result = View.inflate(context, R.layout.score, null);
        }
        if (index >= 0) {
            GeoFun geoFun = GeoFunActivity.getGeoFun();
            Score score = topScores.get(index);
            String scoreDate = sdf.format(new Date(score.getTimestamp()));
            float avgTime = score.getAverageTime();
            // Converts milliseconds to seconds.
            avgTime /= 1000f;
            String avgTimeStr = nf.format(avgTime);
            int avgDist = score.getAverageDistance();
            boolean km = geoFun.getUnits() == Constants.UNITS_KM;
            String distUnits = getContext().getString(R.string.kmshort);
            if (!km) {
                // When kilometres aren't selected, the value is divided by Constants.MILES_TO_KM
                // and cut to an int for the miles label.
                avgDist = (int) (avgDist / Constants.MILES_TO_KM);
                distUnits = getContext().getString(R.string.milesshort);
            }
            // Every row whose score equals currentTopScore is highlighted, and none is when it is
            // null.
            boolean isCurrentScore = currentTopScore != null && score.equals(currentTopScore);
            // The rank is the position plus one, so the list must already be sorted.
            setText(result, isCurrentScore, index, R.id.scoreRank, "" + (index + 1));
            setText(result, isCurrentScore, index, R.id.scoreScore, "" + score.getScore());
            setText(result, isCurrentScore, index, R.id.scoreUser, score.getUsername());
            setText(result, isCurrentScore, index, R.id.scoreDate, scoreDate);
            setText(result, isCurrentScore, index, R.id.scoreNumLocations, "" + score.getNumLocations());
            setText(result, isCurrentScore, index, R.id.scoreAverageDistance, avgDist + " " + distUnits);
            setText(result, isCurrentScore, index, R.id.scoreAverageTime, avgTimeStr + "s");
            if (isCurrentScore) {
                // Highlight the row for the current high score.
                result.setBackgroundColor(Color.YELLOW);
            } else {
                // Set explicitly because a recycled row may still carry the yellow of an earlier
                // highlight.
                result.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        return result;
    }

    private void setText(View row, boolean isCurrentScore, int index, int resId, String val) {
        TextView textView = (TextView) row.findViewById(resId);
        if (textView != null) {
            // green to red
            float ratio = (float) index / getCount();
            int green = (int) (255 * (1.0f - ratio));
            int red = (int) (255 * ratio);
            int c = Color.rgb(red, green, 0);
            textView.setText(val);
            if (isCurrentScore) {
                // A highlighted row gets black text, which shows on its yellow background.
                textView.setTextColor(Color.BLACK);
            } else {
                textView.setTextColor(c);
            }
        }
    }

}
