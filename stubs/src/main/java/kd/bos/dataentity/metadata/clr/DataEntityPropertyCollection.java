// Stand-in of the host platform (kd.bos API): the fields of an entity type, in order.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {

    public IDataEntityProperty get(String name) {
        for (IDataEntityProperty prop : this) {
            if (prop.getName().equals(name)) {
                return prop;
            }
        }
        return null;
    }
}
