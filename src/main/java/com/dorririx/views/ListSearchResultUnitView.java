/*
 * Shows a product list search result as a card: its title, the owner's name, up to four product
 * thumbnails and a "+N" badge, and opens the list's link on tap. bind fills the text and calls
 * bindProducts. bindProducts hides all four image slots and the badge, then shows one slot per
 * available URL. productImageUrls remembers, per slot, the URL whose load completed, so rebinding
 * with the same URL skips reloading that slot.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dorririx.android.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.text.TextFormatter;
import com.dorririx.model.ProductList;
import com.dorririx.util.LinkHandler;

import java.util.List;

public class ListSearchResultUnitView extends CardView {
    /**
     * Slot i holds the URL last loaded into image i+1. It is set only in the load callback, so a
     * load that has not completed is started again on the next bind.
     */
    private String[] productImageUrls = new String[4];
    ProductList productObject;

    public ListSearchResultUnitView(Context context, AttributeSet attrs){
        super(context, attrs);
        inflateLayout();
    }

    public ProductList getProductListObject() {
        return productObject;
    }

    public void bind(ProductList object){
        this.productObject = object;
        final TextView listTitleTextView = (TextView)findViewById(R.id.list_title_search_result) ;
        final TextView listUserNameTextView = (TextView)findViewById(R.id.list_user_name_search_result) ;
        listTitleTextView.setText(TextFormatter.format(object.getTitle()));
        ProfileModel currentProfile =  object.getOwner();
        // With no owner, the name text keeps whatever it already showed.
        if(currentProfile != null){
            String name = "By "+TextFormatter.format(currentProfile.getName());
            listUserNameTextView.setText(name);
        }
        // The link is captured at bind time and opened by a later tap.
        final String link= object.getLink();
        bindProducts(object);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkHandler.open(link,null);
            }
        });
    }

    public void bindProducts(ProductList object){
        TextView numberOfProducts = (TextView)findViewById(R.id.product_number);
        ImageView product1 = (ImageView)findViewById(R.id.list_product1);
        ImageView product2 = (ImageView)findViewById(R.id.list_product2);
        ImageView product3 = (ImageView)findViewById(R.id.list_product3);
        ImageView product4 = (ImageView)findViewById(R.id.list_product4);
        RelativeLayout productInfo = findViewById(R.id.product_info_frame);
        // Resetting to GONE first keeps slots from an earlier, longer list from staying visible.
        product1.setVisibility(GONE);
        product2.setVisibility(GONE);
        product3.setVisibility(GONE);
        product4.setVisibility(GONE);
        productInfo.setVisibility(GONE);

        object.getProductCount();
        final List<String> images = object.getImageUrls();

        int imageCount = images.size();

        // A slot is shown only when its index exists and the URL is not null; a null URL leaves
        // the slot hidden.
        if(imageCount > 0) {
            final String imageUrl = images.get(0);
            if(imageUrl!=null) {
                product1.setVisibility(VISIBLE);
                if(!imageUrl.equals(productImageUrls[0])){
                    ImageUtilKt.loadImage(product1, imageUrl, new Callback() {
                        @Override
                        public void onComplete(Object... param) {
                            productImageUrls[0] = imageUrl;
                        }
                    });
                }
            }
        }

        if(imageCount > 1) {
            final String imageUrl = images.get(1);
            if(imageUrl!=null) {
                product2.setVisibility(VISIBLE);
                if(!imageUrl.equals(productImageUrls[1])){
                    ImageUtilKt.loadImage(product2, imageUrl, new Callback() {
                        @Override
                        public void onComplete(Object... param) {
                            productImageUrls[1] = imageUrl;
                        }
                    });
                }
            }
        }

        if(imageCount > 2) {
            final String imageUrl = images.get(2);
            if(imageUrl!=null) {
                product3.setVisibility(VISIBLE);
                if(!imageUrl.equals(productImageUrls[2])){
                    ImageUtilKt.loadImage(product3, imageUrl, new Callback() {
                        @Override
                        public void onComplete(Object... param) {
                            productImageUrls[2] = imageUrl;
                        }
                    });
                }
            }
        }

        if(imageCount > 3) {
            final String imageUrl = images.get(3);
            if(imageUrl!=null) {
                product4.setVisibility(VISIBLE);
                if(!imageUrl.equals(productImageUrls[3])){
                    ImageUtilKt.loadImage(product4, imageUrl, new Callback() {
                        @Override
                        public void onComplete(Object... param) {
                            productImageUrls[3] = imageUrl;
                        }
                    });
                }
            }
        }

        // The badge appears only with more than four images, and it counts products rather than
        // images: 10 products give "+7".
        if(imageCount>4){
            productInfo.setVisibility(VISIBLE);
            numberOfProducts.setText("+"+(object.getProductCount()-3));
        }
    }

    /**
     * Inflates with the application context and attaches the layout to this card, which lets bind
     * find its views.
     */
    public void inflateLayout(){
        final LayoutInflater inflater = (LayoutInflater) AppContext.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_search_result, this, true);
    }


}
