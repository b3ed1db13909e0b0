/*
 * Turns an employee Resource into three observable text lines for data binding and supplies the
 * avatar's image URL and binding adapter. bind stores the resource and fills the fields;
 * getResource and getPhotoUrl read that stored value, so they reflect the last bind. The private
 * accessors each fall back to an empty string when the resource or its nested object is null.
 */
package com.bradaria.peoplesearch.viewmodel;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import com.bradaria.peoplesearch.PeopleSearchApp;
import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.helper.NetworkHelper;
import com.bradaria.peoplesearch.util.TextHelper;
import com.bradaria.peoplesearch.model.Resource;

/**
 * The view model class for the employee information.
 */
public class ResourceViewModel extends ImageBinder {

    /**
     * Display name plus the formatted employee number when one exists.
     */
    public ObservableField<String> primaryText = new ObservableField<>();
    public ObservableField<String> secondaryText = new ObservableField<>();
    /**
     * Company and department, joined or alone depending on which are present.
     */
    public ObservableField<String> tertiaryText = new ObservableField<>();
    private Resource resource;

    private String department() {
        return resource != null && resource.getPeopleSearchUserDetails() != null ? resource.getPeopleSearchUserDetails().getBusinessUnit() : "";
    }

    private String company() {
        return resource != null && resource.getUrnEnterprise() != null ? resource.getUrnEnterprise().getOrganization() : "";
    }

    private String displayName() {
        return resource != null ? TextHelper.joinWithSpace(resource.getGivenName(), resource.getFamilyName()) : "";
    }

    private String employeeNumber() {
        return resource != null && resource.getUrnEnterprise() != null ? resource.getUrnEnterprise().getEmployeeNumber() : "";
    }

    private String jobTitle() {
        return resource != null ? resource.getTitle() : "";
    }

    public void bind(Resource resource) {
        this.resource = resource;

        String name = displayName();
        String employeeNumber = employeeNumber();
        if (!TextUtils.isEmpty(employeeNumber)) {
            String employeeNumberString = String.format(PeopleSearchApp.getInstance().getString(R.string.employee_number_formatter), employeeNumber);
            if (PeopleSearchApp.getInstance().isPhone()) {
                //On the phone, we show employee name and employee number in two different line.
                name += "\n" + employeeNumberString;
            } else {
                // Non-phone layouts append the formatted number directly, with no separator added
                // here.
                name += employeeNumberString;
            }
        }
        primaryText.set(name);
        secondaryText.set(jobTitle());

        String company = company();
        String department = department();
        // Both present use the comma-space format; department only replaces company; company only
        // or neither keep company as it is, possibly empty.
        if (!TextUtils.isEmpty(department)) {
            if (TextUtils.isEmpty(company)) {
                company = department;
            } else {
                company = String.format(PeopleSearchApp.getInstance().getString(R.string.coma_space_formatter), company, department);
            }
        }
        tertiaryText.set(company);
    }

    public Resource getResource() {
        return this.resource;
    }

    /**
     * The image path is relative and gets the network host prepended; without one, the display
     * name is returned in place of a URL.
     */
    public String getPhotoUrl() {
        if (this.resource != null && this.resource.getUrnUserSummaryHierarchy() != null && !TextUtils.isEmpty(this.resource.getUrnUserSummaryHierarchy().getImageUrl())) {
            String photoUrl = this.resource.getUrnUserSummaryHierarchy().getImageUrl();
            String host = NetworkHelper.getInstance().getHostUrl();
            return host + photoUrl;
        } else {
            return displayName();
        }
    }

    /**
     * Both attributes must be set on the ImageView; an initials drawable built from the display
     * name is passed with the URL to loadAvatar.
     */
    @BindingAdapter(value = {"user_imageUrl", "user_displayName"})
    public static void bindUserImage(
            ImageView imageView,
            String imageUrl,
            String displayName) {
        loadAvatar(imageView, imageUrl,
                TextHelper.createInitialsAvatar(imageView.getContext(), displayName));
    }
}
