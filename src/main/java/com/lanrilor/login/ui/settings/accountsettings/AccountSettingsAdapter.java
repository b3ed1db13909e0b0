/*
 * RecyclerView adapter that renders each title/value pair as one row with a title view and a
 * description view. Either text view is set to GONE when its string is empty or null, so rows with
 * no value show only their title. Every row view gets the same click listener, which has to work
 * out from the view which row was clicked.
 */
package com.lanrilor.login.ui.settings.accountsettings;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.core.R;

import java.util.List;

class AccountSettingsAdapter extends RecyclerView.Adapter<AccountSettingsAdapter.AccountSettingViewHolder> {

    /**
     * Holds the caller's list by reference; later changes to it show up only once the adapter is
     * notified.
     */
    private final List<Pair<String, String>> items;
    private final View.OnClickListener clickListener;

    AccountSettingsAdapter(@NonNull List<Pair<String, String>> items, @Nullable View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(AccountSettingViewHolder holder, int position) {
        Pair<String, String> item = items.get(position);
        // Both branches set visibility because holders are recycled. Without resetting VISIBLE, a
        // row that once hid its title would stay hidden. Example: the helpdesk row's value is "",
        // so its description is GONE.
        if (!TextUtils.isEmpty(item.first)) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.first);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.second)) {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(item.second);
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AccountSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.awsdk_account_settings_row, parent, false);
        // Attached once at creation rather than in onBindViewHolder, so a recycled view keeps the
        // same listener; a null listener leaves the row without a click handler.
        view.setOnClickListener(clickListener);
        return new AccountSettingViewHolder(view);
    }

    /**
     * Looks up the two text views once per row view, so binding does not repeat findViewById.
     */
    static class AccountSettingViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;

        AccountSettingViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.awsdk_account_settings_title);
            descriptionView = itemView.findViewById(R.id.awsdk_account_settings_desc);
        }
    }

}
