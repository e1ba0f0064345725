/*
 * Provides the home-screen weather widget and its refresh cycle. onUpdate only wires the refresh
 * button to a broadcast with a fixed action. When onReceive sees that action and a network entry
 * exists, updateWidgetPictureAndButtonListener pushes a plain layout, reads the picked city from
 * default SharedPreferences and calls getWeatherInCity. getWeatherInCity first shows the update_s
 * state, then sends an asynchronous JSON GET. On success it fills in the current conditions and
 * four following days, caches some of them for UpdateService's offline path, and pushes the
 * finished view. Every push goes through pushWidgetUpdate and replaces the whole widget, so each
 * one sets the button's PendingIntent again.
 */
package com.dormedex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dormedex.tools.Tools;
import com.soltadex.dormedex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Widget extends AppWidgetProvider {

    Context context;
    final String LOG_TAG = "Widget_Log:";
    /**
     * Static and shared. updateWidgetPictureAndButtonListener assigns it, and getWeatherInCity's
     * success callback reads it for the avatar choice and the cache. getWeatherInCity therefore
     * relies on that method having run in the same process first.
     */
    static SharedPreferences mPref;
    private static final String SYNC_CLICKED = "ua.regionit.dormedex.widget.action.UPDATE";
    int iter = 0;

    /**
     * Each temperature string is built as the number, then this symbol, then "C"; for example 5
     * becomes "5°C".
     */
    static String degree_symbol = "°";

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(LOG_TAG, "onEnable");


    }

    /**
     * System-driven updates start no fetch. They only push the bare layout with the button wired,
     * which also wipes any weather shown before.
     */
    @Override
    public void onUpdate(Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {


        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

        remoteViews.setOnClickPendingIntent(R.id.widget_ex_update, buildButtonPendingIntent(context));

        pushWidgetUpdate(context, remoteViews);
    }

    /**
     * With request code 0 and FLAG_UPDATE_CURRENT, every call yields the same broadcast
     * PendingIntent for this action instead of adding new ones.
     */
    public static PendingIntent buildButtonPendingIntent(Context context) {

        // initiate widget update request
        Intent intent = new Intent();
        // onReceive compares against this exact string, so changing it in one place alone would
        // stop button taps from refreshing anything.
        intent.setAction("pl.looksok.intent.action.CHANGE_PICTURE");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Addressing the provider's ComponentName sends the views to every placed instance of this
     * widget, replacing their previous views wholesale.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, Widget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // System update, enable and delete broadcasts reach super.onReceive online and offline;
        // only the tap needs the network.
        super.onReceive(context, intent);

        // Only this action is handled here; every other broadcast stops at super.onReceive above.
        if (intent.getAction().equals("pl.looksok.intent.action.CHANGE_PICTURE")) {
            if (isNetworkConnected(context)) {
                updateWidgetPictureAndButtonListener(context);
            } else {
                // Offline taps show only the toast and leave the widget's current views untouched.
                Toast.makeText(context.getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs on whichever thread calls it, the broadcast thread from onReceive or UpdateService's
     * worker. The network work itself is asynchronous in getWeatherInCity. When no city has been
     * picked, "Svitlovodsk" is requested.
     */
    public static void updateWidgetPictureAndButtonListener(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

        mPref = PreferenceManager.getDefaultSharedPreferences(context);

        Log.d("onReceive", "onReceive");

        // re-registering for click listener
        remoteViews.setOnClickPendingIntent(R.id.widget_ex_update, buildButtonPendingIntent(context));

        pushWidgetUpdate(context.getApplicationContext(), remoteViews);
        // after the push above, so that its layout defaults don't replace the pending update_s
        getWeatherInCity(mPref.getString("pickedCity", "Svitlovodsk"), context);
    }

    public static void getWeatherInCity(final String city, final Context context) {

        // Shows update_s while the request is pending. A successful response replaces it with
        // update_f. Each push replaces all views, so each one sets the button's click again.
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        remoteViews.setTextViewText(R.id.text_sync, context.getResources().getString(R.string.update_s));
        remoteViews.setOnClickPendingIntent(R.id.widget_ex_update, buildButtonPendingIntent(context));
        pushWidgetUpdate(context.getApplicationContext(), remoteViews);

        AsyncHttpClient client = new AsyncHttpClient();

        // The request carries the app's key resource as a "token" header.
        client.addHeader("token", context.getResources().getString(R.string.dormedex_key));
        // The path is built from Tools.SITE, the device language and the city. With language "en"
        // and the default city it ends in "en/api/city/Svitlovodsk/". The city is inserted as is.
        client.get(Tools.SITE + (Locale.getDefault().getLanguage()) + "/api/city/" + city.concat("/"), new JsonHttpResponseHandler() {

            // Every lookup below throws JSONException when a key is missing. That lands in the
            // catch, nothing more is pushed, and the widget keeps showing update_s.
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                Log.d("getWeatherInCity", json.toString());

                try {
                    // получение объекта с ключём data
                    JSONObject jMain = json.getJSONObject("data");

                    // сегодняшняя дата, ключ дня в JSON объекте
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d");
                    // This is the day key under "weather". The day has no leading zero, so the 5th
                    // of a month ends in "-5", not "-05".
                    String date = sdf.format(new Date());

                    // получаем текущее время (пример: 11:48:33)
                    SimpleDateFormat sdfT = new SimpleDateFormat("HH:mm:ss");
                    // dateT picks the forecast slot through timeToTime. That one slot is used for
                    // the rain type, cloud type and current conditions.
                    String dateT = sdfT.format(new Date());

                    SimpleDateFormat sdfTodeyMonth = new SimpleDateFormat("dd MMMM");
                    String todayDateMonth = sdfTodeyMonth.format(new Date());

                    SimpleDateFormat sdfNDay9 = new SimpleDateFormat("dd MMMM");
                    // This formats the current date exactly like todayDateMonth, so text_date
                    // shows today's day and month name in the default locale.
                    String nextDateMonth = sdfNDay9.format(new Date());


                    // проверка ака день и месяц в метПрог
                    Log.d("DATE", todayDateMonth);

                    // объект прогноза на сегодняшний день
                    JSONObject jMainsecond = jMain.getJSONObject("weather").getJSONObject(date).getJSONObject("forecast");

                    // установка начального параметра вывода количество осадков
                    String jRain = jMain.getJSONObject("weather").getJSONObject(date).getJSONObject("forecast").getJSONObject(timeToTime(dateT)).getJSONObject("precipitation").getString("type");
                    // и тип облачности
                    int jCloud = jMain.getJSONObject("weather").getJSONObject(date).getJSONObject("forecast").getJSONObject(timeToTime(dateT)).getJSONObject("cloud").getInt("type");

                    //получение текущих погодных условий
                    JSONObject jArr = jMainsecond.getJSONObject(timeToTime(dateT));

                    // выявление на ходу от: до, и середнего на данный момент для текущего дня из JSON источника
                    JSONObject temp = jArr.getJSONObject("temperature");
                    String tempHigh = temp.getString("high");
                    String tempLow = temp.getString("low");
                    String feelslike = temp.getString("feelslike");
                    // средняя температура
                    int avarage;
                    Log.d("JSON", tempHigh);
                    // The average uses integer division, which truncates toward zero: a high of 7
                    // and a low of -2 give 5 / 2 = 2.
                    avarage = ((Integer.parseInt(tempHigh) + Integer.parseInt(tempLow)) / 2);

                    // Задание погодных параметров
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
                    // отображение аватара, в зависимости от количество осадков, облаков и в целом погоды
                    remoteViews.setInt(R.id.image_avatar, "setImageResource", WidgetSetting.getAva(tempHigh, mPref.getInt("PersonPiker", 0), jRain, jCloud));
                    // отображаем текущую температуру
                    remoteViews.setTextViewText(R.id.text_temp_d, WidgetSetting.positiveTemp(Integer.toString(avarage)).concat(degree_symbol).concat("C"));
                    // и соответственно город
                    remoteViews.setTextViewText(R.id.text_city, jMain.getString("name"));
                    // и погоду здесь и сейчас :)
                    remoteViews.setInt(R.id.image_cloud, "setImageResource", WidgetSetting.getIcoWeather(jArr.get("icon").toString()));
                    // Shows the slot's cloud name and precipitation name joined by a comma and a
                    // space.
                    remoteViews.setTextViewText(R.id.text_temp_ft, jArr.getJSONObject("cloud").getString("name") + ", " + jArr.getJSONObject("precipitation").getString("name"));
                    remoteViews.setTextViewText(R.id.text_date, nextDateMonth);

                    // завтрашний день, данные
                    remoteViews.setTextViewText(R.id.text_next_day_temp_hight, WidgetSetting.positiveTemp(Integer.toString(WidgetSetting.getSubTemp(jMain, 1, date, 0))).concat(degree_symbol).concat("C"));
                    // The last argument picks the field: 0 fills the "hight" view and 1 fills the
                    // "low" view. The day offset (1 here) counts from today's date key.
                    remoteViews.setTextViewText(R.id.text_next_day_temp_low, WidgetSetting.positiveTemp(Integer.toString(WidgetSetting.getSubTemp(jMain, 1, date, 1))).concat(degree_symbol).concat("C"));
                    remoteViews.setTextViewText(R.id.text_next_day, WidgetSetting.shortDate(1));
                    // For each following day, the icon comes from that day's "12:00:00" slot,
                    // whatever the current time is.
                    remoteViews.setInt(R.id.image_newx_day, "setImageResource",
                            WidgetSetting.getIcoWeather(jMain.getJSONObject("weather").getJSONObject(WidgetSetting.nextDay(1)).getJSONObject("forecast").getJSONObject("12:00:00").get("icon").toString()));

                    // 3й день, данные частичное; они же и имя 5-го дня сохраняются для UpdateService без интернета
                    String next1High = WidgetSetting.positiveTemp(Integer.toString(WidgetSetting.getSubTemp(jMain, 2, date, 0))).concat(degree_symbol).concat("C");
                    String next1Low = WidgetSetting.positiveTemp(Integer.toString(WidgetSetting.getSubTemp(jMain, 2, date, 1))).concat(degree_symbol).concat("C");
                    int next1Icon = WidgetSetting.getIcoWeather(jMain.getJSONObject("weather").getJSONObject(WidgetSetting.nextDay(2)).getJSONObject("forecast").getJSONObject("12:00:00").get("icon").toString());
                    // These are exactly the values UpdateService reads back when offline. commit
                    // writes them synchronously before the views are built, so the cache matches
                    // what this push displays.
                    mPref.edit().putString("nextD1_temp_hight", next1High).putString("nextD1_temp_low", next1Low)
                            .putString("nextD1_day", WidgetSetting.shortDate(2)).putInt("nextD1_image", next1Icon)
                            .putString("nextD3_day", WidgetSetting.shortDate(4)).commit();
                    remoteViews.setTextViewText(R.id.text_next1_day_temp_hight, next1High);
                    remoteViews.setTextViewText(R.id.text_next1_day_temp_low, next1Low);
                    remoteViews.setTextViewText(R.id.text_next1_day, WidgetSetting.shortDate(2));
                    remoteViews.setInt(R.id.image_newx1_day, "setImageResource", next1Icon);

                    // 4й день, берем данные
                    remoteViews.setTextViewText(R.id.text_next2_day_temp_hight, WidgetSetting.positiveTemp(Integer.toString(WidgetSetting.getSubTemp(jMain, 3, date, 0))).concat(degree_symbol).concat("C"));
                    remoteViews.setTextViewText(R.id.text_next2_day_temp_low, WidgetSetting.positiveTemp(Integer.toString(WidgetSetting.getSubTemp(jMain, 3, date, 1))).concat(degree_symbol).concat("C"));
                    remoteViews.setTextViewText(R.id.text_next2_day, WidgetSetting.shortDate(3));
                    remoteViews.setInt(R.id.image_newx2_day, "setImageResource",
                            WidgetSetting.getIcoWeather(jMain.getJSONObject("weather").getJSONObject(WidgetSetting.nextDay(3)).getJSONObject("forecast").getJSONObject("12:00:00").get("icon").toString()));

                    // 5й день, точнее 5 суток, берем данных
                    remoteViews.setTextViewText(R.id.text_next3_day_temp_hight, WidgetSetting.positiveTemp(Integer.toString(WidgetSetting.getSubTemp(jMain, 4, date, 0))).concat(degree_symbol).concat("C"));
                    remoteViews.setTextViewText(R.id.text_next3_day_temp_low, WidgetSetting.positiveTemp(Integer.toString(WidgetSetting.getSubTemp(jMain, 4, date, 1))).concat(degree_symbol).concat("C"));
                    remoteViews.setTextViewText(R.id.text_next3_day, WidgetSetting.shortDate(4));
                    remoteViews.setInt(R.id.image_newx3_day, "setImageResource",
                            WidgetSetting.getIcoWeather(jMain.getJSONObject("weather").getJSONObject(WidgetSetting.nextDay(4)).getJSONObject("forecast").getJSONObject("12:00:00").get("icon").toString()));

                    remoteViews.setOnClickPendingIntent(R.id.widget_ex_update, buildButtonPendingIntent(context));
                    // set string values
                    remoteViews.setTextViewText(R.id.text_sync, context.getResources().getString(R.string.update_f));

                    // The only push that shows update_f. It happens only once every lookup above
                    // has succeeded.
                    pushWidgetUpdate(context.getApplicationContext(), remoteViews);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // шаг прогноза (00/06/12/18 часов), в который попадает текущее время
    public static String timeToTime(String nowTime) {
        // Picks the forecast slot from the hour before the first colon: "11:48:33" gives 11 and
        // maps to "06:00:00", while "18:05:00" maps to "18:00:00".
        int in = Integer.parseInt(nowTime.split(":")[0]);
        if (in >= 0 && in < 6) {
            return "00:00:00";
        } else if (in >= 6 && in < 12) {
            return "06:00:00";
        } else if (in >= 12 && in < 18) {
            return "12:00:00";
        } else if (in >= 18 && in <= 23) {
            return "18:00:00";
        }
        // Reached only for hours outside 0 to 23. The null return then makes the caller's
        // getJSONObject lookup fail.
        return null;
    }

    public void getData() {
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        HttpGet request = new HttpGet("https://shop.example/goods?bar_code=9909111111111&token=token_to_allow&format=json");

        JSONArray jsonArray = null;
        try {
            HttpResponse response = httpclient.execute(request);
            HttpEntity resEntity = response.getEntity();
            String _response =EntityUtils.toString(resEntity);

            jsonArray= new JSONArray(_response);
            Log.d ("TheTask --- >>>>", jsonArray.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        httpclient.getConnectionManager().shutdown();

    }

    // Определяем есть ли у подключения инет или нет
    private boolean isNetworkConnected(Context context) {
        // Same rule as UpdateService: any non-null active NetworkInfo counts as online, and its
        // connected state is not checked.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        final boolean result = ni != null;
        return result;
    }

    class TheTask extends AsyncTask<Void, Void, Void>{


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            getData();

            return null;
        }
    }
}
