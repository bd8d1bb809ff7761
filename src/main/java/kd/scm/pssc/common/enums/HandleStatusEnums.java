/*
 * The handling states of a purchase task, each with the one-letter code stored in handlestatus.
 */
package kd.scm.pssc.common.enums;

/**
 * 采购任务处理状态
 */
public enum HandleStatusEnums {
    TOHANDLE("A"),
    PARTORDER("B"),
    TOORDER("C"),
    SUSPEND("D"),
    TERMINATED("E");

    private final String value;

    HandleStatusEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
