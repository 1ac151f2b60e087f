/*
 * Holds a dashboard response: a success flag plus a nested block of six submission and payment
 * counters. Only the nested counters are Parcelable, so they can be passed between Android
 * components on their own, but the outer wrapper cannot.
 */
package com.ralritia.indianvoices.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DashBoardInfo {
    private DetailsBean details;
    private boolean success;

    public DetailsBean getDetails() {
        return details;
    }

    public void setDetails(DetailsBean details) {
        this.details = details;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DetailsBean implements Parcelable {

        private int accepted;
        private int failure;
        private int payment_done;
        private int payment_pending;
        private int pending;
        private int total;

        /**
         * Reads the six ints in exactly the order writeToParcel writes them. Changing one side
         * alone shifts every later field: with accepted and failure swapped, 3 accepted and 5
         * failed would read back as 5 accepted and 3 failed.
         */
        protected DetailsBean(Parcel in) {
            accepted = in.readInt();
            failure = in.readInt();
            payment_done = in.readInt();
            payment_pending = in.readInt();
            pending = in.readInt();
            total = in.readInt();
        }

        /**
         * Android uses this to rebuild single instances and arrays from a parcel; createFromParcel
         * defers to the protected constructor.
         */
        public static final Creator<DetailsBean> CREATOR = new Creator<DetailsBean>() {
            @Override
            public DetailsBean createFromParcel(Parcel in) {
                return new DetailsBean(in);
            }

            @Override
            public DetailsBean[] newArray(int size) {
                return new DetailsBean[size];
            }
        };

        public int getAccepted() {
            return accepted;
        }

        public void setAccepted(int accepted) {
            this.accepted = accepted;
        }

        public int getFailure() {
            return failure;
        }

        public void setFailure(int failure) {
            this.failure = failure;
        }

        /**
         * payment_done and payment_pending have no setters, so within this class they are only
         * filled from a parcel.
         */
        public int getPaymentDone() {
            return payment_done;
        }

        public int getPaymentPending() {
            return payment_pending;
        }

        public int getPending() {
            return pending;
        }

        public void setPending(int pending) {
            this.pending = pending;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the constructor's read order.
            dest.writeInt(accepted);
            dest.writeInt(failure);
            dest.writeInt(payment_done);
            dest.writeInt(payment_pending);
            dest.writeInt(pending);
            dest.writeInt(total);
        }
    }
}
