/*
 * Requests a certificate for one alias from the server and returns a CertificateFetchResult
 * instead of throwing. Both constructors copy their inputs into fields and then call buildRequest,
 * so the signed request is ready before fetchCertificate runs. fetchCertificate checks
 * connectivity, sends the request and then takes one of two paths. A SCEP response saves its
 * enrollment parameters in SCEPInfoStore and hands the alias to a SCEP fetcher. Any other response
 * stores the returned JSON in CertificateDataStore. The task returns code -1 when there is no
 * network or the response is bad, and -5 when no JSON came back or an exception was caught.
 */
package com.lanrilor.login.masterhmac;

import android.content.Context;
import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import app.service.locator.ServiceLocator;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.sdk.certificate.CertificateFetchDetails;
import com.lanrilor.sdk.certificate.CertificateFetchResult;
import com.lanrilor.sdk.certificate.CertificateResponseType;
import com.lanrilor.sdk.certificate.CertificateService;
import com.lanrilor.sdk.certificate.DefaultSCEPCertificateFetcher;
import com.lanrilor.sdk.certificate.SDKCertRequestMessage;
import com.lanrilor.sdk.certificate.scep.SCEPEnrollmentDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.storage.CertificateDataStore;
import com.lanrilor.storage.SCEPInfoStore;
import com.lanrilor.util.AuditLog;
import com.lanrilor.util.NetworkUtility;

import java.util.concurrent.Callable;

public class FetchCertificateTask implements Callable<CertificateFetchResult>
{
    private static final String TAG = "FetchCertificateTask";

    private Context context;
    /**
     * userName and password are the two credentials handed to SDKCertRequestMessage; each
     * constructor fills them from different sources.
     */
    private String userName;
    private String password;
    private String serverUrl;
    /**
     * Key bytes for the HMAC header. In the second constructor they come from the SDKDataModel
     * secure data.
     */
    private byte[] hmacKey;
    private String deviceUid;
    private String packageName;
    private String certAlias;
    private boolean overwrite;

    /**
     * Built once by buildRequest and sent in fetchCertificate; setRequestMessage can replace it
     * after construction.
     */
    private SDKCertRequestMessage certRequest;
    /**
     * Stays null until the first SCEP response, when it is taken from ServiceLocator, unless
     * setCertificateService injected one first.
     */
    private CertificateService certService;

    /**
     * The token argument is stored as the user name and serialNumber as the password of the
     * request.
     */
    @Deprecated
    public FetchCertificateTask(Context context, String token, String serialNumber,
                                 String serverUrl, byte[] hmacKey, String deviceUid,
                                 String packageName, String certAlias, boolean overwrite)
    {
        this.context = context;
        this.userName = token;
        this.password = serialNumber;
        this.serverUrl = serverUrl;
        this.hmacKey =  hmacKey;
        this.deviceUid = deviceUid;
        this.packageName = packageName;
        this.certAlias = certAlias;
        this.overwrite = overwrite;
        buildRequest();
    }

    /**
     * Resolves Context and SDKDataModel from ServiceLocator, so both must be registered before
     * this constructor runs. The certificate issuer becomes the user name, the issuer token the
     * password and the identifier the alias.
     */
    public FetchCertificateTask(CertificateFetchDetails certificateDetails, boolean overwrite)
    {
        this.context = ServiceLocator.get(Context.class);
        this.userName = certificateDetails.getCertificateIssuer();
        this.password = certificateDetails.getIssuerToken();
        SDKDataModel model = ServiceLocator.get(SDKDataModel.class);
        this.serverUrl = model.getServerUrl();
        this.hmacKey = model.getSecureData();
        this.deviceUid = LanriLorDevice.getAwDeviceUid(this.context);
        this.packageName = this.context.getPackageName();
        this.certAlias = certificateDetails.getIdentifier();
        this.overwrite = overwrite;
        buildRequest();
    }

    private void buildRequest()
    {
        if (!serverUrl.startsWith("http") && !serverUrl.startsWith("https"))
        {
            serverUrl = "https://" + serverUrl;
        }
        certRequest = new SDKCertRequestMessage("", userName, password, HttpRequestUrl.parse(serverUrl, false));

        // The header is keyed by hmacKey over the package name and device uid. The request is
        // signed only when the builder returns a non-null header.
        HMACHeader hmac = new HMACHeader.Builder().setBytes(hmacKey).setFirst(packageName).setSecond(deviceUid).setSixth("").build();
        if (hmac != null)
        {
            // The header payload is the request's post data and content type, so certRequest must
            // exist before this point.
            hmac.setPayloadWithType(certRequest.getPostData(), certRequest.getContentType());
            certRequest.setHMACHeader(hmac);
        }
    }

    @WorkerThread
    public CertificateFetchResult fetchCertificate()
    {
        // Returns before any network call, with the same -1 failure code used for a bad response.
        if (!NetworkUtility.isNetworkConnected(context))
        {
            AuditLog.info(TAG, "No internet connectivity");
            return new CertificateFetchResult(CertificateFetchResult.Status.FAILURE,
                    null, -1, null, null);
        }

        try
        {
            certRequest.send();
            // An invalid response or any status other than 200 counts as failure; send is not
            // retried.
            if(!certRequest.isValid() || certRequest.getResponseStatusCode() != 200)
            {
                return new CertificateFetchResult(CertificateFetchResult.Status.FAILURE,
                        null, -1, null, null);
            }

            // For SCEP the response holds the enrollment parameters, not the certificate. They are
            // saved under certAlias, and overwrite decides whether an existing entry is replaced.
            // The fetcher's result is then returned directly.
            if(certRequest.getResponseType() == CertificateResponseType.SCEP)
            {
                SCEPEnrollmentDataModel scepEnrollmentDataModel = new SCEPEnrollmentDataModel.Builder(certRequest.getUrl(), certRequest.getChallenge(), certRequest.getSubjectName())
                        .setSubjectAlternativeName(certRequest.getSubjectAlternateName())
                        .setKeySize(certRequest.getKeySize())
                        .setKeyType(certRequest.getKeyType())
                        .setKeyUsageFlags(certRequest.getKeyUsage())
                        .build();
                SCEPInfoStore scepInfoStore = ServiceLocator.get(SCEPInfoStore.class);
                scepInfoStore.insertSCEPEnrollmentInfo(certAlias, scepEnrollmentDataModel, overwrite);


                if(certService == null)
                {
                    certService = ServiceLocator.get(DefaultSCEPCertificateFetcher.class);
                }
                return certService.fetch(certAlias);
            }

            // The store's return value becomes the last field of the success result, and 0 is the
            // code for success.
            if(certRequest.getJson() != null)
            {
                AuditLog.info(TAG, "Certificate fetch successful.");
                return new CertificateFetchResult(CertificateFetchResult.Status.SUCCESS, certRequest.getJson(),
                        0, null,
                        ServiceLocator.get(CertificateDataStore.class).storeCertificate(certAlias, certRequest.getJson()));
            }
            else
            {
                // A valid 200 response that is not SCEP and carries no JSON reports -5.
                AuditLog.info(TAG, "Certificate fetch json response not available.");
                return new CertificateFetchResult(CertificateFetchResult.Status.FAILURE,
                        null, -5, null, null);
            }
        }
        catch (Exception e)
        {
            // Exceptions from send, the SCEP path or storage are logged and mapped to the same -5
            // failure, so callers get a result object rather than the exception.
            Log.e(TAG, "Exception when fetching certificate : " + e.getMessage(), e);
            return new CertificateFetchResult(CertificateFetchResult.Status.FAILURE,
                    null, -5, null, null);
        }
    }

    /**
     * Lets the task be submitted to an executor. The work runs on whichever thread calls this.
     */
    @Override
    public CertificateFetchResult call() throws Exception
    {
        return fetchCertificate();
    }

    /**
     * Test hooks that replace the prepared request or the SCEP service after construction.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public void setRequestMessage(SDKCertRequestMessage certRequest)
    {
        this.certRequest = certRequest;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public void setCertificateService(CertificateService certificateService)
    {
        this.certService = certificateService;
    }
}
