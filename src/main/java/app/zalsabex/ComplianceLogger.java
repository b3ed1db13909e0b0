package app.zalsabex;

/** Receives what the bundle parsers skip. */
public interface ComplianceLogger {
    void warn(String tag, String message);
}
