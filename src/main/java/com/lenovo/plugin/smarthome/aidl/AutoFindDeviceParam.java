/*
 * Carries the settings for one automatic device discovery and network setup run: the door page
 * name and open string, the device address, the server fields, the UTC offset and time zone, the
 * hotspot name prefix, four timeout values and three flags. Callers fill a Builder and call
 * build(), which hands the Builder to the private constructor; after that, only utc can be
 * changed. The object is flattened into a Parcel by writeToParcel and rebuilt by CREATOR through
 * the Parcel constructor, and the two must handle the fields in the same order.
 */
package com.lenovo.plugin.smarthome.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 全自动配网接口输入参数
 *
 */
public class AutoFindDeviceParam implements Parcelable {
    /**
     * 跳转页面的DoorName
     */
    private String doorName;
    /**
     * 开门字符串
     */
    private String openDoorString;
    /**
     * 设备的IP地址
     */
    private String ip = System.getProperty("lan.address", "192.168.199.1");
    /**
     * 本地服务器
     */
    private String localServer;
    /**
     * 服务器级别
     */
    private String serverLevel;
    /**
     * 前置编码
     */
    private String preCode;
    /**
     * UTC偏移
     */
    private String utc;
    /**
     * 时区，如"Asia/Shanghai"
     */
    private String timeZone;
    /**
     * 热点名称的前缀
     */
    private String hotPointPre="LenovoSmart";
    /**
     * WiFi连接的超时时间
     */
    private long wifiConnectTimeOutMillion;
    /**
     * 配网的超时时间
     */
    private long softApTimeOutMillion;
    /**
     * 绑定超时时间
     */
    private long bindTimeoutMillion;
    /**
     * 设备创建的超时时间
     */
    private long createGadgetTimeoutMillion;
    /**
     * 是否是普通设备
     */
    private boolean commonGadget = true;

    /**
     * 是否是配置网络
     */
    private boolean configNetwork = false;
    /**
     * 是否是强绑定业务
     */
    private boolean mandatoryBind = false;


    /**
     * The only setter on the built object, so the UTC offset can still be adjusted after build()
     * has produced it.
     */
    public void setUtc(String utc) {
        this.utc = utc;
    }

    public String getDoorName() {
        return doorName;
    }

    public String getOpenDoorString() {
        return openDoorString;
    }

    public long getSoftApTimeOutMillion() {
        return softApTimeOutMillion;
    }

    public long getBindTimeoutMillion() {
        return bindTimeoutMillion;
    }

    public long getCreateGadgetTimeoutMillion() {
        return createGadgetTimeoutMillion;
    }


    public String getIp() {
        return ip;
    }

    public boolean getCommonGadget() {
        return commonGadget;
    }

    public String getLocalServer() {
        return localServer;
    }

    public String getServerLevel() {
        return serverLevel;
    }

    public String getPreCode() {
        return preCode;
    }

    public String getUtc() {
        return utc;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public boolean isConfigNetwork() {
        return configNetwork;
    }

    public long getWifiConnectTimeOutMillion() {
        return wifiConnectTimeOutMillion;
    }



    /**
     * Returns the flag that Builder.configMandatoryBind sets; the getter and the builder method
     * have different names from the field.
     */
    public boolean getIsMandatoryBind(){ return mandatoryBind;}

    public String getHotPointPre(){ return hotPointPre;}

    @Override
    public String toString() {
        // Prints twelve of the sixteen fields; hotPointPre, wifiConnectTimeOutMillion,
        // configNetwork and mandatoryBind are not included, so they will not appear in any text
        // made from this method.
        return "AutoFindDeviceParam{" +
                "doorName='" + doorName + '\'' +
                ", openDoorString='" + openDoorString + '\'' +
                ", softApTimeOutMillion=" + softApTimeOutMillion +
                ", bindTimeoutMillion=" + bindTimeoutMillion +
                ", createGadgetTimeoutMillion=" + createGadgetTimeoutMillion +
                ", ip='" + ip + '\'' +
                ", commonGadget='" + commonGadget + '\'' +
                ", localServer='" + localServer + '\'' +
                ", serverLevel='" + serverLevel + '\'' +
                ", preCode='" + preCode + '\'' +
                ", utc='" + utc + '\'' +
                ", timeZone='" + timeZone + '\'' +
                '}';
    }

    /**
     * Reachable only through Builder.build(). It copies every Builder field, so the result holds
     * exactly what was set on the Builder: strings never set are null, timeouts never set are 0,
     * and flags never set are false.
     */
    private AutoFindDeviceParam(Builder builder) {
        this.doorName = builder.doorName;
        this.openDoorString = builder.openDoorString;
        this.ip = builder.ip;
        this.localServer = builder.localServer;
        this.serverLevel = builder.serverLevel;
        this.preCode = builder.preCode;
        this.utc = builder.utc;
        this.timeZone = builder.timeZone;
        this.wifiConnectTimeOutMillion = builder.wifiConnectTimeOutMillion;
        this.softApTimeOutMillion = builder.softApTimeOutMillion;
        this.bindTimeoutMillion = builder.bindTimeoutMillion;
        this.createGadgetTimeoutMillion = builder.createGadgetTimeoutMillion;
        this.commonGadget = builder.commonGadget;
        this.configNetwork = builder.configNetwork;
        this.mandatoryBind = builder.mandatoryBind;
        this.hotPointPre=builder.hotPointPre;
    }

    /**
     * Each setter stores one value and returns this, so calls can be chained. build() can be
     * called more than once, and each call creates a new object from the values current at that
     * moment.
     */
    public static final class Builder {
        private String doorName;
        private String openDoorString;
        private String ip;
        private String localServer;
        private String serverLevel;
        private String preCode;
        private String utc;
        private String timeZone;
        private long wifiConnectTimeOutMillion;
        private long softApTimeOutMillion;
        private long bindTimeoutMillion;
        private long createGadgetTimeoutMillion;
        private boolean commonGadget;
        private boolean configNetwork;
        private boolean mandatoryBind;
        private String hotPointPre;

        public Builder() {
        }

        public Builder doorName(String val) {
            doorName = val;
            return this;
        }

        public Builder openDoorString(String val) {
            openDoorString = val;
            return this;
        }

        public Builder ip(String val) {
            ip = val;
            return this;
        }

        public Builder localServer(String val) {
            localServer = val;
            return this;
        }

        public Builder serverLevel(String val) {
            serverLevel = val;
            return this;
        }

        public Builder preCode(String val) {
            preCode = val;
            return this;
        }

        public Builder utc(String val) {
            utc = val;
            return this;
        }

        public Builder timeZone(String val) {
            timeZone = val;
            return this;
        }

        public Builder wifiConnectTimeOutMillion(long val) {
            wifiConnectTimeOutMillion = val;
            return this;
        }

        public Builder softApTimeOutMillion(long val) {
            softApTimeOutMillion = val;
            return this;
        }

        public Builder bindTimeoutMillion(long val) {
            bindTimeoutMillion = val;
            return this;
        }

        public Builder createGadgetTimeoutMillion(long val) {
            createGadgetTimeoutMillion = val;
            return this;
        }

        public Builder commonGadget(boolean val) {
            commonGadget = val;
            return this;
        }

        public Builder configNetwork(boolean val) {
            configNetwork = val;
            return this;
        }

        /**
         * Sets mandatoryBind, which is read back through getIsMandatoryBind().
         */
        public Builder configMandatoryBind(boolean val){ mandatoryBind=val;return this;}

        public Builder hotPointPre(String val){ hotPointPre=val;return this;}


        /**
         * Performs no checks on the values; null strings and zero or negative timeouts pass
         * through unchanged.
         */
        public AutoFindDeviceParam build() {
            return new AutoFindDeviceParam(this);
        }
    }

    /**
     * Writes nine strings, then four longs, then three booleans as bytes. The Parcel constructor
     * reads in exactly this order, so adding, removing or moving a field needs the same change in
     * both places. Otherwise every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doorName);
        dest.writeString(openDoorString);
        dest.writeString(ip);
        dest.writeString(localServer);
        dest.writeString(serverLevel);
        dest.writeString(preCode);
        dest.writeString(utc);
        dest.writeString(timeZone);
        // hotPointPre goes ninth, straight after timeZone and before the longs; the reader expects
        // it in that same position.
        dest.writeString(hotPointPre);
        dest.writeLong(wifiConnectTimeOutMillion);
        dest.writeLong(softApTimeOutMillion);
        dest.writeLong(bindTimeoutMillion);
        dest.writeLong(createGadgetTimeoutMillion);
        // true is written as 1 and false as 0. The reader treats any nonzero byte as true.
        dest.writeByte((byte) (commonGadget ? 1 : 0));
        dest.writeByte((byte) (configNetwork ? 1 : 0));
        dest.writeByte((byte) (mandatoryBind ? 1 : 0));
    }

    /**
     * Mirrors writeToParcel step by step: nine readString calls, four readLong calls, then three
     * bytes turned back into booleans.
     */
    protected AutoFindDeviceParam(Parcel in) {
        this.doorName = in.readString();
        this.openDoorString = in.readString();
        this.ip = in.readString();
        this.localServer = in.readString();
        this.serverLevel = in.readString();
        this.preCode = in.readString();
        this.utc = in.readString();
        this.timeZone = in.readString();
        this.hotPointPre=in.readString();
        this.wifiConnectTimeOutMillion = in.readLong();
        this.softApTimeOutMillion = in.readLong();
        this.bindTimeoutMillion = in.readLong();
        this.createGadgetTimeoutMillion = in.readLong();
        this.commonGadget = in.readByte() != 0;
        this.configNetwork = in.readByte() != 0;
        this.mandatoryBind=in.readByte()!=0;
    }

    /**
     * Returns 0 because the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild the object from a Parcel. newArray
     * only allocates an array of the given size, filled with nulls.
     */
    public static final Creator<AutoFindDeviceParam> CREATOR = new Creator<AutoFindDeviceParam>() {
        @Override
        public AutoFindDeviceParam createFromParcel(Parcel source) {
            return new AutoFindDeviceParam(source);
        }

        @Override
        public AutoFindDeviceParam[] newArray(int size) {
            return new AutoFindDeviceParam[size];
        }
    };
}
