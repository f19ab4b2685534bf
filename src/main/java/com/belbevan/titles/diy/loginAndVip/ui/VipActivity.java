/*
 * Shows three VIP tiers, loads their prices from the server, lets the user pick one, pays for it
 * through WeChat Pay, then reports the paid order to the server. initViews selects slot 1 ("永久会员")
 * and calls loadVipPrices. Once exactly three goods arrive, refreshVipPriceViews writes them into
 * the slots. vipBtnClick switches curVipType, and on the pay button it converts the tier's price
 * to cents and calls startWechatPay. The payment result comes back through WechatPayListener and
 * WechatPayResultTask, which call updateVip; VipUpdateCallback and VipUpdateErrorCallback then
 * retry through the shared retryCount or end in onVipPaySuccess. Those helper classes reach this
 * class's private state only through the static get/set/call methods below.
 */
package com.belbevan.titles.diy.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.belbevan.titles.diy.App;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.activity.PrivacyActivity;
import com.belbevan.titles.diy.ad.AdConfig;
import com.belbevan.titles.diy.base.BaseActivity;
import com.belbevan.titles.diy.util.UserManager;
import com.belbevan.titles.diy.util.VipTypeFormatter;
import com.belbevan.titles.diy.loginAndVip.model.ApiModel;
import com.belbevan.titles.diy.loginAndVip.model.User;
import com.belbevan.titles.diy.loginAndVip.model.VipConfigModel;
import com.belbevan.titles.diy.loginAndVip.model.VipGoodsModel;
import com.belbevan.titles.diy.loginAndVip.wechatpay.WechatModel;
import com.belbevan.titles.diy.loginAndVip.wechatpay.WechatPayTools;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class VipActivity extends BaseActivity {
  /**
   * Id-to-View cache used by getViewById, created on first lookup and keyed by the boxed int id.
   */
  private HashMap viewCache;
  /**
   * Retries left for updateVip after a payment. startWechatPay resets it to 3 and the update
   * callbacks decrement it before each retry, so one payment gets at most four update attempts (1
   * + 3).
   */
  private int retryCount = 3;
  /**
   * Goods from queryVipPriceByKey. loadVipPrices only appends to this list and never clears it, so
   * its size counts goods from every load made during this activity.
   */
  private final ArrayList<VipGoodsModel> vipList = new ArrayList<VipGoodsModel>();
  /**
   * Name of the selected tier; it must be one of the three names tested in the switches below.
   * initViews sets it before anything reads it, and findCurrentVipPrice, startWechatPay, updateVip
   * and the update callbacks all depend on it.
   */
  private String curVipType;

  // Accessors used by the callback classes of this package.
  public static final String getCurVipType(VipActivity activity) {
    return activity.curVipType;
  }

  public static final int getRetryCount(VipActivity activity) {
    return activity.retryCount;
  }

  public static final ArrayList getVipList(VipActivity activity) {
    return activity.vipList;
  }

  public static final void callLoadVipPrices(VipActivity activity) {
    activity.loadVipPrices();
  }

  public static final void callDismissLoadingDialog(VipActivity activity) {
    activity.dismissLoadingDialog();
  }

  public static final void callUpdateVip(VipActivity activity, String orderNo) {
    activity.updateVip(orderNo);
  }

  /**
   * Written only by the update callbacks, which store the current value minus one before
   * scheduling a retry.
   */
  public static final void setRetryCount(VipActivity activity, int retryCount) {
    activity.retryCount = retryCount;
  }

  public static final void callShowErrorTip(VipActivity activity, View view, String message) {
    activity.showErrorTip(view, message);
  }

  public static final void callShowLoadFailDialog(VipActivity activity) {
    activity.showLoadFailDialog();
  }

  public static final void callOnVipPaySuccess(VipActivity activity, User user) {
    activity.onVipPaySuccess(user);
  }

  public static final void callRefreshVipPriceViews(VipActivity activity) {
    activity.refreshVipPriceViews();
  }

  /**
   * Posts the price query with the response observed on the main thread and bound to this
   * activity's lifecycle through RxLife. A 200 reply whose goods bring vipList to exactly three
   * fills the price views. An empty list or any other total shows the load-fail dialog. A request
   * error dismisses the loading dialog and shows the same dialog.
   */
  private final void loadVipPrices() {
    showLoadingDialog("请稍后...");
    RxHttpFormParam request = RxHttp.postForm("api/queryVipPriceByKey");
    request.add("key", "YOUR_WECHAT_APP_ID");
    ((ObservableLife)request.asClass(VipConfigModel.class).to(RxLife.toMain(this))).subscribe(new Consumer<VipConfigModel>() {
      @Override
      public final void accept(VipConfigModel apiModel) {
        if (apiModel.getCode() == 200) {
          Collection tmpList = apiModel.getObj();
          if (!tmpList.isEmpty()) {
            vipList.addAll(tmpList);
            // Three goods are needed, one per slot. Because earlier loads stay in the list, a load
            // that adds three goods to a list that already holds some gives a size other than
            // three and goes to the fail dialog.
            if (vipList.size() == 3) {
              VipActivity.this.refreshVipPriceViews();
            } else {
              VipActivity.this.showLoadFailDialog();
            }
          } else {
            VipActivity.this.showLoadFailDialog();
          }

          VipActivity.this.dismissLoadingDialog();
        }

      }
    }, new Consumer<Throwable>() {
      @Override
      public final void accept(Throwable throwable) {
        VipActivity.this.dismissLoadingDialog();
        VipActivity.this.showLoadFailDialog();
      }
    });
  }

  /**
   * Builds "timestamp_random_channel". The random part is always 1000..9999, because Math.random()
   * in [0,1) gives (x*9+1)*1000 in [1000,10000). For example, 0.5 gives (4.5+1)*1000 = 5500.
   */
  private final String generateOrderNo() {
    int random = (int)((Math.random() * 9 + 1) * 1000);
    return System.currentTimeMillis() + "_" + random + "_" + this.getString(R.string.channel);
  }

  /**
   * Looks up the running app's own package through PackageManager and returns its packageName. On
   * any exception it prints the trace and returns null, and that null then goes into the WeChat
   * order model.
   */
  private final String getAppPackageName() {
    try {
      PackageManager packageManager = App.getContext().getPackageManager();
      return packageManager.getPackageInfo(App.getContext().getPackageName(), 0).packageName;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Linear search of vipList for the good whose product name equals curVipType. Returns that
   * good's price string, or null when prices have not loaded or no good has that name.
   */
  private final String findCurrentVipPrice() {
    int size = this.vipList.size();

    for(int i = 0; i < size; ++i) {
      VipGoodsModel vip = this.vipList.get(i);
      if (this.curVipType.equals(vip.getProductName())) {
        return vip.getProductPrice();
      }
    }

    return null;
  }

  /**
   * The dialog is not cancelable, so the user must either leave the screen or retry. Retry calls
   * loadVipPrices again, which shows its own loading dialog.
   */
  private final void showLoadFailDialog() {
    QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
    builder.setTitle("提示");
    builder.setMessage("会员数据加载失败");
    builder.setCancelable(false);
    builder.addAction("退出", new QMUIDialogAction.ActionListener() {
      @Override
      public final void onClick(QMUIDialog dialog, int i) {
        dialog.dismiss();
        VipActivity.this.finish();
      }
    });
    builder.addAction(0, "重试", 0, new QMUIDialogAction.ActionListener() {
      @Override
      public final void onClick(QMUIDialog dialog, int i) {
        dialog.dismiss();
        VipActivity.this.loadVipPrices();
      }
    });
    builder.create(R.style.QMUI_Dialog).show();
  }

  @SuppressLint({"SetTextI18n"})
  private final void refreshVipPriceViews() {
    int size = this.vipList.size();

    for(int i = 0; i < size; ++i) {
      VipGoodsModel vip = this.vipList.get(i);
      String productName = vip.getProductName();
      if (productName != null) {
        // The hash only narrows the choice to a case, and the equals test inside confirms it, so a
        // different name that shares a hash falls through without writing anything.
        switch(productName.hashCode()) {
        case 744280752:
          if (productName.equals("年度会员")) {
            TextView nameView = (TextView)this.getViewById(ViewIds.name2);
            nameView.setText(vip.getProductName());
            TextView priceView = (TextView)this.getViewById(ViewIds.price2);
            priceView.setText("¥" + vip.getProductPrice());
            TextView originalPriceView = (TextView)this.getViewById(ViewIds.originalPrice2);
            originalPriceView.setText("¥" + vip.getProductOriginalPrice());
          }
          break;
        case 809701788:
          if (productName.equals("月度会员")) {
            TextView nameView = (TextView)this.getViewById(ViewIds.name3);
            nameView.setText(vip.getProductName());
            TextView priceView = (TextView)this.getViewById(ViewIds.price3);
            priceView.setText("¥" + vip.getProductPrice());
            TextView originalPriceView = (TextView)this.getViewById(ViewIds.originalPrice3);
            originalPriceView.setText("¥" + vip.getProductOriginalPrice());
          }
          break;
        case 845234763:
          if (productName.equals("永久会员")) {
            TextView nameView = (TextView)this.getViewById(ViewIds.name1);
            nameView.setText(vip.getProductName());
            TextView priceView = (TextView)this.getViewById(ViewIds.price1);
            priceView.setText("¥" + vip.getProductPrice());
            TextView originalPriceView = (TextView)this.getViewById(ViewIds.originalPrice1);
            originalPriceView.setText("¥" + vip.getProductOriginalPrice());
          }
          break;
        }
      }
    }

    // Reads the text just written to the price view rather than vipList, so the button always
    // matches what its slot displays.
    switch(this.curVipType.hashCode()) {
    case 744280752:
      if (this.curVipType.equals("年度会员")) {
        TextView openVipView = (TextView)this.getViewById(ViewIds.openVip);
        TextView priceView = (TextView)this.getViewById(ViewIds.price2);
        openVipView.setText(priceView.getText() + "  开通VIP");
      }
      break;
    case 809701788:
      if (this.curVipType.equals("月度会员")) {
        TextView openVipView = (TextView)this.getViewById(ViewIds.openVip);
        TextView priceView = (TextView)this.getViewById(ViewIds.price3);
        openVipView.setText(priceView.getText() + "  开通VIP");
      }
      break;
    case 845234763:
      if (this.curVipType.equals("永久会员")) {
        TextView openVipView = (TextView)this.getViewById(ViewIds.openVip);
        TextView priceView = (TextView)this.getViewById(ViewIds.price1);
        openVipView.setText(priceView.getText() + "  开通VIP");
      }
      break;
    }

  }

  /**
   * feeCent is the amount in cents and is sent as a decimal string; for example, 9800 is sent as
   * "9800". The goods name is the selected slot's shown name, then "-", then the app name. If
   * curVipType matches no tier, model stays null and the screen closes with a toast. Otherwise the
   * unified order starts, and the result reaches WechatPayListener with this orderNo, the same
   * order updateVip later reports.
   */
  private final void startWechatPay(int feeCent) {
    String orderNo = this.generateOrderNo();
    if (TextUtils.isEmpty(orderNo)) {
      this.finish();
      Toast.makeText(this, "请重新登录", 0).show();
      return;
    }

    WechatModel model = null;
    switch(this.curVipType.hashCode()) {
    case 744280752:
      if (this.curVipType.equals("年度会员")) {
        String fee = String.valueOf(feeCent);
        TextView nameView = (TextView)this.getViewById(ViewIds.name2);
        String goodsName = nameView.getText() + "-" + this.getString(R.string.app_name);
        String packageName = this.getAppPackageName();
        model = new WechatModel(orderNo, fee, goodsName, packageName, "https://www.baidu.com/");
      }
      break;
    case 809701788:
      if (this.curVipType.equals("月度会员")) {
        String fee = String.valueOf(feeCent);
        TextView nameView = (TextView)this.getViewById(ViewIds.name3);
        String goodsName = nameView.getText() + "-" + this.getString(R.string.app_name);
        String packageName = this.getAppPackageName();
        model = new WechatModel(orderNo, fee, goodsName, packageName, "https://www.baidu.com/");
      }
      break;
    case 845234763:
      if (this.curVipType.equals("永久会员")) {
        String fee = String.valueOf(feeCent);
        TextView nameView = (TextView)this.getViewById(ViewIds.name1);
        String goodsName = nameView.getText() + "-" + this.getString(R.string.app_name);
        String packageName = this.getAppPackageName();
        model = new WechatModel(orderNo, fee, goodsName, packageName, "https://www.baidu.com/");
      }
      break;
    }

    if (model == null) {
      this.finish();
      Toast.makeText(this, "会员信息获取失败", 0).show();
      return;
    }

    this.showLoadingDialog("正在支付，请稍后...");
    // Reset here so every payment starts with a full retry budget, even if an earlier payment on
    // this screen used some of it.
    this.retryCount = 3;
    WechatPayTools.wechatPayUnifyOrder(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_MCH_ID", "YOUR_WECHAT_API_KEY", model, new WechatPayListener(this, orderNo));
  }

  /**
   * Reports the paid order with the current UserManager user's username and password and the tier
   * code from VipTypeFormatter, so a current user must exist. The reply goes to VipUpdateCallback
   * and errors go to VipUpdateErrorCallback. Both hold orderNo, so their delayed retries call this
   * again with the same order.
   */
  private final void updateVip(String orderNo) {
    RxHttpFormParam request = RxHttp.postForm("api/updateVip");
    request.add("appid", "YOUR_APP_ID");
    User user = UserManager.getInstance().getCurUser();
    request.add("username", user.getUsername());
    User curUser = UserManager.getInstance().getCurUser();
    request.add("psw", curUser.getPassword());
    request.add("vipType", VipTypeFormatter.toVipTypeCode(this.curVipType));
    request.add("orderNo", orderNo);
    ((ObservableLife)request.asClass(ApiModel.class).to(RxLife.toMain(this))).subscribe(new VipUpdateCallback<>(this, orderNo), new VipUpdateErrorCallback<>(this, orderNo));
  }

  /**
   * Last step of every update path: makes the given user current, turns ads off, returns -1
   * (RESULT_OK) to the caller and closes the screen.
   */
  private final void onVipPaySuccess(User user) {
    Toast.makeText(this, "会员开通成功", 0).show();
    UserManager.getInstance().setCurUser(user);
    AdConfig.adsEnabled = false;
    this.setResult(-1);
    this.finish();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.login_activity_vip;
  }

  @Override
  @SuppressLint({"SetTextI18n"})
  protected void initViews() {
    ((QMUITopBarLayout)this.getViewById(ViewIds.topBar)).setBackgroundAlpha(0);
    ((QMUITopBarLayout)this.getViewById(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        VipActivity.this.finish();
      }
    });
    // Gives the screen a selected tier before prices load, because refreshVipPriceViews and
    // findCurrentVipPrice read curVipType without a null check.
    this.curVipType = "永久会员";
    LinearLayout vipLayout1 = (LinearLayout)this.getViewById(ViewIds.vipLayout1);
    vipLayout1.setSelected(true);
    // Strike through the original prices
    TextView originalPrice1 = (TextView)this.getViewById(ViewIds.originalPrice1);
    // ORing keeps the view's other paint flags, and 16 is the value of
    // Paint.STRIKE_THRU_TEXT_FLAG.
    originalPrice1.setPaintFlags(((TextView)this.getViewById(ViewIds.originalPrice1)).getPaintFlags() | 16);
    TextView originalPrice2 = (TextView)this.getViewById(ViewIds.originalPrice2);
    originalPrice2.setPaintFlags(((TextView)this.getViewById(ViewIds.originalPrice2)).getPaintFlags() | 16);
    TextView originalPrice3 = (TextView)this.getViewById(ViewIds.originalPrice3);
    originalPrice3.setPaintFlags(((TextView)this.getViewById(ViewIds.originalPrice3)).getPaintFlags() | 16);
    // Runs last, so the request starts only after the views it writes into are set up.
    this.loadVipPrices();
  }

  /**
   * Caches findViewById results so the click handlers' many repeated lookups skip the view-tree
   * search. A null result is stored too, but get then returns null, so the search repeats for an
   * id that is not in the layout.
   */
  public View getViewById(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  @SuppressLint({"SetTextI18n"})
  public final void vipBtnClick(View view) {
    if (view == this.getViewById(ViewIds.vipLayout1)) {
      this.curVipType = "永久会员";
      TextView openVipView = (TextView)this.getViewById(ViewIds.openVip);
      TextView priceView = (TextView)this.getViewById(ViewIds.price1);
      openVipView.setText(priceView.getText() + "  开通VIP");
      ((LinearLayout)this.getViewById(ViewIds.vipLayout1)).setSelected(true);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout2)).setSelected(false);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout3)).setSelected(false);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_check1);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
    } else if (view == this.getViewById(ViewIds.vipLayout2)) {
      this.curVipType = "年度会员";
      TextView openVipView = (TextView)this.getViewById(ViewIds.openVip);
      TextView priceView = (TextView)this.getViewById(ViewIds.price2);
      openVipView.setText(priceView.getText() + "  开通VIP");
      ((LinearLayout)this.getViewById(ViewIds.vipLayout1)).setSelected(false);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout2)).setSelected(true);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout3)).setSelected(false);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_check);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
    } else if (view == this.getViewById(ViewIds.vipLayout3)) {
      this.curVipType = "月度会员";
      TextView openVipView = (TextView)this.getViewById(ViewIds.openVip);
      TextView priceView = (TextView)this.getViewById(ViewIds.price3);
      openVipView.setText(priceView.getText() + "  开通VIP");
      ((LinearLayout)this.getViewById(ViewIds.vipLayout1)).setSelected(false);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout2)).setSelected(false);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout3)).setSelected(true);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout1)).setBackgroundResource(R.mipmap.login_vip_price_normal1);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
      ((LinearLayout)this.getViewById(ViewIds.vipLayout3)).setBackgroundResource(R.mipmap.login_vip_price_check);
    } else if (view == this.getViewById(ViewIds.openVip)) {
      // Users who are already VIP are stopped before any order number is made.
      if (UserManager.getInstance().isVip()) {
        this.showNormalTip((QMUITopBarLayout)this.getViewById(ViewIds.topBar), "您已经是会员了");
        return;
      }

      // A null or empty price means prices have not loaded or the tier is missing from vipList.
      // Otherwise a price such as "98" is passed on as 9800 cents.
      String price = this.findCurrentVipPrice();
      if (price == null || price.length() == 0) {
        this.showErrorTip((QMUITopBarLayout)this.getViewById(ViewIds.topBar), "会员数据加载失败");
        return;
      }

      // Price is in yuan, the payment expects cents
      this.startWechatPay(Integer.parseInt(price) * 100);
    } else if (view == this.getViewById(ViewIds.agreement)) {
      PrivacyActivity.start(this, 2);
    }

  }
}
