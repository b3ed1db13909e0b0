package com.lanrilor.datasampling;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.NetworkUtility;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DataSamplingPreferences
{
    //statuses
    public static final String STATUS_PENDING = "PENDING";
    public static final String STATUS_ACTIVE = "ACTIVE";
    
    // Network mode of the current sample period, 0 while not yet detected.
    protected static String KEY_NETWORK_MODE = "current_network_mode";
    
    // Time the temp data was last moved into the active table.
    protected static String KEY_LAST_MOVE_TIME = "last_data_move_time";
    
    public final static int SYNC_SUCCEEDED = 1;
    public final static int SYNC_FAILED = 0;
    // Result of the last sync, SYNC_SUCCEEDED or SYNC_FAILED.
    protected static String KEY_DATA_SENT_STATUS = "data_sent_status";
    
    SharedPreferences preferences = SDKContextManager.getInstance().getPreferences();
    
    public DataSamplingPreferences(Context context)
    {
    }
    public int getOrDetectNetworkMode(Context context) throws IllegalAccessException, NoSuchMethodException
    {
        int mode = preferences.getInt(KEY_NETWORK_MODE, 0);
        if(mode == 0)
            saveNetworkMode(context);
        return preferences.getInt(KEY_NETWORK_MODE, -1);
    }
    
    public String getLastMoveTime() throws Throwable
    {
        SharedPreferences prefs = preferences;
        // The preferences methods are looked up by reflection under encoded names.
        Method method = SharedPreferences.class.getMethod(TextShifter.decode("@?O/QPHNH", '\u00d7', '\u0004'), String.class, String.class);
        Object[] args = { KEY_LAST_MOVE_TIME, null };
        Object timeStamp;
        try
        {
            timeStamp = method.invoke(prefs, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        return (String) timeStamp;
    }
    
    public void setDataSentStatus(int status)
    {
        try
        {
            SharedPreferences prefs = preferences;
            Method method = SharedPreferences.class.getMethod(TextShifter.decode("<:>H", '\u001f', 'u', '\0'));
            Object result;
            try
            {
                result = method.invoke(prefs, new Object[0]);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).putInt(KEY_DATA_SENT_STATUS, status).commit();
        }
        catch (Throwable thrown)
        {
            throw rethrowUnchecked(thrown);
        }
    }
    
    public void setLastMoveTime(String time) throws IllegalAccessException, NoSuchMethodException
    {
        try
        {
            SharedPreferences prefs = preferences;
            Method method = SharedPreferences.class.getMethod(TextShifter.decode("315?", '\u00ba', '\u0001'));
            Object result;
            try
            {
                result = method.invoke(prefs, new Object[0]);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).putString(KEY_LAST_MOVE_TIME, time).commit();
        }
        catch (Throwable thrown)
        {
            throw rethrowUnchecked(thrown);
        }
    }
    public int getDataSentStatus()
    {
        return preferences.getInt(KEY_DATA_SENT_STATUS, 0);
    }
    
    public void saveNetworkMode(Context context) throws IllegalAccessException, NoSuchMethodException
    {
        try
        {
            SharedPreferences prefs = preferences;
            Method method = SharedPreferences.class.getMethod(TextShifter.decode("\u001c\u001c\".", '\u00d7', ']', '\u0003'));
            Object result;
            try
            {
                result = method.invoke(prefs, new Object[0]);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).putInt(KEY_NETWORK_MODE, NetworkUtility.getConnectionType(context)).commit();
        }
        catch (Throwable thrown)
        {
            throw rethrowUnchecked(thrown);
        }
    }
    public void resetNetworkMode() throws IllegalAccessException, NoSuchMethodException
    {
        try
        {
            SharedPreferences prefs = preferences;
            Method method = SharedPreferences.class.getMethod(TextShifter.decode("VV\\h", '\u00ef', '\u0004'));
            Object result;
            try
            {
                result = method.invoke(prefs, new Object[0]);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).putInt(KEY_NETWORK_MODE, 0).commit();
        }
        catch (Throwable thrown)
        {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
