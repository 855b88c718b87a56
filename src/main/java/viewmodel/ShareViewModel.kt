package viewmodel

/**
 * The share state a share view may be handed; StickyViewForShare takes one and does not read it.
 */
interface ShareViewModel
