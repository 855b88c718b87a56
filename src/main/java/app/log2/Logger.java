/*
 * Declares a log sink for plain messages and for errors with their throwable.
 */
package app.log2;

public interface Logger {

    void log(String message);

    void logError(String errorMessage, Throwable t);
}
