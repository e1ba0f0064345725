/*
 * Splash activity that shows a progress dialog while it works out which city to load, then
 * finishes itself once MainActivity can show data. update() runs on the UI thread. With no
 * connection it reports to MainActivity and stops; with data ready it calls hide(). Otherwise it
 * takes the last known network location, looks it up through WidgetSetting and the city table, and
 * falls back to the saved city list or the manual Search screen. The latest instance and its retry
 * button sit in statics so hide() and showReconnect() work as static calls; onDestroy clears them,
 * and tapping retry runs update() again.
 */
package com.dormedex.main.pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dormedex.database.Db;
import com.dormedex.database.models.City;
import com.dormedex.main.MainActivity;
import com.dormedex.main.Pref;
import com.dormedex.tools.Tools;
import com.dormedex.tools.ViewTools;
import com.dormedex.widget.WidgetSetting;
import com.soltadex.dormedex.R;

import java.util.ArrayList;

public class Progress extends Activity implements View.OnClickListener {

    protected static final String TAG = "Progress.class";
    /**
     * The latest instance is kept static until it is destroyed, so hide and showReconnect work
     * without a reference. Instance methods also route their UI work through it.
     */
    private static Progress THIS;
    /**
     * Created in onCreate; updateText and dissmiss do nothing unless it is currently showing.
     */
    private ProgressDialog progress;
    private static View reconnect;
    private LocationManager locationManager;
    private Location mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // THIS must be set before update() runs, because the runnable, updateCity and the dialog
        // helpers use it for context and UI posting.
        THIS = this;
        Tools.fullScreenMode(this, false);
        setContentView(R.layout.progress);

        reconnect = findViewById(R.id.progress_button_internet_connection);
        reconnect.setOnClickListener(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // May be null when the network provider has no fix. It is passed unchanged to
        // WidgetSetting.getCity.
        mLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // Called on the UI thread, so runOnUiThread runs the hide at once; onResume, which
        // follows, makes the button visible again.
        hideReconnect();
        // The dialog is shown before update(), because updateText and dissmiss return early unless
        // it is showing.
        progress = ProgressDialog.show(this, null, getString(R.string.searchDialogPossitive));
        update();

    }

    public static void hide() {
        if (THIS == null) return;
        // A missing or already finishing instance is left alone.
        if (THIS.isFinishing()) return;

        THIS.dissmiss();
        Log.i(TAG, "РАСПУСКАЮ СТРАНИЦУ");

        // Finishing is posted to the UI thread so hide() can be called from any thread; dissmiss
        // posts its work the same way.
        THIS.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                THIS.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The retry button reruns the whole check sequence from the start.
        update();
    }

    private void hideReconnect() {
        if (THIS == null) return;
        THIS.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reconnect.setVisibility(View.GONE);
            }
        });
    }

    public static void showReconnect() {
        if (THIS == null) return;
        if (reconnect == null) return;
        // Skips posting when the button is already visible; the null checks cover calls before
        // onCreate or after onDestroy.
        if (reconnect.getVisibility() == View.VISIBLE) return;
        THIS.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reconnect.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the retry button
        // is visible while the activity is in front.
        showReconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already stand in THIS; only this one's references are released.
        if (THIS == this) {
            THIS = null;
            reconnect = null;
        }
    }

    private void update() {
        // The whole sequence runs on the UI thread, including the database query in updateCity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "ОБНОВЛЕНИЕ");
                updateText(R.string.searchDialogPossitive);
                /*
                * ---------------------------------------------------------------------------------
                *   ПЕРВАЯ ПРОВЕРКА НА ИНТЕРНЕТ
                * ---------------------------------------------------------------------------------
                */
                if (!Tools.isOnline(THIS)) {
                    // When offline, MainActivity is told, the dialog closes, and the activity
                    // stays open with its retry button.
                    MainActivity.noInternet(Progress.this);
                    dissmiss();
                    Log.e(TAG, "НЕТ ИНТЕРНЕТА - СТОП");
                    return;
                }
                /*
                * ---------------------------------------------------------------------------------
                *   ВТОРАЯ ПРОВЕРКА НА НАЛИЧИЕ СОХРАНЕННЫХ ДАННЫХ
                * ---------------------------------------------------------------------------------
                */
                if (MainActivity.canShow()) {
                    Log.i(TAG, "МОГУ ОТОБРАЗИТЬ СТРАНИЦУ");
                    // Data is already available, so the splash closes without any lookup.
                    hide();
                } else {

                    Log.i(TAG, "ДАННЫХ НЕТ");
                    //Если поиск по положению абонента доступен
                    if (Pref.isLocationEnabled()) {
                        updateText(R.string.start_serch);
                        Log.i(TAG, "ПОИСК ЛОКАЦИИ ДОСТУПЕН");
                        // Location path; updateCity itself falls back to startSearch when no city
                        // string comes back.
                        updateCity();
                    } else {
                        Log.i(TAG, "ПОИСК ЛОКАЦИИ НЕ ДОСТУПЕН");
                        updateText(R.string.cant_get_location);
                        startSearch();
                    }
                }
            }
        });
    }

    private void updateCity() {

        // getCity turns the stored location, possibly null, into the term passed to
        // City.createSerchSQL; a null result means no usable location.
        String sql = WidgetSetting.getCity(THIS, mLocation);
        if (sql == null) {
            updateText(R.string.cant_get_location);
            startSearch();
            return;
        }
        Log.i(TAG, "ЛОКАЦИЯ НАЙДЕНА " + sql);
        /*
        * ---------------------------------------------------------------------------------
        *   ПОИСК ГОРОДА В БАЗЕ; ЕСЛИ ЕГО НЕТ - ПЕРЕХОД К РУЧНОМУ ИЛИ АВТОМАТИЧЕСКОМУ ПОИСКУ
        * ---------------------------------------------------------------------------------
        */
        Db db = Db.getInstance();
        SQLiteDatabase database = db.db;
        // Only the first matching row is read: column 0 is the city name and column 1 its URL.
        Cursor cursor = database.rawQuery(City.getInstance().createSerchSQL(sql), null);
        try {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(0);
                String url = cursor.getString(1);
                Log.i(TAG, "ЗАПРОС В БАЗУ УДАЧНЫЙ " + name + " : " + url);
                updateText(R.string.get_data_from_server);
                // The name's first letter is raised via firtToUpper before MainActivity is given
                // the city and URL to load.
                MainActivity.setItem(ViewTools.firtToUpper(name), url);
            } else {
                Log.i(TAG, "ЗАПРОС НЕ НАШЕЛ ГОРОДА ");
                updateText(R.string.cant_get_location);
                //Если есть предыдущий удачный запрос
                ArrayList<com.dormedex.struct.City> content = Tools.getSpinner(MainActivity.get());
                if (content != null) {
                    Log.i(TAG, "ВОССТАНОВЛЕН ПОСЛЕДНИЙ СОХРАНЕННЫЙ ГОРОД ");
                    MainActivity.updateSpinner(content);
                    MainActivity.updateContent(MainActivity.get());
                } else {
                    //Если предыдущего нет
                    Log.i(TAG, "ВКЛЮЧЕН РУЧНОЙ ПОИСК ");
                    startActivity(new Intent().setClass(THIS, Search.class));
                }
            }
        } finally {
            // Runs on every branch: the dialog is dismissed and both the cursor and the database
            // are closed, even if a MainActivity call throws.
            dissmiss();
            cursor.close();
            db.close();
        }
    }

    private void updateText(final int text) {
        // Message changes apply only while the dialog is on screen; after dismissal they are
        // dropped silently.
        if (progress == null) return;
        if (!progress.isShowing()) return;
        final Activity activity = THIS;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setMessage(activity.getString(text));
            }
        });
    }

    private void dissmiss() {
        if (progress == null) return;
        if (!progress.isShowing()) return;
        Log.i(TAG, "РАСПУСКАЮ ДИАЛОГ");
        // Dismissal is posted through THIS, so it needs a live instance.
        THIS.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
            }
        });
    }

    /**
     * Fallback when no location-based city was found. It closes the dialog, then either restores
     * the saved city list and reloads content, or opens Search for manual selection when no saved
     * list exists.
     */
    private void startSearch() {
        Log.i(TAG, "ТИП ПОИСКА :");
        dissmiss();
        //Если есть предыдущий удачный запрос
        ArrayList<com.dormedex.struct.City> content = Tools.getSpinner(MainActivity.get());
        if (content != null) {
            Log.i(TAG, "1) АВТОМАТИЧЕСКИЙ " + content);
            MainActivity.updateSpinner(content);
            MainActivity.updateContent(MainActivity.get());
        } else {
            //Если предыдущего нет
            Log.i(TAG, "2) РУКАМИ");
            startActivity(new Intent().setClass(THIS, Search.class));
        }
    }
}
