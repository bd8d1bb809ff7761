/*
 * Routes a status-change request to a status conversion service chosen by source entity number. It
 * handles five entity numbers, including requisition demands, purchase orders, mall orders,
 * sourcing projects and purchase contracts. Invalid arguments throw KDBizException, while an
 * unmatched entity number is silently ignored.
 */
package kd.scm.pssc.mservice;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.scm.pssc.common.helper.status.IPsscStatusConvertService;
import kd.scm.pssc.common.helper.status.PsscMalOrderStatusConvertService;
import kd.scm.pssc.common.helper.status.PsscPurContactStatusConvertService;
import kd.scm.pssc.common.helper.status.PsscPurOrderStatusConvertService;
import kd.scm.pssc.common.helper.status.PsscSrcDemandStatusConvertService;
import kd.scm.pssc.common.helper.status.PsscSrcProjectStatusConvertService;

/**
 * 按单据类型分发单据状态变更
 */
public class PsscStatusConvertServiceImpl {
    

    /**
     * Rejects a blank entity number, a blank operation, or a null or empty key list before any
     * dispatch. variables is passed through unchecked.
     */
    public void statusConvert(String entityNumber, String operation, List<String> businesskeys, String variables) {
        if (StringUtils.isBlank(entityNumber) || StringUtils.isBlank(operation)
                || businesskeys == null || businesskeys.size() == 0) {
            throw new KDBizException(ResManager.loadKDString("请求参数无效。", "PsscStatusConvertServiceImpl_0", "scm-pssc-mservice"));
        }
        IPsscStatusConvertService statusConvertService = getStatusConvertService(entityNumber);
        //未匹配到实现时不处理
        if(statusConvertService != null){
            statusConvertService.statusConvert(businesskeys, operation, variables);
        }
        
    }

    /**
     * Creates a new service instance on each call by exact string match and returns null for any
     * other entity number, which statusConvert treats as nothing to do.
     */
    private IPsscStatusConvertService getStatusConvertService(String entityNumber) {
        IPsscStatusConvertService service = null;
        if ("src_demand".equals(entityNumber)) {
            service = new PsscSrcDemandStatusConvertService();
            //采购订单
        } else if ("pm_purorderbill".equals(entityNumber)) {
            service = new PsscPurOrderStatusConvertService();
        } else if ("mal_order".equals(entityNumber)) {
            service = new PsscMalOrderStatusConvertService();
        } else if ("src_project".equals(entityNumber)) {
            service = new PsscSrcProjectStatusConvertService();
        } else if ("conm_purcontract".equals(entityNumber)) {
            service = new PsscPurContactStatusConvertService();
        }
        return service;
    }
}
