/*
 * Drives a single-image check before a video is created. The image path comes from the fragment
 * arguments and is shown as a preview. Tapping next uploads it through the view model, and three
 * observed result streams chain the steps: a successful upload stores the URL and starts
 * validation; a passing validation opens the web flow; a later AUDIO_SELECTED event sends that
 * stored URL with the chosen audio id for creation. In each stream a loading state shows the
 * processing overlay, and failure or a false result shows the retake dialog.
 */
package com.dorririx.creation.features.videofie

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorririx.core.dialogs.AlertDialogs
import app.events2.EventManager
import com.dorririx.core.events.EventType
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.core.kotlinExtensions.hideView
import com.dorririx.core.kotlinExtensions.showView
import app.network.NetworkResponse
import com.dorririx.core.util.ActionCallback
import com.dorririx.homeImpl.util.NavigationHelper
import com.dorririx.core.views.IconUnitView
import com.dorririx.creation.R
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.util.UrlOpener

class ImageValidationFragment : BaseFragment(), View.OnClickListener, EventManager.EventListener {

    /**
     * Created on first access, in observeViewModel from onViewCreated; NewInstanceFactory needs
     * ValidationViewModel to have a no-argument constructor, and the instance is scoped to this
     * fragment.
     */
    private val validationViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ValidationViewModel::class.java)
    }
    private var imagePath: String? = null
    /**
     * Set only when an upload succeeds; while null, audio selections in onEvent are dropped
     * without a request.
     */
    private var uploadedUrl: String? = null
    private lateinit var rootView: View
    private lateinit var validationImageView: ImageView
    private lateinit var processingBar: ProgressBar
    private lateinit var processingLayout: FrameLayout
    private lateinit var dialogBgFillView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentTag = "ImageValidationFragment"
        super.onCreate(savedInstanceState)
        imagePath = arguments?.getString("imgPath")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_image_validation, container, false)
        validationImageView = rootView.findViewById(R.id.validate_image)
        processingLayout = rootView.findViewById(R.id.processing_layout)
        processingBar = rootView.findViewById(R.id.processing_bar)
        dialogBgFillView = rootView.findViewById(R.id.dialog_bg)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so audio selections are only delivered while the fragment is
        // started.
        EventManager.getInstance().addListener(this, EventType.AUDIO_SELECTED)
    }

    override fun onStop() {
        super.onStop()
        EventManager.getInstance().removeListener(this, EventType.AUDIO_SELECTED)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val backBtn: IconUnitView = view.findViewById(R.id.cancel_button)
        val retakeBtn: LinearLayout = view.findViewById(R.id.retake)
        val nextBtn: ImageView = view.findViewById(R.id.next_btn)
        backBtn.setOnClickListener(this)
        retakeBtn.setOnClickListener(this)
        nextBtn.setOnClickListener(this)

        // The ?. call skips tinting when the bar has no indeterminate drawable; SRC_IN recolours
        // the spinner white while keeping its shape.
        processingBar.indeterminateDrawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        // Observers are bound before any request can start, so the first loading state is not
        // missed.
        observeViewModel()
        loadPreviewImage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadPreviewImage() {
        loadImage(validationImageView, imagePath)
    }

    private fun getValidationViewModel(): ValidationViewModel {
        return validationViewModel
    }

    private fun onValidationPassed() {
        showGettingReadyDialog()
    }

    /**
     * Observers use viewLifecycleOwner, so they are removed when the view is destroyed and bound
     * again when it is recreated. States other than the three checked are ignored.
     */
    private fun observeViewModel() {
        getValidationViewModel().getImagePathResult()
            .observe(viewLifecycleOwner, Observer<NetworkResponse<String?>> {
                if (it is NetworkResponse.ResourceSuccess) {
                    setProcessingLayoutVisible(false)
                    // Kept in a field because the create call happens later, from the audio event,
                    // not from this observer.
                    uploadedUrl = it.data
                    validateUploadedImage(uploadedUrl)
                } else if (it is NetworkResponse.ResourceLoading) {
                    setProcessingLayoutVisible(true)
                } else if (it is NetworkResponse.ResourceEmpty) {
                    setProcessingLayoutVisible(false)
                    showRetakeDialog();
                }
            })

        getValidationViewModel().getValidationResult()
            .observe(viewLifecycleOwner, Observer<NetworkResponse<Boolean>> {
                if (it is NetworkResponse.ResourceSuccess) {
                    setProcessingLayoutVisible(false)
                    // Compared with true because data may be null; null is handled like false and
                    // shows the retake dialog.
                    if (it.data == true) {
                        openIdleUrl()
                    } else {
                        showRetakeDialog()
                    }
                } else if (it is NetworkResponse.ResourceLoading) {
                    setProcessingLayoutVisible(true)
                } else if (it is NetworkResponse.ResourceEmpty) {
                    setProcessingLayoutVisible(false)
                    showRetakeDialog();
                }
            })

        getValidationViewModel().getVideofieResult()
            .observe(viewLifecycleOwner, Observer<NetworkResponse<Boolean>> {
                if (it is NetworkResponse.ResourceSuccess) {
                    setProcessingLayoutVisible(false)
                    // A true create status leads to the getting-ready dialog; false or null leads
                    // to the retake dialog.
                    if (it.data == true) {
                        onValidationPassed();
                    } else {
                        showRetakeDialog()
                    }
                } else if (it is NetworkResponse.ResourceLoading) {
                    setProcessingLayoutVisible(true)
                } else if (it is NetworkResponse.ResourceEmpty) {
                    setProcessingLayoutVisible(false)
                    showRetakeDialog();
                }
            })
    }

    /**
     * Returns false in every path, whether or not the event is handled.
     */
    override fun onEvent(eventName: Int, vararg obj: Any?): Boolean {
        if (eventName == EventType.AUDIO_SELECTED) {
            if (obj[0] is AudioEntry) {
                // Returns before closing the music screen when this fragment is not active, so
                // nothing changes.
                if (!isFragmentActive()) {
                    return false
                }
                // The music screen is removed before the create request is sent.
                NavigationHelper.removeFragment("MusicFragment", activity)
                val audioEntry = obj[0] as AudioEntry
                uploadedUrl?.let{submitAudioSelection(audioEntry.id, it)}
            }
        }
        return false
    }

    private fun openIdleUrl() {
        VideofieLinks.getVideofieUrl()?.let {
            // The suffix is appended as plain text to whatever URL is returned; when
            // getVideofieUrl returns null, nothing is opened.
            UrlOpener.open(it + "&openidle=true", null)
        }
    }

    private fun submitAudioSelection(audioId: String, url: String) {
        getValidationViewModel().validateVideofieAndCreate(imageUrl = url, audioId = audioId)
    }

    override fun onClick(v: View?) {
        // Cancel and retake both just leave this screen; only next starts the upload chain.
        when (v?.id) {
            R.id.cancel_button -> {
                goBack()
            }
            R.id.retake -> {
                goBack()
            }
            R.id.next_btn -> {
                submitLocalImage()
            }
        }
    }

    private fun setProcessingLayoutVisible(visible: Boolean) {
        if (visible) {
            showView(processingLayout)
        } else {
            hideView(processingLayout)
        }
    }

    /**
     * Also used as the failure path for every stream, so it hides the overlay itself. The dimmed
     * background is shown behind the dialog; the positive action leaves the screen, and the
     * negative action does nothing.
     */
    private fun showRetakeDialog() {
        setProcessingLayoutVisible(false)
        showView(dialogBgFillView)
        AlertDialogs.showDialog(activity, getString(R.string.videofie), getString(R.string.videofie_retake),
            getString(R.string.retake), "", false, object : ActionCallback {
                override fun onPositive(vararg data: Any?) {
                    goBack()
                }

                override fun onNegative(vararg data: Any?) {

                }
            })
    }

    private fun showGettingReadyDialog() {
        showView(dialogBgFillView)
        AlertDialogs.showDialog(activity, getString(R.string.videofie), getString(R.string.videofie_getting_ready),
            getString(R.string.okay), "", false, object : ActionCallback {
                override fun onPositive(vararg data: Any?) {
                    // Hands action code 4 to the host listener, if one is set.
                    fragmentListener?.onAction(4)
                }

                override fun onNegative(vararg data: Any?) {

                }
            })
    }

    private fun submitLocalImage() {
        // With no path in the arguments there is nothing to upload, so the retake dialog is shown
        // instead.
        imagePath?.let { getValidationViewModel().uploadImage(it, viewLifecycleOwner) } ?: kotlin.run {
            showRetakeDialog()
        }
    }

    private fun validateUploadedImage(imgUrl: String?) {
        // A null URL from a successful upload also ends in the retake dialog rather than a
        // validation request.
        imgUrl?.let { getValidationViewModel().validateImage(imgUrl) } ?: kotlin.run {
            showRetakeDialog()
        }
    }

    companion object Factory {
        /**
         * Stores the path under the same key that onCreate reads back.
         */
        fun newInstance(imgPath: String): ImageValidationFragment {
            val fragment = ImageValidationFragment()
            val bundle = Bundle()
            bundle.putString("imgPath", imgPath)
            fragment.arguments = bundle
            return fragment
        }
    }
}
