package mg

import chat.ChatViewModel

/** A live stream runs as a vibe (its canvas and RTM source) only while its chat session is open. */
fun isVibeEnabled(chatViewModel: ChatViewModel): Boolean = chatViewModel.isActive()
