/*
 * Parcelable service section holding a title, URL, type, count and a nested list of sub-services.
 * writeToParcel and the Parcel constructor handle the fields in the same order: title, URL, type,
 * count, then the typed list. The reader takes values by position, so both sides must stay in
 * step. Android rebuilds instances from a Parcel through the CREATOR.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ServiceSecondSectionsListItem extends Bean implements Parcelable {

	private String serviceTitle;
	private String serviceURL;
	private String type;
	private String count;
	/**
	 * This field is public and mutable. The no-arg constructor starts it as an empty list, but the
	 * setter or the Parcel constructor can leave it null.
	 */
	public List<ServiceSecondSectionsListSubItem> subServiceArray;
	
	public ServiceSecondSectionsListItem() {
		super();
		subServiceArray = new ArrayList<ServiceSecondSectionsListSubItem>();
	}
	
	public void setServiceTitle(String serviceTitle) {
		this.serviceTitle = serviceTitle;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	public String getServiceTitle() {
		return serviceTitle;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<ServiceSecondSectionsListSubItem> getSubServiceArray() {
		return subServiceArray;
	}

	public void setSubServiceArray(List<ServiceSecondSectionsListSubItem> serviceArray) {
		this.subServiceArray = serviceArray;
	}

	/**
	 * Only the title, URL and sub-services appear here, joined by "; ". The type and count are
	 * left out.
	 */
	@Override
	public String toString() {
		boolean first = true;
		
		StringBuilder subServices = new StringBuilder();
		
		if (subServiceArray != null) {
			for (ServiceSecondSectionsListSubItem p: subServiceArray) {
				if (first)
					first = false;
				else
					subServices.append("; ");
				subServices.append(p);
			}
		}
		return "[serviceTitle: " + serviceTitle
				+ "; serviceURL: " + serviceURL
				+ "; subServiceArray: " + subServices.toString() + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(serviceTitle);
		parcel.writeString(serviceURL);
		parcel.writeString(type);
		parcel.writeString(count);
		// writeTypedList writes each sub-item through its own writeToParcel. A null list is
		// recorded as null, so reading it back gives null.
		parcel.writeTypedList(subServiceArray);
	}
	
	public static final Parcelable.Creator<ServiceSecondSectionsListItem> CREATOR = new Parcelable.Creator<ServiceSecondSectionsListItem>() {  
  
        @Override  
        public ServiceSecondSectionsListItem createFromParcel(Parcel parcel) {  
            return new ServiceSecondSectionsListItem(parcel);  
        }  
  
        @Override  
        public ServiceSecondSectionsListItem[] newArray(int size) {  
            return new ServiceSecondSectionsListItem[size];  
        }  
  
    };

	/**
	 * This constructor does not run the no-arg one, so subServiceArray is whatever
	 * createTypedArrayList rebuilds with the sub-item CREATOR.
	 */
	protected ServiceSecondSectionsListItem(Parcel parcel) {
		this.serviceTitle = parcel.readString();
		this.serviceURL = parcel.readString();
		this.type = parcel.readString();
		this.count = parcel.readString();
		this.subServiceArray = parcel.createTypedArrayList(ServiceSecondSectionsListSubItem.CREATOR);
	}
}
