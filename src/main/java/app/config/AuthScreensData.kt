/*
 * Holds two nullable flags that Gson reads from the JSON keys phoneNumberLogin and emailLogin,
 * with value equality, hashing and a readable toString over both.
 */
package app.config

import com.google.gson.annotations.SerializedName

class AuthScreensData {
    @SerializedName("phoneNumberLogin")
    var phoneNumberLogin: Boolean? = null

    @SerializedName("emailLogin")
    var emailLogin: Boolean? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthScreensData) return false

        if (phoneNumberLogin != other.phoneNumberLogin) return false
        if (emailLogin != other.emailLogin) return false

        return true
    }

    /**
     * A null flag adds 0; e.g. phoneNumberLogin=true (hash 1231) with emailLogin=null gives
     * 31*1231+0 = 38161.
     */
    override fun hashCode(): Int {
        var result = phoneNumberLogin?.hashCode() ?: 0
        result = 31 * result + (emailLogin?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuthScreensData(phoneNumberLogin=$phoneNumberLogin, emailLogin=$emailLogin)"
    }
}
