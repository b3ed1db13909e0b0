/*
 * Lists the result of checking each pinned host's connection and certificate pin, one row per
 * SSLPinningStatus. onActivityCreated installs an empty StatusAdapter and starts the loader.
 * onCreateLoader builds an SSLPinningConnectivityLoader, and onLoadFinished refills the adapter
 * and passes a read-only view of the results to the attached context if that context implements
 * OnStatusLoadedListener. reload clears the rows and restarts the same loader to run the check
 * again. Each row shows a host header, a time, and the connection and pin results coloured by
 * reachability.
 */
package com.lanrilor.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.lanrilor.certpinning.SSLPinningConnectivityLoader;
import com.lanrilor.certpinning.SSLPinningStatus;
import com.lanrilor.core.R;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SSLPinningStatusFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<SSLPinningStatus>>
{
    /**
     * initLoader and restartLoader share this id, so reload replaces the existing load instead of
     * adding a second one.
     */
    private static final int LOADER_ID = 0;

    /**
     * Held weakly so the fragment does not keep the attached context alive. It starts empty, so
     * get() returns null until onAttach finds a listener.
     */
    @NonNull
    private WeakReference<OnStatusLoadedListener> listener = new WeakReference<>(null);
    /**
     * Formats only the time of day, in the long style, with no date.
     */
    private final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.LONG);

    public SSLPinningStatusFragment() {}

    @Override
    public Loader<List<SSLPinningStatus>> onCreateLoader(int id, Bundle args)
    {
        Loader<List<SSLPinningStatus>> loader = new SSLPinningConnectivityLoader(getActivity().getApplicationContext());
        // Starts the load as soon as the loader is created.
        loader.forceLoad();

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<SSLPinningStatus>> loader, List<SSLPinningStatus> statuses)
    {
        // The adapter is set in onActivityCreated before initLoader, so this cast holds.
        StatusAdapter adapter = (StatusAdapter) getListAdapter();
        adapter.clear();
        // Without the clear above, rows from a previous load would remain next to the new ones.
        adapter.addAll(statuses.toArray(new SSLPinningStatus[statuses.size()]));

        OnStatusLoadedListener listener = this.listener.get();
        if (listener != null)
        {
            // The listener gets an unmodifiable view, so it can read the loaded list but not
            // change it.
            listener.onStatusLoaded(this, Collections.unmodifiableList(statuses));
        }
    }

    @Override
    public void onLoaderReset(Loader<List<SSLPinningStatus>> loader)
    {
        ((StatusAdapter) getListAdapter()).clear();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Must come before initLoader, because a loader with cached results can deliver them at
        // once to onLoadFinished, which casts and fills this adapter.
        setListAdapter(new StatusAdapter(getContext()));

        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof OnStatusLoadedListener)
        {
            // Only a context that implements the interface is kept. Otherwise the reference stays
            // empty and onLoadFinished skips the callback.
            listener = new WeakReference<>((OnStatusLoadedListener) context);
        }
    }

    @NonNull
    protected Date getCurrentDate()
    {
        return new Date();
    }

    public void reload()
    {
        StatusAdapter adapter = (StatusAdapter) getListAdapter();
        adapter.clear();
        // restartLoader drops the current loader and calls onCreateLoader again, which starts a
        // fresh check.
        getLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    class StatusAdapter extends ArrayAdapter<SSLPinningStatus>
    {
        StatusAdapter(@NonNull Context context)
        {
            super(context, R.layout.awsdk_ssl_pinning_status_item);
        }

        private void bindItem(SSLPinningStatus status, StatusViewHolder viewHolder)
        {
            Resources res = SSLPinningStatusFragment.this.getResources();

            SSLPinningStatus.HostType hostType = status.hostType;

            // A host type other than these two leaves the header unchanged, so a recycled row
            // keeps whatever header it showed before.
            if (hostType == SSLPinningStatus.HostType.AUTO_DISCOVERY)
            {
                viewHolder.headerText.setText(res.getString(R.string.awsdk_trust_service, status.host));
            }
            else if (hostType == SSLPinningStatus.HostType.DEVICE_SERVICES)
            {
                viewHolder.headerText.setText(res.getString(R.string.awsdk_device_services, status.host));
            }

            Date date = getCurrentDate();
            String statusText = res.getString(R.string.awsdk_last_update_attempt_on, timeFormat.format(date));
            viewHolder.statusText.setText(statusText);

            // Text and colour for the connection result and for the pin validation result
            int connStringId;
            int connColorId;
            int pinStringId;
            int pinColorId;
            // Each REACHABLE_ case counts the connection as a success and differs only in the pin
            // result: VALID shows success in green, INVALID shows failure in red, and NA shows not
            // applicable in the secondary text colour. Any other reachability marks both results
            // as failure in red.
            switch (status.reachability)
            {
                case REACHABLE_VALID:
                    connStringId = R.string.awsdk_success;
                    connColorId = R.color.awsdk_green500;
                    pinStringId = R.string.awsdk_success;
                    pinColorId = R.color.awsdk_green500;
                    break;
                case REACHABLE_INVALID:
                    connStringId = R.string.awsdk_success;
                    connColorId = R.color.awsdk_green500;
                    pinStringId = R.string.awsdk_failure;
                    pinColorId = R.color.awsdk_red500;
                    break;
                case REACHABLE_NA:
                    connStringId = R.string.awsdk_success;
                    connColorId = R.color.awsdk_green500;
                    pinStringId = R.string.awsdk_not_applicable;
                    pinColorId = R.color.textSecondary;
                    break;
                default:
                    connStringId = R.string.awsdk_failure;
                    connColorId = R.color.awsdk_red500;
                    pinStringId = R.string.awsdk_failure;
                    pinColorId = R.color.awsdk_red500;
                    break;
            }

            viewHolder.connText.setText(connStringId);
            viewHolder.connText.setTextColor(res.getColor(connColorId));

            viewHolder.pinText.setText(pinStringId);
            viewHolder.pinText.setTextColor(res.getColor(pinColorId));
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
        {
            StatusViewHolder viewHolder;

            // Only a new row is inflated and has its four TextViews looked up; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null)
            {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                // Because the parent is null, the layout params of the XML root are not applied to
                // the row.
                convertView = inflater.inflate(R.layout.awsdk_ssl_pinning_status_item, null);

                TextView headerText = convertView.findViewById(R.id.header_text);
                TextView statusText = convertView.findViewById(R.id.status_text);

                TextView connText = convertView.findViewById(R.id.conn_to_host_text);
                TextView pinText = convertView.findViewById(R.id.pin_validation_text);

                viewHolder = new StatusViewHolder(headerText, statusText, connText, pinText);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (StatusViewHolder) convertView.getTag();
            }

            SSLPinningStatus item = getItem(position);
            bindItem(item, viewHolder);

            return convertView;
        }
    }

    /**
     * Caches a row's four TextViews so that binding a recycled row needs no findViewById calls.
     */
    static class StatusViewHolder
    {
        final TextView headerText;
        final TextView statusText;
        final TextView connText;
        final TextView pinText;

        public StatusViewHolder(TextView headerText, TextView statusText, TextView connText, TextView pinText)
        {
            this.headerText = headerText;
            this.statusText = statusText;
            this.connText = connText;
            this.pinText = pinText;
        }
    }

    /**
     * Implemented by the attached context to receive each finished load; the list it gets is
     * read-only.
     */
    public interface OnStatusLoadedListener
    {
        void onStatusLoaded(@NonNull SSLPinningStatusFragment fragment, @NonNull List<SSLPinningStatus> statuses);
    }
}
