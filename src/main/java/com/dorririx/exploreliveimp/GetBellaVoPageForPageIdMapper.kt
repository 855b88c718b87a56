/*
 * Turns the six positional column values from a page-by-id lookup into a BellaVoPage, keeping a
 * null next as is.
 */
package com.dorririx.exploreliveimp

private class GetBellaVoPageForPageIdMapper : (String, String, Long, String, String, String?) -> BellaVoPage {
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
