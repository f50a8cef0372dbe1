/*
 * Holds one branch's identity, address, coordinates and phone, plus four opening-time strings for
 * each of the seven days, and carries them between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor walk the fields in one fixed order, so a Branch
 * rebuilt through CREATOR matches the one that was written. The opening-time getters turn a null
 * field into an empty string. The id, name, address and phone getters return the stored value,
 * null included. The public no-argument constructor leaves every String null and both coordinates
 * at 0.0 until the setters fill them.
 */
package com.mitavik.core.branch;

import android.os.Parcel;
import android.os.Parcelable;

public class Branch implements Parcelable {


    /**
     * Stored and returned unchanged; BranchDetails copies it into the questionnaire when an
     * appointment is booked, so it may be null if the source never set it.
     */
    private String id;
    private String name;
    private String postcode;
    private String houseNumber;
    private String street;
    private String country;
    /**
     * Latitude and longitude are primitives, so they can never be null: an unset coordinate reads
     * back as 0.0. They are the only fields written with writeDouble rather than writeString.
     */
    private double latitude;
    private double longitude;
    private String phone;
    private String city;
    private String region;
    /**
     * Each day has four strings: morning open and close, and afternoon open and close. Nothing
     * here checks their format or order; BranchDetails prints them as given and compares them as
     * plain strings.
     */
    private String mondayMorningOpen;
    private String mondayAfternoonOpen;
    private String mondayMorningClose;
    private String mondayAfternoonClose;

    private String tuesdayMorningOpen;
    private String tuesdayAfternoonOpen;
    private String tuesdayMorningClose;
    private String tuesdayAfternoonClose;

    private String wednesdayMorningOpen;
    private String wednesdayAfternoonOpen;
    private String wednesdayMorningClose;
    private String wednesdayAfternoonClose;

    private String thursdayMorningOpen;
    private String thursdayAfternoonOpen;
    private String thursdayMorningClose;
    private String thursdayAfternoonClose;

    private String fridayMorningOpen;
    private String fridayAfternoonOpen;
    private String fridayMorningClose;
    private String fridayAfternoonClose;

    private String saturdayMorningOpen;
    private String saturdayAfternoonOpen;
    private String saturdayMorningClose;
    private String saturdayAfternoonClose;

    private String sundayMorningOpen;
    private String sundayAfternoonOpen;
    private String sundayMorningClose;
    private String sundayAfternoonClose;

    /**
     * Used by code that fills a Branch through its setters; no field is validated or defaulted
     * beyond the Java defaults.
     */
    public Branch() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, because a Parcel has no field
     * names and each readString or readDouble simply takes the next value. Swapping two lines
     * here, or adding a field in only one of the two methods, shifts every later field; reading
     * longitude before latitude, for example, would swap the coordinates.
     */
    private Branch(Parcel source) {
        id = source.readString();
        name = source.readString();
        postcode = source.readString();
        houseNumber = source.readString();
        street = source.readString();
        country = source.readString();
        // The two doubles sit between phone-related strings in the stream, so they must be read as
        // doubles at this exact position or every following string is misread.
        latitude = source.readDouble();
        longitude = source.readDouble();
        phone = source.readString();
        city = source.readString();
        region = source.readString();
        // Within a day the order is morning open, afternoon open, morning close, afternoon close,
        // which follows the field declarations rather than the getter and setter pairs below.
        mondayMorningOpen = source.readString();
        mondayAfternoonOpen = source.readString();
        mondayMorningClose = source.readString();
        mondayAfternoonClose = source.readString();
        tuesdayMorningOpen = source.readString();
        tuesdayAfternoonOpen = source.readString();
        tuesdayMorningClose = source.readString();
        tuesdayAfternoonClose = source.readString();
        wednesdayMorningOpen = source.readString();
        wednesdayAfternoonOpen = source.readString();
        wednesdayMorningClose = source.readString();
        wednesdayAfternoonClose = source.readString();
        thursdayMorningOpen = source.readString();
        thursdayAfternoonOpen = source.readString();
        thursdayMorningClose = source.readString();
        thursdayAfternoonClose = source.readString();
        fridayMorningOpen = source.readString();
        fridayAfternoonOpen = source.readString();
        fridayMorningClose = source.readString();
        fridayAfternoonClose = source.readString();
        saturdayMorningOpen = source.readString();
        saturdayAfternoonOpen = source.readString();
        saturdayMorningClose = source.readString();
        saturdayAfternoonClose = source.readString();
        sundayMorningOpen = source.readString();
        sundayAfternoonOpen = source.readString();
        sundayMorningClose = source.readString();
        sundayAfternoonClose = source.readString();
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object that needs flagging.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flags are ignored, since no field writes a nested Parcelable. A null String is written as
     * null by Parcel and reads back as null, so the empty-string masking lives only in the
     * getters.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(postcode);
        dest.writeString(houseNumber);
        dest.writeString(street);
        dest.writeString(country);
        // Written between country and phone to match the reading constructor; change both places
        // together.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(phone);
        dest.writeString(city);
        dest.writeString(region);
        dest.writeString(mondayMorningOpen);
        dest.writeString(mondayAfternoonOpen);
        dest.writeString(mondayMorningClose);
        dest.writeString(mondayAfternoonClose);
        dest.writeString(tuesdayMorningOpen);
        dest.writeString(tuesdayAfternoonOpen);
        dest.writeString(tuesdayMorningClose);
        dest.writeString(tuesdayAfternoonClose);
        dest.writeString(wednesdayMorningOpen);
        dest.writeString(wednesdayAfternoonOpen);
        dest.writeString(wednesdayMorningClose);
        dest.writeString(wednesdayAfternoonClose);
        dest.writeString(thursdayMorningOpen);
        dest.writeString(thursdayAfternoonOpen);
        dest.writeString(thursdayMorningClose);
        dest.writeString(thursdayAfternoonClose);
        dest.writeString(fridayMorningOpen);
        dest.writeString(fridayAfternoonOpen);
        dest.writeString(fridayMorningClose);
        dest.writeString(fridayAfternoonClose);
        dest.writeString(saturdayMorningOpen);
        dest.writeString(saturdayAfternoonOpen);
        dest.writeString(saturdayMorningClose);
        dest.writeString(saturdayAfternoonClose);
        dest.writeString(sundayMorningOpen);
        dest.writeString(sundayAfternoonOpen);
        dest.writeString(sundayMorningClose);
        dest.writeString(sundayAfternoonClose);
    }


    /**
     * Android finds this public static field by the name CREATOR when it unparcels a Branch, so it
     * must keep that name and type.
     */
    public static final Creator<Branch> CREATOR = new Creator<Branch>() {
        // createBranch and createBranchArray are plain helpers; the two overridden Creator methods
        // below only delegate to them.
        public Branch createBranch(Parcel source) {
            return new Branch(source);
        }

        // Returns an array of the requested size whose entries are all null; Parcel fills it when
        // reading a typed array of Branch objects.
        public Branch[] createBranchArray(int size) {
            return new Branch[size];
        }

        @Override
        public Branch createFromParcel(Parcel source) {
            return createBranch(source);
        }

        @Override
        public Branch[] newArray(int size) {
            return createBranchArray(size);
        }
    };


    /**
     * All seven days use the same pattern: a null opening-time field comes back as "", so callers
     * can compare or concatenate the value without a null check, and a day with no data compares
     * equal to one explicitly set to "".
     */
    public String getFridayMorningOpen() {
        return fridayMorningOpen != null ? fridayMorningOpen : "";
    }

    /**
     * Stores the value as given, null included; the matching getter masks null as "".
     */
    public void setFridayAfternoonOpen(String fridayAfternoonOpen) {
        this.fridayAfternoonOpen = fridayAfternoonOpen;
    }

    public String getFridayAfternoonOpen() {
        return fridayAfternoonOpen != null ? fridayAfternoonOpen : "";
    }

    public void setFridayMorningClose(String fridayMorningClose) {
        this.fridayMorningClose = fridayMorningClose;
    }

    public String getFridayMorningClose() {
        return fridayMorningClose != null ? fridayMorningClose : "";
    }

    public void setFridayAfternoonClose(String fridayAfternoonClose) {
        this.fridayAfternoonClose = fridayAfternoonClose;
    }

    public String getFridayAfternoonClose() {
        return fridayAfternoonClose != null ? fridayAfternoonClose : "";
    }

    public void setSaturdayMorningOpen(String saturdayMorningOpen) {
        this.saturdayMorningOpen = saturdayMorningOpen;
    }

    public String getSaturdayMorningOpen() {
        return saturdayMorningOpen != null ? saturdayMorningOpen : "";
    }

    public void setSaturdayAfternoonOpen(String saturdayAfternoonOpen) {
        this.saturdayAfternoonOpen = saturdayAfternoonOpen;
    }

    public String getSaturdayAfternoonOpen() {
        return saturdayAfternoonOpen != null ? saturdayAfternoonOpen : "";
    }

    public void setSaturdayMorningClose(String saturdayMorningClose) {
        this.saturdayMorningClose = saturdayMorningClose;
    }

    public String getSaturdayMorningClose() {
        return saturdayMorningClose != null ? saturdayMorningClose : "";
    }

    public void setSaturdayAfternoonClose(String saturdayAfternoonClose) {
        this.saturdayAfternoonClose = saturdayAfternoonClose;
    }

    public String getSaturdayAfternoonClose() {
        return saturdayAfternoonClose != null ? saturdayAfternoonClose : "";
    }

    public void setSundayMorningOpen(String sundayMorningOpen) {
        this.sundayMorningOpen = sundayMorningOpen;
    }

    public String getSundayMorningOpen() {
        return sundayMorningOpen != null ? sundayMorningOpen : "";
    }

    public void setSundayAfternoonOpen(String sundayAfternoonOpen) {
        this.sundayAfternoonOpen = sundayAfternoonOpen;
    }

    public String getSundayAfternoonOpen() {
        return sundayAfternoonOpen != null ? sundayAfternoonOpen : "";
    }

    public void setSundayMorningClose(String sundayMorningClose) {
        this.sundayMorningClose = sundayMorningClose;
    }

    public String getSundayMorningClose() {
        return sundayMorningClose != null ? sundayMorningClose : "";
    }

    public void setSundayAfternoonClose(String sundayAfternoonClose) {
        this.sundayAfternoonClose = sundayAfternoonClose;
    }

    public String getSundayAfternoonClose() {
        return sundayAfternoonClose != null ? sundayAfternoonClose : "";
    }


    /**
     * Unlike the opening-time getters, this returns the raw field and may return null.
     */
    public String getId() {
        return id;
    }

    /**
     * No range check is made, so any double, including NaN, is stored and parcelled as is.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns null when unset; BranchDetails puts this value straight into the name view and the
     * questionnaire.
     */
    public String getName() {
        return name;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returned raw; BranchDetails substitutes it for the #postalcode token in its address format.
     */
    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    /**
     * Returned raw; BranchDetails substitutes it for the #houseno token in its address format.
     */
    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    /**
     * Returned raw; BranchDetails substitutes it for the #street token in its address format.
     */
    public String getStreet() {
        return street;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Returned raw; BranchDetails appends it to the name only on the international layout.
     */
    public String getCountry() {
        return country;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Returns 0.0 when the coordinate was never set or parcelled, which cannot be told apart here
     * from a real 0.0 longitude.
     */
    public double getLongitude() {

        return longitude;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns 0.0 when never set, the same as a real latitude on the equator.
     */
    public double getLatitude() {

        return latitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returned raw and may be null.
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Region has a setter but no getter in this class; it is still written to and read from the
     * Parcel.
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Returned raw; BranchDetails substitutes it for the #city token in its address format.
     */
    public String getCity() {
        return city;
    }

    public void setMondayMorningOpen(String mondayMorningOpen) {
        this.mondayMorningOpen = mondayMorningOpen;
    }

    public String getMondayMorningOpen() {
        return mondayMorningOpen != null ? mondayMorningOpen : "";
    }

    public void setMondayAfternoonOpen(String mondayAfternoonOpen) {
        this.mondayAfternoonOpen = mondayAfternoonOpen;
    }

    public String getMondayAfternoonOpen() {
        return mondayAfternoonOpen != null ? mondayAfternoonOpen : "";
    }

    public void setMondayMorningClose(String mondayMorningClose) {
        this.mondayMorningClose = mondayMorningClose;
    }

    public String getMondayMorningClose() {
        return mondayMorningClose != null ? mondayMorningClose : "";
    }

    public void setMondayAfternoonClose(String mondayAfternoonClose) {
        this.mondayAfternoonClose = mondayAfternoonClose;
    }

    public String getMondayAfternoonClose() {
        return mondayAfternoonClose != null ? mondayAfternoonClose : "";
    }

    public void setTuesdayMorningOpen(String tuesdayMorningOpen) {
        this.tuesdayMorningOpen = tuesdayMorningOpen;
    }

    public String getTuesdayMorningOpen() {
        return tuesdayMorningOpen != null ? tuesdayMorningOpen : "";
    }

    public void setTuesdayAfternoonOpen(String tuesdayAfternoonOpen) {
        this.tuesdayAfternoonOpen = tuesdayAfternoonOpen;
    }

    public String getTuesdayAfternoonOpen() {
        return tuesdayAfternoonOpen != null ? tuesdayAfternoonOpen : "";
    }

    public void setTuesdayMorningClose(String tuesdayMorningClose) {
        this.tuesdayMorningClose = tuesdayMorningClose;
    }

    public String getTuesdayMorningClose() {
        return tuesdayMorningClose != null ? tuesdayMorningClose : "";
    }

    public void setTuesdayAfternoonClose(String tuesdayAfternoonClose) {
        this.tuesdayAfternoonClose = tuesdayAfternoonClose;
    }

    public String getTuesdayAfternoonClose() {
        return tuesdayAfternoonClose != null ? tuesdayAfternoonClose : "";
    }

    public void setWednesdayMorningOpen(String wednesdayMorningOpen) {
        this.wednesdayMorningOpen = wednesdayMorningOpen;
    }

    public String getWednesdayMorningOpen() {
        return wednesdayMorningOpen != null ? wednesdayMorningOpen : "";
    }

    public void setWednesdayAfternoonOpen(String wednesdayAfternoonOpen) {
        this.wednesdayAfternoonOpen = wednesdayAfternoonOpen;
    }

    public String getWednesdayAfternoonOpen() {
        return wednesdayAfternoonOpen != null ? wednesdayAfternoonOpen : "";
    }

    public void setWednesdayMorningClose(String wednesdayMorningClose) {
        this.wednesdayMorningClose = wednesdayMorningClose;
    }

    public String getWednesdayMorningClose() {
        return wednesdayMorningClose != null ? wednesdayMorningClose : "";
    }

    public void setWednesdayAfternoonClose(String wednesdayAfternoonClose) {
        this.wednesdayAfternoonClose = wednesdayAfternoonClose;
    }

    public String getWednesdayAfternoonClose() {
        return wednesdayAfternoonClose != null ? wednesdayAfternoonClose : "";
    }

    public void setThursdayMorningOpen(String thursdayMorningOpen) {
        this.thursdayMorningOpen = thursdayMorningOpen;
    }

    public String getThursdayMorningOpen() {
        return thursdayMorningOpen != null ? thursdayMorningOpen : "";
    }

    public void setThursdayAfternoonOpen(String thursdayAfternoonOpen) {
        this.thursdayAfternoonOpen = thursdayAfternoonOpen;
    }

    public String getThursdayAfternoonOpen() {
        return thursdayAfternoonOpen != null ? thursdayAfternoonOpen : "";
    }

    public void setThursdayMorningClose(String thursdayMorningClose) {
        this.thursdayMorningClose = thursdayMorningClose;
    }

    public String getThursdayMorningClose() {
        return thursdayMorningClose != null ? thursdayMorningClose : "";
    }

    public void setThursdayAfternoonClose(String thursdayAfternoonClose) {
        this.thursdayAfternoonClose = thursdayAfternoonClose;
    }

    public String getThursdayAfternoonClose() {
        return thursdayAfternoonClose != null ? thursdayAfternoonClose : "";
    }

    /**
     * Setter for the field read by getFridayMorningOpen near the top of the class; like the other
     * setters it stores null unchanged.
     */
    public void setFridayMorningOpen(String fridayMorningOpen) {
        this.fridayMorningOpen = fridayMorningOpen;
    }


}
