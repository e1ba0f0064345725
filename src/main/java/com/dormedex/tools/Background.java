package com.dormedex.tools;

import android.util.Log;

import com.dormedex.main.MainActivity;

/**
 * Фоновий поток<br />
 * Фоновий поток працює паралельно додатку.<br>Якщо дані на форекаст не оновлювалися більше 30 хв. <br>він сам их оновить<br>
 */
public class Background {
	private final static long  TIME_OF_SLEEP  = 1 * 60 * 1000; //1 хвилина
	private final static long  TIME_OF_UPDATE = 30 * 60 * 1000; //30 хвилина
	private final static String TAG           = "Background";	
	private static Thread instance            = null; 
	private static long timeOfLastUpdate      = 0;//Коли було останнє оновлення даних
	private static boolean stop				  = false;//Чи систовувати таск оновлення погоди
	/**
	 * Ініціалізація та старт
	 */
	public static void makeAutoUpdate() {
		if(null == instance) {
			instance = new Thread() {
				@Override
				public void run() {
					Background.logic();
				}
			};
			instance.start();
		}
	}
	
	/**
	 * Метод що виконує поточний таск
	 */
	private static void logic() {		
		try {
			while(!stop) {
				// Until setTimeOfUpdate() is called once, the loop only sleeps, so no automatic
				// refresh runs before the first update.
				if(0 == timeOfLastUpdate) {
					Thread.sleep(TIME_OF_SLEEP);
					continue;
				}else { 
					long delay = System.currentTimeMillis() - timeOfLastUpdate;
					// The check runs once a minute. With the last update at 10:00, a refresh fires
					// between 10:30 and about 10:31.
					if(TIME_OF_UPDATE <= delay) {
						MainActivity.updateFromWeb(MainActivity.getUrl(), null);
						
						// The next refresh is timed from when this call finishes.
						setTimeOfUpdate();
						continue;
					}else {
						Thread.sleep(TIME_OF_SLEEP);
						continue;
					}
				}				
			}
			
		}catch(Exception e) {
			// Any exception ends the loop. instance stays set, so makeAutoUpdate() will not start
			// a new thread.
			Log.e(TAG, "Logic error", e);
		}
	}
	
	/**
	 * Зберегти час оновлення<br/>
	 * Виклик необхідно передавати щоразу як оновив форекаст
	 */
	public static void setTimeOfUpdate() {
		timeOfLastUpdate = System.currentTimeMillis(); 
	}
	
}
