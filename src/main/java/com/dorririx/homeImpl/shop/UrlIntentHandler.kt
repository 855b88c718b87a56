/*
 * Decides whether a link URL from a web page is handled by launching an external app intent, and
 * returns true when it is. Telephone links open the dialer; mail links, one messaging API and one
 * sharing URL get their own intents. A null context handles nothing.
 */
package com.dorririx.homeImpl.shop

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import activity.ActivityResolver
import com.dorririx.common.utils.FragmentUtils

class UrlIntentHandler() {

    fun openTelLink(url: String, context: Context?): Boolean{
        if(context==null){
            return false
        }
        if (url.startsWith("tel:")) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            try {
                ActivityResolver.findActivity(context)?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No dialer app is available on this device.
            }
            // Any tel: URL counts as handled, even when no activity is found or no dialer exists.
            return true
        }
        return false
    }

    fun openMailOrShareLink(url: String, context: Context?): Boolean {
        var rv: Boolean = false
        if(context==null){
            return rv
        }
        if (url.startsWith("mailto:")) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse(url)
            // If no app handles the chooser, the exception is swallowed and the method falls
            // through to return false.
            context.startActivity(
                Intent.createChooser(
                    intent,
                    "Choose an email provider"
                )
            )
            return true
        } catch (ex: ActivityNotFoundException) {

        }
        } else if (url.startsWith("https://api.whatsapp.com")) {
            val packageManager = context.packageManager
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setPackage("com.whatsapp")
                intent.setData(Uri.parse(url))

                // The intent starts only when it resolves to that package; otherwise control
                // reaches the final return of false.
                if (intent.resolveActivity(packageManager) != null) {
                    context.startActivity(intent)
                    return true
                }

            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(FragmentUtils.appContext, "WhatsApp not installed", Toast.LENGTH_SHORT).show()
            }
        }else if (url.contains("whatsapp://send/?text=")) {
            // These two scheme URLs report handled without starting an activity here.
            return true
        }
        else if(url.contains("whatsapp://send/?phone=")){
            return true
        }
        else if(url.startsWith("https://www.facebook.com/sharer/sharer.php")){
            try{
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                context.startActivity(intent)
                return true
            }catch (ex: ActivityNotFoundException) {
                // Unlike the mail branch, a missing viewer returns false directly.
                return false
            }
        }
        return rv
    }
}
