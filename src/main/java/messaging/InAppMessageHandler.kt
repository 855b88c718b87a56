package messaging

/**
 * The engagement SDK's in-app message handler, which the home component hands out.
 */
interface InAppMessageHandler
