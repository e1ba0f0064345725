/*
 * Saves Serializable objects to files and reads them back with Java object streams. Both save and
 * get go through getFile, which places the file in a storage folder chosen once per process. Both
 * also hold one static lock, so a read never overlaps a write made through this class. Failures
 * are logged and swallowed: save returns nothing and get returns null.
 */
package com.dormedex.database;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Сериализатор объектов в файлы.
 */
public class ItemSerializer {
    protected static final String PREFIX = "serializedFiles";
    protected static final String TAG = "ItemSerializer";
    private static ItemSerializer instance;
    /**
     * Chosen on first use and then shared by all calls, whatever context they pass.
     */
    private static File storage = null;

    private ItemSerializer() {
    }

    public static ItemSerializer getInstance() {
        if (!(instance instanceof ItemSerializer)) {
            instance = new ItemSerializer();
        }

        return instance;
    }

    /**
     * Получает указанную папку для хранения файлов.
     *
     * @param context
     */
    protected File getFolder(Context context) {
        if (storage == null) {
            Log.d(TAG, "External storage state: " + Environment.getExternalStorageState());
            // Uses the external app-specific folder under PREFIX when storage is mounted,
            // otherwise the internal files folder; mkdirs ensures the chosen folder exists.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Возьмем внешнее хранилище данных
                storage = context.getExternalFilesDir(PREFIX);
                Log.i(TAG, "Getting external storage");
            } else {
                // возьмем внутреннее хранилище
                storage = context.getFilesDir();
                Log.i(TAG, "Getting internal storage");
            }
            storage.mkdirs();
        }
        return storage;
    }

    /**
     * Получает файл для записи.
     *
     * @param context
     * @param filename
     */
    protected File getFile(Context context, String filename) {
        return getFile(context, filename, true);
    }

    /**
     * Получает файл для записи с параметром создания.
     *
     * @param context
     * @param filename
     * @param create
     */
    protected File getFile(Context context, String filename, Boolean create) {
        File file = new File(getFolder(context), filename);

        // With create true a missing file is made empty; a failure is only logged and the File is
        // returned anyway.
        if (create && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "Unable to create file", e);
            }
        }

        // Write permission is restored for the owner only.
        if (file.exists() && !file.canWrite()) {
            file.setWritable(true, true);
        }

        return file;
    }

    /**
     * Сохраняет объект в файл.
     *
     * @param object
     * @param fileName
     * @param context
     */
    public void save(Serializable object, String fileName, Context context) {
        try {
            synchronized (LOCK) {
                // FileOutputStream replaces any previous content, so each save leaves exactly one
                // object in the file.
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(context,
                        fileName)));
                try {
                    out.writeObject(object);
                    out.flush();
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail serialized", e);
        }
    }

    /**
     * Static and shared by save and get, so reads and writes through this class never interleave.
     */
    private static final Object LOCK = new Object();

    /**
     * Получает наполнение файла.
     *
     * @param fileName
     * @param context
     */
    public Object get(String fileName, Context context) {
        Object result = null;
        try {
            synchronized (LOCK) {
                // create is false so reading a missing file leaves no empty file behind, which the
                // next get would fail to deserialize.
                File file = getFile(context, fileName, false);
                if (file.exists()) {
                    ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                    try {
                        result = in.readObject();
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to read object", e);
        }

        return result;
    }
}
