/*
 * Concrete binding for the detail row. It caches the row's child views, tracks pending work in a
 * dirty-flag word, and derives every view property from the current DetailViewModel. setItem and
 * invalidateAll only set flags and request a rebind. executeBindings then snapshots and clears the
 * flags under the lock, computes colors, sizes, visibility and styling, and applies them only when
 * the item bit or the full-rebind bit was set.
 */
package app.databinding.layouts;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.databinding.BR;
import app.databinding.R;

import com.lanrilor.visionux.ui.stickyheader.DetailView;
import com.lanrilor.visionux.ui.stickyheader.adapter.model.DetailViewModel;
import com.lanrilor.visionux.ui.stickyheader.adapter.model.SectionViewModel;

public class DetailViewBindingImpl extends DetailViewBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only the checkbox is found by view id, landing in slot 4. The other views are tagged in the
    // layout and fill slots 0 to 3.
    sViewsWithIds.put(R.id.row_checkbox, 4);
  }

  // bit 0x1: item changed, bit 0x2: full rebind requested
  private long mDirtyFlags = -1L;

  // views
  @NonNull
  private final DetailView detailView;

  public DetailViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: root 0, title 1, icon 2, subtitle 3, checkbox 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private DetailViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.CheckBox) bindings[4]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // The mapping tags are cleared once the views are found. setRootTag then attaches this binding
    // to the root view.
    this.title.setTag(null);
    this.detailView = (com.lanrilor.visionux.ui.stickyheader.DetailView) bindings[0];
    this.detailView.setTag(null);
    this.icon.setTag(null);
    this.subtitle.setTag(null);
    setRootTag(root);
    // Marks everything dirty, so the first pass binds all views even if setItem is never called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns instead of ORing, because bit 0x2 alone passes the 0x3 mask that every apply step
      // checks.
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
    if (BR.detailviewmodel == variableId) {
      setItem((com.lanrilor.visionux.ui.stickyheader.adapter.model.DetailViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable DetailViewModel item) {
    this.item = item;
    synchronized(this) {
      // Set under the same lock that executeBindings uses to read and clear the flags, so the
      // change cannot slip between that read and clear.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.detailviewmodel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear happen in one locked step; bits set afterwards trigger another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    DetailViewModel item = this.item;
    // Only bits 0x1 (item) and 0x2 (full rebind) come in from outside. Of the higher bits ORed in
    // below, 0x10000 (child count not 1) is the one that enables the selected-text color lookup.
    long itemDirtyFlags = dirtyFlags & 0x3L;
    java.lang.String itemSubtitle = null;
    boolean itemActive;
    boolean itemChildCountOne;
    int rowBackgroundColor;
    float subtitleTextSize;
    int titleVisibility;
    java.lang.String itemText;
    java.lang.String textStyle;
    TextUtils.TruncateAt subtitleEllipsize;
    int itemPosition;
    boolean detailViewClickable;
    float subtitleMarginStart;
    if (itemDirtyFlags != 0) {
      int itemChildCount;
      boolean itemActiveRow;
      boolean itemHasText;
      if (item != null) {
        itemSubtitle = item.getSubtitle();
        itemChildCount = item.getChildCount();
        itemActiveRow = item.isActive();
        itemActive = item.isActive();
        itemHasText = item.hasText();
        itemPosition = item.getPosition();
        itemText = item.getText();
      }
      else {
        itemText = null;
        itemChildCount = 0;
        itemActiveRow = false;
        itemActive = false;
        itemHasText = false;
        itemPosition = 0;
      }
      if (itemDirtyFlags != 0) {
        dirtyFlags |= itemActiveRow ? 0x800L : 0x400L;
      }
      if ((dirtyFlags & 0x10000L) != 0) {
        dirtyFlags |= itemActive ? 0x20L : 0x10L;
      }
      if ((dirtyFlags & 0x3L) != 0) {
        dirtyFlags |= itemActive ? 0x80L : 0x40L;
      }
      if ((dirtyFlags & 0x3L) != 0) {
        dirtyFlags |= itemHasText ? 0x80000L : 0x40000L;
      }
      // A null subtitle counts as length 0, which hides the title view.
      int itemSubtitleLength = itemSubtitle != null ? itemSubtitle.length() : 0;
      itemChildCountOne = itemChildCount == 1;
      boolean itemChildCountZero = itemChildCount == 0;
      rowBackgroundColor = getColorFromResource(this.detailView,
          itemActiveRow ? R.color.side_nav_selected_row : android.R.color.transparent);
      textStyle = itemActive ? "bold" : "normal";
      subtitleEllipsize = itemHasText ? TextUtils.TruncateAt.MIDDLE : TextUtils.TruncateAt.END;
      if ((dirtyFlags & 0x3L) != 0) {
        if (itemChildCountOne) {
          dirtyFlags = dirtyFlags | 0x200L | 0x20000L;
        }
        else {
          dirtyFlags = dirtyFlags | 0x100L | 0x10000L;
        }
      }
      if ((dirtyFlags & 0x3L) != 0) {
        if (itemChildCountZero) {
          dirtyFlags = dirtyFlags | 0x8L | 0x2000L;
        }
        else {
          dirtyFlags = dirtyFlags | 0x4L | 0x1000L;
        }
      }
      boolean hasSubtitle = itemSubtitleLength > 0;
      // Only leaf rows (child count 0) get the start margin and the normal text size. Rows with
      // children get margin 0 and the subheader size.
      subtitleMarginStart = itemChildCountZero ? this.subtitle.getResources().getDimension(R.dimen.row_text_margin_left) : 0f;
      subtitleTextSize = this.subtitle.getResources()
          .getDimension(itemChildCountZero ? R.dimen.row_textsize_normal : R.dimen.row_textsize_subheader);
      if ((dirtyFlags & 0x3L) != 0) {
        dirtyFlags |= hasSubtitle ? 0x8000L : 0x4000L;
      }
      // The title view shows the item's subtitle, so it is VISIBLE exactly when that string is
      // non-empty.
      titleVisibility = hasSubtitle ? View.VISIBLE : View.GONE;
      detailViewClickable = itemChildCountOne;
    }
    else {
      // With neither bit set nothing is applied, so these defaults only satisfy definite
      // assignment.
      textStyle = null;
      itemText = null;
      subtitleEllipsize = null;
      detailViewClickable = false;
      subtitleTextSize = 0f;
      rowBackgroundColor = 0;
      itemPosition = 0;
      titleVisibility = 0;
      itemActive = false;
      itemChildCountOne = false;
      subtitleMarginStart = 0f;
    }
    // Example: child count 3 and active sets 0x10000, so this picks side_nav_selected_text. Child
    // count 1 skips it and the subtitle gets sub_header_color.
    int selectedTextColor = (dirtyFlags & 0x10000L) != 0
        ? getColorFromResource(this.subtitle,
            itemActive ? R.color.side_nav_selected_text : R.color.detail_text_color) : 0;
    long bindingFlags = dirtyFlags & 0x3L;
    int subtitleTextColor = bindingFlags != 0
        ? (itemChildCountOne ? getColorFromResource(this.subtitle, R.color.sub_header_color) : selectedTextColor) : 0;
    // All views are rewritten together, so any change rewrites every property.
    if (bindingFlags != 0) {
      TextViewBindingAdapter.setText(this.title, itemSubtitle);
      this.title.setVisibility(titleVisibility);
      ViewBindingAdapter.setBackground(this.detailView, SectionViewModel.toColorDrawable(rowBackgroundColor));
      this.detailView.setClickable(detailViewClickable);
      DetailViewModel.bindImageSrc(this.icon, itemPosition);
      DetailViewModel.bindMarginStart(this.subtitle, subtitleMarginStart);
      this.subtitle.setEllipsize(subtitleEllipsize);
      TextViewBindingAdapter.setText(this.subtitle, itemText);
      this.subtitle.setTextColor(subtitleTextColor);
      TextViewBindingAdapter.setTextSize(this.subtitle, subtitleTextSize);
      DetailViewModel.bindTextStyle(this.subtitle, textStyle);
    }
  }
}
