/*
 * Route strings for the More section's screens. Braced segments such as {profile}, {Name} or {url}
 * mark path arguments, so callers must put values in them.
 */
package com.shop.common.api.screens

enum class AlsariaMoreScreenRoutes(val routes: String) {
     PROFILE("alsariaProfile"), BANK_DETAILS("bankDetails"), UPDATE_PROFILE("updateProfile/{profile}"),
    TERMS_AND_CONDITIONS("termsAndConditions"), PRIVACY_POLICY("privacyPolicy"), BUYERS_AGREEMENT("buyersAgreement"),
    DELETE_ACCOUNT("deleteAccount"), MANAGE_ACCOUNT("manageAccount/{Name}/{PhoneNumber}"), USER_DELETION_INFO("userDeletionInfo"),
    MANAGE_ORDER("manageOrder/{url}"), ALSARIA_UPDATE("alsariaUpdates"), ALSARIA_WEBVIEW("alsariaWebView/{url}")
}
