// Stand-in of the host platform (kd.bos API): texts are not translated; the given text is returned.
package kd.bos.dataentity.resource;

import kd.bos.dataentity.entity.LocaleString;

public class ResManager {

    public static String loadKDString(String description, String resourceId, String systemType, Object... args) {
        return description;
    }

    public static LocaleString getLocaleString(String description, String resourceId, String systemType) {
        return new LocaleString(description);
    }
}
