package listeners

/** Any listener a widget of a paged list is handed by its adapter. */
interface ListenerBase
