package com.velrotor.reader.base.model;

import com.velrotor.reader.base.database.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An article of an issue, as the description lists it; the customer, number and
 * folder are set when it is read from storage. Java, as callers use both its getters and its
 * property names.
 */
public class Article implements Serializable {

    /** Orders articles by publication date, then page, then reference. */
    public static class PublishedPageRefComparator implements Comparator<Article> {
        @Override
        public int compare(Article a, Article b) {
            int published = String.valueOf(a.published).compareTo(String.valueOf(b.published));
            if (published != 0) return published;
            if (a.page != b.page) return Integer.compare(a.page, b.page);
            return a.refID.compareTo(b.refID);
        }
    }

    private long id;
    private String refID = "";
    private String externalId = "";
    private int page;
    private String published;
    private String categoryName = "";
    private String categoryNumber = "";
    private String title = "";
    private String supertitle = "";
    private String subtitle = "";
    private String blurb = "";
    private String content = "";
    private Section section = new Section();
    private List<Image> primaryImages;
    private List<Image> secondaryImages;
    private List<Image> fallbackImages;
    private List<Byline> bylines;
    private List<Article> subarticles;
    private List<NarratedArticle> narratedArticles = new ArrayList<>();
    private String customer;
    private int catalogId;
    private String folder;
    private transient Catalog catalog;

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getRefID() { return refID; }

    /** The reference the share links name; the article's reference. */
    public String getArticleRef() { return refID; }

    public String getExternalId() { return externalId; }

    public int getPage() { return page; }

    public String getPublished() { return published; }

    public String getCategoryName() { return categoryName; }

    public String getCategoryNumber() { return categoryNumber; }

    public String getTitle() { return title; }

    public String getSupertitle() { return supertitle; }

    /** The line above the title. */
    public String getHeadline() { return supertitle; }

    public String getSubtitle() { return subtitle; }

    public String getBlurb() { return blurb; }

    /** The article's HTML text. */
    public String getContent() { return content; }

    public String getRawContent() { return content; }

    public Section getSection() { return section; }

    public List<Image> getPrimaryImages() { return primaryImages; }

    public List<Image> getSecondaryImages() { return secondaryImages; }

    public List<Image> getFallbackImages() { return fallbackImages; }

    /** Every image of the article, the primary ones first. */
    public List<Image> getImages() {
        List<Image> images = new ArrayList<>();
        if (primaryImages != null) images.addAll(primaryImages);
        if (secondaryImages != null) images.addAll(secondaryImages);
        return images;
    }

    public List<Byline> getBylines() { return bylines; }

    public List<Article> getSubarticles() { return subarticles; }

    public List<NarratedArticle> getNarratedArticles() { return narratedArticles; }

    public String getCustomer() { return customer; }

    public int getCatalogId() { return catalogId; }

    public int getCatalogNumber() { return catalogId; }

    public String getFolder() { return folder; }

    /** The stored issue the article is from; null once that issue has been deleted. */
    public Catalog getCatalog() {
        if (catalog == null) {
            catalog = DatabaseHelper.getInstance().getCatalog(customer, catalogId);
        }
        return catalog;
    }

    /** Ties the article to the stored issue it was read from. */
    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
        this.customer = catalog.getCustomer();
        this.catalogId = catalog.getCatalogId();
        this.folder = catalog.getFolder();
    }
}
