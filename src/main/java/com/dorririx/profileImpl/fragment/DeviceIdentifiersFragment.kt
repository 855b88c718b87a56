/*
 * Shows a device's identifiers on a Compose screen hosted inside an XML-inflated fragment view,
 * and lets the user copy each one. onCreateView inflates the layout, and onViewCreated wires the
 * ComposeView and then asks the view model to refresh. The screen reads the Android ID and
 * advertising ID state from the fragment-scoped view model and renders one row per identifier.
 * Each row displays a masked value, but its copy link hands the raw value to a callback that
 * writes it to the clipboard.
 */
package com.dorririx.profileImpl.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import androidx.lifecycle.setViewTreeLifecycleOwner

import com.dorririx.common.R as CommonR
import com.dorririx.common.utils.ClipboardUtils
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.viewmodel.DeviceIdentifiersViewModel

class DeviceIdentifiersFragment : BaseFragment() {
    /**
     * Scoped to this fragment, so the same view model instance and its identifier state are kept
     * across configuration changes while the fragment exists.
     */
    private val viewModel by viewModels<DeviceIdentifiersViewModel>()

    @Composable
    private fun renderIdentifiersScreen(onClick: (String) -> Unit) {
        // Only the State holders are read here; their .value is read below during composition, so
        // each row shows whatever the view model holds when it is composed.
        val androidId = viewModel.androidIdState
        val advertisingId = viewModel.advertisingIdState
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopAppBar(
                modifier = Modifier
                    .fillMaxWidth(),
                backgroundColor = Color.White,
                elevation = AppBarDefaults.TopAppBarElevation,
                contentPadding = PaddingValues(top = 26.dp),
            ) {
                Box(modifier = Modifier.fillMaxSize()) {
                    // The back arrow delegates to BaseFragment's closeFragment.
                    IconButton(
                        modifier = Modifier.align(Alignment.CenterStart),
                        onClick = { super.closeFragment() },
                        content = { Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null) }
                    )
                    Text(
                        text = getString(CommonR.string.device_identifiers),
                        modifier = Modifier
                            .align(Alignment.Center),
                        color = Color.Black,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h6
                    )
                }
            }
            // Both rows share the same callback, and each row is followed by a one-pixel divider,
            // including the last one.
            renderIdentifierItem(androidId.value.identifiersName, androidId.value.value, onClick)
            renderDivider()
            renderIdentifierItem(advertisingId.value.identifiersName, advertisingId.value.value, onClick)
            renderDivider()
        }
    }

    private fun copyTextFromFragment(context: Context, text: String) {
        ClipboardUtils.copyToClipboard(context, text)
    }

    private fun setupComposeView(view: View) {
        // requireViewById throws if the inflated layout lacks this id, so the layout and this id
        // must stay in sync.
        val composeView = view.requireViewById<ComposeView>(R.id.device_identifiers_compose_view)
        // Binds the composition to the fragment's view lifecycle rather than the fragment's own,
        // so the composition follows the view when it is destroyed and recreated.
        composeView.setViewTreeLifecycleOwner(viewLifecycleOwner)
        composeView.setContent {
            renderIdentifiersScreen {
                // requireContext is called at click time, not while composing, which matches when
                // the copy actually happens.
                copyTextFromFragment(context = requireContext(), text = it)
            }
        }
    }

    @Composable
    fun renderIdentifierItem(name: String, value: String?, onClick: (String) -> Unit) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .padding(horizontal = 16.dp)
        ) {
            Column(
                modifier = Modifier.align(Alignment.CenterStart),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = name, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                // Only the displayed text is masked; the copy link below passes the unmasked value
                // to onClick.
                Text(text = viewModel.maskText(value), fontSize = 12.sp)
            }
            Text(
                text = getString(com.dorririx.common.R.string.copy_now),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable {
                        // Nothing to copy while the identifier is not available
                        if (value != null) {
                            // For example, with value "abc123" the displayed text is whatever
                            // maskText returns, but "abc123" itself is copied.
                            onClick(value)
                        }
                    },
                color = Color.Blue,
                fontSize = 12.sp
            )
        }
    }

    @Composable
    fun renderDivider() {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Color.LightGray)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.device_identifiers, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ComposeView is set up before refresh is requested, so the screen is composed first
        // with the view model's current state.
        setupComposeView(view)
        viewModel.refresh()
    }

    companion object {
    }
}
