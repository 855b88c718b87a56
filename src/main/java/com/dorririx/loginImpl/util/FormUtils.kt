/*
 * Collects stateless helpers for the login forms. Its validators treat null input as invalid, a
 * header writer stamps requests with an encrypted client time, and the soft keyboard is hidden
 * through the app context. A terms link routes its click to the login module's URL launcher.
 */
package com.dorririx.loginImpl.util

import android.content.Context
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.UrlUtils
import com.dorririx.core.util.AppUrls
import com.dorririx.core.util.UrlClickableSpan
import com.dorririx.loginImpl.di.LoginComponentHolder
import java.util.Calendar
import java.util.TimeZone
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject

object FormUtils {

    /** The object itself, for callers that go through FormUtils.instance. */
    @JvmField
    val instance: FormUtils = this
    /**
     * Writes the encrypted JSON {"ts": millis} under "_cts", and a null map is skipped. Epoch
     * millis do not depend on the time zone, so the GMT calendar does not change the value.
     */
    fun addClientTimestamp(headers: MutableMap<String, String>?) {
        headers ?: return
        val cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        val clientTimestamp = cal.timeInMillis
        val clientTimestampObj = JSONObject()
        try {
            clientTimestampObj.put("ts", clientTimestamp)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        headers["_cts"] = ApiHeaders.encryptDefault(clientTimestampObj.toString())!!
    }

    fun hideKeyboard(view: View?) {
        view?.run {
            // The application context is used rather than the view's, so only the view's window
            // token ties the call to this screen.
            val imm = FragmentUtils.appContext
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    fun isValidEmail(target: CharSequence?): Boolean {
        return target?.let { android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches() }
            ?: false
    }
    fun isValidName(name:String?):Boolean{
        // Accepts one or more letters of any script, spaces, dots, apostrophes and hyphens, so
        // "O'Neil-Ray" passes while "R2" fails on the digit.
        return name != null && Pattern.compile("^[\\p{L} .'-]+$", Pattern.CASE_INSENSITIVE).matcher(name).find()
    }

    fun isValidPhone(target: CharSequence?): Boolean {
        return target?.let { android.util.Patterns.PHONE.matcher(target).matches() } ?: false
    }

    fun setClickableTerms(term: TextView, termText:String, color:Int, underline:Boolean) {
        val termsUrl: String = UrlUtils.setQueryParameter(
            "http://www.videoshop.example/tnc",
            AppUrls.APP_VERSION_PARAM.first,
            AppUrls.APP_VERSION_PARAM.second)

        val spannableString = SpannableStringBuilder(termText)
        val termsSpan = TermsSpan(termsUrl, color, underline, term)
        // The span covers the whole text, so a tap anywhere in the TextView opens the terms URL.
        // The LinkMovementMethod set below is what lets the span receive clicks.
        spannableString.setSpan(termsSpan, 0, termText.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        term.setText(spannableString, TextView.BufferType.SPANNABLE)
        term.movementMethod = LinkMovementMethod.getInstance()
    }

    private class TermsSpan(private val url:String, color:Int, underline:Boolean, private val view:TextView) : UrlClickableSpan(url, color, underline) {
        /**
         * Ignores the clicked view and opens the URL with the context of the TextView captured at
         * construction.
         */
        override fun onClick(view: View) {
            LoginComponentHolder.dependenciesProvider!!.invoke().getActivityFragmentLauncher().openUrl(this.view.context, url)
        }
    }
}
