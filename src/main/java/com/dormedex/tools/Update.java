/*
 * Views receive parsed weather content and toggle a loading animation.
 */
package com.dormedex.tools;

import com.dormedex.struct.MeteoContent;

public interface Update {
	public void updateFrom(MeteoContent content);

	public void startAnimation();

	public void stopAnimation();
}
