/*
 * Parcelable travel guide entry made of a type, a title and a content string. The Parcel
 * constructor reads the three strings back in the order writeToParcel writes them.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.androidapp.utils.TextUtils2;

public class TravelGuide implements Parcelable {
	
	private String Type; //类型
	private String title;//标题
	private String Content;//内容
	
	public void setType(String type) {
		this.Type = type;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.Content = content;
	}
	public String getType() {
		return Type;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return Content;
	}
	
	@Override
	public String toString() {
		return TextUtils2.objectToString(this);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The order Type, title, Content must stay in step with the Parcel constructor. Null values
	 * are written as nulls and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(Type);
		parcel.writeString(title);
		parcel.writeString(Content);
	}
	
	public static final Parcelable.Creator<TravelGuide> CREATOR = new Parcelable.Creator<TravelGuide>() {  
		  
        @Override  
        public TravelGuide createFromParcel(Parcel parcel) {  
            return new TravelGuide(parcel);  
        }  
  
        @Override  
        public TravelGuide[] newArray(int size) {  
            return new TravelGuide[size];  
        }  
  
    };
	
	/**
	 * Every field stays null until it is set. TravelGuideBean drops an entry whose title and
	 * content are both null or empty.
	 */
	public TravelGuide() {
		super();
	}
	
	protected TravelGuide(Parcel parcel) {
		this.Type = parcel.readString();
		this.title = parcel.readString();
		this.Content = parcel.readString();
	}
}
