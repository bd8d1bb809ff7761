// Stand-in of the host platform (kd.bos API): a multi-select basedata field.
package kd.bos.entity.property;

import standin.Prop;

public class MulBasedataProp extends Prop {

    public MulBasedataProp(String name) {
        super(name, "mulbasedata");
    }
}
