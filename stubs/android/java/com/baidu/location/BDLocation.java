// Stand-in for the Baidu location SDK's BDLocation (a device: the phone's position fix). It carries the place
// named by the system property "loma.location" ("lat,lng,province,city,district,address"); without the
// property it is DEFAULT_PLACE, in 合肥市.
package com.baidu.location;

public class BDLocation {
	/** The system property naming the device's place: "lat,lng,province,city,district,address". */
	public static final String SETTING = "loma.location";
	/** The place reported when SETTING is not set. */
	public static final String DEFAULT_PLACE = "31.8206,117.2272,安徽省,合肥市,蜀山区,安徽省合肥市蜀山区长江西路";

	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String district;
	private final String addrStr;

	private BDLocation(double latitude, double longitude, String province, String city, String district,
			String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	/** The device's place as the setting names it now (the map stand-ins' geocoder answers from it too). */
	public static BDLocation fromSetting() {
		String[] p = System.getProperty(SETTING, DEFAULT_PLACE).split(",", 6);
		return new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), p[2].trim(),
				p[3].trim(), p[4].trim(), p[5].trim());
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres: the setting names the place exactly. */
	public float getRadius() {
		// Always zero here, whereas a fix from the SDK reports a positive radius estimated from
		// its source.
		return 0f;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
