/*
 * Callbacks a CircularSeekBar invokes when tracking starts, on each progress change (with whether
 * the user caused it), and when tracking stops.
 */
package com.dorririx.Views;

public interface CircularSeekBarListener {
	public void onStartTracking(CircularSeekBar seekBar);
	public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

	public void onStopTracking(CircularSeekBar circularSeekBar);

}
