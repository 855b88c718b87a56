/*
 * Holds an integer type code with an arbitrary data object and an optional label.
 */
package app.story2;

public class DataPayload implements TypedPayload{
    private int type;
    private Object data;
    private String label;

    /**
     * Leaves label null, so getLabel returns null for payloads built here.
     */
    public DataPayload(int payloadType, Object data) {
        this.type = payloadType;
        this.data = data;
    }

    public String getLabel(){
        return label;
    }

    /**
     * The data can be replaced later, while type and label stay as constructed.
     */
    public void setData(Object data){
        this.data = data;
    }
    @Override
    public Object getData() {
        return data;
    }

    @Override
    public int getType() {
        return type;
    }

    public DataPayload(int payloadType, Object data, String label) {
        this.type = payloadType;
        this.data = data;
        this.label = label;
    }
}
