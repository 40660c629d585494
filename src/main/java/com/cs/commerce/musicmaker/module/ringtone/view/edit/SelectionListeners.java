package com.cs.commerce.musicmaker.module.ringtone.view.edit;

public interface SelectionListeners {
	
	/**
	 * All three listeners share one shape: whether the move came from touch scrolling, then the
	 * scroll step and the wave view's scrollX, in px.
	 */
	public interface OnStartChangeListener {
		public void onStartChanged(boolean isInner, int dx, int scrollX);
	}
	
	public interface OnEndChangeListener {
		public void onEndChanged(boolean isInner, int dx, int scrollX);
	}
	
	public interface OnSeekListener {
		public void onSeeked(boolean isInner, int dx, int scrollX);
	}
}
