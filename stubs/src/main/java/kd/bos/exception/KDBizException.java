// Stand-in of the host platform (kd.bos API): a business error shown to the user.
package kd.bos.exception;

public class KDBizException extends KDException {

    public KDBizException(String message) {
        super(new ErrorCode("bos.bizException", message));
    }
}
