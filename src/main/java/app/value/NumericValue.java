package app.value;

public class NumericValue implements Comparable<NumericValue>,ValueSource<Double> {
    Object raw;

    public NumericValue(Object raw) {
        this.raw = raw;
    }

    @Override
    public Double resolve() {
        if(raw==null) return null;
        try{
            return Double.parseDouble(raw.toString());
        }catch (NumberFormatException ne){
            return null;
        }
    }

    @Override
    public int compareTo(NumericValue numericValue) {
        Double own = resolve();
        Double other = numericValue.getValue();
        if (own == null) return other == null ? 0 : -1;
        if (other == null) return 1;
        return own.compareTo(other);
    }

    @Override
    public Double getValue() {
        return resolve();
    }
}
