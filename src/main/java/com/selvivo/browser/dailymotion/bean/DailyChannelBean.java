/*
 * Models one page of channel results: paging counters and flags, plus a list of entries that each
 * carry only a name and an id and can travel in a Parcel as well as through Java serialization.
 */
package com.selvivo.browser.dailymotion.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class DailyChannelBean implements Serializable {

    public int limit;
    public boolean has_more;
    public boolean explicit;
    public int page;
    public int total;
    public List<ListBean> list;

    public static class ListBean implements Parcelable, Serializable {
        public String name;
        public String id;

        public ListBean() {
        }

        public ListBean(String name, String id) {
            this.name = name;
            this.id = id;
        }

        /**
         * Reads name and then id, the same order writeToParcel writes them; the two must stay in
         * step or the values swap.
         */
        protected ListBean(Parcel in) {
            name = in.readString();
            id = in.readString();
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because only strings are written, with no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(id);
        }
    }
}
