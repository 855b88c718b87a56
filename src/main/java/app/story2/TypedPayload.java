/*
 * Contract pairing an integer type code with an untyped data object.
 */
package app.story2;

public interface TypedPayload {
    Object getData();

    int getType();
}
