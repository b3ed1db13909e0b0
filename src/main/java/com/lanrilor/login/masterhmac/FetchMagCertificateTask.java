package com.lanrilor.login.masterhmac;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.service.locator.ServiceLocator;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.R;
import com.lanrilor.core.task.BaseTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.cert.ClientCertRequestMessage;
import com.lanrilor.gateway.cert.ClientCertSettings;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.sdk.configuration.DefaultValueStore;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.ByteArrayUtils;
import com.lanrilor.util.NetworkUtility;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

public class FetchMagCertificateTask extends BaseTask
{

    private SDKDataModel sdkDataModel;
    private Context appContext;
    private DefaultValueStore configuration;
    private ClientCertRequestMessage certMessage;
    private String host;
    private byte[] hmacKey;
    private String groupId;
    private String magCertData;
    private boolean forceFetch;

    public FetchMagCertificateTask(Context context,
                                   SharedPreferences preferences, DefaultValueStore configuration,
                                   ClientCertRequestMessage certMessage)
            throws IllegalAccessException, NoSuchMethodException
    {
        super(context);
        try
        {
            this.sdkDataModel = ServiceLocator.get(SDKDataModel.class);
            this.appContext = context;
            this.configuration = configuration;
            this.certMessage = certMessage;
            // Preference values are read through methods looked up at runtime.
            Method hostMethod = SharedPreferences.class
                    .getMethod(TextShifter.decode("", '\u0098', '\u0004'), String.class,
                    String.class);
            Object[] hostArgs = {"host", ""};
            Object hostValue;
            try
            {
                hostValue = hostMethod.invoke(preferences, hostArgs);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            host = (String) hostValue;
            Method groupIdMethod = SharedPreferences.class
                    .getMethod(TextShifter.decode("", '~', '\u00c1', '\u0002'), String.class, String.class);
            Object[] groupIdArgs = {"groupId", ""};
            Object groupIdValue;
            try
            {
                groupIdValue = groupIdMethod.invoke(preferences, groupIdArgs);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            groupId = (String) groupIdValue;
            Method certDataMethod = SharedPreferences.class
                    .getMethod(TextShifter.decode("", 'e', '\0'), String.class, String.class);
            Object[] certDataArgs = {"mag_cert_data", ""};
            Object certDataValue;
            try
            {
                certDataValue = certDataMethod.invoke(preferences, certDataArgs);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            magCertData = (String) certDataValue;
            hmacKey = sdkDataModel.getSecureData();
        }
        catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /*
     * Allows fetching the certificate again even if one is already stored.
     */
    public FetchMagCertificateTask(Context context,
                                   SharedPreferences preferences, DefaultValueStore configuration,
                                   ClientCertRequestMessage certMessage, boolean forceFetchCertificate)
            throws IllegalAccessException, NoSuchMethodException
    {
        this(context, preferences, configuration, certMessage);
        forceFetch = forceFetchCertificate;
    }

    private HttpRequestUrl buildGatewayUrl(String host)
    {
        if (!host.startsWith("http") && !host.startsWith("https"))
        {
            host = "https://" + host;
        }

        return HttpRequestUrl.parse(host, false);
    }

    private boolean isAppTunnelEnabled()
    {
        String enable = configuration.getString("AppTunnelingPoliciesV2",
                "EnableAppTunnel");
        String appTunnelingMode = configuration.getString("AppTunnelingPoliciesV2",
                "AppTunnelMode");

        boolean enableAppTunnelFlag = Boolean.parseBoolean(enable);

        int appTunnelingModeInt = parseIntOrDefault(appTunnelingMode);

        return enableAppTunnelFlag && appTunnelingModeInt == 1;

    }

    public HMACHeader createHmacHeader(Context applicationContext, byte[] key)
    {
        String applicationIdentifier = applicationContext.getApplicationContext().getPackageName();
        String deviceUid = LanriLorDevice.getAwDeviceUid(applicationContext);
        return new HMACHeader(key, applicationIdentifier, deviceUid);
    }

    /**
     * {@link BaseTask#getName()}
     */
    @Override
    public String getName()
    {
        return "com.airwtach.core.login.ACTION_FETCH_MAG_CERTIFICATE";
    }

    @Override
    public TaskResult execute()
    {
        AuditLog.info("FetchMagCertificateTask: Start mag certificate fetch.");
        if (!isAppTunnelEnabled())
        {
            AuditLog.info("FetchMagCertificateTask: Mag Certificate is not required");
            setResult(true, 28, appContext.getString(R.string.awsdk_message_fetch_mag_certificate_not_support));
        }
        else if (TextUtils.isEmpty(magCertData) || forceFetch)
        {
            if(ByteArrayUtils.isNullOrZero(hmacKey))
            {
                setResult(false, 27, appContext.getString(R.string.awsdk_hmac_empty));
            }
            else if (NetworkUtility.isNetworkConnected(appContext))
            {
                try
                {
                    ClientCertSettings.setGatewayUrl(buildGatewayUrl(host));
                    ClientCertSettings.setHost(host);
                    ClientCertSettings.setGroupId(groupId);
                    certMessage.setHMACHeader(createHmacHeader(appContext, hmacKey));

                    try {
                        certMessage.send();
                    }catch (MalformedURLException e){
                        AuditLog.warn("FetchMagCertificateTask: Malformed URL for Client cert request.", e);
                    }

                    this.magCertData = certMessage.getCertificateData();

                    if (TextUtils.isEmpty(this.magCertData))
                    {
                        throw new GatewayException("Unable to fetch meg certificate");
                    }
                    AuditLog.error("FetchMagCertificateTask: Mag certificate is fetched successfully ");

                    ClientCertSettings.setCertificateFetched(true);
                    setResult(true, 26, magCertData);
                    return result;

                }catch (GatewayException e) {
                    AuditLog.warn("FetchMagCertificateTask: There was an error in fetch mag certificate ", e);
                    setResult(false, 27, appContext.getString(R.string.awsdk_message_client_cert_error));
                }

            }
            else
            {
                AuditLog.info("No internet connectivity");
                setResult(false, 1, appContext.getString(R.string.awsdk_no_internet_connection));
            }
        }
        else
        {
            AuditLog.info("FetchMagCertificateTask: Mag Certificate already exists");
            setResult(true, 29, appContext.getString(R.string.awsdk_message_fetch_mag_certificate_already_present));
        }
        return result;
    }

    private int parseIntOrDefault(String value)
    {
        return TextUtils.isEmpty(value) ? -1 : Integer.parseInt(value);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
