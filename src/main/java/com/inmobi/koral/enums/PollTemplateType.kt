/*
 * Maps a numeric template code to its template kind, falling back to YES_NO for any unmatched
 * code.
 */
package com.inmobi.koral.enums

enum class PollTemplateType(val value: Int) {
  YES_NO (203),
  TEXT_CHOICE (202),
  STAR_RATING (4),
  EMOJI_RATING (205);

  companion object {
    fun getValue(value: Int): PollTemplateType {
      PollTemplateType.values().forEach {
        if (it.value == value) {
          return it
        }
      }
      return YES_NO
    }
  }
}
