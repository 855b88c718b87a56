/*
 * Builds a product card shown over a story: the constructor inflates the layout, keeps the card
 * hidden and gives it a translucent rounded grey background and a gradient drawable for the action
 * button. bindProduct fills the card only when an article exists and its button type equals
 * ProductFeatures.LINK.displayName; otherwise it hides the card. It reports whether the card ended
 * up visible. The close icon forwards to the callback stored by the last showing bind, and a tap
 * on the card passes the button link, eid and config source to the listener.
 */
package com.dorririx.platform.feed.presentation.customviews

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
import androidx.core.content.ContextCompat

import com.dorririx.core.constants.ProductFeatures
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.core.kotlinExtensions.hide
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.core.views.IconUnitView
import com.dorririx.platform.R
import com.dorririx.platform.feed.data.models.detmodels.storydata.ArticleBlock
import com.dorririx.platform.feed.data.models.detmodels.storydata.ArticleModel
import com.dorririx.platform.feed.domain.data.models.StoryWidgetViewConfig
import com.dorririx.platform.feed.presentation.callback.ProductCardCallback
import com.dorririx.platform.feed.presentation.callback.StoryViewListener

class ProductPreviewCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val container:ConstraintLayout
    private val productImage:ImageView
    private val crossIcon:IconUnitView
    private val discountPercentView: TextView
    private val discountPriceView: TextView
    private val priceView: TextView
    private val titleView: TextView
    private val actionButton: TextView
    private val actionButtonLayout: FrameLayout
    /**
     * Set only in the showing branch of bindProduct; until then the close icon's safe call does
     * nothing.
     */
    private var callback :ProductCardCallback?=null
    /**
     * Created once here; each bind replaces only its colors, so the button layout keeps this same
     * drawable.
     */
    private val actionBackground: GradientDrawable

    init {
        val view=LayoutInflater.from(context).inflate(R.layout.product_preview_card_layout,this,true)
        container=view.findViewById(R.id.parent)
        productImage=view.findViewById(R.id.product_image)
        crossIcon=view.findViewById(R.id.cross_icon)
        discountPercentView=view.findViewById(R.id.product_discount_percent)
        discountPriceView=view.findViewById(R.id.product_discount_price)
        priceView=view.findViewById(R.id.product_price)
        titleView=view.findViewById(R.id.product_title)
        actionButton=view.findViewById(R.id.action_button)
        actionButtonLayout=view.findViewById(R.id.action_button_layout)
        // Stays hidden until bindProduct decides the article qualifies.
        container.hide()
        crossIcon.setOnClickListener {
            callback?.onProductCardClosed()
        }
        val shadeColor = GradientDrawable()
        shadeColor.setColor(ContextCompat.getColor(context, R.color.grey_text))
        shadeColor.cornerRadius = DimensionUtils.dpToPx(8, context)
        // An alpha of 100 out of 255 leaves the grey about 39% opaque.
        shadeColor.alpha=100
        container.background = shadeColor

        actionBackground = GradientDrawable().apply {
            orientation=GradientDrawable.Orientation.TL_BR
            cornerRadius= DimensionUtils.dpToPx(4,context)
        }
        actionButtonLayout.background=actionBackground
    }

    /**
     * With no block supplied, start and end are the same pink, so the button shows a solid colour;
     * the third value is white.
     */
    private fun ArticleBlock?.orDefaultColors()=this?:ArticleBlock("#fb3963","#fb3963","#FFFFFF")

   fun bindProduct(article: ArticleModel?, colorblock: ArticleBlock?, productCallback: ProductCardCallback?, config: StoryWidgetViewConfig?, listener: StoryViewListener?):Boolean {
        // The value of the if expression becomes the visibility: VISIBLE from the last line of the
        // showing branch, GONE otherwise.
        container.visibility = if (article != null && article.buttonModel?.type == ProductFeatures.LINK.displayName) {
            this.callback=productCallback
            titleView.text=article.title
            val block=colorblock.orDefaultColors()
            // Both colours must be strings that Color.parseColor accepts, or it throws
            // IllegalArgumentException; the fallback covers only a null block.
            val gradientStart = Color.parseColor(block.startColor)
            val gradientEnd = Color.parseColor(block.endColor)
            actionBackground.colors = intArrayOf(gradientStart, gradientEnd)
            actionButton.text = article.buttonModel?.text
            // A null id leaves any drawable set by an earlier bind in place.
            article.buttonModel?.drawableResId?.let {
                actionButton.setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0)
            }

            article.imageDetails?.let {
                // Example: baseUrl "b", variants ["v"], fileNames ["f"] gives "b_vf"; with empty
                // or null variants it gives "bf". A null baseUrl counts as "".
                val imgPath = if (!it.variants
                        .isNullOrEmpty()
                ) (it.baseUrl
                    ?: "") + "_" + it.variants!![0] + (it.fileNames?.get(
                    0
                ) ?: "") else (it.baseUrl ?: "") + it.fileNames?.get(0)
                productImage.loadImage(imgPath)
                productImage.visibility = View.VISIBLE
            } ?: kotlin.run {
                productImage.visibility = View.GONE
            }

            if (article.discountPercentage.isNullOrEmpty().not()) {
                discountPercentView.text = article.discountPercentage
                discountPercentView.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE, so the view keeps its space in the layout.
                discountPercentView.visibility = View.INVISIBLE
            }

            // Falls back to the regular price. Example: price "100" with no discount price shows
            // "100" here and hides the struck-through view.
            discountPriceView.visibility = if (article.discountPrice.isNullOrEmpty()
                    .not()
            ) {
                discountPriceView.text = article.discountPrice
                View.VISIBLE
            } else if (article.price.isNullOrEmpty().not()) {
                discountPriceView.text = article.price
                View.VISIBLE
            } else {
                View.GONE
            }
            // Needs both prices. Example: price "100", discountPrice "80" shows "80" above and
            // "100" struck through here.
            priceView.visibility  = if (article.discountPrice.isNullOrEmpty().not() && article.price.isNullOrEmpty().not()) {
                priceView.text = article.price
                priceView.paintFlags = priceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                View.VISIBLE
            } else {
                View.GONE
            }
            container.setOnClickListener {
                // A null config sends a null source.
                listener?.onProductLinkClick(article.buttonModel?.link, article.eid, config?.source)
            }

            View.VISIBLE
        } else {
            View.GONE
        }
        // True only when the showing branch ran.
        return container.visibility == View.VISIBLE
    }
}
