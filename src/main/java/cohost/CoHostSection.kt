package cohost

/** A section of the host details sheet: the host, or the co-hosts, with their rows. */
class CoHostSection(val isHost: Boolean, val items: List<CoHostItem>)
