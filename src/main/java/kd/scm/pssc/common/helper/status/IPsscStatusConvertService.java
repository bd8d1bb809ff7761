/*
 * Updates the handling status of tasks after an operation on downstream bills.
 */
package kd.scm.pssc.common.helper.status;

import java.util.List;

/**
 * 下游单据操作后更新采购任务的处理状态
 */
public interface IPsscStatusConvertService {

    void statusConvert(List<String> billIds, String operation, String variables);
}
