/*
 * Binds a SearchResultItemViewModel to a search result row: the highlighted name and the email go
 * to two text views, each hidden when null, and the image URL with the highlighted name goes to
 * the avatar. setItem registers the model in local slot 0 and sets bit 0x1, change notifications
 * from the model set the same bit, and invalidateAll sets bit 0x2. executeBindings clears the
 * flags under the lock and, when either bit is set, re-reads all three values and updates every
 * view. The row has no click handling.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SearchListItemBindingImpl extends SearchListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public SearchListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four view slots, cast in the private constructor as root 0, avatar 1, subtitle 2, name
        // 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SearchListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: the item in slot 0.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            );
        this.root.setTag(null);
        this.subtitle.setTag(null);
        this.name.setTag(null);
        this.avatar.setTag(null);
        setRootTag(root);
        // The initial 0x2 bit makes the first pass bind every view, with null values if no item is
        // set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the flags; 0x2 & 0x3 is non-zero, so the next pass
                // refreshes everything.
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
        // Variable id 3 is the only accepted one; any other id returns false without changes.
        if (3 == variableId) {
            setItem((com.bradaria.peoplesearch.viewmodel.SearchResultItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.bradaria.peoplesearch.viewmodel.SearchResultItemViewModel Item) {
        // Registration in slot 0 comes first so later property changes on the model reach
        // onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is observed; other slots return false.
        switch (localFieldId) {
            case 0 :
                return onItemChanged((com.bradaria.peoplesearch.viewmodel.SearchResultItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onItemChanged(com.bradaria.peoplesearch.viewmodel.SearchResultItemViewModel Item, int fieldId) {
        // Field id 0 sets bit 0x1 and returns true; other property ids return false and cause no
        // rebind.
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
            // Copying and clearing under the lock keeps notifications that arrive mid-pass from
            // being lost: they set fresh bits for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemImageUrl = null;
        boolean itemSubtitleIsEmptyJavaLangCharSequence = false;
        boolean itemNameIsEmptyJavaLangCharSequence = false;
        java.lang.String itemEmail = null;
        com.bradaria.peoplesearch.viewmodel.SearchResultItemViewModel item = mItem;
        java.lang.CharSequence itemSubtitle = null;
        int itemSubtitleViewVISIBLEViewGONE = 0;
        int itemNameViewVISIBLEViewGONE = 0;

        // Mask 0x3 joins the item bit and the invalidate bit; after setItem alone the flags are
        // 0x1 and 0x1 & 0x3 = 1, so all values are re-read.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item, URL, email and highlighted name all stay null, so both text
                // views become GONE.
                if (item != null) {
                    // read item.imageUrl
                    itemImageUrl = item.getImageUrl();
                    // read item.email
                    itemEmail = item.getEmail();
                    // read item.highlightedName
                    itemSubtitle = item.getHighlightedName();
                }


                // read item.highlightedName == null
                itemSubtitleIsEmptyJavaLangCharSequence = itemSubtitle == null;
                // read item.email == null
                itemNameIsEmptyJavaLangCharSequence = itemEmail == null;
            if((dirtyFlags & 0x3L) != 0) {
                if(itemSubtitleIsEmptyJavaLangCharSequence) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemNameIsEmptyJavaLangCharSequence) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read item.highlightedName == null ? View.GONE : View.VISIBLE
                itemSubtitleViewVISIBLEViewGONE = ((itemSubtitleIsEmptyJavaLangCharSequence) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read item.email == null ? View.GONE : View.VISIBLE
                itemNameViewVISIBLEViewGONE = ((itemNameIsEmptyJavaLangCharSequence) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The subtitle shows the highlighted name and the name view the email; only a null
            // value hides a view, so an empty text still leaves it VISIBLE.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, itemSubtitle);
            this.subtitle.setVisibility(itemSubtitleViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, itemEmail);
            this.name.setVisibility(itemNameViewVISIBLEViewGONE);
            // The avatar receives the image URL together with the highlighted name through the
            // model's static bindImage.
            com.bradaria.peoplesearch.viewmodel.SearchResultItemViewModel.bindImage(this.avatar, itemImageUrl, itemSubtitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
