package com.lanrilor.sdk.appmonitor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanrilor.io.FileUtils2;
import com.lanrilor.util.IoUtils;
import com.lanrilor.util.LineIterator;
import com.lanrilor.util.AuditLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import text.codepoint.TextShifter;

/**
 * ProcessAppsSource reads apps information from proc and returns them to the
 * caller
 */
class ProcessAppsSource implements AppsMonitorImpl.AppsSystemSource
{
    private static final String STAT_BEFORE_PPID_MESSAGE
            = "Stat file has wrong format before parent PID";
    private static final String STAT_AFTER_PPID_MESSAGE = "Stat file has wrong format after parent PID";
    private static final String PPID_FORMAT_MESSAGE     = "Zygote proc stat file: PPID field has illegal format";
    private static final String UID_PREFIX              = "Uid:";

    /** required to check with package manager */
    private final Context context;

    /**
     * Constructs a new ProcessAppsSource.
     * @param context the context to use
     */
    ProcessAppsSource(Context context)
    {
        if(context == null)
        {
            throw new IllegalArgumentException("\"context\" is null");
        }
        this.context = context;
    }

    private String getStatusPath(String process)
    {
        return "/proc/" + process + "/status";
    }

    /** converts package names to UIDs */
    private HashSet<String> getUidsForPackages(Set<String> packageNames)
    {
        HashSet<String> uids = new HashSet<>();
        PackageManager packageManager = context.getPackageManager();
        for(String item : packageNames)
        {
            try
            {
                int uid = packageManager.getApplicationInfo(item, PackageManager.GET_META_DATA).uid;
                uids.add(String.valueOf(uid));
            }
            catch(PackageManager.NameNotFoundException e)
            {
                AuditLog.info("Package " + item + " not found!");
            }
        }
        return uids;
    }

    /** check that string is composed from digits in the base radix system */
    public static boolean isDigitsInRadix(String string, int radix)
    {
        if(string.isEmpty())
        {
            return false;
        }
        for(int i = 0; i < string.length(); ++i)
        {
            if(i == 0 && string.charAt(i) == '-')
            {
                if(string.length() == 1)
                {
                    return false;
                }
                else
                {
                    continue;
                }
            }
            if(Character.digit(string.charAt(i), radix) < 0)
            {
                return false;
            }
        }
        return true;
    }

    /** Returns the uid line or null if none is found */
    private String readUidLine(String statusPath) throws Exception
    {
        LineIterator iterator = null;
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(statusPath));
            iterator = new LineIterator(reader);

            while(iterator.hasNext())
            {
                String line = iterator.next();
                if(line.contains(UID_PREFIX))
                {
                    return line;
                }
            }

            return null;
        }
        // make sure we still close the reader, even on non-standard execution paths
        finally
        {
            if(iterator != null)
            {
                IoUtils.closeQuietly(iterator);
            }
        }
    }

    /** check that string is decimal number */
    public static boolean isDecimalNumber(String string)
    {
        return isDigitsInRadix(string, 10);
    }

    /** maps package names to UIDs */
    private Map<String, String> getPackageUids()
    {
        Map<String, String> packageToUid = new HashMap<>();
        PackageManager packageManager = context.getPackageManager();
        for(PackageInfo packageInfo : packageManager.getInstalledPackages(0))
        {
            try
            {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageInfo.packageName,
                                                                            PackageManager.GET_META_DATA);
                packageToUid.put(packageInfo.packageName, String.valueOf(appInfo.uid));
            }
            catch(PackageManager.NameNotFoundException nameNotFoundException)
            {
                // skip packages without application info
            }
        }
        return packageToUid;
    }

    /** finds installed packages whose UID matches a running process */
    private HashSet<String> findRunningPackagesByUid()
    {
        HashSet<String> processNames = new HashSet<String>();
        Map<String, String> packageNameToUid = getPackageUids();
        String[] procDirs = listProcDirs();

        for(String process : procDirs)
        {
            String path = getStatusPath(process);
            String statusLine = null;
            try
            {
                statusLine = readUidLine(path);
            }
            catch(Exception e)
            {
            }

            if(statusLine == null)
            {
                continue;
            }

            int lineOffset = statusLine.indexOf(UID_PREFIX + "\t") + 5;
            String uid = statusLine.substring(lineOffset, statusLine.indexOf('\t', lineOffset));

            for(Map.Entry<String, String> item : packageNameToUid.entrySet())
            {
                if(uid.contentEquals(item.getValue()))
                {
                    processNames.add(item.getKey());
                }
            }
        }
        return processNames;
    }

    /** Uses ActivityManager to get process names */
    private HashSet<String> getRunningProcessNames()
    {
        HashSet<String> processNames = new HashSet<String>();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = getRunningProcessInfos();

        if(appProcesses != null)
        {
            for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
            {
                processNames.add(appProcess.processName);
            }
        }
        return processNames;
    }

    /**
     * @return all processes running on the device
     */
    private List<ActivityManager.RunningAppProcessInfo> getRunningProcessInfos()
    {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
    }

    /**
     * Lists apps running on the device. In android 5+ verifies status for each
     * process in /proc/[0-9]+/status file, otherwise uses ActivityManager to
     * get the list of processes.
     * @inheritDoc
     */
    @Override
    public Set<String> getRunningAppIdentifiers()
    {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            return findRunningPackagesByUid();
        }
        else
        {
            return getRunningProcessNames();
        }
    }

    /**
     * Walks over /proc/[0-9]+/status files and checks whether any process
     * runs under the UID of one of the given packages.
     *
     */
    @Override
    public boolean hasRunningApp(HashSet<String> packageNames)
    {
        HashSet<String> uids = getUidsForPackages(packageNames);
        String[] procDirs = listProcDirs();
        if(procDirs == null)
        {
            return false;
        }

        for(String fileName : procDirs)
        {
            String path = getStatusPath(fileName);
            String statusLine = null;
            try
            {
                statusLine = readUidLine(path);
            }
            catch(Exception e)
            {
            }

            if(statusLine == null)
            {
                continue;
            }

            int lineOffset = statusLine.indexOf(UID_PREFIX + "\t") + 5;
            String uid = statusLine.substring(lineOffset, statusLine.indexOf('\t', lineOffset));
            if(uids.contains(uid))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getTaskDirectory()
    {
        return "/proc/" + getZygotePid() + "/task";
    }

    /**
     * Returns the zygote process id
     *
     * @return the zygote process id
     * @throws IllegalStateException if the zygote process id cannot be
     *         obtained.
     */
    protected int getZygotePid()
    {
        String stat = null;
        try
        {
            stat = FileUtils2.readFirstLine(getSelfStatPath());
        }
        catch(IOException e)
        {
            throw new IllegalStateException("Can't read stat file", e);
        }

        // Format of /proc/{pid}/stat begins with:
        // {pid} {comm} {state} {ppid}

        int ppidSequenceNumber = 3;
        int i = 0;

        do
        {
            i = stat.indexOf(' ', i);
            if(i < 0)
            {
                throw new IllegalStateException(STAT_BEFORE_PPID_MESSAGE);
            }
            ++i;
            --ppidSequenceNumber;
        } while(ppidSequenceNumber > 0);

        int args = stat.indexOf(' ', i);
        if(args < 0)
        {
            throw new IllegalStateException(STAT_AFTER_PPID_MESSAGE);
        }

        try
        {
            return Integer.valueOf(stat.substring(i, args));
        }
        catch(NumberFormatException e)
        {
            throw new IllegalStateException(PPID_FORMAT_MESSAGE, e);
        }
    }

    /**
     * Returns the decimal-named entries of /proc that pass a reflective
     * {@link File} check.
     *
     * @return the accepted entry names
     */
    protected String[] listProcDirs()
    {
        return new File("/proc").list((dir, name) -> {
            try
            {
                File entry = new File(dir, name);
                Method method = File.class.getMethod(TextShifter.shiftInternTriple("V_/S[MJZTV\\", '\u0093', '~', '\u0001'));
                Object result;
                try
                {
                    result = method.invoke(entry);
                }
                catch(InvocationTargetException exception)
                {
                    throw exception.getCause();
                }
                return (Boolean) result && isDecimalNumber(name);
            }
            catch(Throwable exception)
            {
                throw rethrow(exception);
            }
        });
    }

    protected String getSelfStatPath()
    {
        return "/proc/" + android.os.Process.myPid() + "/stat";
    }

    /** Rethrows the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
