/*
 * Vertical container holding two PlanInfoUnitView cards and a map of ActionItemView entries keyed
 * by integer, of which at most one is checked, tracked by checkedPosition. bindSellerViews fills
 * the promotion card, hides actionViewLayout, and shows an edit-payment card only when allowed.
 * setData checks and binds the entry keyed by the product's action-type ordinal. The map starts
 * empty here; getViewsHashMap hands out the live map so entries can be added to it.
 */
package com.dorririx.creation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.core.models.ActionButtonUserConfig;
import com.dorririx.core.models.ProductInfo;
import com.dorririx.core.models.SellerPlanInfo;
import com.dorririx.creation.R;

import java.util.HashMap;

public class WebsiteBlogActionUnitView extends LinearLayout {
    /**
     * Keys are action-type ordinals, as setData looks them up.
     */
    HashMap<Integer,ActionItemView> actionViews;
    LinearLayout actionViewLayout;
    PlanInfoUnitView infoSellerView;
    ActionButtonUserConfig userConfig;
    PlanInfoUnitView promotionSellerView;
    TextView layoutHeading;
    /**
     * -1 means no entry is checked.
     */
    int checkedPosition = -1;

    public WebsiteBlogActionUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.website_blog_action_unit_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
        actionViewLayout = findViewById(R.id.actionViewLayout);
        infoSellerView = findViewById(R.id.infoSellerView);
        promotionSellerView = findViewById(R.id.promotionSellerView);
        layoutHeading = findViewById(R.id.layout_heading);
        actionViews = new HashMap<>();

    }

    // Selecting the checked position again unchecks it
    private void setChecked(int checkedPosition){
        // Trace: from -1, choosing 2 checks 2. Then choosing 4 unchecks 2 and checks 4. Choosing 4
        // again unchecks it and returns to -1. Every position used must have an entry in
        // actionViews.
        if(this.checkedPosition == -1){
            actionViews.get(checkedPosition).setChecked(true);
            this.checkedPosition = checkedPosition;
        }else if(this.checkedPosition != checkedPosition){
            actionViews.get(this.checkedPosition).setChecked(false);
            actionViews.get(checkedPosition).setChecked(true);
            this.checkedPosition =checkedPosition;
        }else{
            actionViews.get(checkedPosition).setChecked(false);
            this.checkedPosition = -1;
        }
    }

    /**
     * data must be non-null. userConfig is stored but not read in this class.
     */
    public void bindSellerViews(SellerPlanInfo data, boolean allowEditPayment, ActionButtonUserConfig userConfig) {
        this.userConfig = userConfig;

        promotionSellerView.setPlanInfo(data.getPlanName(),data.getTitle(),data.getDescription(),data.getActionUrl(),data.getButtonText());
        actionViewLayout.setVisibility(GONE);

        if (allowEditPayment) {

            // The edit-payment card gets a fixed title and URL and an empty description, so its
            // description view is not made visible by setPlanInfo.
            infoSellerView.setPlanInfo(data.getPlanName(),"Edit payment details","","https://www.app.example/premium-chat-to-buy/update",data.getPaymentButtonText());

            infoSellerView.setVisibility(VISIBLE);
        } else{
            infoSellerView.setVisibility(GONE);
        }

    }

    public HashMap<Integer, ActionItemView> getViewsHashMap() {
        return actionViews;
    }

    public void setData(ProductInfo info){
        // Does nothing when no entry exists for the ordinal. Otherwise, with entry 1 checked and
        // ordinal 3 arriving, entry 1 is unchecked, and entry 3 is checked, recorded and given the
        // product data.
        if (actionViews.get(info.getActionType().ordinal()) != null) {
            if (checkedPosition != -1 && checkedPosition != info.getActionType().ordinal() && actionViews.get(checkedPosition) != null) {
                actionViews.get(checkedPosition).setChecked(false);
            }
            checkedPosition = info.getActionType().ordinal();
            ActionItemView checkedView = actionViews.get(info.getActionType().ordinal());
            checkedView.setChecked(true);
            checkedView.setData(info);
        }
    }

}
