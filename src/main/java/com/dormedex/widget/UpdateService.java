/*
 * Refreshes the home-screen widget once per start on a worker thread, then stops the service. With
 * a network it hands off to Widget.updateWidgetPictureAndButtonListener, which requests fresh
 * weather. Without one it shows a "No Internet" toast. It then rebuilds part of the widget from
 * values kept in default SharedPreferences: the colour choice, and the forecast fields that
 * Widget.getWeatherInCity caches after each successful response. Both paths end the same way: the
 * worker sleeps for the given number of seconds and then calls stopSelf.
 */
package com.dormedex.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.soltadex.dormedex.R;

import java.util.concurrent.TimeUnit;

public class UpdateService extends Service {
    final String LOG_TAG = "UpdateService";

    /**
     * Assigned and read only inside the worker's offline branch; each run reloads it, so it never
     * holds values from an earlier start.
     */
    SharedPreferences mPref;

    public void onCreate() {
        Log.d(LOG_TAG, "onCreate");
        super.onCreate();
    }

    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Every start request spawns its own worker with a 10-second tail, so two quick starts give
     * two independent threads. The return value is the base Service default, so the restart
     * behaviour is whatever Service defines.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "onStartCommand");
        someTask(10);
        return super.onStartCommand(intent, flags, startId);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * time is the number of seconds the worker sleeps after its work is done. It delays no update;
     * it only keeps the thread alive before it ends and stops the service.
     */
    void someTask(final int time) {
        // The worker keeps the preference reads, the widget push and the sleep off the service's
        // main thread; the service stays alive until this worker reaches stopSelf.
        new Thread(new Runnable() {
            public void run() {
                // The check only asks whether an active network entry exists, so a network that is
                // present but unusable still takes the online branch.
                if (isNetworkConnected(getApplicationContext())) {
                    Widget.updateWidgetPictureAndButtonListener(getApplicationContext());
                } else {
                    // Toast needs a Looper, so it is shown from the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_LONG).show();
                        }
                    });
                    // The offline view starts from the layout's defaults, and a push replaces the
                    // whole widget. Any view not set below therefore shows the layout's own text
                    // or image, not what the last online update displayed.
                    RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget);
                    mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Colour choice: 0, which is also the fallback when the key is unset, gives a
                    // light background with black text; 1 gives a dark background with white text.
                    // Any other value matches neither case, so the layout's background and text
                    // colours stay as they are.
                    switch (mPref.getInt("ColorPiker", 0)) {
                        case 0:

                            remoteViews.setInt(R.id.llbg, "setBackgroundResource", R.drawable.bg_n_light);
                            remoteViews.setTextColor(R.id.text_city, getApplicationContext().getResources().getColor(android.R.color.black));
                            remoteViews.setTextColor(R.id.text_sync, getApplicationContext().getResources().getColor(android.R.color.black));
                            remoteViews.setTextColor(R.id.text_date, getApplicationContext().getResources().getColor(android.R.color.black));
                            remoteViews.setTextColor(R.id.text_temp_ft, getApplicationContext().getResources().getColor(android.R.color.black));
                            remoteViews.setTextColor(R.id.text_next_day, getApplicationContext().getResources().getColor(android.R.color.black));
                            remoteViews.setTextColor(R.id.text_next1_day, getApplicationContext().getResources().getColor(android.R.color.black));
                            remoteViews.setTextColor(R.id.text_next2_day, getApplicationContext().getResources().getColor(android.R.color.black));
                            remoteViews.setTextColor(R.id.text_next3_day, getApplicationContext().getResources().getColor(android.R.color.black));
                            break;
                        case 1:
                            remoteViews.setInt(R.id.llbg, "setBackgroundResource", R.drawable.bg_n_dark);
                            remoteViews.setTextColor(R.id.text_city, getApplicationContext().getResources().getColor(android.R.color.white));
                            remoteViews.setTextColor(R.id.text_date, getApplicationContext().getResources().getColor(android.R.color.white));
                            remoteViews.setTextColor(R.id.text_sync, getApplicationContext().getResources().getColor(android.R.color.white));
                            remoteViews.setTextColor(R.id.text_temp_ft, getApplicationContext().getResources().getColor(android.R.color.white));
                            remoteViews.setTextColor(R.id.text_next_day, getApplicationContext().getResources().getColor(android.R.color.white));
                            remoteViews.setTextColor(R.id.text_next1_day, getApplicationContext().getResources().getColor(android.R.color.white));
                            remoteViews.setTextColor(R.id.text_next2_day, getApplicationContext().getResources().getColor(android.R.color.white));
                            remoteViews.setTextColor(R.id.text_next3_day, getApplicationContext().getResources().getColor(android.R.color.white));
                            break;
                    }
                    // These five keys are written together by Widget.getWeatherInCity after each
                    // parsed response. Before the first one, the texts fall back to empty strings
                    // and the image to resource id 0.
                    remoteViews.setTextViewText(R.id.text_next1_day_temp_hight, mPref.getString("nextD1_temp_hight", ""));
                    remoteViews.setTextViewText(R.id.text_next1_day_temp_low, mPref.getString("nextD1_temp_low", ""));
                    remoteViews.setTextViewText(R.id.text_next1_day, mPref.getString("nextD1_day", ""));
                    remoteViews.setInt(R.id.image_newx1_day, "setImageResource", mPref.getInt("nextD1_image", 0));
                    remoteViews.setTextViewText(R.id.text_next3_day, mPref.getString("nextD3_day", ""));
                    // The click has to be wired again here. Without it this push would leave the
                    // widget's update button with no PendingIntent.
                    remoteViews.setOnClickPendingIntent(R.id.widget_ex_update, Widget.buildButtonPendingIntent(getApplicationContext()));
                    Widget.pushWidgetUpdate(getApplicationContext(), remoteViews);
                }

                try {
                    // The sleep delays only stopSelf; the update above has already been pushed.
                    // With the 10 passed from onStartCommand, the service lingers about ten
                    // seconds, and an interrupt is printed and the service stops anyway.
                    TimeUnit.SECONDS.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // stopSelf with no start id stops the service however many starts came in. A
                // worker from a later start keeps running as a plain thread after the service is
                // gone.
                stopSelf();
            }
        }).start();
    }

    // Определяем есть ли у подключения инет или нет
    private boolean isNetworkConnected(Context context) {
        // Only a non-null active NetworkInfo counts as connected; its connected state is never
        // read.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        final boolean result = ni != null;
        return result;
    }


}
