/*
 * Renders one discounted product card and handles its like gesture. bindProduct inflates nothing
 * new after construction: it caches child views in a holder stored as the view's tag, then fills
 * price, discount, stock, badge and image only when the bound product's id changes. Touches go to
 * a GestureDetector whose listener is built from this view. toggleLike flips the heart icons and
 * count optimistically, while refreshLikeState, onLikeUpdated and onDraw re-sync the icons and
 * count from the bound product. refreshLikeState relies on the tag holder, so bindProduct must run
 * first.
 */
package com.dorririx.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b.a.b.g_2;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.dorririx.android.R;
import com.dorririx.content.Item;
import com.dorririx.content.FeedItem;
import com.dorririx.content.ProductDetail;
import com.dorririx.utils.AppHelper;
import com.dorririx.utils.FragmentNavigator;
import com.dorririx.utils.ResultCode;

import java.util.List;

import org.json.JSONObject;

/**
 * Each child view is looked up once and cached; later binds reuse the cached references.
 */
public class DiscountUnitView extends LinearLayout
{
    GestureDetector gestureDetector;

    g_2 imageLoader;


    public DiscountUnitView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.discount_unit_view, this, true);

        // Every touch on this view is routed to this detector through onTouchEvent.
        gestureDetector = new GestureDetector(context, new DiscountGestureListener(this));

    }

    /**
     * Last bound product, used to skip rebinding when the same id is bound again, and read by the
     * like-state methods.
     */
    ProductDetail product;
    FeedItem callback;
    List<JSONObject> items;

    // 1 and 2 use the larger product image
    int layoutType;

    /**
     * Copy of the bound product's id, set at the end of a successful bind.
     */
    String productId;

    /**
     * Rebinding the same product id only updates items, callback and the white background, so a
     * fresh ProductDetail with the same id but changed fields is not redrawn here.
     */
    public void bindProduct(ProductDetail product, String footerText, List<JSONObject> items, FeedItem callback){
        this.imageLoader = com.b.a.b.g_2.a();
        this.items = items;
        this.callback = callback;

        setBackgroundColor(FragmentNavigator.getContext().getResources().getColor(R.color.white));


        DiscountViewHolder viewHolder;
        // The holder is created on the first call only, and the tag then doubles as the cache for
        // every later call and for refreshLikeState.
        if (getTag() == null)
        {
            viewHolder = new DiscountViewHolder();
            viewHolder.imageView = (ImageView) this.findViewById(R.id.discount_product_image);

            viewHolder.titleText = (UniversalTextView) this
                    .findViewById(R.id.collection_product_vendor1);
            viewHolder.priceText = (UniversalTextView) this
                    .findViewById(R.id.collection_product_price1);

            viewHolder.discountText = (UniversalTextView) this
                    .findViewById(R.id.product_unit_icon_like);


            viewHolder.brandText = (UniversalTextView) this
                    .findViewById(R.id.collection_product_likes1);


            viewHolder.sizeText = (UniversalTextView) this
                    .findViewById(R.id.product_unit_icon_like_big);
            viewHolder.oldPriceText = (UniversalTextView) this
                    .findViewById(R.id.collection_product_listprice) ;



            viewHolder.ctaText = (UniversalTextView) this
                    .findViewById(R.id.discount_product_title) ;

            viewHolder.descText =(UniversalTextView) this
                    .findViewById(R.id.discount_intital_price) ;
            viewHolder.labelText =(UniversalTextView) this
                    .findViewById(R.id.discount_final_price);
            viewHolder.badgeText =(UniversalTextView) this
                    .findViewById(R.id.discount_buy_button);;
            viewHolder.extraText =(UniversalTextView) this
                    .findViewById(R.id.discount_similar_button) ;

            viewHolder.frame =  (FrameLayout) this
                    .findViewById(R.id.discount_circle);

            viewHolder.divider =  this
                    .findViewById(R.id.discount_text_block) ;



            viewHolder.ratingText =(UniversalTextView) this
                    .findViewById(R.id.discount_text) ;
            viewHolder.footerText = (UniversalTextView) this
                    .findViewById(R.id.message_discount) ;

            viewHolder.footerSubText =(UniversalTextView) this
                    .findViewById(R.id.discount_save_button) ;

            viewHolder.footerExtraText =(UniversalTextView) this
                    .findViewById(R.id.discount_remove_button) ;

            viewHolder.separator = this.findViewById(R.id.sold_out_product_unit_discount_view);

            this.setTag(viewHolder);
        }
        else
        {
            viewHolder = (DiscountViewHolder) this.getTag();
        }



        // Full refresh happens when nothing was bound yet, when null is passed, or when the id
        // differs. For example, binding A then A leaves the views untouched, while A then B
        // redraws everything.
        if (this.product == null || product == null || !product.getId().equals(this.product.getId()))
        {

            // A null product blanks the main texts and image and switches to the feed background,
            // which overrides the white set above.
            if (product == null)
            {
                viewHolder.imageView.setImageBitmap(null);
                viewHolder.titleText.setText("");
                viewHolder.priceText.setText("");
                viewHolder.discountText.setText("");
                viewHolder.brandText.setText("");
                viewHolder.sizeText.setText("");
                viewHolder.oldPriceText.setText("");
                setBackgroundColor(FragmentNavigator.getContext().getResources().getColor(R.color.feed_background_color));

                this.product = null;
            }
            else
            {
                // The large like icon starts hidden and is only shown again by toggleLike.
                viewHolder.sizeText.setVisibility(View.GONE);

                viewHolder.imageView.setImageBitmap(null);

                if (product != null)
                {
                    this.product = product;

                    if(footerText != null) {
                        viewHolder.footerText.setVisibility(View.VISIBLE);
                        viewHolder.footerText.setText(footerText);
                    }
                    else {
                        viewHolder.footerText.setVisibility(View.GONE);
                    }

                    if(product.getVariant() != null) {
                        viewHolder.titleText.setVisibility(View.VISIBLE);
                        viewHolder.titleText.setText(AppHelper.capitalizeWords(product.getVariant().getName()));
                    }
                    else {
                        viewHolder.titleText.setVisibility(View.GONE);
                    }

                    if(product.getListPrice() != 0) {
                        viewHolder.oldPriceText.setVisibility(View.VISIBLE);
                        viewHolder.oldPriceText.setText(String.valueOf(product.getListPrice()));
                        // OR-ing the flag keeps existing paint flags, and repeating it on rebinds
                        // has no further effect.
                        viewHolder.oldPriceText.setPaintFlags(viewHolder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    else
                        viewHolder.oldPriceText.setVisibility(View.GONE);

                    // An out-of-stock product shows the sold-out overlay view.
                    if(!this.product.isInStock())
                    {
                        viewHolder.separator.setVisibility(View.VISIBLE);
                    }
                    else {
                        viewHolder.separator.setVisibility(View.GONE);
                    }


                    viewHolder.priceText.setText(String.valueOf(product.getPrice()));
                    viewHolder.ctaText.setText(product.getTitle2());
                    viewHolder.labelText.setText("" + product.getPrice());
                    // An old price of 0 hides the discount circle and divider and shows the
                    // wishlist button instead. Any other value shows the circle with the
                    // struck-through old price.
                    if(product.getOldPrice() == 0) {

                        viewHolder.frame.setVisibility(View.GONE);
                        viewHolder.divider.setVisibility(View.GONE);
                        viewHolder.footerSubText.setVisibility(View.VISIBLE);
                        viewHolder.footerSubText.setClickable(true);


                        viewHolder.footerSubText.setOnClickListener(new DiscountWishlistClickListener(this,product));


                    }
                    else {
                        viewHolder.frame.setVisibility(View.VISIBLE);
                        viewHolder.divider.setVisibility(View.VISIBLE);
                        viewHolder.footerSubText.setVisibility(View.GONE);
                    }
                    viewHolder.ratingText.setText(product.getDiscount() + "%");
                    viewHolder.descText.setText("" + product.getOldPrice());
                    viewHolder.descText.setPaintFlags(viewHolder.descText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    if(this.product.getColour() != null) {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, so the colour must be a valid colour string. The text colour
                        // comes from AppHelper.contrastColor of that background.
                        int bColor = Color.parseColor(this.product.getColour());
                        viewHolder.badgeText.setBackgroundColor(bColor);
                        viewHolder.badgeText.setTextColor(AppHelper.contrastColor(bColor));
                    }

                    // The buy button gets the same redirect listener whether it reads "Sold Out"
                    // or "Buy"; only the label changes with stock.
                    final String redirectUrl = "http://www.shop.example/redirectmobile/" + this.product.getId();
                    if(!this.product.isInStock()) {
                        viewHolder.badgeText.setText("Sold Out");

                    }
                    else
                        viewHolder.badgeText.setText("Buy");

                    viewHolder.badgeText.setOnClickListener(new BuyNowClickListener(this, redirectUrl));
                    viewHolder.extraText.setOnClickListener(new SimilarButtonClickListener(this));



                    String url;
                    // layoutType values 1 and 2 request the 300x300 image; any other value,
                    // including the field's default 0, requests 180x180.
                    if(this.layoutType == 1 || this.layoutType == 2) {
                        url = product.getImageForSize("300x300");
                    }
                    else {
                        url = product.getImageForSize("180x180");
                    }

                    // With no image URL for the size, the image stays cleared from the earlier
                    // setImageBitmap(null).
                    if(url != null)
                    {
                        imageLoader.a(url, viewHolder.imageView);
                    }

                    viewHolder.discountText.setTypeface(AppHelper.iconFont);

                    refreshLikeState();
                    this.likeCount = product.getLikeCount();

                    product.getId();

                    this.productId = product.getId();
                }
                // A new spring is built on each product change with tension 70 and friction 8, and
                // its listener gets 30sp converted to pixels. toggleLike drives this spring.
                float userLiked = AppHelper.spToPx(30);
                SpringSystem springSystem = SpringSystem.create();
                scaleSpring = springSystem.createSpring();
                scaleSpring.setSpringConfig(new SpringConfig(70.0, 8));

                scaleSpring.addListener(new ScaleSpringListener(this, viewHolder, userLiked));
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result decides whether the touch is consumed.
        return  gestureDetector.onTouchEvent(event);
    }


    private Spring scaleSpring;
    int likeCount;
    /**
     * Flips the like display from the item's current state without changing the item, and returns
     * the new state. For example, a liked item with 5 likes shows the outline icon and 4, and
     * returns false. The like view here is the holder's discountText, and the big view is its
     * sizeText.
     */
    final boolean toggleLike(final Item item, final float x, final float y)
    {
        boolean newLiked;
        UniversalTextView likeIcon, discountText;
        // This local count shadows the likeCount field, so the field is left for refreshLikeState
        // and onDraw to update.
        int likeCount = item.getLikeCount();
        discountText = (UniversalTextView) this.findViewById(R.id.product_unit_icon_like_big);

        if (item.isLiked())
        {
            likeCount--;
            newLiked = false;
            likeIcon = (UniversalTextView)this.findViewById(R.id.product_unit_icon_like);
            likeIcon.setText(R.string.icon_like);
            likeIcon.setTextColor(FragmentNavigator.getContext().getResources().getColorStateList(R.color.like_comment_share_icon_color));
            discountText.setVisibility(View.GONE);
        }
        else
        {
            likeCount++;
            newLiked = true;
            likeIcon = (UniversalTextView)this.findViewById(R.id.product_unit_icon_like);
            likeIcon.setText(R.string.icon_liked);
            likeIcon.setTextColor(FragmentNavigator.getContext().getResources().getColorStateList(R.color.red));

            discountText.setTypeface(AppHelper.iconFont);
            discountText.setText(R.string.icon_liked);
            discountText.setTextColor(FragmentNavigator.getContext().getResources().getColorStateList(R.color.red));
            // The big icon's layout params must be FrameLayout.LayoutParams; its top-left margin
            // is set to the touch point (x, y).
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) discountText.getLayoutParams();
            params.setMargins((int) x, (int) y, 0, 0);
            discountText.setLayoutParams(params);

            discountText.setVisibility(View.VISIBLE);

            // Restarting at 0 and targeting 1 replays the spring on every like.
            scaleSpring.setCurrentValue(0);               // Init Scale
            scaleSpring.setEndValue(1);
        }


        ((UniversalTextView)this.findViewById(R.id.collection_product_likes1)).setText(""+likeCount);
        return newLiked;
    }

    /**
     * The arguments are ignored, and the display is re-synced from the bound product's own state.
     */
    public void onLikeUpdated(ResultCode result, Object data, Item item, Boolean newLiked)
    {
        refreshLikeState();
    }

    /**
     * Does nothing until a product is bound. A liked product shows the filled red icon. An unliked
     * one shows the outline icon and hides the big icon. Both cases copy the product's like count
     * into the field and the count text.
     */
    public void refreshLikeState()
    {
        if (this.product != null)
        {
            DiscountViewHolder viewHolder = (DiscountViewHolder) this.getTag();

            if (product.isLiked())
            {
                viewHolder.discountText.setText(R.string.icon_liked);
                viewHolder.discountText.setTextColor(FragmentNavigator.getContext().getResources().getColorStateList(R.color.red));
            }
            else
            {
                viewHolder.discountText.setText(R.string.icon_like);
                viewHolder.discountText.setTextColor(FragmentNavigator.getContext().getResources().getColorStateList(R.color.like_comment_share_icon_color));
                viewHolder.sizeText.setVisibility(View.GONE);
            }
            likeCount = product.getLikeCount();
            viewHolder.brandText.setText(""+likeCount);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Re-syncs on each draw when the product's like count has moved away from the cached one.
        // For example, a cache of 4 against a product count of 5 triggers refreshLikeState, which
        // stores 5.
        if(product != null) {
            int lCount = product.getLikeCount();
            if(likeCount != lCount) {
                likeCount = lCount;
                refreshLikeState();
            }
        }
    }
}
