/*
 * Card for one product search result. It inflates its layout on construction, and bind fills in
 * the image, title, vendor, list price and price, plus a click that opens the product link. It
 * remembers the last successfully loaded image URL, so rebinding with the same URL skips the image
 * request.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import callbacks.ActionCallback;
import com.dorririx.appComponent.R;
import com.dorririx.appComponent.model.ProductModel;
import com.dorririx.appComponent.model.Vendor;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.core.util.IntentUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

public class ProductSearchResultUnitView extends CardView {

    /**
     * Set only in the load success callback and compared with each new product's URL.
     */
    private String loadedImageUrl;
    private ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public ProductSearchResultUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public void bind(final ProductModel product) {

        // Views are looked up on every bind rather than kept in fields.
        RelativeLayout productLayout = (RelativeLayout) findViewById(R.id.product_layout);
        ImageView productImage = (ImageView) findViewById(R.id.product_image_search_result);
        TextView productTitle = (TextView) findViewById(R.id.product_title_search_result);
        TextView productVendor = (TextView) findViewById(R.id.product_title_vendor_name);
        TextView productListPrice = (TextView) findViewById(R.id.product_list_price_search_result);
        TextView productPrice = (TextView) findViewById(R.id.product_price_search_result);
        String imageUrl = product.getImageUrl();
        // A null URL leaves the current image in place; a URL equal to the last successful load
        // skips the request.
        if (imageUrl != null && !imageUrl.equals(loadedImageUrl)) {
            ImageUtilKt.loadImage(productImage, imageUrl, new ActionCallback() {
                @Override
                public void onSuccess(Object... params) {
                    // Takes the loaded URL from the second callback parameter; a non-String value
                    // there leaves loadedImageUrl unchanged.
                    if (params[1] instanceof String) {
                        loadedImageUrl = (String) params[1];
                    }
                }
            });
        }
        String productTitleStr = product.getTitle();
        productTitle.setText(StringUtils.formatText(productTitleStr));

        Vendor vendor = product.getVendor();
        // The vendor line is prefixed with "From " and written only when a vendor exists.
        if (vendor != null) {
            productVendor.setText("From " + StringUtils.formatText(vendor.getDisplayName()));
        } 
        // Default price color; it turns red below when a struck-through list price is shown.
        productPrice.setTextColor(resources.getColor(com.dorririx.common.R.color.grey444));
        long lp = product.getListPrice();
        // A list price of 0 means none, so it is hidden and the price stays grey. Example: list
        // 500 and price 400 show 500 struck through and 400 in red.
        if (lp != 0) {
            productListPrice.setVisibility(VISIBLE);
            // Prices are shown as raw long values with no currency formatting.
            productListPrice.setText(lp + "");
            productListPrice.setPaintFlags(productListPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productPrice.setTextColor(resources.getColor(com.dorririx.common.R.color.red));
        } else {
            productListPrice.setVisibility(GONE);
        }
        long sp = product.getPrice();
        productPrice.setText(sp + "");
        final String productLink = product.getLink();
        productLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Product links are opened with a null type.
                IntentUtils.openLink(getContext(), productLink,null);
            }
        });
    }


    public void inflateLayout() {

        // Uses the application context's inflater and attaches the layout directly under this
        // card.
        LayoutInflater inflater = (LayoutInflater) AppContextHolder.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.product_search_result_unit_view, this, true);

    }
}
