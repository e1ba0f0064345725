/*
 * Middle step of the location picker: it loads the list at the URL given in the "iCountry" extra,
 * shows the names in a filterable list, and on a tap opens City with that URL extended by the
 * chosen entry's url, then closes itself. getHttpAsync fetches the reply, getState fills mState
 * and the adapter, and the click handler looks the tapped name up in mState. The progress dialog
 * opened first closes when the request ends or the activity is destroyed.
 */
package com.dormedex.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.soltadex.dormedex.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class State extends Activity {
	Intent intent;
	Intent intent1;
	ListView lv;
	/**
	 * Maps the name of each record to its url; later duplicates overwrite earlier ones.
	 */
	HashMap<String, String> mState = new HashMap<String, String>();	
	ArrayAdapter<String> adapter;
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.select_pref);	
		progressDialog = ProgressDialog.show(this, "In progress", "Loading");
		
		 lv = (ListView)findViewById(R.id.prefPicker);
		 EditText search = (EditText)findViewById(R.id.inputSearch);
		 intent = getIntent();
		 
		 // Relies on the "iCountry" extra, which Country sets. The same string is read again on
		 // each click to build the child URL.
		 Log.d("Coming Intent", intent.getStringExtra("iCountry"));
		 getHttpAsync(intent.getStringExtra("iCountry"), "data", 0);
		 
	      lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 		final String selectedFromList =  (lv.getItemAtPosition(position)).toString();
						 intent1 = new Intent(State.this, City.class);
						 // Appends the chosen url and a slash to the incoming URL. For example, an
						 // iCountry ending in "list/a/" and a state url "b" give "list/a/b/",
						 // which City requests as is.
						 intent1.putExtra("iState", intent.getStringExtra("iCountry")+
									   mState.get(selectedFromList).concat("/")); 
									 startActivity(intent1);
									 // Finishing here keeps Back from City from returning to this
									 // list.
									 finish();
				 }
	         });
	      
	      
	      search.addTextChangedListener(new TextWatcher() {

              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {
                  if (State.this.adapter != null) State.this.adapter.getFilter().filter(s); // none before the list arrives
              }
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              }
              @Override
              public void afterTextChanged(Editable s) {
              }
          });
	    	
		}
	
    public void getHttpAsync(String url, final String jsonArrayName, int option) {
			    	
    	AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("token", getResources().getString(R.string.dormedex_key));
		client.get(url,  new JsonHttpResponseHandler() {
	    	@Override
	    	public void onSuccess(JSONObject jsonObject) {
	    		super.onSuccess(jsonObject);
	    		Log.d("getHttpAsync", "case 0");
	    		getState(jsonObject, jsonArrayName);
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
    * Parses records the same way as Country.getCountry. An absent "data" array, or a record
    * without "name" or "url", throws JSONException, which is caught below; no adapter is set, so
    * the list stays empty and the search filter does nothing.
    */
   public void getState(JSONObject jsonObject, String jsonArrayName) {
		Log.d("json in getState", jsonObject.toString());
     	ArrayList<String> where = new ArrayList<String>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray(jsonArrayName);
			Log.d("jsonArray in getState", jsonArray.toString());
			for (int i = 0; i < jsonArray.length(); ++i) {
			   JSONObject rec = jsonArray.getJSONObject(i);
			   where.add(rec.getString("name"));				 
			   mState.put(rec.getString("name"), rec.getString("url"));	
			  }
			String[] massLocation = where.toArray(new String[where.size()]);
			Log.d("getState", massLocation.toString());
			adapter = new ArrayAdapter<String>(this, R.layout.lv_item, R.id.widget_city_ind, massLocation);
            lv.setAdapter(adapter);
         } catch (JSONException e) { 
		     e.printStackTrace();
		   	}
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
