/*
 * Night-half counterpart of the day clock page. On resume, and on content pushes while visible, it
 * turns the selected day's forecast entries into icon and interpolated feels-like temperature
 * lists. It hands them to the clock in night mode along with the today/tomorrow flag, then
 * redraws. It inflates the same page_third layout and logs a clock_night navigation event.
 * MainActivity.getDay() selects both the Weather and the flag; the view fields exist only between
 * onCreateView and onDestroyView.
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

public class Page4Night extends Fragment implements Update {
    private TextView today;
    private MeteoClock clock;
    private ImageView refresh;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String day_name = MainActivity.getDay() == MainActivity.TODAY ? "today" : "tomorrow";
        EasyTracker.getTracker().trackEvent("Navigate", day_name, "clock_night", 0l);
        final View v = inflater.inflate(R.layout.page_third, container, false);
        clock = (MeteoClock) v.findViewById(R.id.page_third_chronometer);
        today = (TextView) v.findViewById(R.id.page_third_textview_today);
        refresh = (ImageView) v.findViewById(R.id.page_third_imageview_refresh);

        return v;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clears the clock first, then drops the view references so the fragment no longer holds
        // the destroyed hierarchy.
        clock.clear();
        today = null;
        refresh = null;
        clock = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the page redraws from the activity's current content.
        update(MainActivity.getContent());
    }

    private void update(MeteoContent content) {
        // On null or failed content the clock is emptied but still switched to night mode and the
        // right day, then redrawn; the date label and the refresh listener are not touched.
        if (content == null || !content.isSuccess()) {
            clock.setArrays(null, null);
            clock.setNight();
            if (MainActivity.getDay() == MainActivity.TODAY) {
                clock.setToday();
            } else clock.setTomorrow();
            clock.invalidate();
            return;
        }
        // getDay() is also the index into the content's weather list.
        Weather w = content.getData().getWeather().get(MainActivity.getDay());
        ViewTools.setDate(today, w);
        clock.setArrays(getPictires(content, w), getTemperature(content, w));
        clock.setNight();
        if (MainActivity.getDay() == MainActivity.TODAY) {
            clock.setToday();
        } else clock.setTomorrow();
        clock.invalidate();
        // The refresh listener is attached only after a successful draw.
        ViewTools.setListener(refresh);
    }

    /**
     * Same interpolation as the day page: five slots, with arr[4] set to arr[0] so the final
     * segment wraps back to the first value, and six labels per segment over i = 0..3, 24 in
     * total. Each label is the previous one plus (next - prev) / 6, so a segment from 4 to -2
     * yields 3, 2, 1, 0, -1, -2.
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
                    temperature.add( ViewTools.getTemperature(prew + step));
                    prew = prew + step;
                }
            }
        }
        // Positions 0 and 12 swap their labels before the list is returned.
        String one = temperature.get(0);
        String two = temperature.get(temperature.size() / 2);
        temperature.set(0,two);
        temperature.set(temperature.size() / 2, one);
        return temperature;
    }

    /**
     * Repeats each forecast entry's icon drawable six times, in entry order, so each entry spans
     * six clock slots.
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
        // Ignored while the fragment is not visible, so the nulled views of a destroyed page are
        // never touched; onResume catches up later.
        if (this.isVisible()) {
            update(content);
        }
    }

    @Override
    public void startAnimation() {
        ViewTools.startAnimation(refresh);
    }

    @Override
    public void stopAnimation() {
        ViewTools.stopAnimation(refresh);
    }
}
