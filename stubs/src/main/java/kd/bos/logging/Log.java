// Stand-in of the host platform (kd.bos API): a logger writing to stderr; "{}" takes the next argument.
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message, Object... args) {
        write("INFO", message, args, null);
    }

    public void error(String message) {
        write("ERROR", message, new Object[0], null);
    }

    public void error(String message, Throwable e) {
        write("ERROR", message, new Object[0], e);
    }

    private void write(String level, String message, Object[] args, Throwable e) {
        StringBuilder text = new StringBuilder(String.valueOf(message));
        for (Object arg : args) {
            int at = text.indexOf("{}");
            if (at >= 0) {
                text.replace(at, at + 2, String.valueOf(arg));
            }
        }
        System.err.println(level + " " + name + " - " + text + (e == null ? "" : " " + e));
    }
}
