/*
 * Parcelable value object for one server type: Gson fills id and name, equals and hashCode compare
 * both fields, and the parcel constructor reads the fields in the same order that writeToParcel
 * writes them.
 */
package com.cytelio.thebroapp.deomainModel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a server type list, e.g. {"id":"1","name":"Jock Bro"} (ids arrive as strings).
 */
public class TypeModel implements Parcelable {

    /**
     * Gson's default int handling parses the quoted number into this int.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * True when no type is set, e.g. a question not chosen yet.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TypeModel that = (TypeModel) o;
        // TextUtils.equals treats two null names as equal, so two unset types with the same id
        // match.
        return id == that.id && TextUtils.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal models hash alike; for example, id 1 with a
        // null name gives 31.
        return 31 * id + (name != null ? name.hashCode() : 0);
    }

    /**
     * Reads id, then name, the order writeToParcel writes them; swapping either side breaks
     * unparcelling.
     */
    protected TypeModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<TypeModel> CREATOR = new Creator<TypeModel>() {
        @Override
        public TypeModel createFromParcel(Parcel in) {
            return new TypeModel(in);
        }

        @Override
        public TypeModel[] newArray(int size) {
            return new TypeModel[size];
        }
    };
}
