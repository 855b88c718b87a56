package json

import config.api.data.Config

public interface JsonParser {
    /**
     * A null result means no Config was produced from the text.
     */
    public fun parse(json: String): Config?
}
