/*
 * A detail row that binds a DetailViewModel through data binding. For each model it shifts the
 * icon right by the nesting indent and decides whether the icon shows, hides or keeps its space.
 */
package com.lanrilor.visionux.ui.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.lanrilor.visionux.ui.stickyheader.adapter.model.DetailViewModel;

import app.databinding.R;
import app.databinding.layouts.DetailViewBinding;

public class DetailView extends RowView
{
    private DetailViewBinding binding;
    private DetailViewModel viewModel;

    public DetailView(Context context)
    {
        super(context);
    }

    public DetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetailView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private int computeIndent(int indentFactor)
    {
        // Zero or negative factors give no indent. Example: factor 2 with a row_indentation of
        // 16px gives a 32px left margin.
        if (indentFactor <= 0)
        {
            return 0;
        }
        return indentFactor * getContext().getResources().getDimensionPixelSize(R.dimen.row_indentation);
    }

    @NonNull
    public DetailViewModel getViewModel()
    {
        return viewModel;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // setViewModel dereferences this binding, so the view must come from layout inflation
        // before a model is set.
        binding = DataBindingUtil.bind(this.getRootView());
    }

    public void setViewModel(@NonNull DetailViewModel vm)
    {
        this.viewModel = vm;
        binding.setItem(viewModel);
        ImageView icon = binding.icon;
        int indent = computeIndent(viewModel.getIndent());
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        rlp.setMargins(indent, 0, 0, 0);
        icon.setLayoutParams(rlp);
        // A child count of 1 removes the icon from layout. A count of 0 at position 0 keeps the
        // icon's space but hides it. Any other case shows it.
        if (viewModel.getChildCount() == 1){
            icon.setVisibility(GONE);
        }
        else if (viewModel.getChildCount() == 0 && viewModel.getPosition() == 0) {
            icon.setVisibility(INVISIBLE);
        } else {
            icon.setVisibility(VISIBLE);
        }
    }
}
