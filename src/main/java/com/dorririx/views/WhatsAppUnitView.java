/*
 * Row view whose icon and caption styling comes from LockedUnitStyleable.WhatsAppUnitView
 * attributes and whose visibility follows the static AppHelper.whatsAppInstalled flag. bindLink
 * and bindItem each set visibility from their data and attach a matching click listener; whenever
 * the flag is false the view is gone. showDetailFragment adds a ShareFragment built from an item's
 * thumbnail and brand name.
 */
package com.dorririx.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.ai;
import android.support.v4.app.o;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorririx.android.R;
import com.dorririx.content.Item;
import com.dorririx.placeholder.LockedUnitStyleable;
import com.dorririx.screens.ShareFragment;
import com.dorririx.utils.AppHelper;
import com.dorririx.utils.FragmentNavigator;

public class WhatsAppUnitView extends LinearLayout {

	public WhatsAppUnitView(Context context, AttributeSet attrs) {
		super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.whatsapp_unit_view, this, true);
        
		final TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, LockedUnitStyleable.WhatsAppUnitView, 0, 0);
		
		IconUnitView icon1 = (IconUnitView)findViewById(R.id.whatsapp1_icon);
		IconUnitView icon2 = (IconUnitView)findViewById(R.id.whatsapp2_icon);
		
		UniversalTextView text = (UniversalTextView)findViewById(R.id.whatsapp_unit_view_text);
		
		try {
			// Attribute index 1 sizes both icons in sp, index 0 toggles the caption, index 2 sizes
			// the caption and index 3 colours it; missing values give size 0, a hidden caption and
			// black.
			int fontSize = a.getInteger(1, 0);
			icon1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			icon2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		
			boolean showText = a.getBoolean(0, false);
			if (Boolean.valueOf(showText)) {
				text.setVisibility(View.VISIBLE);
			}
			else {
				text.setVisibility(View.GONE);
			}
			
			int fontSize2 = a.getInteger(2, 0);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize2);
			
			int fontColor = a.getColor(3, Color.BLACK);
			text.setTextColor(fontColor);
		}
		finally {
			// Recycling in finally releases the TypedArray even when an attribute read throws.
			a.recycle();
		}
		
		// The flag is read here and again on each bind, so a false flag keeps the view gone
		// whatever the attributes or data.
		if (!AppHelper.whatsAppInstalled) {
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * Visible only when the flag is set and link is non-null and non-empty; the click listener is
	 * attached either way.
	 */
	public void bindLink(String link, String campaignName) {
		updateVisibility(link);
		
		setOnClickListener(new WhatsAppShareClickListener(this, link, campaignName));
	}
	
	private void updateVisibility(String link) {
		if (!AppHelper.whatsAppInstalled) {
			this.setVisibility(View.GONE);
		}
		else {
			if (link != null && !"".equals(link)) {
				this.setVisibility(View.VISIBLE);
			}
			else {
				this.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Visible when the flag is set and either the brand name or the thumbnail is non-null and
	 * non-empty; item must be non-null, as bindItem passes it straight through.
	 */
	private void updateVisibilityForItem(Item item) {
		if (!AppHelper.whatsAppInstalled) {
			this.setVisibility(View.GONE);
		}
		else {
			if ((item.getBrandName() != null && !"".equals(item.getBrandName())) ||
				(item.getThumbnail() != null && !"".equals(item.getThumbnail()))) {
				this.setVisibility(View.VISIBLE);
			}
			else {
				this.setVisibility(View.GONE);
			}
		}
	}

	public void bindItem(Item item, String campaignName) {
		updateVisibilityForItem(item);
		
		setOnClickListener(new WhatsAppProductClickListener(this, campaignName, item));
	}
	
	public void hideText() {
		UniversalTextView text = (UniversalTextView)findViewById(R.id.whatsapp_unit_view_text);
		text.setVisibility(View.GONE);
	}
	
	/**
	 * A null item returns at once without adding anything.
	 */
	final void showDetailFragment(Item item) {
		if (item == null) {
			return;
		}
		
		// The context from FragmentNavigator must be an o; the object from f().a() receives the
		// fragment under main_activity_layout and a null string before b() is called on it.
		ai transaction = ((o) FragmentNavigator.getContext()).f().a();
		ShareFragment fragment = new ShareFragment();
		
		fragment.setShareData(item.getThumbnail(), item.getBrandName());
		transaction.a(R.id.main_activity_layout, fragment);
		transaction.a((String) null);
		transaction.b();
	}
}
