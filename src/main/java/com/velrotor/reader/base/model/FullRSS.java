/*
 * Holds one RSS item and derives from its fields the item's id, page URL, formatted publishing
 * dates and the storage names for cached pages and images; parse fetches a feed and hands its byte
 * stream to FullRSSParser. Every field except the read flag is fixed at construction, and read
 * changes only through markAsRead, which registerView calls. The read flag travels through both
 * the Parcel form and Java serialization, but equals and hashCode ignore it. A null category is
 * stored as "" at construction, and equals relies on that.
 */
package com.velrotor.reader.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.parser.FullRSSParser;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Response;

/**
 * One item of an RSS feed. It travels both in bundles (Parcelable) and in intents as part of a
 * Serializable list.
 */
public class FullRSS implements Serializable, Parcelable {

    /** The width and height an item's image declares; 0 when unknown. */
    public static class ImageSize implements Serializable {
        private final int width;
        private final int height;

        /**
         * Package-private, so only this package builds sizes; getImageSize makes a new one from
         * the stored width and height on each call.
         */
        ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String guid;
    private final String title;
    private final String description;
    private final String link;
    private final String image;
    private final int imageWidth;
    private final int imageHeight;
    private final String category;
    private final String pubDate;
    private final String author;
    /**
     * The only mutable field; false until markAsRead, and CREATOR restores it from a parcel.
     */
    private boolean read;

    public FullRSS(String guid, String title, String description, String link, String image,
                   int imageWidth, int imageHeight, String category, String pubDate, String author) {
        this.guid = guid;
        this.title = title;
        this.description = description;
        this.link = link;
        this.image = image;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // Never null after this, so equals can call category.equals directly.
        this.category = category != null ? category : "";
        this.pubDate = pubDate;
        this.author = author;
    }

    /** Fetches the feed at [url] and parses its items. */
    public static FullRSSParser parse(String url) throws IOException {
        try (Response response = URLHelper.getResponse(url)) {
            return new FullRSSParser(response.body().byteStream());
        }
    }

    public String getId() {
        // Falls back to the link when there is no guid; the result is null only if both are null.
        return guid != null ? guid : link;
    }

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    /** The page the item's detail screen shows. */
    public String getUrl() {
        // Never null, so getStorageKey can hash it without a check.
        return link != null ? link : "";
    }

    public String getImage() {
        return image;
    }

    public ImageSize getImageSize() {
        return new ImageSize(imageWidth, imageHeight);
    }

    public String getCategory() {
        return category;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getPublished() {
        return pubDate;
    }

    public String getAuthor() {
        return author;
    }

    /** The publishing time as "yyyy-MM-dd HH:mm", or "" when the item has no readable date. */
    public String getPublishedDateTime() {
        return formatPublished("yyyy-MM-dd HH:mm");
    }

    /** The publishing day as "yyyy-MM-dd", or "" when the item has no readable date. */
    public String getPublishedDate() {
        return formatPublished("yyyy-MM-dd");
    }

    public String getPublishedDay() {
        return getPublishedDate();
    }

    private String formatPublished(String pattern) {
        // A missing date gives "" rather than an exception.
        if (pubDate == null) return "";
        try {
            // Parses the RFC 822 style date with Locale.US so English day and month names parse on
            // any device, then formats in the device locale and default time zone, so the hour
            // shown follows the device's zone.
            Date date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /** The name under which a copy of the item's page is kept in storage. */
    public String getStorageKey() {
        // Hashes the never-null URL and writes the hash as unsigned hex, e.g. "ab".hashCode() =
        // 97*31+98 = 3105 = 0xc21, giving "rss/c21.html"; a negative hash gives eight hex digits.
        return "rss/" + Integer.toHexString(getUrl().hashCode()) + ".html";
    }

    /** The name under which a copy of an image of the item is kept in storage. */
    public String getLocalImageName(String url) {
        // Only the URL's hash names the file, so no extension is taken from the URL.
        return "rss/images/" + Integer.toHexString(url.hashCode());
    }

    public void markAsRead() {
        read = true;
    }

    /** The item was shown on its detail page. */
    public void registerView() {
        markAsRead();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FullRSS)) return false;
        FullRSS other = (FullRSS) o;
        // Compares every field except read; category needs no null guard because the constructor
        // never stores null.
        return imageWidth == other.imageWidth && imageHeight == other.imageHeight
                && Objects.equals(guid, other.guid) && Objects.equals(title, other.title)
                && Objects.equals(description, other.description) && Objects.equals(link, other.link)
                && Objects.equals(image, other.image) && category.equals(other.category)
                && Objects.equals(pubDate, other.pubDate) && Objects.equals(author, other.author);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, so equal items give equal hashes.
        return Objects.hash(guid, title, link, category, pubDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the order of the constructor arguments CREATOR reads;
        // changing one side alone shifts every later value.
        dest.writeString(guid);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(image);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeString(category);
        dest.writeString(pubDate);
        dest.writeString(author);
        // Written last as 1 or 0 because the reading side sets it after construction.
        dest.writeInt(read ? 1 : 0);
    }

    public static final Creator<FullRSS> CREATOR = new Creator<FullRSS>() {
        @Override
        public FullRSS createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the order
            // writeToParcel wrote them in.
            FullRSS rss = new FullRSS(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString());
            rss.read = in.readInt() == 1;
            return rss;
        }

        @Override
        public FullRSS[] newArray(int size) {
            return new FullRSS[size];
        }
    };
}
