/*
 * Holds one collected item as a Parcelable bean: title, type, content, three text-size strings,
 * share and collect-date strings, a Date, and download URLs and file names kept as comma-joined
 * strings. getDownloadUrlArr and getDownloadFileNameArr split those strings on demand, and
 * getClickedFileName pairs the two results by position to find the file name for a URL. The two
 * array fields act as a lazy cache, filled either by getClickedFileName or by their setters.
 * writeToParcel and the Parcel constructor must handle every field in the same order, because the
 * Parcel carries values without field names.
 */
package com.evdalix.caac.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Date;

public class CollectedCache implements Parcelable {

    /**
     * Boxed so it can be null; it travels through writeValue and readValue, which carry a null
     * through the Parcel.
     */
    private Long id;
    private String title;
    private String type;
    private String content;
    private String minTextSize;
    private String middleTextSize;
    private String maxTextSize;
    private String shareUrl;
    private String collectDate;
    private String downloadUrl;
    private String downloadFileName;
    /**
     * Cache used by getClickedFileName; getDownloadUrlArr does not read this field and always
     * rebuilds its result from downloadUrl.
     */
    private String[] downloadUrlArr;
    private String[] downloadFileNameArr;
    private Date date;

    public CollectedCache() {
    }

    public CollectedCache(Long id) {
        this.id = id;
    }

    public CollectedCache(Long id, String title, String type, String content, String minTextSize, String middleTextSize, String maxTextSize, String shareUrl, String collectDate, String downloadUrl, String downloadFileName, Date date) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.content = content;
        this.minTextSize = minTextSize;
        this.middleTextSize = middleTextSize;
        this.maxTextSize = maxTextSize;
        this.shareUrl = shareUrl;
        this.collectDate = collectDate;
        this.downloadUrl = downloadUrl;
        this.downloadFileName = downloadFileName;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCollectDate() {
        return collectDate;
    }

    public void setCollectDate(String collectDate) {
        this.collectDate = collectDate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDownloadUrlArr(String[] downloadUrlArr) {
        this.downloadUrlArr = downloadUrlArr;
    }

    public void setDownloadFileNameArr(String[] downloadFileNameArr) {
        this.downloadFileNameArr = downloadFileNameArr;
    }

    /**
     * Splits downloadUrl on commas and returns a new array on each call. With no comma, the whole
     * string becomes a one-element array, and a null or empty string gives null. Java's split
     * drops trailing empty pieces, so "u1,u2," yields two entries, while ",u1" keeps an empty
     * first entry.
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
     * Applies the same splitting rules as getDownloadUrlArr to downloadFileName, so the nth name
     * lines up with the nth URL.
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
     * Finds the URL's position among the download URLs and returns the file name at the same
     * position. It returns an empty string when either list is missing, the URL is not found, or
     * there are fewer names than URLs. Example: downloadUrl "u1,u2" and downloadFileName "a.pdf"
     * give "a.pdf" for "u1" but an empty string for "u2", since index 1 is past the single name.
     */
    public String getClickedFileName(String clickedUrl) {
        // Each array is filled only once. After that, a later setDownloadUrl or
        // setDownloadFileName does not change the result unless the matching array setter is
        // called with null to clear the cache.
        if(downloadUrlArr == null) {
            downloadUrlArr = getDownloadUrlArr();
        }
        if (downloadUrlArr == null) {
            return "";
        }
        if(downloadFileNameArr == null) {
            downloadFileNameArr = getDownloadFileNameArr();
        }
        if (downloadFileNameArr == null){
            return "";
        }
        // The first matching URL wins, so a URL listed twice always maps to its earlier position.
        for(int i=0;i<downloadUrlArr.length;i++){
            if(downloadUrlArr[i].equals(clickedUrl)){
                if(i<downloadFileNameArr.length) {
                    return downloadFileNameArr[i];
                } else {
                    return "";
                }
            }
        }
        return "";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The arrays written here are the cached fields, which may still be null if neither
     * getClickedFileName nor the array setters ran; createStringArray reads a null back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.minTextSize);
        dest.writeString(this.middleTextSize);
        dest.writeString(this.maxTextSize);
        dest.writeString(this.shareUrl);
        dest.writeString(this.collectDate);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.downloadFileName);
        dest.writeStringArray(this.downloadUrlArr);
        dest.writeStringArray(this.downloadFileNameArr);
        // A missing date is sent as -1, and the Parcel constructor turns that back into null.
        dest.writeLong(date != null ? date.getTime() : -1);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later field.
     */
    protected CollectedCache(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.title = in.readString();
        this.type = in.readString();
        this.content = in.readString();
        this.minTextSize = in.readString();
        this.middleTextSize = in.readString();
        this.maxTextSize = in.readString();
        this.shareUrl = in.readString();
        this.collectDate = in.readString();
        this.downloadUrl = in.readString();
        this.downloadFileName = in.readString();
        this.downloadUrlArr = in.createStringArray();
        this.downloadFileNameArr = in.createStringArray();
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Parcelable.Creator<CollectedCache> CREATOR = new Parcelable.Creator<CollectedCache>() {
        @Override
        public CollectedCache createFromParcel(Parcel source) {
            return new CollectedCache(source);
        }

        @Override
        public CollectedCache[] newArray(int size) {
            return new CollectedCache[size];
        }
    };
}
