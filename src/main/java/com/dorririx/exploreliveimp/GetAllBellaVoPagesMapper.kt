package com.dorririx.exploreliveimp

/**
 * Builds an BellaVoPage from the six columns in table order; next stays null when absent.
 */
private class GetAllBellaVoPagesMapper : (String, String, Long, String, String, String?) -> BellaVoPage {
  override fun `invoke`(
    pageId: String,
    sectionId: String,
    `current`: Long,
    det: String,
    block: String,
    next: String?
  ): BellaVoPage = BellaVoPage(pageId,
      sectionId,
      `current`,
      det,
      block,
      next
      )
}
