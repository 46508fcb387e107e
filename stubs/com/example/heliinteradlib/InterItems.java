// Stand-in for the house-ad library (not served here): one house ad.
package com.example.heliinteradlib;

public class InterItems {
    private final String app_img_native, banner_package;

    public InterItems(String app_img_native, String banner_package) {
        this.app_img_native = app_img_native;
        this.banner_package = banner_package;
    }

    public String getApp_img_native() {
        return app_img_native;
    }

    public String getBanner_package() {
        return banner_package;
    }
}
