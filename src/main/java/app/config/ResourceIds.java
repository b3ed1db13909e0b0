package app.config;

/**
 * Resource ids of the application.
 */
public final class ResourceIds {

    /**
     * Constants holder only; the private constructor blocks instantiation.
     */
    private ResourceIds() {
    }

    /**
     * Contains string resource ids.
     */
    public static final class StringIds {
        public static final int app_name = 2131820597;

        private StringIds() {
        }
    }

}
