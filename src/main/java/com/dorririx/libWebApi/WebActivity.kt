/*
 * Hosts a LiveWebFragment built from the LiveWebArgs passed in the intent under "WEB_ARG", placing
 * it in the fragment container. If that extra is absent, the activity finishes at once.
 */
package com.dorririx.libWebApi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorririx.libWebApi.fragment.LiveWebArgs
import com.dorririx.libWebApi.fragment.LiveWebFragment

class WebActivity : AppCompatActivity() {

    companion object Companion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        intent.getParcelableExtra<LiveWebArgs>("WEB_ARG")?.let { args ->
            val fragment = LiveWebFragment.newInstance(args)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        } ?: finish()
    }
}
