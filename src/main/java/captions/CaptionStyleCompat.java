/*
 * Holds one immutable caption style: text, background and window colors, edge type, edge color and
 * typeface. It is built directly or from the platform CaptionStyle. fromSystemStyle picks the
 * conversion by SDK level: from API 21 each property the user left unset falls back to the
 * matching DEFAULT value, while older levels copy the raw fields.
 */
package captions;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager.CaptionStyle;

import com.google.android.exoplayer2.util.Util;

/**
 * Compatibility class for {@link CaptionStyle}.
 */
public final class CaptionStyleCompat {

  /**
   * Default caption style.
   */
  public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(Color.WHITE, Color.BLACK,
      Color.TRANSPARENT, CaptionStyle.EDGE_TYPE_NONE, Color.WHITE, null);

  /**
   * Caption text color.
   */
  public final int foregroundColor;

  /**
   * Caption background color.
   */
  public final int backgroundColor;

  /**
   * Color to draw behind the caption rectangle.
   */
  public final int windowColor;

  /**
   * Edge type.
   */
  public final int edgeType;

  /**
   * Caption edge color.
   */
  public final int edgeColor;

  /**
   * Caption text typeface.
   */
  public final Typeface typeface;

  /**
   * Stores the arguments unchecked; typeface may be null, as DEFAULT itself passes null.
   */
  public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor,
                             int edgeType,int edgeColor,  Typeface typeface) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.windowColor = windowColor;
    this.edgeType = edgeType;
    this.edgeColor = edgeColor;
    this.typeface = typeface;
  }

  /**
   * Creates CaptionStyleCompat from CaptioningManager's CaptionStyle.
   *
   * @param captionStyle A platform CaptionStyle.
   * @return A CaptionStyleCompat.
   */
  public static CaptionStyleCompat fromSystemStyle(CaptionStyle captionStyle) {
    // The has* queries used by fromModernStyle exist only from API 21, so older devices take the
    // legacy path.
    return Util.SDK_INT >= 21 ? fromModernStyle(captionStyle) : fromLegacyStyle(captionStyle);
  }

  private static CaptionStyleCompat fromLegacyStyle(CaptionStyle captionStyle) {
    // The pre-21 style carries no window color, so 0 is passed, which as an ARGB int is fully
    // transparent like DEFAULT's window color.
    return new CaptionStyleCompat(captionStyle.foregroundColor, captionStyle.backgroundColor, 0,
        captionStyle.edgeType, captionStyle.edgeColor, captionStyle.getTypeface());
  }

  private static CaptionStyleCompat fromModernStyle(CaptionStyle captionStyle) {
    // Example: a user who set only a yellow text color gets yellow text with DEFAULT's black
    // background, transparent window, no edge and white edge color; the typeface is passed through
    // as returned and may be null.
    return new CaptionStyleCompat(
        captionStyle.hasForegroundColor() ? captionStyle.foregroundColor
            : DEFAULT.foregroundColor,
        captionStyle.hasBackgroundColor() ? captionStyle.backgroundColor
            : DEFAULT.backgroundColor,
        captionStyle.hasWindowColor() ? captionStyle.windowColor
            : DEFAULT.windowColor,
        captionStyle.hasEdgeType() ? captionStyle.edgeType
            : DEFAULT.edgeType,
        captionStyle.hasEdgeColor() ? captionStyle.edgeColor
            : DEFAULT.edgeColor,
        captionStyle.getTypeface());
  }

}
