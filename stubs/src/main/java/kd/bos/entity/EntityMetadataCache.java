// Stand-in of the host platform (kd.bos API): entity types from the stand-in's metadata files.
package kd.bos.entity;

import standin.Metadata;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entityName) {
        return Metadata.type(entityName);
    }
}
