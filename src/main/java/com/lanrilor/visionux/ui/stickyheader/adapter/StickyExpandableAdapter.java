package com.lanrilor.visionux.ui.stickyheader.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.lanrilor.visionux.ui.stickyheader.DetailView;
import com.lanrilor.visionux.ui.stickyheader.SectionView;
import com.lanrilor.visionux.ui.stickyheader.StickyHeaderExpandableListView;
import com.lanrilor.visionux.ui.stickyheader.StickyListView;
import com.lanrilor.visionux.ui.stickyheader.adapter.model.DetailViewModel;
import com.lanrilor.visionux.ui.stickyheader.adapter.model.SectionViewModel;

import app.visionux.ui.res.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base class to represent data for a ExpandableListView
 * and to manage its Views in a {@link DetailView} and {@link SectionView}
 * model backing the presentation.
 */
public abstract class StickyExpandableAdapter
        extends BaseExpandableListAdapter
        implements StickyHeaderExpandableListView.PositionIndexer, StickyHeaderExpandableListView.StickyHeaderDataSource {
    public DetailView activeView;
    public boolean empty = true;


    private LinkedHashMap<SectionViewModel, ArrayList<DetailViewModel>> itemsByGroup = new LinkedHashMap<>();

    private LinkedHashSet<SectionView> sectionFooters = new LinkedHashSet<>();

    private LinkedHashSet<View> addedFooters = new LinkedHashSet<>();

    protected boolean stickyDisabled = false;

    private LayoutInflater inflater;

    private StickyListView listView;

    public StickyExpandableAdapter(StickyListView listView) {
        this.listView = listView;
        inflater = LayoutInflater.from(listView.getContext());
    }

    /**
     * Build a dataset change detection for the Adapter. It will invoked
     * when calls notifyDataSetChanged to ensure that the backing dataset has changed.
     * The backing data is updated in all cases if the data is new.
     *
     * @return true if the underlying dataset has changed, otherwise false.
     */
    private boolean updateDataset() {
        // getHeaderViews() is fetched before the equality check, but it is stored only when the
        // items differ, so footers and items are always replaced together.
        LinkedHashMap<SectionViewModel, ArrayList<DetailViewModel>> newItems = getGroupItemMap();
        LinkedHashSet<SectionView> newFooters = getHeaderViews();
        // The empty flag ends true when there are no groups or when any group has no children, and
        // false only when every group has at least one child. It is recomputed even when the
        // dataset turns out unchanged.
        if (newItems.size() != 0) {
            for (SectionViewModel key : newItems.keySet()) {
                if (newItems.get(key).size() == 0) {
                    empty = true;
                    break;
                }

                empty = false;
            }
        } else {
            empty = true;
        }
        // LinkedHashMap equality compares entries, not insertion order, so reordering the same
        // groups alone counts as unchanged. Model equality covers only the fields listed in each
        // model's equals().
        if (newItems.equals(itemsByGroup)) {
            Log.v("vision:", "dataset not changed");
            return false;
        }
        sectionFooters = newFooters;
        itemsByGroup = newItems;
        Log.v("vision:", "dataset changed. Refreshing");
        return true;
    }


    public void setStickyDisabled(boolean value) {
        stickyDisabled = value;
    }

    /**
     * Figures out the absolute position of the section (i.e. Group) holding a given
     * absolute index (i.e indexed including all children) of the normalised list.
     * compatible with {@link StickyExpandableAdapter#getSectionForPosition(int)}
     *
     * @param index absolute index .i.e from a point of view of a normalised list.
     * @return the absolute position of the Group containing the index, or -1 for a negative index.
     */
    @Override
    public int getPositionForSection(int index) {
        // Walks the rows of the flattened list, where a collapsed group takes one row and an
        // expanded group takes one row plus one per child. For example, with group 0 expanded with
        // 3 children, indexes 1 to 3 map to 0 and index 4 is group 1.
        if (index < 0) return -1;

        // When the list shows exactly one child view per group and no group is expanded, index and
        // group row are taken to coincide, and the walk is skipped.
        if (listView.getChildCount() == getGroupCount() && !isAnyGroupExpanded()) return index;


        int resultPosition = 0;

        for (int i = 0; i < getGroupCount(); i++) {
            if (resultPosition == index)
                return resultPosition;

            if (!listView.isGroupExpanded(i)) {
                resultPosition++;
            } else {
                int childCount = getChildrenCount(i);
                if (index <= resultPosition + childCount)
                    return resultPosition;
                resultPosition += childCount + 1;
            }
        }
        // An index past the last row yields the total row count minus one.
        return resultPosition - 1;

    }

    private boolean isAnyGroupExpanded() {
        for (int i = 0; i < getGroupCount(); i++) {
            if (listView.isGroupExpanded(i)) return true;
        }
        return false;
    }

    /**
     * Internal method to update all footers.
     */
    public void refreshFooters() {
        replaceFooters(getHeaderViews());
    }

    @VisibleForTesting
    Set<SectionView> getSectionFooters() {
        return sectionFooters;
    }

    /**
     * @return true if adapter has data, otherwise false.
     */
    public boolean hasData() {
        // True for any group at all, even one with no children, unlike the empty flag.
        return itemsByGroup.size() > 0;
    }

    /**
     * @param groupPosition index of the group.
     * @param childPosition index of the child inside the group.
     * @return the child model at the given positions.
     */
    @Override
    public DetailViewModel getChild(int groupPosition, int childPosition) {
        SectionViewModel section = getGroup(groupPosition);
        return itemsByGroup.get(section)
                .get(childPosition);
    }

    @Override
    public long getChildId(int i, int i1) {
        return getChild(i, i1)
                .hashCode();
    }

    /**
     * Invoked to initialise the {@link DetailView} for a given child.
     * It will bind the contents and it will enable the right visibility
     * flags declared at {@link DetailViewModel} and map the data available
     *
     * @return the View with bound data.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        try {
            if (view == null) {
                view = inflater
                        .inflate(R.layout.detail_view, viewGroup, false);
            }
            // Children pass a zero child count and their own position within the group.
            RowProperties properties = new RowProperties(false, isLastChild, 0, childPosition);

            ((DetailView) view).setProperties(properties);


            DetailViewModel child = getChild(groupPosition, childPosition);

            // activeView keeps the last bound view whose model was active.
            if (child.isActive()) {
                activeView = (DetailView) view;
            }

            //set deactivate after a different child has been clicked
            if (listView != null && listView.getLastClickedDetailViewModel() != null && !listView.getLastClickedDetailViewModel().equals(child)) {
                child.setActive(false);
            }

            ((DetailView) view).setViewModel(child);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param groupPosition the index of the parent.
     * @return the total number of children for a given parent specified in the parameter.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return getChildrenOf(groupPosition).size();
    }

    /**
     * Provides the number of parent sections .i.e Group.
     *
     * @return the number of parent sections.
     */
    @Override
    public int getGroupCount() {
        return getGroups()
                .size();
    }

    @Override
    public long getGroupId(int i) {
        return getGroup(i)
                .hashCode();
    }

    /**
     * Invoked to initialise the {@link SectionView} for a given parent.
     * It will bind the contents of the {@link SectionView}
     *
     * @return the View with bound data.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        try {
            if (view == null) {
                view = inflater
                        .inflate(R.layout.section_header_view, viewGroup, false);
            }
            RowProperties properties = new RowProperties(true, false, getChildrenCount(groupPosition), groupPosition);
            ((SectionView) view).setProperties(properties);
            SectionViewModel model = getGroup(groupPosition);
            // The expanded state comes from the list on every bind, so the model mirrors what is
            // on screen.
            model.setExpanded(isExpanded);

            // With sticky headers disabled, no section is shown as selected.
            if (stickyDisabled) {
                model.setSelected(false);
            }
            ((SectionView) view).setViewModel(model);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // A child whose own child count is exactly 1 cannot be selected; every other count,
        // including 0, can.
        return getChild(i, i1)
                .getChildCount() != 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Views and footers refresh only when updateDataset reports a change. An identical dataset
        // leaves the current views as they are.
        if (updateDataset()) {
            super.notifyDataSetChanged();
            replaceFooters(sectionFooters);
        }
    }

    /**
     * Based on the children position it will figure out the group it belongs to.
     * <p>
     * // Mapping Positions
     * <p>
     * // | Group Position | Child Position |  Absolute Index |
     * // |       0        |       -        |        0        |
     * // |       0        |       0        |        1        |
     * // |       0        |       1        |        2        |
     * // |       0        |       2        |        3        |
     * // |       1        |       -        |        4        |
     * <p>
     * e.g. for absolute child position of 3 it will figure out that is the third child with abs pos of 3
     * of the group 0
     *
     * @param index absolute position relative to the size of whole list (including all the children)
     * @return the number of children of that group if it is expanded, otherwise 0.
     */
    @Override
    public int getSectionForPosition(int index) {
        // Uses the same row walk as getPositionForSection. From the table, index 3 reaches 3 after
        // group 0's children, so group 0 is chosen and its 3 children are returned. An index
        // beyond the last row falls back to group 0.
        if (index < 0) return -1;

        int resultPosition = 0;
        int groupPosition = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            if (resultPosition == index) {
                groupPosition = i;
                break;
            } else {
                if (!listView.isGroupExpanded(i)) {
                    resultPosition++;
                    continue;
                }
                resultPosition += getChildrenCount(i);
                if (index <= resultPosition) {
                    groupPosition = i;
                    break;
                }
                resultPosition++;
            }
        }

        // find how many children happened in the groupPosition section

        int numberOfChild;
        if (listView.isGroupExpanded(groupPosition)) {
            numberOfChild = getChildrenCount(groupPosition);
        } else {
            numberOfChild = 0;
        }

        return numberOfChild;
    }

    /**
     * @return an array list with all headers for its associated children.
     */
    @NonNull
    @Override
    public ArrayList<SectionViewModel> getGroups() {
        // Builds a new list on every call, in the map's insertion order. Every position lookup
        // therefore copies all keys.
        return new ArrayList<>(itemsByGroup.keySet());
    }

    /**
     * Provides the headers from a given group position.
     *
     * @param groupPosition index position of the group
     * @return the group for a given index.
     */
    @Override
    public SectionViewModel getGroup(int groupPosition) {
        return (SectionViewModel) getGroups()
                .get(groupPosition);
    }

    /**
     * @param groupPosition index of the group to get the children from.
     * @return children list for a given group.
     */
    @NonNull
    @Override
    public ArrayList<DetailViewModel> getChildrenOf(int groupPosition) {
        // An out-of-range position returns an empty list rather than throwing.
        try {
            ArrayList<SectionViewModel> keys = getGroups();
            SectionViewModel key = keys.get(groupPosition);
            return itemsByGroup.get(key);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }


    /**
     * When dataset has changed the footer has to be recreated.
     * This method replace all present footers with the freshly new created.
     *
     * @param newFooters list of new footers generated by the dataset changed
     */
    private void replaceFooters(LinkedHashSet<SectionView> newFooters) {
        // With sticky headers disabled, footers already attached stay in place.
        if (stickyDisabled) return;
        // Only footers recorded in addedFooters are removed, so footers added to the list by other
        // code are left alone.
        for (View view : addedFooters) {
            listView.removeFooterView(view);
        }
        addedFooters.clear();
        for (View header : newFooters) {
            listView.addFooterView(header);
            addedFooters.add(header);
        }
    }

    @VisibleForTesting
    protected StickyExpandableAdapter(
            StickyListView listView,
            LinkedHashMap<SectionViewModel, ArrayList<DetailViewModel>> sourceItems,
            Context context
            ) {
        // A null map keeps the initial empty map. The empty flag stays true until the next dataset
        // change is detected.
        if (sourceItems != null) {
            itemsByGroup = sourceItems;
        }
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

}
