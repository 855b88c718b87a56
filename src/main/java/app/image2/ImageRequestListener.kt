package app.image2

import coil3.Image

/**
 * Listener for the placeholder, error and success states of an image request.
 */
public interface ImageRequestListener {

    /**
     * Empty defaults let implementers override only the states they care about.
     */
    fun onSuccess(result: Image){}


    fun onError(error: Image?){}


    fun onPlaceholder(placeholder: Image?){}

}
