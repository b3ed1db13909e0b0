/*
 * Binds a ResourceItemViewModel to a reportee row: a clickable root, an avatar, two text lines and
 * a divider whose visibility follows an observable int on the model. Two things are observed: the
 * item in local slot 0 and its detailVisibility ObservableInt in slot 1, which executeBindings
 * re-registers on each pass that reads the item. Bit 0x1 marks an item change, 0x2 a change of
 * that int and 0x4 invalidateAll. executeBindings clears the flags under the lock and updates only
 * the views whose inputs are dirty, so a change of the int alone touches just the divider.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradaria.peoplesearch.R;

public class ReporteesListItemBindingImpl extends ReporteesListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The middle line view is placed in slot 5 by its id; the other five views come from slots
        // 0 to 4.
        sViewsWithIds.put(R.id.reportees_line_middle, 5);
    }
    // listeners
    private OnClickListenerImpl mItemOpenDetailsAndroidViewViewAnd;

    public ReporteesListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ReporteesListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[2]
            );
        this.root.setTag(null);
        this.subtitle.setTag(null);
        this.name.setTag(null);
        this.divider.setTag(null);
        this.avatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 falls inside both masks used in executeBindings, 0x7 and 0x5, so every
                // view is refreshed on the next pass.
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
        // Variable id 7 is the only one accepted; any other id returns false and changes nothing.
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
        // Registers the item in slot 0 before storing it, so later change notifications from the
        // model set bit 0x1.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 notifications come from the item, slot 1 from the ObservableInt registered during
        // executeBindings; other slots return false.
        switch (localFieldId) {
            case 0 :
                return onItemChanged((com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel) object, fieldId);
            case 1 :
                return onCountChanged((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onItemChanged(com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onCountChanged(androidx.databinding.ObservableInt Count, int fieldId) {
        // Any change of the int (field id 0) sets bit 0x2, which on its own updates only the
        // divider.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags inside the lock lets notifications during the pass set
            // new bits for a later rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt itemCount = null;
        int itemView1VISIBLEView1GONE = 0;
        boolean itemSubtitleIsEmptyJavaLangCharSequence1 = false;
        java.lang.String itemEmail = null;
        boolean itemSubtitleIsEmptyJavaLangCharSequence0 = false;
        com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel item = mItem;
        java.lang.String itemImageUrl = null;
        java.lang.CharSequence itemName = null;
        int itemView0VISIBLEView0GONE = 0;
        OnClickListenerImpl itemOpenDetailsAndroidViewViewAnd1 = null;
        int countGet = 0;

        // Mask 0x7 includes the count bit, so the ObservableInt is re-read whenever the item, the
        // int or everything is dirty.
        if ((dirtyFlags & 0x7L) != 0) {


                // read item.count
                itemCount = item != null ? item.detailVisibility : null;

                // Re-registering moves the slot 1 observer to the int of the current item, so an
                // int from a replaced item stops driving rebinds.
                updateRegistration(1, itemCount);


                if (itemCount != null) {
                    // read item.count.get()
                    countGet = itemCount.get();
                }
            // Mask 0x5 leaves out the count bit; for flags 0x2, 0x2 & 0x5 = 0, so text, avatar and
            // listener are skipped and only the divider is set.
            if((dirtyFlags & 0x5L) != 0) {

                    // A null item leaves email, name, URL and listener null, which hides both text
                    // lines below.
                    if (item != null) {
                        // read item.email
                        itemEmail = item.getEmail();


                        // One listener is created and reused; setValue retargets it to the current
                        // item.
                        if (mItemOpenDetailsAndroidViewViewAnd == null) {
                            mItemOpenDetailsAndroidViewViewAnd = new OnClickListenerImpl();
                        }
                        itemOpenDetailsAndroidViewViewAnd1 = mItemOpenDetailsAndroidViewViewAnd.setValue(item);

                        // read item.displayName
                        itemName = item.getDisplayName();
                        // read item.imageUrl
                        itemImageUrl = item.getImageUrl();
                    }


                    // read item.email == null
                    itemSubtitleIsEmptyJavaLangCharSequence0 = itemEmail == null;
                    // read item.displayName == null
                    itemSubtitleIsEmptyJavaLangCharSequence1 = itemName == null;
                if((dirtyFlags & 0x5L) != 0) {
                    if(itemSubtitleIsEmptyJavaLangCharSequence0) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(itemSubtitleIsEmptyJavaLangCharSequence1) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read item.email == null ? View.GONE : View.VISIBLE
                    itemView0VISIBLEView0GONE = ((itemSubtitleIsEmptyJavaLangCharSequence0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read item.displayName == null ? View.GONE : View.VISIBLE
                    itemView1VISIBLEView1GONE = ((itemSubtitleIsEmptyJavaLangCharSequence1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // With no item the listener local is null, so the root has no click handler.
            this.root.setOnClickListener(itemOpenDetailsAndroidViewViewAnd1);
            // The subtitle view shows the display name and the name view shows the email; each
            // becomes GONE only when its text is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, itemName);
            this.subtitle.setVisibility(itemView1VISIBLEView1GONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, itemEmail);
            this.name.setVisibility(itemView0VISIBLEView0GONE);
            // The avatar gets the image URL together with the display name through the model's
            // static bindImage.
            com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel.bindImage(this.avatar, itemImageUrl, itemName);
        }
        // Runs for any of bits 0x1, 0x2 or 0x4; countGet goes straight to setVisibility, so the
        // int must hold a View visibility constant, and with no item or no int it stays 0, which
        // is View.VISIBLE.
        if ((dirtyFlags & 0x7L) != 0) {

            this.divider.setVisibility(countGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Item the click is forwarded to.
         */
        private com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel value;
        public OnClickListenerImpl setValue(com.bradaria.peoplesearch.viewmodel.ResourceItemViewModel value) {
            this.value = value;
            // Null for a null item so no listener is installed; otherwise the same instance is
            // returned.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Hands the clicked view to the item's openDetails.
            this.value.openDetails(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
