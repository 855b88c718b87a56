/*
 * Inflates a loader layout into itself and starts a chain of four flip animator sets as soon as it
 * is built. All four sets target one icon text view. startLoader resets frameIndex to 0 and loads
 * the sets from R.animator.flip1 to flip4 using FragmentNavigator's context. It then shows the
 * first entry of loaderIcons, attaches a listener object to each set and starts only the first
 * set. Each listener receives this view, so any further sequencing between the flips happens
 * through them.
 */
package com.dorririx.Views;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dorririx.android.R;
import com.dorririx.utils.FragmentNavigator;

public class DorririxLoader extends LinearLayout {

    /**
     * Step counter shared with the flip listeners. The icon shown is loaderIcons[frameIndex/6], so
     * each icon covers six steps: for example, 0 to 5 give the first entry and 6 to 11 the second.
     */
    int frameIndex;
    AnimatorSet firstFlip;
    AnimatorSet secondFlip;
    AnimatorSet thirdFlip;
    AnimatorSet fourthFlip;
    UniversalTextView iconView;

    /**
     * String resource ids for the icon glyphs. With ten entries, frameIndex/6 stays in range only
     * while frameIndex is below 60.
     */
    static int loaderIcons[] = {R.string.icon_liked, R.string.icon_clothes_filter, R.string.icon_bags_filter, R.string.icon_shoes_filter,
            R.string.icon_accessory_filter, R.string.icon_jewellery_filter, R.string.icon_lingerie_filter,
            R.string.icon_search, R.string.icon_rupee_thin,R.string.icon_filter2

    };


    public DorririxLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.dorririx_loader, this, true);
        // Called after inflation because startLoader looks up R.id.loader_icon inside the inflated
        // layout.
        startLoader();

    }
    public void startLoader() {
        frameIndex = 0;
        firstFlip = (AnimatorSet) AnimatorInflater.loadAnimator(FragmentNavigator.getContext(), R.animator.flip1);
        secondFlip = (AnimatorSet) AnimatorInflater.loadAnimator(FragmentNavigator.getContext(), R.animator.flip2);
        thirdFlip = (AnimatorSet) AnimatorInflater.loadAnimator(FragmentNavigator.getContext(), R.animator.flip3);
        fourthFlip = (AnimatorSet) AnimatorInflater.loadAnimator(FragmentNavigator.getContext(), R.animator.flip4);


        iconView = (UniversalTextView) findViewById(R.id.loader_icon);
        iconView.setText(loaderIcons[frameIndex/6]);
        firstFlip.setTarget(iconView);
        firstFlip.addListener(new FirstFlipListener(this));
        secondFlip.setTarget(iconView);
        secondFlip.addListener(new SecondFlipListener(this));
        thirdFlip.setTarget(iconView);
        thirdFlip.addListener(new ThirdFlipListener(this));
        fourthFlip.setTarget(iconView);
        fourthFlip.addListener(new FourthFlipListener(this));
        firstFlip.start();


    }

}
