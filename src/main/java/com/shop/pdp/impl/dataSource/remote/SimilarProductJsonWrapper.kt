package com.shop.pdp.impl.dataSource.remote

// Wraps the raw response so it parses as an object with a "similarProducts" field
fun wrapInResponse(responseJson: String?): String {
    return buildResponseJson(responseJson)
}

private fun buildResponseJson(responseJson: String?): String {
    // The input is inserted verbatim: [1,2] gives {"similarProducts":[1,2]}.
    return """{"similarProducts":$responseJson}"""
}
