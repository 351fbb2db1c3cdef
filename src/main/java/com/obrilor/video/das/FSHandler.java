/*
 * FSDas calls one of the two methods for each queued request, wrapping either the parsed entity or
 * an error text.
 */
package com.obrilor.video.das;

/**
 * Answer of an FSDas request, called on the main thread.
 */
public abstract class FSHandler {

    public abstract void onSuccess(SResp sresp);

    public abstract void onFailed(EResp eresp);

    public static class SResp {
        /**
         * The entity is typed Object, so callers cast it to their request's entity class.
         */
        private final Object entity;

        public SResp(Object entity) {
            this.entity = entity;
        }

        public Object getEntity() {
            return entity;
        }
    }

    public static class EResp {
        private final String errMsg;

        public EResp(String errMsg) {
            this.errMsg = errMsg;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }
}
