package com.dorririx.lib_gating_impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import lanlevo.FeatureControlPanelBinding

/**
 * Debug screen listing the registry's features through FeatureAdapter; changes go to
 * FeatureViewModel.
 */
class FeatureControlActivity : AppCompatActivity() {

    private val viewModel: FeatureViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FeatureControlPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val adapter = FeatureAdapter(this, viewModel::updateFeature, viewModel::overrideRemoteFeature)
        binding.featuresList.layoutManager = LinearLayoutManager(this)
        binding.featuresList.adapter = adapter

        binding.resetValues.setOnClickListener { viewModel.resetOverrides() }
        binding.restartApp.setOnClickListener { restartApp() }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.featureState.collect { adapter.items = it }
            }
        }
    }

    // Features are read at start-up, so the app is started afresh in a new process.
    private fun restartApp() {
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName) ?: return
        startActivity(Intent.makeRestartActivityTask(launchIntent.component))
        Process.killProcess(Process.myPid())
    }

    companion object {
        // The launcher may start it from a non-activity context, hence a new task.
        fun newIntent(context: Context): Intent =
            Intent(context, FeatureControlActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
