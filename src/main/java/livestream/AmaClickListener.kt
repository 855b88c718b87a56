package livestream

import com.dorririx.common.live.data.AmaPageDataModel

/** Told when the viewer taps a stream's Ask-Me-Anything entry, or when pinning one fails. */
interface AmaClickListener {
    fun onAmaClicked(ama: AmaPageDataModel?)

    fun onAmaError(message: String?)
}
