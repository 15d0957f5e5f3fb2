/*
 * Holds a record of fifteen strings plus a list of strings and a list of Bitmaps, and flattens it
 * into an Android Parcel and back. The framework calls writeToParcel to append the fifteen strings
 * in declaration order, then the string list, then the Bitmap list. CREATOR hands the Parcel to
 * the Parcel constructor, which reads the same seventeen values in the same order. The other
 * constructor and the accessor pairs let code build and edit a record field by field before it is
 * written.
 */
package com.bm.loma.parcelable;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LongCarsParcelable implements Parcelable {

    /**
     * Values are laid out in the Parcel in declaration order, so these five strings occupy the
     * first five slots.
     */
    private String str_starLocationName;
    private String str_endLocationName;
    private String str_carLength;
    private String str_carModle;
    private String str_carWeight;

    private String str_zhenOrPing;
    private String str_carNumber;
    private String str_Frequency;
    private String str_ordertimes;
    private String str_freight;

    /**
     * The last five strings fill slots eleven to fifteen, which puts the two lists at slots
     * sixteen and seventeen.
     */
    private String str_contactPerson;
    private String str_contactPersonPhoneNumber;
    private String str_markContent;
    private String str_starLocation;
    private String str_endLocation;

    private List<String> list_bitMapBase64;
    private List<Bitmap> list_bitMap;

    /**
     * Each read takes the next value from the Parcel, with no names to match, so this order must
     * mirror writeToParcel exactly. For example, if str_carLength and str_carModle were read in
     * the opposite order, each would silently receive the other's value, and all later fields
     * would stay aligned, so nothing would reveal the swap. A null string written out comes back
     * as null.
     */
    public LongCarsParcelable(Parcel source){
        str_starLocationName=source.readString();
        str_endLocationName=source.readString();
        str_carLength=source.readString();
        str_carModle=source.readString();
        str_carWeight=source.readString();

        str_zhenOrPing=source.readString();
        str_carNumber=source.readString();
        str_Frequency=source.readString();
        str_ordertimes=source.readString();
        str_freight=source.readString();

        str_contactPerson=source.readString();
        str_contactPersonPhoneNumber=source.readString();
        str_markContent=source.readString();
        str_starLocation=source.readString();
        str_endLocation=source.readString();

        // A new ArrayList is supplied because readList fills an existing list rather than creating
        // one; the class loader is what readList uses to resolve element classes while reading.
        list_bitMapBase64=new ArrayList<>();
        source.readList(list_bitMapBase64,ClassLoader.getSystemClassLoader());

        // The Bitmap list comes last, matching its position as the final value written.
        list_bitMap=new ArrayList<>();
        source.readList(list_bitMap,ClassLoader.getSystemClassLoader());
    }

    /**
     * Copies each argument into its field. The lists are stored by reference, so this record
     * shares them with the caller, and changes made to them later are serialized as well.
     */
    public LongCarsParcelable(String str_starLocationName, String str_endLocationName, String str_carLength, String str_carModle, String str_carWeight, String str_zhenOrPing, String str_carNumber, String str_Frequency, String str_ordertimes, String str_freight, String str_contactPerson, String str_contactPersonPhoneNumber, String str_markContent, String str_starLocation, String str_endLocation, List<String> list_bitMapBase64, List<Bitmap> list_bitMap) {
        this.str_starLocationName = str_starLocationName;
        this.str_endLocationName = str_endLocationName;
        this.str_carLength = str_carLength;
        this.str_carModle = str_carModle;
        this.str_carWeight = str_carWeight;
        this.str_zhenOrPing = str_zhenOrPing;
        this.str_carNumber = str_carNumber;
        this.str_Frequency = str_Frequency;
        this.str_ordertimes = str_ordertimes;
        this.str_freight = str_freight;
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
        dest.writeString(str_carLength);
        dest.writeString(str_carModle);
        dest.writeString(str_carWeight);

        dest.writeString(str_zhenOrPing);
        dest.writeString(str_carNumber);
        dest.writeString(str_Frequency);
        dest.writeString(str_ordertimes);
        dest.writeString(str_freight);

        dest.writeString(str_contactPerson);
        dest.writeString(str_contactPersonPhoneNumber);
        dest.writeString(str_markContent);
        dest.writeString(str_starLocation);
        dest.writeString(str_endLocation);

        // writeList records each element together with a marker for its type, which is what lets
        // readList rebuild the elements on the other side.
        dest.writeList(list_bitMapBase64);
        dest.writeList(list_bitMap);

    }

    /**
     * Required by the Parcelable contract under exactly this public static name. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * with all entries null.
     */
    public static final Creator<LongCarsParcelable> CREATOR=new Creator<LongCarsParcelable>() {
        @Override
        public LongCarsParcelable createFromParcel(Parcel source) {
            return new LongCarsParcelable(source);
        }

        @Override
        public LongCarsParcelable[] newArray(int size) {
            return new LongCarsParcelable[size];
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

    public String getStr_Frequency() {
        return str_Frequency;
    }

    public void setStr_Frequency(String str_Frequency) {
        this.str_Frequency = str_Frequency;
    }

    public String getStr_ordertimes() {
        return str_ordertimes;
    }

    public void setStr_ordertimes(String str_ordertimes) {
        this.str_ordertimes = str_ordertimes;
    }

    public String getStr_freight() {
        return str_freight;
    }

    public void setStr_freight(String str_freight) {
        this.str_freight = str_freight;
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
     * Hands out the internal list rather than a copy, so edits through this reference alter the
     * record directly.
     */
    public List<String> getList_bitMapBase64() {
        return list_bitMapBase64;
    }

    /**
     * The list set here is what the next writeToParcel call writes into slot sixteen.
     */
    public void setList_bitMapBase64(List<String> list_bitMapBase64) {
        this.list_bitMapBase64 = list_bitMapBase64;
    }

    public List<Bitmap> getList_bitMap() {
        return list_bitMap;
    }

    /**
     * Setting a different list replaces the contents of the final Parcel slot on the next write.
     */
    public void setList_bitMap(List<Bitmap> list_bitMap) {
        this.list_bitMap = list_bitMap;
    }
}
