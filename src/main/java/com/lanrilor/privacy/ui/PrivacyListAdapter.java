package com.lanrilor.privacy.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.privacy.R;

import java.util.ArrayList;

/**
 * Rows of a privacy list; a tap hands the row to the {@link FragmentListener}.
 */
public class PrivacyListAdapter extends RecyclerView.Adapter<PrivacyListAdapter.RowHolder> {

    private final Context context;
    private final ArrayList<PrivacyListItem> items;
    private final FragmentListener listener;

    public PrivacyListAdapter(Context context, ArrayList<PrivacyListItem> items, FragmentListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.gdpr_privacy_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        final PrivacyListItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.title.setTypeface(item.getTypeface());
        holder.description.setText(item.getDescription());
        holder.description.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.gdpr_item_title);
            description = itemView.findViewById(R.id.gdpr_item_description);
        }
    }
}
