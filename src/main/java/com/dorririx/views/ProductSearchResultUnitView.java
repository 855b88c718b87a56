/*
 * Shows one product search result card. bindProduct fills the image, title, vendor, prices and
 * click-through link of the layout inflated by the constructor. The last loaded image URL is
 * remembered across binds, so rebinding a card with the same image skips reloading it.
 */
package com.dorririx.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dorririx.android.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.text.TextFormatter;
import com.dorririx.model.ProductItem;
import com.dorririx.model.Vendor;
import com.dorririx.util.LinkHandler;

public class ProductSearchResultUnitView extends CardView {
    /**
     * Set only when a load succeeds and the callback passes a String as its second argument.
     */
    private String lastImageUrl;


    public ProductSearchResultUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflateLayout();
    }



    public void bindProduct(ProductItem productItem){
        RelativeLayout productLayout = (RelativeLayout) this.findViewById(R.id.product_layout);
        ImageView productImage = (ImageView) this.findViewById(R.id.product_image_search_result);
        TextView titleView = (TextView) this.findViewById(R.id.product_title_search_result);
        TextView vendorTitleView = (TextView) this.findViewById(R.id.product_title_vendor_name);
        TextView listPriceView = (TextView) this.findViewById(R.id.product_list_price_search_result);
        TextView priceView = (TextView) this.findViewById(R.id.product_price_search_result);

        String imageUrl = productItem.getImageUrl();

        // A null URL, or one equal to the last loaded URL, leaves the current image as it is.
        if(imageUrl != null) {
            if(!imageUrl.equals(this.lastImageUrl)) {

                ImageUtilKt.loadImage(productImage, imageUrl, new Callback() {
                    @Override
                    public void onSuccess(Object... args) {
                        if (args[1] instanceof String) {
                            String loadedUrl = (String) args[1];
                            lastImageUrl = loadedUrl;
                        }
                    }
                });
            }


        }


        String title = productItem.getTitle();

        titleView.setText(TextFormatter.format(title));
        Vendor vendor = productItem.getVendor();
        // Without a vendor, the vendor line keeps whatever text it already had.
        if (vendor != null) {
            String displayName = vendor.getDisplayName();
            vendorTitleView.setText("From "+TextFormatter.format(displayName));
        }



        // Resets the price color to grey so a reused card does not stay red after showing a
        // product without a list price.
        priceView.setTextColor(AppContext.getContext().getResources().getColor(com.dorririx.ads.R.color.grey444));

        // A non-zero list price is shown struck through and turns the price red; a zero list price
        // is hidden.
        if(productItem.getListPrice()!=0){
            listPriceView.setVisibility(View.VISIBLE);
            listPriceView.setText(productItem.getListPrice() + "");
            listPriceView.setPaintFlags(listPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceView.setTextColor(AppContext.getContext().getResources().getColor(com.dorririx.ads.R.color.red));
        }else{
            listPriceView.setVisibility(View.GONE);
        }
        priceView.setText(productItem.getPrice() + "");

        final String link = productItem.getLink();
        // A click opens the product link with no type.
        productLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkHandler.openLink(link, null);
            }
        });
    }

    /**
     * Inflates with attachToRoot true, so the views become children of this card and bindProduct
     * finds them by id.
     */
    public void inflateLayout(){
        LayoutInflater infalInflater = (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = infalInflater.inflate(R.layout.product_search_result_unit_view, this, true);
    }

}
