package com.dorririx.core.activities

interface DeepLinkProvider {
    val deepLink: String?
}
