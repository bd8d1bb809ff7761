// Stand-in of the host platform (kd.bos API): a large text field; its text companion is "<name>_tag".
package kd.bos.entity.property;

import standin.Prop;

public class LargeTextProp extends Prop {

    public LargeTextProp(String name) {
        super(name, "largetext");
    }
}
