/*
 * Runs an upgrade step that appends permissions from a fixed table of application and form-number
 * rows. afterExecuteSqlWithResult passes that table and a StringBuilder to
 * PermissionServiceHelper.appendPermByAppEntNumMapUpgrade, then turns the returned PermResult into
 * an UpgradeResult. The builder collects progress text, which becomes the error info on failure.
 * Exceptions are logged and rethrown rather than returned.
 */
package kd.scm.pssc.mservice.upgrade;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.model.PermResult;
import kd.bos.permission.servicehelper.PermUpgradeService;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class AppendPermByAppEntNumMapAuthorizeUpgradeService extends PermUpgradeService implements IUpgradeService {

	private static Log logger = LogFactory.getLog(AppendPermByAppEntNumMapAuthorizeUpgradeService.class);
	//应用与表单映射集合
	private static List<Object[]> appIdEntNumMapObjList = Arrays.asList(new Object[][]{
			{"/JJVO8XV9MVB", "pm_needsummary", "31XT84JCMC=K"},
			{"/JJVO8XV9MVB", "pm_needsummaryresult", "31XT84JCMC=K"},
			{"/JJVO8XV9MVB", "pm_reqpathsettings", "31XT84JCMC=K"}, 
			{"/JJVO8XV9MVB", "pm_reqsumapply", "31XT84JCMC=K"},
			{"/JJVO8XV9MVB", "pm_reqsumresult", "31XT84JCMC=K"},
			{"/JJVO8XV9MVB", "pm_reqsumscheme", "31XT84JCMC=K"},
			{"/JJVO8XV9MVB", "pm_requirapplybill", "31XT84JCMC=K"},
			{"/JJVO8XV9MVB", "pm_purreqbillrpt", "31XT84JCMC=K"}, 
			{"/JJVO8XV9MVB", "pm_purreqbillrpt_new", "31XT84JCMC=K"}, 
			{"/JJVO8XV9MVB", "pm_purreqbillrpt_repo", "31XT84JCMC=K"}, 
			{"/JJVO8XV9MVB", "pm_sumreqapplybill", "31XT84JCMC=K"}
	});
    
	@Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
		// The log and error texts in this method are loaded under this resource project name.
		String SYSTEM_TYPE = "bos-mservice-permission";
		UpgradeResult result = new UpgradeResult();
		// The level is set before anything runs, so every returned result, successful or failed,
		// carries warning.
		result.setEl("warning");
        try {
        	// 开始执行
        	result.setLog(ResManager.loadKDString("（根据应用表单映射关系追加授权>升级程序）开始执行。", "AppendPermByAppEntNumMapAuthorizeUpgradeService_0", SYSTEM_TYPE));
        	StringBuilder processInfo = new StringBuilder();
        	
            // 执行
        	PermResult upgradeResult = PermissionServiceHelper.appendPermByAppEntNumMapUpgrade(appIdEntNumMapObjList, processInfo);
        	
            if (upgradeResult.isOk()) {
            	result.setSuccess(true);
            } else {
            	result.setSuccess(false);
                // On failure, the text the helper wrote into processInfo is the only error detail
                // returned, and no exception is raised.
                result.setErrorInfo(processInfo.toString());
            }
            // 执行完毕
            result.setLog(ResManager.loadKDString("根据应用表单映射关系追加授权>升级程序）执行完毕。", "AppendPermByAppEntNumMapAuthorizeUpgradeService_1", SYSTEM_TYPE));
            return result;
        } catch (Exception e) {
            // The exception message goes into the result, but the method then throws instead of
            // returning it. Callers see a KDBizException whose message is the localized error text
            // followed by the stack trace text from printMyStatckTrace.
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
            String errorInfo = ResManager.loadKDString("（根据应用表单映射关系追加授权>升级程序）执行异常。", "AppendPermByAppEntNumMapAuthorizeUpgradeService_2", SYSTEM_TYPE);
            logger.error(errorInfo, e);
            // 附带堆栈信息重新抛出异常
            throw new KDBizException(errorInfo + printMyStatckTrace(e));
        }
    }
}
