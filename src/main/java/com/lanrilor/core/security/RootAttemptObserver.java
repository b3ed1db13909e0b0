package com.lanrilor.core.security;

import com.lanrilor.util.AuditLog;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * I am the class used to detect filesystem changes that may indicate that the phone is in the process of being rooted
 */
public class RootAttemptObserver
{
    private static final String LOG_TAG = "RootAttemptObserver";
    //The directories that will be monitored for events
    private static final String[] ROOT_DIRECTORIES =
            new String[] {"/system", "/system/bin", "/system/xbin", "/system/sbin", "/sbin", "/vendor/bin"};

    private List<String> directories;
    private RootAttemptFileObserver[] observers;

    public RootAttemptObserver()
    {
        directories = buildDirectoryList();
        // The array is sized once from the directory list. startMonitoring fills one slot per
        // directory.
        observers = new RootAttemptFileObserver[directories.size()];
    }

    /**
     * Create a list of directories to monitor for rooting attempt.
     * We use a list of directories that are known to be used for rooting,
     * plus all the entries of the "PATH" value looked up at runtime
     *
     * @return list of directories that are monitored
     */
    private List buildDirectoryList()
    {
        // Create a list of directories that will be monitored.
        // Starting with a known list of directories that are used for rooting.
        List l = new LinkedList(Arrays.asList(ROOT_DIRECTORIES));
        try
        {
            // This looks up, by reflection, a static method of System that takes a single String
            // argument.
            Method lookupMethod = System.class.getMethod(TextShifter.shiftInternTriple(":7E5=D", '\u0018', '\u00e9', '\0'), String.class);
            String strings;
            try
            {
                // It is called statically with "PATH" and its result is cast to String.
                strings = (String) lookupMethod.invoke(null, "PATH");
            }
            catch (InvocationTargetException e)
            {
                // Unwrapping the cause lets the invoked method's own exception propagate instead
                // of the reflection wrapper.
                throw e.getCause();
            }
            // Split the looked-up value into its directories
            String[] s = strings.split(":");

            for (String path : s)
            {
                // Entries already in the list are skipped. An empty segment, as in "a::b", is
                // added once as "".
                if (!l.contains(path))
                {
                    l.add(path);
                }
            }
            return l;
        }
        catch (Throwable t)
        {
            // Any failure, checked or not, propagates unchanged, so the constructor fails with it.
            throw rethrow(t);
        }
    }

    /**
     * This starts monitoring all the directories in this.directories
     */
    public void startMonitoring()
    {
        for (int i = 0; i < directories.size(); i++)
        {
            // Observers stay referenced in the array so they keep watching. A FileObserver that is
            // garbage collected stops delivering events.
            observers[i] = new RootAttemptFileObserver(directories.get(i));
            observers[i].startWatching();
        }

        AuditLog.verbose(LOG_TAG, "Directories are being monitored");
    }

    // Rethrows the given throwable unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so a checked throwable passes without being declared. The
        // return type lets callers write "throw rethrow(t)".
        throw (T) thrown;
    }
}
