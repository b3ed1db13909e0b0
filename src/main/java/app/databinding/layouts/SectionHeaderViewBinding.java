/*
 * Abstract binding for the section header layout that exposes its four icons, its title and count
 * text, and holds the bindable header model. Every inflate overload ends in
 * DataBindingUtil.inflate with the section header layout id, using the default component when none
 * is given. bind wraps an existing view through the registered mapper. A subclass provides
 * setHeader and the actual binding logic.
 */
package app.databinding.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.databinding.R;

import com.lanrilor.visionux.ui.stickyheader.adapter.model.SectionViewModel;

public abstract class SectionHeaderViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView titleText;

  /**
   * getHeader returns this field as stored, with no rebind and no null check.
   */
  @Bindable
  protected SectionViewModel header;

  /**
   * The parameter order (left, right, badge, title, count, action) differs from the field order,
   * so a subclass must pass its views in this order.
   */
  protected SectionHeaderViewBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, ImageView leftIcon, ImageView rightIcon, ImageView badgeIcon,
      TextView titleText, TextView countText, ImageView actionIcon) {
    super(bindingComponent, root, localFieldCount);
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.badgeIcon = badgeIcon;
    this.titleText = titleText;
    this.countText = countText;
    this.actionIcon = actionIcon;
  }

  public abstract void setHeader(@Nullable SectionViewModel header);

  @Nullable
  public SectionViewModel getHeader() {
    return header;
  }

  @NonNull
  public static SectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater,  DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates detached, with no parent supplying layout parameters.
    return (SectionHeaderViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.section_header_view, null, false, component);
  }

  @NonNull
  public static SectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only fills in the default component; the parent and attach flag pass through unchanged.
    return inflate(inflater, parent, attachToParent,  DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent component) {
    return (SectionHeaderViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.section_header_view, parent, attachToParent, component);
  }

  public static SectionHeaderViewBinding bind(@NonNull View view) {
    return bind(view,  DataBindingUtil.getDefaultComponent());
  }

  public static SectionHeaderViewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must carry the section header tag that the mapper checks, or binding fails.
    return (SectionHeaderViewBinding)bind(component, view, R.layout.section_header_view);
  }
}
