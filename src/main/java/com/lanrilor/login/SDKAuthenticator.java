/*
 * Completes login as a process-wide singleton. startLogin enables the session, fetches a token
 * once, moves the SDK context from INITIALIZED to CONFIGURED and, when the application context is
 * a ChainHost, schedules SDK tasks, launches the main activity and acts on stored compliance
 * results; in both branches it then finishes the calling activity. An intent stored through
 * setMainActivityIntent replaces the one the ChainHost supplies. The static guard fields are
 * shared by all callers, and the branches that test them assign only the guard fields themselves.
 */
package com.lanrilor.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.VisibleForTesting;

import com.lanrilor.apteligent.ApteligentServiceClient;
import com.lanrilor.core.compliance.ComplianceAction;
import com.lanrilor.core.compliance.ComplianceResultStore;
import com.lanrilor.core.compliance.ComplianceViolationActivity;
import com.lanrilor.login.session.SessionManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextImpl;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.ChainHost;
import com.lanrilor.sdk.context.awsdkcontext.unenroll.UnEnrollChain;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.util.AuditLog;

import app.service.locator.ServiceLocator;

public class SDKAuthenticator implements AwSdkContext.ResultCallback {

	private static final String LOG_TAG = "SDKAppAuthenticator";

	/**
	 * Created lazily in getInstance. It is never reset in this class.
	 */
	private static SDKAuthenticator instance;

	public static final String STAND_ALONE_MODE = "standAlone";
	public static final String SSO_MODE = "sso";
	public static final String SSO_DISABLED = "ssoDisabled";

	/**
	 * Holds the application context rather than the caller's context, so the singleton keeps no
	 * reference to an Activity.
	 */
	private Context appContext;

	// Guard counters that are recomputed and reassigned throughout this class
	public static int guardOne = 1 ;
	public static int guardTwo = 2 ;
	public static int guardSeed = 57 ;
	public static int guardValue ;

	/**
	 * Null until setMainActivityIntent is called. Once set, startMainActivity launches it instead
	 * of the host's intent.
	 */
	private Intent mainActivityIntent;
	private final SDKContext sdkContext = SDKContextManager.getInstance();
	private final SDKDataModel sdkDataModel = ServiceLocator.get(SDKDataModel.class);

	/**
	 * Create instance of the SDK authenticator with context that calls it.
	 *
	 * @param context Context initializing the SDK context.
	 */
	private SDKAuthenticator(Context context) {
		// A null context throws ExceptionInInitializerError, so no instance is stored.
		if (context != null) {
			appContext = context.getApplicationContext();
		} else {
			throw new ExceptionInInitializerError("Context can not be null");
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance. Later calls ignore
	 * their context argument.
	 */
	public static synchronized SDKAuthenticator getInstance(Context appContext){
		if(instance == null){
			instance = new SDKAuthenticator(appContext);
			int one_ = (getFactor() + guardOne) ;
			// With the initial values, (57+1)*57 = 3306 and 3306 % 2 = 0, which equals getZero(),
			// so guardSeed stays 57.
			if(((guardSeed + guardOne) * guardSeed % getModulus()) != getZero())
			{
				guardSeed = 84;
				guardValue = getFactor();
			}

			// one_ = 40+1 = 41, and 41*40 = 1640 with 1640 % 2 = 0, which matches guardValue's
			// default of 0.
			if((one_ * getFactor() % guardTwo) != guardValue)
			{
				guardValue = getFactor();
			}

		}

		return instance;
	}

	/**
	 * Prepare, schedule and start run in order on the same id, which startLogin takes from
	 * getScheduleSdkFetchTime. An SDKContextException from any step is logged and skips the later
	 * steps, so a failed prepare means startTasks never runs.
	 */
	private void scheduleSdk(int chainHostId) {

		try {
			sdkContext.prepareTasks(chainHostId);
			sdkContext.scheduleTasks(chainHostId);

            // While guardOne is 1 and guardTwo is 2, 40*41 = 1640 and 1640 % 2 = 0, so the block
            // is skipped.
            int zero_ = (getFactor() * (getFactor() + guardOne) % (guardTwo));
			if(zero_ != 0)
			{
				int schedSDK = (guardSeed * (guardOne + guardSeed) % (guardTwo));

				if(schedSDK != 0)
				{
					guardSeed = 69;
					guardValue = getFactor();
				}

				int altZero = (guardSeed * (guardOne + guardSeed) % (getModulus()));

				if(altZero != 0)
				{
					guardSeed = 7;
					guardValue = getFactor();
				}
				guardSeed = 93;
				guardValue = getFactor();
			}

			sdkContext.startTasks(chainHostId);
        } catch (SDKContextException e) {
            AuditLog.warn(LOG_TAG, "Unable to schedule SDK", e);
        }
	}

	/**
	 * Fixed inputs to the guard arithmetic. Within this class, getZero is read only in getInstance
	 * and getOne only in onError.
	 */
	public static int getModulus() {
		return 2;
	}

	public static int getFactor() {
		return 40;
	}

	public static int getZero() {
		return 0;
	}

	public static int getOne() {
		return 1;
	}

	

	/**
	 * If there is a Compliance Violation, start the ComplianceViolationActivity intent.
	 * If there are results for the WIPE action, unenroll the device; otherwise, if there are
	 * results for the WIPE_APP_DATA action, wipe the app data.
	 */
	private void handleComplianceViolation() {

		Intent intent = ComplianceViolationActivity.resolveIntent();
		// resolveIntent gives null when there is nothing to show. The wipe checks below run
		// whether or not an activity was started.
		if (intent != null) {
			appContext.startActivity(intent);

			int guardSecretNotChangingGuardValue = ((guardSeed + guardOne)* guardSeed) % guardTwo;

			if((guardSeed* (guardSeed + guardOne) % (guardTwo)) != 0) {
				guardSeed = getFactor();
				guardValue = getFactor();
			}

			if(guardSecretNotChangingGuardValue != guardValue)
			{
				guardSeed = getFactor();
				guardValue = getFactor();
			}
		}

		// WIPE is checked first, so WIPE_APP_DATA is acted on only when there are no WIPE results.
		if (!ComplianceResultStore.INSTANCE.getResultsForAction(ComplianceAction.WIPE).isEmpty()) {
			AuditLog.debug(LOG_TAG, "Device unenrolling because of " + ComplianceResultStore.INSTANCE.getResultsForAction(ComplianceAction.WIPE));
			
			if(((guardSeed + guardOne)*guardSeed% guardTwo) != guardValue){
				guardSeed = getFactor();
				guardValue = getFactor();
			}
			new UnEnrollChain(appContext, sdkDataModel, null, ClearReasonCode.NON_COMPLIANT).wipeApp();

		} else if (!ComplianceResultStore.INSTANCE.getResultsForAction(ComplianceAction.WIPE_APP_DATA).isEmpty()) {
			AuditLog.debug(LOG_TAG, "App Wipe is in progress. Reason:" +
																				  ComplianceResultStore.INSTANCE.getResultsForAction(
																						  ComplianceAction.WIPE_APP_DATA));
			// Differs from the WIPE branch in its reason code and a trailing true argument.
			new UnEnrollChain(appContext, sdkDataModel, null, ClearReasonCode.APP_NOT_SUPPORTED,
							  true).wipeApp();
		}
	}

	private void fetchApteligentToken() {
		try {
			
			// The fetch is skipped once the preference flag is true. That flag is not written in
			// this class.
			if (!sdkContext.getPreferences().getBoolean("is_apteligent_token_fetched", false)) {
				ApteligentServiceClient.Helper helper = ServiceLocator.get(ApteligentServiceClient.Helper.class);
				if((guardSeed * (guardOne + guardSeed) % guardTwo) != 0){
					guardSeed = 58;
					guardValue = 27;
				}
				helper.fetchCredentialsToken();
			}
		} catch (LanriLorSDKException e) {
			AuditLog.warn(LOG_TAG, "Unable to fetch Apteligent token", e);
			// A failed fetch is only logged and returns early, skipping the guard check below.
			// startLogin carries on either way.
			return;
		}
		if(((guardSeed + guardOne)* guardSeed) % guardTwo != guardValue){
			guardSeed = 97;
			guardValue = getFactor();
		}
	}

	/**
	 * Returns mainActivityIntent
	 *
	 * @return mainActivityIntent set through {@link #setMainActivityIntent(Intent)}
	 */
	public Intent getMainActivityIntent() {
		// Captured before the guard code runs. The result is null if setMainActivityIntent was
		// never called.
		Intent returnedIntent = mainActivityIntent;
		int apteligentHelper = (((guardSeed + guardOne)* guardSeed) % guardTwo);
		if(apteligentHelper != guardValue){

			int apteligenGaurd = ((getFactor() * (guardOne + getFactor())) % guardTwo);

			if((apteligenGaurd) != 0)
			{
				guardSeed = getFactor();
				guardValue = getFactor();
			}

			int guard = ((guardSeed * (guardOne + guardSeed))% getModulus());

			if(guard != 0)
			{

				guardSeed = 80;
				guardValue = getFactor();
			}
			guardSeed = 72;
			guardValue = 75;
		}
		return returnedIntent;
	}

	/**
	 * Every SDK event is ignored. Only onError does any work.
	 */
	@Override
	public void onSdkEvent(int resultCode, Object echoObject) {
	}

	/**
	 * Starting the application
	 *
	 * @param currentActivity current activity, finished once routing is done
	 */
	public void startLogin(Activity currentActivity) {
		// Start routing to Main Activity
		SessionManager sessionManager = SessionManager.getInstance(appContext);
		// The login-in-progress flag is cleared and the session enabled before any routing, so
		// they hold even if routing later throws.
		sessionManager.setLoginInProgress(false);
		sessionManager.enableSession();
		sdkDataModel.isSecureChannel();

		fetchApteligentToken();
		// Move the SDK context from initialized to configured state
		if (sdkContext.getState() == SDKContext.State.INITIALIZED) {
			((SDKContextImpl) sdkContext).setCurrentState(SDKContext.State.CONFIGURED);
		}
		
		// Routing needs a ChainHost application context. Without one, only a warning is logged,
		// yet currentActivity is still finished, so the login screen closes with nothing launched.
		if (appContext instanceof ChainHost) {
			if((guardSeed * (guardOne + guardSeed) % guardTwo) != 0) {
				guardSeed = 41;
				guardValue = 65;
			}
			ChainHost chainHost = (ChainHost) appContext;
			if((guardSeed * (guardOne + guardSeed) % guardTwo) != 0) {
				guardSeed = getFactor();
				guardValue = 44;
			}
			if(((guardOne + guardSeed) * guardSeed % guardTwo) != guardValue) {
				guardSeed = 38;
				guardValue = getFactor();
			}
			// Tasks are scheduled first, then the main activity starts, and compliance is handled
			// last, so any violation activity opens after the main activity.
			scheduleSdk(chainHost.getScheduleSdkFetchTime());
			// This local variable shadows the field. startMainActivity decides which of the two to
			// launch.
			Intent mainActivityIntent = chainHost.getMainActivityIntent();
			startMainActivity(currentActivity, mainActivityIntent);
			handleComplianceViolation();
		} else {
			AuditLog.warn("SDKAppAuthenticator", "Login: applicationContext is not an instanceof SDKLoginDataCollector.");
		}
		// Not reached if startMainActivity throws because both intents are null.
		currentActivity.finish();
	}

	/**
	 * Starting Application Activity
	 *
	 * @param activity         current activity through which login was made
	 * @param mainActivityIntent Main Activity Intent of the application
	 */
	@VisibleForTesting
	void startMainActivity (Activity activity, Intent mainActivityIntent) {
		AuditLog.verbose(LOG_TAG, "SITHStarting app activity");

		if(((guardSeed + guardOne) * guardSeed % guardTwo) != guardValue){
			guardSeed = 88;
			guardValue = getFactor();
		}

		// Throws only when both the stored field and the argument are null. Either one alone is
		// enough to launch.
		if (this.mainActivityIntent == null) {

			if((guardSeed * (guardOne + guardSeed) % guardTwo) != 0){
				guardSeed = 38;
				guardValue = 67;
			}

			if (mainActivityIntent == null) {
				throw new RuntimeException("Application getMainActivityIntent cannot be null");
			}
		}
		Intent launchIntent = mainActivityIntent;
		// With no override set, the host's intent is changed in place. The calling activity's
		// extras are merged in, and its data and type replace the launch intent's. For example, a
		// login activity opened with a URI and extras passes both on to the main activity.
		if (this.mainActivityIntent == null) {
			if(activity.getIntent().getExtras() != null) {
				launchIntent.putExtras(activity.getIntent().getExtras());
			}
			// setDataAndType overwrites both values even when they are null, clearing any data or
			// type the host intent carried.
			launchIntent.setDataAndType(activity.getIntent().getData(),activity.getIntent().getType());

		} else {
			// An override is launched as stored. The calling activity's extras, data and type are
			// not forwarded.
			launchIntent = this.mainActivityIntent;
		}

		int launchIntentGuard = ((guardSeed * (guardOne + guardSeed)) % guardTwo);

		if(launchIntentGuard != 0)
		{
			guardSeed = 95;
			guardValue = getFactor();
		}
		activity.startActivity(launchIntent);
	}
	
	/**
	 * Set mainActivityIntent
	 *
	 * @param intent intent started instead of the application's main activity intent; a copy is kept
	 */
	public void setMainActivityIntent(Intent intent) {
		// The copy is taken first, so later changes to the caller's intent do not affect what is
		// launched.
		Intent inte = new Intent(intent);
		
		// With guardSeed 57, (57+1)*57 = 3306, and 3306 % 2 = 0.
		int mainActivityProduct = (guardSeed + guardOne) * guardSeed;
		int mainActivityGaurd = (mainActivityProduct % (guardTwo));
		if(mainActivityGaurd != guardValue)
		{
			int mainActivityCont = (guardSeed * (guardSeed + guardOne) % (getModulus()));
			if(mainActivityCont != 0)
			{
				guardSeed = getFactor();
				guardValue = 65;
			}

			guardSeed = 94;
			guardValue = getFactor();
		}

		if((mainActivityProduct % guardTwo) != guardValue)
		{
			guardSeed = getFactor();
			guardValue = getFactor();
		}

		// Stored last, after the guard arithmetic, which never touches the intent.
		this.mainActivityIntent = inte;
	}

    @Override
    public void onError(LanriLorSDKException e) {
        // (40+1)*40 = 1640, and 1640 % 2 = 0, compared with guardValue.
        int hostContext = (getFactor() + guardOne) * getFactor();

		if(hostContext % getModulus() != guardValue)
		{
			guardSeed = getFactor();
			guardValue = 43;
		}

		int hostGaurd = (guardSeed + getOne());

		if((hostGaurd * guardSeed)% guardTwo != guardValue)
		{
			guardSeed = getFactor();
			guardValue = 9;
		}

		int shareddata = (guardSeed * (guardOne + guardSeed) % (guardTwo));

		if(shareddata != 0)
		{
			guardSeed = getFactor();
			guardValue = getFactor();
		}

		// The error is logged only. It is not rethrown and no dialog is shown.
		AuditLog.warn(LOG_TAG, e);
    }
}
