/*
 * A RelativeLayout base for list rows that carries the RowProperties the sticky header reads to
 * tell sections from details and to decide whether to translate.
 */
package com.lanrilor.visionux.ui.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.lanrilor.visionux.ui.stickyheader.adapter.RowProperties;

public class RowView extends RelativeLayout
{
    /**
     * Null until setProperties is called; getRowProperties in the sticky header passes that null
     * on, and its callers then stop.
     */
    private RowProperties properties;

    public RowView(Context context)
    {
        super(context);
    }

    public RowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RowView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @NonNull
    public RowProperties getProperties()
    {
        return properties;
    }

    public void setProperties(@NonNull RowProperties properties)
    {
        this.properties = properties;
    }
}
