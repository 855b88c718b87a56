package messaging

/**
 * The app's message bus as AppModule provides it. It resolves no carousel item types, so
 * AppModule.provideCarouselProviders hands out an empty list.
 */
class MessageBus
