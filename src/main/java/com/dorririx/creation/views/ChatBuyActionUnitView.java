/*
 * Vertical form view for a product's price, target gender, category and show-price flag. initView
 * inflates the layout, wires the listeners, gives the "new" label a rounded pink background with
 * an endless vibrate animation, and builds a row of recently used category chips from a JSON
 * string in shared preferences. Tapping a chip, or a category handed back by
 * ProductCategoryFragment, goes through setSelectedCategory, which swaps the add icon and title
 * for the chosen name and a delete icon. Deleting reverses this and rebuilds the chips. gender and
 * categoryFilter are shared state: the radio group sets gender and clears the filter, the
 * fragment's filter callback sets it, and both go into the next fragment that is opened.
 */
package com.dorririx.creation.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dorririx.core.constants.ProductFeatures;
import com.dorririx.core.models.ProductCategory;
import com.dorririx.core.models.ProductInfo;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.Logger;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.core.util.sharedPref.SharedPrefHelper;
import com.dorririx.creation.R;
import com.dorririx.creation.fragments.ProductCategoryFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatBuyActionUnitView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Filter string last returned by the category fragment's filter callback. It is reset to null
     * whenever the gender selection changes and is passed into the next fragment.
     */
    private String categoryFilter;
    /**
     * Holds "male", "female" or "both" after a radio change, and null until one is checked.
     */
    private String gender;

    public ChatBuyActionUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    View chatToBuyLayout;
    View iconDeleteCategory, iconAddCategory;
    View categorySeparator, recentlyUsedLayout;
    HorizontalScrollView recentlyUsedScroll;
    TextView categoryTitle;
    TextView newItemLabel;
    TextView selectedCategory;
    private View separatorView;
    private View showPriceLayout;
    EditText productPrice;
    RadioGroup productForGender;
    RadioButton showPriceButton;
    RadioButton femaleButton;


    private void startVibrateAnimation() {

        Animation animVibrate = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.vibrate_anim);

        // With INFINITE repeats, the label keeps shaking for as long as the animation is attached.
        animVibrate.setRepeatCount(Animation.INFINITE);

        animVibrate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        newItemLabel.startAnimation(animVibrate);
    }


    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (true) lets the findViewById calls below find the inflated
        // children.
        inflater.inflate(R.layout.chat_buy_action_unit_view, this, true);
        setOrientation(LinearLayout.VERTICAL);

        chatToBuyLayout = findViewById(R.id.chatToBuyLayout);
        iconDeleteCategory = findViewById(R.id.iconDeleteCategory);
        iconAddCategory = findViewById(R.id.iconAddCategory);
        categorySeparator = findViewById(R.id.categorySeparator);
        recentlyUsedLayout = findViewById(R.id.recentlyUsedLayout);
        recentlyUsedScroll = (HorizontalScrollView) findViewById(R.id.recentlyUsedScroll);
        productPrice = (EditText) findViewById(R.id.productPrice);
        productForGender = (RadioGroup) findViewById(R.id.productForGender);
        femaleButton = (RadioButton) findViewById(R.id.female);
        categoryTitle = (TextView) findViewById(R.id.categoryTitle);
        showPriceButton = (RadioButton) findViewById(R.id.show_price);
        showPriceLayout = findViewById(R.id.show_price_layout);
        separatorView = findViewById(R.id.seperator);
        newItemLabel = (TextView) findViewById(R.id.csuv_new_item);
        iconAddCategory.setOnClickListener(this);
        categoryTitle.setOnClickListener(this);
        iconDeleteCategory.setOnClickListener(this);
        productForGender.setOnCheckedChangeListener(this);
        showPriceLayout.setOnClickListener(this);
        // The radio button takes no focus or clicks of its own, so taps land on showPriceLayout,
        // whose click handler flips it through toggleShowPrice.
        showPriceButton.setFocusableInTouchMode(false);
        showPriceButton.setFocusable(false);
        showPriceButton.setClickable(false);

        GradientDrawable drawable = new GradientDrawable();

        drawable.setColor(AppContextHolder.getContext().getResources().getColor(R.color.outer_pink_color));

        drawable.setCornerRadius(DimensionUtils.dpToPx(4.0F));

        newItemLabel.setBackground(drawable);

        startVibrateAnimation();

        selectedCategory = (TextView) findViewById(R.id.selectedCategory);

        // The chip row and separator are shown only when at least one chip was built.
        setRecentlyUsedLayoutVisibility(getRecentlyUsedCategory());

        productPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A price of just "0" is cleared
                if (s.length() > 0) {
                    // Only all-digit text is checked. "0" becomes "", and that change fires this
                    // method again with an empty string, which fails the length test, so there is
                    // no loop. "00" and "05" are left as typed.
                    if (TextUtils.isDigitsOnly(s.toString())) {
                        if ("0".equals(s.toString())) {
                            productPrice.setText("");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Leaves the gender unset at start, so gender stays null until the user picks one.
        femaleButton.setChecked(false);

    }


    /**
     * Flips the show-price state here because the button itself was made non-clickable.
     */
    private void toggleShowPrice() {
        showPriceButton.setChecked(!showPriceButton.isChecked());
    }

    /**
     * Rebuilds the chip row and returns true only if at least one chip was added. It returns false
     * early when there is no context, or when the stored list is missing or unreadable. In that
     * case an empty container is already in the scroll view.
     */
    private boolean getRecentlyUsedCategory() {
        // A HorizontalScrollView accepts only one direct child, so the old container must be
        // removed before a new one is added.
        recentlyUsedScroll.removeAllViews();

        if (AppContextHolder.getContext() == null) {
            return false;
        }

        LinearLayout layout = new LinearLayout(AppContextHolder.getContext());
        recentlyUsedScroll.addView(layout);

        ArrayList<ProductCategory> recentlyUsedCategoryList = getRecentlyUsedCategoryList();

        if (recentlyUsedCategoryList == null) {
            return false;
        }

        int dp5 = DimensionUtils.dpToPx(5.0F);
        int dp8 = DimensionUtils.dpToPx(8.0F);

        // One background drawable is shared by every chip.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DimensionUtils.dpToPx(3.0F));
        drawable.setColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.gunmetal_10));

        boolean isRecentlyUsed = false;
        for (int i = 0; i < recentlyUsedCategoryList.size(); i++) {
            final ProductCategory category = recentlyUsedCategoryList.get(i);
            if (category == null) {
                continue;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only the last chip gets a right margin
            if (i == recentlyUsedCategoryList.size() - 1) {
                // With three chips, each gets a 5dp left margin and only the third also gets 5dp
                // on the right. If the last entry is null, it is skipped and no chip gets the
                // right margin.
                layoutParams.setMargins(dp5, dp8, dp5, dp8);
            } else {
                layoutParams.setMargins(dp5, dp8, 0, dp8);
            }
            TextView textView = new TextView(AppContextHolder.getContext());
            textView.setBackground(drawable);
            textView.setPadding(dp5, dp5, dp5, dp5);
            textView.setLayoutParams(layoutParams);
            textView.setText(category.name);
            // The category id is kept on the chip as its tag.
            textView.setTag(category.id);
            textView.setTextSize(12);

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selecting a chip shows its name and hides the chip row via
                    // setSelectedCategory.
                    setSelectedCategory(new ProductCategory(category.name, category.id));
                }
            });
            layout.addView(textView);

            isRecentlyUsed = true;
        }

        return isRecentlyUsed;
    }

    /**
     * Parses the pref as a JSON array of objects with "name" and "id". Non-object entries are
     * skipped, and missing keys become empty strings through optString. It returns null for an
     * empty or absent pref or a parse error, and an empty list for "[]".
     */
    private ArrayList<ProductCategory> getRecentlyUsedCategoryList() {

        String jsonStr = SharedPrefHelper.instance.getString("recently_used_product_categories", null);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                ArrayList<ProductCategory> list = new ArrayList<>();
                JSONArray array = new JSONArray(jsonStr);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        ProductCategory category = new ProductCategory(object.optString("name"), object.optString("id"));
                        list.add(category);
                    }
                }
                return list;
            } catch (JSONException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The separator and the recent-categories block are always shown or hidden together.
     */
    private void setRecentlyUsedLayoutVisibility(boolean show) {
        int visibility = View.GONE;
        if (show) visibility = View.VISIBLE;
        categorySeparator.setVisibility(visibility);
        recentlyUsedLayout.setVisibility(visibility);
    }

    /**
     * Non-null shows the chosen name with a delete icon and hides the add controls and chips. Null
     * restores the add controls and re-reads the chips from prefs, so the row reflects the current
     * stored list.
     */
    private void setSelectedCategory(ProductCategory category) {
        if (category != null) {
            selectedCategory.setVisibility(View.VISIBLE);
            iconDeleteCategory.setVisibility(View.VISIBLE);
            iconAddCategory.setVisibility(View.GONE);
            categoryTitle.setVisibility(View.GONE);
            setRecentlyUsedLayoutVisibility(false);
            selectedCategory.setText(category.name);
        } else {
            selectedCategory.setVisibility(View.GONE);
            iconDeleteCategory.setVisibility(View.GONE);
            iconAddCategory.setVisibility(View.VISIBLE);
            categoryTitle.setVisibility(View.VISIBLE);
            setRecentlyUsedLayoutVisibility(getRecentlyUsedCategory());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    /**
     * Returns at once when f is null; f is not read otherwise. A price of 0 or less leaves the
     * field unchanged, and a null category keeps the current selection. Show price is checked only
     * when getShowPrice() is 1; any other value unchecks it.
     */
    public void bindProductInfo(ProductFeatures f, ProductInfo info) {
        if (f == null) {
            return;
        }
        if (info.getPrice() > 0) {
            productPrice.setText(String.valueOf(info.getPrice()));
        }
        if (info.getCategory() != null) {
            setSelectedCategory(info.getCategory());
        }
        showPriceButton.setChecked(info.getShowPrice() == 1);

    }

    private void setChecked(RadioButton checkedButton) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // A gender change drops the filter chosen under the previous gender. An unrecognised
        // checked id leaves gender as it was.
        if (group.getId() == R.id.productForGender) {
            categoryFilter = null;
            if (checkId == R.id.male) {
                gender = "male";
            } else if (checkId == R.id.female) {
                gender = "female";
            } else if (checkId == R.id.both) {
                gender = "both";
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.iconAddCategory || id == R.id.categoryTitle) {

            // The fragment reports its current filter through this callback, and the result is
            // stored for the next open.
            BasicCallBack callbackFilter = new BasicCallBack() {
                @Override
                public void onResult(CallBackSuccessCode resultCode, Object object) {
                    categoryFilter = (String) object;
                }
            };

            BasicCallBack callbackOnChange = new BasicCallBack() {
                @Override
                public void onResult(CallBackSuccessCode resultCode, Object object) {
                    // Only ProductCategory results change the selection; other objects are
                    // ignored.
                    if (object instanceof ProductCategory) {
                        setSelectedCategory((ProductCategory) object);
                    }
                }
            };

            // Assumes AppContextHolder.getContext() is a FragmentActivity. gender and categoryFilter may
            // still be null here.
            AppContextHolder.openFragment((FragmentActivity) AppContextHolder.getContext(), ProductCategoryFragment.newInstance(gender, categoryFilter, callbackFilter, callbackOnChange), true, -1);
        } else if (id == R.id.iconDeleteCategory) {
            setSelectedCategory(null);
        } else if (id == R.id.show_price_layout) {
            toggleShowPrice();
            // Logs the state after the toggle, so "true" means prices will now be shown.
            Logger.log("showPriceRadio", "" + showPriceButton.isChecked());
        }
    }

}
