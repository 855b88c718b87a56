/*
 * Declares eight named states as plain constants; no behaviour or allowed transitions between them
 * are defined here.
 */
package com.dorririx.platform.video;

public enum CacheState {
	NEW,
	CACHING,
	SUSPENDED,
	SUCCESS,
	FAIL,
	LOADING,
	PLAYED,
	CANCELLED
}
