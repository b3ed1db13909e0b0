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

/**
 * The phone variant of activity_user_details: as UserProfileBindingImpl, without the tablet
 * search panel (searchTab is null).
 */
public class UserDetailsBindingImpl extends UserDetailsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1, new String[]{"view_user_detail"}, new int[]{6}, new int[]{R.layout.view_user_detail});
        sIncludes.setIncludes(2, new String[]{"view_user_title", "data_binding_progress_bar"}, new int[]{4, 5}, new int[]{R.layout.view_user_title, R.layout.data_binding_progress_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 7);
        sViewsWithIds.put(R.id.toolbar_layout, 8);
        sViewsWithIds.put(R.id.user_title_toolbar, 9);
    }

    @NonNull
    private final RelativeLayout mRoot;
    private long mDirtyFlags = -1L;

    public UserDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private UserDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
                , (AppBarLayout) bindings[7]
                , (CoordinatorLayout) bindings[1]
                , (ViewUserDetailBinding) bindings[6]
                , null
                , (ProgressBarBinding) bindings[5]
                , (UserTitleBinding) bindings[4]
                , (FrameLayout) bindings[2]
                , (CollapsingToolbarLayout) bindings[8]
                , (Toolbar) bindings[9]
                , (TextView) bindings[3]
        );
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
            mDirtyFlags = 0x40L;
        }
        userInfo.invalidateAll();
        progressBarLayout.invalidateAll();
        userDetailView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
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
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        userInfo.setLifecycleOwner(lifecycleOwner);
        progressBarLayout.setLifecycleOwner(lifecycleOwner);
        userDetailView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeUserDetail((ViewUserDetailBinding) object, fieldId);
            case 1:
                return onChangeTitle((ObservableField<String>) object, fieldId);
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
            mDirtyFlags |= 0x2L;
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
            mDirtyFlags |= 0x10L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String titleString = null;
        PeopleListViewModel userModel = this.userModel;
        ObservableField<String> title;

        if ((dirtyFlags & 0x62L) != 0) {
            if (userModel != null) {
                title = userModel.message;
            } else
                title = null;
            updateRegistration(1, title);
            if (title != null) {
                titleString = title.get();
            }
        }
        if ((dirtyFlags & 0x62L) != 0) {
            this.titleText.setText(titleString);
        }
        executeBindingsOn(userInfo);
        executeBindingsOn(progressBarLayout);
        executeBindingsOn(userDetailView);
    }
}
