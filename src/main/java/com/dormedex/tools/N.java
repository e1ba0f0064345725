/*
 * Shows long toasts from any thread by posting the Toast to the main looper. The resource-id
 * overload resolves the string on the calling thread first and then delegates.
 */
package com.dormedex.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short notices. Callers may be on any thread, so the toast is shown on the main thread.
 */
public class N {

	private N() {
	}

	public static void show(Context context, int text) {
		show(context, context.getString(text));
	}

	public static void show(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
