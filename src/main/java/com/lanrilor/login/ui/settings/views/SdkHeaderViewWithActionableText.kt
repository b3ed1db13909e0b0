/*
 * Extends SdkHeaderView so that a header carrying actionable text also fills a separate text view
 * with that text, an optional color and a caps setting. bind is the entry point: it runs the base
 * binding, then casts the header. Any other header type only logs an error and leaves
 * actionableTextView unset. The two test accessors read the base class's mTitle and mSummary.
 */
package com.lanrilor.login.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.lanrilor.core.R
import com.lanrilor.login.ui.settings.model.CustomHeader
import com.lanrilor.login.ui.settings.model.CustomHeaderWithActionableText
import com.lanrilor.ui.widget.AWTextView

class SdkHeaderViewWithActionableText : SdkHeaderView {

    /**
     * Set only by initActionableText, so reading it before a successful bind throws
     * UninitializedPropertyAccessException.
     */
    @VisibleForTesting
    internal lateinit var actionableTextView: AWTextView

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrSet: AttributeSet) : super(context, attrSet)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun initActionableText(headerWithActionableText: CustomHeaderWithActionableText) {
        // Looked up on every bind, so the inflated layout must already contain
        // R.id.actionable_text_view when bind runs.
        actionableTextView = this.findViewById(R.id.actionable_text_view)
        actionableTextView.text = headerWithActionableText.actionableText
        // A null color leaves the view's current color, including one set by an earlier bind.
        headerWithActionableText.actionableTextColor?.let { textColorInt ->
            actionableTextView.setTextColor(textColorInt)
        }
        actionableTextView.setAllCaps(headerWithActionableText.actionableTextAllCaps)
    }

    override fun bind(header: CustomHeader) {
        // Runs before the cast, so title and summary are bound even when the header has no
        // actionable text.
        super.bind(header)

        val headerWithActionableText = header as? CustomHeaderWithActionableText

        if (headerWithActionableText != null)
            initActionableText(headerWithActionableText)
        else
            Log.e(
                "SdkHeaderViewWEndText",
                "SdkHeaderViewWithActionableText must be used with a CustomHeaderWithActionableText"
            )
    }

    @VisibleForTesting
    internal fun getTitleSetForTest(): CharSequence? {
        return mTitle.text
    }

    @VisibleForTesting
    internal fun getSummaryForTest(): CharSequence? {
        return mSummary.text
    }
}
