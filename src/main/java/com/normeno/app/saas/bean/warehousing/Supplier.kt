/*
 * Holds a supplier's name, pref and business scope, and writes them to a Parcel so a Supplier can
 * be passed between Android components.
 */
package com.normeno.app.saas.bean.warehousing

import android.os.Parcel
import android.os.Parcelable

class Supplier(val providerName: String? = null, //供应商名称
               val pref: String?,
               val businessScope: String?          //经营范围
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(providerName)
        parcel.writeString(pref)
        parcel.writeString(businessScope)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Supplier> {
        override fun createFromParcel(parcel: Parcel): Supplier {
            // Reads the three strings in the same order writeToParcel writes them, so changing
            // either order would put values into the wrong fields.
            return Supplier(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Supplier?> {
            return arrayOfNulls(size)
        }
    }

}
