/*
 * Gives the screens one place to read view ids from: every field copies the int of the R.id field
 * with the same name, so looking a view up with ViewIds.x or with R.id.x finds the same view. The
 * class holds only static constants and has no state or behaviour of its own. Each name here must
 * exist in R.id, so removing an id from every layout makes this class fail to compile until the
 * matching field is removed too.
 */
package com.belbevan.titles.diy;

/**
 * The view ids the screens look up, one per name, each equal to the R.id of the same name.
 * Both topBar (most screens) and topbar (login and change-password screens) are used.
 */
public final class ViewIds {
    /**
     * Private, so no instance can be made outside the class; the fields are read statically.
     */
    private ViewIds() {
    }

    /**
     * Fields are sorted by character code, upper case before lower, which is why topBar precedes
     * topbar and etInput precedes et_account; a new field needs a view with the same id in some
     * layout before its R.id initializer compiles.
     */
    public static final int aboutButton = R.id.aboutButton;
    public static final int adContainer = R.id.adContainer;
    public static final int agree = R.id.agree;
    public static final int agree_layout = R.id.agree_layout;
    public static final int agreement = R.id.agreement;
    public static final int bannerContainer = R.id.bannerContainer;
    public static final int bg_iv = R.id.bg_iv;
    public static final int btnad = R.id.btnad;
    public static final int cancelAccount = R.id.cancelAccount;
    public static final int changePassword = R.id.changePassword;
    public static final int checkleft = R.id.checkleft;
    public static final int checkup = R.id.checkup;
    public static final int continueVip = R.id.continueVip;
    public static final int edinput = R.id.edinput;
    public static final int emptyView = R.id.emptyView;
    public static final int etInput = R.id.etInput;
    public static final int et_account = R.id.et_account;
    public static final int et_password = R.id.et_password;
    public static final int et_password1 = R.id.et_password1;
    public static final int et_password2 = R.id.et_password2;
    public static final int feedbackButton = R.id.feedbackButton;
    public static final int fl_ad = R.id.fl_ad;
    public static final int foot = R.id.foot;
    public static final int head = R.id.head;
    public static final int ibSubmit = R.id.ibSubmit;
    public static final int ibpick = R.id.ibpick;
    public static final int ivClose = R.id.ivClose;
    public static final int ivPhrase = R.id.ivPhrase;
    public static final int ivfinish = R.id.ivfinish;
    public static final int limitDayLayout = R.id.limitDayLayout;
    public static final int logout = R.id.logout;
    /**
     * name1 to name3, price1 to price3, originalPrice1 to originalPrice3 and vipLayout1 to
     * vipLayout3 are each a numbered set of separate ids; nothing here links a number in one set
     * to the same number in another, so any pairing is made by the code that reads them.
     */
    public static final int name1 = R.id.name1;
    public static final int name2 = R.id.name2;
    public static final int name3 = R.id.name3;
    public static final int nick = R.id.nick;
    public static final int nsv_setting = R.id.nsv_setting;
    public static final int openVip = R.id.openVip;
    public static final int originalPrice1 = R.id.originalPrice1;
    public static final int originalPrice2 = R.id.originalPrice2;
    public static final int originalPrice3 = R.id.originalPrice3;
    public static final int pager = R.id.pager;
    public static final int passwordOp = R.id.passwordOp;
    public static final int pk_bg = R.id.pk_bg;
    public static final int pk_text = R.id.pk_text;
    public static final int price1 = R.id.price1;
    public static final int price2 = R.id.price2;
    public static final int price3 = R.id.price3;
    public static final int privacy = R.id.privacy;
    public static final int privacyButton = R.id.privacyButton;
    public static final int protocol = R.id.protocol;
    public static final int qib_login = R.id.qib_login;
    public static final int randomButton = R.id.randomButton;
    public static final int recyclerPickerMedia = R.id.recyclerPickerMedia;
    public static final int recyclerView = R.id.recyclerView;
    public static final int rgjb = R.id.rgjb;
    public static final int rgspeed = R.id.rgspeed;
    public static final int rgtext = R.id.rgtext;
    public static final int rgtime = R.id.rgtime;
    public static final int rv = R.id.rv;
    public static final int rvbg = R.id.rvbg;
    public static final int rvface = R.id.rvface;
    public static final int settingsButton = R.id.settingsButton;
    public static final int tabSegment = R.id.tabSegment;
    public static final int termsButton = R.id.termsButton;
    public static final int textButton = R.id.textButton;
    /**
     * Differs from topbar only in letter case, yet the two are separate resources, so a screen
     * that asks for the one its layout lacks gets null from findViewById.
     */
    public static final int topBar = R.id.topBar;
    /**
     * Removing this field because topBar looks the same would break every screen that reads this
     * one.
     */
    public static final int topbar = R.id.topbar;
    public static final int tvAppVersion = R.id.tvAppVersion;
    public static final int tvCustomerService = R.id.tvCustomerService;
    public static final int tvServiceDes = R.id.tvServiceDes;
    public static final int tvSubmit = R.id.tvSubmit;
    public static final int tv_bg = R.id.tv_bg;
    public static final int tv_color = R.id.tv_color;
    public static final int tv_dm = R.id.tv_dm;
    public static final int userButton = R.id.userButton;
    public static final int username = R.id.username;
    public static final int vipAvailableDays = R.id.vipAvailableDays;
    public static final int vipLayout1 = R.id.vipLayout1;
    public static final int vipLayout2 = R.id.vipLayout2;
    public static final int vipLayout3 = R.id.vipLayout3;
    public static final int vipState = R.id.vipState;
    public static final int vipType = R.id.vipType;
    public static final int webView = R.id.webView;
}
