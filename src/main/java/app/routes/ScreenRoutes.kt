/*
 * Top-level list of route pattern strings, where brace segments like {profile} are placeholders,
 * as in Route.
 */
package app.routes

val routes = listOf(
    "alsariaProfile",
    "bankDetails",
    "termsAndConditions",
    "privacyPolicy",
    "buyersAgreement",
    "updateProfile/{profile}",
    "deleteAccount",
    "manageAccount/{Name}/{PhoneNumber}",
    "userDeletionInfo",
    "alsariaWebView/{url}",
    "alsariaUpdates"
)
