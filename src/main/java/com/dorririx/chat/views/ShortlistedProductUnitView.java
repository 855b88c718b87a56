/*
 * A shortlist row bound from a JSON object, with a numeric mode that chooses which controls appear
 * and how the row looks. bind stores the delete and out-of-stock callbacks, builds a Product from
 * the JSON, applies the mode, then fills title, prices and image. The click handlers read the
 * shared fields product, deleteListener and outOfStockListener. The three-dots popup's action
 * button calls the out-of-stock callback with the bound product, dims the row and logs an
 * analytics event. Row and image taps open the product, its image URL or its story route.
 */
package com.dorririx.chat.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.chat.R;
import com.dorririx.chat.models.Product;
import com.dorririx.core.helpers.AnalyticsHelper;
import com.dorririx.core.helpers.LinkHelper;
import com.dorririx.core.popup.AlertDialogs;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.Navigator;
import com.dorririx.core.views.IconUnitView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShortlistedProductUnitView extends RelativeLayout{

    private ImageView productImage;
    private TextView priceText;
    private TextView outOfStockText;
    private TextView titleText;
    private TextView originalPrice;
    private IconUnitView threeDotsIcon;
    private IconUnitView deleteIcon;
    private RelativeLayout rootLayout;
    /**
     * Set on each non-null bind and read later by the popup action button, which passes it to
     * outOfStockListener.
     */
    private Product product;
    /**
     * Both callbacks are overwritten on every bind, even when the JSON is null.
     */
    private ActionCallback deleteListener;
    private ActionCallback outOfStockListener;
    /**
     * Holds the most recently built popup; a new one is created on every three-dots tap.
     */
    private AlertDialogs popupWindow;

    public ShortlistedProductUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Mode 1 shows the three-dots menu only for available products, hides delete, and leaves the
     * price views and alpha as they were. Mode 0 shows delete and, for unavailable items, hides
     * the prices, shows the out-of-stock text and sets alpha to 0.5. Any other value hides both
     * icons, the prices and the out-of-stock text, and gives the row a white background.
     */
    private void applyMode(final Product product, int mode)
    {
         if(mode == 1)
        {
            if(product.isUnavailable())
            {
                threeDotsIcon.setVisibility(GONE);
            }
            else
            {
                threeDotsIcon.setVisibility(VISIBLE);
            }
            deleteIcon.setVisibility(GONE);
        }

        else if(mode == 0)
        {
            threeDotsIcon.setVisibility(GONE);
            deleteIcon.setVisibility(VISIBLE);
            if(product.isUnavailable())
            {
                applyViewState(View.GONE, View.VISIBLE, 0.5f);
            }
            else
            {
                applyViewState(View.VISIBLE, View.GONE, 1.0f);
            }
        }

        else
        {
            threeDotsIcon.setVisibility(GONE);
            deleteIcon.setVisibility(GONE);
            applyViewState(View.GONE, View.GONE, 1.0f);
            // The new layout params are posted to run later on the UI thread, after the current
            // layout work. They replace the image's params entirely, so only a 50dp square,
            // ALIGN_PARENT_LEFT and 10dp margins on every side remain.
            productImage.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(50), DimenUtils.dpToPx(50));
                    layoutParams.addRule(ALIGN_PARENT_LEFT);
                    layoutParams.setMargins(DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10), DimenUtils.dpToPx(10));
                    productImage.setLayoutParams(layoutParams);
                    productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(AppContext.getContext().getResources().getColor(R.color.white));
            rootLayout.setBackground(gradientDrawable);
        }
    }

    private void findViews()
    {
        productImage = findViewById(R.id.product_image);
        priceText = findViewById(R.id.product_price);
        originalPrice = findViewById(R.id.original_product_price);
        titleText = findViewById(R.id.product_title);
        outOfStockText = findViewById(R.id.out_of_stock_text);
        threeDotsIcon = findViewById(R.id.three_dots);
        rootLayout = findViewById(R.id.spuv_root_view);
        deleteIcon = findViewById(R.id.delete_product);
    }

    /**
     * findViews must run after inflation, because the child ids exist only once the layout is
     * attached to this view.
     */
    private void inflateLayout()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.shortlisted_product_unit_view_layout, this, true);
        findViews();
    }

    /**
     * Does nothing unless both the inflated helper view and the dialog are present.
     */
    private void setupActionButton(View helperView, final AlertDialogs alertDialogs)
    {
        if(helperView == null || alertDialogs == null)
        {
            return;
        }

        View actionButton = helperView.findViewById(R.id.action_button);

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sequence is callback with the current product, dimmed out-of-stock look at
                // 0.7 alpha, an "out_of_stock" event with in_stock=false, then dismissing the
                // popup.
                outOfStockListener.onAction(product);
                applyViewState(View.GONE, View.VISIBLE, 0.7f);
                Map<String, String> map = new HashMap<>();
                map.put("in_stock", "false");
                AnalyticsHelper.logEvent("out_of_stock", map);
                alertDialogs.dismiss();
            }
        });


    }

    /**
     * The first value controls both price texts together. The same alpha goes to both the image
     * and the root layout.
     */
    private void applyViewState(int priceLayoutVisibility, int outOfStockVisibility, float alpha)
    {
        priceText.setVisibility(priceLayoutVisibility);
        originalPrice.setVisibility(priceLayoutVisibility);
        outOfStockText.setVisibility(outOfStockVisibility);
        productImage.setAlpha(alpha);
        rootLayout.setAlpha(alpha);
    }

    /**
     * Every handler here captures the product passed in, except the row handler, which null-checks
     * it.
     */
    private void setUpClickListeners(final Product product)
    {
        productImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the route from the product id, so id 42 navigates to "/story/42" with a
                // null second argument.
                Navigator.getInstance().navigate("/story/" + product.getId(), null);
            }
        });

        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is optional; when no callback was supplied, the tap does nothing. The
                // callback receives only the product id.
                if(deleteListener != null)
                {
                    deleteListener.onAction(product.getId());
                }
            }
        });

        threeDotsIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemLayoutId = R.layout.seller_options_helper_view;
                // The popup content is inflated fresh on each tap with the application context and
                // no parent.
                View helperView = View.inflate(AppContext.getContext(), itemLayoutId, null);
                int paddingRight = DimenUtils.dpToPx(48);
                int paddingTop = DimenUtils.dpToPx(24);
                AlertDialogs.Builder builder = new AlertDialogs.Builder();
                builder.setContext(AppContext.getContext());
                builder.setContentView(helperView);
                builder.setGravity(Gravity.END);
                builder.setStyle(0);
                builder.setCancelable(true);
                // Applies the 48dp and 24dp offsets computed above to the end-gravity popup.
                builder.setOffsets(0, paddingRight, paddingTop, 0);
                popupWindow = builder.build();
                // The action button is wired before the popup is shown, so the first tap inside it
                // already works.
                setupActionButton(helperView, popupWindow);
                popupWindow.show();
            }
        });

        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(product != null)
                {
                    if(product.isImageProduct()) {
                        // without extensions the image is assumed to be a jpg
                        String url;
                        if (product.getImageExtensions() != null) {
                            url = (product.getImageBaseUrl() + product.getImageId() + (product.getImageExtensions()[0]));
                        } else {
                            url = (product.getImageBaseUrl() + product.getImageId() + ".jpg");
                        }
                        LinkHelper.openUrl(url, false);
                    }
                    else
                    {
                        LinkHelper.openProduct(product.getId());
                    }
                }
            }
        });
    }

    /**
     * The mode comes from optInt, so a missing "mode" key yields 0, the delete-icon mode.
     */
    public void bind(final JSONObject productJson, ActionCallback deleteActionCallback, ActionCallback outOfStockCallback)
    {
        deleteListener = deleteActionCallback;
        outOfStockListener = outOfStockCallback;

        // A null JSON leaves the views showing whatever the previous bind set.
        if(productJson == null)
            return;

        final int mode = productJson.optInt("mode");
        product = new Product(productJson);

        if(!TextUtils.isEmpty(product.getTitle()))
        {
            titleText.setText(product.getTitle());
        }
        else
        {
            titleText.setText(AppContext.getContext().getString(R.string.product
            ));
        }

        // This runs before the price block, which sets both price views visible again. So for
        // available products, the price visibility that applyMode chose is replaced by the logic
        // below.
        applyMode(product, mode);

        priceText.setVisibility(VISIBLE);
        String rupeeSymbol = AppContext.getContext().getResources().getString(R.string.Rs);
        originalPrice.setVisibility(View.VISIBLE);

        if(!product.isUnavailable())
        {
            if(product.getPrice() > 0.0) {
                // The double is formatted with %s and no space, so 450.0 appears as "<Rs>450.0". A
                // zero or negative price shows "N/A".
                priceText.setText(String.format("%s%s", rupeeSymbol, product.getPrice()));
            }
            else
            {
                priceText.setText("N/A");
            }

            // The struck-through original price appears only when both prices are positive and the
            // original is higher. For example, 600.0 over 450.0 shows "<Rs>600.0"; equal or lower
            // originals hide the view.
            if(product.getOriginalPrice() > 0.0 && product.getPrice() > 0.0 && product.getOriginalPrice() > product.getPrice())
            {
                originalPrice.setPaintFlags(originalPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                originalPrice.setText(String.format("%s%s",rupeeSymbol, product.getOriginalPrice()));
            }
            else
            {
                originalPrice.setVisibility(GONE);
            }
        }

        else
        {
            // For unavailable items the texts are cleared, the prices are hidden, the out-of-stock
            // text is shown and alpha is set to 0.7. This overrides the 0.5 that mode 0 set.
            priceText.setText("");
            originalPrice.setText("");
            applyViewState(View.GONE,View.VISIBLE,0.7f);
        }

        // The image is loaded through Product for every bound item, with no fallback resource
        // here.
        product.loadImage(productImage);
        productImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.isImageProduct()) {
                    String url = (product.getImageBaseUrl() + product.getImageId() + (product.getImageExtensions()[0]));
                    LinkHelper.openUrl(url, false);
                }
                else
                {
                    LinkHelper.openProduct(product.getId());
                }
            }
        });
        // Installs the image, delete, three-dots and row handlers for the newly bound product.
        setUpClickListeners(product);
    }
}
