/*
 * Draws one day's forecast on the clock-face view for its daytime half. When the fragment resumes,
 * or receives new content while visible, it turns the selected day's forecast entries into a list
 * of icons and a list of interpolated feels-like temperatures. It passes both to the clock, sets
 * day mode and the today/tomorrow flag, and redraws. MainActivity.getDay() chooses both the
 * Weather taken from the content and that flag. The view fields are looked up in onCreateView and
 * released in onDestroyView, so drawing can only happen between those two calls.
 */
package com.dormedex.main.pages;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.dormedex.main.MainActivity;
import com.dormedex.struct.Entry;
import com.dormedex.struct.MeteoContent;
import com.dormedex.struct.Weather;
import com.dormedex.tools.MeteoClock;
import com.dormedex.tools.Update;
import com.dormedex.tools.ViewTools;
import com.soltadex.dormedex.R;

import java.util.ArrayList;

public class Page3Day extends Fragment implements Update {
    private TextView today;
    private MeteoClock clock;
    private ImageView refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String day_name = MainActivity.getDay() == MainActivity.TODAY ? "today" : "tomorrow";
        EasyTracker.getTracker().trackEvent("Navigate", day_name, "clock_day", 0l);
        final View v = inflater.inflate(R.layout.page_third, container, false);
        clock = (MeteoClock) v.findViewById(R.id.page_third_chronometer);
        today = (TextView) v.findViewById(R.id.page_third_textview_today);
        refresh = (ImageView) v.findViewById(R.id.page_third_imageview_refresh);

        return v;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The clock is cleared before its reference is dropped. Nulling the fields stops the
        // fragment, which can outlive its view, from holding on to the destroyed views.
        clock.clear();
        today = null;
        refresh = null;
        clock = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the activity's latest content each time the page comes back, so data that
        // arrived while the page was hidden gets shown.
        update(MainActivity.getContent());
    }

    private void update(MeteoContent content) {
        // Missing or failed content still resets the clock: the arrays become null, the mode and
        // today/tomorrow flag are still applied, and the view is redrawn. The date text and the
        // refresh listener are left as they were.
        if (content == null || !content.isSuccess()) {
            clock.setArrays(null, null);
            clock.setDay();
            if (MainActivity.getDay() == MainActivity.TODAY) {
                clock.setToday();
            } else clock.setTomorrow();
            clock.invalidate();
            return;
        }
        // The day index doubles as the position in the weather list, so MainActivity.getDay() must
        // be a valid index into it.
        Weather w = content.getData().getWeather().get(MainActivity.getDay());
        ViewTools.setDate(today, w);
        clock.setArrays(getPictires(content, w), getTemperature(content, w));
        clock.setDay();
        if (MainActivity.getDay() == MainActivity.TODAY) {
            clock.setToday();
        } else clock.setTomorrow();
        clock.invalidate();
        ViewTools.setListener(refresh);
    }

    /**
     * Builds the labels by linear interpolation between consecutive feels-like values. arr[4]
     * copies arr[0], so the last segment runs from the final entry back to the first and the dial
     * closes. Each of the segments i = 0..3 adds six values; i = 4 is skipped. Each value is one
     * step past the previous, so a segment ends exactly on its next value. Example: 10 then 16
     * gives step 1 and labels 11, 12, 13, 14, 15, 16.
     */
    private ArrayList<String> getTemperature(MeteoContent content, Weather w) {
        ArrayList<Entry> entries = w.getForecast().getContent();
        double[] arr = new double[5];
        for (int i = 0; i < entries.size(); i++) {
            arr[i] = entries.get(i).getTemperature().getFeelslike();
        }
        arr[4] = arr[0];
        ArrayList<String> temperature = new ArrayList<String>(24);
        for (int i = 0; i < arr.length; i++) {
            if (i + 1 != arr.length) {
                double prew = arr[i];
                double next = arr[i + 1];
                double delta = next - prew;
                double step = delta / 6f;
                for (int j = 0; j < 6; j++) {
                    temperature.add(ViewTools.getTemperature(prew + step));
                    prew = prew + step;
                }
            }
        }
        // The label at index 0 and the label at size / 2 (12 of 24) trade places before the list
        // is returned.
        String one = temperature.get(0);
        String two = temperature.get(temperature.size() / 2);
        temperature.set(0, two);
        temperature.set(temperature.size() / 2, one);
        return temperature;
    }

    /**
     * Adds the drawable for each forecast entry's icon six times, once per slot that entry covers
     * on the dial, so four entries give 24 pictures in entry order.
     */
    private ArrayList<Drawable> getPictires(MeteoContent content, Weather w) {
        Resources res = getActivity().getResources();
        ArrayList<Drawable> pictures = new ArrayList<Drawable>(24);
        for (Entry entry : w.getForecast().getContent()) {
            for (int i = 0; i < 6; i++) {
                pictures.add(res.getDrawable(ViewTools.findDrawableId(entry.getIcon())));
            }
        }
        return pictures;
    }

    @Override
    public void updateFrom(MeteoContent content) {
        // Skipped when the fragment is not visible, which includes the time after onDestroyView
        // has nulled the views; onResume redraws from the activity's content instead.
        if (this.isVisible()) {
            update(content);
        }
    }

    @Override
    public void startAnimation() {
        // Both animation hooks act on the refresh image, which exists only between onCreateView
        // and onDestroyView.
        ViewTools.startAnimation(refresh);
    }

    @Override
    public void stopAnimation() {
        ViewTools.stopAnimation(refresh);
    }
}
