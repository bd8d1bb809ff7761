// Stand-in of the host platform (kd.bos API): an error of the platform, with its code and arguments.
package kd.bos.exception;

import java.util.Arrays;

public class KDException extends RuntimeException {

    public KDException(ErrorCode errorCode, Object... args) {
        super(errorCode.getCode() + ": " + errorCode.getMessage() + (args.length == 0 ? "" : " " + Arrays.toString(args)));
    }
}
