/*
 * Keeps the five views of a contact row in step with a ResourceViewModel. setUserInfo stores the
 * model, observes it and marks it dirty. Changes from the model or from its three
 * ObservableField<String> members arrive in onFieldChange, and each sets one bit of mDirtyFlags.
 * requestRebind later leads to executeBindings, which takes and clears those bits under the object
 * lock and refreshes only the views whose masks they hit. It also re-registers the fields it
 * reads, so the next change is observed too. Every read and write of mDirtyFlags holds the lock on
 * this binding.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ContactItemBindingImpl extends UserTitleBinding  {

    /**
     * Both tables are null because this layout includes no other layouts and maps no view ids to
     * extra binding slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    /**
     * Collects the bound views of root into an array of five slots, which the private constructor
     * casts and hands to the superclass.
     */
    public ContactItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ContactItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of local observable fields: 0 is primaryText, 1 is the model itself,
        // 2 is secondaryText and 3 is tertiaryText, matching the cases of onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Each bound view's tag is reset to null once the view has been found and stored.
        this.avatar.setTag(null);
        this.subtitle.setTag(null);
        this.email.setTag(null);
        this.name.setTag(null);
        this.titleContainer.setTag(null);
        setRootTag(root);
        // Ends construction with every view pending a first bind, because invalidateAll replaces
        // the all-ones initial field value with only the 0x10 bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is part of every mask in executeBindings (0x13, 0x16 and 0x1a), so a
                // full invalidate refreshes all views even when no model is set.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as a pending bind, including a lone 0x10 after construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted. Any other id leaves the binding untouched and returns
        // false, so the caller can tell it was not applied.
        if (4 == variableId) {
            setUserInfo((com.bradaria.peoplesearch.viewmodel.ResourceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserInfo(@Nullable com.bradaria.peoplesearch.viewmodel.ResourceViewModel UserInfo) {
        // Points local field 1 at the new model, so notifications the model raises about itself
        // reach onItemChanged.
        updateRegistration(1, UserInfo);
        this.mUserInfo = UserInfo;
        synchronized(this) {
            // Bit 0x2 falls inside all three masks, so a new model rereads every field: 0x2&0x13,
            // 0x2&0x16 and 0x2&0x1a are all nonzero.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that was given to updateRegistration. Each handler reacts only
        // to fieldId 0 and returns false for any other property id, so those changes schedule no
        // work.
        switch (localFieldId) {
            case 0 :
                return onNameChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onItemChanged((com.bradaria.peoplesearch.viewmodel.ResourceViewModel) object, fieldId);
            case 2 :
                return onSubtitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onStatusChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onNameChanged(androidx.databinding.ObservableField<java.lang.String> UserInfoName, int fieldId) {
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
    private boolean onItemChanged(com.bradaria.peoplesearch.viewmodel.ResourceViewModel UserInfo, int fieldId) {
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
    private boolean onSubtitleChanged(androidx.databinding.ObservableField<java.lang.String> UserInfoSubtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onStatusChanged(androidx.databinding.ObservableField<java.lang.String> UserInfoStatus, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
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
            // Copying and then zeroing under the lock means a change that arrives while views are
            // being set records fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.bradaria.peoplesearch.viewmodel.ResourceViewModel item = mUserInfo;
        java.lang.String ItemImageUrl = null;
        java.lang.String ItemDisplayNameValue = null;
        java.lang.String ItemSecondaryTextValue = null;
        java.lang.String ItemStatusValue = null;

        // 0x1f is the union of bits 0 to 4. When none of them is set, nothing is read and no view
        // is touched.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x13L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> itemDisplayName = null;
                if (item != null) {
                    // read item.displayName
                    itemDisplayName = item.primaryText;
                    // read item.imageUrl
                    ItemImageUrl = item.getPhotoUrl();
                }
                // Runs even when item is null, so the registration for slot 0 follows the current
                // field, including null; the name value then stays null and the name view is
                // cleared.
                updateRegistration(0, itemDisplayName);
                if (itemDisplayName != null) {
                    ItemDisplayNameValue = itemDisplayName.get();
                }
            }
            // For example, if only secondaryText changed, the flags are 0x4. 0x4&0x16 is nonzero
            // while 0x4&0x13 and 0x4&0x1a are zero, so only this block runs and only the email
            // view is updated.
            if ((dirtyFlags & 0x16L) != 0) {
                androidx.databinding.ObservableField<java.lang.String> itemSubtitle = null;
                if (item != null) {
                    // read item.secondaryText
                    itemSubtitle = item.secondaryText;
                }
                updateRegistration(2, itemSubtitle);
                if (itemSubtitle != null) {
                    ItemSecondaryTextValue = itemSubtitle.get();
                }
            }
            // tertiaryText (slot 3, bit 0x8) is read here and feeds the subtitle view below.
            if ((dirtyFlags & 0x1aL) != 0) {
                androidx.databinding.ObservableField<java.lang.String> itemStatus = null;
                if (item != null) {
                    // read item.status
                    itemStatus = item.tertiaryText;
                }
                updateRegistration(3, itemStatus);
                if (itemStatus != null) {
                    ItemStatusValue = itemStatus.get();
                }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // The avatar gets the photo URL together with the primaryText value. The URL is read
            // only in the 0x13 block, so it is refreshed only when primaryText changes, the model
            // changes or everything is invalidated.
            com.bradaria.peoplesearch.viewmodel.ResourceViewModel.bindUserImage(this.avatar, ItemImageUrl, ItemDisplayNameValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, ItemDisplayNameValue);
        }
        // The subtitle view takes the tertiaryText value and the email view takes the
        // secondaryText value. Each is gated by the bit of its own field.
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, ItemStatusValue);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.email, ItemSecondaryTextValue);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userInfo.displayName
        flag 1 (0x2L): userInfo
        flag 2 (0x4L): userInfo.secondaryText
        flag 3 (0x8L): userInfo.status
        flag 4 (0x10L): null
    flag mapping end*/
}
