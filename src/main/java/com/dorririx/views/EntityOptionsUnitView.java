/*
 * Icon view that shows a filled-dots glyph and, once a click action is bound, opens entity options
 * through EntityOptionsHelper. Each bind call replaces the click listener, so the most recent bind
 * decides which helper method runs and with which arguments.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dorririx.ads.R;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.model.EntityInfo;
import com.dorririx.util.EntityOptionsHelper;
import com.dorririx.util.Utilities;

public class EntityOptionsUnitView extends IconUnitView {
    /**
     * The arguments are captured when the listener is created and passed unchanged to the helper
     * on every click, so rebinding is the only way to change them.
     */
    public void bindClickAction(final String str, final int i, final BasicCallBack basicCallBack, final EntityInfo entity, final BasicCallBack secondCallBack, final BasicCallBack thirdCallBack) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EntityOptionsHelper.showEntityOptions(str, i, basicCallBack, entity, secondCallBack, thirdCallBack);
            }
        });
    }

    /**
     * Works like bindClickAction but routes to showEntityOptionsWithFlag, with the flag fixed at
     * bind time.
     */
    public void bindClickActionWithFlag(final String str, final int i, final BasicCallBack basicCallBack, final EntityInfo entity, final BasicCallBack secondCallBack, final BasicCallBack thirdCallBack, final boolean flag) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EntityOptionsHelper.showEntityOptionsWithFlag(str, i, basicCallBack, entity, secondCallBack, thirdCallBack, flag);
            }
        });
    }

    public EntityOptionsUnitView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // 21 is Gravity.RIGHT | Gravity.CENTER_VERTICAL (5 | 16), which places the glyph
        // right-aligned and vertically centred.
        setGravity(21);
        setText(R.string.icon_dotsfilled);
        int i = Utilities.dpToPx(5);
        setPadding(i, i, i, i);
        setTextSize(14.0f);
    }
}
