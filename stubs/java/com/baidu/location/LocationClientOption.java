// Stand-in for the Baidu location SDK, which no registry serves.
package com.baidu.location;

/** How a LocationClient is asked to locate; the stand-in keeps the choices but reports its one place either way. */
public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private int priority;
	private String prodName;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
}
