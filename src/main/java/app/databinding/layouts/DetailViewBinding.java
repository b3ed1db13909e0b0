/*
 * Abstract binding for the detail row layout that exposes its title, subtitle, icon and checkbox
 * views and holds the bindable row model. Every inflate overload ends in DataBindingUtil.inflate
 * with the detail layout id, and fills in the default component when none is passed. The bind
 * overloads wrap a view that is already inflated. The concrete subclass supplies setItem and the
 * binding logic.
 */
package app.databinding.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.databinding.R;

import com.lanrilor.visionux.ui.stickyheader.adapter.model.DetailViewModel;

public abstract class DetailViewBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * getItem returns this field exactly as stored, null included. It does no rebind and no check.
   */
  @Bindable
  protected DetailViewModel item;

  /**
   * localFieldCount goes straight to the base class. The concrete subclass passes 0, since it
   * observes no fields.
   */
  protected DetailViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      TextView title, CheckBox checkBox, ImageView icon, TextView subtitle) {
    super(bindingComponent, root, localFieldCount);
    this.title = title;
    this.checkBox = checkBox;
    this.icon = icon;
    this.subtitle = subtitle;
  }

  public abstract void setItem(@Nullable DetailViewModel item);

  @Nullable
  public DetailViewModel getItem() {
    return item;
  }

  @NonNull
  public static DetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater,  DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and without attaching. The cast depends on the mapper producing a
    // DetailViewBinding for this layout id.
    return (DetailViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.detail_view, null, false, component);
  }

  @NonNull
  public static DetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only fills in the default component; the parent and attach flag pass through unchanged.
    return inflate(inflater, parent, attachToParent,  DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent component) {
    return (DetailViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.detail_view, parent, attachToParent, component);
  }

  public static DetailViewBinding bind(@NonNull View view) {
    return bind(view,  DataBindingUtil.getDefaultComponent());
  }

  public static DetailViewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Goes through the registered mapper, so the view must carry the detail layout's tag or
    // binding fails.
    return (DetailViewBinding)bind(component, view, R.layout.detail_view);
  }
}
