/*
 * Last step of the location picker: it fetches a list of named entries from the URL passed in the
 * "iState" extra, shows their names in a filterable list, and when one is tapped stores that
 * entry's "url" value under "pickedCity" in the default shared preferences and closes.
 * getHttpAsync starts the request, and its success handler hands the JSON to getCity, which fills
 * mCity and installs the adapter. The click handler then looks the tapped name up in mCity. The
 * progress dialog opened in onCreate stays up until the request ends.
 */
package com.dormedex.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.soltadex.dormedex.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class City extends Activity {

	Intent intent;
	Intent intent1;
	ListView lv;
	/**
	 * Maps each shown name to its "url" field. getCity fills it and the click handler reads it.
	 * With duplicate names the last record's url wins, and every copy of that name in the list
	 * resolves to it.
	 */
	HashMap<String, String> mCity = new HashMap<String, String>();
	ArrayAdapter<String> adapter;
	SharedPreferences mPref;
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pref);
		progressDialog = ProgressDialog.show(this, "In progress", "Loading");
		lv = (ListView)findViewById(R.id.prefPicker);
		EditText search = (EditText)findViewById(R.id.inputSearch);
		intent = getIntent();
		// The extra is the full list URL built by State, ending in "/". "data" names the JSON
		// array that holds the records.
		getHttpAsync(intent.getStringExtra("iState"), "data", 0);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mPref = PreferenceManager.getDefaultSharedPreferences(City.this);
						// The name is taken from the ListView by position, so after the list has
						// been filtered it still yields the tapped name from the filtered adapter.
						String selectedFromList =  lv.getItemAtPosition(position).toString();
						SharedPreferences.Editor edit = mPref.edit();
				 		edit.putString("pickedCity", mCity.get(selectedFromList));
				 		// commit writes synchronously, so the value is stored before finish closes
				 		// the screen.
				 		edit.commit();
				 		finish();
					}
		});
		
		search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (City.this.adapter != null) City.this.adapter.getFilter().filter(s); // none before the list arrives
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
	}

	/**
	 * Every request sends the key from resources in the "token" header. The progress dialog is
	 * dismissed when the request ends, on success after the list has been built.
	 */
	public void getHttpAsync(String url, final String jsonArrayName, int option) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("token", getResources().getString(R.string.dormedex_key));
		client.get(url,  new JsonHttpResponseHandler() {
			@Override
		    	public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				Log.d("getHttpAsync", "case 0");
				getCity(jsonObject, jsonArrayName);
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
	 * Builds the displayed names and mCity from records such as {"name": "A", "url": "a"}. A
	 * record lacking either field throws JSONException, which ends the loop before the adapter is
	 * set, so nothing is listed, though entries added earlier stay in mCity. An empty array gives
	 * an empty list.
	 */
	public void getCity(JSONObject jsonObject, String jsonArrayName) {
		Log.d("json in City", jsonObject.toString()); 	
	    	ArrayList<String> where = new ArrayList<String>();
	    	try {
			JSONArray jsonArray = jsonObject.getJSONArray(jsonArrayName);
			for (int i = 0; i < jsonArray.length(); ++i) {
			   JSONObject rec = jsonArray.getJSONObject(i);
			   where.add(rec.getString("name"));				 
			   mCity.put(rec.getString("name"), rec.getString("url"));
			}
			String[] massLocation = where.toArray(new String[where.size()]);
			// Each row inflates lv_item, and the name is written into its widget_city_ind text
			// view.
			adapter = new ArrayAdapter<String>(this, R.layout.lv_item, R.id.widget_city_ind, massLocation);
			lv.setAdapter(adapter);
	         } catch (JSONException e) { 
			e.printStackTrace();	         }
	}
			
    @Override
    protected void onDestroy() {
       // Dismissed here too, in case the activity is destroyed while the request is still running.
       progressDialog.dismiss();
       super.onDestroy();
       }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
       }
   }
