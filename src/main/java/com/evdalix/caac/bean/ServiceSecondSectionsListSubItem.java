/*
 * Parcelable sub-service entry with a URL, a title and a parent id, plus a createTime field that
 * has only a setter. ServiceSecondSectionsListItem uses its CREATOR to rebuild its list from a
 * Parcel.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.androidapp.utils.TextUtils2;

public class ServiceSecondSectionsListSubItem extends Bean implements Parcelable {
	
	private String subServiceURL;
	private String subServiceTitle;
	private String parentId;
	/** The date of the search hit it was made from; not parcelled. */
	private String createTime;

	public void setSubServiceURL(String subServiceURL) {
		this.subServiceURL = subServiceURL;
	}

	public void setSubServiceTitle(String subServiceTitle) {
		this.subServiceTitle = subServiceTitle;
	}

	public String getSubServiceURL() {
		return subServiceURL;
	}

	public String getSubServiceTitle() {
		return subServiceTitle;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * The whole text form is handed to TextUtils2.objectToString, so that method decides which
	 * fields are printed.
	 */
	@Override
	public String toString() {
		return TextUtils2.objectToString(this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order of URL, title and parent id must match the reads in the Parcel
		// constructor. Changing one side alone shifts every later field.
		parcel.writeString(subServiceURL);
		parcel.writeString(subServiceTitle);
		parcel.writeString(parentId);
	}
	
	public static final Parcelable.Creator<ServiceSecondSectionsListSubItem> CREATOR = new Parcelable.Creator<ServiceSecondSectionsListSubItem>() {  
		  
        @Override  
        public ServiceSecondSectionsListSubItem createFromParcel(Parcel parcel) {  
            return new ServiceSecondSectionsListSubItem(parcel);  
        }  
  
        @Override  
        public ServiceSecondSectionsListSubItem[] newArray(int size) {  
            return new ServiceSecondSectionsListSubItem[size];  
        }  
  
    };

	public ServiceSecondSectionsListSubItem() {
		super();
	}

	/**
	 * An object rebuilt here always has createTime null, because the Parcel carries only the three
	 * strings written above.
	 */
	protected ServiceSecondSectionsListSubItem(Parcel parcel) {
		this.subServiceURL = parcel.readString();
		this.subServiceTitle = parcel.readString();
		this.parentId = parcel.readString();
	}
}
