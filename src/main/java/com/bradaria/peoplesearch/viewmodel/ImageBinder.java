/*
 * Loads a person's avatar into an ImageView for the view models that extend this class. An empty
 * or null string leaves the view as it is. A string not starting with "http" is drawn as an
 * initials avatar. A web address is fetched through Picasso, showing the avatar mipmap while
 * loading and the caller's fallback drawable on error, and cropped to a circle.
 */
package com.bradaria.peoplesearch.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.customview.PicassoProvider;
import com.bradaria.peoplesearch.util.CircleTransform;
import com.bradaria.peoplesearch.util.TextHelper;

class ImageBinder extends BaseObservable {
    /**
     * Unwraps ContextWrapper layers recursively until it reaches an Activity. Returns null for
     * null input, or when the innermost base context is not an Activity.
     */
    private static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }


    static void loadAvatar(ImageView view, String imageUrl, Drawable fallback) {
        // Returning early means the view keeps whatever drawable it already had.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // Anything that is not a web address is treated as a name and drawn as an initials avatar
        if (!imageUrl.startsWith("http")) {
            view.setImageDrawable(TextHelper.createInitialsAvatar(view.getContext(), imageUrl));
            return;
        }

        new PicassoProvider().createPicasso(view.getContext())
                .load(imageUrl)
                .placeholder(ContextCompat.getDrawable(view.getContext(), R.mipmap.avatar))
                .error(fallback)
                .transform(new CircleTransform())
                .into(view);
    }
}
