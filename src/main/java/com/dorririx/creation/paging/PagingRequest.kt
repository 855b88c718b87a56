package com.dorririx.creation.paging

/**
 * The key of one page of a paged list: the URL that loads it (the first page's, or the prev/next
 * URL the server returned with a page).
 */
class PagingRequest(val url: String?)
