package remindme

/**
 * The live server's answer to a stream reminder request (RemindMeUseCase); the app reads nothing
 * from it, only that the request went through.
 */
class RemindMeResponse
