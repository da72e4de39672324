/*
 * Wraps one loaded draw-video ad from any of five SDK objects (adx LiquidDrawVideoAd, tt
 * TTDrawFeedAd or TTNativeExpressAd, ks KsDrawAd, gdt NativeUnifiedADData) behind
 * UnionDrawVideoAd, and each constructor sets the platform string that picks the branch in every
 * later call. setInteractionListener is the step that builds or renders the ad view, which comes
 * back through onRenderSuccess. The SDK callbacks it registers forward show, click and video
 * events to the caller's listeners and report them through AdInfo's static helpers and
 * DrawAdManager. render() then starts adx playback or the tt main-layout detail animation,
 * getDrawView returns the view, and release() and destroy() tear down. One static CountDownTimer
 * shared by all instances drives the remaining-seconds label in scene 1; pause callbacks stop it
 * and resume callbacks restart it.
 */
package com.lannevel.union.sdk.banner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.loader.DefaultFullScreenLoader;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.manager.DrawAdManager;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 联盟Draw视频广告
 *
 */
public final class UnionDrawVideoAdImpl implements UnionDrawVideoAd {

    /**
     * Receives the download-confirmation dialog's outcomes and the title clicks from the app-ad
     * title rows; it is set by setCustomItemClickListener and cleared by release(), so every use
     * checks it for null first.
     */
    private UnionDrawVideoAd.CustomItemClickListener listener;
    /**
     * Slot this ad was loaded for; each show callback passes it to DrawAdManager.preloadDrawAdWf,
     * and the tt feed constructor reads its scene from it.
     */
    private final UnionAdSlot adSlot;

    /**
     * Each constructor fills only one of these SDK references, matching the platform string it
     * sets; the getters and setInteractionListener test the platform together with the reference,
     * so a nulled reference after release() makes its branch fall through.
     */
    private LiquidDrawVideoAd adxDrawAd;
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    private NativeUnifiedADData gdtAdData;
    /**
     * Only a call made while this is null takes effect in setInteractionListener; release() clears
     * it, and callbacks that can fire later check it for null before use.
     */
    private UnionDrawVideoAd.InteractionListener interactionListener;
    /**
     * Every platform branch forwards video events here; the callbacks read the field when they
     * fire, so it can be set before or after setInteractionListener.
     */
    private UnionDrawVideoAd.VideoListener videoListener;

    /**
     * Source of reporting data and per-ad settings: title and id for most platforms, duration in
     * milliseconds for the countdown and getVideoDuration, validMillis for isValid, plus
     * downloadUrl, defaultAppName and iconUrl.
     */
    private AdInfo adInfo;
    /**
     * Selects layout and behaviour: scene 1 shows the reward description and the countdown label,
     * scene 3 starts with the info container hidden and slides it in after exposure, the tt feed
     * path uses its own layout only for 1, 2 and 3, and the gdt path shows a detail card for 0.
     */
    private int scene;
    /**
     * The initial "tt" is overwritten by every constructor; the values "adx", "tt", "ks" and "gdt"
     * are compared case-insensitively throughout.
     */
    private String platform = "tt";
    /**
     * ttViewHolder and drawViewHolder are created by the tt feed branch of setInteractionListener
     * and gdtViewHolder by createGdtView; render() and the timer callbacks dereference them, so
     * they exist only after that branch has run.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    KSDrawVideoAdViewHolder ksViewHolder;
    DrawVideoAdViewHolder drawViewHolder;
    GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * Detail reveal animator of the tt main layout; render() cancels the previous one before
     * inflating a new one, and release() drops its listeners, cancels it and clears it.
     */
    private Animator detailAnimator;
    /**
     * Runs the detail reveal's timed steps, so release() can drop the ones still pending.
     */
    private final Handler detailHandler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock time of the latest play start; each pause callback reports the current time minus
     * this value as the play duration and then resets it to 0.
     */
    long playStartTime = 0;
    /**
     * Static, so a single timer is shared by all instances: starting or resuming a countdown in
     * any ad cancels whatever timer another instance left running, and release() on any instance
     * cancels it too.
     */
    static CountDownTimer countDownTimer;
    /**
     * Milliseconds left to count down, seeded from adInfo.duration on a scene-1 start and lowered
     * by 1000 on each tick, so a resume restarts from what remains; for example 15000 becomes
     * 10000 after five ticks.
     */
    long remainingMillis;
    /**
     * Set by every constructor; getCacheTime and isValid measure the ad's age from this moment.
     */
    private long createTime = 0;
    /**
     * View built by setInteractionListener for tt feed and gdt ads and returned by getDrawView for
     * them; the other platforms ask their SDK object for the view instead.
     */
    private View drawView;

    /**
     * The ks and gdt constructors take scene as an argument, the tt feed one reads it from adSlot,
     * and the adx and tt express ones leave it at its default of 0.
     */
    public UnionDrawVideoAdImpl(final KsDrawAd ksDrawAd, AdInfo info, int scene, UnionAdSlot adSlot) {
        this.platform = "ks";
        this.ksDrawAd = ksDrawAd;
        this.adInfo = info;
        this.scene = scene;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * For adx the rendering, playback start, title, id and duration all come from the
     * LiquidDrawVideoAd itself rather than from adInfo.
     */
    public UnionDrawVideoAdImpl(final LiquidDrawVideoAd draw, AdInfo info, UnionAdSlot adSlot) {
        this.platform = "adx";
        this.adxDrawAd = draw;
        this.adInfo = info;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public UnionDrawVideoAdImpl(
            final TTDrawFeedAd info, AdInfo adInfo,
            UnionAdSlot adSlot) {
        this.platform = "tt";
        this.ttDrawFeedAd = info;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        // Only this constructor reads the scene from the slot; it decides between the scene-1/2/3
        // layout and the main layout in setInteractionListener, and whether render() runs the
        // detail animation.
        this.scene = adSlot.getScene();
    }

    public UnionDrawVideoAdImpl(
            final TTNativeExpressAd info, AdInfo adInfo,
            UnionAdSlot adSlot) {
        this.platform = "tt";
        // Express ads are drawn by the SDK: setInteractionListener only wires listeners and calls
        // render(), and the rendered size arrives later in onRenderSuccess.
        this.ttExpressAd = info;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }


    public UnionDrawVideoAdImpl(
            final NativeUnifiedADData info, AdInfo adInfo, int scene,
            UnionAdSlot adSlot) {
        this.platform = "gdt";
        this.gdtAdData = info;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        this.createTime = System.currentTimeMillis();
    }


    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating: at density 2.75,
     * 28 dp gives 28 × 2.75 + 0.5 = 77.5, cast to 77; at density 2.0, 16 dp gives 32.5, cast to
     * 32.
     */
    private static int dpToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Calls the SDK destroy only on the gdt and tt feed objects and leaves every field as it is;
     * release() is the separate path that clears references, timers, animations and listeners.
     */
    @Override
    public void destroy() {
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    /**
     * Stops local timed work and drops references: adx and tt express objects get their destroy
     * call, tt feed and ks objects are only dereferenced, and the main-layout and gdt view
     * holders, the cached view, the detail animator, the handler's pending steps, the shared timer
     * and all three listeners are cleared.
     */
    @Override
    public void release() {
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }

        // Only the reference is dropped here; destroy() is the method that calls the tt feed
        // object's own destroy.
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }

        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }

        if (ksDrawAd != null) {
            ksDrawAd = null;
        }

        drawViewHolder = null;
        gdtViewHolder = null;

        drawView = null;

        if (detailAnimator != null) {
            // Cancelling also ends the animator; its listener is dropped first, as the views are gone.
            detailAnimator.removeAllListeners();
            detailAnimator.cancel();
            detailAnimator = null;
        }
        // A null token removes every post on this handler at once, covering both the 3000 ms
        // button reveal and the 5000 ms selection scheduled when the detail animation starts.
        detailHandler.removeCallbacksAndMessages(null);

        // Because the timer is static, this also stops a countdown that another instance started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        interactionListener = null;
        videoListener = null;
        listener = null;
    }

    /**
     * Builds the gdt layout, fills it by scene, binds click and creative views to the SDK,
     * attaches the media view for pattern type 2 and wires exposure, click and status listeners;
     * it returns null only for a null ad. The holder is stored in gdtViewHolder before any binding
     * because the listeners and timers read that field, not the local.
     */
    private View createGdtView(final NativeUnifiedADData gdtAdData) {
        if (gdtAdData == null) {
            return null;
        }

        final Context context = AdUnionTool.getAdTool().getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        final GDTDrawVideoAdViewHolder gdtAdViewHolder = new GDTDrawVideoAdViewHolder(view);
        gdtViewHolder = gdtAdViewHolder;
        // Everything up to bindAdToView sits in one try: any exception, including a null adInfo
        // where the non-zero-scene branch writes iconUrl, is logged and skips the rest of the
        // block, bindAdToView included, while the media and event listeners below are still
        // attached.
        try {
            // Scene 3 starts with the info container hidden so onADExposed can slide it in. Scene
            // 1 shows it with the reward description and shows the countdown label only when
            // adInfo has a positive duration; every other scene hides the label and shows the ad
            // title as description.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (this.adInfo != null && this.adInfo.duration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtAdViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtAdViewHolder.tv_ad_desc.setText(gdtAdData.getTitle());
            }
            // Clickable views become the SDK's click targets and creative views its creative area;
            // both lists are filled by scene below and handed to bindAdToView together.
            List<View> clickableViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();
            //广告区域
            if (scene == 0) {
                // Scene 0 uses the detail card instead of the info container: the app name comes
                // from the app info and falls back to adInfo.defaultAppName when it is empty, the
                // icon is a creative view and the action text is the clickable one.
                gdtAdViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtAdViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String appName = "";
                if (gdtAdData.getAppMiitInfo() != null) {
                    appName = gdtAdData.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(appName) && this.adInfo != null) {
                    appName = this.adInfo.defaultAppName;
                }
                gdtAdViewHolder.tv_app_name.setText(appName);
                gdtAdViewHolder.tv_app_desc.setText(gdtAdData.getTitle());
                gdtAdViewHolder.tv_video_ad_action.setText(gdtAdData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                creativeViews.add(gdtAdViewHolder.iv_app_icon);
                clickableViews.add(gdtAdViewHolder.tv_video_ad_action);
                Glide.with(context).load(gdtAdData.getIconUrl()).into(gdtAdViewHolder.iv_app_icon);
                // Close hides the card; nothing in this class makes it visible again for this
                // view.
                gdtAdViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtAdViewHolder.ad_title.setText(gdtAdData.getTitle());
                gdtAdViewHolder.ad_action.setText(gdtAdData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Copies the SDK icon URL onto adInfo, which the download dialog below receives;
                // with a null adInfo this line throws and the surrounding try catches it.
                this.adInfo.iconUrl = gdtAdData.getIconUrl();

                // Non-app ads make the title row a creative view so the SDK handles its clicks;
                // app ads route the title through a confirmation dialog whose download button
                // performs a click on layoutAction, a registered clickable view, so the SDK treats
                // it as a real click.
                if (!gdtAdData.isAppAd()) {
                    creativeViews.add(gdtAdViewHolder.layoutTitle);
                } else {
                    gdtAdViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (listener != null) {
                                        listener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    gdtViewHolder.layoutAction.performClick();
                                    if (listener != null) {
                                        listener.onDownload();
                                    }
                                }
                            }, adInfo);

                            // The title click is reported before and regardless of showing the
                            // dialog, which appears only while a current activity exists and is
                            // neither destroyed nor finishing.
                            if (listener != null) {
                                listener.onTitleClick(gdtAdData.getAdPatternType());
                            }
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                clickableViews.add(gdtAdViewHolder.layoutAction);
            }

            // Registers the container with the SDK, passing null for the layout params argument
            // and the two lists built above; clicks on these views reach onADClicked below.
            gdtAdData.bindAdToView(context, gdtAdViewHolder.layout_container_ad, null, clickableViews, creativeViews);
        } catch (Exception e) {
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }
        // Media is bound only for pattern type 2; the options set autoplay policy 1, autoplay with
        // sound, a muted detail page and no SDK progress bar.
        if (gdtAdData.getAdPatternType() == 2) {
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            gdtAdData.bindMediaView(gdtAdViewHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                // Reports how long this play lasted, measured from the last start, then stops the
                // countdown without clearing it, so remainingMillis keeps the time left for
                // onVideoResume.
                @Override
                public void onVideoPause() {
                    AdInfo.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                // Replaces any timer with a new one counting down from remainingMillis; that value
                // is positive only after a scene-1 start with a positive duration, so in other
                // scenes a resume never restarts the countdown.
                @Override
                public void onVideoResume() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (remainingMillis > 0) {
                        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                            // millisUntilFinished / 1000 truncates, so 14600 shows "14s". Each
                            // tick lowers remainingMillis by the 1000 ms interval, and any
                            // exception while setting the label is swallowed so it cannot escape
                            // into the timer's callback.
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis -= 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception ignored) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                // Every start records playStartTime for the pause report; only scene 1 with a
                // positive adInfo.duration reseeds remainingMillis and starts a fresh countdown,
                // so each start counts from the full duration again.
                @Override
                public void onVideoStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        remainingMillis = adInfo.duration;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis -= 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception ignored) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoStop() {

                }

                // Reports completion and sets the label to "0s" whatever value the countdown last
                // showed.
                @Override
                public void onVideoCompleted() {
                    AdInfo.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                // Forwards the SDK error code as both code and extra code, then reports it under
                // the fixed code 60009 with a "code:message" text; adInfo must be non-null here
                // because adId is read directly.
                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    AdInfo.reportError(adInfo.adId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }

                @Override
                public void onVideoClicked() {

                }
            });
        }

        // Exposure forwards onAdShow without a view, reports show and exposure, and asks
        // DrawAdManager to preload for the same slot. In scene 3 the hidden info container turns
        // visible 3000 + 500 = 3500 ms later and slides up from one own height below over 400 ms,
        // ending about 3900 ms after exposure.
        gdtAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdInfo.reportShow(adInfo);
                AdInfo.reportExposure(adInfo);
                DrawAdManager.getInstance().preloadDrawAdWf(adSlot);
                if ((gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null) != null) {
                    try {
                        if (scene == 3) {
                            final RelativeLayout layoutAdInfo = (gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null);
                            if (layoutAdInfo != null) {
                                layoutAdInfo.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (layoutAdInfo != null) {
                                            final TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
                                            translateAnimation.setDuration(400);
                                            layoutAdInfo.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    layoutAdInfo.setVisibility(View.VISIBLE);
                                                    layoutAdInfo.startAnimation(translateAnimation);
                                                }
                                            }, 500);
                                        }
                                    }
                                }, 3000);
                            }
                        }
                    } catch (Exception ignored) {

                    }
                }
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdInfo.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError e) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, e.getErrorMsg(), e.getErrorCode());
                }
            }

            // Keeps the action labels in step with the app's state. Non-app ads only set the
            // landing label on ad_action and stop. For app ads the status picks both labels: 0 or
            // 32 download, 1 open, 4 a progress label such as "下载45%" built from getProgress, 8
            // install, 16 a failed-retry label, anything else landing.
            @Override
            public void onADStatusChanged() {
                try {
                    if (!gdtAdData.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    int appStatus = gdtAdData.getAppStatus();
                    if (appStatus == 0 || appStatus == 32) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                        gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                    } else if (appStatus == 1) {
                        gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                        gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                    } else if (appStatus == 4) {
                        gdtViewHolder.ad_action.setText("下载" + gdtAdData.getProgress() + "%");
                        gdtViewHolder.tv_video_ad_action.setText("下载" + gdtAdData.getProgress() + "%");
                    } else if (appStatus == 8) {
                        gdtViewHolder.ad_action.setText("安装");
                        gdtViewHolder.tv_video_ad_action.setText("安装");
                    } else if (appStatus == 16) {
                        gdtViewHolder.ad_action.setText("下载失败，重新下载");
                        gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                    } else {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                    }
                } catch (Exception ignored) {

                }
            }
        });
        return view;
    }

    /**
     * Returns the platform string set by the constructor, not adInfo.source, which source()
     * returns.
     */
    @Override
    public String getSource() {
        return platform;
    }

    /**
     * adx titles come from the SDK object; the other platforms read adInfo.title, and an empty
     * string is returned when the object needed is null.
     */
    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(platform) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }

        if ("tt".equalsIgnoreCase(platform) && adInfo != null) {
            return adInfo.title;
        }

        if ("ks".equalsIgnoreCase(platform) && adInfo != null) {
            return adInfo.title;
        }

        if ("gdt".equalsIgnoreCase(platform) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    /**
     * Each adInfo getter here has its own fallback when adInfo is null: "" for the waterfall sort,
     * null for source, "0" for the cpm string and -1 for the type.
     */
    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public String source() {
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }

    @Override
    public String getCpm() {
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    @Override
    public int getProType() {
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    /**
     * Returns seconds. tt and ks divide the integral millisecond duration by 1000 in integer
     * arithmetic before widening, while gdt divides as double: 15500 ms gives 15.0 for tt and ks
     * but 15.5 for gdt. adx asks its SDK object, and 0 is returned when nothing matches.
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(platform) && adxDrawAd != null) {
            return this.adxDrawAd.getDuration();
        }

        if ("tt".equalsIgnoreCase(platform) && adInfo != null) {
            return this.adInfo.duration / 1000;
        }

        if ("ks".equalsIgnoreCase(platform) && adInfo != null) {
            return this.adInfo.duration / 1000;
        }

        if ("gdt".equalsIgnoreCase(platform) && adInfo != null) {
            return this.adInfo.duration / (double) 1000;
        }

        return 0;
    }

    /**
     * Replaces the info used by all later reports and getters; registered callbacks read the field
     * when they fire, so they pick up the new object.
     */
    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Acts as the render step: once a listener is held, later calls return at once. Each platform
     * branch builds or renders its view and reports it through onRenderSuccess, synchronously for
     * tt feed, gdt and ks and through the SDK for adx and express; the tt feed and gdt branches
     * call the listener directly, so it must not be null there.
     */
    @Override
    public void setInteractionListener(final UnionDrawVideoAd.InteractionListener listener) {
        if (this.interactionListener != null) {
            return;
        }
        this.interactionListener = listener;
        // adx forwards only onRenderSuccess from its SDK listener, to the listener passed into
        // this call, and then starts rendering; the show, click and failure callbacks have empty
        // bodies.
        if ("adx".equalsIgnoreCase(platform) && adxDrawAd != null) {
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onAdClicked(View view, int type) {
                }
            });
            adxDrawAd.render();
            return;
        }

        // The tt feed ad is laid out locally and reported as rendered straight away with a 0×0
        // size, unlike express ads, which report once the SDK has rendered.
        if ("tt".equalsIgnoreCase(platform) && ttDrawFeedAd != null) {
            final TTDrawFeedAd drawFeedAd = ttDrawFeedAd;
            if (drawFeedAd == null) {
                return;
            }
            View view = null;
            final Context context = AdUnionTool.getAdTool().getContext();
            drawFeedAd.setCanInterruptVideoPlay(true);
            // 场景 1、2、3 使用头条自渲染布局，其余场景使用主信息流布局
            if (scene == 1 || scene == 2 || scene == 3) {
                // This layout places the SDK's video view in video_layout and loads the cover
                // image into img_thumb when the SDK provides a URL.
                view = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                ttViewHolder = new TTDrawVideoAdViewHolder(view);
                if (scene == 3) {
                    ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                } else {
                    ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                }
                ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                View videoView = drawFeedAd.getAdView();
                drawFeedAd.setCanInterruptVideoPlay(true);
                if (drawFeedAd.getVideoCoverImage() != null && drawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(drawFeedAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                }
                ttViewHolder.ad_title.setText(drawFeedAd.getTitle());
                // Interaction type 4 gets the download label and, further down, the confirmation
                // dialog on the title and the download listener; any other type gets the landing
                // label.
                ttViewHolder.ad_action.setText(drawFeedAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                if (scene == 1) {
                    if (this.adInfo != null && this.adInfo.duration > 0) {
                        ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    }
                    ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                } else {
                    ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    ttViewHolder.tv_ad_desc.setText(drawFeedAd.getTitle());
                }

                // The container and layoutAction are always clickable; the title row joins them
                // only when the type is not 4, because for type 4 the title opens the dialog
                // instead. No creative views are registered on this path.
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(ttViewHolder.layout_container_ad);
                List<View> creativeViewList = new ArrayList<>();
                if (drawFeedAd.getInteractionType() != 4) {
                    clickViewList.add(ttViewHolder.layoutTitle);
                } else {
                    ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {// 下载确认弹窗
                            BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (UnionDrawVideoAdImpl.this.listener != null) {
                                        UnionDrawVideoAdImpl.this.listener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    // Performs a click on layoutAction, a registered click view,
                                    // so the SDK handles the download choice as an ordinary click.
                                    ttViewHolder.layoutAction.performClick();
                                    if (UnionDrawVideoAdImpl.this.listener != null) {
                                        UnionDrawVideoAdImpl.this.listener.onDownload();
                                    }
                                }
                            }, adInfo);
                            if (UnionDrawVideoAdImpl.this.listener != null) {
                                UnionDrawVideoAdImpl.this.listener.onTitleClick(drawFeedAd.getInteractionType());
                            }

                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });

                }
                clickViewList.add(ttViewHolder.layoutAction);

                // Show events are forwarded and reported and trigger the slot preload; clicks are
                // reported from onAdCreativeClick, and onAdClicked has no body.
                drawFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad,
                        clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdShow(TTNativeAd ad) {
                                if (interactionListener != null) {
                                    interactionListener.onAdShow(null, 0);
                                }
                                AdInfo.reportShow(adInfo);
                                AdInfo.reportExposure(adInfo);
                                DrawAdManager.getInstance().preloadDrawAdWf(adSlot);
                                // Same delayed reveal as the gdt path: in scene 3 the container
                                // appears 3500 ms after the show callback and slides up over 400
                                // ms; the container is captured once so the runnables do not read
                                // the holder field again.
                                final RelativeLayout layoutAdInfo = (ttViewHolder != null ? ttViewHolder.adInfoContainer : null);
                                if (layoutAdInfo != null) {
                                    try {
                                        if (scene == 3) {
                                            layoutAdInfo.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (layoutAdInfo != null) {
                                                        final TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
                                                        translateAnimation.setDuration(400);
                                                        layoutAdInfo.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                layoutAdInfo.setVisibility(View.VISIBLE);
                                                                layoutAdInfo.startAnimation(translateAnimation);
                                                            }
                                                        }, 500);
                                                    }
                                                }
                                            }, 3000);

                                        }
                                    } catch (Exception ignored) {

                                    }
                                }
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ad) {
                                AdInfo.reportClick(adInfo);
                                if (interactionListener != null) {
                                    interactionListener.onAdClick(view, 0);
                                }
                            }

                            @Override
                            public void onAdClicked(View view, TTNativeAd ad) {

                            }
                        });
                drawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        if (videoListener != null) {
                            videoListener.onVideoError(errorCode, extraCode);
                        }
                        AdInfo.reportError(adInfo.adId, "tt", 60009, errorCode + ":" + extraCode);
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                        // Same countdown rules as the gdt path, writing to
                        // ttViewHolder.ad_video_time; a pause cancels this timer, and
                        // onVideoAdContinuePlay below only forwards the event.
                        if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            remainingMillis = adInfo.duration;
                            countDownTimer = new CountDownTimer(remainingMillis, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingMillis -= 1000;
                                        if (millisUntilFinished < 0) {
                                            ttViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            ttViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {

                                }
                            };
                            countDownTimer.start();
                        }
                    }

                    // The duration report uses the time since the last start, then playStartTime
                    // returns to 0 until the next start callback sets it.
                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {
                        AdInfo.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {
                        AdInfo.reportVideoComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }
                });

                // Attached only for type 4. The two flags make the start and finish reports fire
                // once per listener even if the SDK repeats those callbacks; on the first finish,
                // adInfo.downloadUrl is passed with adInfo to DefaultFullScreenLoader.load.
                if (drawFeedAd.getInteractionType() == 4) {
                    drawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                        private boolean activeReported;
                        private boolean finishedReported;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!activeReported) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                activeReported = true;
                                AdInfo.reportDownloadStart(adInfo);
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            if (!finishedReported) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                finishedReported = true;

                                AdInfo.reportDownloadFinish(adInfo);
                                if (adInfo != null) {
                                    String url = adInfo.downloadUrl;
                                    Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + url);
                                    DefaultFullScreenLoader.load(url, adInfo);
                                }
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }

                // Clears video_layout before adding the SDK's video view so the container holds
                // only that one child.
                ttViewHolder.video_layout.removeAllViews();
                ttViewHolder.video_layout.addView(videoView);
            } else {
                // Main layout for every other scene: both icons load the ad icon through Glide or
                // fall back to the ad logo bitmap when no icon URL exists, the title fills both
                // name fields and the description both description fields.
                view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                drawViewHolder = new DrawVideoAdViewHolder(view);
                drawViewHolder.video_layout.setVisibility(View.VISIBLE);
                View videoView = drawFeedAd.getAdView();
                drawFeedAd.setCanInterruptVideoPlay(true);
                if (drawFeedAd.getIcon() != null && drawFeedAd.getIcon().getImageUrl() != null) {
                    Glide.with(context).load(drawFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_head_icon);
                    Glide.with(context).load(drawFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_app_icon);
                } else {
                    drawViewHolder.iv_head_icon.setImageBitmap(drawFeedAd.getAdLogo());
                    drawViewHolder.iv_app_icon.setImageBitmap(drawFeedAd.getAdLogo());
                }
                if (drawFeedAd.getVideoCoverImage() != null && drawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(drawFeedAd.getVideoCoverImage().getImageUrl()).into(drawViewHolder.img_thumb);
                }
                drawViewHolder.user_nick_name.setText(drawFeedAd.getTitle());
                drawViewHolder.tv_app_name.setText(drawFeedAd.getTitle());
                drawViewHolder.tv_desc.setText(drawFeedAd.getDescription());
                drawViewHolder.tv_app_desc.setText(drawFeedAd.getDescription());

                // Appends the logo after the description: the drawable is sized 28×16 dp and the
                // span covers characters 1 to 3 of " ad", so "ad" is drawn as the image and the
                // leading space separates it from the text.
                Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                ImageSpan imageSpan = new ImageSpan(drawable);
                SpannableString spannableString = new SpannableString(" ad");
                spannableString.setSpan(imageSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                drawViewHolder.tv_desc.append(spannableString);
                drawViewHolder.video_layout.removeAllViews();
                drawViewHolder.video_layout.addView(videoView);

                // Progress maximum in milliseconds, truncated: a duration of 15.2 becomes 15200.
                int maxProgress = (int) (drawFeedAd.getVideoDuration() * 1000);
                drawViewHolder.pb_ad.setMax(maxProgress);


                // Close slides the detail card 1000 px left over 300 ms; when that ends with the
                // card still at -1000, ll_ad_detail slides back to 0, so card and strip swap
                // places. The position check skips the second step if the card was moved
                // meanwhile.
                drawViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawViewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (drawViewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                    drawViewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
                    }
                });
                drawViewHolder.tv_video_ad_action.setSelected(true);
                // When the SDK button text equals the view_detail string, " >" is appended to both
                // action labels; any other text is used unchanged.
                if (context.getResources().getString(R.string.view_detail).equals(drawFeedAd.getButtonText())) {
                    drawViewHolder.btn_video_ad_action.setText(drawFeedAd.getButtonText() + " >");
                    drawViewHolder.tv_video_ad_action.setText(drawFeedAd.getButtonText() + " >");
                } else {
                    drawViewHolder.btn_video_ad_action.setText(drawFeedAd.getButtonText());
                    drawViewHolder.tv_video_ad_action.setText(drawFeedAd.getButtonText());
                }

                // Clicks register on the container and both action labels, and again no creative
                // views are passed.
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(drawViewHolder.layout_container_ad);
                ArrayList<View> creativeViewList = new ArrayList<>();
                clickViewList.add(drawViewHolder.btn_video_ad_action);
                clickViewList.add(drawViewHolder.tv_video_ad_action);
                drawFeedAd.registerViewForInteraction(drawViewHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }
                        AdInfo.reportShow(adInfo);
                        AdInfo.reportExposure(adInfo);
                        DrawAdManager.getInstance().preloadDrawAdWf(adSlot);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        AdInfo.reportClick(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {

                    }
                });
                // The main layout's video listener has no countdown; otherwise it forwards and
                // reports exactly like the listener of the scene-1/2/3 layout.
                drawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        if (videoListener != null) {
                            videoListener.onVideoError(errorCode, extraCode);
                        }
                        AdInfo.reportError(adInfo.adId, "tt", 60009, errorCode + ":" + extraCode);
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {
                        AdInfo.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {
                        AdInfo.reportVideoComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }
                });


                if (drawFeedAd.getInteractionType() == 4) {
                    drawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                        private boolean activeReported;
                        private boolean finishedReported;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!activeReported) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                activeReported = true;
                                AdInfo.reportDownloadStart(adInfo);
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            if (!finishedReported) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                finishedReported = true;

                                AdInfo.reportDownloadFinish(adInfo);
                                if (adInfo != null) {
                                    String url = adInfo.downloadUrl;
                                    Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + url);
                                    DefaultFullScreenLoader.load(url, adInfo);
                                }
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }


            }

            // Cached for getDrawView, then reported with a 0×0 size since the host lays the view
            // out.
            this.drawView = view;
            interactionListener.onRenderSuccess(view, 0f, 0f);
            return;
        }

        // gdt also builds its view synchronously; this branch runs only with a non-null gdtAdData,
        // so createGdtView's null return cannot reach the listener.
        if ("gdt".equalsIgnoreCase(platform) && gdtAdData != null) {
            this.drawView = createGdtView(gdtAdData);
            interactionListener.onRenderSuccess(drawView, 0f, 0f);
            return;
        }

        // Express ads get their listeners first; show and click pass the SDK's view and type
        // through, and render success or failure is forwarded with the SDK's size or message.
        if ("tt".equalsIgnoreCase(platform) && ttExpressAd != null) {
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdInfo.reportShow(adInfo);
                    AdInfo.reportExposure(adInfo);
                    DrawAdManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdInfo.reportClick(adInfo);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }
            });
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    AdInfo.reportError(adInfo.adId, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdStartPlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdInfo.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    AdInfo.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onClickRetry() {
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

            });
            if (ttExpressAd.getInteractionType() == 4) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean activeReported;
                    private boolean finishedReported;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!activeReported) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
                            activeReported = true;
                            AdInfo.reportDownloadStart(adInfo);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!finishedReported) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
                            finishedReported = true;

                            AdInfo.reportDownloadFinish(adInfo);
                            if (adInfo != null) {
                                String url = adInfo.downloadUrl;
                                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + url);
                                DefaultFullScreenLoader.load(url, adInfo);
                            }
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }
            // Called last so every listener above is registered before the SDK can answer with a
            // render or show callback.
            ttExpressAd.render();
            return;
        }

        // ks reports success at once, before its SDK listener is set, with the screen width in dp
        // and the height that UIUtils gives for the current activity, passing the view built from
        // that same activity.
        if ("ks".equalsIgnoreCase(platform) && ksDrawAd != null) {
            if (interactionListener != null) {
                float widthDp = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                View view = ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
                interactionListener.onRenderSuccess(view, widthDp, height);
            }
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdInfo.reportShow(adInfo);
                    AdInfo.reportExposure(adInfo);
                    DrawAdManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdInfo.reportClick(adInfo);
                }

                @Override
                public void onVideoPlayStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoPlayStart");
                    // Same countdown rules as the other platforms, here writing to
                    // ksViewHolder.ad_video_time inside a try that swallows any failure.
                    if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        remainingMillis = adInfo.duration;
                        countDownTimer = new CountDownTimer(remainingMillis, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis -= 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception ignored) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                // The ks play-error callback carries no code, so 403 is forwarded as both codes
                // and reported as "403:403".
                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        videoListener.onVideoError(403, 403);
                    }
                    AdInfo.reportError(adInfo.adId, "ks", 60009, "403" + ":" + 403);
                }

                @Override
                public void onVideoPlayEnd() {
                    AdInfo.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");
                    AdInfo.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Unlike the gdt resume, this also requires scene 1 and a non-null adInfo
                    // before restarting the countdown from remainingMillis.
                    if (scene == 1 && adInfo != null && remainingMillis > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        countDownTimer = new CountDownTimer(remainingMillis, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis -= 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception ignored) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }
            });
        }
    }

    /**
     * For adx, startVideo is posted to the main thread; for tt feed ads on the main layout (scene
     * not 1, 2 or 3) the detail reveal is replayed; the other platforms do nothing. The tt branch
     * uses drawViewHolder, so setInteractionListener must have run first.
     */
    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(platform) && adxDrawAd != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
            return;
        }


        if ("tt".equalsIgnoreCase(platform) && ttDrawFeedAd != null) {
            if (scene != 1 && scene != 2 && scene != 3) {
                if (detailAnimator != null) {
                    // Cancelling a running animator also runs its end listener, which shows the
                    // card and starts its slide; the resets below come after it so visibility,
                    // positions and selection are set back afterwards.
                    detailAnimator.cancel();
                    detailAnimator = null;
                }

                drawViewHolder.btn_video_ad_action.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setTranslationX(-1000);
                drawViewHolder.rl_ad_detail_card.clearAnimation();
                drawViewHolder.ll_ad_detail.setTranslationX(0);
                drawViewHolder.ll_ad_detail.clearAnimation();
                drawViewHolder.btn_video_ad_action.setSelected(false);
                // The animator inflated from draw_video_detail_anim targets ll_ad_detail. When it
                // starts, detailHandler shows the action button after 3000 ms and selects it after
                // 5000 ms; when it ends, the card becomes visible and slides from -1000 to 0 over
                // 300 ms.
                detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(drawViewHolder.ll_ad_detail);
                detailAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        detailHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                        detailHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawViewHolder.btn_video_ad_action.setSelected(true);
                            }
                        }, 5000);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        drawViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                        drawViewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                detailAnimator.start();
            }
        }
    }

    /**
     * Only gdt ads have a resume call; for every other platform this does nothing.
     */
    @Override
    public void resume() {
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    /**
     * adx ids come from the SDK object; the other platforms read adInfo.id, with an empty string
     * when the object needed is null.
     */
    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(platform) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }

        if ("tt".equalsIgnoreCase(platform) && adInfo != null) {
            return adInfo.id;
        }

        if ("ks".equalsIgnoreCase(platform) && adInfo != null) {
            return adInfo.id;
        }

        if ("gdt".equalsIgnoreCase(platform) && adInfo != null) {
            return adInfo.id;
        }
        return "";
    }

    @Override
    public void setVideoListener(UnionDrawVideoAd.VideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * Age in whole seconds as a string: an ad created 95400 ms ago gives "95".
     */
    @Override
    public String getCacheTime() {
        return "" + ((System.currentTimeMillis() - createTime) / 1000);
    }

    /**
     * tt feed and gdt return the view cached by setInteractionListener, which is null before that
     * call; ks asks its SDK object for a view with the current activity on each call, while adx
     * and express read theirs from the SDK object.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(platform) && adxDrawAd != null) {
            return adxDrawAd.getView();
        }

        if ("tt".equalsIgnoreCase(platform) && ttDrawFeedAd != null) {
            return drawView;
        }

        if ("tt".equalsIgnoreCase(platform) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }

        if ("ks".equalsIgnoreCase(platform) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }

        if ("gdt".equalsIgnoreCase(platform) && gdtAdData != null) {
            return drawView;
        }
        return null;
    }

    /**
     * Valid while younger than adInfo.validMillis, or 1200000 ms (20 minutes) when that is missing
     * or not positive; the test is strict, so at exactly 1200000 ms the ad counts as expired.
     */
    @Override
    public boolean isValid() {
        long valid = 1200000;
        if (adInfo != null && adInfo.validMillis > 0) {
            valid = adInfo.validMillis;
        }
        return System.currentTimeMillis() - createTime < valid;
    }

    /**
     * Unlike setInteractionListener, this replaces any listener already set.
     */
    @Override
    public void setCustomItemClickListener(UnionDrawVideoAd.CustomItemClickListener listener) {
        this.listener = listener;
    }
}
