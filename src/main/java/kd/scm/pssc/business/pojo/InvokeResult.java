/*
 * Holds the outcome of a service call: success with a data payload, or failure with a message. The
 * two factory methods are the only way to fill it, so success is true only when it is built
 * through success.
 */
package kd.scm.pssc.business.pojo;

/**
 * 服务调用结果
 */
public class InvokeResult {
    private boolean success;
    private String message;
    private Object data;

    public static InvokeResult success(Object data) {
        InvokeResult result = new InvokeResult();
        result.success = true;
        result.data = data;
        return result;
    }

    /**
     * success keeps its default of false and data stays null.
     */
    public static InvokeResult failure(String message) {
        InvokeResult result = new InvokeResult();
        result.message = message;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
