/*
 * Holds one channel's data as a plain serializable record. It is either built empty and filled
 * through setters, or copied field by field from a network channel object by the three-argument
 * constructor. The two String flag setters turn flag text into booleans. Equality and hashing
 * depend only on the channel id and channel name, so two records that agree on both compare equal
 * whatever their order, flags, type or icons.
 */
package com.obrilor.video.db;

import android.text.TextUtils;

import com.obrilor.video.entity.FSChannelsEntity;

import java.io.Serializable;

public class FSDbChannelEntity implements Serializable {
    /**
     * Fixed so serialized instances stay readable after fields are added; without it Java
     * serialization derives a version from the class shape and older data would fail to load.
     */
    private static final long serialVersionUID = 5282059409848460085L;

    /**
     * Values meant for data_type; the constructor and setter store any int given without checking
     * it against these two.
     */
    public static final int DB_DATA = 0;
    public static final int NET_DATA = 1;

    private int record_id;
    private int order_id;
    /**
     * Whole seconds since the epoch, taken when the object is constructed; integer division
     * truncates, so a clock reading of 12345678 ms becomes 12345. setCreate_tm replaces it.
     */
    private long create_tm = System.currentTimeMillis() / 1000;
    private boolean is_audit;
    private boolean is_common;
    private boolean is_drag;

    private int data_type;
    private String channel_name;
    private String channel_template;
    private String channel_streamplay;
    private String channel_code;
    private String channel_id;
    private String channel_url;
    private String channel_icon1;
    private String channel_icon2;
    private String channel_icon3;
    private String channel_icon4;

    public FSDbChannelEntity() {

    }

    /**
     * Order and data type are always set. When channel is null every channel field keeps its
     * default (null strings, false flags), so the record has a null id and name and equals any
     * other such record.
     */
    public FSDbChannelEntity(int order_id, int data_type, FSChannelsEntity.Channel channel) {
        setOrder_id(order_id);
        setData_type(data_type);
        if (channel != null) {
            setChannel_name(channel.getName());
            setChannel_template(channel.getTemplate());
            setChannel_streamplay(channel.getStreamplay());
            setChannel_code(channel.getCode());
            setChannel_id(channel.getId());
            setChannel_url(channel.getUrl());
            setChannel_icon1(channel.getIcon1());
            setChannel_icon2(channel.getIcon2());
            setChannel_icon3(channel.getIcon3());
            setChannel_icon4(channel.getIcon4());
            setIs_common(channel.getIs_common());
            setIs_drag(channel.getIs_drag());
        }
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public boolean is_common() {
        return is_common;
    }

    public void setIs_common(boolean is_common) {
        this.is_common = is_common;
    }

    /**
     * True only for the exact text "1". Null and "" are caught by the isEmpty check before equals
     * is called, and "0", "true" or " 1" all give false.
     */
    public void setIs_common(String is_common) {
        this.is_common = (!TextUtils.isEmpty(is_common) && is_common.equals("1"));
    }

    public boolean is_drag() {
        return is_drag;
    }

    public void setIs_drag(boolean is_drag) {
        this.is_drag = is_drag;
    }

    /**
     * Same rule as setIs_common(String): only "1" sets the flag.
     */
    public void setIs_drag(String is_drag) {
        this.is_drag = (!TextUtils.isEmpty(is_drag) && is_drag.equals("1"));
    }

    public int getRecord_id() {
        return record_id;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public long getCreate_tm() {
        return create_tm;
    }

    public boolean is_audit() {
        return is_audit;
    }

    public void setIs_audit(boolean is_audit) {
        this.is_audit = is_audit;
    }

    public void setCreate_tm(long create_tm) {
        this.create_tm = create_tm;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_template() {
        return channel_template;
    }

    public String getChannel_streamplay() {
        return channel_streamplay;
    }

    public void setChannel_streamplay(String channel_streamplay) {
        this.channel_streamplay = channel_streamplay;
    }

    public void setChannel_template(String channel_template) {
        this.channel_template = channel_template;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_url() {
        return channel_url;
    }

    public void setChannel_url(String channel_url) {
        this.channel_url = channel_url;
    }

    public String getChannel_icon1() {
        return channel_icon1;
    }

    public void setChannel_icon1(String channel_icon1) {
        this.channel_icon1 = channel_icon1;
    }

    public String getChannel_icon2() {
        return channel_icon2;
    }

    public void setChannel_icon2(String channel_icon2) {
        this.channel_icon2 = channel_icon2;
    }

    public String getChannel_icon3() {
        return channel_icon3;
    }

    public void setChannel_icon3(String channel_icon3) {
        this.channel_icon3 = channel_icon3;
    }

    public String getChannel_icon4() {
        return channel_icon4;
    }

    public void setChannel_icon4(String channel_icon4) {
        this.channel_icon4 = channel_icon4;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash uses the same two fields as equals, id then name, with 0 for a null field; if
        // the key fields change, keep both methods in step.
        result = prime * result + ((channel_id == null) ? 0 : channel_id.hashCode());
        result = prime * result + ((channel_name == null) ? 0 : channel_name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a plain one.
        if (getClass() != obj.getClass())
            return false;
        FSDbChannelEntity other = (FSDbChannelEntity) obj;
        // Null-tolerant comparison: two null ids match, but one null and one non-null do not; the
        // name is checked the same way below.
        if (channel_id == null) {
            if (other.channel_id != null)
                return false;
        } else if (!channel_id.equals(other.channel_id))
            return false;
        if (channel_name == null) {
            if (other.channel_name != null)
                return false;
        } else if (!channel_name.equals(other.channel_name))
            return false;
        return true;
    }

}
