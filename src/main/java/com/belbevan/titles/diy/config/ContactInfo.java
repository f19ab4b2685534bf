/*
 * Holds the customer service QQ number, which stays empty until init copies it from the contact_qq
 * string resource.
 */
package com.belbevan.titles.diy.config;

import com.belbevan.titles.diy.App;
import com.belbevan.titles.diy.R;

/**
 * Customer service contact shown on the about and policy pages.
 */
public class ContactInfo {
    public static String qq = "";

    public static void init() {
        qq = App.getContext().getString(R.string.contact_qq);
    }
}
