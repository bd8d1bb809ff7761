// Stand-in of the host platform (kd.bos API): a conversion rule from a source to a target entity.
package kd.bos.entity.botp;

import java.util.List;

public class ConvertRuleElement {
    private final String id;
    private final String sourceEntityNumber;
    private final String targetEntityNumber;
    private final FieldMapPolicy fieldMapPolicy;

    public ConvertRuleElement(String id, String sourceEntityNumber, String targetEntityNumber, List<FieldMapItem> fieldMaps) {
        this.id = id;
        this.sourceEntityNumber = sourceEntityNumber;
        this.targetEntityNumber = targetEntityNumber;
        this.fieldMapPolicy = new FieldMapPolicy(fieldMaps);
    }

    public String getId() {
        return id;
    }

    public String getSourceEntityNumber() {
        return sourceEntityNumber;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }

    public FieldMapPolicy getFieldMapPolicy() {
        return fieldMapPolicy;
    }
}
