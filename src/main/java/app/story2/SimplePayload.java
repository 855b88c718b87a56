/*
 * Fixed-type payload that carries its own label, flag, priority and weight.
 */
package app.story2;

public class SimplePayload implements TypedPayload {
    public String label;
    public boolean enabled;
    public int priority;
    public int weight;

    /**
     * weight is unboxed, so a null argument throws NullPointerException.
     */
    public SimplePayload(String label, boolean enabled, int priority, Integer weight) {
        this.label = label;
        this.enabled = enabled;
        this.priority = priority;
        this.weight = weight;
    }

    @Override
    public Object getData() {
        // Returns the payload itself as its data.
        return this;
    }

    @Override
    public int getType() {
        return 99;
    }
}
