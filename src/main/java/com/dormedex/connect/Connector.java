package com.dormedex.connect;

import android.util.Log;

import org.apache.http.HttpResponse;

/**
 * Default ConnectionListener that only logs outcomes and does nothing after shutdown; Connect
 * falls back to it when no callback is set, and callers subclass it to override just the hooks
 * they need.
 */
public class Connector implements Connect.ConnectionListener {

    private static final String TAG = "Connector";

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "HttpStatus ERROR", e);
    }

    @Override
    public void afterShutDown() {

    }

    @Override
    public void onHttpStatusBad(HttpResponse response, int statusCode) {
        Log.i(TAG, "HttpStatus " + statusCode);
    }

    @Override
    public void onHttpStatusOk(HttpResponse response) {
        Log.i(TAG, "HttpStatus OK");
    }

}
