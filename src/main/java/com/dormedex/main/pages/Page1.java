/*
 * Fragment that shows a summary of one forecast entry for the selected day. On onResume and on
 * updateFrom, while it is visible, update reads the content held by MainActivity. It picks that
 * day's weather and the entry at the index returned by findRange, then fills text and images
 * mostly through ViewTools helpers. View references exist only between onCreateView and
 * onDestroyView. startAnimation and stopAnimation animate the refresh icon for callers of the
 * Update interface.
 */
package com.dormedex.main.pages;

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
import com.dormedex.struct.Weather;
import com.dormedex.tools.Update;
import com.dormedex.tools.ViewTools;
import com.soltadex.dormedex.R;

public class Page1 extends Fragment implements Update {

	private ImageView image_weather;

	private TextView temperature;

	private TextView feels_like;

	private TextView weather;

	private TextView today;

	private TextView humidity;

	private TextView pressure;

	private TextView windText;

	private ImageView windImage;

	private TextView time;

	private ImageView refresh;

	private ImageView imageview_girl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The tracked event label is "today" only when getDay equals TODAY; any other day is
		// reported as "tomorrow".
		String day = (MainActivity.getDay() == MainActivity.TODAY) ? "today" : "tomorrow";
		EasyTracker.getTracker().trackEvent("Navigate", day, "summary", 0l);

		final View v = inflater.inflate(R.layout.page_one, container, false);
		findViews(v);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releasing the views lets the destroyed view tree be collected while the fragment object
		// lives on.
		image_weather = null;
		temperature = null;
		weather = null;
		humidity = null;
		pressure = null;
		windText = null;
		today = null;
		time = null;
		refresh = null;
		imageview_girl = null;
		feels_like = null;
		windImage=null;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws from the latest content on resume, because updates made while the page was
		// hidden were skipped.
		update(MainActivity.getContent());
	}

	private void findViews(View v) {
		image_weather = (ImageView) v.findViewById(R.id.page_one_imageview_weather);
		today = (TextView) v.findViewById(R.id.page_one_textview_today);
		time = (TextView) v.findViewById(R.id.page_one_textview_time);
		temperature = (TextView) v.findViewById(R.id.page_one_textview_temperature);
		feels_like = (TextView) v.findViewById(R.id.page_one_textview_feels_like);
		weather = (TextView) v.findViewById(R.id.page_one_textview_weather);
		humidity = (TextView) v.findViewById(R.id.page_one_textview_humidity);
		pressure = (TextView) v.findViewById(R.id.page_one_textview_pressure);
		refresh = (ImageView) v.findViewById(R.id.page_one_imageview_refresh);
		imageview_girl = (ImageView) v.findViewById(R.id.body_main_imageview_girl);
		windText = (TextView) v.findViewById(R.id.page_one_textview_wind);
		windImage=(ImageView) v.findViewById(R.id.page_one_imageview_wind);
	}

	@Override
	public void updateFrom(MeteoContent content) {
		// isVisible is false before the view exists and after onDestroyView, so this guard keeps
		// update from touching null fields.
		if (isVisible())
			update(content);
	}

	private void update(MeteoContent content) {

		// Null or unsuccessful content leaves whatever was shown before untouched.
		if (content == null || !content.isSuccess())
			return;

		Data data = content.getData();
		Weather weather = data.getWeather().get(MainActivity.getDay());

		// findRange gives the index of the forecast entry to display; that single entry supplies
		// every value below except the date.
		Integer range = MainActivity.findRange(weather);

		Entry entry = weather.getForecast().getContent().get(range);

		temperature.setText(ViewTools.getTemperature(entry));

		feels_like.setText(getString(R.string.feels_like) + " "
				+ ViewTools.getTemperature(entry.getTemperature().getFeelslike()));

		this.weather.setText(entry.getCloud().getFancyName(MainActivity.get()) + ", "
				+ entry.getPrecipitation().getFancyName(MainActivity.get()));

		ViewTools.setImageGirl(imageview_girl, entry);
		ViewTools.setTime(time, entry);
		// The date comes from the day's weather object, not from the chosen entry.
		ViewTools.setDate(today, weather);
		ViewTools.setImageWeather(image_weather, entry);
		
		ViewTools.setWindImage(windImage,entry);
		
		ViewTools.setHumidity(humidity, entry);
		ViewTools.setPressure(pressure, entry);
		ViewTools.setWind(windText, entry);
		// The refresh listener is set again on every update.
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
