package com.lanrilor.core.compliance

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lanrilor.core.compliance.policymodel.ActionType
import com.lanrilor.core.compliance.policymodel.Combination
import com.lanrilor.core.compliance.policymodel.CompliancePolicies
import com.lanrilor.core.compliance.policymodel.Operators
import com.lanrilor.core.compliance.policymodel.Policy
import com.lanrilor.core.compliance.task.AppInactivityComplianceTask
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import java.util.Date
import java.util.HashSet

/**
 * A singleton class used to initialize the compliance manager, evaluate compliance tasks, and initiate compliance reporting.
 *
 * Refer to the [init] method to see how the compliance manager should be initialized.
 */
@SuppressLint("StaticFieldLeak")
object ComplianceManager{

    private const val LOG_TAG = "ComplianceManager"

    // application context should be safe to use
    internal var appContext: Context? = null
    /**
     * ComplianceLogger reads this on first use, so init must run before anything logs.
     */
    internal lateinit var config: ComplianceConfiguration
    internal var model: ComplianceScheduler? = null
    internal var reporter: ComplianceStorage? = null
    /**
     * Every listener callback is posted here, so listeners always run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Unknown enum strings in a payload become UNKNOWN instead of failing the whole parse.
     */
    private val moshi: Moshi = Moshi.Builder().add(
        Date::class.java,
        Rfc3339DateJsonAdapter()
    ).add(
        Combination::class.java,
        EnumJsonAdapter.create(
            Combination::class.java
        ).withUnknownFallback(Combination.UNKNOWN)
    ).add(
        Operators::class.java, EnumJsonAdapter.create(
            Operators::class.java
        ).withUnknownFallback(Operators.UNKNOWN)
    ).add(
        ActionType::class.java, EnumJsonAdapter.create(
            ActionType::class.java
        ).withUnknownFallback(ActionType.UNKNOWN)
    ).build()

    /**
     * Initializes the compliance manager.
     *
     * @param [context] the app context
     * @param [model] the compliance model, required by [executeCompliancePoliciesAndReport]
     * @param [reporter] the compliance reporter. Results are only reported when it is set
     * @param [config] optional compliance configuration
     */

    @JvmOverloads
    fun init(
        context: Context,
        model: ComplianceScheduler? =null,
        reporter: ComplianceStorage? =null,
        config: ComplianceConfiguration = ComplianceConfiguration.Builder().build()
    ) {
        // Keeps the application context rather than the caller's, so the singleton does not hold a
        // shorter-lived component.
        this.appContext = context.applicationContext
        this.reporter = reporter
        this.model = model
        // Replacing the config here does not change a log level the logger has already cached.
        this.config = config
    }

    /**
     * Clears all compliance results.
     */
    fun clearCompliance() {
        // A null context means init has not run.
        if(appContext == null) {
            throw IllegalStateException("Compliance manager not initialized")
        }

        ComplianceResultStore.clearPolicyResults()
        AppInactivityComplianceTask.cancelInactivityWork()

        // COMPLIANT status lets this marker pass the listener filter in notifyListeners.
        val cleared = listOf(ComplianceTaskResult(
            ComplianceStatus.COMPLIANT,
            null,
            "CLEAR_ALL",
            null
        ))

        notifyListeners(cleared)
    }

    /**
     * Executes a compliance task and notifies registered listeners with the [ComplianceTaskResult] of the task result.
     *
     * @param [task] the compliance task to be executed.
     */
    fun executeTask(task: ComplianceTask) {
        if(appContext == null) {
            throw IllegalStateException("Compliance manager not initialized")
        }

        TaskExecutor.execute(task) { taskResult ->
            ComplianceResultStore.addResult(taskResult)
            notifyListeners(listOf(taskResult))
        }
    }

    /**
     * Given a policy payload, parses it to determine which tasks should be run.
     * All results are sent to the consumer via the compliance reporter if [reporter] is set.
     *
     * @param [policyPayload] the policy payload to be deserialized and used.
     * @param [forceReport] whether or not the compliance report should be forced.
     */
    @JvmOverloads
    @Throws(ComplianceException::class)
    fun executeCompliancePoliciesAndReport(
        policyPayload: String,
        forceReport: Boolean = false
    ) {
        if(appContext == null) {
            throw IllegalStateException("Compliance manager not initialized")
        } else if(model == null) {
            throw IllegalStateException("Compliance model not initialized")
        }

        var policies: CompliancePolicies? = null
        val policiesAdapter = moshi.adapter(CompliancePolicies::class.java)

        try {
            // The full payload appears only when the minimum level is DEBUG or lower.
            ComplianceLogger.debug(LOG_TAG, "Policy Payload is $policyPayload")
            policies = policiesAdapter.fromJson(policyPayload)
        } catch (e: Exception) {
            ComplianceLogger.error(
                LOG_TAG,
                "Compliance payload doesn't match the model",
                e
            )
            // The bad payload is reported before the exception reaches the caller.
            if (reporter != null) {
                ComplianceReporter.getOrCreate(reporter!!).reportBadPayload()
            }
            throw ComplianceException("Compliance payload parsing failed")
        }

        // fromJson returns null for a JSON null literal. Then nothing runs, no exception is thrown
        // and no listener is called.
        if (policies != null) {
            TaskExecutor.execute(policies) { results ->
                val resultsForListener = results.map { result ->
                    ComplianceTaskResult(
                        result.status,
                        result.reason,
                        result.policy.name,
                        getActionFromPolicy(result.policy),
                        result.reason
                    )
                }

                // Replaces the stored policy results instead of appending to them.
                ComplianceResultStore.setPolicyResults(resultsForListener)
                // The reporter gets the raw results, with their policies. Listeners get the mapped
                // results.
                reporter?.let { ComplianceReporter.getOrCreate(it).updateComplianceResults(results, forceReport) }
                notifyListeners(resultsForListener)
            }
        }
    }

    private fun getActionFromPolicy(policy: Policy): ComplianceAction? {
        // Only the first action of the first action set counts. An empty list throws
        // IndexOutOfBoundsException.
        val actionType = (policy.action_sets.get(0)).actions.get(0).action_type
        return actionType.getComplianceAction()
    }

    /**
     * Asks the reporter to upload the stored reports and clear its storage. Does nothing if no reporter is set.
     *
     * @param [callback] the callback passed on to the reporter.
     */
    fun uploadReportsAndClear(callback: Function0<Unit>) {
        reporter?.let {
             ComplianceReporter.getOrCreate(it).reportAndClearStorage(callback)
        }
    }

    /**
     * Registers an implementation of [ComplianceResultListener] to be notified of compliance tasks executed as well as [ComplianceManager.clearCompliance] executions.
     *
     * @param [listener] the listener to be notified.
     */
    fun registerListener(listener: ComplianceResultListener) {
        // HashSet is not thread-safe, so every access takes this lock. Registering the same
        // listener twice keeps one entry.
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    /**
     * Unregisters an implementation of [ComplianceResultListener] from being notified of compliance tasks executed as well as [ComplianceManager.clearCompliance] executions.
     *
     * @param [listener] the listener to be removed.
     */
    fun unregisterListener(listener: ComplianceResultListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    private val listeners: HashSet<ComplianceResultListener> = HashSet<ComplianceResultListener>()

    private fun notifyListeners(taskResults: List<ComplianceTaskResult>) {
        synchronized(listeners) {
            for (taskResult in taskResults) {
                for (listener in listeners) {
                    // One post per result and listener. The main looper delivers them in posting
                    // order.
                    mainHandler.post {
                        // NON_COMPLIANT results without a failure action, and any other status,
                        // are never delivered.
                        if ((taskResult.status == ComplianceStatus.NON_COMPLIANT && taskResult.failureAction != null)
                            || (taskResult.status == ComplianceStatus.COMPLIANT)) {
                            listener.onComplianceResult(taskResult)
                        }
                    }
                }
            }
        }
    }
}
