package event

/**
 * What a click hands to EventHandler.handle inside EventData; each screen's sealed event classes
 * implement it.
 */
interface ClickPayload
