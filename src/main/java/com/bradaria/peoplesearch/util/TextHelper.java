/*
 * Static helpers that clean, check, format and display text for a people-search screen, with no
 * state beyond two constant regex strings. The validators route through one whole-string regex
 * matcher, and name normalization goes through a private title-case routine. The formatters build
 * names, addresses and an initials avatar from model objects. The view setters copy trimmed text
 * into TextViews and switch visibility depending on whether the text is empty.
 */
package com.bradaria.peoplesearch.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.model.Name;
import com.bradaria.peoplesearch.model.Resource;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {

    // Capitalizes the first letter after whitespace or one of the delimiters.
    private static String toTitleCase(String input, final boolean lowerAllOtherCharacters) {
        if (input == null || input.length() == 0) {
            return input;
        }

        int length = input.length();
        final StringBuilder output = new StringBuilder(length);
        boolean makeUpperCase = true;
        final String delimiters = "'-/(";

        for (int index = 0; index < length; index++) {
            char character = input.charAt(index);
            if (Character.isWhitespace(character)) {
                output.append(character);
                makeUpperCase = true;
            } else if (delimiters.indexOf(character) >= 0) {
                output.append(character);
                makeUpperCase = true;
            } else if (makeUpperCase) {
                output.append(Character.toTitleCase(character));
                makeUpperCase = false;
            } else if (lowerAllOtherCharacters) {
                output.append(Character.toLowerCase(character));
            } else {
                output.append(character);
            }
        }

        return output.toString();
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(@NonNull String htmlResource) {
        // API 24 and later take the flag-based overload in legacy mode, and older releases use the
        // deprecated single-argument form, which the suppression covers.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlResource, Html.FROM_HTML_MODE_LEGACY);
        }else{
            return Html.fromHtml(htmlResource);
        }
    }

    /**
     * Returns false for a null regex or null text instead of throwing. matches() needs the whole
     * text to fit, not just a substring, and the pattern is compiled again on every call.
     */
    private static boolean matchesRegex(String regex, String text) {
        if (text == null || regex == null) {
            return false;
        }
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * Returns null, not an empty array, for null or empty input. Runs of spaces yield empty
     * tokens.
     */
    public static String[] splitBySpace(String toBeSplit) {
        if (!TextUtils.isEmpty(toBeSplit)) {
            return toBeSplit.split(" ");
        }
        return null;
    }

    /**
     * Throws NumberFormatException for non-numeric, out-of-range or null text; isInteger runs the
     * same parse without throwing.
     */
    public static int toInt(String textToConvert) {
        return Integer.parseInt(textToConvert);
    }

    /**
     * Accepts a local part of allowed symbols, then after @ either a bracketed group of four 1–3
     * digit numbers or dot-separated labels ending in at least two letters.
     */
    private static final String emailRegex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";

    public static boolean isValidEmail(String email) {
        return matchesRegex(emailRegex, email);
    }

    /**
     * Allows only letters, digits, comma, @, dot, underscore, space and hyphen, and needs at least
     * one character.
     */
    private static final String nameRegex = "^[,a-zA-Z0-9@._ -]+$";

    public static boolean isValidName(String name) {
        return matchesRegex(nameRegex, name);
    }

    public static String normalizeName(String sourceName) {
        return toTitleCase(sourceName, true);
    }

    /**
     * Leaves the view's current text untouched when the source is empty or the view is null.
     */
    public static void setTextTrimmed(String sourceText, TextView targetText) {
        if (!TextUtils.isEmpty(sourceText) && targetText != null) {
            targetText.setText(sourceText.trim());
        }
    }

    // Maps http/https URLs to the awb/awbs schemes.
    public static String replaceHttpScheme(String url) {
        // url must be non-null. An https URL becomes awbs plus the rest, and that result no longer
        // starts with http, so the second check skips it. A plain http URL becomes awb plus the
        // rest.
        String replaceUrl = url;

        if (url.startsWith("https")) {
            replaceUrl = "awbs" + url.substring("https".length());
        }

        if (replaceUrl.startsWith("http")) {
            replaceUrl = "awb" + url.substring("http".length());
        }

        return replaceUrl;
    }

    /**
     * Adds the space only when both parts are non-empty, so ("a", "b") gives "a b" and ("", "b")
     * gives "b".
     */
    public static String joinWithSpace(String string1, String string2) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(string1)) {
            stringBuilder.append(string1);
        }

        if(!TextUtils.isEmpty(string2)){
            if(!TextUtils.isEmpty(stringBuilder.toString())){
                stringBuilder.append(" ");
            }

            stringBuilder.append(string2);
        }

        return stringBuilder.toString();
    }

    public static SpannableStringBuilder highlightMatch(String entity, String snippet) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Blank or whitespace-only snippets fall through and return the entity with no span.
        // entity must be non-null once a snippet is present.
        if (snippet != null && snippet.length() > 0 && !snippet.trim().equals("")) {
            String entityLower = entity.toLowerCase(Locale.US);
            String snippetLower = snippet.toLowerCase(Locale.US);
            // The match is case-insensitive. Entity "Jane Doe" with snippet "doe" gives start 5
            // and end 8, so "Doe" is bolded.
            int indexofSearchString = entityLower.indexOf(snippetLower);
            int endOfSearchString = snippetLower.length() + indexofSearchString;

            if (indexofSearchString >= 0 && endOfSearchString >= 0) {
                if (indexofSearchString >= 0 && endOfSearchString >= 0) {
                    sb.append(entity);
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    sb.setSpan(boldSpan, indexofSearchString, endOfSearchString, 0);
                }
            } else {
                sb.append(entity);
            }
        } else {
            sb.append(entity);
        }

        return sb;
    }

    /**
     * Only toggleView's visibility changes, and targetText keeps its old text when the source is
     * empty, so both views must be non-null.
     */
    public static void setTextAndToggleView(String sourceText, TextView targetText, View toggleView) {
        if (!TextUtils.isEmpty(sourceText)) {
            toggleView.setVisibility(View.VISIBLE);
            targetText.setText(sourceText.trim());
        } else {
            toggleView.setVisibility(View.GONE);
        }
    }

    public static void setTextOrHide(String sourceText, TextView targetText) {
        if (!TextUtils.isEmpty(sourceText)) {
            targetText.setVisibility(View.VISIBLE);
            targetText.setText(sourceText.trim());
        } else {
            targetText.setVisibility(View.GONE);
        }
    }

    /**
     * A null name or empty parts give "", and the space is added only when a given name came
     * first.
     */
    public static String formatFullName(Name name) {
        StringBuilder fullName = new StringBuilder();
        if (name != null) {
            if (!TextUtils.isEmpty(name.getGivenName())) {
                fullName.append(name.getGivenName());
            }

            if (!TextUtils.isEmpty(name.getFamilyName())) {
                if (fullName.length() > 0) {
                    fullName.append(" ");
                }
                fullName.append(name.getFamilyName());
            }
        }

        return fullName.toString();
    }

    public static String formatAddress(Resource userInfo) {
        // Parts join with ", " once something is already present, but the postal code is always
        // joined by a single space. Locality "A", region "B", postal "99" and country "C" give "A,
        // B 99, C". userInfo must be non-null.
        StringBuilder address = new StringBuilder("");

        if (userInfo.getPeopleSearchUserDetails() != null && !TextUtils.isEmpty(userInfo.getPeopleSearchUserDetails().getStreetAddress())) {
            address.append(userInfo.getPeopleSearchUserDetails().getStreetAddress().trim());
        }

        if (!TextUtils.isEmpty(userInfo.getLocality())) {
            String locality = !TextUtils.isEmpty(address.toString().trim()) ? ", " + userInfo.getLocality().trim() : userInfo.getLocality().trim();
            address.append(locality);
        }

        if (!TextUtils.isEmpty(userInfo.getRegion())) {
            String region = !TextUtils.isEmpty(address.toString().trim()) ? ", " + userInfo.getRegion().trim() : userInfo.getRegion().trim();
            address.append(region);
        }

        if (!TextUtils.isEmpty(userInfo.getPostalCode())) {
            address.append(" ");
            address.append(userInfo.getPostalCode().trim());
        }

        if (!TextUtils.isEmpty(userInfo.getCountry())) {
            String country = !TextUtils.isEmpty(address.toString().trim()) ? ", " + userInfo.getCountry().trim() : userInfo.getCountry().trim();
            address.append(country);
        }

        return address.toString();
    }

    public static AvatarBuilder createInitialsAvatar(Context context, String displayName) {
        displayName = displayName == null ? "" : displayName.trim();
        // The leading space keeps the builder non-empty and is removed by the later trim().
        StringBuilder initial = new StringBuilder(" ");

        if (!TextUtils.isEmpty(displayName)) {
            // "alpha beta gamma" takes the first letters of the first and last tokens, giving
            // "AG". Because displayName is trimmed first, neither end token is empty, so charAt(0)
            // has a character to read.
            String[] initials = displayName.split(" ");

            if (initials.length > 1) {
                initial.append(String.valueOf(initials[0].charAt(0)));
                initial.append(String.valueOf(initials[initials.length - 1].charAt(0)));
            } else if (initials.length == 1) {
                initial.append(String.valueOf(initials[0].charAt(0)));
            }
        }

        // The initials go into a round avatar with bold white text, filled with a color from app
        // resources.
        return AvatarBuilder.builder()
                .beginConfig()
                .textColor(Color.WHITE)
                .bold()
                .endConfig()
                .buildRound(initial.toString().trim().toUpperCase(), ContextCompat.getColor(context, R.color.intial_gradient_end));
    }

    /**
     * Null, non-numeric and out-of-range text such as "2147483648" all end in the catch and return
     * false.
     */
    public static boolean isInteger(String textInput) {
        boolean result;
        try {
            Integer.parseInt(textInput);
            result = true;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }
}
