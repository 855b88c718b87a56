/*
 * Builds a BellaVoPage from the six column values in table order, passing them through unchanged.
 * Only next may be null.
 */
package com.dorririx.exploreliveimp

private class GetBellaVoPageBySectionIdMapper : (String, String, Long, String, String, String?) -> BellaVoPage {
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
