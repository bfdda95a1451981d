/*
 * Adapts a loaded UnifiedNativeAd to the mediation UnifiedNativeAdMapper API. The constructor
 * copies the ad's text, rating, media aspect ratio, icon, images, price and extras into the
 * mapper, and trackViews later binds the original ad to the UnifiedNativeAdView that shows it. The
 * other overrides defer to the superclass and write log lines when DebugFlags.enabled is set.
 */
package com.meta.ads.internal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.debug.DebugFlags;

public class NativeAdWrapper extends UnifiedNativeAdMapper {
    
    /**
     * Kept so that hasVideoContent and trackViews can reach the source ad after construction.
     */
    private UnifiedNativeAd nativeAd;

    public NativeAdWrapper(Context context, UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        setHeadline(nativeAd.getHeadline());
        setBody(nativeAd.getBody());
        setCallToAction(nativeAd.getCallToAction());
        setStarRating(nativeAd.getStarRating());
        setStore(nativeAd.getStore());
        setAdvertiser(nativeAd.getAdvertiser());
        setAdChoicesContent(getAdChoicesContent());
        if (nativeAd.getMediaContent() != null){
            setMediaContentAspectRatio(nativeAd.getMediaContent().getAspectRatio());
        }

        if (nativeAd.getIcon() != null) {
            NativeAd.Image icon = nativeAd.getIcon();
            // The icon and each image are re-created as NativeImage objects from the drawable, URI
            // and scale of the source image.
            NativeImage nativeImage = new NativeImage(icon.getDrawable(), icon.getUri(), icon.getScale());
            setIcon(nativeImage);
        }

        List<NativeAd.Image> images = new ArrayList<>();
        for (NativeAd.Image image : nativeAd.getImages()) {
            NativeImage nativeImage = new NativeImage(image.getDrawable(), image.getUri(), image.getScale());
            images.add(nativeImage);
        }
        setImages(images);

        // Price and extras are set only when present; otherwise the mapper keeps its own values.
        final String price = nativeAd.getPrice();
        if (price != null) {
            setPrice(price);
        }

        final Bundle extras = nativeAd.getExtras();
        if (extras != null) {
            setExtras(extras);
        }
        // With both overrides false, the Mobile Ads SDK records clicks and impressions itself
        // instead of expecting this mapper to report them.
        setOverrideClickHandling(false);
        setOverrideImpressionRecording(false);
    }

    @Override
    public void handleClick(View view) {
        super.handleClick(view);
        if(DebugFlags.enabled)
            Log.e("ad_log", "handleClick");
    }

    @Override
    public boolean hasVideoContent() {
        // Logs on every call, regardless of DebugFlags. Returns false when there is no ad or when
        // any Throwable occurs, such as null media content.
        Log.e("ad_log", "hasVideoContent");
        try{
            if (nativeAd == null){
                return false;
            }
            return nativeAd.getMediaContent().hasVideoContent();

        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void recordImpression() {
        super.recordImpression();
        if(DebugFlags.enabled)
            Log.e("ad_log", "recordImpression");
    }

    @Override
    public void trackViews(View view,
                           Map<String, View> clickableAssetViews,
                           Map<String, View> nonClickableAssetViews) {
        super.trackViews(view, clickableAssetViews, nonClickableAssetViews);
        if(DebugFlags.enabled)
            Log.e("ad_log", "trackViews");
        // Only a UnifiedNativeAdView receives the ad; any other container view is tracked by the
        // superclass alone.
        if (view instanceof UnifiedNativeAdView) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) view;
            adView.setNativeAd(nativeAd);
        }
    }

    @Override
    public void untrackView(View view) {
        super.untrackView(view);
        if(DebugFlags.enabled)
            Log.e("ad_log", "untrackView");
    }
}
