/*
 * Shows a full-screen notice when compliance checks call for a block or a wipe, and picks which
 * notice to launch. Callers get an Intent from resolveIntent, which chooses a prebuilt Intent by
 * the actions that ComplianceResultStore holds results for. renderContent then reads that Intent's
 * action and extras. Rendering runs on every resume, and again on each result that
 * ComplianceManager delivers between onStart and onStop. The wipeShown flag keeps block content
 * from replacing a wipe notice that is already shown.
 */
package com.lanrilor.core.compliance

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class ComplianceViolationActivity : AppCompatActivity(), ComplianceResultListener {

    /**
     * Set once wipe content is rendered. While it is true the block branch is skipped, so a later
     * render cannot overwrite the wipe notice.
     */
    private var wipeShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.awsdk_compliance_policy)
    }

    /**
     * Fills the layout according to the Intent's action, compared case-insensitively. An action
     * that matches neither constant leaves the layout unchanged.
     */
    private fun renderContent(intent: Intent) {
        val intentAction = intent.action
        // The wipe texts come from Intent extras computed when the companion Intent was built. The
        // continue button is the only way out of this screen.
        if (actionWipe.equals(intentAction, ignoreCase = true)) {
            val extras = intent.extras
            wipeShown = true
            (findViewById<View>(R.id.policyViolationImage) as ImageView)
                .setImageResource(R.drawable.wipe)
            supportActionBar?.title = getString(R.string.app_access_revoked)
            val button = findViewById<View>(R.id.continueAction) as Button
            button.visibility = View.VISIBLE
            (findViewById<View>(R.id.policyViolationAction) as TextView)
                .text = extras?.getString(extraPolicyAction)
            (findViewById<View>(R.id.policyViolationDetails) as TextView)
                .text = extras?.getString(extraResultDetails)
        } else if (!wipeShown && actionUiBlock.equals(intentAction, ignoreCase = true)) {
            val accessDenied = R.string.compliance_app_acess_denied
            supportActionBar?.title = getString(accessDenied)
            val policyActionTxt = findViewById<View>(R.id.policyViolationAction) as TextView
            policyActionTxt.setText(R.string.compliance_policy_violated)
            policyActionTxt.setTypeface(null, Typeface.BOLD)

            // A blank block text means there is no detail to show, so the activity is asked to
            // finish.
            val detailArg = ComplianceResultStore.formatUiStrings(ComplianceAction.BLOCK)
            val detailText = findViewById<View>(R.id.policyViolationDetails) as TextView
            if (detailArg.isBlank()) {
                finish()
            }
            detailText.text = detailArg

            val button = findViewById<View>(R.id.continueAction) as Button
            // Back presses are ignored and the continue button is hidden here, so a blocked user
            // cannot dismiss this screen from it.
            button.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.awsdk_compliance_result_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.complianceResultmenuItem) {
            val intent = Intent(this, AWComplianceResultActivity::class.java)
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        intent?.let {
            renderContent(it)
        }
    }

    /**
     * Clears the wipe flag and closes the screen. Its single View parameter fits the shape of a
     * click handler.
     */
    fun onContinueButtonClicked(view: View) {
        wipeShown = false
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregisterListener in onStop, so new results re-render the screen only while
        // it is started.
        ComplianceManager.registerListener(this)
    }

    override fun onStop() {
        super.onStop()
        ComplianceManager.unregisterListener(this)
    }

    override fun onBackPressed() {
       //nothing to do.
    }

    /**
     * Ignores the delivered result and re-renders from the activity's own Intent, whose action
     * decides the content.
     */
    override fun onComplianceResult(taskResult: ComplianceTaskResult) {
        intent?.let {
            renderContent(it)
        }
    }

    companion object {
        const val actionUiBlock = "com.lanrilor.compliance.ACTION_UI_BLOCK"
        const val actionWipe = "com.lanrilor.compliance.ACTION_WIPE"

        const val extraPolicyAction = "policy_action"
        const val extraResultDetails = "result_details"

        /**
         * These Intents are built once, on first use of the companion.
         * ComplianceManager.appContext must be set by then or the !! throws. Their detail extras
         * keep the text formatted at that moment.
         */
        @JvmStatic
        val uiBlockIntent = Intent(actionUiBlock).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Setting the package limits resolution to components of this app.
            `package` = ComplianceManager.appContext!!.packageName
        }

        @JvmStatic
        val wipeIntent = Intent(actionWipe).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(
                extraPolicyAction,
                ComplianceManager.appContext!!.getString(R.string.policy_action_wipe)
            )
            putExtra(
                extraResultDetails,
                ComplianceResultStore.formatUiStrings(ComplianceAction.WIPE)
            )
            `package` = ComplianceManager.appContext!!.packageName
        }

        @JvmStatic
        val appWipeIntent = Intent(actionWipe).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(
                extraPolicyAction,
                ComplianceManager.appContext!!.getString(R.string.compliance_app_wipe)
            )
            putExtra(
                extraResultDetails,
                ComplianceResultStore.formatUiStrings(ComplianceAction.WIPE_APP_DATA)
            )
            `package` = ComplianceManager.appContext!!.packageName
        }

        @JvmStatic
        fun resolveIntent(): Intent? {
            return when {
                ComplianceResultStore.getResultsForAction(ComplianceAction.WIPE).isNotEmpty() -> 
                    wipeIntent
                ComplianceResultStore.getResultsForAction(ComplianceAction.BLOCK).isNotEmpty() -> 
                    uiBlockIntent
                ComplianceResultStore.getResultsForAction(ComplianceAction.WIPE_APP_DATA).isNotEmpty() -> 
                    appWipeIntent
                else -> null
            }
        }
    }
}
