/*
 * Binds one person in an org chart list, either a direct report or a management entry. getImageUrl
 * joins the host URL with the image path that OrganisationViewModel attached to the resource.
 * Without such a path it returns the display name, which ImageBinder.loadAvatar then draws as
 * initials because the name doesn't start with "http". Tapping logs which list was used and opens
 * UserDetailsActivity with the resource. Detail and photo visibility start GONE until set.
 */
package com.bradaria.peoplesearch.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.VisibleForTesting;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableInt;

import com.bradaria.peoplesearch.activities.UserDetailsActivity;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.util.AnalyticsTracker;
import com.bradaria.peoplesearch.util.TextHelper;

public class ResourceItemViewModel extends ImageBinder {

    private Resource resource;
    private Context context;
    /**
     * Chooses the analytics label in openDetails: "Direct Report" when true, "Management"
     * otherwise.
     */
    private boolean directReport;
    public ObservableInt detailVisibility;
    public ObservableInt photoVisibility;

    public ResourceItemViewModel(Resource resource, Context context, boolean directReport) {
        this.resource = resource;
        this.context = context;
        this.directReport = directReport;
        detailVisibility = new ObservableInt(View.GONE);
        photoVisibility = new ObservableInt(View.GONE);
    }

    public void setPhotoVisibility(int photoVisibility) {
        this.photoVisibility.set(photoVisibility);
    }

    public void setDetailVisibility(int detailVisibility) {
        this.detailVisibility.set(detailVisibility);
    }

    public String getImageUrl() {
        if (resource.getUrnUserSummaryHierarchy() != null && !TextUtils.isEmpty(resource.getUrnUserSummaryHierarchy().
                getImageUrl())) {
            String imageUrlEnds = resource.getUrnUserSummaryHierarchy().getImageUrl();
            return NetworkHelper.getInstance().getHostUrl() + imageUrlEnds;
        } else {
            // The plain name is passed through as the image string so the avatar falls back to
            // initials.
            return getDisplayName().toString();
        }

    }

    @VisibleForTesting
    protected Resource getResource() {
        return resource;
    }

    public String getEmail() {
        return resource.getTitle();
    }

    public CharSequence getDisplayName() {
        return TextHelper.joinWithSpace(resource.getGivenName(), resource.getFamilyName());
    }

    /**
     * Both attributes must be bound, and displayName must be non-null because its toString builds
     * the error drawable. That initials drawable is shown if the remote image fails to load.
     */
    @BindingAdapter({"org_imageUrl", "org_displayName"})
    public static void bindImage(ImageView view, String imageUrl, CharSequence displayName) {
        loadAvatar(view, imageUrl, TextHelper.createInitialsAvatar(view.getContext(), displayName.toString()));
    }

    public void openDetails(View view) {
        if (directReport) {
            AnalyticsTracker.trackOrgChartOtherProfileViewed(context,
                    "Direct Report");
        } else {
            AnalyticsTracker.trackOrgChartOtherProfileViewed(context,
                    "Management");
        }
        Intent intent = new Intent(context, UserDetailsActivity.class);
        // The detail screen receives the whole resource under the "USER" key.
        intent.putExtra("USER", resource);
        context.startActivity(intent);
    }

    public void setResource(Resource resource) {
        this.resource = resource;
        // notifyChange refreshes every binding, which lets a recycled row show the new person.
        notifyChange();
    }
}
