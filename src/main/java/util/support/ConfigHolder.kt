/*
 * Getter calls Config.defaultConfig() on each access; no value is cached.
 */
package util.support

object ConfigHolder {

    val config: Config
        get() = Config.defaultConfig()

}
