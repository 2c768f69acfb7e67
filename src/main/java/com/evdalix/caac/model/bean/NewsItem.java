/*
 * Holds one news list entry as a Parcelable bean of String and String-array fields plus a boxed
 * Long id, including comma-joined download URLs and file names. getDownloadUrlArr and
 * getDownloadFileNameArr split those strings, and getClickedFileName pairs the results by
 * position, caching them in the two array fields. Thirteen fields cross a Parcel. downloadUrl,
 * downloadFileName and both arrays are not written, so an instance rebuilt from a Parcel has them
 * null, and getClickedFileName on it returns an empty string. toString hands the whole object to
 * TextUtils2.objectToString.
 */
package com.evdalix.caac.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.androidapp.utils.TextUtils2;

public class NewsItem implements Parcelable {
    private Long id;
    private String newsUrl;
    private String newsTitle;
    private String newsContent;
    private String newsTime;
    private String newsFrom;
    private String minTextSize;
    private String middleTextSize;
    private String maxTextSize;
    private String newsHtml;
    private String newsId;
    private String shareUrl;
    private String downloadUrl;
    private String downloadFileName;
    /**
     * Cache filled by getClickedFileName or by the setter; getDownloadUrlArr never reads it and
     * always rebuilds its result from downloadUrl.
     */
    private String[] downloadUrlArr;
    private String[] downloadFileNameArr;
    private String count;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public void setDownloadFileNameArr(String[] downloadFileNameArr) {
        this.downloadFileNameArr = downloadFileNameArr;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadUrlArr(String[] downloadUrlArr) {
        this.downloadUrlArr = downloadUrlArr;
    }

    @Override
    public String toString() {
        return TextUtils2.objectToString(this);
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public void setNewsFrom(String newsFrom) {
        this.newsFrom = newsFrom;
    }

    public void setMinTextSize(String minTextSize) {
        this.minTextSize = minTextSize;
    }

    public void setMiddleTextSize(String middleTextSize) {
        this.middleTextSize = middleTextSize;
    }

    public void setMaxTextSize(String maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setNewsHtml(String newsHtml) {
        this.newsHtml = newsHtml;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public String getNewsFrom() {
        return newsFrom;
    }

    public String getMinTextSize() {
        return minTextSize;
    }

    public String getMiddleTextSize() {
        return middleTextSize;
    }

    public String getMaxTextSize() {
        return maxTextSize;
    }

    public String getNewsHtml() {
        return newsHtml;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor below, with the same fields in the same order,
     * since the Parcel holds only values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.newsUrl);
        dest.writeString(this.newsTitle);
        dest.writeString(this.newsContent);
        dest.writeString(this.newsTime);
        dest.writeString(this.newsFrom);
        dest.writeString(this.minTextSize);
        dest.writeString(this.middleTextSize);
        dest.writeString(this.maxTextSize);
        dest.writeString(this.newsHtml);
        dest.writeString(this.newsId);
        dest.writeString(this.shareUrl);
        dest.writeString(this.count);
    }

    public NewsItem() {
    }

    /**
     * Leaves the download fields null because writeToParcel does not send them.
     */
    protected NewsItem(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.newsUrl = in.readString();
        this.newsTitle = in.readString();
        this.newsContent = in.readString();
        this.newsTime = in.readString();
        this.newsFrom = in.readString();
        this.minTextSize = in.readString();
        this.middleTextSize = in.readString();
        this.maxTextSize = in.readString();
        this.newsHtml = in.readString();
        this.newsId = in.readString();
        this.shareUrl = in.readString();
        this.count = in.readString();
    }

    /**
     * Android reads this static CREATOR field by name to recreate NewsItem objects and arrays of
     * them from a Parcel.
     */
    public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel source) {
            return new NewsItem(source);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    /**
     * Returns a fresh array on each call. It splits on commas when one is present, returns a
     * one-element array otherwise, and returns null for a null or empty downloadUrl. String.split
     * drops trailing empty pieces, so "a,b," gives two entries.
     */
    public String[] getDownloadUrlArr(){
        if (!TextUtils.isEmpty(getDownloadUrl()) && getDownloadUrl().contains(",")) {
            return getDownloadUrl().split(",");
        } else if (!TextUtils.isEmpty(getDownloadUrl()) && !getDownloadUrl().contains(",")) {
            String[] urls = new String[1];
            urls[0] = getDownloadUrl();
            return urls;
        } else {
            return null;
        }
    }

    /**
     * Applies the same splitting rules to downloadFileName, so that names line up with URLs by
     * index.
     */
    public String[] getDownloadFileNameArr(){
        if (!TextUtils.isEmpty(getDownloadFileName()) && getDownloadFileName().contains(",")) {
            return getDownloadFileName().split(",");
        } else if (!TextUtils.isEmpty(getDownloadFileName()) && !getDownloadFileName().contains(",")) {
            String[] names = new String[1];
            names[0] = getDownloadFileName();
            return names;

        } else {
            return null;
        }
    }

    /**
     * Returns the file name at the same index as clickedUrl in the URL list. It returns an empty
     * string when either list is missing, the URL is absent, or the names run out. Example: URLs
     * "x,y,z" and names "1.doc,2.doc" give "2.doc" for "y" and an empty string for "z", since
     * index 2 is past the two names.
     */
    public String getClickedFileName(String clickedUrl) {
        // The arrays are computed once and then reused, so a later setDownloadUrl has no effect
        // here unless setDownloadUrlArr(null) clears the cache.
        if (downloadUrlArr == null) {
            downloadUrlArr = getDownloadUrlArr();
        }
        if (downloadUrlArr == null) {
            return "";
        }
        if (downloadFileNameArr == null) {
            downloadFileNameArr = getDownloadFileNameArr();
        }
        if (downloadFileNameArr == null) {
            return "";
        }
        for (int i = 0; i < downloadUrlArr.length; i++) {
            // Stops at the first equal URL, so a duplicate URL always resolves to its earlier
            // index.
            if (downloadUrlArr[i].equals(clickedUrl)) {
                if (i < downloadFileNameArr.length) {
                    return downloadFileNameArr[i];
                } else {
                    return "";
                }
            }
        }
        return "";
    }
}
