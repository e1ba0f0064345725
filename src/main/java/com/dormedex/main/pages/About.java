/*
 * Shows the about layout in the mode that Tools.fullScreenMode sets with false, applied before
 * setContentView; the screen does nothing else.
 */
package com.dormedex.main.pages;

import android.app.Activity;
import android.os.Bundle;

import com.dormedex.tools.Tools;
import com.soltadex.dormedex.R;

/**
 * The about screen.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.fullScreenMode(this, false);
		setContentView(R.layout.about);
	}
}
