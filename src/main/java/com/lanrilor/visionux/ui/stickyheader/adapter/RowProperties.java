package com.lanrilor.visionux.ui.stickyheader.adapter;

/**
 * What the sticky header needs to know of a list row: whether it is a section (group) row, and for
 * a child row whether it is the last of its group, where the next section pushes the header up.
 * The child count and position are not kept: the adapter hands them on, nothing reads them.
 */
public class RowProperties
{
    private final boolean section;
    private final boolean lastChild;

    public RowProperties(boolean section, boolean lastChild, int childCount, int position)
    {
        this.section = section;
        this.lastChild = lastChild;
    }

    public boolean isSection()
    {
        return section;
    }

    public boolean shouldTranslate()
    {
        return !section && lastChild;
    }
}
