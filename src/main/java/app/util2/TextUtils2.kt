package app.util2

import com.shop.common.api.data.ErrorModel
import shop.api.parsers.OrderParser

/**
 * Text utility functions.
 */
object TextUtils2 {

    /**
     * Parses an error response body and determines whether the response indicates success.
     *
     * @param errorParser  parses the raw error body into an [ErrorModel]
     * @param response     raw response string
     * @return Pair(isSuccess, errorMessage)
     */
    @JvmStatic
    fun parseErrorResponse(
        errorParser: OrderParser,
        response: String?,
    ): Pair<Boolean, String>? {
        // A null response is parsed as an empty string rather than being skipped.
        val safeError = response ?: ""
        return try {
            val apiError: ErrorModel? = errorParser.parseOrder(safeError)
            // Only a non-null status counts as failure; a null parse result or a null status means
            // success.
            if (apiError?.status != null) {
                Pair(false, apiError.status)
            } else {
                Pair(true, "")
            }
        } catch (e: Exception) {
            println("Error In deserialize Error Response Parsing: ${e.message}")
            Pair(true, "")
        }
    }

    /**
     * Percent-encodes spaces and the `&`, `=`, `?`, `/` and `:` characters; all other
     * characters are kept as they are.
     */
    @JvmStatic
    fun encodeUrlComponent(url: String): String {
        // Characters not listed, such as '%' or '#', pass through unescaped; "a b/c" becomes
        // "a%20b%2Fc".
        return url.map { c ->
            when (c) {
                ' '  -> "%20"
                '&'  -> "%26"
                '='  -> "%3D"
                '?'  -> "%3F"
                '/'  -> "%2F"
                ':'  -> "%3A"
                else -> c.toString()
            }
        }.joinToString("")
    }

    /**
     * Returns the image type label for a given URL by its extension, or null if unknown/null.
     */
    @JvmStatic
    fun getImageType(url: String?): String? {
        if (url == null) return null
        return when {
            // Matching is case-sensitive and uses the end of the string, so ".PNG" or "x.png?w=1"
            // returns null.
            url.endsWith(".png")  -> "PNG"
            url.endsWith(".jpg")  -> "JPG"
            url.endsWith(".svg")  -> "SVG"
            url.endsWith(".jpeg") -> "JPEG"
            else                  -> null
        }
    }

    /**
     * Normalise a phone number string.
     *
     * Rules:
     * - If the number starts with `+` or `0` and has more than 10 characters, spaces are
     *   removed and the last 10 characters are returned.
     * - Returns any other input unchanged.
     */
    @JvmStatic
    fun normalizePhoneNumber(phoneNumber: String?): String? {
        var number = phoneNumber
        if (number != null) {
            if (number.startsWith("+") || number.startsWith("0")) {
                // Length is checked before spaces are removed: "+91 98765 43210" strips to
                // "+919876543210" and yields "9876543210".
                if (number.length > 10) {
                    val stripped = number.replace(" ".toRegex(), "")
                    number = stripped.takeLast(10)
                }
            }
        }
        return number
    }
}
