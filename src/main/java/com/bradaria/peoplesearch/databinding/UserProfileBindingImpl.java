/*
 * Binds a user profile layout to a PeopleListViewModel and shows the model's message in titleText.
 * Its dirty bits, observer slots and forwarding to the four included bindings follow the same
 * scheme as the details variant. The one difference is slot placement: here contentFrame is slot 2
 * and titleText slot 3. Setting the model or invalidating marks bits that the 0x62 mask accepts,
 * and executeBindings re-reads the message, sets the text and then runs each child's pending
 * bindings in turn.
 */
package com.bradaria.peoplesearch.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.viewmodel.PeopleListViewModel;

public class UserProfileBindingImpl extends UserDetailsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots: 0 root, 1 coordinatorLayout, 2 contentFrame, 3 titleText, 4 to 7 the included
        // bindings, and 8 to 10 the id-only app bar, toolbar layout and toolbar.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1, new String[]{"view_user_detail"}, new int[]{6}, new int[]{R.layout.view_user_detail});
        sIncludes.setIncludes(0, new String[]{"tab_view_search"}, new int[]{7}, new int[]{R.layout.tab_view_search});
        // The title and progress bar includes live inside slot 2, contentFrame, so that index must
        // agree with the FrameLayout cast passed to the superclass.
        sIncludes.setIncludes(2, new String[]{"view_user_title", "data_binding_progress_bar"}, new int[]{4, 5}, new int[]{R.layout.view_user_title, R.layout.data_binding_progress_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 8);
        sViewsWithIds.put(R.id.toolbar_layout, 9);
        sViewsWithIds.put(R.id.user_title_toolbar, 10);
    }

    @NonNull
    private final RelativeLayout mRoot;
    // bit flags of bindings that still have to be executed
    private long mDirtyFlags = -1L;

    public UserProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private UserProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Every cast must match the slot that mapBindings filled. Swapping bindings[2] and
        // bindings[3] here would fail, because one holds a FrameLayout and the other a TextView.
        super(bindingComponent, root, 5
                , (AppBarLayout) bindings[8]
                , (CoordinatorLayout) bindings[1]
                , (ViewUserDetailBinding) bindings[6]
                , (TabViewSearchBinding) bindings[7]
                , (ProgressBarBinding) bindings[5]
                , (UserTitleBinding) bindings[4]
                , (FrameLayout) bindings[2]
                , (CollapsingToolbarLayout) bindings[9]
                , (Toolbar) bindings[10]
                , (TextView) bindings[3]
        );
        // Tags that mapBindings used to locate these views are cleared now that each view is held
        // in a field.
        this.coordinatorLayout.setTag(null);
        this.contentFrame.setTag(null);

        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);

        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A full reset: 0x40 alone satisfies the title mask, and each child is invalidated
            // directly so its own next pass is complete too.
            mDirtyFlags = 0x40L;
        }
        userInfo.invalidateAll();
        progressBarLayout.invalidateAll();
        userDetailView.invalidateAll();
        searchTab.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This mask is checked first. The four children are asked only when no bit of this
            // binding is set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (userInfo.hasPendingBindings()) {
            return true;
        }
        if (progressBarLayout.hasPendingBindings()) {
            return true;
        }
        if (userDetailView.hasPendingBindings()) {
            return true;
        }
        if (searchTab.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 5, userModel, is accepted. Any other id returns false so the caller can
        // tell it was ignored.
        if (5 == variableId) {
            setUserModel((PeopleListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUserModel(@Nullable PeopleListViewModel userModel) {
        this.userModel = userModel;
        synchronized (this) {
            // 0x20 makes the next pass read the title from the new model's message field.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner to every included binding keeps them on the same lifecycle as this
        // one.
        userInfo.setLifecycleOwner(lifecycleOwner);
        progressBarLayout.setLifecycleOwner(lifecycleOwner);
        userDetailView.setLifecycleOwner(lifecycleOwner);
        searchTab.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps an observer slot to its handler. The object's type is fixed by the slot, so each
        // cast matches what was registered there. Unknown slots return false.
        switch (localFieldId) {
            case 0:
                return onChangeUserDetail((ViewUserDetailBinding) object, fieldId);
            case 1:
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeTabSearch((TabViewSearchBinding) object, fieldId);
            case 3:
                return onChangeProgressBar((ProgressBarBinding) object, fieldId);
            case 4:
                return onChangeUserTitle((UserTitleBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeUserDetail(ViewUserDetailBinding UserDetailView, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    private boolean onChangeTitle(ObservableField<String> title, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // 0x2 is inside 0x62, so a new message value alone reaches titleText on the next pass.
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    private boolean onChangeTabSearch(TabViewSearchBinding searchTab, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }

    private boolean onChangeProgressBar(ProgressBarBinding ProgressBarLayout, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
    }

    private boolean onChangeUserTitle(UserTitleBinding UserTitleLayout, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // 0x10 falls outside 0x62, so this bit triggers a pass in which the title step is
            // skipped.
            mDirtyFlags |= 0x10L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The snapshot and clear happen under the same lock the setters use, so no bit set
            // concurrently is dropped.
            this.mDirtyFlags = 0L;
        }
        String titleString = null;
        PeopleListViewModel userModel = this.userModel;
        ObservableField<String> title;

        // 0x62 accepts 0x40, 0x20 and 0x2. Example: after setUserModel only, flags 0x20 & 0x62 =
        // 0x20, so the title is read and set.
        if ((dirtyFlags & 0x62L) != 0) {
            if (userModel != null) {
                title = userModel.message;
            } else
                title = null;
            // Moves observer slot 1 to the current message field so later changes to it set 0x2. A
            // null field removes the listener.
            updateRegistration(1, title);
            if (title != null) {
                titleString = title.get();
            }
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // A null titleString, from a missing model or an unset field, leaves titleText empty.
            this.titleText.setText(titleString);
        }
        // Children run after the title is set, each applying only the work its own dirty state
        // requests.
        executeBindingsOn(userInfo);
        executeBindingsOn(progressBarLayout);
        executeBindingsOn(userDetailView);
        executeBindingsOn(searchTab);
    }
}
