/*
 * Turns a JSON string into CartDetails, or null when the implementation produces none.
 */
package com.shop.common.api.shared

import com.shop.common.api.data.CartDetails

interface JsonDecoder { fun decode(json: String): CartDetails? }
