/*
 * Packages a record of fourteen strings and two lists, one of strings and one of Bitmaps, into an
 * Android Parcel and restores it from one. writeToParcel writes the strings in declaration order
 * and then the two lists. The Parcel constructor, which CREATOR calls, reads them back in that
 * identical order. The all-fields constructor and the getters and setters let code fill or change
 * the record before it is parcelled or after it is restored.
 */
package com.bm.loma.parcelable;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LongGoodsParcelable implements Parcelable {


    /**
     * Declaration order here matches Parcel order: these five strings take the first five
     * positions, the next five take six to ten, and the four after them take eleven to fourteen.
     */
    private String str_starLocationName;
    private String str_endLocationName;
    private String str_goodsType;
    private String str_goodsWeight;
    private String str_Freight;

    private String str_Frequency;
    private String str_times;
    private String str_carLength;
    private String str_catModle;
    private String str_contactPerson;

    private String str_contactPersonPhoneNumber;
    private String str_markContent;
    private String str_starLocation;
    private String str_endLocation;
    /**
     * Both lists follow the fourteen strings, with the string list at position fifteen and the
     * Bitmap list at sixteen.
     */
    private List<String> list_bitMapBase64;
    private List<Bitmap> list_bitMap;

    /**
     * Reads back exactly what writeToParcel wrote, one value at a time. Because the Parcel carries
     * no field names, every read must match the write at the same position. Reading str_Frequency
     * before str_Freight, for instance, would store the freight value as the frequency and the
     * frequency as the freight. Null strings come back as null.
     */
    public LongGoodsParcelable(Parcel source){

        str_starLocationName=source.readString();
        str_endLocationName=source.readString();
        str_goodsType=source.readString();
        str_goodsWeight=source.readString();
        str_Freight=source.readString();

        str_Frequency=source.readString();
        str_times=source.readString();
        str_carLength=source.readString();
        str_catModle=source.readString();
        str_contactPerson=source.readString();

        str_contactPersonPhoneNumber=source.readString();
        str_markContent=source.readString();
        str_starLocation=source.readString();
        str_endLocation=source.readString();

        // readList adds items to the list passed in, so an empty ArrayList is created to receive
        // them; the class loader is used to resolve element classes during the read.
        list_bitMapBase64=new ArrayList<>();
        source.readList(list_bitMapBase64,ClassLoader.getSystemClassLoader());

        // Read after the string list because it was written after it.
        list_bitMap=new ArrayList<>();
        source.readList(list_bitMap,ClassLoader.getSystemClassLoader());


    }

    /**
     * Assigns every argument directly, keeping the caller's list objects rather than copies, so
     * the record and the caller see the same lists.
     */
    public LongGoodsParcelable(String str_starLocationName, String str_endLocationName, String str_goodsType, String str_goodsWeight, String str_Freight, String str_Frequency, String str_times, String str_carLength, String str_catModle, String str_contactPerson, String str_contactPersonPhoneNumber, String str_markContent, String str_starLocation, String str_endLocation, List<String> list_bitMapBase64, List<Bitmap> list_bitMap) {
        this.str_starLocationName = str_starLocationName;
        this.str_endLocationName = str_endLocationName;
        this.str_goodsType = str_goodsType;
        this.str_goodsWeight = str_goodsWeight;
        this.str_Freight = str_Freight;
        this.str_Frequency = str_Frequency;
        this.str_times = str_times;
        this.str_carLength = str_carLength;
        this.str_catModle = str_catModle;
        this.str_contactPerson = str_contactPerson;
        this.str_contactPersonPhoneNumber = str_contactPersonPhoneNumber;
        this.str_markContent = str_markContent;
        this.str_starLocation = str_starLocation;
        this.str_endLocation = str_endLocation;
        this.list_bitMapBase64 = list_bitMapBase64;
        this.list_bitMap = list_bitMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(str_starLocationName);
        dest.writeString(str_endLocationName);
        dest.writeString(str_goodsType);
        dest.writeString(str_goodsWeight);
        dest.writeString(str_Freight);

        dest.writeString(str_Frequency);
        dest.writeString(str_times);
        dest.writeString(str_carLength);
        dest.writeString(str_catModle);
        dest.writeString(str_contactPerson);

        dest.writeString(str_contactPersonPhoneNumber);
        dest.writeString(str_markContent);
        dest.writeString(str_starLocation);
        dest.writeString(str_endLocation);

        // Each list is written element by element, with a type marker before each element, so
        // readList can rebuild the elements.
        dest.writeList(list_bitMapBase64);
        dest.writeList(list_bitMap);


    }
    /**
     * The framework finds this field by its exact public static name CREATOR when unmarshalling.
     * newArray allocates a typed array, filled with nulls, for the framework to populate.
     */
    public static final Creator<LongGoodsParcelable> CREATOR = new Creator<LongGoodsParcelable>() {
        @Override
        public LongGoodsParcelable createFromParcel(Parcel source) {
            return new LongGoodsParcelable(source);
        }

        @Override
        public LongGoodsParcelable[] newArray(int size) {
            return new LongGoodsParcelable[size];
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

    public String getStr_Frequency() {
        return str_Frequency;
    }

    public void setStr_Frequency(String str_Frequency) {
        this.str_Frequency = str_Frequency;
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

    public String getStr_contactPersonPhoneNumber() {
        return str_contactPersonPhoneNumber;
    }

    public void setStr_contactPersonPhoneNumber(String str_contactPersonPhoneNumber) {
        this.str_contactPersonPhoneNumber = str_contactPersonPhoneNumber;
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
     * Returns the live list, so modifying it changes this record and what is written next.
     */
    public List<String> getList_bitMapBase64() {
        return list_bitMapBase64;
    }

    public void setList_bitMapBase64(List<String> list_bitMapBase64) {
        this.list_bitMapBase64 = list_bitMapBase64;
    }

    public List<Bitmap> getList_bitMap() {
        return list_bitMap;
    }

    /**
     * The list stored here is what the next writeToParcel call writes as the last value.
     */
    public void setList_bitMap(List<Bitmap> list_bitMap) {
        this.list_bitMap = list_bitMap;
    }
}
