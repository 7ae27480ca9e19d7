/*
 * The builder stores each setting in a name-keyed map, where a repeated setter overwrites the
 * earlier value, and build copies that map and the custom views into a config that offers no
 * getters, so nothing reads the settings back, unlike the SDK, which applies them when it draws
 * its auth page.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the JVerification SDK's auth page look. The builder only keeps its settings, by
 * name; no auth page is drawn here.
 */
public class JVerifyUIConfig {
    private final Map<String, Object> settings;

    private JVerifyUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();
        private final List<Object[]> customViews = new ArrayList<>();

        private Builder set(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder setAuthBGImgPath(String path) {
            return set("authBGImgPath", path);
        }

        public Builder setNavColor(int color) {
            return set("navColor", color);
        }

        public Builder setNavText(String text) {
            return set("navText", text);
        }

        public Builder setNavTextColor(int color) {
            return set("navTextColor", color);
        }

        public Builder setNavReturnImgPath(String path) {
            return set("navReturnImgPath", path);
        }

        public Builder setNavTransparent(boolean transparent) {
            return set("navTransparent", transparent);
        }

        public Builder setLogoWidth(int width) {
            return set("logoWidth", width);
        }

        public Builder setLogoHeight(int height) {
            return set("logoHeight", height);
        }

        public Builder setLogoHidden(boolean hidden) {
            return set("logoHidden", hidden);
        }

        public Builder setLogoOffsetY(int offsetY) {
            return set("logoOffsetY", offsetY);
        }

        public Builder setLogoImgPath(String path) {
            return set("logoImgPath", path);
        }

        public Builder setNumberColor(int color) {
            return set("numberColor", color);
        }

        public Builder setNumberSize(int size) {
            return set("numberSize", size);
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return set("numFieldOffsetY", offsetY);
        }

        public Builder setSloganTextColor(int color) {
            return set("sloganTextColor", color);
        }

        public Builder setSloganOffsetY(int offsetY) {
            return set("sloganOffsetY", offsetY);
        }

        public Builder setLogBtnText(String text) {
            return set("logBtnText", text);
        }

        public Builder setLogBtnTextColor(int color) {
            return set("logBtnTextColor", color);
        }

        public Builder setLogBtnImgPath(String path) {
            return set("logBtnImgPath", path);
        }

        public Builder setLogBtnHeight(int height) {
            return set("logBtnHeight", height);
        }

        public Builder setLogBtnWidth(int width) {
            return set("logBtnWidth", width);
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return set("logBtnOffsetY", offsetY);
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            return set("privacyOffsetX", offsetX);
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return set("privacyOffsetY", offsetY);
        }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> privacyBeans) {
            return set("privacyNameAndUrlBeanList", privacyBeans);
        }

        public Builder setUncheckedImgPath(String path) {
            return set("uncheckedImgPath", path);
        }

        public Builder setCheckedImgPath(String path) {
            return set("checkedImgPath", path);
        }

        public Builder setPrivacyWithBookTitleMark(boolean withMark) {
            return set("privacyWithBookTitleMark", withMark);
        }

        public Builder setPrivacyCheckboxSize(int size) {
            return set("privacyCheckboxSize", size);
        }

        public Builder setPrivacyTextSize(int size) {
            return set("privacyTextSize", size);
        }

        public Builder setPrivacyState(boolean checked) {
            return set("privacyState", checked);
        }

        /**
         * The toast is what the page would show when login is tapped with the policies unticked.
         */
        public Builder enableHintToast(boolean enable, Toast toast) {
            set("hintToastEnabled", enable);
            return set("hintToast", toast);
        }

        /**
         * Shows the auth page as a dialog of the given size (dp), offsets and placement.
         */
        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            return set("dialogTheme", new Object[] {width, height, offsetX, offsetY, isBottom});
        }

        /**
         * Views are kept in the order added, each with its finish-on-click flag and callback.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(new Object[] {view, finishFlag, callback});
            return this;
        }

        public JVerifyUIConfig build() {
            Map<String, Object> all = new LinkedHashMap<>(settings);
            all.put("customViews", new ArrayList<>(customViews));
            return new JVerifyUIConfig(all);
        }
    }
}
