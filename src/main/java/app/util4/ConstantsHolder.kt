/*
 * Groups constants and exposes the nested Defaults object through the defaults property.
 */
package app.util4

object ConstantsHolder {

    val defaults = Defaults

    object Defaults {
    }
}
