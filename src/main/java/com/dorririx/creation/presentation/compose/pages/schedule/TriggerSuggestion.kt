package com.dorririx.creation.presentation.compose.pages.schedule

/**
 * Sends the first [minCharForSuggestion] characters of [text] as the suggestion query
 * and the whole [text] as the search query.
 * */
internal suspend fun triggerSuggestion(
    triggerSuggestion: suspend (suggestionQuery: String, searchQuery: String) -> Unit,
    text: String,
    minCharForSuggestion: Int
) {
    // text must hold at least minCharForSuggestion characters or substring throws. For example,
    // "sunset" with 3 gives "sun" and "sunset".
    val suggestionQuery = text.substring(startIndex = 0, endIndex = minCharForSuggestion)
    val searchQuery = text
    triggerSuggestion(suggestionQuery, searchQuery)
}
