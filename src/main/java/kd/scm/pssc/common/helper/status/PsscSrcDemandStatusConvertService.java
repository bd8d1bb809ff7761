/*
 * Applies the task status update to src_demand bills through their billentry source ids.
 */
package kd.scm.pssc.common.helper.status;

public class PsscSrcDemandStatusConvertService extends AbstractPsscStatusConvertService {

    @Override
    protected String getEntityNumber() {
        return "src_demand";
    }
}
