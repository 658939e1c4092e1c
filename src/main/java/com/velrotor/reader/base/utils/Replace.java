package com.velrotor.reader.base.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.velrotor.reader.base.ContextHolder;

/**
 * A text template whose {KEY} placeholders are filled in one after another.
 */
public final class Replace {

    /**
     * Changed in place by each replace; every builder method returns this same object.
     */
    private String text;

    private Replace(String text) {
        this.text = text;
    }

    public static Replace in(String template) {
        return new Replace(template);
    }

    public static Replace in(@StringRes int template) {
        return fromResource(template);
    }

    public static Replace fromString(String template) {
        return new Replace(template);
    }

    public static Replace fromResource(@StringRes int template) {
        return new Replace(ContextHolder.getInstance().getAppResources().getString(template));
    }

    /** Puts the value in place of every {key}; a null value leaves an empty text. */
    public Replace replace(String key, @Nullable CharSequence value) {
        // Swaps every occurrence, literally, with no regex; a value that itself holds a {KEY} can
        // be filled by a later call.
        text = text.replace("{" + key + "}", value == null ? "" : value);
        return this;
    }

    /** Puts the query value in place of every {key}, as it is: the caller encodes it. */
    public Replace replaceParam(String key, @Nullable String value) {
        return replace(key, value);
    }

    public Replace replaceNumber(String key, Number value) {
        // A null number becomes the text "null".
        return replace(key, String.valueOf(value));
    }

    public boolean contains(String key) {
        return text.contains("{" + key + "}");
    }

    /**
     * Returns this object; there is nothing to finish.
     */
    public Replace build() {
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return text;
    }
}
