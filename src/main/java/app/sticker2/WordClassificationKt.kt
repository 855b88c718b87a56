/*
 * Maps each word category to its analytics name; the when covers all three cases.
 */
package app.sticker2

fun WordClassification.toAnalyticsName(): String{
    return when(this) {
        WordClassification.Gibberish -> "gibberish"
        WordClassification.PhoneNumber -> "phone_number_detected"
        WordClassification.HelloOrGeneralWord -> "hello_or_general_one_word"
    }
}
