/*
 * Carries fourteen text fields plus a String list and a Bitmap list between Android components as
 * a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, must read them back in that identical order. The field-by-field
 * constructor and the setters are the other ways to fill an instance. The write order differs from
 * CarsParcelable, for example the third string is goodsType here and carLength there, so a parcel
 * written by one type cannot be read by the other.
 */
package com.bm.loma.parcelable;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GoodsParcelable implements Parcelable {
	/**
	 * Declared in the same order as they are written and read, so a new field belongs at one
	 * matching spot in all three places.
	 */
	private String str_starLocationName, str_endLocationName, str_goodsType,
			str_goodsWeight, str_Freight, str_times, str_carLength,
			str_catModle, str_contactPerson, str_contactPersonPhoneNumber,
			str_validityPeriod, str_markContent, str_starLocation,
			str_endLocation;
	private List<String> list_bitMapBase64;
	private List<Bitmap> list_bitMap;

	/**
	 * Mirrors writeToParcel step for step; reading contactPerson after contactPersonPhoneNumber,
	 * for instance, would swap the two values with no error.
	 */
	public GoodsParcelable(Parcel source) {
		str_starLocationName = source.readString();
		str_endLocationName = source.readString();
		str_goodsType = source.readString();
		str_goodsWeight = source.readString();
		str_Freight = source.readString();
		str_times = source.readString();
		str_carLength = source.readString();
		str_catModle = source.readString();
		str_contactPerson = source.readString();
		str_contactPersonPhoneNumber = source.readString();
		str_validityPeriod = source.readString();
		str_markContent = source.readString();
		str_starLocation = source.readString();
		str_endLocation = source.readString();
		// A new list is made before each readList, since readList adds elements into the list it
		// is given.
		list_bitMapBase64 = new ArrayList<String>();
		// The loader resolves the classes of Parcelable elements, which the Bitmap list read below
		// depends on.
		source.readList(list_bitMapBase64, ClassLoader.getSystemClassLoader());
		list_bitMap = new ArrayList<Bitmap>();
		source.readList(list_bitMap, ClassLoader.getSystemClassLoader());

	}

	/**
	 * Stores both lists by reference, so the caller and this object share them.
	 */
	public GoodsParcelable(String str_starLocationName,
			String str_endLocationName, String str_goodsType,
			String str_goodsWeight, String str_Freight, String str_times,
			String str_carLength, String str_catModle,
			String str_contactPerson, String str_contactPersonPhoneNumber,
			String str_validityPeriod, String str_markContent,
			String str_starLocation, String str_endLocation,
			List<String> list_bitMapBase64, List<Bitmap> list_bitMap) {
		super();
		this.str_starLocationName = str_starLocationName;
		this.str_endLocationName = str_endLocationName;
		this.str_goodsType = str_goodsType;
		this.str_goodsWeight = str_goodsWeight;
		this.str_Freight = str_Freight;
		this.str_times = str_times;
		this.str_carLength = str_carLength;
		this.str_catModle = str_catModle;
		this.str_contactPerson = str_contactPerson;
		this.str_contactPersonPhoneNumber = str_contactPersonPhoneNumber;
		this.str_validityPeriod = str_validityPeriod;
		this.str_markContent = str_markContent;
		this.str_starLocation = str_starLocation;
		this.str_endLocation = str_endLocation;
		this.list_bitMapBase64 = list_bitMapBase64;
		this.list_bitMap = list_bitMap;
	}

	@Override
	public int describeContents() {
		// Zero: nothing such as a file descriptor is flagged in the contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fourteen strings first, in declaration order, then the two lists; changing this order
		// without changing the Parcel constructor breaks unparceling.
		dest.writeString(str_starLocationName);
		dest.writeString(str_endLocationName);
		dest.writeString(str_goodsType);
		dest.writeString(str_goodsWeight);
		dest.writeString(str_Freight);
		dest.writeString(str_times);
		dest.writeString(str_carLength);
		dest.writeString(str_catModle);
		dest.writeString(str_contactPerson);
		dest.writeString(str_contactPersonPhoneNumber);
		dest.writeString(str_validityPeriod);
		dest.writeString(str_markContent);
		dest.writeString(str_starLocation);
		dest.writeString(str_endLocation);
		// Each list is written as its size followed by its elements tagged by type, which readList
		// decodes in the same sequence.
		dest.writeList(list_bitMapBase64);
		// Bitmaps are written whole as Parcelables, so the parcel grows with their pixel data.
		dest.writeList(list_bitMap);

	}

	/**
	 * The framework finds this static field by name when rebuilding a GoodsParcelable; newArray
	 * supplies typed arrays.
	 */
	public static final Creator<GoodsParcelable> CREATOR = new Creator<GoodsParcelable>() {

		@Override
		public GoodsParcelable createFromParcel(Parcel source) {
			return new GoodsParcelable(source);
		}

		@Override
		public GoodsParcelable[] newArray(int size) {
			return new GoodsParcelable[size];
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

	public String getStr_goodsType() {
		return str_goodsType;
	}

	public void setStr_goodsType(String str_goodsType) {
		this.str_goodsType = str_goodsType;
	}

	public String getStr_goodsWeight() {
		return str_goodsWeight;
	}

	public void setStr_goodsWeight(String str_goodsWeight) {
		this.str_goodsWeight = str_goodsWeight;
	}

	public String getStr_Freight() {
		return str_Freight;
	}

	public void setStr_Freight(String str_Freight) {
		this.str_Freight = str_Freight;
	}

	public String getStr_times() {
		return str_times;
	}

	public void setStr_times(String str_times) {
		this.str_times = str_times;
	}

	public String getStr_carLength() {
		return str_carLength;
	}

	public void setStr_carLength(String str_carLength) {
		this.str_carLength = str_carLength;
	}

	public String getStr_catModle() {
		return str_catModle;
	}

	public void setStr_catModle(String str_catModle) {
		this.str_catModle = str_catModle;
	}

	public String getStr_contactPerson() {
		return str_contactPerson;
	}

	public void setStr_contactPerson(String str_contactPerson) {
		this.str_contactPerson = str_contactPerson;
	}

	/**
	 * Like every getter here, returns the stored value unchanged.
	 */
	public String getStr_contactPersonPhoneNumber() {
		return str_contactPersonPhoneNumber;
	}

	public void setStr_contactPersonPhoneNumber(
			String str_contactPersonPhoneNumber) {
		this.str_contactPersonPhoneNumber = str_contactPersonPhoneNumber;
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
	 * Returns the live list; changes made through it are what the next writeToParcel writes.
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

	/**
	 * Replaces the list reference; the old list is no longer written when parceling.
	 */
	public void setList_bitMap(List<Bitmap> list_bitMap) {
		this.list_bitMap = list_bitMap;
	}

}
