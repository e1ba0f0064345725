/*
 * Requests weather for a city and routes the outcome to a Get callback. updateWeatherInCity builds
 * the request path and passes it to Tools.connect with a Connector whose hooks forward to the
 * callback. On status 200, updateForCity parses the body, caches it under that same path, fires
 * alerts and reports success. Every callback use is null-checked, so a null callback just drops
 * the result.
 */
package com.dormedex.connect;

import android.content.Context;

import com.dormedex.database.Cache;
import com.dormedex.main.pages.Progress;
import com.dormedex.struct.MeteoContent;
import com.dormedex.tools.NotificationUtils;
import com.dormedex.tools.Tools;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Асинхронные действия.
 */
public class AsyncActions {

    public static final String WEATHER_IN_CITY_URL = "city";
    public static final String SLASH = "/";

    public static final void updateWeatherInCity(final String q, final Get callback, final Context a) {
        final String url = getWeatherInCityUrl(q);
        Tools.connect(url, new Connector() {
            @Override
            public void onHttpStatusOk(HttpResponse response) {
                updateForCity(url, response, callback, a);
            }

            @Override
            public void onHttpStatusBad(HttpResponse response, int code) {
                // Real non-200 codes arrive with a null exception, while code 0 with an exception
                // marks a failure that produced no HTTP status.
                if (callback != null) callback.onBad(code, null);
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onBad(0, e);
            }

            @Override
            public void afterShutDown() {
                if (callback != null) callback.afterShutdown(a);
            }
        }, a);
    }

    /**
     * Joins with a slash, so q "Moscow" gives "city/Moscow"; this string is both the request path
     * and the Cache key that Cache.clearWithOut rebuilds.
     */
    public static String getWeatherInCityUrl(final String q) {
        return WEATHER_IN_CITY_URL + SLASH + q;
    }

    private static void updateForCity(String url, HttpResponse response, Get callback, Context a) {
        try {

            MeteoContent mc = Tools.toMeteo(EntityUtils.toByteArray(response.getEntity()));
            if (mc.isSuccess()) {
                Cache.get().put(url, mc);
                NotificationUtils.getInstance(a).proceedAlerts(mc);
                Progress.hide();
                if (callback != null) callback.onFine(mc, a);
            } else {
                if (callback != null) {
                    callback.onBad(0, new RuntimeException("parse exception "
                            + mc.isSuccess() + " " + mc.getMessage()));
                }
            }
        } catch (Exception e) {
            if (callback != null) callback.onBad(0, e);
        }
    }

    public static interface Get {
        public void onFine(MeteoContent mc, Context mainActivity);

        public void onBad(int code, Exception e);

        public void afterShutdown(Context a);
    }
}
