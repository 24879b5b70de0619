/*
 * Holds one weather alert and lets Android pass it between components by flattening it into a
 * Parcel. writeToParcel writes the fields in a fixed order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The nullable id travels behind a one-byte
 * presence flag; the other longs and strings are written directly.
 */
package com.studio.weather.data.models.weather;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A severe weather alert of a forecast (table "ALERT"), linked to its WeatherEntity; its fields keep
 * the forecast JSON's "alerts" keys (times in epoch seconds).
 */
public class Alert implements Parcelable {

    /**
     * Boxed so an alert can exist without a key. A Parcel has no null long, so writeToParcel puts
     * a flag byte in front of it.
     */
    private Long id;
    private long weatherEntityId;
    private String title;
    private long time;
    private long expires;
    private String description;
    private String uri;

    public Alert() {
    }

    public Alert(Long id) {
        this.id = id;
    }

    public Alert(Long id, long weatherEntityId, String title, long time, long expires, String description, String uri) {
        this.id = id;
        this.weatherEntityId = weatherEntityId;
        this.title = title;
        this.time = time;
        this.expires = expires;
        this.description = description;
        this.uri = uri;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: flag byte, optional id,
     * weatherEntityId, title, time, expires, description, uri. Adding or reordering a field in
     * only one of the two methods shifts every later read.
     */
    protected Alert(Parcel in) {
        // A flag of 0 means no id follows, so no long is read and the next readLong lands on
        // weatherEntityId. Any other flag value reads the id first.
        id = in.readByte() == 0 ? null : in.readLong();
        weatherEntityId = in.readLong();
        title = in.readString();
        time = in.readLong();
        expires = in.readLong();
        description = in.readString();
        uri = in.readString();
    }

    public static final Creator<Alert> CREATOR = new Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel in) {
            return new Alert(in);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeLong(weatherEntityId);
        dest.writeString(title);
        dest.writeLong(time);
        dest.writeLong(expires);
        dest.writeString(description);
        dest.writeString(uri);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getWeatherEntityId() {
        return weatherEntityId;
    }

    public void setWeatherEntityId(long weatherEntityId) {
        this.weatherEntityId = weatherEntityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
