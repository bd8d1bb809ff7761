// Stand-in of the host platform (kd.bos API): one field map of a conversion rule; without a source
// field it sets a fixed value.
package kd.bos.entity.botp;

public class FieldMapItem {
    private final String sourceFieldKey;
    private final String targetFieldKey;
    private final Object value;

    public FieldMapItem(String sourceFieldKey, String targetFieldKey, Object value) {
        this.sourceFieldKey = sourceFieldKey;
        this.targetFieldKey = targetFieldKey;
        this.value = value;
    }

    public String getSourceFieldKey() {
        return sourceFieldKey;
    }

    public String getTargetFieldKey() {
        return targetFieldKey;
    }

    public Object getValue() {
        return value;
    }
}
