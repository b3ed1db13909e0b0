/*
 * Fills a hierarchy row from a ResourceItemViewModel. setItem stores and observes the item as
 * local field 1, and executeBindings observes the item's photoVisibility ObservableInt as local
 * field 0. A change to either sets a dirty bit through onFieldChange, and executeBindings uses the
 * bits to choose its work. Any bit refreshes the container's visibility, but only the item bit or
 * a full invalidate rereads the texts, image URL and click listener. A single ItemClickListener is
 * created once and reused, with its target item replaced on each pass.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class HierarchyListItemBindingImpl extends HierarchyListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Created lazily in executeBindings and kept for the life of the binding, so binding a new
     * item retargets it instead of allocating another listener.
     */
    @Nullable
    private ItemClickListener mOldItemItemOpenDetailsAndroidViewViewOnClickListener;

    public HierarchyListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HierarchyListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local observable fields: 0 is photoVisibility and 1 is the item.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            );
        this.container.setTag(null);
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        this.clickArea.setTag(null);
        this.avatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is inside both masks, 0x7 and 0x6, so a full invalidate runs every step.
                mDirtyFlags = 0x4L;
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
        // Only variable id 7 is accepted; any other id returns false.
        if (7 == variableId) {
            setItem((com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel Item) {
        // Points local field 1 at the new item, so notifications the item raises about itself
        // reach onItemChanged.
        updateRegistration(1, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 is inside both masks, so a new item rereads everything.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each handler reacts only to fieldId 0 and returns false for any other property id.
        switch (localFieldId) {
            case 0 :
                return onVisibilityChanged((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onItemChanged((com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onVisibilityChanged(androidx.databinding.ObservableInt ItemPhotoVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onItemChanged(com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel Item, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ItemClickListener androidViewViewOnClickListenerItemOpenDetailsAndroidViewView = null;
        com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel item = mItem;
        int itemDisplayNameVisibility = 0;
        int itemEmailVisibility = 0;
        java.lang.CharSequence itemEmail = null;
        java.lang.String itemImageUrl = null;
        androidx.databinding.ObservableInt itemPhotoVisibility = null;
        boolean itemDisplayNameNull = false;
        int visibility = 0;
        java.lang.CharSequence itemDisplayName = null;
        boolean itemEmailNull = false;

        // For example, if only photoVisibility changed, the flags are 0x1. 0x1&0x7 is nonzero but
        // 0x1&0x6 is zero, so only the container's visibility is updated and the texts, avatar and
        // listener stay as they are.
        if ((dirtyFlags & 0x7L) != 0) {
            if (item != null) {
                // read item.photoVisibility
                itemPhotoVisibility = item.photoVisibility;
            }
            // Runs even when item is null, so the observed field tracks the current one. The
            // visibility then stays 0, which is View.VISIBLE.
            updateRegistration(0, itemPhotoVisibility);

            if (itemPhotoVisibility != null) {
                // read item.photoVisibility.get()
                visibility = itemPhotoVisibility.get();
            }

            if ((dirtyFlags & 0x6L) != 0) {
                if (item != null) {
                    itemDisplayName = item.getDisplayName();
                    // read (item::openDetails)
                    androidViewViewOnClickListenerItemOpenDetailsAndroidViewView = (((mOldItemItemOpenDetailsAndroidViewViewOnClickListener == null) ? (mOldItemItemOpenDetailsAndroidViewViewOnClickListener = new ItemClickListener()) : mOldItemItemOpenDetailsAndroidViewViewOnClickListener).setValue(item));
                    itemEmail = item.getEmail();
                    itemImageUrl = item.getImageUrl();
                }

                // With no item, both values stay null, so both text views become GONE. The
                // listener also stays null, which removes any click listener from clickArea.
                itemDisplayNameNull = (itemDisplayName) == (null);
                itemEmailNull = (itemEmail) == (null);
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemDisplayNameNull) {
                            dirtyFlags |= 0x10L;
                        }
                    else {
                            dirtyFlags |= 0x8L;
                        }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemEmailNull) {
                            dirtyFlags |= 0x40L;
                        }
                    else {
                            dirtyFlags |= 0x20L;
                        }
                }

                // hide each text view whose value is missing
                itemDisplayNameVisibility = ((itemDisplayNameNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                itemEmailVisibility = ((itemEmailNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.container.setVisibility(visibility);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // primaryText shows the email and secondaryText shows the display name; each is GONE
            // when its value is null. The avatar is loaded from the image URL, with the email as
            // the third argument.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryText, itemEmail);
            this.primaryText.setVisibility(itemEmailVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryText, itemDisplayName);
            this.secondaryText.setVisibility(itemDisplayNameVisibility);
            this.clickArea.setOnClickListener(androidViewViewOnClickListenerItemOpenDetailsAndroidViewView);
            com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel.bindImage(this.avatar, itemImageUrl, itemEmail);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements android.view.View.OnClickListener{
        private com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel value;
        /**
         * Returning null for a null item means executeBindings installs no listener rather than
         * one with nothing to call.
         */
        public ItemClickListener setValue(com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever executeBindings has installed this listener, because
            // setValue returns null otherwise.
            this.value.openDetails(arg0); 
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.photoVisibility
        flag 1 (0x2L): item
        flag 2 (0x4L): null
        flag 3 (0x8L): item.displayName != null
        flag 4 (0x10L): item.displayName == null
        flag 5 (0x20L): item.email != null
        flag 6 (0x40L): item.email == null
    flag mapping end*/
}
