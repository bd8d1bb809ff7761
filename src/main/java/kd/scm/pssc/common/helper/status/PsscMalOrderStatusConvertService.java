/*
 * Applies the task status update to mal_order bills through their billentry source ids.
 */
package kd.scm.pssc.common.helper.status;

public class PsscMalOrderStatusConvertService extends AbstractPsscStatusConvertService {

    @Override
    protected String getEntityNumber() {
        return "mal_order";
    }
}
