package hostevents

/** A host's joining as the surface reports it: the host it counts. */
class HostEventWrapper(val count: HostEventCount)
