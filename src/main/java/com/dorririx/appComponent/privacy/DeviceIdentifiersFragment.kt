/*
 * Shows two device identifiers on a Compose screen that is hosted inside an inflated XML layout,
 * and lets the user copy either value. onCreateView inflates the layout. onViewCreated then
 * attaches Compose content to the ComposeView found in that layout and asks the view model to load
 * the identifiers. The composable reads both identifier holders from the view model and draws a
 * top bar with a back button and title, followed by one row per identifier with a grey line under
 * each. A copy tap sends the raw value through copyToClipboard to ClipboardUtils, and a null value
 * copies nothing.
 */
package com.dorririx.appComponent.privacy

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

import com.dorririx.appComponent.R
import com.dorririx.common.utils.ClipboardUtils

import sm.BaseFragment

class DeviceIdentifiersFragment: BaseFragment() {
    /**
     * The viewModels delegate creates the view model lazily on first access and scopes it to this
     * fragment.
     */
    private val viewModel by viewModels<PagingStrategy>()

    companion object

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.device_identifiers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The Compose content is attached before loading starts, so the first composition reads
        // whatever the two identifier holders contain at that moment.
        setUpComposeView(view)
        viewModel.loadIdentifiers()
    }

    private fun setUpComposeView(view: View) {
        val composeView: ComposeView = view.findViewById(R.id.device_identifiers_compose_view)
        composeView.apply {
            // A ComposeView needs a lifecycle owner in its view tree. Using viewLifecycleOwner
            // ties the composition to the fragment's view rather than to the fragment itself.
            setViewTreeLifecycleOwner(viewLifecycleOwner)
            setContent {
                // requireContext runs only when a copy is tapped, not when the content is set, so
                // the fragment must still be attached at tap time.
                renderIdentifiersData { item -> copyToClipboard(requireContext(), item) }
            }
        }
    }

    @Composable
    private fun renderIdentifiersData(onCopyClick: (String) -> Unit) {
        // Each holder is read through .value when the rows are built, and the name and value
        // fields of that result fill one row.
        val simOneInfo = viewModel.firstIdentifier()
        val simTwoInfo = viewModel.secondIdentifier()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.White)
        ) {
            TopAppBar(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = Color.White,
                elevation = AppBarDefaults.TopAppBarElevation,
                content = {
                    Box(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        // Back navigation is handed to goBack from the base class.
                        IconButton(
                            onClick = { super.goBack() },
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                        ) {
                            Icon(
                                Icons.Filled.ArrowBack,
                                contentDescription = ""
                            )
                        }

                        Text(
                            text = getString(com.dorririx.common.R.string.device_identifiers),
                            modifier = Modifier.align(Alignment.Center),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.h5,
                            color = Color.Black
                        )
                    }
                },
                contentPadding = PaddingValues(
                    top = 26.dp,
                    start = 0.dp,
                    end = 0.dp,
                    bottom = 0.dp
                )
            )
            // The first row is drawn above the second, and each row is followed by its own
            // divider.
            deviceIdentifierItem(simOneInfo.value.name, simOneInfo.value.value, onCopyClick)
            Divider()
            deviceIdentifierItem(simTwoInfo.value.name, simTwoInfo.value.value, onCopyClick)
            Divider()
        }
    }

    /**
     * Builds one 64dp-high row with the name and formatted value on the left and a copy link on
     * the right. The screen shows the value passed through formattedValue, but a tap copies the
     * unformatted value.
     */
    @Composable
    fun deviceIdentifierItem(name: String, value: String?, onClick: (String) -> Unit) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .padding(horizontal = 16.dp)
        ) {
            Column(
                modifier = Modifier.align(Alignment.CenterStart),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = name,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Thin
                )
                // formattedValue receives the nullable value as it is, so a missing identifier is
                // displayed however the view model chooses to format it.
                Text(
                    text = viewModel.formattedValue(value),
                    fontSize = 12.sp
                )
            }
            Text(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable {
                        // When the value is null the tap does nothing, so no empty string reaches
                        // the clipboard.
                        value?.let { onClick(it) }
                    },
                fontSize = 12.sp,
                color = Color.Blue,
                text = getString(com.dorririx.common.R.string.copy_now)
            )
        }
    }


    @Composable
    fun DeviceIdentifiersMainPreview() {
        DeviceIdentifiersMaiComposable()
    }

    /**
     * A full-width 1dp Spacer with a light grey background acts as the separator line between
     * rows.
     */
    @Composable
    fun Divider() {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(color = Color.LightGray)
        )
    }

    /**
     * Takes the context as an argument and does nothing beyond passing it and the text to
     * ClipboardUtils.
     */
    private fun copyToClipboard(context: Context, data: String) {
        ClipboardUtils.copyText(context, data)
    }
}
