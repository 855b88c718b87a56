/*
 * Carries sign-up state between screens by flattening it into an Android Bundle and rebuilding it
 * from one. toBundle and fromBundle must use the same keys. The login mode travels as its enum
 * ordinal and the auth JSON as its string form, and fromBundle parses both back.
 */
package app.signup

import android.os.Bundle
import com.dorririx.core.util.LoginUtils
import org.json.JSONObject

data class SignUpDataModel(
    val phoneNumber: String,
    val otp: String?,
    val isCelebrityCount: Int,
    val loginMode: LoginUtils.LoginMode,
    val auth: JSONObject?,
    val name: String?,
    val gender: String?,
    val login_src: String?,
    val return_to: String?
) {
    companion object {
        fun fromBundle(args: Bundle): SignUpDataModel {
            val phone = args.getString("phone")
            val otp = args.getString("otp")
            // getInt yields 0 for a missing key, so a bundle without ict gives a count of 0. A
            // bundle without mode gives the first LoginMode.
            val ict = args.getInt("ict")
            val mode = args.getInt("mode")
            // The JSONObject constructor throws JSONException if the stored text is not valid
            // JSON.
            val auth = args.getString("auth")?.let { JSONObject(it) }
            val name = args.getString("name")
            val gender = args.getString("gender")
            val loginSrc = args.getString("login_src")
            val returnTo = args.getString("return_to")
            // A bundle without phone fails at the !! below. A mode ordinal outside values() throws
            // an index error.
            return SignUpDataModel(
                phone!!,
                otp,
                ict,
                LoginUtils.LoginMode.values()[mode],
                auth,
                name,
                gender,
                loginSrc,
                returnTo
            )
        }
    }

    fun toBundle(): Bundle {
        return Bundle().apply {
            putString("phone", phoneNumber)
            putString("otp", otp)
            putInt("ict", isCelebrityCount)
            // The ordinal depends on the declaration order of LoginMode, so reordering its entries
            // changes how existing bundles decode.
            putInt("mode", loginMode.ordinal)
            putString("auth", auth?.toString())
            putString("name", name)
            putString("gender", gender)
            putString("login_src", login_src)
            putString("return_to", return_to)
        }
    }
}
