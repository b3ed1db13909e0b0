package app.config;

/**
 * Application configuration.
 */
public final class AppConfig {
    /**
     * The build's package name.
     */
    public static final String PACKAGE_NAME = "com.example.scepclient";

    /**
     * The build's version name.
     */
    public static final String VERSION_NAME = "1.0.9.44-SNAPSHOT";

    /**
     * The build's version code.
     */
    public static final int VERSION_CODE = 10;

    /**
     * The build's flavor.
     */
    public static final String FLAVOR = "";
    
    /**
     * The build's build type.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The build's debug configuration.
     */
    public static final boolean DEBUG = false;
}
