package stream

/**
 * One item of a paged live or story list (NavigationPagingDataSource's pages): each widget's view
 * config is one, and the list's users tell them apart by their type.
 */
interface StreamConfig
