package so

/**
 * One explore page to fetch: [nextKey] is the page's link on the live server, [params] the headers
 * sent with it and [queryParams] the link's query. The paging sources copy the other fields from
 * page to page.
 */
data class ExploreRequest(
    val id: String?,
    val nextKey: String?,
    val enabled: Boolean,
    val type: String?,
    val params: Map<String, String>?,
    val title: String?,
    val queryParams: Map<String, String>?
)
