package json

import config.api.data.Config2

public interface JsonParser {
    /**
     * A null result means no Config2 was produced from the text.
     */
    public fun parse(json: String): Config2?
}
