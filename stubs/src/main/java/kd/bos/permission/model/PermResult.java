// Stand-in of the host platform (kd.bos API): the outcome of a permission change.
package kd.bos.permission.model;

public class PermResult {
    private final boolean ok;

    public PermResult(boolean ok) {
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }
}
