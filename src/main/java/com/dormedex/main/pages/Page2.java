/*
 * Fragment that shows the detailed view of the selected day. It has the day and night
 * temperatures, a description from the current forecast entry, and sunrise, day length, sunset and
 * moon phase from the day's moon data. It is rendered from MainActivity's content on onResume, or
 * through updateFrom while visible, using the same findRange entry selection as the summary page.
 * onDestroyView clears most of the view references. startAnimation and stopAnimation drive the
 * refresh icon.
 */
package com.dormedex.main.pages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.dormedex.main.MainActivity;
import com.dormedex.struct.Data;
import com.dormedex.struct.Entry;
import com.dormedex.struct.MeteoContent;
import com.dormedex.struct.Moon;
import com.dormedex.struct.Weather;
import com.dormedex.tools.Update;
import com.dormedex.tools.ViewTools;
import com.soltadex.dormedex.R;

public class Page2 extends Fragment implements Update {

	private TextView temperatyre_day;

	private TextView temperatyre_night;

	private TextView discription_weather;

	private TextView sun_rize_time;

	private TextView duration_day_time;

	private TextView sun_decline_time;

	private TextView phase_moon;

	private TextView today;

	private TextView humidity;

	private TextView pressure;

	private ImageView windImage;

	private TextView windText;

	private ImageView moonView;

	private TextView time;

	private ImageView refresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The tracked label is "today" only for TODAY; any other day value is sent as "tomorrow".
		String day = (MainActivity.getDay() == MainActivity.TODAY) ? "today" : "tomorrow";

		EasyTracker.getTracker().trackEvent("Navigate", day, "detailed", 0l);

		final View v = inflater.inflate(R.layout.page_second, container, false);

		findViews(v);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// These views are released so the destroyed view tree can be collected while the fragment
		// stays alive.
		temperatyre_night = null;
		discription_weather = null;
		humidity = null;
		pressure = null;
		sun_rize_time = null;
		duration_day_time = null;
		sun_decline_time = null;
		phase_moon = null;
		today = null;
		moonView = null;
		windText = null;
		time = null;
		refresh = null;
		windImage = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws on resume because updateFrom skips rendering while the page is not visible.
		update(MainActivity.getContent());
	}

	private void findViews(View v) {
		temperatyre_day = (TextView) v.findViewById(R.id.page_second_textview_size_temperatyre_day);
		temperatyre_night = (TextView) v.findViewById(R.id.page_second_textview_size_temperatyre_night);
		discription_weather = (TextView) v.findViewById(R.id.page_second_textview_discription_weather);
		sun_rize_time = (TextView) v.findViewById(R.id.page_second_textview_sun_rize_time);
		duration_day_time = (TextView) v.findViewById(R.id.page_second_textview_duration_day_time);
		sun_decline_time = (TextView) v.findViewById(R.id.page_second_textview_sun_decline_time);
		phase_moon = (TextView) v.findViewById(R.id.page_second_textview_phase_moon);
		moonView = (ImageView) v.findViewById(R.id.page_second_imageview_moon);
		windText = (TextView) v.findViewById(R.id.page_second_textview_wind);
		windImage = (ImageView) v.findViewById(R.id.page_second_imageview_wind);
		today = (TextView) v.findViewById(R.id.page_second_page_textview_today);
		humidity = (TextView) v.findViewById(R.id.page_second_textview_humidity);
		pressure = (TextView) v.findViewById(R.id.page_second_textview_pressure);
		time = (TextView) v.findViewById(R.id.page_second_textview_time);
		refresh = (ImageView) v.findViewById(R.id.page_second_imageview_refresh);
	}

	@Override
	public void updateFrom(MeteoContent content) {
		// Without the visibility check, an update arriving before onCreateView or after
		// onDestroyView would write to null fields.
		if (isVisible())
			update(content);
	}

	private void update(MeteoContent content) {

		// Empty or failed content keeps the previous display instead of clearing it.
		if (content == null || !content.isSuccess())
			return;

		Data data = content.getData();
		Weather weather = data.getWeather().get(MainActivity.getDay());
		// findRange selects which forecast entry of the day is current; the description, time,
		// humidity, pressure and wind all come from that entry.
		Integer range = MainActivity.findRange(weather);
		Entry entry = weather.getForecast().getContent().get(range);

		// Day and night values come from the maximum and minimum over the whole day's weather, not
		// from the selected entry.
		temperatyre_day.setText(ViewTools.getTemperature(ViewTools.getMaxTemp(weather)));
		temperatyre_night.setText(ViewTools.getTemperature(ViewTools.getMinTemp(weather)));

		Context context = MainActivity.get();

		// Sun times, day length and moon phase all come from this one object for the selected day.
		Moon moon = weather.getMoon();

		discription_weather.setText(entry.getCloud().getFancyName(context) + ", "
				+ entry.getPrecipitation().getFancyName(context));

		// The sunrise, day length and sunset strings are shown exactly as the moon object provides
		// them.
		sun_rize_time.setText(moon.getSunrise());
		duration_day_time.setText(moon.getDayLength());
		sun_decline_time.setText(moon.getSunset());
		phase_moon.setText(moon.getFancyName(context));

		ViewTools.setTime(time, entry);
		ViewTools.setDate(today, weather);

		ViewTools.setMoonImage(moonView, moon);

		ViewTools.setHumidity(humidity, entry);
		ViewTools.setPressure(pressure, entry);
		ViewTools.setWindImage(windImage,entry);
		ViewTools.setWind(windText, entry);
		// The refresh listener is set again on every update, as on the summary page.
		ViewTools.setListener(refresh);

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
