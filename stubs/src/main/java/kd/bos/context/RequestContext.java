// Stand-in of the host platform (kd.bos API): the context of the current request; the account is
// read from the system property "account.id".
package kd.bos.context;

public class RequestContext {

    public static RequestContext get() {
        return new RequestContext();
    }

    public String getAccountId() {
        return System.getProperty("account.id", "1");
    }
}
