package com.normeno.app.saas.browser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an in-app web page opens with: its address, the title for the title bar (the page's own
 * title when empty), whether the title bar shows, and whether the page opens as a new web window.
 * The flag is the one a page passes on with toNewWebActivity.
 */
public class BrowserConfig implements Parcelable {

    private String url;
    private String title;
    private boolean flag;
    private boolean showTitle;
    private boolean newWeb;

    public BrowserConfig() {
    }

    protected BrowserConfig(Parcel in) {
        url = in.readString();
        title = in.readString();
        flag = in.readByte() != 0;
        showTitle = in.readByte() != 0;
        newWeb = in.readByte() != 0;
    }

    public static final Creator<BrowserConfig> CREATOR = new Creator<BrowserConfig>() {
        @Override
        public BrowserConfig createFromParcel(Parcel in) {
            return new BrowserConfig(in);
        }

        @Override
        public BrowserConfig[] newArray(int size) {
            return new BrowserConfig[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isNewWeb() {
        return newWeb;
    }

    public void setNewWeb(boolean newWeb) {
        this.newWeb = newWeb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeByte((byte) (flag ? 1 : 0));
        dest.writeByte((byte) (showTitle ? 1 : 0));
        dest.writeByte((byte) (newWeb ? 1 : 0));
    }
}
