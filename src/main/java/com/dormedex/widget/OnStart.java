/*
 * A broadcast receiver that redraws the widget layout in the light or dark colour scheme stored
 * under the "ColorPiker" preference and pushes it through Widget.pushWidgetUpdate. When a network
 * is available it also calls Widget.updateWidgetPictureAndButtonListener before pushing. Without a
 * network it shows a "No Internet" toast and pushes only the styled layout with the update button
 * wired. Both branches build a fresh RemoteViews from R.layout.widget on every broadcast. A
 * private helper, set, applies the same styling and writes "!!!!" into the last forecast field.
 */
package com.dormedex.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.soltadex.dormedex.R;

public class OnStart extends BroadcastReceiver{
	/**
	 * Reassigned on each use: onReceive and set both fetch the default preferences again before
	 * reading.
	 */
	SharedPreferences mPref;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Chooses between the two branches below. They differ only in the toast and in the call to
		// updateWidgetPictureAndButtonListener.
		if(isNetworkConnected(context)){
			RemoteViews loadingView = new RemoteViews(context.getPackageName(), R.layout.widget);
			mPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
			// Read as an int with default 0, so an unset preference gives the light scheme. Values
			// other than 0 and 1 match no case and leave the layout's own background and text
			// colours. A value stored under this key as another type makes getInt throw
			// ClassCastException.
			switch (mPref.getInt("ColorPiker", 0)){
	    	   // Light background, with black text on all eight text fields.
	    	   case 0:
	    		   loadingView.setInt(R.id.llbg, "setBackgroundResource", R.drawable.bg_n_light);
	    		   loadingView.setTextColor(R.id.text_city, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_sync, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_date, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_temp_ft, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_next_day, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_next1_day, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_next2_day, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_next3_day, context.getResources().getColor(android.R.color.black));
	    		   break;
	    	   // Dark background, with white text on the same eight fields.
	    	   case 1:
	    		   loadingView.setInt(R.id.llbg, "setBackgroundResource", R.drawable.bg_n_dark);
	    		   loadingView.setTextColor(R.id.text_city, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_date, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_sync, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_temp_ft, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_next_day, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_next1_day, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_next2_day, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_next3_day, context.getResources().getColor(android.R.color.white));
	    		   break;
	        }  
			// The update button gets its pending intent before the view is pushed, so the pushed
			// layout carries the click handler.
			loadingView.setOnClickPendingIntent(R.id.widget_ex_update, Widget.buildButtonPendingIntent(context));		    	
            // Called before the push, and only in the connected branch.
            Widget.updateWidgetPictureAndButtonListener(context);
            Widget.pushWidgetUpdate(context.getApplicationContext(), loadingView);
		}else {			 
			 Toast.makeText(context.getApplicationContext(), "No Internet", 4).show();
			 // Same styling as the connected branch, so the offline layout looks the same in
			 // either scheme.
			 RemoteViews loadingView = new RemoteViews(context.getPackageName(), R.layout.widget);
			 mPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());			 
			 switch (mPref.getInt("ColorPiker", 0)){
	    	   case 0:
	    		   loadingView.setInt(R.id.llbg, "setBackgroundResource", R.drawable.bg_n_light);
	    		   loadingView.setTextColor(R.id.text_city, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_sync, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_date, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_temp_ft, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_next_day, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_next1_day, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_next2_day, context.getResources().getColor(android.R.color.black));
	    	    	loadingView.setTextColor(R.id.text_next3_day, context.getResources().getColor(android.R.color.black));
	    		   break;
	    	   case 1:
	    		   loadingView.setInt(R.id.llbg, "setBackgroundResource", R.drawable.bg_n_dark);
	    		   loadingView.setTextColor(R.id.text_city, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_date, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_sync, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_temp_ft, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_next_day, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_next1_day, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_next2_day, context.getResources().getColor(android.R.color.white));
	    	    	loadingView.setTextColor(R.id.text_next3_day, context.getResources().getColor(android.R.color.white));
	    		   break;
	        }
			// Only the button is wired here; no picture update is requested without a network.
			loadingView.setOnClickPendingIntent(R.id.widget_ex_update, Widget.buildButtonPendingIntent(context));
			Widget.pushWidgetUpdate(context.getApplicationContext(), loadingView);
	            
		 }
		
		
	}
	/**
	 * Applies the same ColorPiker styling, then overwrites text_next3_day with "!!!!" before
	 * pushing. The colour is set before the text, so the text shows in the scheme's colour.
	 */
	private void set(Context context){
		RemoteViews loadingView = new RemoteViews(context.getPackageName(), R.layout.widget);
		mPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		switch (mPref.getInt("ColorPiker", 0)){
         case 0:
        	 loadingView.setInt(R.id.llbg, "setBackgroundResource", R.drawable.bg_n_light);
        	 loadingView.setTextColor(R.id.text_city, context.getResources().getColor(android.R.color.black));
        	 loadingView.setTextColor(R.id.text_sync, context.getResources().getColor(android.R.color.black));
 	    	 loadingView.setTextColor(R.id.text_date, context.getResources().getColor(android.R.color.black));
 	    	 loadingView.setTextColor(R.id.text_temp_ft, context.getResources().getColor(android.R.color.black));
 	    	 loadingView.setTextColor(R.id.text_next_day, context.getResources().getColor(android.R.color.black));
 	    	 loadingView.setTextColor(R.id.text_next1_day, context.getResources().getColor(android.R.color.black));
 	    	 loadingView.setTextColor(R.id.text_next2_day, context.getResources().getColor(android.R.color.black));
 	    	 loadingView.setTextColor(R.id.text_next3_day, context.getResources().getColor(android.R.color.black));
        	 break;
         case 1:
        	 loadingView.setInt(R.id.llbg, "setBackgroundResource", R.drawable.bg_n_dark);
        	 loadingView.setTextColor(R.id.text_city, context.getResources().getColor(android.R.color.white));
        	 loadingView.setTextColor(R.id.text_date, context.getResources().getColor(android.R.color.white));
        	 loadingView.setTextColor(R.id.text_sync, context.getResources().getColor(android.R.color.white));
        	 loadingView.setTextColor(R.id.text_temp_ft, context.getResources().getColor(android.R.color.white));
        	 loadingView.setTextColor(R.id.text_next_day, context.getResources().getColor(android.R.color.white));
        	 loadingView.setTextColor(R.id.text_next1_day, context.getResources().getColor(android.R.color.white));
        	 loadingView.setTextColor(R.id.text_next2_day, context.getResources().getColor(android.R.color.white));
        	 loadingView.setTextColor(R.id.text_next3_day, context.getResources().getColor(android.R.color.white));
        	 break;
         }  
		loadingView.setTextViewText(R.id.text_next3_day, "!!!!");
        Widget.pushWidgetUpdate(context.getApplicationContext(), loadingView);
	}
	
	/**
	 * Returns true whenever getActiveNetworkInfo returns an object, without looking at the
	 * connection state inside it. A null result, meaning no default network, gives false.
	 */
	private boolean isNetworkConnected(Context context){			
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni!=null){ return true; }
		return false;

	    }

}
