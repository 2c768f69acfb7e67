/*
 * Holds one image news entry as a Parcelable bean: URL, title, image address, content, three
 * text-size strings, HTML, share URL and a Date. Only getNewsImage transforms its value; every
 * other getter returns its field as stored. writeToParcel and the Parcel constructor move the
 * fields in one fixed order, with the Date carried as epoch milliseconds.
 */
package com.evdalix.caac.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ImageNews implements Parcelable {

    /**
     * Boxed so it can be null; writeValue and readValue carry the null through the Parcel.
     */
    private Long id;
    private String newsUrl;
    private String newsTitle;
    private String newsImage;
    private String newsContent;
    private String minTextSize;
    private String middleTextSize;
    private String maxTextSize;
    private String newsHtml;
    private String shareUrl;

    private Date date;

    public ImageNews() {
    }

    public ImageNews(Long id) {
        this.id = id;
    }

    public ImageNews(Long id, String newsUrl, String newsTitle, String newsImage, String newsContent, String minTextSize, String middleTextSize, String maxTextSize, String newsHtml, String shareUrl, Date date) {
        this.id = id;
        this.newsUrl = newsUrl;
        this.newsTitle = newsTitle;
        this.newsImage = newsImage;
        this.newsContent = newsContent;
        this.minTextSize = minTextSize;
        this.middleTextSize = middleTextSize;
        this.maxTextSize = maxTextSize;
        this.newsHtml = newsHtml;
        this.shareUrl = shareUrl;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    /**
     * On each read, rewrites every "PHONEAPP" in the stored image address to "PHONE"; for example,
     * ".../PHONEAPP/pic.jpg" becomes ".../PHONE/pic.jpg". The field itself keeps the original
     * text. newsImage must be non-null here, because contains is called on it directly.
     */
    public String getNewsImage() {
        if(newsImage.contains("PHONEAPP")){
            return newsImage.replace("PHONEAPP","PHONE");
        }
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public String getMinTextSize() {
        return minTextSize;
    }

    public void setMinTextSize(String minTextSize) {
        this.minTextSize = minTextSize;
    }

    public String getMiddleTextSize() {
        return middleTextSize;
    }

    public void setMiddleTextSize(String middleTextSize) {
        this.middleTextSize = middleTextSize;
    }

    public String getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(String maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public String getNewsHtml() {
        return newsHtml;
    }

    public void setNewsHtml(String newsHtml) {
        this.newsHtml = newsHtml;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw newsImage field rather than getNewsImage, so the receiving side gets the
     * unrewritten address and applies the rewrite on its own reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.newsUrl);
        dest.writeString(this.newsTitle);
        dest.writeString(this.newsImage);
        dest.writeString(this.newsContent);
        dest.writeString(this.minTextSize);
        dest.writeString(this.middleTextSize);
        dest.writeString(this.maxTextSize);
        dest.writeString(this.newsHtml);
        dest.writeString(this.shareUrl);
        // -1 stands for a null date and is mapped back to null when reading.
        dest.writeLong(date != null ? date.getTime() : -1);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; adding a field means adding it at
     * the same position on both sides.
     */
    protected ImageNews(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.newsUrl = in.readString();
        this.newsTitle = in.readString();
        this.newsImage = in.readString();
        this.newsContent = in.readString();
        this.minTextSize = in.readString();
        this.middleTextSize = in.readString();
        this.maxTextSize = in.readString();
        this.newsHtml = in.readString();
        this.shareUrl = in.readString();
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild ImageNews objects and arrays of
     * them from a Parcel.
     */
    public static final Parcelable.Creator<ImageNews> CREATOR = new Parcelable.Creator<ImageNews>() {
        @Override
        public ImageNews createFromParcel(Parcel source) {
            return new ImageNews(source);
        }

        @Override
        public ImageNews[] newArray(int size) {
            return new ImageNews[size];
        }
    };
}
