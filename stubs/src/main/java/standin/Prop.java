// Stand-in of the host platform: a field of an entity type and its kind (text, decimal, basedata,
// largetext or entry), as the metadata files give it.
package standin;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class Prop implements IDataEntityProperty {
    private final String name;
    private final String kind;

    public Prop(String name, String kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }
}
