/*
 * Plain holder of user and device details that HttpHelper sends as request headers. Only
 * getPhoneNumber and getSimProvider turn null into an empty string. The other getters return null
 * until their setters are called.
 */
package com.quanenia.common;

/**
 * 用户一些简单信息
 */
public final class UserInfo {

	/**
	 * Sent as the user_id header; unlike the phone number, a null value is passed through
	 * unchanged.
	 */
	private String userId;

	private String phoneNumber;

	private String simProvider;

	private String location;

	private String platform;

	private String osVersion;

	private String machineType;

	private String appVersion;

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getPhoneNumber() {
		// A phone number that was never set reads as "", so callers never see null here.
		return phoneNumber == null ? "" : phoneNumber;
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public final String getSimProvider() {
		return simProvider == null ? "" : simProvider;
	}

	public final void setSimProvider(String simProvider) {
		this.simProvider = simProvider;
	}

	public final String getLocation() {
		return location;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final String getPlatform() {
		return platform;
	}

	public final void setPlatform(String platform) {
		this.platform = platform;
	}

	public final String getOsVersion() {
		return osVersion;
	}

	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public final String getMachineType() {
		return machineType;
	}

	public final void setMachineType(String machineType) {
		this.machineType = machineType;
	}

	public final String getAppVersion() {
		return appVersion;
	}

	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

}
