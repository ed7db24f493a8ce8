/*
 * Holds a user shown in a ranking row and can be written to a Parcel and read back. This lets a
 * list of users travel in an Intent extra, such as OtherUserActivity's "users". writeToParcel and
 * the Parcel constructor must handle the fields in the same order and with the same types.
 */
package com.solbedor.onequestion.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    private int id, totalEarning;
    private String name, mobileNo, gender, city, state, ansTime, imagePath;
    private boolean isTrue;

    public User(int id, String name, String mobileNo, String gender, String city, String state,
                int totalEarning, String ansTime, boolean isTrue, String imagePath) {
        this.id = id;
        this.name = name;
        this.mobileNo = mobileNo;
        this.gender = gender;
        this.city = city;
        this.state = state;
        this.totalEarning = totalEarning;
        this.ansTime = ansTime;
        this.isTrue = isTrue;
        this.imagePath = imagePath;
    }

    /**
     * Reads in the exact order writeToParcel writes: int, five strings, int, string, boolean as
     * int, string. Reordering either side shifts every later value.
     */
    protected User(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readInt(), in.readString(), in.readInt() == 1, in.readString());
    }

    /**
     * Android looks up this static field by name to rebuild User objects, for example inside
     * getParcelableArrayListExtra.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(mobileNo);
        dest.writeString(gender);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeInt(totalEarning);
        dest.writeString(ansTime);
        // The boolean is written as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(isTrue ? 1 : 0);
        dest.writeString(imagePath);
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public int getTotalEarning() {
        return totalEarning;
    }

    public String getAnsTime() {
        return ansTime;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public String getImagePath() {
        return imagePath;
    }
}
