// Stand-in of the host platform (kd.bos API): calls a micro-service registered in the metadata files
// as "cloud.app.service"; each argument is converted to the parameter's type through JSON.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.alibaba.fastjson.JSON;

import standin.Metadata;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... paras) {
        Object service = Metadata.newInstance(Metadata.service(cloudId + "." + appId + "." + serviceName));
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == paras.length) {
                Object[] args = new Object[paras.length];
                for (int i = 0; i < paras.length; i++) {
                    args[i] = paras[i] == null ? null
                            : JSON.parseObject(JSON.toJSONString(paras[i]), method.getGenericParameterTypes()[i]);
                }
                try {
                    return method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                            : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no method " + methodName + " with " + paras.length + " arguments in " + serviceName);
    }
}
