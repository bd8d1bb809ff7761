/*
 * Applies the task status update to conm_purcontract bills through their billentry source ids.
 */
package kd.scm.pssc.common.helper.status;

public class PsscPurContactStatusConvertService extends AbstractPsscStatusConvertService {

    @Override
    protected String getEntityNumber() {
        return "conm_purcontract";
    }
}
