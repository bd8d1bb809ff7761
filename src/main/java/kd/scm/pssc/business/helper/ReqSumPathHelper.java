/*
 * Finds the summary organisation set up in pm_reqpathsettings for each organisation, material and
 * kind, and answers in input order. All settings of the requested organisations are read in one
 * query into a map keyed by pathKey. Each InParameter is then looked up in that map and turned
 * into an OutParameter that carries its uniqueKey back, so callers can pair each answer with its
 * request.
 */
package kd.scm.pssc.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 需求申请汇总路径
 */
public class ReqSumPathHelper {

    /**
     * 按组织、物料与类型查找汇总路径设置的汇总组织，按入参顺序返回，没有设置时汇总组织为空
     */
    public static List<OutParameter> queryReqGatherPath(List<InParameter> parameters) {
        // Only org narrows the query; material and kind are matched in memory, so every setting of
        // these organisations is read.
        Set<Long> orgIds = parameters.stream().map(InParameter::getOrg).collect(Collectors.toSet());
        QFilter filter = new QFilter("org", "in", orgIds);
        Map<String, Long> sumOrgByKey = new HashMap<>(16);
        for (DynamicObject setting : QueryServiceHelper.query("pm_reqpathsettings", "org, material, kind, sumorg", filter.toArray())) {
            // Two settings with the same org, material and kind share one key, and the one read
            // last is kept.
            sumOrgByKey.put(pathKey(setting.getLong("org"), setting.getLong("material"), setting.getString("kind")),
                    setting.getLong("sumorg"));
        }
        List<OutParameter> outParameters = new ArrayList<>(parameters.size());
        for (InParameter parameter : parameters) {
            OutParameter outParameter = new OutParameter();
            outParameter.setUniqueKey(parameter.getUniqueKey());
            // A request with no match gets a null sumOrg instead of being dropped, so the output
            // keeps the size and order of the input. For example, org 100, material 501 and kind
            // "1", with only 100-500-1 set up, gives its uniqueKey with a null sumOrg.
            outParameter.setSumOrg(sumOrgByKey.get(pathKey(parameter.getOrg(), parameter.getMaterial(), parameter.getKind())));
            outParameters.add(outParameter);
        }
        return outParameters;
    }

    /**
     * Gives key text such as 100-500-1 for org 100, material 500 and kind "1". A null part is
     * written as the word null.
     */
    private static String pathKey(Long org, Long material, String kind) {
        return org + "-" + material + "-" + kind;
    }

    /**
     * A request item: org, material and kind select the setting, and uniqueKey is only passed
     * back.
     */
    public static class InParameter {
        private Long org;
        private Long material;
        private String kind;
        private String uniqueKey;

        public Long getOrg() {
            return org;
        }

        public void setOrg(Long org) {
            this.org = org;
        }

        public Long getMaterial() {
            return material;
        }

        public void setMaterial(Long material) {
            this.material = material;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getUniqueKey() {
            return uniqueKey;
        }

        public void setUniqueKey(String uniqueKey) {
            this.uniqueKey = uniqueKey;
        }
    }

    /**
     * An answer item; sumOrg stays null when no setting matched.
     */
    public static class OutParameter {
        private String uniqueKey;
        private Long sumOrg;

        public String getUniqueKey() {
            return uniqueKey;
        }

        public void setUniqueKey(String uniqueKey) {
            this.uniqueKey = uniqueKey;
        }

        public Long getSumOrg() {
            return sumOrg;
        }

        public void setSumOrg(Long sumOrg) {
            this.sumOrg = sumOrg;
        }
    }
}
