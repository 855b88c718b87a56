/*
 * Converts between StickyNoteCardModel and StickyModel in both directions by copying the same
 * thirteen fields. Each direction loses nothing the other holds.
 */
package app.sticker2

import app.stickynote.StickyNoteCardModel

/**
 * Arguments before isMineSticky are passed by position, so they must follow the target
 * constructor's parameter order.
 */
fun StickyNoteCardModel.toLocalSettings(): StickyModel {
    return StickyModel(
        id,
        frameTimeStamp,
        type,
        deleted,
        user,
        postedTime,
        stickyMedia,
        stickyPosition,
        reaction,
        stickyCardTheme,
        isPopular,
        isReactedBySelf,
        isMineSticky = this.isMineSticky
    )
}

fun StickyModel.toRemoteSettings(): StickyNoteCardModel {
    return StickyNoteCardModel(
        id,
        frameTimeStamp,
        type,
        deleted,
        user,
        postedTime,
        stickyMedia,
        stickyPosition,
        reaction,
        stickyCardTheme,
        isPopular,
        isReactedBySelf,
        isMineSticky = this.isMineSticky
    )
}
