/*
 * Wraps a single HTTP GET made with the Apache client on an AsyncTask and reports the result
 * through a ConnectionListener. The constructor builds the request and client and applies the
 * default timeout; setHeader, setTime and setCallBack take effect only if called before go, which
 * starts the background task. The task sends the request, picks the listener hook by status code,
 * then shuts the connection manager down and calls afterShutDown.
 */
package com.dormedex.connect;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Обертка для подключения с помощью поставляемых классов.
 */
public class Connect {
    private DefaultHttpClient client;
    private HttpGet get;
    /**
     * Ten seconds, applied in the constructor to all three waits set by setTime.
     */
    private static final int REGISTRATION_TIMEOUT = 10 * 1000;
    private static final ConnectionListener EMPTY = new Connector();
    private ConnectionListener callBack;

    /**
     * Конструктор.
     *
     * @param url
     */
    public Connect(String url) {
        get = new HttpGet(url);
        client = new DefaultHttpClient();
        setTime(REGISTRATION_TIMEOUT);
    }

    /**
     * Добвляет заголовок.
     * @param name
     * @param value
     */
    public void setHeader(String name, String value) {
        get.addHeader(name, value);
    }

    /**
     * Устанавливает колбэк.
     * @param connect
     */
    public void setCallBack(ConnectionListener connect) {
        this.callBack = connect;
    }

    /**
     * Время ожидания.
     * @param ms
     */
    public void setTime(int ms) {
        // One value drives establishing the connection, waiting for data on the socket and
        // obtaining a connection from the manager.
        HttpParams params = getClient().getParams();
        HttpConnectionParams.setConnectionTimeout(params, ms);
        HttpConnectionParams.setSoTimeout(params, ms);
        ConnManagerParams.setTimeout(params, ms);
    }

    /**
     * @return клиент для соединения.
     */
    public DefaultHttpClient getClient() {
        return client;
    }

    /**
     * Запускает операцию.
     */
    public void go() {
        new ConnectionThread().execute();
    }

    /**
     * Поток подключения.
     */
    private class ConnectionThread extends AsyncTask<Void, Void, Void> {

        /**
         * All listener hooks run on this background thread, not the UI thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                connect();
            } catch (Exception e) {
                // An exception thrown by onError or afterShutDown ends up here and is only
                // printed; the task's result is always null.
                e.printStackTrace();
            }
            return null;
        }

        private void connect() throws Exception {
            // колбэк обязан быть
            if (callBack == null) callBack = EMPTY;
            try {
                HttpResponse r = client.execute(get);
                int status = r.getStatusLine().getStatusCode();
                // Only exactly 200 counts as success; other 2xx codes such as 204 go to
                // onHttpStatusBad.
                if (status == 200) {
                    callBack.onHttpStatusOk(r);
                } else {
                    callBack.onHttpStatusBad(r, status);
                }
            } catch (Exception e) {
                callBack.onError(e);
            } finally {
                // Runs after success, bad status or exception alike, and before afterShutDown, so
                // that hook sees the connection already released.
                client.getConnectionManager().shutdown();
                callBack.afterShutDown();
            }
        }
    }

    /**
     * Колбэк подключения.
     */
    public interface ConnectionListener {
        /**
         * Код ответа 200.
         *
         * @param response
         */
        public void onHttpStatusOk(HttpResponse response);

        /**
         * Код ответа не 200.
         *
         * @param response
         * @param statusCode
         */
        public void onHttpStatusBad(HttpResponse response, int statusCode);

        /**
         * Ошибка подключения.
         *
         * @param e
         */
        public void onError(Exception e);

        /**
         * Вызывается в finally, после корректного или некорректного завершения.
         */
        public void afterShutDown();
    }
}
