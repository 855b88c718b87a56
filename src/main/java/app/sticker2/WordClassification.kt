/*
 * Three fixed categories that a word can be sorted into.
 */
package app.sticker2

sealed class WordClassification {
    object Gibberish : WordClassification()
    object PhoneNumber : WordClassification()
    object HelloOrGeneralWord : WordClassification()
}
