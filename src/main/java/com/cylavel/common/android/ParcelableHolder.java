/*
 * Passes an object through a Parcel by writing a Binder owned by the holder, never the value
 * itself. Reading casts the Binder back to HolderBinder and returns its owning holder, so the same
 * instance comes back. If the Binder read is not a HolderBinder, as with a proxy from another
 * process, the cast fails and null is returned after logging.
 */
package com.cylavel.common.android;

import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;

import com.cylavel.common.lang.Log2;

public class ParcelableHolder implements Parcelable {

    private static final Log2 log = Log2.LogFactory.create();

    public static final Creator<ParcelableHolder> CREATOR = new Creator<ParcelableHolder>() {
        @Override
        public ParcelableHolder createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public ParcelableHolder[] newArray(int size) {
            return createArray(size);
        }

        private ParcelableHolder fromParcel(Parcel in) {
            try {
                return ((HolderBinder) in.readStrongBinder()).getOwner();
            } catch (ClassCastException e) {
                log.info(e);
                return null;
            }
        }

        public ParcelableHolder[] createArray(int size) {
            return new ParcelableHolder[size];
        }
    };

    /**
     * One binder per holder; its identity is what links a parcel back to this instance.
     */
    private final HolderBinder binder = new HolderBinder();
    public final Object value;

    public ParcelableHolder(Object value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <A> A getValue() {
        // The cast is unchecked, so a wrong type surfaces as ClassCastException where the result
        // is used.
        return (A) value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStrongBinder(binder);
    }

    class HolderBinder extends Binder {
        ParcelableHolder getOwner() {
            return ParcelableHolder.this;
        }
    }
}
