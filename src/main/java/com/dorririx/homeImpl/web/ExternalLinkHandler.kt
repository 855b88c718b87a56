package com.dorririx.homeImpl.web

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.dorririx.common.utils.FragmentUtils
import activity.ActivityResolver

class ExternalLinkHandler {

    /**
     * Handles tel: links by opening the dialer
     * @param url The tel: URL to handle
     * @param context The context to start the activity from
     * @return true if the URL was handled, false otherwise
     */
    fun handleTel(url: String, context: Context?): Boolean {
        if (context == null) return false

        if (url.startsWith("tel:")) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
            try {
                ActivityResolver.findActivity(context)?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No dialer app is available on this device.
            }
            // Returns true as soon as the scheme matches, whether or not an activity was resolved.
            return true
        }
        return false
    }

    /**
     * Handles external URLs by opening them in appropriate applications
     * @param url The external URL to handle
     * @param context The context to start the activity from
     * @return true if the URL was handled, false otherwise
     */
    fun handleExternalUrl(url: String, context: Context?): Boolean {
        // Without a context no intent can start, so the link is reported as not handled.
        if (context == null) return false
        
        // The first matching branch wins, so these prefix checks run before the later contains
        // checks.
        return when {
            url.startsWith("mailto:") -> {
                try {
                    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                        data = Uri.parse(url)
                    }
                    // A chooser lets the user pick the mail app. If none exists, the link is
                    // reported as not handled.
                    context.startActivity(
                        Intent.createChooser(emailIntent, "Choose an email provider")
                    )
                    true
                } catch (e: ActivityNotFoundException) {
                    false
                }
            }
            
            url.startsWith("https://api.whatsapp.com") -> {
                val pkManager = context.packageManager
                try {
                    val waIntent = Intent(Intent.ACTION_VIEW)
                    waIntent.setPackage("com.whatsapp")
                    waIntent.data = Uri.parse(url)
                    // Checking resolution first returns false when the package is absent, without
                    // relying on the exception.
                    if (waIntent.resolveActivity(pkManager) != null) {
                        context.startActivity(waIntent)
                        true
                    } else {
                        false
                    }
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(FragmentUtils.appContext, "WhatsApp not installed", Toast.LENGTH_SHORT).show()
                    false
                }
            }
            
            url.contains("whatsapp://send/?text=") -> {
                // Returns true without starting anything, so this link is claimed and nothing else
                // acts on it.
                true // Just consume the event
            }
            
            url.contains("whatsapp://send/?phone=") -> {
                true // Just consume the event
            }
            
            url.startsWith("https://www.facebook.com/sharer/sharer.php") -> {
                try {
                    val i = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(url)
                    }
                    context.startActivity(i)
                    true
                } catch (e: ActivityNotFoundException) {
                    false
                }
            }
            
            else -> false
        }
    }
}
