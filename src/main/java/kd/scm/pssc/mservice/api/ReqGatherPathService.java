/*
 * Batch and single lookups of summary paths; each takes and returns JSON text.
 */
package kd.scm.pssc.mservice.api;

/**
 * 【需求申请汇总路径】服务，入参与出参均为JSON文本
 */
public interface ReqGatherPathService {

    String queryReqGatherPath(String parameter);

    String singleQueryReqGatherPath(String parameter);
}
