/*
 * Binds one search result row. The row shows the person's name with the first case-insensitive
 * match of the query highlighted, plus an image URL or a name fallback for the avatar. On tap,
 * saveAndOpenDetails stores a summary of the person, including the full resource as JSON, in local
 * storage from UserDaoProvider, then opens UserDetailsActivity. setResourceAndQuery lets a
 * recycled row take a new person and query, and refresh all bindings.
 */
package com.bradaria.peoplesearch.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.widget.ImageView;

import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;

import com.google.gson.Gson;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.activities.UserDetailsActivity;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.model.Resource;
import com.bradaria.peoplesearch.model.UserSummaryModel;
import com.bradaria.peoplesearch.storage.UserDaoProvider;
import com.bradaria.peoplesearch.storage.UserDataSource;
import com.bradaria.peoplesearch.util.TextHelper;

import java.util.Locale;

public class SearchResultItemViewModel extends ImageBinder {

    private Resource resource;
    /**
     * Must be non-null whenever a name is highlighted, since highlight lowercases it.
     */
    private String query;
    private Context context;
    private UserDataSource storage;

    public SearchResultItemViewModel(Resource resource, String query, Context context) {
        this.resource = resource;
        this.query = query;
        this.context = context;
        this.storage = UserDaoProvider.getInstance();
    }

    public String getEmail() {
        return resource.getTitle();
    }

    public CharSequence getHighlightedName() {
        // Given and family names are joined with a space before matching, so a query may match
        // across both names.
        return highlight(TextHelper.joinWithSpace(resource.getGivenName(), resource.getFamilyName()));
    }

    public String getImageUrl() {
        if (resource.getUrnUserSummaryHierarchy() != null && !TextUtils.isEmpty(resource.getUrnUserSummaryHierarchy().
                getImageUrl())) {
            String imageUrlEnds = resource.getUrnUserSummaryHierarchy().getImageUrl();
            return NetworkHelper.getInstance().getHostUrl() + imageUrlEnds;
        } else {
            // toString drops the highlight span, so the fallback is the plain name, which
            // loadAvatar draws as initials.
            return getHighlightedName().toString();
        }
    }

    @VisibleForTesting
    protected Resource getResource() {
        return resource;
    }

    public void saveAndOpenDetails() {
        String results = "";
        // The custom attribute is stored only when user details exist; otherwise an empty string
        // is saved.
        if (resource.getPeopleSearchUserDetails() != null)
            results = resource.getPeopleSearchUserDetails().getCustomAttribute1();

        Gson gson = new Gson();
        // The whole resource is serialised with Gson and kept as the summary's payload.
        String userPayload = gson.toJson(resource);

        String displayName = TextHelper.joinWithSpace(resource.getGivenName(), resource.getFamilyName());
        // The save comes before the activity launch, so the entry is stored by the time details
        // open.
        storage.save(new UserSummaryModel(resource.getResourceId(),
                displayName,
                resource.getTitle(),
                resource.getGivenName(),
                resource.getFamilyName(),
                null,
                results,
                null, null,
                userPayload));

        Intent intent = new Intent(context, UserDetailsActivity.class);
        intent.putExtra("USER", resource);
        context.startActivity(intent);
    }

    /**
     * Same avatar logic as the org chart rows under different attribute names; displayName must be
     * non-null.
     */
    @BindingAdapter({"search_imageUrl", "search_displayName"})
    public static void bindImage(ImageView view, String imageUrl, CharSequence displayName) {
        loadAvatar(view, imageUrl, TextHelper.createInitialsAvatar(view.getContext(), displayName.toString()));
    }

    public void setResourceAndQuery(Resource resource, String query) {
        this.resource = resource;
        this.query = query;
        // notifyChange re-evaluates the highlighted name and image for the new resource and query.
        notifyChange();
    }

    private CharSequence highlight(String str) {
        // Both strings are lowercased with Locale.US, and only the first occurrence is found.
        int indexOfMatch = str.toLowerCase(Locale.US).indexOf(query.toLowerCase(Locale.US));
        // For "Ann Lee" and query "lee", the match starts at 4 and ends at 4+3=7, so the span
        // covers "Lee". The end is computed before the -1 check but used only after it.
        int lengthOfMatch = query.length() + indexOfMatch;
        if (indexOfMatch != -1) {
            Spannable highlighted = new SpannableString(str);
            BackgroundColorSpan span = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.highlight_bg));
            highlighted.setSpan(span, indexOfMatch, lengthOfMatch, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return highlighted;
        } else {
            // With no match the plain string is returned unstyled.
            return str;
        }
    }

    @VisibleForTesting
    protected void setStorage(UserDataSource storage) {
        this.storage = storage;
    }
}
