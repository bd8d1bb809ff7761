/*
 * Exposes the requirement-application gather-path query as a JSON-in, JSON-out service. Each entry
 * point parses the request into ReqSumPathHelper.InParameter objects and returns a localized
 * failure InvokeResult when any entry lacks org, material, kind or unique key. Otherwise it passes
 * a list to ReqSumPathHelper.queryReqGatherPath and wraps the output in a success InvokeResult.
 * The single-object method reuses the same helper call by putting its one parameter in a list.
 * Parse and validation problems come back as serialized results, not as thrown exceptions.
 */
package kd.scm.pssc.mservice;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.pssc.business.helper.ReqSumPathHelper;
import kd.scm.pssc.business.pojo.InvokeResult;
import kd.scm.pssc.mservice.api.ReqGatherPathService;

/**
 * note:【需求申请汇总路径】服务
 */
public class ReqGatherPathServiceImpl implements ReqGatherPathService {

    private final static Log log = LogFactory.getLog(ReqGatherPathServiceImpl.class);

    /**
     * Batch entry: takes a JSON array of InParameter and returns the paths as a JSON success
     * InvokeResult. A parse error, any exception while checking, a missing field or too many
     * entries returns a failure result instead.
     */
    @Override
    public String queryReqGatherPath(String parameter) {
        log.info("【需求申请汇总路径的】服务的请求的参数如下  --> {}", parameter);
        List<ReqSumPathHelper.InParameter> parameterList = null;
        try {
            // Should parsing yield a null list, checkInParameter reports nothing missing and the
            // size() call below throws inside this try, so the caller gets the JSON-format
            // failure.
            parameterList = SerializationUtils.fromJsonStringToList(parameter, ReqSumPathHelper.InParameter.class);
            // 检查参数，如果有空值，则提示不可以为空
            if (this.checkInParameter(parameterList)) {
                return SerializationUtils.toJsonString(InvokeResult.failure(ResManager.loadKDString("组织、物料、类型和唯一标识不可以为空。", "ReqGatherPathServiceImpl_2", "scmc-pm-mservice")));
            }

            // The limit is checked after the field check, so an oversized request that also has a
            // blank field reports the blank field, not the size.
            if (parameterList.size() > 100000) {
                return SerializationUtils.toJsonString(InvokeResult.failure(ResManager.loadKDString("接口请求数量不能超过10万。", "ReqGatherPathServiceImpl_1", "scmc-pm-mservice")));
            }
        } catch (Exception ex) {
            // 非JSON格式
            String result = SerializationUtils.toJsonString(InvokeResult.failure(ResManager.loadKDString("您传递的请求参数为“JSON”格式，不符合接口要求，请仔细阅读接口文档并检查参数类型。", "ReqGatherPathServiceImpl_0",
                    "scmc-pm-mservice")));
            // Any exception raised in the try block, not only a parse error, is answered with the
            // same JSON-format failure message.
            log.error("传递的参数json中,存在如下问题:".concat(ex.getLocalizedMessage()));
            return result;
        }

        // This runs outside the try, so an exception from the helper propagates to the caller
        // instead of becoming a failure result.
        List<ReqSumPathHelper.OutParameter> outParameterList = ReqSumPathHelper.queryReqGatherPath(parameterList);
        String outResultStr = SerializationUtils.toJsonString(InvokeResult.success(outParameterList));
        log.info("【需求申请汇总路径的】服务的返回的参数如下  --> {}", outResultStr);
        return outResultStr;
    }

    /**
     * Single-object variant: parses one InParameter, validates it, then calls the batch helper
     * with a one-element list, so the response is still a list of OutParameter. Unlike the batch
     * method it has no size limit and does not log the response.
     */
    @Override
    public String singleQueryReqGatherPath(String parameter) {
        log.info("【需求申请汇总路径的】服务的请求的参数如下  --> " + parameter);
        ReqSumPathHelper.InParameter inParameter = null;
        try {
            // 把参数转换为对象
            inParameter = SerializationUtils.fromJsonString(parameter, ReqSumPathHelper.InParameter.class);
            // 检查参数，如果有空值，则提示不可以为空
            if (this.checkInParameter(inParameter)) {
                return SerializationUtils.toJsonString(InvokeResult.failure(ResManager.loadKDString("组织、物料、类型和唯一标识不可以为空。", "ReqGatherPathServiceImpl_2", "scmc-pm-mservice")));
            }
        } catch (Exception jsonExe) {
            // 非JSON格式
            String result = SerializationUtils.toJsonString(InvokeResult.failure(ResManager.loadKDString("您传递的请求参数为“JSON”格式，不符合接口要求，请仔细阅读接口文档并检查参数类型。",
                    "ReqGatherPathServiceImpl_0", "scmc-pm-mservice")));
            log.error("传递的参数json中,存在如下问题:".concat(jsonExe.getLocalizedMessage()));
            return result;
        }

        // 把入参添加进去List，然后调用核心方法取得结果。
        List<ReqSumPathHelper.InParameter> inParameterList = new ArrayList<>(16);
        // The capacity 16 is only a sizing hint; the list holds exactly this one parameter.
        inParameterList.add(inParameter);

        List<ReqSumPathHelper.OutParameter> outParameterList = ReqSumPathHelper.queryReqGatherPath(inParameterList);

        return SerializationUtils.toJsonString(InvokeResult.success(outParameterList));
    }

    /**
     * note: 检查请求的参数
     *
     * @param parameterList 待检查的参数
     **/
    private boolean checkInParameter(List<ReqSumPathHelper.InParameter> parameterList) {
        // Returns true when at least one entry is missing a field, and the scan stops at the first
        // such entry. A null list counts as having nothing missing.
        boolean flag = false;
        if (parameterList == null) {
            return flag;
        }
        for (ReqSumPathHelper.InParameter parameter : parameterList) {
            Long org = parameter.getOrg();
            Long material = parameter.getMaterial();
            String kind = parameter.getKind();
            String uniqueKey = parameter.getUniqueKey();

            // Org and material must be non-null, while kind and uniqueKey must be non-blank, so a
            // whitespace-only key such as " " fails here.
            if (org == null || material == null || StringUtils.isBlank(uniqueKey) || StringUtils.isBlank(kind)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * note: 检查请求的参数，这是一个重载方法，该方法支持单个参数的情况
     *
     * @param parameter 待检查的参数
     **/
    private boolean checkInParameter(ReqSumPathHelper.InParameter parameter) {
        // A null parameter makes the getters below throw, and the caller's catch turns that into
        // the JSON-format failure.
        boolean flag = false;
        Long org = parameter.getOrg();
        Long material = parameter.getMaterial();
        String kind = parameter.getKind();
        String uniqueKey = parameter.getUniqueKey();

        // uniqueKey is only null-checked here, so an empty or blank key passes the single check
        // although the batch check rejects it.
        if (org == null || material == null || uniqueKey == null || StringUtils.isBlank(kind)) {
            flag = true;
        }

        return flag;
    }
}
