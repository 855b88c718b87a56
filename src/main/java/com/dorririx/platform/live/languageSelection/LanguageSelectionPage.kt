/*
 * Renders a language-selection sheet in Jetpack Compose: a header with a skip action, a two-column
 * grid of tappable language rows, and a save button. LanguageSelectionPage owns the selection as a
 * Compose state map keyed by language id, seeded so only "en" starts selected. Each LanguageItem
 * reads its flag from that map and reports taps through one shared callback, which refuses to
 * change "en". Skip hands the caller only the "en" model, while save hands over the models whose
 * ids are marked true, in list order.
 */
package com.dorririx.platform.live.languageSelection

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.dorririx.common.appinit.LanguageModel
import com.dorririx.composableRepository.ComposableColors
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import com.dorririx.platform.R
import com.dorririx.core.extentions.orFalse

import dimens.Dimens

/**
 * Drives a single row from its own local boolean, writing the tapped value straight back, so the
 * row toggles without the page's selection map.
 */
@Composable
fun LanguageItemPreview() {
    val languageModel = LanguageModel("en", "English", "English")
    val isSelected = remember { mutableStateOf(false) }
    LanguageItem(languageModel, isSelected.value) { model, selected ->
        run {
            isSelected.value = selected
        }
    }
}

/**
 * Feeds seven sample languages to the page; both callbacks just print what they receive.
 */
@Composable
@Preview
fun LanguageSelectionPagePreview() {
    LanguageSelectionPage(
        languages = listOf(
            LanguageModel("en", "English", "English"),
            LanguageModel("hi", "Hindi", "हिंदी"),
            LanguageModel("te", "Telugu", "తెలుగు"),
            LanguageModel("ta", "Tamil", "தமிழ்"),
            LanguageModel("mr", "Marathi", "मराठी"),
            LanguageModel("kn", "Kannada", "ಕನ್ನಡ"),
            LanguageModel("bn", "Bengali", "বাংলা"),
        ),
        onSkipClicked = { println("->> onSkipClick : $it") },
        onSaveClicked = { println("->> onSaveClick : $it") },
    )
}

@Composable
fun LanguageSelectionPage(
    languages: List<LanguageModel>,
    onSkipClicked: (LanguageModel) -> Unit,
    onSaveClicked: (List<LanguageModel>) -> Unit,
) {
    // This code both seeds the initial selection and is the one id the toggle callback refuses to
    // change, so it stays selected; invokeWithEnglish looks up "en" with its own literal.
    val defaultCode = "en"
    // Built once, because remember has no key: a later languages list with new ids adds no entries
    // here. For en, hi, te the map starts as {en=true, hi=false, te=false}. Models sharing an id
    // share one entry, so toggling one toggles every row with that id.
    val selectedLanguages = remember {
        languages.map {
            it.id to (it.id == defaultCode)
        }.toMutableStateMap()
    }
    // Remembered against the map so the same lambda instance is reused across recompositions. Any
    // tap on the default id is ignored, keeping its entry true for as long as it is in the map.
    val onLanguageSelected = remember(selectedLanguages) {
        { model: LanguageModel, selected: Boolean ->
            if (model.id != defaultCode) { // English is compulsory
                // Writing into the state map recomposes the rows that read this key; an id missing
                // from the map gets added here on its first tap.
                selectedLanguages[model.id] = selected
            }
        }
    }

    // RoundedCornerShape takes topStart, topEnd, bottomEnd, bottomStart, so the top corners use
    // the larger corner radius and the bottom ones the small padding.
    Column(
        modifier = Modifier.fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    Dimens.cornerRadius(),
                    Dimens.cornerRadius(),
                    Dimens.smallPadding(),
                    Dimens.smallPadding()
                )
            )
            .background(ComposableColors.pageBackground()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(
                start = Dimens.horizontalPadding(),
                end = Dimens.horizontalPadding(),
                top = Dimens.verticalPadding()
            ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.content_languages),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = Color.White,
                    fontSize = Dimens.titleTextSize(),
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = SoraTypography.soraFontFamily,
                    textAlign = TextAlign.Left,
                )
            )
            // Skip ignores the current selection entirely and passes only the "en" model; if the
            // list has no "en", tapping does nothing.
            Text(
                text = stringResource(com.dorririx.common.R.string.skip),
                modifier = Modifier.clickable { onSkipClicked.invokeWithEnglish(languages) },
                style = TextStyle(
                    color = ComposableColors.secondaryText(),
                    fontSize = Dimens.actionTextSize(),
                    fontWeight = FontWeight.Normal,
                    fontFamily = SoraTypography.soraFontFamily,
                )
            )
        }
        Text(
            text = stringResource(R.string.edit_languages_from),
            modifier = Modifier.padding(start = Dimens.horizontalPadding(), bottom = Dimens.bottomPadding()),
            style = TextStyle(
                color = ComposableColors.secondaryText(),
                fontSize = Dimens.bodyTextSize(),
                fontWeight = FontWeight.Normal,
                fontFamily = SoraTypography.soraFontFamily,
                textAlign = TextAlign.Left,
                lineHeight = Dimens.bodyLineHeight(),
            )
        )
        Divider(
            modifier = Modifier.fillMaxWidth().height(Dimens.dividerHeight()).background(ComposableColors.dividerColor()),
            startIndent = 0.dp
        )
        // Two fixed columns fill row by row in list order, so the preview shows en and hi side by
        // side first.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
        ) {
            // The lookup yields null for an id that is not in the map; LanguageItem accepts a
            // nullable flag for this case.
            items(languages) { model ->
                LanguageItem(
                    model = model,
                    selected = selectedLanguages[model.id],
                    onLanguageSelected = onLanguageSelected
                )
            }
        }
        // Save passes every model currently marked true; because "en" cannot be deselected, the
        // list includes it whenever "en" was in the original languages.
        Button(
            onClick = {
                onSaveClicked.collectSelectedLanguages(languages, selectedLanguages)
            },
            modifier = Modifier.fillMaxWidth().padding(Dimens.smallPadding()),
            shape = RectangleShape,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.White,
                contentColor = Color.Black,
            ),
            contentPadding = PaddingValues(vertical = Dimens.verticalPadding()),
            content = {
                Text(
                    text = stringResource(R.string.save),
                    modifier = Modifier.padding(vertical = Dimens.verticalPadding()),
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = Dimens.bodyTextSize(),
                        fontWeight = FontWeight.Bold,
                        fontFamily = SoraTypography.soraFontFamily
                    )
                )
            }
        )
    }
}

/**
 * Filters the original list rather than the map, so the result keeps the list's order and repeats
 * every model whose id is selected. An empty languages list yields an empty list passed to the
 * callback.
 */
private fun ((List<LanguageModel>) -> Unit).collectSelectedLanguages(
    languages: List<LanguageModel>,
    selectedLanguages: MutableMap<String, Boolean>,
) {
    val selected = languages.filter {
        // Comparing with true treats an absent id (null) the same as false.
        selectedLanguages[it.id] == true
    }
    this.invoke(selected)
}

/**
 * Returns through the callback only the first model whose id is "en"; with no match the callback
 * is never invoked.
 */
private fun ((LanguageModel) -> Unit).invokeWithEnglish(languages: List<LanguageModel>) {
    languages.find {
        it.id == "en"
    }?.let {
        this.invoke(it)
    }
}

/**
 * Stateless row: it never changes its own look, it only asks the parent to flip the flag and
 * redraws when the new value comes back in.
 */
@Composable
fun LanguageItem(model: LanguageModel, selected: Boolean?, onLanguageSelected: (LanguageModel, Boolean) -> Unit) {
    // orFalse turns the nullable flag into the plain Boolean that the tint, colours and click
    // below rely on.
    val isSelected = selected.orFalse()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The click sends the negation of the current value, so the visible state changes only if
        // the parent stores it; for "en" the page drops the request and the row stays selected.
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = Dimens.itemVerticalPadding()).clickable { onLanguageSelected(model, !isSelected) },
            horizontalArrangement = Arrangement.spacedBy(Dimens.itemSpacing(), Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The tick is always drawn; only its tint tells selected (white) from unselected
            // (secondary text colour).
            Icon(
                painter = painterResource(R.drawable.ic_white_tick),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterVertically),
                tint = if (isSelected) Color.White else ComposableColors.secondaryText(),
            )
            // Both texts align by first baseline so the larger display name and the smaller
            // localized name sit on one line despite their different font sizes.
            Text(
                text = model.dispName,
                modifier = Modifier.alignBy(FirstBaseline),
                style = TextStyle(
                    color = if (isSelected) Color.White else ComposableColors.secondaryText(),
                    fontSize = Dimens.titleTextSize(),
                    fontWeight = FontWeight.Normal,
                    fontFamily = SoraTypography.soraFontFamily
                )
            )
            Text(
                text = model.locDispName,
                modifier = Modifier.alignBy(FirstBaseline),
                style = TextStyle(
                    color = if (isSelected) Color.White else ComposableColors.secondaryText(),
                    fontSize = Dimens.bodyTextSize(),
                    fontWeight = FontWeight.Normal,
                    fontFamily = SoraTypography.soraFontFamily
                )
            )
        }
        // Each grid cell ends in its own full-width divider, separating the rows within each
        // column.
        Divider(
            modifier = Modifier.fillMaxWidth().height(Dimens.dividerHeight()).background(ComposableColors.dividerColor()),
            startIndent = 0.dp
        )
    }
}
