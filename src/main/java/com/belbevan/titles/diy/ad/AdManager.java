/*
 * Lazily created singleton that requests ads from the ad SDK and signals over EventBus when each
 * ad flow ends. Screens store the Activity used for display through setActivity, then call
 * showBannerAd, showInterstitialAd or showFullScreenAdByCount. Both counted paths throttle through
 * AdConfig counters and post an event whenever they finish, fail or decide not to show.
 * showInterstitialAd posts AdCloseEvent, which listeners match through
 * BaseAdActivity.lastAdActivity. showFullScreenAdByCount posts AdDialogCloseEvent, which listeners
 * match through a pending flag. showInterstitialAd plays a preloaded video when one is cached and
 * preloads the next one after each close.
 */
package com.belbevan.titles.diy.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.belbevan.titles.diy.App;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdManager {

    /**
     * Created on the first getInstance call, with no locking, and kept for the life of the process
     * together with the Activity it stores.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance = null;

    // 用于展示广告的 Activity
    private Activity activity;

    /**
     * Preloaded full-screen video waiting for showCachedFullScreenAd. It is null when nothing is
     * cached and is cleared in the close callback of the showing that used it.
     */
    private TTFullScreenVideoAd fullScreenAd;

    /**
     * SDK client for all ad requests. getInstance recreates it whenever it is null.
     */
    private TTAdNative adNative;

    private AdManager() {
        // Built from the application context, so the client is not tied to any one screen.
        adNative = AdSdkManager.getAdManager().createAdNative(App.getContext());
    }

    /**
     * 发送广告关闭事件，通知页面继续执行后面的动作
     */
    private void postAdCloseEvent() {
        // Subscribers marked ThreadMode.MAIN receive this on the main thread whichever thread
        // posts it.
        EventBus.getDefault().post(new AdCloseEvent());
    }

    /**
     * 发送广告对话框关闭事件，通知页面继续执行后面的动作
     */
    private void postAdDialogCloseEvent() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    public static AdManager getInstance() {
        if (null == instance) {
            instance = new AdManager();
        }
        // Retries client creation on every call while it is still null, so a failed first attempt
        // is not final.
        if (instance.adNative == null) {
            instance.adNative = AdSdkManager.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    /**
     * 显示缓存的全屏广告，没有缓存时加载并直接显示
     */
    private void showCachedFullScreenAd() {
        // With nothing cached, the ad is loaded and shown in one step. That path also posts
        // AdCloseEvent on failure or close.
        if (fullScreenAd == null) {
            loadFullScreenAd(true);
        } else {
            // A fresh listener is attached before each showing, so its callbacks act for this
            // showing only.
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // Clears the used ad before notifying, then preloads the next one into the
                    // cache through loadFullScreenAd(false).
                    fullScreenAd = null;
                    postAdCloseEvent();
                    loadFullScreenAd(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }

            });
            // Shown in the activity most recently passed to setActivity.
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * 根据计数器显示插屏广告
     */
    public void showFullScreenAdByCount() {
        // With no client, ads switched off or VIP unlocked, the dialog is reported closed at once
        // so the waiting screen goes on.
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.vipUnlocked) {
            postAdDialogCloseEvent();
            return;
        }
        // A counter of 0 means this call requests an ad. For example, with fullScreenInterval 8,
        // calls 1, 10 and 19 request one and the eight calls in between are skipped.
        if (AdConfig.fullScreenCounter == 0) {
            // The counter moves before the asynchronous load, so a failed load still uses up this
            // turn.
            ++AdConfig.fullScreenCounter;
            //创建广告请求参数AdSlot，具体参数含义参考文档
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdConfig.getFullScreenCodeId())
                    .setDownloadType(AdConfig.adType == 2 ? 0 : 1)
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(1)
                    .build();
            //请求广告，加载完成后直接显示
            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                    // A failed load resumes the waiting screen, like a skipped request.
                    postAdDialogCloseEvent();
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // The waiting screen resumes when this ad is closed.
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() {
                            postAdDialogCloseEvent();
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                    // Each ad loaded here is shown at once and never cached, unlike on the
                    // showInterstitialAd path.
                    ad.showFullScreenVideoAd(activity);
                }

                // Caching callbacks are unused here because the ad is shown as soon as it loads.
                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                }
            });
        } else {
            //广告计数
            ++AdConfig.fullScreenCounter;
            // Reaching interval + 1 wraps the counter to 0, so the next call requests again. With
            // interval 8, the ninth call resets it.
            if (AdConfig.fullScreenCounter == AdConfig.fullScreenInterval + 1) {
                AdConfig.fullScreenCounter = 0;
            }
            // Skipped turns still post the event, so a screen waiting on adPending resumes.
            postAdDialogCloseEvent();
        }
    }

    /**
     * 加载全屏广告，showAfterLoad 为 true 时加载后直接显示，否则只缓存
     */
    public void loadFullScreenAd(final boolean showAfterLoad) {
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getRewardCodeId()) //广告位id
                .setDownloadType(AdConfig.adType == 2 ? 0 : 1)
                .build();
        //请求广告，调用加载广告的异步接口
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // The request uses the reward code id from AdConfig, not the full-screen code id.
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                // Only a load meant to be shown posts AdCloseEvent on failure, so the waiting
                // screen goes on. A failed preload stays silent and leaves the cache empty.
                if (showAfterLoad)
                    postAdCloseEvent();
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A preload overwrites any ad already cached.
                if (!showAfterLoad) {
                    //只缓存，稍后显示
                    fullScreenAd = ad;
                } else {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            // Notify first, then preload the next ad. This ad was never stored in
                            // fullScreenAd, so nothing needs clearing.
                            postAdCloseEvent();
                            loadFullScreenAd(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
                    //在获取到广告后展示
                    ad.showFullScreenVideoAd(activity);
                }
            }
        });
    }


    /**
     * Returns this for chaining. The activity is kept until replaced and is used to show
     * full-screen ads and to build the dislike dialog.
     */
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * 显示横幅广告
     */
    public void showBannerAd(final ViewGroup container) {
        /* 判断是否允许显示广告 */
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.vipUnlocked) return;

        //创建广告请求参数AdSlot，具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId()) //广告位id
                .setSupportDeepLink(true)
                .setDownloadType(AdConfig.adType == 2 ? 0 : 1)
                .setAdCount(3) //请求广告数量
                .setExpressViewAcceptedSize(600, 90) //期望模版广告view的size,单位dp
                .build();

        //请求广告，加载到广告后渲染并放入容器
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // A failed banner is only logged. No event is posted on the banner path.
            @Override
            public void onError(int i, String s) {
                Log.d("广告TAG", "showBannerBottom code==" + i + ", message = " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Up to three ads are requested, but only the first one is used.
                if (ads.get(0) == null) return;
                TTNativeExpressAd ad = ads.get(0);
                // Carousel interval in milliseconds: 15 * 1000 = 15000 ms.
                ad.setSlideIntervalTime(15 * 1000);

                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The rendered view replaces whatever the container held, so repeated
                        // calls do not stack banners.
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });
                // 设置广告的不喜欢
                DislikeInfo info = ad.getDislikeInfo();
                // A dislike dialog is attached only when the SDK offers filter words to choose
                // from.
                if (info != null && info.getFilterWords() != null && !info.getFilterWords().isEmpty()) {
                    DislikeDialog dialog = new DislikeDialog(activity, info);
                    /* 点击不喜欢时移除广告 */
                    dialog.setFilterListener(filterWord -> container.removeAllViews());
                    ad.setDislikeDialog(dialog);
                }
                //渲染广告View
                ad.render();
            }
        });
    }

    /**
     * 显示插屏广告
     */
    public void showInterstitialAd() {
        // Same gate as showFullScreenAdByCount, but it answers with AdCloseEvent.
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.vipUnlocked) {
            postAdCloseEvent();
            return;
        }
        // A counter of 0 plays the cached ad, or loads one if none is cached. Otherwise the
        // counter cycles with interstitialInterval: with 8, one call in nine shows an ad.
        if (AdConfig.interstitialCounter == 0) {
            ++AdConfig.interstitialCounter;
            //显示缓存的全屏广告
            showCachedFullScreenAd();
        } else {
            ++AdConfig.interstitialCounter;
            // The counter wraps to 0 after interval + 1 calls, so the next call shows an ad.
            if (AdConfig.interstitialCounter == AdConfig.interstitialInterval + 1) {
                AdConfig.interstitialCounter = 0;
            }
            //通知页面可以执行其他动作
            postAdCloseEvent();
        }

    }

}
