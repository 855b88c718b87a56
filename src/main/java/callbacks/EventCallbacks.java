package callbacks;

/**
 * Both methods accept any number of untyped arguments, including none.
 */
public interface EventCallbacks {

    void notifyFirst(Object... args);

    void notifySecond(Object... args);
}
