/*
 * Heuristic classifiers over a StringPattern's text. They use regex, substring and word-count
 * tests, and each works on its own without shared state.
 */
package app.sticker2

// True when the text fails any of the plain-text checks, or when it holds more than five digits.
fun StringPattern.isLikelyRealText(): Boolean {
    // With "see you soon", every check passes and the result is false; a lone word such as "hello"
    // fails the word-count check and yields true. The digit count is the length lost when digits
    // are stripped.
    return !(text.replace(" ", "").length >= 5 &&
        !(Regex("[0-9]{4,}").containsMatchIn(text) && text.split(" ").size < 3) &&
        !(Regex("[0-9].[0-9].[a-zA-Z]").containsMatchIn(text) && text.split(" ").size <= 3) &&
        !(!text.contains(" ") && Regex("([a-zA-Z]).\\1.\\1").containsMatchIn(text)) &&
        !(!text.contains(" ") && Regex("([a-zA-Z])\\1+").containsMatchIn(text) && text.length < 10) &&
        !Regex("^[0-9]{1,2}\$").containsMatchIn(text) &&
        text.split(" ").size > 1) ||
        (text.length - Regex("[0-9]").replace(text, "").length) > 5
}

fun StringPattern.isGreeting(): Boolean {
    val text = this.text.lowercase()
    val words = this.text.replace(" ", "")

    // Matching is by substring, so "this" counts, through "hi", when under twelve non-space
    // characters.
    val greetings = listOf(
        "hallo",
        "halo",
        "hello",
        "hi",
        "helo",
        "hey",
        "hlo",
        "hy",
        "hllo"
    ).any { text.contains(it) } && words.length < 12
    return greetings
}

/**
 * Ten digits, each optionally followed by whitespace, so "98765 43210" matches but dashes break
 * it.
 */
fun StringPattern.containsPhoneNumber(): Boolean = Regex("(\\d\\s*){10}").containsMatchIn(text)

fun StringPattern.isShortReply(): Boolean {
    val text = this.text.lowercase()
    // Because && binds tighter than ||, this is (good/nice with under three words) or (a listed
    // substring in a single word).
    return (text.contains("good") || text.contains("nice")) &&
            this.text.trim().split(" ").size < 3 ||
            listOf("ok", "yes", "wow", "lol", "waah", "amazing", "hola", "nahi", "no", "love", "what", "how", "why", "beautiful", "super", "awesome", "happy", "bye", "hehe", "letsgo", "ok", "hanji", "sup", "bro", "perfect", "agree", "song", "true", "systum", "funny", "great", "haha", "%love%", "pyaar", "dorririx", "glance").any {
                text.contains(it)
            } && this.text.trim().split(" ").size == 1
}
