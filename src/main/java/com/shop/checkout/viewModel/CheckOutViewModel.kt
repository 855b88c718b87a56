/*
 * Holds the checkout page's state. It loads checkout data and places orders through
 * CheckOutUseCase, and keeps the shipping form's fields, validity flags and error messages as
 * Compose state. Each call to getCheckOutData, applyCouponCode, placeOrder or validatePinCode
 * launches a coroutine on the IO dispatcher that collects the use case's flow. Each Result2 it
 * receives is mapped into a Resource on a StateFlow or into the form state. setCartItems and
 * setPaymentMethod supply the store id, product ids and payment mode that validatePinCode sends,
 * and validatePinCode fills the city and state that validateForm requires. buildPlaceOrderRequest
 * reads the form fields at the moment placeOrder's coroutine runs.
 */
package com.shop.checkout.viewModel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.shop.common.api.ListState
import com.shop.common.api.data.CartItems
import com.shop.common.api.data.CheckOutModel
import com.shop.common.api.data.NewAddressModel
import com.shop.common.api.data.PaymentMethodModel
import com.shop.common.api.data.PlaceOrderModel
import com.shop.common.api.data.PlaceOrderRequest
import com.shop.common.api.data.ShippingDetailsModel
import com.shop.common.ui.common.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.shop.mapper.buildCheckoutPage
import app.state2.Result2
import scope.ScopedViewModel
import scope.toCoroutineScope
import shop.checkout.CheckOutUseCase

/**
 * The use case comes in through the constructor, and every coroutine here runs in
 * scope.toCoroutineScope() on Dispatchers.IO.
 */
class CheckOutViewModel(
    private val checkOutUseCase: CheckOutUseCase
) : ScopedViewModel() {

    /**
     * Starts as Loading, so collectors of checkoutDataFlow see a loading page until the first
     * result of getCheckOutData arrives.
     */
    private val checkoutData = MutableStateFlow<Resource<CheckOutModel>>(Resource.LoadingResult())
    val checkoutDataFlow: StateFlow<Resource<CheckOutModel>> = checkoutData.asStateFlow()

    /**
     * Follows the same pattern for the order result, and placeOrder sets it back to Loading before
     * each try.
     */
    private val placeOrderData = MutableStateFlow<Resource<PlaceOrderModel>>(Resource.LoadingResult())
    val placeOrderFlow = placeOrderData.asStateFlow()

    var showAddress = true
        set(value) {
            field = value
        }

    var showCartItems = true
        set(value) {
            field = value
        }

    private var showPaymentMethods = true

    /**
     * When this is non-null, buildPlaceOrderRequest saves the address and sends its
     * userLocationId, and validateForm takes its default error messages from it.
     */
    private var shippingDetails: ShippingDetailsModel? = null
    fun setShippingDetails(shippingDetails: ShippingDetailsModel?) {
        this.shippingDetails = shippingDetails
    }

    /**
     * The type of its selected payment mode goes into both the pin code check and the place-order
     * request, and a null here sends a null mode.
     */
    private var paymentMethod: PaymentMethodModel? = null
    fun setPaymentMethod(paymentMethod: PaymentMethodModel?) {
        this.paymentMethod = paymentMethod
    }


    /**
     * Taken from the first cart item only. A null or empty cart leaves the previous value, so it
     * stays null until a non-empty cart is set.
     */
    private var storeId: Long? = null
    fun setCartItems(cartItems: CartItems?) {
        cartItems?.cartItems?.firstOrNull()?.let {
            storeId = it.storeId
        }
        // Rebuilds the product id, variant id and quantity lists from this cart, and the list it
        // returns is the productIds object itself.
        updateCartItems(cartItems)
    }

    /**
     * These initializers run while shippingDetails is still null, so every field and error message
     * starts empty, and setShippingDetails does not refill them.
     */
    val mobileNumber = mutableStateOf(shippingDetails?.mobile?.existingValue ?: "")
    val isMobileValid = mutableStateOf(true)

    val fullName = mutableStateOf(shippingDetails?.fullName?.existingValue ?: "")
    val isFullNameValid = mutableStateOf(true)
    val fullNameError = mutableStateOf(shippingDetails?.fullName?.errorMsg ?: "")

    val address = mutableStateOf(shippingDetails?.address?.existingValue ?: "")
    val isAddressValid = mutableStateOf(true)
    val addressError = mutableStateOf(shippingDetails?.address?.errorMsg ?: "")

    val addressLine2 = mutableStateOf(shippingDetails?.addressLine2?.existingValue ?: "")
    val isAddressLine2Valid = mutableStateOf(true)
    val addressLine2Error = mutableStateOf(shippingDetails?.addressLine2?.errorMsg ?: "")

    val pinCode = mutableStateOf(shippingDetails?.pinCode?.existingValue ?: "")
    val isPinCodeValid = mutableStateOf(true)
    /**
     * City and state are filled only by a successful validatePinCode, and validateForm needs both
     * to be non-empty.
     */
    val city = mutableStateOf("")
    val state = mutableStateOf("")
    val pinCodeError = mutableStateOf(shippingDetails?.pinCode?.errorMsg ?: "")

    val landmark = mutableStateOf(shippingDetails?.addressLandMark?.existingValue ?: "")

    val isFormValid = mutableStateOf(true)


    /**
     * Rebuilt from the cart by updateCartItems and sent with every pin code check.
     */
    private val productIds = mutableListOf<Long>()
    /**
     * Set by placeOrder when the response has no data or fails; an error without a message leaves
     * it empty.
     */
    val placeOrderError = mutableStateOf("")

    val isCouponApplied = mutableStateOf(false)
    val isPlacingOrder = mutableStateOf(false)
    val isPinCodeChecking = mutableStateOf(false)

    // The cart page's hand-off to checkout: set once checkout data for a started flow has arrived.
    val isLoading = mutableStateOf(false)
    val isReviewRequired = mutableStateOf(false)
    // Set once the place-order error dialog is dismissed, so it stays closed until the next try.
    val errorDialogShown = mutableStateOf(false)
    // The checkout page's impression goes out once per opening.
    var shouldTrackImpression by mutableStateOf(true)

    val paymentMethodValue get() = paymentMethod

    private fun updateCartItems(cartItems: CartItems?): List<Long> {
        // Clears the product ids, variant ids and quantities so each call reflects only the given cart.
        productIds.clear()
        if (productVariantIds.isNotEmpty()) productVariantIds.clear()
        if (quantities.isNotEmpty()) quantities.clear()

        // Null product ids are skipped, so productIds can be shorter than the other two lists,
        // which keep one entry per cart item in cart order.
        cartItems?.cartItems?.forEach { cartItem ->
            cartItem.productId?.let { productIds.add(it) }
            productVariantIds.add(cartItem.productVariantId.toString())
            quantities.add(cartItem.quantity.toString())
        }
        return productIds
    }

    private fun buildPlaceOrderRequest(): PlaceOrderRequest {

            // saveAddress is true exactly when shippingDetails is set. The address fields come
            // from the current form state rather than from shippingDetails, apart from the
            // location id.
            val request = PlaceOrderRequest(
                saveAddress = shippingDetails != null,
                newAddress = shippingDetails?.let {
                    NewAddressModel(
                        userLocationId = it.userLocationId?.toString(),
                        userName = fullName.value,
                        userAddress = address.value,
                        userAddressLine2 =  addressLine2.value,
                        userAddressLandmark = landmark.value,
                        userCity = city.value,
                        userState = state.value,
                        userPincode = pinCode.value,
                        userMobileNumber = mobileNumber.value
                    )
                },
                addressId = shippingDetails?.userLocationId,
                paymentMode = paymentMethod?.selectedPaymentMode?.type

            )
        return request
    }

    /**
     * Each call starts a new collector. A Success with data is mapped by buildCheckoutPage, while
     * a Success without data becomes an error. Any Result2 other than Success, Error or Loading
     * changes nothing.
     */
    fun getCheckOutData(isBuyNowFlow: Boolean) = scope.toCoroutineScope().launch(Dispatchers.IO) {
        checkOutUseCase.getCheckOutData(isBuyNowFlow).collect { response ->
            if (response is Result2.Success) {
                response.data?.let { data ->
                    buildCheckoutPage(data).also {
                        checkoutData.value = Resource.SuccessResult(it)
                    }
                } ?: run {
                    checkoutData.value =
                        Resource.ErrorResult("Error fetching Checkout data: Checkout data response null")
                }
            } else if (response is Result2.Error) {
                checkoutData.value =
                    Resource.ErrorResult("Error fetching cart data: ${response.exception}")
            } else if (response is Result2.Loading) {
                checkoutData.value = Resource.LoadingResult()
            }
        }
    }

    /**
     * Only prints a non-null response, and no field of the view model changes for any response,
     * isCouponApplied included.
     */
    fun applyCouponCode(couponCode: String) = scope.toCoroutineScope().launch(Dispatchers.IO) {
        checkOutUseCase.applyCouponCode(couponCode).collect { response ->
            when (response) {
                is Result2.Success -> {
                    response.data?.let { check ->
                        println("validatePincode: $check")
                    } ?: run {
                        val listState = ListState.IDLE
                    }
                }

                is Result2.Error -> {
                    val listState = ListState.IDLE
                }

                else -> {}
            }
        }
    }

    /**
     * The reset runs on the caller's thread before the launch. The request, by contrast, is built
     * inside the coroutine from whatever the form holds at that point.
     */
    fun placeOrder(isBuyNowFlow: Boolean) = scope.toCoroutineScope().also {
        // A new try starts from Loading, so the page does not take the last try's result for it.
        placeOrderData.value = Resource.LoadingResult()
    }.launch(Dispatchers.IO) {
        val requestModel = buildPlaceOrderRequest()
        checkOutUseCase.placeOrder(requestModel, isBuyNowFlow).collect { response ->
            if (response is Result2.Success) {
                response.data?.let { data ->
                    placeOrderData.value = Resource.SuccessResult(data)
                } ?: run {
                    placeOrderError.value = "Oops! Unable to place order"
                    placeOrderData.value =
                        Resource.ErrorResult("Error fetching Place order: Place Order response null")
                }
            } else if (response is Result2.Error) {
                // An exception without a message leaves the error text empty, while placeOrderData
                // still turns to ErrorResult.
                placeOrderError.value = response.exception?.message ?: ""
                placeOrderData.value =
                    Resource.ErrorResult("Error fetching Place Order: ${response.exception}")
            } else if (response is Result2.Loading) {
                placeOrderData.value = Resource.LoadingResult()
            }
        }
    }

    /**
     * Sends the store id, payment mode and product ids captured earlier. If setCartItems and
     * setPaymentMethod have not yet run, these go out as null values and an empty list.
     */
    fun validatePinCode(pinCode: String) = scope.toCoroutineScope().launch(Dispatchers.IO) {
        checkOutUseCase.validatePinCode(pinCode, storeId, paymentMethodValue?.selectedPaymentMode?.type, productIds).collect { response ->
            when (response) {
                is Result2.Success -> {
                    // A response with data marks the code valid and copies city and state, with
                    // null becoming empty. A response without data marks the code invalid but
                    // leaves the previous city and state in place.
                    response.data?.let { check ->
                        isPinCodeValid.value = true
                        city.value = check.city ?: ""
                        state.value = check.state ?: ""
                    } ?: run {
                        isPinCodeValid.value = false
                        val listState = ListState.IDLE
                    }
                }
                is Result2.Error -> {
                    // The server's message lands in pinCodeError, but the next validateForm call
                    // replaces it with its own fixed text.
                    isPinCodeValid.value = false
                    pinCodeError.value = response.exception?.message ?: ""
                    val listState = ListState.IDLE
                }
                else -> {}
            }
        }
    }

    /**
     * Picks which field's error message validateSpecialCharacters writes.
     */
    enum class ValidatingStrings {
        NAME, ADDRESS1, ADDRESS2
    }

    /**
     * Checks only the length and the first character: "9876543210" passes, while "5876543210" and
     * the nine-character "987654321" fail. The characters after the first are not checked to be
     * digits.
     */
    fun isValidMobileNumber(mobileNumber: String): Boolean {
        return mobileNumber.length == 10 && (mobileNumber.startsWith("6") || mobileNumber.startsWith(
            "7"
        ) || mobileNumber.startsWith("8") || mobileNumber.startsWith("9"))
    }

    // Rejects control characters, quotes and backslashes, and sets the error message of the checked field.
    private fun validateSpecialCharacters(
        validatingItem: ValidatingStrings, value: String
    ): Boolean {
        // In the Kotlin string, \b is a literal backspace. The doubled escapes reach the regex as
        // tab, newline, carriage return, form feed, vertical whitespace and backslash, and the
        // class also holds both quote characters.
        val hasSpecialCharacter = value.contains(Regex("[\b\\t\\n\\r\\f\\v\"\\\\']"))
        when(validatingItem) {
            ValidatingStrings.NAME -> {
                // Sets the message only on a hit; clearing old messages is left to validateForm,
                // which resets them first.
                if (hasSpecialCharacter){
                    fullNameError.value = "Special characters are not allowed"
                }
            }
            ValidatingStrings.ADDRESS1 ->{
                if (hasSpecialCharacter){
                    addressError.value = "Special characters are not allowed"
                }
            }
            ValidatingStrings.ADDRESS2 -> {
                if (hasSpecialCharacter){
                    addressLine2Error.value = "Special characters are not allowed"
                }
            }
        }
       return !hasSpecialCharacter
    }

    fun validateForm(): Boolean {
        // Resets the three error messages to the text from shippingDetails or to empty, so a
        // message from an earlier call does not linger once the field is fixed.
        fullNameError.value = shippingDetails?.fullName?.errorMsg ?: ""
        addressError.value = shippingDetails?.address?.errorMsg ?: ""
        addressLine2Error.value = shippingDetails?.addressLine2?.errorMsg ?: ""

        isMobileValid.value = isValidMobileNumber(mobileNumber.value)
        isFullNameValid.value = (fullName.value.length >= 3 && validateSpecialCharacters(
            ValidatingStrings.NAME,
            fullName.value
        ))
        isAddressValid.value = address.value.length >= 3 && validateSpecialCharacters(
            ValidatingStrings.ADDRESS1,
            address.value)
        isAddressLine2Valid.value = addressLine2.value.length >= 3 && validateSpecialCharacters(
            ValidatingStrings.ADDRESS2,
            addressLine2.value
        )
        // City and state are filled only by a successful validatePinCode, so a six-character code
        // that was never checked still fails here.
        isPinCodeValid.value = pinCode.value.length == 6 && city.value.isNotEmpty() && state.value.isNotEmpty()
        // Repeats the checks above with short-circuiting. The repeated validateSpecialCharacters
        // calls write the same messages again, so the result matches the flags just set.
        val isValid = isValidMobileNumber(mobileNumber.value) &&
                fullName.value.length >= 3 &&
                validateSpecialCharacters(ValidatingStrings.NAME, fullName.value) &&
                address.value.length >= 3 &&
                validateSpecialCharacters(ValidatingStrings.ADDRESS1, address.value) &&
                addressLine2.value.length >= 3 &&
                validateSpecialCharacters(ValidatingStrings.ADDRESS2, addressLine2.value) &&
                pinCode.value.length == 6 &&
                city.value.isNotEmpty() &&
                state.value.isNotEmpty()
        isFormValid.value = isValid
        // Set on every call, valid or not, and it overwrites any message that validatePinCode
        // stored.
        pinCodeError.value = "This pincode does not exist, please enter a valid pincode"
        return isValid
    }

    private val productVariantIds = mutableListOf<String>()
    /**
     * Returns the list object itself, so callers see it cleared and refilled by each setCartItems.
     */
    val productVariantIdsValue get() = productVariantIds
    private val quantities = mutableListOf<String>()
    /**
     * Returns the live list as well, which stays index-aligned with the variant ids.
     */
    val quantitiesValue get() = quantities
}
