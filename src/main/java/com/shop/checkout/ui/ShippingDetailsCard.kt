/*
 * Renders the checkout shipping form and keeps a CheckOutViewModel in step with what the user
 * types. Each editable field holds its own remembered text, seeded once from the matching
 * ShippingDetailsModel entry's existingValue. On every composition that text is copied into the
 * view model's field. Most edits also set a validity flag there. The pin code triggers a
 * validatePinCode call once it reaches six characters, and city and state are shown read-only from
 * the view model. An engagement log is sent when the view model's isFormValid turns true.
 */
package com.shop.checkout.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType

import com.shop.checkout.viewModel.CheckOutViewModel
import com.shop.common.api.data.ShippingDetailsModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.EditTextWidgetsView
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.VerticalDivider
import com.shop.common.ui.util.CoponaText
import com.shop.common.ui.util.SpacerVerticalAtom

import app.util2.TextUtils2

@Composable
fun ShippingDetailsCard(
    shippingDetailsModel: ShippingDetailsModel,
    checkOutViewModel: CheckOutViewModel,
    sharedViewModel: SharedViewModel,
) {

    // Declared above the form so the LaunchedEffect below can key on it. Because remember has no
    // key, the seed from pinCode.existingValue is read only on first composition, and a later
    // model with a different pin code does not reset the field.
    val pincodeText = remember {
        mutableStateOf(shippingDetailsModel.pinCode?.existingValue ?: "")
    }

    // Restarts whenever the pin code text changes, including on first composition, so a prefilled
    // six-character pin code is validated at once. Shorter values skip the call. Input over six
    // characters never reaches this state, because the field's change handler rejects it.
    LaunchedEffect(pincodeText.value) {
        if (pincodeText.value.isNotEmpty() && pincodeText.value.length == 6) {
            checkOutViewModel.validatePinCode(pincodeText.value)
        }
    }
    VerticalDivider()

    Column(modifier = Modifier.fillMaxWidth().padding(AppDimens.contentPadding)) {
        CoponaText(
            text = shippingDetailsModel.title ?: "",
            fontSize = AppDimens.titleTextSize,
            textColor = Color.Black,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.wrapContentHeight(),
        )
        SpacerVerticalAtom(AppDimens.fieldSpacing)

        // Falls back to the user's number from the shared view model
        val defaultMobileNumber = shippingDetailsModel.mobile?.existingValue
            ?: TextUtils2.normalizePhoneNumber(sharedViewModel.appId)
        // Seeded once: the fallback from the shared view model is read only when the field is
        // first composed, so later changes to either source leave the typed text alone. With both
        // sources null the field starts empty.
        val mobileNumberText = remember {
            mutableStateOf(defaultMobileNumber ?: "")
        }
        // Keep the view model in sync with the field's current text
        checkOutViewModel.mobileNumber.value = mobileNumberText.value

        // An edit that would make the text longer than 10 characters is dropped whole and the
        // field keeps its previous value, so pasting an 11-digit number changes nothing. An
        // accepted edit updates the local text, the view model's number and its isMobileValid
        // flag, which comes from isValidMobileNumber and drives the error state.
        EditTextWidgetsView(editTextModifier = Modifier.fillMaxWidth(),
            userInputText = mobileNumberText.value,
            onUserInputChange = { newNumber ->
                if (newNumber.length <= 10) {
                    mobileNumberText.value = newNumber
                    checkOutViewModel.mobileNumber.value = newNumber
                    checkOutViewModel.isMobileValid.value = checkOutViewModel.isValidMobileNumber(newNumber)
                }

            },
            hintText = {
                Text(
                    text = shippingDetailsModel.mobile?.placeHolderText ?: "",
                )
            },
            isError = !checkOutViewModel.isMobileValid.value,
            bottomText = shippingDetailsModel.mobile?.errorMsg ?: "",
            onClick = {},
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Phone),
            singleLine = true
        )
        SpacerVerticalAtom(AppDimens.fieldSpacing)

        val fullNameText = remember {
            mutableStateOf(shippingDetailsModel.fullName?.existingValue ?: "")
        }
        // Runs on every composition, so the view model holds the prefilled name even if the user
        // never edits it. The validity flag, by contrast, is set only from the change handler.
        checkOutViewModel.fullName.value = fullNameText.value

        // A full name is valid from 3 characters, with no upper limit. For example, "Al" fails and
        // "Ali" passes. The error text comes from the view model, not from the model's
        // errorMsg.
        EditTextWidgetsView(
            editTextModifier = Modifier.fillMaxWidth(),
            userInputText = fullNameText.value,
            onUserInputChange = { fullName ->
                fullNameText.value = fullName
                checkOutViewModel.fullName.value = fullName
                checkOutViewModel.isFullNameValid.value = fullName.length >= 3
            },
            hintText = {
                Text(
                    text = shippingDetailsModel.fullName?.placeHolderText ?: "",
                )
            },
            bottomText = checkOutViewModel.fullNameError.value ?: "",
            isError = !checkOutViewModel.isFullNameValid.value,
            onClick = {},
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text),
            singleLine = true
        )
        SpacerVerticalAtom(AppDimens.fieldSpacing)

        val addressText = remember {
            mutableStateOf(shippingDetailsModel.address?.existingValue ?: "")
        }
        // Follows the same pattern as the name field. The address is valid from 3 characters, so
        // "12" fails and "12B" passes. The error text comes from the view model's addressError.
        checkOutViewModel.address.value = addressText.value

        EditTextWidgetsView(editTextModifier = Modifier.fillMaxWidth(),
            userInputText = addressText.value,
            onUserInputChange = { address ->
                addressText.value = address
                checkOutViewModel.address.value = address
                checkOutViewModel.isAddressValid.value = address.length >= 3
            },
            hintText = {
                Text(
                    text = shippingDetailsModel.address?.placeHolderText ?: "",
                )
            },
            bottomText = checkOutViewModel.addressError.value ?: "",
            isError = !checkOutViewModel.isAddressValid.value,
            onClick = {},
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text)
        )
        SpacerVerticalAtom(AppDimens.fieldSpacing)

        val address2Text = remember {
            mutableStateOf(shippingDetailsModel.addressLine2?.existingValue ?: "")
        }
        // The second address line uses the same 3-character rule and writes isAddressLine2Valid. A
        // second line that is typed and then cleared to empty is marked invalid, since 0 is below
        // 3.
        checkOutViewModel.addressLine2.value = address2Text.value

        EditTextWidgetsView(editTextModifier = Modifier.fillMaxWidth(),
            userInputText = address2Text.value,
            onUserInputChange = { address ->
                address2Text.value = address
                checkOutViewModel.addressLine2.value = address
                checkOutViewModel.isAddressLine2Valid.value = address.length >= 3
            },
            hintText = {
                Text(
                    text = shippingDetailsModel.addressLine2?.placeHolderText ?: "",
                )
            },
            bottomText = checkOutViewModel.addressLine2Error.value ?: "",
            isError = !checkOutViewModel.isAddressLine2Valid.value,
            onClick = {},
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text))

        SpacerVerticalAtom(AppDimens.fieldSpacing)

        val addressLandmarkText = remember {
            mutableStateOf(shippingDetailsModel.addressLandMark?.existingValue ?: "")
        }
        // Landmark validity lives only in this composable and is never written to the view model,
        // unlike the flags of the other editable fields.
        var isValidAddressLandmark by remember { mutableStateOf(true) }
        checkOutViewModel.landmark.value = addressLandmarkText.value

        // The error shows only when the landmark is non-empty and shorter than 3 characters, so an
        // empty landmark never shows it while "ab" does. The error text comes from the model's
        // errorMsg.
        EditTextWidgetsView(editTextModifier = Modifier.fillMaxWidth(),
            userInputText = addressLandmarkText.value,
            onUserInputChange = { address ->
                addressLandmarkText.value = address
                checkOutViewModel.landmark.value = address
                isValidAddressLandmark = address.length >= 3
            },
            hintText = {
                Text(
                    text = shippingDetailsModel.addressLandMark?.placeHolderText ?: "",
                )
            },
            bottomText = shippingDetailsModel.addressLandMark?.errorMsg ?: "",
            isError = !isValidAddressLandmark && addressLandmarkText.value.isNotEmpty(),
            onClick = {},
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text))
        SpacerVerticalAtom(AppDimens.fieldSpacing)

        // Copies the pin code state created at the top into the view model, so the view model
        // holds a prefilled pin code from first composition onward.
        checkOutViewModel.pinCode.value = pincodeText.value

        // As with the mobile field, an edit longer than 6 characters is ignored. isPinCodeValid is
        // true only at exactly 6 characters, so "12345" marks an error and "123456" clears it. The
        // same change also restarts the validation effect above.
        EditTextWidgetsView(
            editTextModifier = Modifier.fillMaxWidth(),
            userInputText = pincodeText.value,
            onUserInputChange = { pincode ->
                if (pincode.length <= 6) {
                    pincodeText.value = pincode
                    checkOutViewModel.pinCode.value = pincode
                    checkOutViewModel.isPinCodeValid.value = pincode.length == 6
                }
            },
            hintText = {
                Text(
                    text = shippingDetailsModel.pinCode?.placeHolderText ?: "",
                )
            },
            bottomText = checkOutViewModel.pinCodeError.value ?: "",
            isError = !checkOutViewModel.isPinCodeValid.value,
            onClick = {},
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
        )
        SpacerVerticalAtom(AppDimens.fieldSpacing)

        // Read-only fields whose values come from the view model
        Row {
            // City and state are disabled with a no-op change handler, so they only show whatever
            // the view model's city and state hold. Both columns use weight(1f), so they split the
            // row width equally around the spacer.
            Column(modifier = Modifier.weight(1f)) {
                val isValidCity by remember { mutableStateOf(true) }

                EditTextWidgetsView(
                    editTextModifier = Modifier.fillMaxWidth(),
                    userInputText = checkOutViewModel.city.value,
                    onUserInputChange = {},
                    isEnabled = false,
                    hintText = {
                        Text(
                            text = shippingDetailsModel.city?.placeHolderText ?: "",
                        )
                    },
                    bottomText = shippingDetailsModel.city?.errorMsg ?: "",
                    isError = !isValidCity && checkOutViewModel.city.value.isNotEmpty(),
                    onClick = {}
                )
            }
            SpacerHorizontalAtom(AppDimens.columnSpacing)
            Column(modifier = Modifier.weight(1f)) {
                val isValidState by remember { mutableStateOf(true) }

                EditTextWidgetsView(
                    editTextModifier = Modifier.fillMaxWidth(),
                    userInputText = checkOutViewModel.state.value,
                    onUserInputChange = {},
                    isEnabled = false,
                    hintText = {
                        Text(
                            text = shippingDetailsModel.state?.placeHolderText ?: "",
                        )
                    },
                    bottomText = shippingDetailsModel.state?.errorMsg ?: "",
                    isError = !isValidState && checkOutViewModel.state.value.isNotEmpty(),
                    onClick = {}
                )
            }
        }
    }
    // Wraps the card in engagement tracking for the review order page. The content block runs with
    // the event as its receiver, which is why triggerEngagementLog is reached through
    // this@TrackEngagementEvent.
    TrackEngagementEvent(
        "review_order_page",
        "click",
        "shipping_details_filled",
        sharedViewModel.generateUniqueId(),
        "review_order_page"
    ) {
        // Called during composition, while the effect below runs only after composition. This
        // means the shared parameters are attached before any log is triggered.
        addSharedParams(
            sharedViewModel
        )
        // Keyed on isFormValid, so the effect reruns each time that flag changes and logs only
        // when it is true. A form that is valid at first composition logs immediately. A form that
        // goes invalid and then valid again logs a second time.
        LaunchedEffect(checkOutViewModel.isFormValid.value) {
            if (checkOutViewModel.isFormValid.value) {
                this@TrackEngagementEvent.triggerEngagementLog()
            }
        }
    }
}
