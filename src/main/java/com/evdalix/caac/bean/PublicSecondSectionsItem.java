/*
 * Parcelable holder of a column title and its detail url. It is built either from both strings at
 * once, or empty and then filled through the setters.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.androidapp.utils.TextUtils2;

public class PublicSecondSectionsItem extends Bean implements Parcelable {
    private String columnTitle;// 文本标题
    private String columnUrl;// 详情url

    public PublicSecondSectionsItem(String columnTitle, String columnUrl) {
        super();
        this.columnTitle = columnTitle;
        this.columnUrl = columnUrl;
    }

    public PublicSecondSectionsItem() {
        super();
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public void setColumnUrl(String columnUrl) {
        this.columnUrl = columnUrl;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public String getColumnUrl() {
        return columnUrl;
    }

    @Override
    public String toString() {
        return TextUtils2.objectToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is title then url, and the Parcel constructor reads in that same order;
        // adding a field means changing both together, or the values come back shifted.
        dest.writeString(this.columnTitle);
        dest.writeString(this.columnUrl);
    }

    protected PublicSecondSectionsItem(Parcel in) {
        this.columnTitle = in.readString();
        this.columnUrl = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Creator<PublicSecondSectionsItem> CREATOR = new Creator<PublicSecondSectionsItem>() {
        @Override
        public PublicSecondSectionsItem createFromParcel(Parcel source) {
            return new PublicSecondSectionsItem(source);
        }

        @Override
        public PublicSecondSectionsItem[] newArray(int size) {
            return new PublicSecondSectionsItem[size];
        }
    };
}
