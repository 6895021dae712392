/*
 * Carries one download's fields through a Parcel, so it can travel inside intents and between
 * components.
 */
package com.okdownload;

import android.os.Parcel;
import android.os.Parcelable;

/** One download as the engine reports it: in callbacks and in the download-finished broadcast. */
public class DownloadInfo implements Parcelable {
    public long mId;
    public int mStatus;
    public String mTitle;
    /** Full path of the file on disk. */
    public String mFileName;
    public String mReferer;
    public long mTotalByte;
    public int mDownloadType;

    public DownloadInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    protected DownloadInfo(Parcel in) {
        mId = in.readLong();
        mStatus = in.readInt();
        mTitle = in.readString();
        mFileName = in.readString();
        mReferer = in.readString();
        mTotalByte = in.readLong();
        mDownloadType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor: long, int, three strings, long, int.
        dest.writeLong(mId);
        dest.writeInt(mStatus);
        dest.writeString(mTitle);
        dest.writeString(mFileName);
        dest.writeString(mReferer);
        dest.writeLong(mTotalByte);
        dest.writeInt(mDownloadType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
