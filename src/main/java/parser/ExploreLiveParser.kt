package parser

/**
 * The explore live module's parser, as BellaVoComponent hands it out; nothing calls a member of it
 * yet.
 */
class ExploreLiveParser
