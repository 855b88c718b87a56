/*
 * Creates a BellaVoPage from a section-and-index lookup row, copying all six fields in column
 * order and keeping a null next.
 */
package com.dorririx.exploreliveimp

private class GetBellaVoPageForSectionAndIndexMapper : (String, String, Long, String, String, String?) -> BellaVoPage {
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
