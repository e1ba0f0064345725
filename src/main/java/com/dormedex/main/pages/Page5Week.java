/*
 * Shows the multi-day forecast as a list, one row per Weather in the content. An inner BaseAdapter
 * holds the weather list. The fragment builds a new adapter from MainActivity.getContent() when
 * the view is created and on every resume. When content is pushed while the page is visible, the
 * adapter's list is replaced and the view notified. On destroy, the adapter's fields and the list
 * reference are released. The adapter reads its inflater and highlight color from the host
 * activity when it is constructed, so it can only be built while the fragment is attached.
 */
package com.dormedex.main.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.dormedex.main.MainActivity;
import com.dormedex.struct.Entry;
import com.dormedex.struct.MeteoContent;
import com.dormedex.struct.Weather;
import com.dormedex.tools.Tools;
import com.dormedex.tools.Update;
import com.dormedex.tools.ViewTools;
import com.soltadex.dormedex.R;

import java.util.ArrayList;

public class Page5Week extends Fragment implements Update {

    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EasyTracker.getTracker().trackEvent("Navigate", "main", "week", 0l);
        View v = inflater.inflate(R.layout.page_four, container, false);
        list = (ListView) v.findViewById(R.id.page_four_list);
        // The adapter starts from whatever content the activity already holds; if that is null or
        // failed, the list stays empty.
        list.setAdapter(new MeteoAdapter(MainActivity.getContent()));
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cast relies on the list only ever holding a MeteoAdapter, which both onCreateView
        // and onResume set.
        MeteoAdapter adapter = (MeteoAdapter) list.getAdapter();
        adapter.clear();
        list = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // list is null only after onDestroyView; otherwise the adapter is rebuilt so the rows
        // reflect the activity's current content.
        if (list != null) {
            list.setAdapter(new MeteoAdapter(MainActivity.getContent()));
        }
    }

    @Override
    public void updateFrom(MeteoContent content) {
        // Hidden pages ignore pushes and pick up the data in onResume instead; null content is
        // dropped without touching the rows.
        if (!this.isVisible()) return;
        if (content == null) return;
        ListAdapter adapter = list.getAdapter();
        if (adapter != null) {
            MeteoAdapter a = ((MeteoAdapter) adapter);
            // set ignores failed content; in that case the rows keep the previous week and the
            // notify only redraws them.
            a.set(content);
            a.notifyDataSetChanged();
        }
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void stopAnimation() {

    }

    /*
    * =============================================================================================
    *   АДАПТЕР НЕДЕЛЬНОГО ПРОГНОЗА
    *   Инфлейтер и цвет он подгружает самостоятельно
    * =============================================================================================
    */
    private class MeteoAdapter extends BaseAdapter {

        public MeteoAdapter(MeteoContent content) {
            set(content);
        }

        public void clear() {
            // Drops the inflater and the week; getCount then reports zero rows.
            color = 0;
            inflater = null;
            weather = null;
        }

        @Override
        public int getCount() {
            // A null list, before any successful content, yields an empty list view rather than an
            // error.
            return weather == null ? 0 : weather.size();
        }

        public void set(MeteoContent content) {
            // Null or unsuccessful content leaves the current list in place, which is still null
            // if the adapter was built from such content.
            if (content == null) return;
            if (!content.isSuccess()) return;
            weather = content.getData().getWeather();
        }

        @Override
        public Weather getItem(int position) {
            return weather.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id; every position reports 0.
            return 0L;
        }

        @Override
        public View getView(int position, View current, ViewGroup parent) {
            Holder h;
            // A recycled row keeps its Holder in the tag, so the findViewById lookups happen only
            // once per inflated row.
            if (current == null) {
                h = new Holder();
                current = inflater.inflate(R.layout.body_next_week, parent, false);
                h.text_title_date = (TextView) current.findViewById(R.id.body_next_week_textview_today);
                h.text_description_weather = (TextView) current.findViewById(R.id.body_next_week_textview_description_weather);

                h.image_weather = (ImageView) current.findViewById(R.id.body_next_week_imageview_weather);
                h.image_wind = (ImageView) current.findViewById(R.id.body_next_week_imageview_wind);
                h.text_temperature_interval = (TextView) current.findViewById(R.id.body_next_week_textview_temperature_interval);

                h.text_humidity = (TextView) current.findViewById(R.id.body_next_week_textview_humidity);
                h.text_pressure = (TextView) current.findViewById(R.id.body_next_week_textview_pressure);
                h.text_wind = (TextView) current.findViewById(R.id.body_next_week_textview_wind);


                current.setTag(h);
            } else {
                h = (Holder) current.getTag();
            }

            Weather weather = getItem(position);
            // Only the third forecast entry of the day (index 2) supplies the description, the
            // weather and wind images, humidity, pressure and wind, so each day's list needs at
            // least three entries.
            Entry entry = weather.getForecast().getContent().get(2);

            h.text_title_date.setText(Tools.toNormalDate(weather.getDate()));
            h.text_description_weather.setText(
                    entry.getCloud().getFancyName(MainActivity.get())
                            + ", "
                            + entry.getPrecipitation().getFancyName(MainActivity.get()));

            int min_temperature = ViewTools.getMinTemp(weather);
            int max_temperature = ViewTools.getMaxTemp(weather);
            // The lower bound goes through calcTemperature and retrive, the upper bound through
            // getTemperature, and the two are joined with "..." into text of the form min...max.
            String interval = ViewTools.retrive(ViewTools.calcTemperature(min_temperature)) + "..."
                    + ViewTools.getTemperature(max_temperature);

            // The text is stored as an editable buffer before Tools.backColor receives the view,
            // the "..." separator and the adapter's color.
            h.text_temperature_interval.setText(interval, TextView.BufferType.EDITABLE);
            Tools.backColor(h.text_temperature_interval, "...", color, false);

            ViewTools.setWindImage(h.image_wind, entry);
            ViewTools.setImageWeather(h.image_weather, entry);
            ViewTools.setHumidity(h.text_humidity, entry);
            ViewTools.setPressure(h.text_pressure, entry);
            ViewTools.setWind(h.text_wind, entry);

            return current;
        }

        private class Holder {
            public TextView text_title_date;
            public TextView text_description_weather;

            public ImageView image_weather;
            public ImageView image_wind;
            public TextView text_temperature_interval;

            public TextView text_humidity;
            public TextView text_pressure;
            public TextView text_wind;
        }

        /**
         * Field initializers run before the constructor body, so getActivity() must be non-null
         * when the adapter is created, which holds between onCreateView and onDestroyView.
         */
        private LayoutInflater inflater = getActivity().getLayoutInflater();
        private int color = getActivity().getResources().getColor(R.color.blue_text);
        private ArrayList<Weather> weather;
    }
}
