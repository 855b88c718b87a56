/*
 * Shows one list search result as a card: a title, an author line, up to four product images and a
 * +N count, with a tap opening the result's URL. bind stores the ListRequestParams, which
 * getProductListObject returns, fills in the text and calls bindProductImages. imageUrls records,
 * per slot, the last URL whose load listener fired, so a rebind with the same URL in a slot skips
 * loading it again.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.model.ListRequestParams;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.user.FollowRequest;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.core.util.IntentUtils;
import gj.ActionCallback;

import java.util.List;

public class ListSearchResultUnitView extends CardView {

    /**
     * One entry per image slot; entries are written only inside the listener passed to the image
     * loader.
     */
    private String[] imageUrls = new String[4];
    ListRequestParams product;

    public ListSearchResultUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ListRequestParams getProductListObject() {
        return product;
    }

    public void bind(final ListRequestParams product) {
        this.product = product;
        TextView title = (TextView) this.findViewById(R.AppComponentViewIds.list_title_search_result);
        TextView users = (TextView) this.findViewById(R.AppComponentViewIds.list_user_name_search_result);

        // A missing title shows as empty text.
        title.setText(StringUtils.orEmpty(product.getTitle()));

        FollowRequest user = product.getUser();

        // Without a user, the author line is cleared.
        if (user != null) {
            users.setText("By " + StringUtils.orEmpty(user.getName()));
        } else {
            users.setText("");
        }

        // Captured at bind time, so a tap opens the URL of the product bound then; a later bind
        // replaces the listener with its own URL.
        final String url = product.getUrl();


        bindProductImages(product);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openUrl(getContext(), url, null);
            }
        });
    }

    /**
     * Can be called on its own to refresh the images of a product without touching the text.
     */
    public void bindProductImages(ListRequestParams product) {
        final TextView productCountTextView = (TextView) this.findViewById(R.AppComponentViewIds.product_number);
        final ImageView productImage1 = (ImageView) this.findViewById(R.AppComponentViewIds.list_product1);
        final ImageView productImage2 = (ImageView) this.findViewById(R.AppComponentViewIds.list_product2);
        final ImageView productImage3 = (ImageView) this.findViewById(R.AppComponentViewIds.list_product3);
        final ImageView productImage4 = (ImageView) this.findViewById(R.AppComponentViewIds.list_product4);
        RelativeLayout productInfoFrameLayout = (RelativeLayout) this.findViewById(R.AppComponentViewIds.product_info_frame);
        // Every slot and the count frame start hidden, so a result with fewer images shows no
        // slots left over from an earlier bind.
        productImage1.setVisibility(GONE);
        productImage2.setVisibility(GONE);
        productImage3.setVisibility(GONE);
        productImage4.setVisibility(GONE);
        productInfoFrameLayout.setVisibility(GONE);

        List<String> productImageUrls = product.getImageUrls();
        int numImages = productImageUrls.size();

        // Slot i shows only when the list has more than i entries and entry i is not null; a null
        // URL leaves that slot hidden.
        if (numImages > 0) {
            final String imageUrl = productImageUrls.get(0);
            if (imageUrl != null) {
                productImage1.setVisibility(VISIBLE);
                // The load is skipped when this slot last finished loading the same URL, and the
                // image already shown is kept.
                if (!imageUrl.equals(imageUrls[0])) {
                    ImageUtilKt.loadImageWithListener(productImage1, imageUrl, new ActionCallback() {
                                @Override
                                public void onAction(Object... params) {
                                    imageUrls[0] = imageUrl;
                                }
                            });
                }
            }
        }
        if (numImages > 1) {
            final String imageUrl = productImageUrls.get(1);
            if (imageUrl != null) {
                productImage2.setVisibility(VISIBLE);
                if (!imageUrl.equals(imageUrls[1])) {
                    ImageUtilKt.loadImageWithListener(productImage2, imageUrl, new ActionCallback() {
                                @Override
                                public void onAction(Object... params) {
                                    imageUrls[1] = imageUrl;
                                }
                            });
                }
            }
        }
        if (numImages > 2) {
            final String imageUrl = productImageUrls.get(2);
            if (imageUrl != null) {
                productImage3.setVisibility(VISIBLE);
                if (!imageUrl.equals(imageUrls[2])) {
                    ImageUtilKt.loadImageWithListener(productImage3, imageUrl, new ActionCallback() {
                                @Override
                                public void onAction(Object... params) {
                                    imageUrls[2] = imageUrl;
                                }
                            });
                }
            }
        }
        if (numImages > 3) {
            final String imageUrl = productImageUrls.get(3);
            if (imageUrl != null) {
                productImage4.setVisibility(VISIBLE);
                if (!imageUrl.equals(imageUrls[3])) {
                    ImageUtilKt.loadImageWithListener(productImage4, imageUrl, new ActionCallback() {
                                @Override
                                public void onAction(Object... params) {
                                    imageUrls[3] = imageUrl;
                                }
                            });
                }
            }
        }
        // The count frame appears only with five or more URLs, and shows the product count minus
        // 3: a count of 10 shows +7.
        if (numImages > 4) {
            productInfoFrameLayout.setVisibility(VISIBLE);
            productCountTextView.setText("+" + (product.getProductCount() - 3));
        }

    }

    public void inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.list_search_result, this, true);
    }
}
