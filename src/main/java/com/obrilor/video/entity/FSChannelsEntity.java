/*
 * Only the nested Channel carries data. Gson fills each string field from the JSON key of the same
 * name, which is why is_common and is_drag keep their underscores. No FSDasReq names this class,
 * and the outer class has no fields.
 */
package com.obrilor.video.entity;

public class FSChannelsEntity {

    /**
     * Every field stays null when its key is missing from the JSON.
     */
    public static class Channel {
        private String name;
        private String template;
        private String streamplay;
        private String code;
        private String id;
        private String url;
        private String icon1;
        private String icon2;
        private String icon3;
        private String icon4;
        private String is_common;
        private String is_drag;

        public String getName() {
            return name;
        }

        public String getTemplate() {
            return template;
        }

        public String getStreamplay() {
            return streamplay;
        }

        public String getCode() {
            return code;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getIcon1() {
            return icon1;
        }

        public String getIcon2() {
            return icon2;
        }

        public String getIcon3() {
            return icon3;
        }

        public String getIcon4() {
            return icon4;
        }

        public String getIs_common() {
            return is_common;
        }

        public String getIs_drag() {
            return is_drag;
        }
    }
}
