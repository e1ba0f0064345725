/*
 * Opens a read-only SQLite database that ships prebuilt in the app's assets. getInstance builds a
 * new helper over the application context and calls createDatabase. When the database is not yet
 * listed for the context, createDatabase lets SQLiteOpenHelper create an empty file, overwrites it
 * with the asset copy, and opens the result read-only. fetchField runs one query through such an
 * instance, converts the first column of the first row and closes the instance.
 */
package com.dormedex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dormedex.main.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * База данных.
 */
public class Db extends SQLiteOpenHelper {

    private static final String TAG = "DB";
    // имя бд
    private static String DB_NAME = "data.sqlite";
    // имя бд в папке asset
    private static String ASSET_NAME = "db.sqlite";
    // ссылка на бд
    public SQLiteDatabase db;
    // Context
    private final Context ctx;

    /**
     * Version 1 with empty onCreate and onUpgrade: the schema comes entirely from the asset file.
     */
    private Db(Context context) {
        super(context, DB_NAME, null, 1);
        this.ctx = context;
    }

    // путь к бд: папка баз данных этого контекста
    private String getDatabasePath() {
        // getDatabasePath of the name yields the full file path; its parent plus a slash is the
        // folder, to which createDatabase appends DB_NAME again.
        return ctx.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Создает бд
     */
    private synchronized SQLiteDatabase createDatabase() throws IOException {

        // The check goes by the context's database list, so once the file exists the asset is not
        // copied again, even if it has changed.
        boolean databaseCreated = isCreated(ctx, DB_NAME);
        String fileName = getDatabasePath() + DB_NAME;

        Log.d(TAG, "Получение инстанса БД");

        if (!databaseCreated) {

            Log.i(TAG, "Необходимо создавать БД");

            // вызываем для того, чтобы БД создалась в папке по-умолчанию
            SQLiteDatabase readableDatabase = getReadableDatabase();
            InputStream in = null;
            OutputStream out = null;

            try {
                // переносим БД в папку создания
                Log.i(TAG, "Перемещение БД в папку");

                // ссылка на БД из папки assets
                in = ctx.getAssets().open(ASSET_NAME);

                // путь, где будет БД
                out = new FileOutputStream(fileName);

                // временный буфер для чтения
                byte[] buffer = new byte[1024];

                // читаем
                int length;
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }

                out.flush();

            } catch (IOException e) {
                throw e;
            } finally {
                // закрываем БД, открытую для создания
                readableDatabase.close();
                // и потоки, также после ошибки копирования
                if (out != null) out.close();
                if (in != null) in.close();
            }
        }

        Log.d(TAG, "Возврат инстанса");
        // Opened straight from the file, not through the helper, and read-only, so writes through
        // db fail.
        SQLiteDatabase opened = SQLiteDatabase.openDatabase(fileName, null, SQLiteDatabase.OPEN_READONLY);

        return opened;
    }

    /**
     * Отдает ссылочку на новый экземпляр.
     * @return
     */
    public static synchronized Db getInstance() {
        return getInstance(MainActivity.get());
    }

    /**
     * Отдает ссылочку на новый экземпляр для указанного контекста.
     * @return
     */
    public static synchronized Db getInstance(Context context) {
        // The application context is used so the helper does not hold an activity.
        Context c = context.getApplicationContext();
        Db dbInstance = new Db(c);

        // A freshly built helper has db null, so createDatabase runs on every call and each
        // instance holds its own open connection for the caller to close.
        if (dbInstance.db == null || !dbInstance.db.isOpen()) {
            try {
                dbInstance.db = dbInstance.createDatabase();
            } catch (IOException e) {
                Log.e(TAG, "Unable to create database", e);
                throw new SQLiteException("Unable to create database", e);
            } catch (SQLiteException sq) {
                throw sq;
            }
        }

        return dbInstance;
    }


    /**
     * Закрывает бдс.
     */
    @Override
    public synchronized void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
        db = null;
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    /**
     * Получает поле указанного типа.
     * @param sql
     * @param type
     * @param <T>
     * @return
     */
    public static <T> T fetchField(String sql, T type) {
        Db db = getInstance();
        SQLiteDatabase database = db.db;
        T result = null;
        Cursor c = null;

        try {
            c = database.rawQuery(sql, null);
            // No rows or a NULL first column yields null.
            if (!c.moveToFirst() || c.isNull(0)) return result;

            // The runtime class of type picks the conversion: fetchField(sql, 0) returns an
            // Integer, fetchField(sql, "") a String, and any other type throws
            // UnsupportedOperationException; type must not be null.
            boolean b = Integer.valueOf(0).getClass().equals(type.getClass());
            if (b) {
                result = (T) ((Integer) c.getInt(0));
            } else {
                b = String.valueOf("").getClass().equals(type.getClass());
                if (b) {
                    result = (T) c.getString(0);
                } else {
                    throw new UnsupportedOperationException();
                }
            }
        } finally {
            if (c != null) c.close();
            // The instance opened at the top is closed here, also after an exception.
            db.close();
        }
        return result;
    }

    public static boolean isCreated(Context ctx, String name) {
        String[] databaseList = ctx.databaseList();
        for (String s : databaseList) {
            if (s.equals(name)) return true;
        }

        return false;
    }


}
