/*
 * Shows a badge's details in a bottom sheet built from one JSON object. newInstance stores the
 * object as a string argument, and onViewCreated parses it back and fills the title, description
 * and subtitle. It then uses Glide to load a confetti image and a badge image, whose URL
 * buildImageUrl assembles from the same JSON. A missing or unparsable argument dismisses the sheet
 * at once, and so does the close button.
 */
package badge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.GenericTransitionOptions
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.fragment.ProfileBottomSheetFragment
import org.json.JSONException
import org.json.JSONObject

class BadgeDetailsFragment : ProfileBottomSheetFragment() {

    /**
     * Returns null unless "ni" holds a JSON object; otherwise joins pre_url, an optional _170x170
     * suffix and image_ext, absent strings becoming empty. For example, pre_url "b1", image_ext
     * ".png" and an "ni" with a "170x170" key give "b1_170x170.png".
     */
    private fun buildImageUrl(badgeObject: JSONObject) : String? {
        val imageName = optChildObject(badgeObject, "ni") ?: return null

        val sBuilder = StringBuilder()
        val preImgUrl = badgeObject.optString("pre_url")
        val imgExt = badgeObject.optString("image_ext")
        sBuilder.append(preImgUrl)
        if (imageName.has("170x170"))
            sBuilder.append("_170x170")
        sBuilder.append(imgExt)

        return sBuilder.toString()
    }

    /**
     * Yields null for a null object, or when the key is absent or not an object, so that no
     * JSONException reaches the caller.
     */
    private fun optChildObject(obj: JSONObject?, objectName: String): JSONObject? {
        return if (obj == null) null else try  {
            obj.getJSONObject(objectName)
        } catch (e: JSONException) {
            null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_badge_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // A missing badgeInfo argument falls through to the outer run and dismisses. JSON that
        // fails to parse dismisses here, and the return leaves onViewCreated before any view is
        // bound.
        arguments?.getString("badgeInfo")?.let {
            val badgeObjectJson = try {
                JSONObject(it)
            } catch (ex: JSONException) {
                null
            } ?: run {
                dismissAllowingStateLoss()
                return
            }
            
            val tvSubtitle = view.requireViewById<TextView>(R.id.badge_subtitle)
            val imgBadge = view.requireViewById<ImageView>(R.id.badge_image)
            val imgConfetti = view.requireViewById<ImageView>(R.id.confetti_image)
            val tvName = view.requireViewById<TextView>(R.id.badge_name)
            val tvDescription = view.requireViewById<TextView>(R.id.badge_description)
            val btnCloseIcon = view.requireViewById<ImageButton>(R.id.close_icon)
            val badgeImgUrl = buildImageUrl(badgeObjectJson)

            tvName.text = badgeObjectJson.optString("title")
            tvDescription.text = badgeObjectJson.optString("desc")
            // An empty or missing sub_title hides the subtitle view instead of showing blank text.
            badgeObjectJson.optString("sub_title").takeIf { it.isNotEmpty() }?.let { tvSubtitle.text = it } ?: tvSubtitle.setVisibility(View.GONE)

            // Confetti is loaded only for a non-empty URL, animated in with the scale-up
            // transition.
            badgeObjectJson.optString("confetti_url").takeIf {
                it.length > 0
            }?.let {
                Glide.with(view).load(it)
                    .transition(
                        GenericTransitionOptions.with(
                            R.anim.badge_confetti_scaleup
                        )
                    ).into(imgConfetti)
            }

           // The badge image is skipped when buildImageUrl found no "ni" object.
           badgeImgUrl?.let {
               Glide.with(view).load(it).into(imgBadge)

           }

            btnCloseIcon.setOnClickListener {
                dismissAllowingStateLoss()
            }
        } ?: run {
            dismissAllowingStateLoss()
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(json: JSONObject): BadgeDetailsFragment {
            val fragment = BadgeDetailsFragment()
            val args = Bundle()
            // This key must match the one onViewCreated reads back.
            args.putString("badgeInfo", json.toString())
            fragment.arguments = args
            return fragment
        }
    }
}
