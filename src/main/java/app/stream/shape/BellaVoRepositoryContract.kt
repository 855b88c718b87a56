package app.stream.shape

/**
 * The source of explore live (BellaVo) pages, as the Koin graph hands it out.
 */
interface BellaVoRepositoryContract
