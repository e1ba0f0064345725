/*
 * Menu screen listing search, app settings, history and about, each opening its own screen when
 * tapped. A static field keeps the last created instance, so other screens can read it with get or
 * close it with end, as Search does after a selection.
 */
package com.dormedex.main.pages;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormedex.main.MainActivity;
import com.dormedex.main.Pref;
import com.dormedex.tools.Tools;
import com.soltadex.dormedex.R;

public class Settings extends ListActivity {
	

	
	
	/**
	 * Set in onCreate; null until the first instance is created.
	 */
	private static Settings THIS;
	
	public static Settings get(){
		return THIS;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		THIS = this;
		
		Tools.fullScreenMode(this, false);
		
		setContentView(R.layout.settings);
		
		String[] coll = {
				getString(R.string.search),
				getString(R.string.apk_settings),
				getString(R.string.history),
				getString(R.string.about)
		};
		
		// Each row is inflated anew, ignoring convertView, so every item shows white text.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, coll){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
				String name = getItem(position);
				TextView mText = (TextView) v;
				mText.setTextColor(Color.WHITE);
				mText.setText(name);
				return v;
			}		
		};
		getListView().setAdapter(adapter);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions follow the order of coll in onCreate; changing one means changing the other.
		switch(position){
		case 0:
			startActivity(new Intent().setClass(this, Search.class));
			break;
		case 1:
			// Uses MainActivity's instance as the Intent context rather than this screen.
			startActivity(new Intent(MainActivity.get(), Pref.class));

			break;
		case 2:
			startActivity(new Intent().setClass(this, History.class));

			break;
		case 3:
			startActivity(new Intent(this, About.class));
			break;
			
			default:
				break;
		}
	}
	
	
	
	/**
	 * Finishes the stored instance only if one exists and is not already finishing.
	 */
	public static void end(){
		if (THIS != null && !THIS.isFinishing())
			THIS.finish();
	}
	
	

}
