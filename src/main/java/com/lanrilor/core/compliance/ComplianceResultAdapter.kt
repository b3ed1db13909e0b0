/*
 * Lists cached compliance results in a RecyclerView, one inflated row per result. Both the count
 * and binding read dataSet, which copies the store's results and sorts them with StatusComparator.
 * Each bind fills in the name and status, then shows or hides three optional sections: the reason,
 * the action taken and the detail message.
 */
package com.lanrilor.core.compliance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

internal class ComplianceResultAdapter : RecyclerView.Adapter<ComplianceResultAdapter.ComplianceViewHolder>() {

    class ComplianceViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ComplianceViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.awsdk_compliance_result_item, viewGroup, false)
        return ComplianceViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ComplianceViewHolder, position: Int) {
        val complianceTaskResult = dataSet[position]

        val view = viewHolder.itemView
        view.findViewById<TextView>(R.id.policyName).text = complianceTaskResult.complianceTaskName
        view.findViewById<TextView>(R.id.complianceStatus).text = complianceTaskResult.status.status

        val uiString = complianceTaskResult.uiString
        // Rows are recycled, so each section's visibility is set in both branches; otherwise a
        // section shown for an earlier row could stay visible.
        if (uiString.isNullOrBlank()) {
            view.findViewById<RelativeLayout>(R.id.reasonlayout).visibility = View.GONE
        } else {
            view.findViewById<RelativeLayout>(R.id.reasonlayout).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.uiStringValue).text = uiString
        }

        // A null failureAction makes the safe call yield null, which counts as blank and hides the
        // section.
        if (complianceTaskResult.failureAction?.name.isNullOrBlank()) {
            view.findViewById<RelativeLayout>(R.id.actionLayout).visibility = View.GONE
        } else {
            view.findViewById<RelativeLayout>(R.id.actionLayout).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.actionTaken).text = complianceTaskResult.failureAction?.name
        }

        // The detail message appears only for UNKNOWN status.
        if (complianceTaskResult.status == ComplianceStatus.UNKNOWN) {
            view.findViewById<RelativeLayout>(R.id.payloadLayout).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.payloadData).text = complianceTaskResult.detailMessage
        } else {
            view.findViewById<RelativeLayout>(R.id.payloadLayout).visibility = View.GONE
        }
    }

    override fun getItemCount() = dataSet.size

    /**
     * This is recomputed on every access, so each count and bind sees the store as it is at that
     * moment.
     */
    private val dataSet: List<ComplianceTaskResult>
        get() = ComplianceResultStore.getAllResults().sortedWith(StatusComparator()).toList()
}
