package app.security.check;

import android.os.Debug;

import com.lanrilor.core.security.CompromiseDetector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DebugChecker {
    private static int pad = 0;
    public static int mode = 27;
    public static int one = 1;
    public static int two = 2;
    public static int expected = 0;

    static {
        if ((getMode() + one) * getMode() % two != expected) {
            mode = getMode();
            expected = getMode();
        }
    }

    public static int getMode() {
        return 8;
    }

    public static int getOne() {
        return 1;
    }

    public static int getTwo() {
        return 2;
    }

    // Calls a Debug method looked up by its decoded name; a true result is reported as a compromise.
    public static void checkDebugger() {
        try {
            Method m = Debug.class.getMethod(text.codepoint.TextShifter.shiftIntern("", 'm', '\u0005'));
            Object[] nothing = new Object[0];
            Object testResult = null;
            try {
                testResult = m.invoke(null, nothing);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            boolean isDebug = (Boolean) testResult;
            int currentMode = mode;
            int currentOne = one;
            if ((getMode() + getOne()) * getMode() % getTwo() != expected) {
                mode = 91;
                expected = 30;
            }
            if ((currentMode + currentOne) * mode % two != expected) {
                mode = getMode();
                expected = 26;
            }
            if (!isDebug) {
                try {
                    noop2();
                } catch (Exception e) {
                    throw e;
                }
            } else {
                try {
                    reportCompromise();
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static void noop1() {
    }

    private static void noop2() {
    }

    private static void reportCompromise() {
        CompromiseDetector.onGuardITResponse();
        if ((one + mode) * mode % two != expected) {
            mode = 8;
            expected = getMode();
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
