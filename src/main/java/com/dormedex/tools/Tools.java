/*
 * Static helpers for the weather app: connect builds API requests under ROOT with a token header
 * and hands responses to the caller's listener, while toReader and toMeteo turn returned bytes
 * into a JsonReader or parsed content. The date helpers share static SimpleDateFormat fields and
 * read month and weekday names from MainActivity's resources, so MainActivity.get() must already
 * return a live activity. Other helpers highlight text in a TextView, select a City in a Spinner
 * by name, persist the spinner's city list through ItemSerializer under one key, check
 * connectivity, change window and locale settings and mail a copy of a database file.
 */
package com.dormedex.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.dormedex.connect.Connect;
import com.dormedex.database.ItemSerializer;
import com.dormedex.main.MainActivity;
import com.dormedex.struct.City;
import com.dormedex.struct.MeteoContent;
import com.dormedex.struct.MeteoParser;
import com.soltadex.dormedex.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import org.apache.http.HttpResponse;

/**
 * Static helpers like getting the screen size, formatting dates, highlighting text,
 * some of them using a Context (an Activity or a service's context)
 *
 */
@SuppressLint("SimpleDateFormat")
public final class Tools {

    private Tools(){}

	/**start a request to the API with the token header*/
	public static final void connect(String url,Connect.ConnectionListener listener,Context context){
			// The request URL is ROOT plus the relative path, so a path "weather" becomes SITE +
			// "ru/api/weather"; the token header value comes from a string resource, and the
			// listener must be set before go() starts the request.
			Connect connect = new Connect(ROOT+url);
			connect.setHeader("Token", context.getString(R.string.dormedex_key));
			connect.setCallBack(listener);
			connect.go();
	}
	public final static MeteoContent toMeteo(byte buff[]) throws Exception {
		return MeteoParser.parseMeteoContent(buff);
	}

	/** The weather service's site, set by the weather.site system property. */
	public final static String SITE = System.getProperty("weather.site", "https://www.dormedex.ua/");
	/**
	 * Every API path is resolved under the site's ru/api/ segment, so SITE needs a trailing slash
	 * as the default has.
	 */
	private final static String ROOT = SITE + "ru/api/";
    /**
     * Key under which saveSpinner and getSpinner store and load the city list.
     */
    private static final String SPINNER = "SPINNER";
	public static String toShortDate(String string) {
		// Month names are indexed by Calendar.MONTH, which is zero based, so the array needs
		// twelve entries starting with January.
		String[] month = MainActivity.get().getResources().getStringArray(R.array.month);
		Calendar c = Calendar.getInstance();
			try {
				// Input must match yyyy-MM-dd; a value with month 03 and day 08 gives month index
				// 2, so the result is "8 " followed by month[2].
				c.setTime(DATE.parse(string));
			} catch (ParseException e) {
				// A malformed date is rethrown unchecked, so callers get no checked exception to
				// handle.
				throw new RuntimeException("Ошибка в дате " + string);
			}
			
		return c.get(Calendar.DAY_OF_MONTH) + " " + month[c.get(Calendar.MONTH)];
	}
	public static String toNormalDate(String string) {
		String[] week =MainActivity.get().getResources().getStringArray(R.array.week);
		String[] month = MainActivity.get().getResources().getStringArray(R.array.month);
		Calendar c = Calendar.getInstance();
			try {
				c.setTime(DATE.parse(string));
			} catch (ParseException e) {
				throw new RuntimeException("Ошибка в дате " + string);
			}
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes a
		// seven-entry week array that starts on Sunday.
		String dayOfWeek= week[c.get(Calendar.DAY_OF_WEEK)-1];
		String dayofMonth= c.get(Calendar.DAY_OF_MONTH)+"";
		String month2 = month[c.get(Calendar.MONTH)];
		return dayOfWeek + ", " + dayofMonth + " " + month2;
	}
	
	/**
	 * Unlike backColor1, matching is case sensitive and the span covers everything from index 0
	 * through the end of the first occurrence; finding "cd" in "abcdef" colors "abcd".
	 */
	public  static void backColor(TextView obj, String valueToFind,  int parseColor,boolean background) {
			if(obj == null || valueToFind == null){
				throw new IllegalStateException("Переданный Edittext - null или valueToFind");
			}
			String mText = obj.getText().toString();
			int start = mText.indexOf(valueToFind);
			if( -1 != start){
				// The cast needs the TextView to hold Spannable text, for instance text set with
				// BufferType.SPANNABLE; otherwise it throws ClassCastException.
				Spannable span = (Spannable) obj
						.getText();
				if(background){
					span.setSpan(new BackgroundColorSpan(parseColor), 0, start
						+ valueToFind.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					span.setSpan(new ForegroundColorSpan(parseColor), 0, start
							+ valueToFind.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				obj.setText(span);
			}
	}
	
	/**
	 * Formats as hour:minute followed by the zone offset in parentheses, such as "14:05
	 * (GMT+0300)".
	 */
	private final static SimpleDateFormat TIME = new SimpleDateFormat(
			"HH:mm ('GMT'Z)");
	private final static SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd");
	public final static SimpleDateFormat TIME_FORMATTER 
	 		= new SimpleDateFormat("HH:mm:ss");
	public final static SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**@return now time in format HH:mm ('GMT'Z)*/
	public final static String getShortTime(){
		return TIME.format(new Date());
	}
	/**
	 * Reparses an HH:mm:ss string into the TIME layout; the parsed value carries only a time of
	 * day, so the offset shown is the default zone's offset on the epoch day.
	 */
	public final static String getShortTime(String time) throws java.text.ParseException {
		Date text = TIME_FORMATTER.parse(time);
		return TIME.format(text);
	}

	public static DisplayMetrics getScreenSize(Context context) {				
		    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		    DisplayMetrics metrics = new DisplayMetrics();
		    wm.getDefaultDisplay().getMetrics(metrics);
	    
		return metrics;
	  }
	
	/**
	 * @param is (input inputStream)
	 * @return a JsonReader object
	 * @throws Exception */
	public static final JsonReader toReader(InputStream is) throws Exception {
		// Closing the returned JsonReader also closes the passed stream.
		return new JsonReader(new InputStreamReader(is,
				"UTF-8"));
	}
	/**@see  #toReader(InputStream is)*/
	public static final JsonReader toReader(byte buff[]) throws Exception {
		return new JsonReader(new InputStreamReader(new ByteArrayInputStream(buff),
				"UTF-8"));
	}
	/**print response to logcat */
	public static void print(HttpResponse response) {
		Scanner scanner = null;
		try {
			scanner = new Scanner(
					response.getEntity().getContent());
			// Each body line is logged at verbose level with a null tag.
			while (scanner.hasNextLine())
				Log.v(null, scanner.nextLine());
				
		} catch (Exception e) {
			// Read errors are only printed, so the caller gets no signal that logging stopped
			// early.
			e.printStackTrace();
		} finally {
			// closing the scanner closes the response's content stream too
			if (scanner != null) scanner.close();
		}
	}
	public static boolean isOnline(Context context) {
	    ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	    // No active network means offline; otherwise the connected state decides, so a network
	    // still connecting counts as offline.
	    if (mNetworkInfo == null){
	        return false;
	    } else
	        return mNetworkInfo.isConnected();
	}
	
	public static void toWifi(Context context) {
		context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
	}
	public static void setSpinnerPosition(final Spinner spinner, final Object what) {
		if(spinner == null){
			throw new RuntimeException("spinner == null");
		}
		if(what !=null ){
			final SpinnerAdapter adapter = spinner.getAdapter();
			if(adapter !=null){
				// The search is posted to MainActivity's UI thread, so the selection happens
				// later, not before this method returns.
				MainActivity.get().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						for (int position = 0; position < adapter.getCount(); position++) {
							// Every adapter item must be a City; what is matched by its toString
							// against the city name, the first equal name wins and a miss leaves
							// the selection unchanged.
							City item = (City) adapter.getItem(position);
							if(what.toString().equals(item.getName())){
								spinner.setSelection(position);
								break;
							}		
						}		
					}
				});
			}
		}
	}

	/**call activity.requestWindowFeature(Window.FEATURE_NO_TITLE);*/
	public static void fullScreenMode(Activity activity,boolean noClock) {
		// requestWindowFeature must run before the activity sets its content view, or the
		// framework throws.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(noClock){
             activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
	}
	
	/**background color - color behind the text*/
	public static void backgroundLight(TextView obj , String valueToFind, int parseColor){
		backColor1(obj,valueToFind,parseColor,true);
	}
	/**foreground color - color of text*/
	public static void foregroundLight(TextView obj , String valueToFind, int parseColor){
		backColor1(obj,valueToFind,parseColor,false);
	}
	

    @SuppressLint("DefaultLocale")
	private static void backColor1(TextView obj, String valueToFind,  int parseColor,boolean background) {
			if(obj == null || valueToFind == null){
				throw new IllegalStateException("Переданный Edittext - null или valueToFind");
			}
			// Both the text and the search value are lowercased so matching ignores case; the span
			// then starts at the match, so "Kyiv" inside "to kyiv" colors positions 3 to 7.
			String mText = obj.getText().toString().toLowerCase();
			int start = mText.indexOf(valueToFind.toLowerCase());
			if( -1 != start){
				Spannable span = (Spannable) obj
						.getText();
				if(background){
					span.setSpan(new BackgroundColorSpan(parseColor), start, start
						+ valueToFind.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					span.setSpan(new ForegroundColorSpan(parseColor), start, start
							+ valueToFind.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				obj.setText(span);
			}
	}

    public static void saveSpinner(ArrayList<City> cities, Context ctx) {
        // Stored under the SPINNER key so getSpinner reads the same entry back.
        ItemSerializer.getInstance().save(cities,SPINNER,ctx);
    }
    @SuppressWarnings("unchecked")
    public static ArrayList<City> getSpinner(Context ctx){
        // The unchecked cast relies on only a list of City being written under this key; what
        // comes back when nothing was saved depends on ItemSerializer.
        return (ArrayList<City>) ItemSerializer.getInstance().get(SPINNER,ctx);
    }
    public static void send(Activity activity , String[] Email,String dbname) throws IOException {
    	// The database is first copied to the external storage root under its own name, because
    	// the mail intent attaches it by file URI.
    	File databasefile = new File(Environment.getExternalStorageDirectory() + File.separator,dbname);
    	FileOutputStream outStr = new FileOutputStream(databasefile);
    	FileInputStream in = null;
    	try {
    	    in = new FileInputStream(activity.getDatabasePath(dbname));
    	    byte[] buf = new byte[1024];
    	    int len;
    	    // Copies in 1 KiB chunks until read reports end of stream; both streams close in
    	    // finally even if copying fails, and an IOException then propagates before any intent
    	    // is sent.
    	    while ((len = in.read(buf)) > 0) {
    	        outStr.write(buf, 0, len);
    	    }
    	} finally {
    	    if (in != null) in.close();
    	    outStr.close();
    	}
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("multipart/mixed");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, Email);
        Uri uri = Uri.fromFile(new File(databasefile.getPath()));
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(emailIntent);
    }

    public static void recreate(Activity activity) {
        activity.finish();
        // Finishing and restarting the same activity class rebuilds it, so a changed locale or
        // configuration takes effect.
        activity.startActivity(new Intent().setClass(activity,activity.getClass()));
    }


    public static void setLocale(Context context,Locale locale){
        // Sets the JVM default locale and pushes a fresh configuration, with only the locale set,
        // onto this context's resources.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        final Resources res = context.getResources();

        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static void setLocale(Context context,String language) {

        String nameOfCountry = Locale.getDefault().getCountry();
        if (Locale.getDefault().getISO3Country() == "RU") {
            nameOfCountry = "Ukraine";
        }
        final Locale locale = new Locale(language, nameOfCountry);
        setLocale(context,locale);
    }
}
