/*
 * Parcelable record of an app version update, with every value held as a string: id, name,
 * version, download URL, update type, checksum, phone type, creation date, creator, status, update
 * notes, file size and file type. VersionUpdateBean carries one as its returnData. Each field is
 * written to a Parcel and read back in the same fixed order, so the Parcel constructor restores
 * every value from its matching position.
 */
package com.evdalix.caac.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionUpdate implements Parcelable {

	private String id; //版本更新记录ID
	private String appName;//客户端名称
	private String appVersion;//客户端版本号
	private String downUrl;//下载地址
	private String updataType;//更新状态
	private String appMd5;//MD5验证马
	private String phoneType;//手机型号
	private String createDate;//版本更新时间
	private String creater;//创建人
	private String appStatus;//App上线状态
	/**
	 * These last three fields have no inline notes. fileSize is a String, so a caller that needs a
	 * number must parse it.
	 */
	private String appUpdataContent;
	private String fileSize;
	private String fileType;

	public void setId(String id) {
		this.id = id;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	public void setUpdataType(String updataType) {
		this.updataType = updataType;
	}
	public void setAppMd5(String appMd5) {
		this.appMd5 = appMd5;
	}
	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}
	public void setAppUpdataContent(String appUpdataContent) {
		this.appUpdataContent = appUpdataContent;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getId() {
		return id;
	}
	public String getAppName() {
		return appName;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public String getUpdataType() {
		return updataType;
	}
	public String getAppMd5() {
		return appMd5;
	}
	public String getPhoneType() {
		return phoneType;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getCreater() {
		return creater;
	}
	public String getAppStatus() {
		return appStatus;
	}
	public String getAppUpdataContent() {
		return appUpdataContent;
	}
	public String getFileSize() {
		return fileSize;
	}
	public String getFileType() {
		return fileType;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * There are thirteen writeString calls in declaration order. A new field must go in at the
	 * same position here and in the Parcel constructor, or every later value shifts.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(appName);
		parcel.writeString(appVersion);
		parcel.writeString(downUrl);
		parcel.writeString(updataType);
		parcel.writeString(appMd5);
		parcel.writeString(phoneType);
		parcel.writeString(createDate);
		parcel.writeString(creater);
		parcel.writeString(appStatus);
		parcel.writeString(appUpdataContent);
		parcel.writeString(fileSize);
		parcel.writeString(fileType);
	}
	
	/**
	 * Android uses CREATOR to rebuild single instances and arrays from a Parcel. newArray returns
	 * an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<VersionUpdate> CREATOR = new Parcelable.Creator<VersionUpdate>() {  
		  
        @Override  
        public VersionUpdate createFromParcel(Parcel parcel) {  
            return new VersionUpdate(parcel);  
        }  
  
        @Override  
        public VersionUpdate[] newArray(int size) {  
            return new VersionUpdate[size];  
        }  
  
    };
	
	/**
	 * All thirteen fields stay null until the setters fill them.
	 */
	public VersionUpdate() {
		super();
	}
	
	/**
	 * The same thirteen strings are read in write order. A null written by writeString comes back
	 * as null, so a record with no appMd5 restores with appMd5 null and the later fields intact.
	 */
	protected VersionUpdate(Parcel parcel) {
		this.id = parcel.readString();
		this.appName = parcel.readString();
		this.appVersion = parcel.readString();
		this.downUrl = parcel.readString();
		this.updataType = parcel.readString();
		this.appMd5 = parcel.readString();
		this.phoneType = parcel.readString();
		this.createDate = parcel.readString();
		this.creater = parcel.readString();
		this.appStatus = parcel.readString();
		appUpdataContent = parcel.readString();
		fileSize = parcel.readString();
		fileType = parcel.readString();
	}
}
