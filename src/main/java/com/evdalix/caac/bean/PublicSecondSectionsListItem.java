/*
 * Parcelable row holding ten string fields plus a list of Params objects, all set through setters
 * and read back through getters. writeToParcel and the Parcel constructor form a pair that must
 * keep matching order so a row survives being passed between Android components. A nested
 * DetailURLParamsEntity class holds a name/value string pair.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.androidapp.utils.TextUtils2;
import com.evdalix.caac.model.bean.Params;

import java.util.List;

public class PublicSecondSectionsListItem extends Bean implements Parcelable {
    private String docId;//id
    private String docTitle;//标题
    private String crTime;//创建时间
    private String detailURL;//详情url
    private String partNumber;//期数
    private String fileNumber;//文号
    private String subjectClassification;//主题分类
    private String officeUnit;//发布部门
    private String postingDate;//发文日期
    private String validity;//有效性
    /**
     * Parcelled as a typed list of Params, so Params must be Parcelable and expose the CREATOR
     * used when reading it back.
     */
    private List<Params> detailURLParams;

    @Override
    public String toString() {
        return TextUtils2.objectToString(this);
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public void setCrTime(String crTime) {
        this.crTime = crTime;
    }

    public void setDetailURL(String detailURL) {
        this.detailURL = detailURL;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public void setFileNumber(String fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void setSubjectClassification(String subjectClassification) {
        this.subjectClassification = subjectClassification;
    }

    public void setOfficeUnit(String officeUnit) {
        this.officeUnit = officeUnit;
    }

    public void setPostingDate(String postingDate) {
        this.postingDate = postingDate;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setDetailURLParams(List<Params> detailURLParams) {
        this.detailURLParams = detailURLParams;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public String getCrTime() {
        return crTime;
    }

    public String getDetailURL() {
        return detailURL;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getFileNumber() {
        return fileNumber;
    }

    public String getSubjectClassification() {
        return subjectClassification;
    }

    public String getOfficeUnit() {
        return officeUnit;
    }

    public String getPostingDate() {
        return postingDate;
    }

    public String getValidity() {
        return validity;
    }

    public List<Params> getDetailURLParams() {
        return detailURLParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ten strings in field order, docId through validity, then the Params list. The
        // Parcel constructor reads in exactly this order, so inserting, removing or reordering a
        // line here needs the same change there, or every later field lands in the wrong slot.
        dest.writeString(this.docId);
        dest.writeString(this.docTitle);
        dest.writeString(this.crTime);
        dest.writeString(this.detailURL);
        dest.writeString(this.partNumber);
        dest.writeString(this.fileNumber);
        dest.writeString(this.subjectClassification);
        dest.writeString(this.officeUnit);
        dest.writeString(this.postingDate);
        dest.writeString(this.validity);
        // writeTypedList records a null list as a marker, and createTypedArrayList turns that
        // marker back into null, so a missing list comes back as null, not as an empty list.
        dest.writeTypedList(this.detailURLParams);
    }

    public PublicSecondSectionsListItem() {
    }

    protected PublicSecondSectionsListItem(Parcel in) {
        this.docId = in.readString();
        this.docTitle = in.readString();
        this.crTime = in.readString();
        this.detailURL = in.readString();
        this.partNumber = in.readString();
        this.fileNumber = in.readString();
        this.subjectClassification = in.readString();
        this.officeUnit = in.readString();
        this.postingDate = in.readString();
        this.validity = in.readString();
        // Reads the list with Params.CREATOR, the counterpart of writeTypedList above; it must
        // stay last because it was written last.
        this.detailURLParams = in.createTypedArrayList(Params.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild rows from a Parcel, for example when
     * rows travel in an Intent or Bundle.
     */
    public static final Parcelable.Creator<PublicSecondSectionsListItem> CREATOR = new Parcelable.Creator<PublicSecondSectionsListItem>() {
        @Override
        public PublicSecondSectionsListItem createFromParcel(Parcel source) {
            return new PublicSecondSectionsListItem(source);
        }

        @Override
        public PublicSecondSectionsListItem[] newArray(int size) {
            return new PublicSecondSectionsListItem[size];
        }
    };

    /**
     * Plain name/value pair of strings with setters and getters and no Parcel support.
     */
    public static class DetailURLParamsEntity {
        private String paramName;//参数名称
        private String paramValue;//参数值

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public void setParamValue(String paramValue) {
            this.paramValue = paramValue;
        }

        public String getParamName() {
            return paramName;
        }

        public String getParamValue() {
            return paramValue;
        }
    }
}
