// Stand-in of the host platform (kd.bos API): a field of an entity type.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();
}
