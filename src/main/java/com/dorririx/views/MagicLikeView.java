/*
 * Intro view that demonstrates liking: touches on the magic icon go to a gesture detector, and
 * showLikedState shows a big liked icon whose size a spring shrinks, then starts a timed sequence.
 * scheduleStep drives that sequence on a java.util.Timer: step 0 reveals the discount circle after
 * one second, step 1 shows the title and text one second later, and any other step ends it. Each
 * timed task posts its view work to the UI thread and schedules the next step itself, so the steps
 * chain without a central loop.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.dorririx.android.R;
import com.dorririx.utils.AppHelper;
import com.dorririx.utils.FragmentNavigator;

import java.util.Timer;

public class MagicLikeView extends FrameLayout {
	Context context;
	View contentView;
	final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
	final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
	GestureDetector gestureDetector;

	public MagicLikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.intro_layout_5, this, true);

		gestureDetector = new  GestureDetector(FragmentNavigator.getContext(), new MagicGestureListener(this));
		
		UniversalTextView likeBigView = (UniversalTextView)contentView.findViewById(R.id.product_unit_icon_like_big);
		likeBigView.setVisibility(GONE);
		
		View magicView = contentView.findViewById(R.id.icon_magic);
		magicView.setOnTouchListener(new GestureTouchListener(this));
				
		float baseFontSize = AppHelper.spToPx(60);
		SpringSystem springSystem = SpringSystem.create();
		likeSpring = springSystem.createSpring();
		likeSpring.setSpringConfig(new SpringConfig(70.0, 8.0));
		likeSpring.addListener(new TextScaleSpringListener(this, likeBigView, baseFontSize));
		
		View discountCircle = contentView.findViewById(R.id.discount_circle);
		discountSpring = springSystem.createSpring();
		discountSpring.setSpringConfig(new SpringConfig(70.0, 8.0));
		discountSpring.addListener(new DiscountSpringListener(this, discountCircle));
		
		fadeIn.setDuration(600);
		fadeOut.setDuration(600);

		// Starting at step 1 skips the discount circle, so the title and text fade in one second
		// after construction.
		scheduleStep(1);
	}

	private Spring likeSpring;
	private Spring discountSpring;
	private Timer stepTimer;

	/**
	 * Shows the big liked icon offset by half the touch coordinates, replays the text spring from
	 * 0 to 1, hides the discount circle and magic_message1, then restarts the timed sequence at
	 * step 0; returns true in every case.
	 */
	final boolean showLikedState(float x, float y) {
		UniversalTextView likeBigView = (UniversalTextView)contentView.findViewById(R.id.product_unit_icon_like_big);

		likeBigView.setTypeface(AppHelper.iconFont);
		likeBigView.setText(R.string.icon_liked);	
		likeBigView.setTextColor(FragmentNavigator.getContext().getResources().getColorStateList(R.color.red));

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)likeBigView.getLayoutParams();
		// A touch at (200, 100) gives left padding 100 and top padding 50.
		likeBigView.setPadding((int)(x/2), (int)(y/2), 0, 0);
		likeBigView.setVisibility(View.VISIBLE);

		// Resetting to 0 before setting the end makes every like replay the full shrink from 0.5
		// of the base size, even if an earlier animation is still running.
		likeSpring.setCurrentValue(0.0d);
		likeSpring.setEndValue(1.0d);

		UniversalTextView magicMessage = (UniversalTextView)contentView.findViewById(R.id.magic_message);

		View discountCircle = contentView.findViewById(R.id.discount_circle);
		discountCircle.setVisibility(GONE);

		View magicMessage1 = contentView.findViewById(R.id.magic_message1);
		magicMessage1.setVisibility(INVISIBLE);

		UniversalTextView titleText = (UniversalTextView)contentView.findViewById(R.id.layout5_title);

		// Step 0 brings the circle hidden above back after one second through ShowViewTask, which
		// then chains the text step.
		scheduleStep(0);

		return true;
	}
	
	/**
	 * Cancelling first leaves at most one step waiting, so a new like restarts the sequence; a
	 * task calling this from its own run cancels its timer, which lets that run finish.
	 */
	final void scheduleStep(int currentStep) {
		if (stepTimer != null) {
			stepTimer.cancel();
		}
		
		stepTimer = new Timer();
		Timer timer = stepTimer;

		// Example: step 0 schedules ShowViewTask carrying 1, which calls scheduleStep(1); that
		// schedules TextStepTask carrying 2, and scheduleStep(2) matches no branch, leaving an
		// idle Timer.
		final int newStep = (currentStep + 1);
		if (currentStep == 0) {
			View discountCircle = contentView.findViewById(R.id.discount_circle);
			timer.schedule(new ShowViewTask(this, discountCircle, newStep), 1000);
		}
		else if (currentStep == 1) {
			timer.schedule(new TextStepTask(this, newStep), 1000);
		}
	}
}
