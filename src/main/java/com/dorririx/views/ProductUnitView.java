/*
 * Shows one product tile: sale price, struck-through list price, likes, stock, lock and reward
 * markers, and an image. It also handles touches through a GestureDetector and plays a like
 * animation. The constructor inflates the layout, reads a layoutType attribute and registers a
 * weak reference with AppHelper.storyUploader. bindProductDetails caches child views in a
 * ProductUnitViewHolder kept as the view's tag, skips rebinding when the product id equals eid,
 * and creates a fresh Spring on each full bind. setLikes, toggleLike and animateLikeFlight all
 * read that tag or spring, so they depend on an earlier full bind.
 */
package com.dorririx.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.b.a.b.g_2;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.dorririx.android.R;
import com.dorririx.content.Item;
import com.dorririx.content.ProductDetail;
import com.dorririx.resources.Styleable;
import com.dorririx.utils.AppHelper;
import com.dorririx.utils.FragmentNavigator;
import com.dorririx.utils.ResultCode;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class ProductUnitView extends LinearLayout {
    /**
     * Id of the product currently bound. It is compared with each incoming id so the same product
     * is not rebound, and refreshLikes rebuilds the product from it.
     */
    String eid;
    int likeCount;
    /**
     * When true, onTouchEvent writes AppHelper.initialized on every touch event.
     */
    Boolean trackTouch = false;
    List<JSONObject> relatedItems;
    boolean animating = false;
    GestureDetector gestureDetector;
    String imageUrl;
    /**
     * Read from the first attribute of Styleable.ProductUnitView, with default 0. A value of 1 or
     * 2 selects the 300x300 image and anything else selects 180x180. Layout 0 also hides list
     * prices of 10000 or more.
     */
    int layoutType;
    /**
     * Replaced on every full bind. toggleLike drives it, so a completed bind must come first.
     */
    private Spring spring;


    public ProductUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.product_unit, this, true);
        gestureDetector = new GestureDetector(context, new ProductGestureListener(this));

        // Index 0 of the obtained array is the first attribute of the Styleable.ProductUnitView
        // set. recycle returns the TypedArray once the value has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ProductUnitView, 0, 0);
        layoutType = a.getInt(0, 0);
        a.recycle();

        // Only a weak reference is handed to AppHelper.storyUploader, so that registration alone
        // does not keep this view reachable.
        WeakReference<ProductUnitView> weakReference = new WeakReference<ProductUnitView>(this);
        AppHelper.storyUploader.add(weakReference);

    }




    public void bindProductWithList(ProductDetail productDetail, List<JSONObject> relatedItems) {
        bindProductDetails(productDetail, relatedItems, false);
    }

    public void bindProduct(ProductDetail productDetail) {
        bindProductDetails(productDetail, null, false);
    }

    /**
     * A null product returns before any state changes. trackTouch and relatedItems are stored
     * before the id check, so binding the same product again updates only those two fields.
     */
    public void bindProductDetails(ProductDetail productDetail, List<JSONObject> relatedItems, Boolean trackTouch) {
        if (productDetail == null) {
            return;
        }
        this.trackTouch = trackTouch;
        if (this.trackTouch) {

        }
        this.relatedItems = relatedItems;

        if (productDetail != null && eid != null && eid.equals(productDetail.getId())) {
            return;
        }
        com.b.a.b.g_2 imageLoader = g_2.a();
        setBackgroundColor(FragmentNavigator.getContext().getResources().getColor(R.color.white));
        ProductUnitViewHolder pvh;

        // The holder is built once per view and then reused from the tag, so later binds skip the
        // findViewById lookups. Holder fields map to ids with other names: listPriceText holds
        // product_unit_icon_like and buyButton holds collection_product_likes1, which setLikes
        // fills with the like icon and count.
        if (getTag() == null) {
            pvh = new ProductUnitViewHolder();
            pvh.image = (OurImageView) findViewById(R.id.collection_product_image1);
            pvh.titleText = (UniversalTextView) findViewById(R.id.collection_product_vendor1);
            pvh.brandText = (UniversalTextView) findViewById(R.id.collection_product_price1);
            pvh.listPriceText = (UniversalTextView) findViewById(R.id.product_unit_icon_like);
            pvh.buyButton = (UniversalTextView) findViewById(R.id.collection_product_likes1);
            pvh.titleLargeText = (UniversalTextView) findViewById(R.id.product_unit_icon_like_big);
            pvh.priceText = (UniversalTextView) findViewById(R.id.collection_product_listprice);
            pvh.dividerView = findViewById(R.id.sold_out_product_unit);
            pvh.likeContainer = (FrameLayout) findViewById(R.id.parent_layout);
            pvh.actionContainer = (FrameLayout) findViewById(R.id.locked_frame_product_unit);
            pvh.divider = findViewById(R.id.icon_product_star);

            setTag(pvh);
        } else {
            pvh = (ProductUnitViewHolder) getTag();
        }

        if (productDetail == null) {
            pvh.image.setImageBitmap(null);
            pvh.titleText.setText("");
            pvh.brandText.setText("");
            pvh.listPriceText.setText("");
            pvh.buyButton.setText("");
            pvh.titleLargeText.setText("");
            pvh.priceText.setText("");
            setBackgroundColor(FragmentNavigator.getContext().getResources().getColor(R.color.feed_background_color));
            eid = null;
            pvh.likeContainer.setVisibility(GONE);
            pvh.actionContainer.setVisibility(GONE);
            pvh.divider.setVisibility(GONE);
            return;
        }

        if (productDetail.isLocked()) {
            pvh.actionContainer.setVisibility(VISIBLE);
        } else {
            pvh.actionContainer.setVisibility(GONE);
        }
        pvh.likeContainer.setVisibility(VISIBLE);
        if (productDetail.getId().equals(this.eid)) {
            return;
        }
        pvh.titleLargeText.setVisibility(GONE);
        pvh.image.setImageBitmap(null);
        // The list price is hidden when it is 0, or when it is 10000 or more in layout 0. For
        // example, 12000 shows struck through in layout 1 but is hidden in layout 0. The
        // strike-through flag is OR-ed onto the existing paint flags so the other flags stay set.
        if(productDetail.getListPrice()==0||(layoutType==0&&productDetail.getListPrice()>=10000))
        {
            pvh.priceText.setVisibility(GONE);
        } else {
            pvh.priceText.setVisibility(VISIBLE);
            pvh.priceText.setText("" + productDetail.getListPrice());
            pvh.priceText.setPaintFlags(pvh.priceText.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // brandText, the collection_product_price1 view, shows the selling price.
        pvh.brandText.setText("" + productDetail.getPrice());

        if(!productDetail.isInStock()) {
            pvh.dividerView.setVisibility(VISIBLE);
        } else {
            pvh.dividerView.setVisibility(GONE);
        }
        // Layouts 1 and 2 take the 300x300 image and set the capitalized variant name when a
        // variant exists. titleText ends up hidden on both paths.
        if (layoutType==1||layoutType==2) {
            imageUrl = productDetail.getImageForSize("300x300");
            if(productDetail.getVariant()!=null) {
                pvh.titleText.setText(AppHelper.capitalizeWords(productDetail.getVariant().getName()));
            }
            pvh.titleText.setVisibility(GONE);
        } else {
            imageUrl = productDetail.getImageForSize("180x180");
            pvh.titleText.setVisibility(GONE);
        }

        if(productDetail.isRewardFlag()) {
            pvh.divider.setVisibility(VISIBLE);
        } else {
            pvh.divider.setVisibility(GONE);
        }

        // The image is requested only when getImageForSize returned a URL. The bitmap was already
        // cleared above, so a reused tile does not keep the previous product's picture.
        if(imageUrl!=null) {
            imageLoader.a(imageUrl, pvh.image);
        }

        pvh.listPriceText.setTypeface(AppHelper.iconFont);
        // eid is set only after every view is filled, so a bind that returns earlier leaves the
        // previous id in place.
        setLikes(productDetail);
        likeCount = productDetail.getLikeCount();
        eid = productDetail.getId();
        pvh.titleLargeText.setVisibility(GONE);
        final ProductUnitViewHolder finalViewHolder = pvh;
        // Each full bind creates a new Spring with tension 70 and friction 8. It attaches a
        // ProductTitleSpringListener that gets the holder and a 60 sp distance converted to
        // pixels. toggleLike later moves this spring from 0 to 1.
        float SMALL_SCALE_X = AppHelper.spToPx(60);
        spring = SpringSystem.create().createSpring();
        SpringConfig springConfig = new SpringConfig(70, 8);
        spring.setSpringConfig(springConfig);
        spring.addListener(new ProductTitleSpringListener(this, finalViewHolder, SMALL_SCALE_X));

    }

    public String getEid() {
        return this.eid;
    }


    /**
     * Action 1 is MotionEvent.ACTION_UP. With trackTouch set, AppHelper.initialized becomes true
     * on release and false on every other action. Each event then goes to gestureDetector, whose
     * return value decides whether the view consumes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == 0) {
        }
        if (this.trackTouch) {
            if (ev.getAction() == 1) {

                AppHelper.initialized = true;
            } else {
                AppHelper.initialized = false;
            }
        }
        return this.gestureDetector.onTouchEvent(ev);
    }

    /**
     * Updates the on-screen like state based on the item's current state. A liked item shows one
     * fewer like and the small icon reverts. An unliked item shows one more like, and the big icon
     * is placed at margins (x, y), the spring restarts from 0 to 1 and the flight animation runs.
     * Returns the new liked state: an unliked item with 4 likes shows 5 and returns true.
     */
    private boolean toggleLike(Item item, float x, float y) {
        int likeCount = item.getLikeCount();
        boolean retVal = true;
        UniversalTextView iconView = (UniversalTextView) findViewById(R.id.product_unit_icon_like_big);
        if (item.isLiked()) {
            likeCount--;
            retVal = false;
            UniversalTextView iconViewSmall = (UniversalTextView) findViewById(R.id.product_unit_icon_like);
            iconViewSmall.setText(R.string.icon_like);
            iconViewSmall.setTextColor(FragmentNavigator.getContext().getResources().getColorStateList(R.color.like_comment_share_icon_color));
            iconView.setVisibility(GONE);
        } else {
            likeCount++;
            UniversalTextView iconViewSmall = (UniversalTextView) findViewById(R.id.product_unit_icon_like);
            iconViewSmall.setText(R.string.icon_liked);
            iconViewSmall.setTextColor(FragmentNavigator.getContext().getResources().getColorStateList(R.color.red));
            iconView.setTypeface(AppHelper.iconFont);
            iconView.setText(R.string.icon_liked);
            iconView.setTextColor(FragmentNavigator.getContext().getResources().getColorStateList(R.color.red));
            // The cast to FrameLayout.LayoutParams requires the big icon's parent to be a
            // FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.setMargins((int) x, (int) y, 0, 0);
            iconView.setLayoutParams(layoutParams);
            iconView.setVisibility(VISIBLE);
            spring.setCurrentValue(0);
            spring.setEndValue(1);
            animateLikeFlight();
        }
        UniversalTextView likeCountText = (UniversalTextView) findViewById(R.id.collection_product_likes1);
        likeCountText.setText("" + likeCount);
        return retVal;
    }

    /**
     * Casts item to ProductDetail, so it needs that type. After refreshing the like views it
     * passes the item id to AppHelper.storyUploader.notifyItemChanged.
     */
    public void onProductLiked(ResultCode resultCode, Object params, Item item, Boolean isLiked) {
        setLikes((ProductDetail)item);
        AppHelper.storyUploader.notifyItemChanged(item.getId());

    }

    /**
     * A null item is ignored, and the holder tag from a previous bind is required. The count comes
     * from the item, which replaces any count toggleLike displayed.
     */
    public void setLikes(ProductDetail item) {
        if (item==null) return;
        ProductUnitViewHolder pvh = (ProductUnitViewHolder) getTag();

        if (item.isLiked()) {

            pvh.listPriceText.setText(R.string.icon_liked);
            pvh.listPriceText.setTextColor(FragmentNavigator.getContext().getResources().getColorStateList(R.color.red));
        } else {
            pvh.listPriceText.setText(R.string.icon_like);
            pvh.listPriceText.setTextColor(FragmentNavigator.getContext().getResources().getColorStateList(R.color.black));

            UniversalTextView iconView = pvh.titleLargeText;
            iconView.setVisibility(GONE);
        }
        likeCount = item.getLikeCount();
        pvh.buyButton.setText(""+likeCount);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Moves the big like icon from its own screen position to the small like icon's position over
     * 2000 ms with deceleration, shrinking it to zero at the same time. For example, a source at
     * (100, 400) and a target at (40, 380) give a translation of (-60, -20). setFillAfter keeps
     * the end state once the animation finishes.
     */
    private void animateLikeFlight() {
        ProductUnitViewHolder pvh = (ProductUnitViewHolder) getTag();
        int srcPos2[] = new int[2];
        pvh.titleLargeText.getLocationOnScreen(srcPos2);

        int destPos2[] = new int[2];
        pvh.listPriceText.getLocationOnScreen(destPos2);
        int transX = destPos2[0] - srcPos2[0];
        int transY = destPos2[1] - srcPos2[1];
        AnimationSet aSet = new AnimationSet(true);
        aSet.setFillAfter(true);
        aSet.setDuration(2000L);
        aSet.setInterpolator(new DecelerateInterpolator());
        TranslateAnimation translateAnimation = new TranslateAnimation(0,
                transX, 0, transY);

        aSet.addAnimation(translateAnimation);
        // Scales both axes from 1 to 0 around a pivot at the centre of the parent.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f,
                0f,  ScaleAnimation.RELATIVE_TO_PARENT, 0.5f,
                ScaleAnimation.RELATIVE_TO_PARENT, 0.5f);
        aSet.addAnimation(scaleAnimation);
        pvh.titleLargeText.startAnimation(aSet);
    }

    /**
     * Rebuilds the like views from ProductDetail.create using the stored eid. Before any bind, eid
     * is null.
     */
    public void refreshLikes() {
        setLikes(ProductDetail.create(eid));
    }
}
