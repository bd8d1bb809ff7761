// Stand-in of the host platform (kd.bos API): entity types from the stand-in's metadata files.
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import standin.Metadata;

public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String entityName) {
        return Metadata.type(entityName);
    }
}
