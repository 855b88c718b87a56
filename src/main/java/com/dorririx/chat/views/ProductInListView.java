/*
 * A list row that shows one product's title, price and thumbnail, and opens the product or its
 * image when tapped. The constructor inflates the row layout into this view and caches its child
 * views, so bindProduct can run at any time after construction. bindProduct first blanks every
 * field, then fills the title, price pair and image from the given Product. It also replaces the
 * row's click listener with one tied to that product.
 */
package com.dorririx.chat.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorririx.chat.R;
import com.dorririx.chat.models.Product;
import com.dorririx.core.helpers.LinkHelper;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.DimenUtils;

import java.util.Locale;

public class ProductInListView extends RelativeLayout {

    private RelativeLayout rootLayout;
    private ImageView productImage;
    private TextView productTitle;
    private TextView costText;
    private TextView oldCostText;

    /**
     * Inflation happens here, so the cached child views exist before any bindProduct call.
     */
    public ProductInListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If no inflater service is returned, nothing is inflated and every lookup below gives
        // null.
        if(inflater != null)
        {
            // Attaching to this view as root is what lets the findViewById calls below, run on
            // this view, find the inflated children.
            inflater.inflate(R.layout.product_in_list_view, this, true);
        }
        rootLayout = findViewById(R.id.root_layout);
        productImage = findViewById(R.id.product_image);
        productTitle = findViewById(R.id.product_title);
        costText = findViewById(R.id.cost);
        oldCostText = findViewById(R.id.old_cost);

    }

    public void bindProduct(final Product product)
    {
        // A row may be bound again for another product, so every field is cleared first. A product
        // with no price or image then shows blanks rather than the previous product's values.
        oldCostText.setText("");
        productTitle.setText("");
        costText.setText("");
        productImage.setImageBitmap(null);

        if(!TextUtils.isEmpty(product.getTitle()))
        {
            productTitle.setText(product.getTitle());
        }
        else
        {
            productTitle.setText(R.string.product);
        }

        // This runs after the title branch and overrides it, so an out-of-stock product shows the
        // out-of-stock string instead of its name.
        if(product.isOutOfStock())
        {
            productTitle.setText(R.string.out_of_stock);
        }

        // Both prices are shown only when both are positive and differ. For example, price 450.0
        // and original 600.0 give "<Rs> 600" struck through in oldCostText and "<Rs> 450" in
        // costText. The strike flag is OR'd into the paint flags and stays on the view.
        if(product.getPrice()>0 && product.getOriginalPrice() >0 && product.getOriginalPrice() != product.getPrice())
        {
            oldCostText.setPaintFlags(oldCostText.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
            // The (long) cast drops any fraction, so 449.99 is shown as 449.
            oldCostText.setText(String.format(Locale.getDefault(),"%s %d", AppContext.getContext().getResources().getString(R.string.Rs), (long)product.getOriginalPrice()));
            costText.setText(String.format(Locale.getDefault(),"%s %d", AppContext.getContext().getResources().getString(R.string.Rs), (long)product.getPrice()));
        }

        else if(product.getPrice()>0)
        {
            // With only a current price, just costText is filled and the old-price text stays
            // empty.
            costText.setText(String.format(Locale.getDefault(),"%s %d", AppContext.getContext().getResources().getString(R.string.Rs), (long)product.getPrice()));
        }

        else if(product.getOriginalPrice() > 0 )
        {
            // With only an original price, it is shown as the plain cost with no strike-through.
            // When neither price is positive, both texts stay empty.
            costText.setText(String.format(Locale.getDefault(),"%s %d", AppContext.getContext().getResources().getString(R.string.Rs), (long)product.getOriginalPrice()));
        }

        // Gives the thumbnail a 1dp outline in the black_o_05 color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(DimenUtils.dpToPx(1), ContextCompat.getColor(getContext(),R.color.black_o_05));
        productImage.setBackground(gradientDrawable);

        // The image is loaded only when the product has a URL for the "220" variant. Otherwise the
        // launcher foreground mipmap is shown.
        if(product.getImageUrl("220") != null)
        {
            product.loadImage(productImage);
        }
        else
        {
            ImageUtilKt.loadImageResource(productImage, R.mipmap.ic_launcher_foreground);
        }

        // The listener captures the product passed to this call, so each bind replaces the
        // previous one.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(product.isImageProduct()) {
                    // Uses the first listed extension, or ".jpg" when the array is null or empty.
                    // The URL is then the base URL, the image id and that extension joined with no
                    // separator.
                    String extension = (product.getImageExtensions() != null && product.getImageExtensions().length > 0) ? product.getImageExtensions()[0] : ".jpg";
                    String url = (product.getImageBaseUrl() + product.getImageId() + extension);
                    LinkHelper.openUrl(url, false);
                }
                else
                {
                    // Products that are not image products open through their id instead of a URL.
                    LinkHelper.openProduct(product.getId());
                }
            }
        });
    }
}
