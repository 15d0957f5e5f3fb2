/*
 * Carries thirteen text fields plus a String list and a Bitmap list between Android components as
 * a Parcelable. writeToParcel flattens the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The other constructor and the
 * setters fill the fields directly. Getters and setters pass values and lists straight through,
 * without copying.
 */
package com.bm.loma.parcelable;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CarsParcelable implements Parcelable {

	/**
	 * Declaration order matches the write and read order, which makes the pairing easy to check
	 * when a field is added.
	 */
	private String str_starLocationName, str_endLocationName, str_carLength,
			str_carModle, str_carWeight, str_zhenOrPing, str_carNumber,
			str_times, str_freight, str_validityPeriod, str_markContent,
			str_starLocation, str_endLocation;
	private List<String> list_bitMapBase64;
	private List<Bitmap> list_bitMap;

	/**
	 * Reads in exactly the order writeToParcel writes; a Parcel holds no field names, so swapping
	 * two reads, say carLength and carModle, would silently put each value in the other field.
	 */
	public CarsParcelable(Parcel source) {
		str_starLocationName = source.readString();
		str_endLocationName = source.readString();
		str_carLength = source.readString();
		str_carModle = source.readString();
		str_carWeight = source.readString();
		str_zhenOrPing = source.readString();
		str_carNumber = source.readString();
		str_times = source.readString();
		str_freight = source.readString();
		str_validityPeriod = source.readString();
		str_markContent = source.readString();
		str_starLocation = source.readString();
		str_endLocation = source.readString();
		// readList appends into an existing list, so a fresh one is created before each read.
		list_bitMapBase64 = new ArrayList<String>();
		// The loader resolves the classes of Parcelable elements; the Bitmap list below needs it.
		source.readList(list_bitMapBase64, ClassLoader.getSystemClassLoader());
		list_bitMap = new ArrayList<Bitmap>();
		source.readList(list_bitMap, ClassLoader.getSystemClassLoader());

	}

	/**
	 * Lists are kept by reference, so later changes by the caller show up here and in the next
	 * parcel written.
	 */
	public CarsParcelable(String str_starLocationName,
			String str_endLocationName, String str_carLength,
			String str_carModle, String str_carWeight, String str_zhenOrPing,
			String str_carNumber, String str_times, String str_freight,
			String str_validityPeriod, String str_markContent,
			String str_starLocation, String str_endLocation,
			List<String> list_bitMapBase64, List<Bitmap> list_bitMap) {
		super();
		this.str_starLocationName = str_starLocationName;
		this.str_endLocationName = str_endLocationName;
		this.str_carLength = str_carLength;
		this.str_carModle = str_carModle;
		this.str_carWeight = str_carWeight;
		this.str_zhenOrPing = str_zhenOrPing;
		this.str_carNumber = str_carNumber;
		this.str_times = str_times;
		this.str_freight = str_freight;
		this.str_validityPeriod = str_validityPeriod;
		this.str_markContent = str_markContent;
		this.str_starLocation = str_starLocation;
		this.str_endLocation = str_endLocation;
		this.list_bitMapBase64 = list_bitMapBase64;
		this.list_bitMap = list_bitMap;
	}

	@Override
	public int describeContents() {
		// Zero means no special objects such as file descriptors are flagged.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract with the Parcel constructor: 13 strings, then the String
		// list, then the Bitmap list.
		dest.writeString(str_starLocationName);
		dest.writeString(str_endLocationName);
		dest.writeString(str_carLength);
		dest.writeString(str_carModle);
		dest.writeString(str_carWeight);
		dest.writeString(str_zhenOrPing);
		dest.writeString(str_carNumber);
		dest.writeString(str_times);
		dest.writeString(str_freight);
		dest.writeString(str_validityPeriod);
		dest.writeString(str_markContent);
		dest.writeString(str_starLocation);
		dest.writeString(str_endLocation);
		// writeList writes a size and then each element tagged by type; Bitmaps go in as
		// Parcelables, so their pixel data travels inside the parcel and long lists make it large.
		dest.writeList(list_bitMapBase64);
		dest.writeList(list_bitMap);
	}

	/**
	 * The Parcelable framework looks up this static field by name to rebuild instances; newArray
	 * lets it create typed arrays.
	 */
	public static final Creator<CarsParcelable> CREATOR = new Creator<CarsParcelable>() {

		@Override
		public CarsParcelable createFromParcel(Parcel source) {
			return new CarsParcelable(source);
		}

		@Override
		public CarsParcelable[] newArray(int size) {
			return new CarsParcelable[size];
		}
	};

	public String getStr_starLocationName() {
		return str_starLocationName;
	}

	public void setStr_starLocationName(String str_starLocationName) {
		this.str_starLocationName = str_starLocationName;
	}

	public String getStr_endLocationName() {
		return str_endLocationName;
	}

	public void setStr_endLocationName(String str_endLocationName) {
		this.str_endLocationName = str_endLocationName;
	}

	public String getStr_carLength() {
		return str_carLength;
	}

	public void setStr_carLength(String str_carLength) {
		this.str_carLength = str_carLength;
	}

	public String getStr_carModle() {
		return str_carModle;
	}

	public void setStr_carModle(String str_carModle) {
		this.str_carModle = str_carModle;
	}

	public String getStr_carWeight() {
		return str_carWeight;
	}

	public void setStr_carWeight(String str_carWeight) {
		this.str_carWeight = str_carWeight;
	}

	public String getStr_zhenOrPing() {
		return str_zhenOrPing;
	}

	public void setStr_zhenOrPing(String str_zhenOrPing) {
		this.str_zhenOrPing = str_zhenOrPing;
	}

	public String getStr_carNumber() {
		return str_carNumber;
	}

	public void setStr_carNumber(String str_carNumber) {
		this.str_carNumber = str_carNumber;
	}

	public String getStr_times() {
		return str_times;
	}

	public void setStr_times(String str_times) {
		this.str_times = str_times;
	}

	public String getStr_freight() {
		return str_freight;
	}

	public void setStr_freight(String str_freight) {
		this.str_freight = str_freight;
	}

	public String getStr_validityPeriod() {
		return str_validityPeriod;
	}

	public void setStr_validityPeriod(String str_validityPeriod) {
		this.str_validityPeriod = str_validityPeriod;
	}

	public String getStr_markContent() {
		return str_markContent;
	}

	public void setStr_markContent(String str_markContent) {
		this.str_markContent = str_markContent;
	}

	public String getStr_starLocation() {
		return str_starLocation;
	}

	public void setStr_starLocation(String str_starLocation) {
		this.str_starLocation = str_starLocation;
	}

	public String getStr_endLocation() {
		return str_endLocation;
	}

	public void setStr_endLocation(String str_endLocation) {
		this.str_endLocation = str_endLocation;
	}

	/**
	 * Returns the live list, not a copy; edits through it change what writeToParcel writes.
	 */
	public List<String> getList_bitMapBase64() {
		return list_bitMapBase64;
	}

	public void setList_bitMapBase64(List<String> list_bitMapBase64) {
		this.list_bitMapBase64 = list_bitMapBase64;
	}

	/**
	 * The same live-list rule applies to the Bitmap list.
	 */
	public List<Bitmap> getList_bitMap() {
		return list_bitMap;
	}

	public void setList_bitMap(List<Bitmap> list_bitMap) {
		this.list_bitMap = list_bitMap;
	}

}
