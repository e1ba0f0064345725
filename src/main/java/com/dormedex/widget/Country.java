/*
 * First step of the location picker: it requests a list of named entries from Tools.SITE plus the
 * device language plus "/api/list/", shows the names in a filterable list, and on a tap opens
 * State with the chosen entry's URL, then closes itself. getHttpAsync starts the request, and its
 * success handler passes the JSON to getCountry, which fills mCountry and the adapter that the
 * click and search handlers use. On creation it also reads the last known network location, but
 * only to log it.
 */
package com.dormedex.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dormedex.tools.Tools;
import com.soltadex.dormedex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Country extends Activity {
	Intent intent;
	ListView lv;
	ProgressDialog progressDialog;
	AlertDialog.Builder ad;
	HashMap<String, String> mCountry = new HashMap<String, String>();
	HashMap<String, String> mState = new HashMap<String, String>();
	HashMap<String, String> mCity = new HashMap<String, String>();
	HashMap<String, String> Keys;
	ArrayAdapter<String> adapter;	
	String[] massLocationUrl = null;
	ArrayList<String> countryListUrl = new ArrayList<String>();
	SharedPreferences mPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.select_pref);
		intent = getIntent();
		progressDialog = ProgressDialog.show(this, "In progress", "Loading");
		// The result is only written to the log.
		getLocation();
		EditText search = (EditText)findViewById(R.id.inputSearch);
		Log.d("Intent LOG ->>", Integer.toString(intent.getIntExtra("itemId", -1)));
		lv = (ListView)findViewById(R.id.prefPicker);
		// With an English locale the request goes to Tools.SITE + "en/api/list/". "data" is the
		// array name expected in the reply.
		getHttpAsync(Tools.SITE+Locale.getDefault().getLanguage()+"/api/list/", "data", 0);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 		String selectedFromList =  (lv.getItemAtPosition(position)).toString();
				 		intent = new Intent(Country.this, State.class);
				 		// The child URL is the list URL plus the entry's url and a slash; for
				 		// example, entry url "a" gives Tools.SITE + "en/api/list/a/". Each listed
				 		// name has an mCountry entry, because getCountry installs the adapter only
				 		// after every record's name and url were read.
				 		intent.putExtra("iCountry", Tools.SITE+Locale.getDefault().getLanguage()+"/api/list/"+mCountry.get(selectedFromList).concat("/") );
				 		startActivity(intent);
				 		// Finishing here means Back from State does not return to this list.
				 		finish();
			         }
			    });
			 
			  
			  search.addTextChangedListener(new TextWatcher() {
		             @Override
		             public void onTextChanged(CharSequence s, int start, int before, int count) {
		                 if (Country.this.adapter != null) Country.this.adapter.getFilter().filter(s); // none before the list arrives
		             }
		             @Override
		             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		             }
		            @Override
		             public void afterTextChanged(Editable s) {
		             }
		         });
		}
	
    public void initConteyners(){
    	}

    public void init(){
    	setTitle("City");
    	}

    public void getHttpAsync(String url, final String jsonArrayName, int option) {
				AsyncHttpClient client = new AsyncHttpClient();
				client.addHeader("token", getResources().getString(R.string.dormedex_key));
				client.get(url, new JsonHttpResponseHandler() {
					
					@Override
				    public void onSuccess(JSONObject jsonObject) {
					super.onSuccess(jsonObject);
					Log.d("getHttpAsync", "case 0");
					getCountry(jsonObject, jsonArrayName);
					progressDialog.dismiss();

				    }

				    @Override
				    public void onFinish() {
				    	// also after a failure, so the dialog never keeps the screen blocked
				    	progressDialog.dismiss();
				    }
				});
			}
    
    /**
     * Names go to the list in reply order and name-to-url pairs go to mCountry, with later
     * duplicates overwriting earlier ones. A missing "data" array or a record without "name" or
     * "url" throws JSONException before the adapter is set, which leaves the list empty and the
     * search filter inert.
     */
    public void getCountry(JSONObject jsonObject, String jsonArrayName) {
    	   Log.d("json in getCountry", jsonObject.toString());     	
     	   ArrayList<String> where = new ArrayList<String>(); 	   
		try {
			JSONArray jsonArray = jsonObject.getJSONArray(jsonArrayName);

		 for (int i = 0; i < jsonArray.length(); ++i) {
			   JSONObject rec = jsonArray.getJSONObject(i);
			   where.add(rec.getString("name"));				 
			   mCountry.put(rec.getString("name"), rec.getString("url"));
			   }
		String[] massLocation = where.toArray(new String[where.size()]);
		adapter = new ArrayAdapter<String>(this, R.layout.lv_item, R.id.widget_city_ind, massLocation);
		lv.setAdapter(adapter);
        } catch (JSONException e) { 
		e.printStackTrace();
		}
	}
    
 	   
    /**
     * getLastKnownLocation can return null, for example when no network fix is cached yet, so that
     * case logs "NULL" instead.
     */
    public void getLocation(){
    	LocationManager mLocMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	Location mLocation = mLocMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    	if(mLocation!=null){
    		Log.d("Location -----<>>>>", locationStringFromLocation(mLocation));
    		}
    	 else {Log.d("Location -----<>>>>", "NULL");}
    	}

    /**
     * Formats the position as decimal degrees separated by a space; for example, latitude 48.5 and
     * longitude -2.25 give "48.5 -2.25".
     */
    public static String locationStringFromLocation(final Location location){
    	return new StringBuilder().append(Location.convert(location.getLatitude(), Location.FORMAT_DEGREES))
					  .append(" ")
					  .append(Location.convert(location.getLongitude(), Location.FORMAT_DEGREES))
					  .toString();
    }
    
    @Override
    protected void onDestroy() {
       // Dismissed here too, in case the activity is destroyed before the request ends.
       progressDialog.dismiss();
       super.onDestroy();
       }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
       }
   }
