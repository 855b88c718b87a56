package tracking

/** A piece of tracking data a story's tracker keeps for a media item, written out as JSON. */
interface TrackerMeta
