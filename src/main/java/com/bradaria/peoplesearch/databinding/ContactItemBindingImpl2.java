/*
 * Binds one profile view model to a four-view contact row: a clickable container, an avatar image
 * and two text views. setProfile stores the model, registers it for change callbacks and sets bit
 * 0x1, while invalidateAll sets bit 0x2. executeBindings later takes and clears those bits under
 * the object lock and pushes the model's values into every view. Property changes on the
 * registered model arrive through onFieldChange and set the same 0x1 bit, so any change refreshes
 * the whole row. Clicks on the container go to the model through one reusable listener object.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ContactItemBindingImpl2 extends ProfileListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // listeners
    private OnClickListenerImpl mItemOnActionAndroidViewViewAnd;

    public ContactItemBindingImpl2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns a four-slot view array that the private constructor casts in slot
        // order: container 0, avatar 1, then the two text views 2 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ContactItemBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; slot 0 holds the profile registered in
        // setProfile.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags used to locate these views, now that they are held in fields, and
        // setRootTag then ties the root view to this binding.
        this.container.setTag(null);
        this.avatar.setTag(null);
        this.nameText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // Starts with bit 0x2 set so the first executeBindings fills every view even before any
        // profile is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so only bit 0x2 remains; 0x2 & 0x3 is non-zero, so the next
        // pass rebinds everything.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as a pending rebind, including the all-ones value the field starts
        // with.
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
        // Variable id 6 is the only one this binding accepts; any other id changes nothing and
        // returns false so the caller knows it was not applied.
        if (6 == variableId) {
            setProfile((com.bradaria.peoplesearch.viewmodel.ProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProfile(@Nullable com.bradaria.peoplesearch.viewmodel.ProfileViewModel Profile) {
        // Registers the new model in local slot 0 before storing it, so its change notifications
        // reach onFieldChange.
        updateRegistration(0, Profile);
        this.mProfile = Profile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that variable 6 changed, then schedules a rebind instead
        // of binding at once.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the profile, is observed; notifications for any other slot return false.
        switch (localFieldId) {
            case 0 :
                return onItemChanged((com.bradaria.peoplesearch.viewmodel.ProfileViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onItemChanged(com.bradaria.peoplesearch.viewmodel.ProfileViewModel Item, int fieldId) {
        // Field id 0 is taken as a change of the whole model and sets bit 0x1; any other property
        // id returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during the pass sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemTypeIndex = 0;
        java.lang.String itemDisplayLine = null;
        java.lang.String itemValue = null;
        com.bradaria.peoplesearch.viewmodel.ProfileViewModel item = mProfile;
        java.lang.CharSequence itemSubtitle = null;
        boolean itemValueIsEmptyJavaLangCharSequence0 = false;
        java.lang.String itemContentDescription = null;
        OnClickListenerImpl itemOnActionAndroidViewViewAnd1 = null;
        int itemViewModelContactTypeIndex = 0;
        int itemValueViewVISIBLEViewGONE0 = 0;
        int itemValueViewVISIBLEViewGONE1 = 0;
        boolean itemValueIsEmptyJavaLangCharSequence2 = false;
        int itemSubtitleViewVISIBLEViewGONE = 0;

        // Mask 0x3 covers both the profile bit and the invalidate bit; after setProfile alone the
        // flags are 0x1, 0x1 & 0x3 = 1, so all values are re-read and every view refreshed.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null profile every local keeps its default: texts null, both indexes 0
                // and no click listener.
                if (item != null) {
                    // read item.typeIndex
                    itemTypeIndex = item.getTypeIndex();
                    // read item.displayLine
                    itemDisplayLine = item.getDisplayLine();
                    // read item.value
                    itemValue = item.getValue();
                    // read item.name
                    itemSubtitle = item.getName();
                    // read item.contentDescription
                    itemContentDescription = item.getContentDescription();
                    // read item.contactTypeIndex
                    itemViewModelContactTypeIndex = item.getContactTypeIndex();


                    // The listener is created once and reused; setValue only retargets it to the
                    // current model.
                    if (mItemOnActionAndroidViewViewAnd == null) {
                        mItemOnActionAndroidViewViewAnd = new OnClickListenerImpl();
                    }
                    itemOnActionAndroidViewViewAnd1 = mItemOnActionAndroidViewViewAnd.setValue(item);

                }


                // read item.value == null
                itemValueIsEmptyJavaLangCharSequence0 = itemValue == null;
                // read item.name == null
                itemValueIsEmptyJavaLangCharSequence2 = itemSubtitle == null;
            if((dirtyFlags & 0x3L) != 0) {
                if(itemValueIsEmptyJavaLangCharSequence0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemValueIsEmptyJavaLangCharSequence2) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read item.value == null ? View.GONE : View.VISIBLE
                itemValueViewVISIBLEViewGONE0 = ((itemValueIsEmptyJavaLangCharSequence0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read item.value == null ? View.GONE : View.VISIBLE
                itemValueViewVISIBLEViewGONE1 = ((itemValueIsEmptyJavaLangCharSequence0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read item.name == null ? View.GONE : View.VISIBLE
                itemSubtitleViewVISIBLEViewGONE = ((itemValueIsEmptyJavaLangCharSequence2) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // With no profile the listener local stays null, so the container has no click
            // handler.
            this.container.setOnClickListener(itemOnActionAndroidViewViewAnd1);
            // The container and nameText both become GONE when item.value is null, so a row
            // without a value collapses; the subtitle hides separately when the name is null.
            this.container.setVisibility(itemValueViewVISIBLEViewGONE1);
            // The icon comes from the model's static bindIcon using the type index, which is 0
            // when no profile is set.
            com.bradaria.peoplesearch.viewmodel.ProfileViewModel.bindIcon(this.avatar, itemTypeIndex);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, itemValue);
            this.nameText.setVisibility(itemValueViewVISIBLEViewGONE0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, itemSubtitle);
            this.subtitleText.setVisibility(itemSubtitleViewVISIBLEViewGONE);
            if (getBuildSdkInt() >= 4) {
                this.nameText.setContentDescription(itemDisplayLine);
                this.subtitleText.setContentDescription(itemContentDescription);
            }
            // View.setTextDirection exists only from API 17, hence its own check.
            if (getBuildSdkInt() >= 17) {
                this.nameText.setTextDirection(itemViewModelContactTypeIndex);
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Model the click is forwarded to; replaced on each bind.
         */
        private com.bradaria.peoplesearch.viewmodel.ProfileViewModel value;
        public OnClickListenerImpl setValue(com.bradaria.peoplesearch.viewmodel.ProfileViewModel value) {
            this.value = value;
            // Returns null for a null model so no listener is installed; otherwise returns itself
            // for use in setOnClickListener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Hands the clicked view to the model's onAction.
            this.value.onAction(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
