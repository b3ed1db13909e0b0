/*
 * A FrameLayout that hosts a StickyListView and an optional ProgressBar, and pins a copy of the
 * current section header above the list. It registers itself as the list's scroll listener. On
 * each scroll with data, it builds the row at the first visible position to read its RowProperties
 * and asks the PositionIndexer for that section's header position. It then rebuilds the pinned
 * copy when the section changes, or pushes it up as the next section arrives, before forwarding
 * the scroll to an outside listener. setLoading swaps between the ProgressBar and the list.
 */
package com.lanrilor.visionux.ui.stickyheader;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import common.ui.util.display.DisplayUtils;

import app.databinding.R;

import com.lanrilor.visionux.ui.stickyheader.adapter.RowProperties;
import com.lanrilor.visionux.ui.stickyheader.adapter.model.DetailViewModel;
import com.lanrilor.visionux.ui.stickyheader.adapter.model.SectionViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * {@link FrameLayout} containing a StickyListView and optional ProgressBar. This provides automatic switching between loading and list in the initial load
 *
 */
public class StickyHeaderExpandableListView extends FrameLayout implements AbsListView.OnScrollListener
{
    public static String stickyHeaderEnabledKey = "enableStickyHeader";
    public static String mutedVersionKey = "mutedVersion";
    private static final String LOG_TAG = "vision:";
    /**
     * Outside listener. It receives onScroll only when the adapter has data, and receives every
     * onScrollStateChanged.
     */
    private AbsListView.OnScrollListener scrollListener;
    private StickyListView listView; // the list view that is inside this layout
    /**
     * Must be set before any sticky header appears; updateStickyHeader does nothing while it is
     * null.
     */
    private PositionIndexer indexer;
    private boolean stickyHeaderEnabled = true;
    /**
     * Overlay added as the last child so it draws above the list. It holds stickyHeaderView plus
     * room for the shadow below it.
     */
    private FrameLayout stickyContainer;
    /**
     * List position of the header the sticky copy shows. -1 means none has been built yet, so it
     * differs from any real list position and the first handled scroll builds one.
     */
    private int stickyPosition = -1;
    /**
     * Starts as 56dp in pixels and is replaced by the measured height of each built header.
     */
    private int stickyHeaderHeight;
    private SectionView stickyHeaderView;
    private Adapter adapter;
    private ProgressBar progressBar;
    /**
     * Guards initChildViews so child discovery runs only on the first attach.
     */
    private boolean initialized;

    private Context context;

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        stickyHeaderHeight = (int) DisplayUtils.dpToPx(context, 56);
    }



    public interface PositionIndexer
    {
        /* Return first position of section for list */
        int getPositionForSection(int sectionIndex);

        /* Return list position of the section header for a list position (used for sticky header) */
        int getSectionForPosition(int position);
    }

    public interface StickyHeaderDataSource
    {
        List<SectionViewModel> getGroups();
        List<DetailViewModel> getChildrenOf(int groupPosition);
        LinkedHashSet<SectionView> getHeaderViews();
        LinkedHashMap<SectionViewModel, ArrayList<DetailViewModel>> getGroupItemMap();
    }

    private void updateStickyHeader(int firstVisibleItem)
    {
        if (!isStickyHeaderEnabled())
        {
            return;
        }
        // The adapter is taken lazily from the list the first time a scroll arrives without one.
        if (adapter == null && listView != null)
        {
            setAdapter(listView.getAdapter());
        }
        if (adapter != null && indexer != null) // check that the indexer is set
        {
            // getView is called with no convertView, so a fresh row is built on every scroll just
            // to read its RowProperties.
            View v = adapter.getView(firstVisibleItem, null, this);
            if (v == null)
            {
                return;
            }

            final RowProperties properties = getRowProperties(v);
            if (properties == null)
            {
                return;
            }
            // get the position for the section
            int position = indexer.getSectionForPosition(firstVisibleItem);
            // On a section row, a new section rebuilds the copy while the same section only moves
            // it. On a detail row, a new section is rebuilt first, then the copy is moved or reset
            // depending on shouldTranslate.
            if (properties.isSection())
            {
                if (stickyPosition != position)
                {
                    createStickyHeader(position); //Creating new header
                }
                else
                {
                    updateStickyTranslation(); //Animating this Header
                }
            }
            else
            {
                if (stickyPosition != position)
                {
                    createStickyHeader(position);
                }


                if (properties.shouldTranslate())
                {
                    updateStickyTranslation();
                }
                else if (stickyContainer != null && stickyContainer.getTranslationY() != 0)
                {
                    // Clears any earlier push so the copy sits flush at the top.
                    stickyContainer.setTranslationY(0);
                }
            }
            // Runs on every handled scroll because the first visible row's top and the section's
            // expanded state can change without a new header being built.
            updateStickyForeground();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (!initialized)
        {
            initChildViews();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // setListView must have run, since this dereferences listView. Without an adapter holding
        // data, neither the header nor the outside listener is updated.
        if (listView.getOriginalAdapter() != null)
        {
            if (listView.getOriginalAdapter().hasData())
            {
                updateStickyHeader(firstVisibleItem);

                if (scrollListener != null)
                {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView v, int s)
    {
        if (scrollListener != null)
        {
            scrollListener.onScrollStateChanged(v, s);
        }
    }

    public void setAdapter(Adapter adapter)
    {
        // A null adapter is ignored, so the previous one stays in use.
        if (adapter != null)
        {
            this.adapter = adapter;
        }
    }

    /**
     * Set child list view
     *
     * @param listView {@link StickyListView}
     */
    @VisibleForTesting
    public void setChildListView(StickyListView listView)
    {
        // Unlike setListView, this does not register the scroll listener, so scrolling triggers no
        // sticky updates.
        this.listView = listView;
    }

    public void setIndexer(PositionIndexer indexer)
    {
        this.indexer = indexer;
    }

    /**
     * Set child list view
     *
     * @param listView {@link StickyListView}
     */
    public void setListView(StickyListView listView)
    {
        this.listView = listView;
        // Replaces any scroll listener on the list; outside code should use this class's
        // setOnScrollListener to still receive scroll events.
        this.listView.setOnScrollListener(this);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    public void setStickyHeaderEnabled(boolean stickyHeaderEnabled)
    {
        this.stickyHeaderEnabled = stickyHeaderEnabled;
    }

    @Nullable
    private RowProperties getRowProperties(View v)
    {
        if (v == null)
        {
            return null;
        }
        if (v instanceof RowView)
        {
            return ((RowView) v).getProperties();
        }
        return null;
    }

    private void createStickyHeader(final int position)
    {
        final View v = adapter.getView(position, null, StickyHeaderExpandableListView.this);
        // The fresh SectionView inflated here becomes the pinned copy. The adapter row is only
        // read for its model and properties.
        SectionView rv = (SectionView) LayoutInflater.from(getContext()).inflate(R.layout.section_header_view, null);
        if (v == null)
        {
            return;
        }

        if (!(v instanceof SectionView))
        {
            return;
        }

        SectionView headerView = (SectionView) v;

        if (headerView.getViewModel() == null)
        {
            return;
        }

        // A header with a child count of 1 gets no sticky copy, and its removal is posted. The
        // runnable checks that the container is still the one captured here, so a copy built in
        // the meantime is not removed.
        if (headerView.getViewModel().getChildCount() == 1)
        {
            if (stickyContainer != null)
            {
                final FrameLayout pendingContainer = stickyContainer;
                post(() -> {
                    if (stickyContainer != pendingContainer)
                    {
                        return;
                    }
                    // Get rid of the header
                    removeView(stickyContainer);
                    stickyHeaderView = null;
                    stickyContainer = null;
                    // stickyPosition changes only once the removal runs. When there is no
                    // container at all it stays as it was, so later scrolls call this method
                    // again.
                    stickyPosition = position;
                });
            }
            return;
        }

        RowProperties properties = getRowProperties(v);
        if (properties == null)
        {
            return;
        }
        rv.setProperties(properties);
        // The copy and the adapter row hold the same model object.
        rv.setViewModel(headerView.getViewModel());

        // Measured against the current width and stickyHeaderHeight before layout, so its measured
        // height is known when the container is added.
        rv.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(stickyHeaderHeight, MeasureSpec.EXACTLY));
        rv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rv.getMeasuredHeight(), Gravity.TOP));

        // The previous container leaves the layout before its replacement is added, so only one
        // overlay exists at a time.
        removeView(stickyContainer);
        stickyHeaderView = rv;

        stickyContainer = new FrameLayout(getContext());

        // The container is taller than the header by the shadow height, so the bottom elevation
        // foreground has room below the header.
        int height = (int) (getResources().getDimension(R.dimen.section_minheight) + getResources().getDimension(R.dimen.actionbar_shadow_height));
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        stickyContainer.setLayoutParams(layoutParams);

        // An opaque background keeps list rows from showing through the pinned copy.
        stickyHeaderView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.backgroundSideNav));
        stickyHeaderView.setOnClickListener(stickyClickListener);
        stickyContainer.addView(stickyHeaderView);

        addView(stickyContainer);

        // set new position
        stickyPosition = position;
        // The new view has not been laid out here, so getHeight returns 0 and the measured height
        // from the measure call above takes over.
        stickyHeaderHeight = stickyHeaderView.getHeight();
        if (stickyHeaderHeight == 0)
        {
            stickyHeaderHeight = stickyHeaderView.getMeasuredHeight();
        }

        stickyPosition = position;
        stickyContainer.setTranslationY(0);
        updateStickyForeground();
    }

    private final OnClickListener stickyClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // A count-1 header has no sticky behaviour, so tapping it does not scroll; otherwise
            // the list scrolls to the header's own position.
            if (stickyHeaderView != null && stickyHeaderView.getViewModel().getChildCount() != 1)
            {
                listView.smoothScrollToPosition(stickyPosition);
            }
        }
    };


    private int getGroupForPosition(int position)
    {
        if (position < 0)
            return -1;

        int group = 0;
        int index = 0;

        while (group < listView.getOriginalAdapter().getGroupCount())
        {
            if (index == position) // The position is at the start of this group
            {
                return group;
            }
            if (!listView.isGroupExpanded(group)) // CASE: This group is collapsed, so move on to the next one
            {
                ++index;
                ++group;
            }
            else // CASE: This group is expanded, so count its children
            {
                index += listView.getOriginalAdapter().getChildrenCount(group);
                if (position <= index) // The position is in this group
                {
                    return group;
                }
                else // This position must be in another group
                    ++group;
            }
        }
        return 0;
    }

    /**
     * The header is pushed up as the next section row reaches it: the offset is
     * next.getTop() - stickyHeaderHeight, never above 0, whatever the first row's own height.
     * Example: a next row at top 40 with a 56px sticky header gives -16, so the header slides up
     * 16px.
     */
    private void updateStickyTranslation()
    {
        //Taking the first view beyond the header view.
        View next = listView.getChildAt(1);
        // Needs at least two visible rows plus a built copy; with fewer, the translation is left
        // unchanged.
        View header = listView.getChildAt(0);
        if (next != null && header != null && stickyHeaderView != null && stickyContainer != null)
        {

            // When a section is the first visible row, the copy is rebound to its model and
            // properties so it matches the row it covers.
            if (header instanceof SectionView)
            {
                SectionView headerSection = (SectionView) header;
                if (headerSection.getViewModel() == null)
                {
                    return;
                }

                stickyHeaderView.setProperties(getRowProperties(header));
                stickyHeaderView.setViewModel(headerSection.getViewModel());
            }


            RowProperties properties = getRowProperties(next);
            if (properties != null && properties.isSection()) // push up both the next and the current element
            {
                // Prefers the copy's latest nonzero measured height, so the push distance matches
                // what is drawn.
                if (stickyHeaderView.getMeasuredHeight() > 0 && stickyHeaderView.getMeasuredHeight() != stickyHeaderHeight)
                {
                    stickyHeaderHeight = stickyHeaderView.getMeasuredHeight();
                }
                int delta = next.getTop() - stickyHeaderHeight;
                delta = Math.min(delta, 0);
                Log.v(LOG_TAG, "Delta " + delta);
                stickyContainer.setTranslationY(delta);
            }
            else // The next row is not a section, so the header is not translated
            {
                Log.v(LOG_TAG, "Dont Animate");
            }
        }
    }

    public boolean isStickyHeaderEnabled()
    {
        return stickyHeaderEnabled;
    }


    /**
     * Updates the FrameLayout to display the loading state.
     *
     * @param isLoading If true, switches the layout into the "loading" (ProgressBar)
     *                  state, otherwise switches into the "list" state.
     */
    public void setLoading(boolean isLoading)
    {
        if (progressBar == null)
        {
            // Children are looked up here only while no ProgressBar has been found, either by this
            // scan or by initChildViews. Each StickyListView found is also registered as the list.
            final int childCount = getChildCount();
            for (int index = 0; index < childCount; index++)
            {
                View view = getChildAt(index);
                if (view instanceof StickyListView)
                {
                    setListView((StickyListView) view);
                }
                else if (view instanceof ProgressBar)
                {
                    progressBar = (ProgressBar) view;
                    // SRC_IN repaints the spinner drawable in progress_color while keeping its
                    // shape.
                    progressBar.getIndeterminateDrawable().setColorFilter(
                            ContextCompat.getColor(getContext(), R.color.progress_color),
                            PorterDuff.Mode.SRC_IN);
                }
            }
        }

        // Without a ProgressBar the call changes nothing; with one, listView must already be set.
        if (progressBar != null)
        {
            if (isLoading)
            {
                progressBar.setVisibility(VISIBLE);
                listView.setVisibility(GONE);
            }
            else
            {
                progressBar.setVisibility(GONE);
                listView.setVisibility(VISIBLE);
            }
        }
    }

    private void updateStickyForeground()
    {
        if (stickyHeaderView == null)
            return;

        View firstVisibleRow = listView.getChildAt(0);
        // The shadow is dropped when the first visible row is this same section sitting exactly at
        // the top, since the copy then lines up with the real header. Otherwise the shadow shows
        // only while the section is expanded.
        if (firstVisibleRow instanceof SectionView &&
                ((SectionView) firstVisibleRow).getViewModel().equals(stickyHeaderView.getViewModel()) &&
                firstVisibleRow.getTop() == 0)
            stickyContainer.setForeground(null);
        else
        {
            if (stickyHeaderView.getViewModel().isExpanded())
            {
                // The drawable is set only when missing, so repeated scrolls do not reload it.
                if (stickyContainer.getForeground() == null)
                {
                    stickyContainer.setForeground(ContextCompat.getDrawable(getContext(), R.drawable.elevation));
                    stickyContainer.setForegroundGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
                }
            }
            else
            {
                stickyContainer.setForeground(null);
            }
        }
    }

    private void initChildViews()
    {
        // When several StickyListView children exist, the last one becomes the list.
        for (int index = 0, count = getChildCount(); index < count; index++)
        {
            View v = getChildAt(index);
            if (v instanceof StickyListView)
            {
                setListView((StickyListView) v);
            }
            else if (v instanceof ProgressBar)
            {
                progressBar = (ProgressBar) v;
            }
        }

        if (listView == null)
        {
            // A list created here is registered but not added as a child view.
            setListView(new StickyListView(context));
        }

        initialized = true;
    }
}
