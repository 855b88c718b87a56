package app.value;

public class TextValue implements Comparable<TextValue>, ValueSource<String> {
    private Object raw;
    private boolean preserveCase;


    public TextValue(Object raw,boolean preserveCase) {
        this.raw = raw;
        this.preserveCase = preserveCase;
    }

    /**
     * Returns null for a null raw; otherwise its text, lowercased with the default locale unless
     * preserveCase is true.
     */
    @Override
    public String resolve() {
        if(raw==null) return null;
        return preserveCase?
                raw.toString(): raw.toString().toLowerCase();

    }

    @Override
    public int compareTo(TextValue textValue) {
        String own = resolve();
        String other = textValue.getValue();
        if (own == null) return other == null ? 0 : -1;
        if (other == null) return 1;
        return own.compareTo(other);
    }

    @Override
    public String getValue() {
        return resolve();
    }
}
