/*
 * Applies the task status update to src_project bills through their billentry source ids.
 */
package kd.scm.pssc.common.helper.status;

public class PsscSrcProjectStatusConvertService extends AbstractPsscStatusConvertService {

    @Override
    protected String getEntityNumber() {
        return "src_project";
    }
}
