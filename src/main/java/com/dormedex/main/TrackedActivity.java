package com.dormedex.main;

import android.support.v4.app.FragmentActivity;

/**
 * The support FragmentActivity that MainActivity builds on; MainActivity reports its own events
 * to EasyTracker.
 */
public class TrackedActivity extends FragmentActivity {
}
