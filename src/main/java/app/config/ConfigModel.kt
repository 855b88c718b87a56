/*
 * Common base for config entries; subclasses override ty and enable, some as non-null var.
 */
package app.config

abstract class ConfigModel {
    abstract val ty: String?
    abstract val enable: Boolean?
}
