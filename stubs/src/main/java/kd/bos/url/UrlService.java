// Stand-in of the host platform (kd.bos API): the address of this installation, read from the system
// property "domain.contextUrl".
package kd.bos.url;

public class UrlService {

    public static String getDomainContextUrl() {
        return System.getProperty("domain.contextUrl", "http://localhost:8080/ierp");
    }
}
