package com.dorririx.common.live.comment.presentation

import rx.NoArgFunction

/**
 * What a live story's comment bar and cards report to the page: comment box events, a mention
 * tapped, a stream tapped in the list, and the join button of a recorded stream's card. Every
 * callback has an empty default, so implementers override only what they handle.
 */
interface LiveCommentListener {
    fun onCommentInputFocused() {}

    fun onCommentPosted(msg: String) {}

    fun onCommentListDismissed() {}

    fun onUserMentioned(mention: String?) {}

    fun runAfterLogin(block: NoArgFunction<Unit>) {}

    fun onStreamItemClick(id: String?, namespaceId: String?, name: String?, groupId: String?, src: String, logId: String?) {}

    fun onJoinLiveClicked(fullName: String?, userName: String?, creatorType: String?, imageUrl: String?, src: String, streamId: String?) {}
}
