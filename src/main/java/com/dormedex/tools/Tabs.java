package com.dormedex.tools;

import android.view.View;

/**
 * Keeps track of the selected item in a row of tab views.
 */
public class Tabs {
	/**Views - today, next day, week*/
	private View[] views;
	private View itemlastSelectedItem;
	/**last selected view other than the week view (today or next day)*/
	private View todayOrTomorrow;


	/**
	 * @param views - today, next day, week
	 */
	public Tabs(View[] views){
		// At least three views are needed, because newView compares against views[2], the week
		// tab.
		if(views == null || views.length == 0){
			throw new RuntimeException(" views == null || views.length == 0");
		}
		this.views = views;
		// Starts on the first view, so getLastTodayOrTomorrowPage returns TODAY until another
		// non-week tab is chosen.
		todayOrTomorrow = views[0];
		newView(views[0]);
	}
	/**
	 * @param v - selected items*/
	public void newView(View v){
		if(views == null ){
			throw new RuntimeException(" views == null ");
		}
		// Others are deselected first so exactly one view ends up selected.
		closeViews(v);
		itemlastSelectedItem = v;
		// Selecting the week tab leaves the remembered day tab unchanged.
		if(!v.equals(views[2]))todayOrTomorrow = v;
		v.setSelected(true);
	}
	/**deselect all views except v*/
	private void closeViews(View v) {
		if(views == null ){
			throw new RuntimeException(" views == null ");
		}
		for (View each : views) {
			if(!v.equals(each)){
				each.setSelected(false);
			}
		}		
	}
	
	/**one page: today, next day or week*/
	public static enum Page{TODAY(0),NEXT_DAY(1),FOR_WEEK(2);
		private int position;
		private Page(int i) {
			this.position = i;
		}
		/**@return index of the page's view in the tabs*/
		public int getPostion(){
			return position;
		}
	}
	/**
	 * @return - selected Page 
	 * @throws RuntimeException if selected view not found, or no page has its position*/
	public Page getSelectedPage(){
		for (int i = 0; i < views.length; i++) {
			if(views[i].equals(itemlastSelectedItem)){				
				for (Tabs.Page each : Tabs.Page.values()) {
					// The view index maps to the page with the same position; an index above 2 has
					// no page.
					if(each.getPostion() == i)return each;
				}
				throw new RuntimeException("selected view found but selected position is " + i + " with length " + views.length);
			}
		}
		throw new RuntimeException("selected view not found");
	}
	
	/**
	 * @param page - selected page*/
	public void setSelection(Page page) {
		View v;
		switch (page) {
		case TODAY:
			v = views[0];
			break;
		case NEXT_DAY:
			v = views[1];
			break;
			
		case FOR_WEEK:
			v = views[2];
			break;

		default:
			throw new RuntimeException();
		}
		newView(v);
		
	}
	/**
	 * @return which of today or tomorrow was selected last, needed because the user can go to the week, and return;
	 * equal {@link Tabs.Page#TODAY} or {@link Tabs.Page#NEXT_DAY}
	 * @see #todayOrTomorrow
	 * */
	public Page getLastTodayOrTomorrowPage(){
		return todayOrTomorrow.equals(views[0])?Page.TODAY:Page.NEXT_DAY;	
	}
	
	
}
