/*
 * Applies the task status update to pm_purorderbill bills through their billentry source ids.
 */
package kd.scm.pssc.common.helper.status;

public class PsscPurOrderStatusConvertService extends AbstractPsscStatusConvertService {

    @Override
    protected String getEntityNumber() {
        return "pm_purorderbill";
    }
}
