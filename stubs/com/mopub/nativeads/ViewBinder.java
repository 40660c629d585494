package com.mopub.nativeads;

/**
 * Plain stand-in for MoPub's ViewBinder (the MoPub SDK is not added here): the layout and view
 * ids a native ad renders into.
 */
public class ViewBinder {

    final int layoutId;
    final int iconImageId;
    final int mainImageId;
    final int titleId;
    final int textId;
    final int callToActionId;
    final int privacyInformationIconImageId;

    private ViewBinder(Builder b) {
        layoutId = b.layoutId;
        iconImageId = b.iconImageId;
        mainImageId = b.mainImageId;
        titleId = b.titleId;
        textId = b.textId;
        callToActionId = b.callToActionId;
        privacyInformationIconImageId = b.privacyInformationIconImageId;
    }

    /**
     * Unlike MoPub's ViewBinder.Builder, which also accepts extra view ids by name through
     * addExtra and addExtras, this stub builder takes only the fixed ids below.
     */
    public static final class Builder {
        private final int layoutId;
        private int iconImageId;
        private int mainImageId;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int privacyInformationIconImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
