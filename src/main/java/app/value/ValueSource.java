/*
 * Generic source of a resolved value; both classes here return resolve() from getValue().
 */
package app.value;

public interface ValueSource<T> {
    T resolve();
     T getValue();
}
