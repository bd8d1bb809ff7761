// Stand-in of the host platform (kd.bos API): the rows of a multi-select basedata value.
package kd.bos.dataentity.entity;

public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {
}
