/*
 * Declares the binding class for the content_user_details layout, which holds the binding of one
 * included view_user_detail layout. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with that layout id, and both bindView overloads end in bind. The overloads without a component
 * argument pass DataBindingUtil's default component. Subclasses supply the included binding
 * through the constructor.
 */
package com.bradaria.peoplesearch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bradaria.peoplesearch.R;

public abstract class ContentUserDetailsBinding extends ViewDataBinding {
    @NonNull
    public final ViewUserDetailBinding includedBinding;

    protected ContentUserDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewUserDetailBinding includedBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.includedBinding = includedBinding;
        // Marking the included binding as contained ties it to this binding, so its rebind
        // requests go through this parent rather than being scheduled on their own.
        setContainedBinding(this.includedBinding);
    }

    @NonNull
    public static ContentUserDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ContentUserDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ContentUserDetailsBinding>inflateInternal(inflater, R.layout.content_user_details, root, attachToRoot, component);
    }

    @NonNull
    public static ContentUserDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ContentUserDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the returned root view is not attached
        // anywhere, so the caller must add it to a hierarchy.
        return ViewDataBinding.<ContentUserDetailsBinding>inflateInternal(inflater, R.layout.content_user_details, null, false, component);
    }

    public static ContentUserDetailsBinding bindView(@NonNull View view) {
        return bindView(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ContentUserDetailsBinding bindView(@NonNull View view, @Nullable Object component) {
        // The result of bind is cast to this type, so the view must be the root of a
        // content_user_details layout.
        return (ContentUserDetailsBinding) bind(component, view, R.layout.content_user_details);
    }
}
