/*
 * Turns a forecast's Alert into a system notification. One shared instance lives in a static field
 * and holds the application context. proceedAlerts reads content.getAlert() and posts it with the
 * app name as title and the alert's string resource as text.
 */
package com.dormedex.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dormedex.struct.Alert;
import com.dormedex.struct.MeteoContent;
import com.soltadex.dormedex.R;

/**
 * Posts the weather alert of a forecast as a notification.
 */
public class NotificationUtils {

	private static NotificationUtils instance;
	private final Context context;

	private NotificationUtils(Context context) {
		// Later getInstance calls keep this first context whatever they pass, which is why the
		// tests reset the field.
		this.context = context.getApplicationContext();
	}

	public static synchronized NotificationUtils getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationUtils(context);
		}
		return instance;
	}

	/**
	 * Only an alert with a known code (Alert.getString() not 0) is posted; one notification per
	 * code, so a newer one replaces it.
	 */
	public void proceedAlerts(MeteoContent content) {
		Alert alert = content.getAlert();
		if (alert == null || alert.getString() == 0) {
			return;
		}
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(alert.getIcon())
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(alert.getString()))
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(alert.getContent(), notification);
	}
}
