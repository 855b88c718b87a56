/*
 * Saved view state that adds one int, currentPosition, to the parent state. The Parcel
 * constructor, which CREATOR calls, reads the fields in the same order that writeToParcel writes
 * them.
 */
package com.dorririx.core.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class PagerSlidingTabStrip$SavedState extends View.BaseSavedState {
		int currentPosition;

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Written after the parent's state, so the constructor can read it back once super(in)
			// has consumed that state.
			dest.writeInt(currentPosition);
		}

		public static final Parcelable.Creator<PagerSlidingTabStrip$SavedState> CREATOR = new Parcelable.Creator<PagerSlidingTabStrip$SavedState>() {

			@Override
			public PagerSlidingTabStrip$SavedState createFromParcel(Parcel source) {
				return new PagerSlidingTabStrip$SavedState(source);
			}

			@Override
			public PagerSlidingTabStrip$SavedState[] newArray(int size) {
				return new PagerSlidingTabStrip$SavedState[size];
			}
		};

		private PagerSlidingTabStrip$SavedState(Parcel in) {
			super(in);
			currentPosition = in.readInt();
		}

	}
