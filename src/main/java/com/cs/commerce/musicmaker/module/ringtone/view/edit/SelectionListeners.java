package com.cs.commerce.musicmaker.module.ringtone.view.edit;

public interface SelectionListeners {
	
	/**
	 * All three listeners share one shape: a flag, then the time as second and tenMsec parts.
	 */
	public interface OnStartChangeListener {
		public void onStartChanged(boolean isAudioInit, int second, int tenMsec);
	}
	
	public interface OnEndChangeListener {
		public void onEndChanged(boolean isAudioInit, int second, int tenMsec);
	}
	
	public interface OnSeekListener {
		public void onSeeked(boolean isAudioInit, int second, int tenMsec);
	}
}
