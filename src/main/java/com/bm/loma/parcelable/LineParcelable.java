/*
 * Carries one record of twelve strings and two lists, one of strings and one of Bitmaps, and
 * converts it to and from an Android Parcel. writeToParcel appends the twelve strings in a fixed
 * order and then the two lists. The Parcel constructor, reached through CREATOR, reads them back
 * in that same order. The Parcel stores no field tags, so the two sequences must stay aligned. The
 * field constructor builds a record in code, and the getters and setters give direct access to
 * every field, including the live list objects.
 */
package com.bm.loma.parcelable;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LineParcelable implements Parcelable{

    /**
     * First group of four strings, followed by a second group with the same name pattern; both
     * groups are written and read in declaration order.
     */
    private String str_starLocationName_one;
    private String str_endLocationName_one;
    private String str_starTime_one;
    private String str_endTime_one;

    private String str_starLocationName_two;
    private String str_endLocationName_two;
    private String str_starTime_two;
    private String str_endTime_two;

    private String str_contactPersonPhoneNumber;
    private String str_markContent;
    private String str_starLocation;
    private String str_endLocation;

    /**
     * Both lists sit after all twelve strings in the Parcel, with the string list first, so their
     * position depends on every string before them.
     */
    private List<String> list_bitMapBase64;
    private List<Bitmap> list_bitMap;


    /**
     * Rebuilds a record by consuming values strictly in the order writeToParcel produced them.
     * Each readString takes the next string in the Parcel, so swapping two reads, for example
     * str_starTime_one before str_endLocationName_one, would put the end location name into the
     * start time without any error. A string written as null reads back as null.
     */
    public LineParcelable(Parcel source){
        str_starLocationName_one=source.readString();
        str_endLocationName_one=source.readString();
        str_starTime_one=source.readString();
        str_endTime_one=source.readString();

        str_starLocationName_two=source.readString();
        str_endLocationName_two=source.readString();
        str_starTime_two=source.readString();
        str_endTime_two=source.readString();

        str_contactPersonPhoneNumber=source.readString();
        str_markContent=source.readString();
        str_starLocation=source.readString();
        str_endLocation=source.readString();

        // readList appends into the list it is given instead of returning one, so an empty
        // ArrayList is created first; the class loader argument is used to resolve the classes of
        // the list elements.
        list_bitMapBase64=new ArrayList<>();
        source.readList(list_bitMapBase64,ClassLoader.getSystemClassLoader());

        // Read second because the Bitmap list was written second; reversing the two reads would
        // give each list the other's contents.
        list_bitMap=new ArrayList<>();
        source.readList(list_bitMap,ClassLoader.getSystemClassLoader());

    }

    /**
     * Stores each argument as given; the lists are kept by reference, so later changes the caller
     * makes to them also show in this record and in what writeToParcel emits.
     */
    public LineParcelable(String str_starLocationName_one, String str_endLocationName_one, String str_starTime_one, String str_endTime_one, String str_starLocationName_two, String str_endLocationName_two, String str_starTime_two, String str_endTime_two, String str_contactPersonPhoneNumber, String str_markContent, String str_starLocation, String str_endLocation, List<String> list_bitMapBase64, List<Bitmap> list_bitMap) {
        this.str_starLocationName_one = str_starLocationName_one;
        this.str_endLocationName_one = str_endLocationName_one;
        this.str_starTime_one = str_starTime_one;
        this.str_endTime_one = str_endTime_one;
        this.str_starLocationName_two = str_starLocationName_two;
        this.str_endLocationName_two = str_endLocationName_two;
        this.str_starTime_two = str_starTime_two;
        this.str_endTime_two = str_endTime_two;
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
        dest.writeString(str_starLocationName_one);
        dest.writeString(str_endLocationName_one);
        dest.writeString(str_starTime_one);
        dest.writeString(str_endTime_one);

        dest.writeString(str_starLocationName_two);
        dest.writeString(str_endLocationName_two);
        dest.writeString(str_starTime_two);
        dest.writeString(str_endTime_two);

        dest.writeString(str_contactPersonPhoneNumber);
        dest.writeString(str_markContent);
        dest.writeString(str_starLocation);
        dest.writeString(str_endLocation);

        dest.writeList(list_bitMapBase64);
        dest.writeList(list_bitMap);

    }

    /**
     * Android looks up this public static field named CREATOR by reflection when unmarshalling, so
     * its name and modifiers must stay as they are. newArray only allocates an array of nulls for
     * the framework to fill.
     */
    public static final Creator<LineParcelable> CREATOR=new Creator<LineParcelable>() {
        @Override
        public LineParcelable createFromParcel(Parcel source) {
            return new LineParcelable(source);
        }

        @Override
        public LineParcelable[] newArray(int size) {
            return new LineParcelable[size];
        }
    };

    public String getStr_starLocationName_one() {
        return str_starLocationName_one;
    }

    public void setStr_starLocationName_one(String str_starLocationName_one) {
        this.str_starLocationName_one = str_starLocationName_one;
    }

    public String getStr_endLocationName_one() {
        return str_endLocationName_one;
    }

    public void setStr_endLocationName_one(String str_endLocationName_one) {
        this.str_endLocationName_one = str_endLocationName_one;
    }

    public String getStr_starTime_one() {
        return str_starTime_one;
    }

    public void setStr_starTime_one(String str_starTime_one) {
        this.str_starTime_one = str_starTime_one;
    }

    public String getStr_endTime_one() {
        return str_endTime_one;
    }

    public void setStr_endTime_one(String str_endTime_one) {
        this.str_endTime_one = str_endTime_one;
    }

    public String getStr_starLocationName_two() {
        return str_starLocationName_two;
    }

    public void setStr_starLocationName_two(String str_starLocationName_two) {
        this.str_starLocationName_two = str_starLocationName_two;
    }

    public String getStr_endLocationName_two() {
        return str_endLocationName_two;
    }

    public void setStr_endLocationName_two(String str_endLocationName_two) {
        this.str_endLocationName_two = str_endLocationName_two;
    }

    public String getStr_starTime_two() {
        return str_starTime_two;
    }

    public void setStr_starTime_two(String str_starTime_two) {
        this.str_starTime_two = str_starTime_two;
    }

    public String getStr_endTime_two() {
        return str_endTime_two;
    }

    public void setStr_endTime_two(String str_endTime_two) {
        this.str_endTime_two = str_endTime_two;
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
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * record.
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
     * Replacing the list here changes what the next writeToParcel call writes for the Bitmap slot.
     */
    public void setList_bitMap(List<Bitmap> list_bitMap) {
        this.list_bitMap = list_bitMap;
    }
}
