/*
 * Holds the detail record for one item: metadata strings, body content, three text-size values,
 * and attachments described two ways, as a pdfUrl list and as parallel comma-separated URL and
 * file-name strings. The two array getters turn the comma strings into arrays, splitting again on
 * every call. getClickedFileName ties them together: on first use it caches both arrays in fields,
 * then maps a clicked URL to the file name at the same position.
 */
package com.evdalix.caac.bean;

import android.text.TextUtils;

import java.util.List;

public class PublicDetail {
    private String title;//标题
    private String partNumber;//期数
    private String fileNumber;//文号
    private String subjectClassification;//主题分类
    private String officeUnit;//发布部门
    private String postingDate;//发文日期
    private String validity;//有效性
    private String shareUrl;//分享URL
    private String content;//内容
    private String minTextSize;//小号字体
    private String middleTextSize;//中号字体
    private String maxTextSize;//大号字体
    private String ex1;//备用字段
    private String ex2;//备用字段
    private String downloadUrl;//下载路径：如果有多个附件，用","分开
    private String downloadFileName;//文件名称：如果有多个附件，这里多个文件名也是用","分开
    /**
     * Cache for getClickedFileName, filled on its first call or through setDownloadUrlArr.
     * getDownloadUrlArr does not read it, so once it is filled it is not refreshed when
     * setDownloadUrl changes the source string.
     */
    private String[] downloadUrlArr;//下载路径数组
    /**
     * Same caching rule as downloadUrlArr, and paired with it by index.
     */
    private String[] downloadFileNameArr;//文件名称数组

    /**
     * Public and also exposed through getPdfUrl/setPdfUrl; nothing in this class links it to the
     * comma-separated download strings.
     */
    public List<PdfUrl> pdfUrl;//附件地址，可能有多个

    public static class PdfUrl {
        private String fileName;
        private String fileUrl;

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(String fileNumber) {
        this.fileNumber = fileNumber;
    }

    public String getSubjectClassification() {
        return subjectClassification;
    }

    public void setSubjectClassification(String subjectClassification) {
        this.subjectClassification = subjectClassification;
    }

    public String getOfficeUnit() {
        return officeUnit;
    }

    public void setOfficeUnit(String officeUnit) {
        this.officeUnit = officeUnit;
    }

    public String getPostingDate() {
        return postingDate;
    }

    public void setPostingDate(String postingDate) {
        this.postingDate = postingDate;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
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

    public String getEx1() {
        return ex1;
    }

    public void setEx1(String ex1) {
        this.ex1 = ex1;
    }

    public String getEx2() {
        return ex2;
    }

    public void setEx2(String ex2) {
        this.ex2 = ex2;
    }

    public List<PdfUrl> getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(List<PdfUrl> pdfUrl) {
        this.pdfUrl = pdfUrl;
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

    public void setDownloadUrlArr(String[] downloadUrlArr) {
        this.downloadUrlArr = downloadUrlArr;
    }

    public void setDownloadFileNameArr(String[] downloadFileNameArr) {
        this.downloadFileNameArr = downloadFileNameArr;
    }

    /**
     * Splits downloadUrl on commas: "u1,u2" gives ["u1", "u2"], "u1" gives ["u1"], and null or
     * empty gives null. String.split drops trailing empty pieces, so "u1,u2," also gives two
     * entries, but an inner empty piece in "u1,,u2" stays as an entry.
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
     * Same splitting as getDownloadUrlArr, applied to downloadFileName, so names line up with URLs
     * only when both strings have the same number of pieces.
     */
    public String[] getDownloadFileNameArr() {
        if (!TextUtils.isEmpty(getDownloadFileName()) && getDownloadFileName().contains(",")) {
            return getDownloadFileName().split(",");
        } else if (!TextUtils.isEmpty(getDownloadFileName()) && !getDownloadFileName().contains(",")) {
            return new String[]{getDownloadFileName()};
        }
        return null;
    }

    //    点击了哪个条目：条目用url定位；返回对应的文件名字用于显示
    public String getClickedFileName(String itemObjFileUrl) {
        // Fills the cache lazily; a null result means there is no URL list to search, so the
        // method returns an empty string instead of throwing.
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

        // Returns the name at the index of the first equal URL. With downloadUrl "u1,u2",
        // downloadFileName "a.pdf,b.pdf" and argument "u2", i is 1 and the result is "b.pdf". A
        // match with no name at that index, a null argument, or no match all yield "".
        for (int i = 0; i < downloadUrlArr.length; i++) {
            if (downloadUrlArr[i].equals(itemObjFileUrl)) {
                if (i < downloadFileNameArr.length) {
                    return downloadFileNameArr[i];
                }
                break;
            }
        }

        return "";
    }
}
