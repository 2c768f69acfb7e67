/*
 * Holds one service article: title, content in three text-size variants, an id, a share link and
 * attachments. Attachment links and names each arrive as one comma-separated string. The array
 * getters split them on each call, and getClickedFileName pairs a tapped link with its name by
 * position in the two lists. Parcelable support copies the ten string fields only, so the split
 * results are recomputed from those strings after unparceling.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.androidapp.utils.TextUtils2;

public class ServiceDetail implements Parcelable {
    private String title;
    private String minTextSize;//小
    private String middleTextSize;//中
    private String maxTextSize;//大
    private String content;
    private String newsId;
    private String shareUrl;

    private String downloadUrl;//附件下载url
    private String downloadFileName;//附件名称


    private String ex1;
    private String[] downloadUrlArr;
    private String[] downloadFileNameArr;

    public void setTitle(String title) {
        this.title = title;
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

    public void setContent(String content) {
        this.content = content;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public void setEx1(String ex1) {
        this.ex1 = ex1;
    }

    public String getTitle() {
        return title;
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

    public String getContent() {
        return content;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public String getEx1() {
        return ex1;
    }

    @Override
    public String toString() {
        return TextUtils2.objectToString(this);
    }

    /**
     * Null or empty input gives null, and a string without a comma gives a one-element array.
     * Otherwise String.split(",") is used, so "u1,u2" gives two entries, a trailing comma adds
     * nothing, and spaces after commas stay in the entries.
     */
    public String[] getDownloadUrlArr() {
        if (!TextUtils.isEmpty(getDownloadUrl()) && getDownloadUrl().contains(",")) {
            return getDownloadUrl().split(",");
        } else if (!TextUtils.isEmpty(getDownloadUrl()) && !getDownloadUrl().contains(",")) {
            return new String[]{getDownloadUrl()};
        }
        return null;
    }

    /**
     * Split the same way as the links, so a name matches its link only when both strings list them
     * in the same order and count.
     */
    public String[] getDownloadFileNameArr() {
        if (!TextUtils.isEmpty(getDownloadFileName()) && getDownloadFileName().contains(",")) {
            return getDownloadFileName().split(",");
        } else if (!TextUtils.isEmpty(getDownloadFileName()) && !getDownloadFileName().contains(",")) {
            return new String[]{getDownloadFileName()};
        }
        return null;
    }

    /**
     * Returns "" when either list is null, when no link equals url, or when the matching index has
     * no name. For links "u1,u2" and names "n1", url "u2" matches at index 1 but names has length
     * 1, so the result is "", while "u1" gives "n1". If a link repeats, the first match wins.
     */
    public String getClickedFileName(String url) {
        String[] tmpUrls = getDownloadUrlArr();
        if (tmpUrls == null) {
            return "";
        }
        String[] tmpFileNames = getDownloadFileNameArr();
        if (tmpFileNames == null) {
            return "";
        }
        for (int i = 0; i < tmpUrls.length; i++) {
            // equals is called on the stored link, so a null url simply matches nothing.
            if (tmpUrls[i].equals(url)) {
                if (i < tmpFileNames.length) {
                    return tmpFileNames[i];
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * =============================================================================
     * parcelable实现===============================
     */
    public static final Creator<ServiceDetail> CREATOR = new Creator<ServiceDetail>() {
        @Override
        public ServiceDetail createFromParcel(Parcel in) {
            return new ServiceDetail(in);
        }

        @Override
        public ServiceDetail[] newArray(int size) {
            return new ServiceDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten strings go out in a fixed order that the Parcel constructor reads back the same way;
        // both must change together.
        dest.writeString(this.title);
        dest.writeString(this.minTextSize);
        dest.writeString(this.middleTextSize);
        dest.writeString(this.maxTextSize);
        dest.writeString(this.content);
        dest.writeString(this.newsId);
        dest.writeString(this.shareUrl);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.downloadFileName);
        dest.writeString(this.ex1);
    }

    public ServiceDetail() {
    }

    protected ServiceDetail(Parcel in) {
        this.title = in.readString();
        this.minTextSize = in.readString();
        this.middleTextSize = in.readString();
        this.maxTextSize = in.readString();
        this.content = in.readString();
        this.newsId = in.readString();
        this.shareUrl = in.readString();
        this.downloadUrl = in.readString();
        this.downloadFileName = in.readString();
        this.ex1 = in.readString();
    }
}
