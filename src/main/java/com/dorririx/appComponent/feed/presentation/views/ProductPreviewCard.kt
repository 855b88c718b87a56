/*
 * Shows one product preview card from an ArticleModel. `init` gives the card a translucent rounded
 * background and the action button a rounded gradient once, and `bind` then fills in the title,
 * image, prices and button for each item. `bind` shows the card only when the article's button
 * type equals ProductFeatures.LINK.displayName, and returns whether the card ended up visible. The
 * card stays hidden until such a `bind` runs. The close icon reports to the CardActionListener
 * stored by the last showing `bind`, while card taps go to the StoryViewListener given to that
 * same call.
 */
package com.dorririx.appComponent.feed.presentation.views

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorririx.appComponent.R
import com.dorririx.appComponent.feed.data.models.detmodels.ArticleModel
import com.dorririx.appComponent.feed.presentation.callback.CardActionListener
import com.dorririx.appComponent.feed.presentation.callback.StoryViewListener
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.extentions.gone
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.user.ProductFeatures
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import styles.ButtonColors
import widgets.StoryBlockAction
import resource.ResourceProvider

class ProductPreviewCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {

    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.inject().resourceProvider() }
    private var callbackListener: CardActionListener? = null
    /**
     * Inflating with attachToRoot true puts the layout inside this view, so the `findViewById`
     * lookups below only work because property initializers run in order and this one comes first.
     */
    private val parentLayout: ConstraintLayout = LayoutInflater.from(context)
        .inflate(R.layout.product_preview_card_layout, this, true).findViewById(R.id.parent)
    private val productImage: ImageView = findViewById(R.id.product_image)
    private val crossIcon: IconUnitView = findViewById(R.id.cross_icon)
    private val discountPercentText: TextView = findViewById(R.id.product_discount_percent)
    private val discountPriceText: TextView = findViewById(R.id.product_discount_price)
    private val priceText: TextView = findViewById(R.id.product_price)
    private val titleText: TextView = findViewById(R.id.product_title)
    private val actionButton: TextView = findViewById(R.id.action_button)
    private val actionButtonLayout: FrameLayout = findViewById(R.id.action_button_layout)
    /**
     * Set once as the button background in `init`; `bind` changes only its colors, so the button
     * picks up new colors without replacing its background.
     */
    private val buttonGradient: GradientDrawable

    init {
        parentLayout.gone()
        crossIcon.setOnClickListener(this::onCrossClick)
        val bgDrawable = GradientDrawable().apply {
            setColor(resourceProvider.getColor(com.dorririx.common.R.color.grey_text))
            cornerRadius = DimensionUtils.dpToPx(8, context).toFloat()
            // GradientDrawable alpha runs from 0 to 255, so 100 makes the grey background
            // translucent.
            alpha = 100
        }
        parentLayout.background = bgDrawable
        buttonGradient = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.TL_BR
            cornerRadius = DimensionUtils.dpToPx(4, context).toFloat()
        }
        actionButtonLayout.background = buttonGradient
    }

    /**
     * Does nothing until a showing `bind` has stored a listener.
     */
    private fun onCrossClick(view: View) {
        callbackListener?.onCrossClicked()
    }

    private fun onProductClick(
        listener: StoryViewListener?, data: ArticleModel, storyWidgetConfig: StoryBlockAction?, view: View
    ) {
        listener?.onProductCardClicked(
            data.buttonModel?.link, data.eid, storyWidgetConfig?.blockId, storyWidgetConfig?.blockType
        )
    }

    private fun resolveButtonConfig(storyButtonConfig: ButtonColors?): ButtonColors {
        // Used when the story supplies no colors; both gradient stops are the same value, so the
        // button gets a flat fill.
        return storyButtonConfig ?: ButtonColors("#fb3963", "#fb3963", "#FFFFFF")
    }

    fun bind(
        data: ArticleModel?,
        storyButtonConfig: ButtonColors?,
        listener: CardActionListener?,
        storyWidgetConfig: StoryBlockAction?,
        storyViewListener: StoryViewListener?
    ): Boolean {
        // Anything that fails this check, including null data, hides the card and leaves the
        // fields below untouched.
        if (data != null && data.buttonModel?.type == ProductFeatures.LINK.displayName) {
            callbackListener = listener
            titleText.text = data.title
            val config = resolveButtonConfig(storyButtonConfig)
            // `Color.parseColor` throws IllegalArgumentException for a string it cannot parse, so
            // the config colors must be valid color strings.
            buttonGradient.colors =
                intArrayOf(Color.parseColor(config.gradientStartColor), Color.parseColor(config.gradientEndColor))
            actionButton.text = data.buttonModel?.text
            data.buttonModel?.drawableResId?.let { actionButton.setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
            // For example, basePath "img/p1" with resolutions ["200x200"] and extensions [".jpg"]
            // gives "img/p1_200x200.jpg"; with no resolutions it gives "img/p1.jpg".
            productImage.visibility = if (data.imageDetails != null) {
                // URL: base path, then "_" and the first resolution when there is one, then the first extension
                productImage.loadImage(
                    if (!data.imageDetails!!.imageResolutions.isNullOrEmpty()) {
                        "${data.imageDetails!!.basePath ?: ""}_${data.imageDetails!!.imageResolutions?.get(0)}${data.imageDetails!!.imageExtensions?.get(0) ?: ""}"
                    } else {
                        "${data.imageDetails!!.basePath ?: ""}${data.imageDetails!!.imageExtensions?.get(0)}"
                    }
                )
                View.VISIBLE
            } else {
                View.GONE
            }
            discountPercentText.apply {
                if (data.discountPercentage.isNullOrEmpty()) {
                    // INVISIBLE rather than GONE keeps the badge's space, so the layout does not
                    // shift when there is no discount.
                    visibility = View.INVISIBLE
                } else {
                    text = data.discountPercentage
                    visibility = View.VISIBLE
                }
            }
            discountPriceText.apply {
                // Prefers the discount price and otherwise shows the regular price. For example,
                // discount "499" with price "799" shows 499 here and a struck-through 799 below,
                // while price alone shows 799 here.
                when {
                    !data.discountPrice.isNullOrEmpty() -> {
                        text = data.discountPrice
                        visibility = View.VISIBLE
                    }

                    !data.price.isNullOrEmpty() -> {
                        text = data.price
                        visibility = View.VISIBLE
                    }

                    else -> visibility = View.GONE
                }
            }
            priceText.apply {
                // The struck-through price appears only when both prices exist. When only the
                // regular price exists, it is already shown in `discountPriceText`.
                if (data.discountPrice.isNullOrEmpty() || data.price.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    text = data.price
                    // Or-ing the flag in adds strike-through while keeping any paint flags already
                    // set.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    visibility = View.VISIBLE
                }
            }
            // Replaces any earlier click listener, so taps report this bind's link, eid and block
            // values.
            parentLayout.setOnClickListener { onProductClick(storyViewListener, data, storyWidgetConfig, it) }
            parentLayout.visibility = View.VISIBLE
        } else {
            parentLayout.visibility = View.GONE
        }
        // Lets the caller know whether this item produced a visible card.
        return parentLayout.visibility == View.VISIBLE
    }
}
