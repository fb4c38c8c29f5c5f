/*
 * Holds a filter's genre, country, rating range and year and packs it into a Parcel. writeToParcel
 * writes the fields in a fixed order and the Parcel constructor reads them back in that same
 * order, so the two must change together. Each nullable number is preceded by an int flag.
 */
package com.obberen.app.models

import android.os.Parcel
import android.os.Parcelable

data class MoreFilterVO(
    var genreID:Int? = -1,
    var genreName:String? = "",
    var countryID:Int? = -1,
    var countryName:String? ="",
    var minRating:Float? = 0f,
    var maxRating:Float? = 0f,
    var yearID:Int? = -1,
    var mYear:String? = ""
): Parcelable {

    /**
     * Each flag read decides the next read: 0 gives null and reads no value, so ints 0 then the
     * string "Drama" give genreID null and genreName "Drama".
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()

    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {

            // A non-null id becomes two ints, so genreID 5 writes 1 then 5, while null writes a
            // lone 0.
            if (genreID == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(genreID!!)
            }
            writeString(genreName)

            if (countryID == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(countryID!!)
            }
            writeString(countryName)

            if (minRating == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(minRating!!)
            }
            if (maxRating == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(maxRating!!)
            }
            if (yearID == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(yearID!!)
            }
            writeString(mYear)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcel reading uses CREATOR to rebuild instances; newArray returns an array of the
     * given size holding only nulls.
     */
    companion object CREATOR : Parcelable.Creator<MoreFilterVO> {
        override fun createFromParcel(parcel: Parcel): MoreFilterVO {
            return MoreFilterVO(parcel)
        }

        override fun newArray(size: Int): Array<MoreFilterVO?> {
            return arrayOfNulls(size)
        }
    }
}
