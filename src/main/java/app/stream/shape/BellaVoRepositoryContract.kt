package app.stream.shape

import vo.AndroidPagingInterface

/**
 * The source of explore live (BellaVo) pages, as the Koin graph hands it out: the feed's and a
 * section's pages from the live server.
 */
interface BellaVoRepositoryContract : AndroidPagingInterface
