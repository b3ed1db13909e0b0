/*
 * A section header row bound to a SectionViewModel. The two factories inflate section_header_view,
 * build a model from the title and position, and give it a child count of 2, or 3 for the variant
 * carrying an icon resource. They then attach the optional click listener and use the lowercased
 * title as the content description. setViewModel binds the model and routes taps on the title text
 * to the edit listener.
 */
package com.lanrilor.visionux.ui.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.lanrilor.visionux.ui.stickyheader.adapter.model.SectionViewModel;

import app.databinding.R;
import app.databinding.layouts.SectionHeaderViewBinding;

public class SectionView extends RowView {

    private SectionHeaderViewBinding binding;
    private SectionViewModel viewModel;
    private OnEditClickListener editClickListener;

    public SectionView(@NonNull Context context) {
        super(context);
    }

    public SectionView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    public static SectionView createSectionHeader(@NonNull Context context,
                                                  int position,
                                                  @NonNull String title,
                                                  @Nullable OnClickListener listener) {
        // The cast requires the root of section_header_view to be a SectionView. Inflating it also
        // runs onFinishInflate, which creates the binding that setViewModel needs.
        SectionView rv = (SectionView) LayoutInflater.from(context).inflate(R.layout.section_header_view, null);
        SectionViewModel vm = new SectionViewModel(title, position);
        // Any count other than 1 keeps this header eligible for the sticky copy;
        // StickyHeaderExpandableListView removes the sticky header and ignores clicks for a count
        // of 1.
        vm.setChildCount(2);
        rv.setViewModel(vm);
        if (listener != null) {
            rv.setOnClickListener(listener);
        }
        rv.setContentDescription(title.toLowerCase());
        return rv;
    }

    @NonNull
    public static SectionView createSectionHeaderWithValue(@NonNull Context context,
                                                           int position,
                                                           @NonNull String title,
                                                           int iconRes,
                                                           @Nullable OnClickListener listener) {
        SectionView rv = (SectionView) LayoutInflater.from(context).inflate(R.layout.section_header_view, null);
        SectionViewModel vm = new SectionViewModel(title, position);
        vm.setChildCount(3);
        vm.setIconRes(iconRes);
        rv.setViewModel(vm);
        if (listener != null) {
            rv.setOnClickListener(listener);
        }
        rv.setContentDescription(title.toLowerCase());
        return rv;
    }

    @NonNull
    public SectionViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        binding = DataBindingUtil.bind(this.getRootView());
    }

    public void setOnEditClickListener(@NonNull OnEditClickListener onEditClickListener) {
        this.editClickListener = onEditClickListener;
    }

    public void setViewModel(@NonNull SectionViewModel vm) {
        this.viewModel = vm;
        this.binding.setHeader(viewModel);

        // The lambda reads editClickListener at tap time, so the edit listener may be set before
        // or after the model. With none set, the tap does nothing.
        binding.titleText.setOnClickListener(v -> {
            if (editClickListener != null) {
                editClickListener.onEditClick();
            }
        });
    }

    public interface OnEditClickListener {
        void onEditClick();
    }
}
