/*
 * Defines an article record stored as a Room entity and passed between Android components as a
 * Parcelable. writeToParcel writes the seven fields in declaration order, and
 * Creator.createFromParcel reads them back in that same order, so the two must always change
 * together.
 */
package com.landenia.tools.recipes.data

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose

@Entity
class Article (
    @PrimaryKey @Expose val id: Long,
    @Expose val title: String,
    @Expose val age: Int,
    @Expose val source: String,
    @Expose val text: String,
    @Expose val thumb: String,
    @Expose val date: Long
        ) : Parcelable {
    override fun toString(): String {
        return "Article - $title"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order and types must match the reads in createFromParcel; one mismatch shifts every later
     * field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeInt(age)
        dest.writeString(source)
        dest.writeString(text)
        dest.writeString(thumb)
        dest.writeLong(date)
    }

    class Creator: Parcelable.Creator<Article> {
        override fun createFromParcel(source: Parcel) =
            Article (
                source.readLong(),
                source.readString(),
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readLong()
            )

        override fun newArray(size: Int): Array<Article?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

}
