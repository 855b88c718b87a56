package com.dorririx.platform.live.pitara.presentation.views;

import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * One face of the header's pitara (coin, revamped coin, coupon): its animation and timer views,
 * the animations of its entry, active and complete states, its start margin in the header, and
 * how it shows and hides its timer.
 */
public interface PitaraStateView {
  TextView getTimerView();

  String getActiveStateAnimation();

  String getCompleteStateAnimation();

  String getEntryStateAnimation();

  int getMarginStart();

  LottieAnimationView getLottieView();

  void prepareState();

  void showTimer();

  void hideTimer();
}
