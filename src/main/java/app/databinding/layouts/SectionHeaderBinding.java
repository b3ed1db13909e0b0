/*
 * Binds a SectionViewModel to a section header made of a SectionView root, four ImageViews and two
 * TextViews. The constructor finds the views under the root, clears their tags and marks
 * everything dirty. setHeader or setVariable store the model, set a dirty bit and request a
 * rebind. executeBindings takes and clears the dirty bits under the object lock, reads the model
 * once, and derives icons, visibilities, colors, margins and text size from its selected,
 * expanded, childCount and color values. It then pushes all of them to the views in one batch. The
 * dirty-flag word is the state shared between the setters and the binding pass.
 */
package app.databinding.layouts;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.databinding.BR;
import app.databinding.R;

import com.lanrilor.visionux.ui.stickyheader.SectionView;
import com.lanrilor.visionux.ui.stickyheader.adapter.model.DetailViewModel;
import com.lanrilor.visionux.ui.stickyheader.adapter.model.SectionViewModel;

public class SectionHeaderBinding extends SectionHeaderViewBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no views outside the binding are looked up by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final SectionView sectionView;

    /**
     * mapBindings collects the 7 views of the layout into an array, and the private constructor
     * below reads that array by index.
     */
    public SectionHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Index 0 is the SectionView root; the order of the casted indices passed to super must match
     * the superclass constructor's parameter order.
     */
    private SectionHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[6]
            , (ImageView) bindings[1]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (ImageView) bindings[2]
            );
        // Each bound view's tag is cleared after mapping, and setRootTag then tags the root with
        // this binding.
        this.leftIcon.setTag(null);
        this.sectionView = (SectionView) bindings[0];
        this.sectionView.setTag(null);
        this.rightIcon.setTag(null);
        this.badgeIcon.setTag(null);
        this.titleText.setTag(null);
        this.countText.setTag(null);
        this.actionIcon.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass binds all views even before a header is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind everything and bit 0x1 means the header changed;
                // executeBindings tests the mask 0x3, so either bit triggers the full set of view
                // updates.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the sectionviewmodel id is accepted; any other id returns false and leaves the
        // binding unchanged, and a value of another type fails the cast.
        if (BR.sectionviewmodel == variableId) {
            setHeader((SectionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHeader(@Nullable SectionViewModel header) {
        // A null header is allowed; the next pass then binds the default values described in
        // executeBindings.
        this.header = header;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.sectionviewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes made inside an existing model are not
        // picked up until setHeader is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock so that a setter running during this
        // pass sets bits for the next pass instead of having them wiped afterwards.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean headerSelected = false;
        boolean headerExpanded = false;
        int headerIconRes = 0;
        java.lang.String headerTitle = null;
        int headerActionIconRes = 0;
        int headerChildCount = 0;
        int headerColor = 0;
        Drawable badgeIconAndroidDrawableIcChevronUpBadgeIconAndroidDrawableIcChevronDown = null;
        java.lang.String badgeIconAndroidStringExpandedBadgeIconAndroidStringCollapsed = null;
        boolean headerChildCountNot1 = false;
        boolean headerChildCount1 = false;
        boolean headerChildCount2 = false;
        boolean headerChildCount0 = false;
        boolean headerChildCountInt3 = false;
        boolean headerColorNot0 = false;
        int actionIconVisibility = 0;
        float countTextMarginStart = 0f;
        float countTextMarginEnd = 0f;
        int leftIconVisibility = 0;
        int rightIconVisibility = 0;
        int badgeIconVisibility = 0;
        SectionViewModel header = this.header;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null header every value keeps its default: childCount 0 makes the badge icon
            // visible, and color 0 hides the right icon and falls back to the backgroundSideNav
            // color.
            if (header != null) {
                // read header.selected
                headerSelected = header.isSelected();
                // read header.expanded
                headerExpanded = header.isExpanded();
                // read header.iconRes
                headerIconRes = header.getIconRes();
                // read header.title
                headerTitle = header.getTitle();
                // read header.actionIconRes
                headerActionIconRes = header.getIconRes();
                // read header.childCount
                headerChildCount = header.getChildCount();
                // read header.color
                headerColor = header.getColor();
            }


            // The higher bits record which branch of each condition was taken; of these, 0x8000
            // (selected) later gates computing childCount != 2, and 0x40000 (childCount != 2)
            // gates the count text color lookup.
            if((dirtyFlags & 0x3L) != 0) {
                if(headerSelected) {
                        dirtyFlags |= 0x8000L;
                } else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(headerExpanded) {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x2000000L;
                } else {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x1000000L;
                }
            }

                // read header.expanded ? R.drawable.ic_chevron_up : R.drawable.ic_chevron_down
                badgeIconAndroidDrawableIcChevronUpBadgeIconAndroidDrawableIcChevronDown = getDrawableFromResource(badgeIcon, headerExpanded ? R.drawable.ic_chevron_up : R.drawable.ic_chevron_down);
                // read header.expanded ? R.string.expanded : R.string.collapsed
                badgeIconAndroidStringExpandedBadgeIconAndroidStringCollapsed = badgeIcon.getResources().getString(headerExpanded ? R.string.expanded : R.string.collapsed);
                // Example with childCount 1: Not1 is false, ==1 is true, and ==2, ==0 and ==3 are
                // false, so the action icon is hidden and the start margin becomes default_margin.
                headerChildCountNot1 = (headerChildCount != 1) ? true : false;
                headerChildCount1 = headerChildCount == 1 ? true : false;
                headerChildCount2 = headerChildCount == 2 ? true : false;
                headerChildCount0 = headerChildCount == 0 ? true : false;
                headerChildCountInt3 = headerChildCount == 3 ? true : false;
                headerColorNot0 = headerColor != 0 ? true : false;


            if((dirtyFlags & 0x3L) != 0) {
                if(headerChildCountNot1) {
                        dirtyFlags |= 0x800000L;
                } else {
                        dirtyFlags |= 0x400000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(headerChildCount1) {
                        dirtyFlags |= 0x8000000L;
                } else {
                        dirtyFlags |= 0x4000000L;
                }
            }
            if((dirtyFlags & 0x40000L) != 0) {
                if(headerChildCount1) {
                        dirtyFlags |= 0x80000000L;
                } else {
                        dirtyFlags |= 0x40000000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(headerChildCount2) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80000L;
                } else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(headerChildCount0) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x20000000L;
                } else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(headerChildCountInt3) {
                        dirtyFlags |= 0x200L;
                } else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(headerColorNot0) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x800L;
                } else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x400L;
                }
            }

                // The action icon is shown for every childCount except 1.
                actionIconVisibility = headerChildCountNot1 ? View.VISIBLE : View.GONE;
                countTextMarginStart = countText.getResources().getDimension(headerChildCount1 ? R.dimen.default_margin : R.dimen.section_header_margin_left);
                // The end margin shrinks to default_margin only when there are exactly 2 children.
                countTextMarginEnd = headerChildCount2 ?
						 countText.getResources().getDimension(R.dimen.default_margin) : countText.getResources()
                        .getDimension(R.dimen.section_header_margin_right);
                // The left icon shows only for 3 children, and the badge icon only for 0.
                leftIconVisibility = headerChildCountInt3 ? View.VISIBLE : View.GONE;
                rightIconVisibility = headerColorNot0 ? View.VISIBLE : View.GONE;
                badgeIconVisibility = headerChildCount0 ? View.VISIBLE : View.GONE;
        }
        int headerColorNot0HeaderColorRightIconAndroidColorBackgroundSideNav = 0;
        boolean headerChildCountInt3HeaderChildCount0 = false;
        float countTextTextSize = 0f;

        if ((dirtyFlags & 0x3L) != 0) {
            // read header.color != 0 ? header.color : R.color.backgroundSideNav
            headerColorNot0HeaderColorRightIconAndroidColorBackgroundSideNav = headerColorNot0 ? headerColor : getColorFromResource(rightIcon, R.color.backgroundSideNav);
            // True for childCount 3 or 0, which selects the normal text size; every other count
            // uses the aggregate size.
            headerChildCountInt3HeaderChildCount0 = headerChildCountInt3 ? true : headerChildCount0;

            if((dirtyFlags & 0x3L) != 0) {
                if(headerChildCountInt3HeaderChildCount0) {
                        dirtyFlags |= 0x200000L;
                } else {
                        dirtyFlags |= 0x100000L;
                }
            }

            // read (header.childCount == 3 || header.childCount == 0) ? R.dimen.section_textsize_normal : R.dimen.section_textsize_aggregate
            countTextTextSize = countText.getResources().getDimension(headerChildCountInt3HeaderChildCount0 ? R.dimen.section_textsize_normal : R.dimen.section_textsize_aggregate);
        }
        boolean headerChildCountNot2 = false;
        int countTextAndroidColorSubHeaderColorCountTextAndroidColorSectionTextColor = 0;
        boolean headerSelectedHeaderChildCountNot2 = false;
        int countTextTextColor = 0;
        int titleTextVisibility = 0;

        if ((dirtyFlags & 0x8000L) != 0) {
            headerChildCountNot2 = headerChildCount != 2 ? true : false;
        }
        if ((dirtyFlags & 0x40000L) != 0) {
            // read header.childCount == 1 ? R.color.sub_header_color : R.color.section_text_color
            countTextAndroidColorSubHeaderColorCountTextAndroidColorSectionTextColor = getColorFromResource(countText, headerChildCount1 ? R.color.sub_header_color : R.color.section_text_color);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The title is shown only when the header is selected and childCount is not 2.
            // Example: selected with 2 children leaves the title gone; selected with 5 shows it.
            headerSelectedHeaderChildCountNot2 = headerSelected ? headerChildCountNot2 : false;
            countTextTextColor = headerChildCount2 ? getColorFromResource(countText, R.color.footer_color)
                        : countTextAndroidColorSubHeaderColorCountTextAndroidColorSectionTextColor;

            if((dirtyFlags & 0x3L) != 0) {
                if(headerSelectedHeaderChildCountNot2) {
                        dirtyFlags |= 0x80L;
                } else {
                        dirtyFlags |= 0x40L;
                }
            }
            titleTextVisibility = headerSelectedHeaderChildCountNot2 ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // All view updates run together and only when bit 0x1 or 0x2 was set, so the values
            // derived above are never pushed partially.
            DetailViewModel.bindImageSrc(this.leftIcon, headerIconRes);
            this.leftIcon.setVisibility(leftIconVisibility);
            // The chosen color is wrapped as a drawable and set as the right icon's background
            // rather than its image.
            ViewBindingAdapter.setBackground(this.rightIcon, SectionViewModel.toColorDrawable(headerColorNot0HeaderColorRightIconAndroidColorBackgroundSideNav));
            this.rightIcon.setVisibility(rightIconVisibility);
            // The chevron points up when expanded and down when collapsed. The content description
            // set below uses the matching expanded or collapsed string.
            ImageViewBindingAdapter.setImageDrawable(this.badgeIcon, badgeIconAndroidDrawableIcChevronUpBadgeIconAndroidDrawableIcChevronDown);
            this.badgeIcon.setVisibility(badgeIconVisibility);
            this.titleText.setVisibility(titleTextVisibility);
            DetailViewModel.bindMarginStart(this.countText, countTextMarginStart);
            DetailViewModel.bindMarginEnd(this.countText, countTextMarginEnd);
            TextViewBindingAdapter.setText(this.countText, headerTitle);
            this.countText.setTextColor(countTextTextColor);
            TextViewBindingAdapter.setTextSize(this.countText, countTextTextSize);
            DetailViewModel.bindImageSrc(this.actionIcon, headerActionIconRes);
            this.actionIcon.setVisibility(actionIconVisibility);
            // The content description is applied only when the build SDK level is at least 4.
            if(getBuildSdkInt() >= 4) {
                this.badgeIcon.setContentDescription(badgeIconAndroidStringExpandedBadgeIconAndroidStringCollapsed);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
