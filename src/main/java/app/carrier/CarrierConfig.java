/*
 * Chooses advertising unit identifiers for the running device and hands them to AdIdResolver or
 * AdIdMapper. The resolving methods return an empty string, or an empty map, when
 * SimGuard.isBlocked reports the device as blocked. Five methods read a carrier code from
 * DeviceInfo and reduce it to a group number by comparing its hashCode and then its full text
 * against decoded constants; resolveByKey does the same with a caller-supplied code. Each group
 * selects one ID constant plus a key wrapped in a BannerAd, NativeAd2, InterstitialAd2 or
 * RewardedAd2. applyCarrierSettings, applyNetworkSettings and resolveByKey also branch on isNew
 * and AttributionTracker, and each writes the shared static DebugFlags.activeKey before resolving.
 */
package app.carrier;

import android.content.Context;

import ads.AdIdMapper;
import ads.AdIdResolver;

import adunits.BannerAd;
import adunits.InterstitialAd2;
import adunits.NativeAd2;
import adunits.RewardedAd2;

import app.analytics.FirebaseAnalyticsPlugin;

import app.ads4.AdManager;

import analytics.device.AttributionTracker;

import app.debug.DebugFlags;

import analytics.device.DeviceInfo;
import device.SimGuard;

import app.attrs.StringDecoder;

import java.util.LinkedHashMap;

/**
 * Holds only static members and is abstract, so it is used through the class name and never
 * instantiated directly.
 */
public abstract class CarrierConfig {

    /**
     * Banner IDs that getCarrierValue uses when isNew is false. Each _G suffix belongs to one
     * block of the group switch, and DEFAULT serves group -1. Like every constant here, it is
     * decoded once while the class initializes, so a runtime exception thrown by
     * StringDecoder.decode would surface as a class-initialization error on first use of any
     * member.
     */
    private static final String BANNER_ID_DEFAULT = StringDecoder.decode("", "");
    private static final String BANNER_ID_G1 = StringDecoder.decode("", "");
    private static final String BANNER_ID_G2 = StringDecoder.decode("", "");
    private static final String BANNER_ID_G3 = StringDecoder.decode("", "");
    private static final String BANNER_ID_G4 = StringDecoder.decode("", "");
    private static final String BANNER_ID_G5 = StringDecoder.decode("", "");
    private static final String BANNER_ID_G6 = StringDecoder.decode("", "");
    /**
     * Banner IDs that getCarrierValue uses when isNew is true, each travelling with the
     * BANNER_NEW_KEY constant of the same suffix.
     */
    private static final String BANNER_NEW_ID_DEFAULT = StringDecoder.decode("", "");
    private static final String BANNER_NEW_ID_G1 = StringDecoder.decode("", "");
    private static final String BANNER_NEW_ID_G2 = StringDecoder.decode("", "");
    private static final String BANNER_NEW_ID_G3 = StringDecoder.decode("", "");
    private static final String BANNER_NEW_ID_G4 = StringDecoder.decode("", "");
    private static final String BANNER_NEW_ID_G5 = StringDecoder.decode("", "");
    private static final String BANNER_NEW_ID_G6 = StringDecoder.decode("", "");
    /**
     * One ID per group, given by getCarrierMap to AdIdMapper.buildAdIds together with the six MAP
     * keys that carry the same suffix.
     */
    private static final String MAP_ID_DEFAULT = StringDecoder.decode("", "");
    private static final String MAP_ID_G1 = StringDecoder.decode("", "");
    private static final String MAP_ID_G2 = StringDecoder.decode("", "");
    private static final String MAP_ID_G3 = StringDecoder.decode("", "");
    private static final String MAP_ID_G4 = StringDecoder.decode("", "");
    private static final String MAP_ID_G5 = StringDecoder.decode("", "");
    private static final String MAP_ID_G6 = StringDecoder.decode("", "");
    /**
     * Single banner ID used by getPrimaryValue whatever the carrier, paired with MAIN_BANNER_KEY.
     */
    private static final String MAIN_BANNER_ID = StringDecoder.decode("", "");
    /**
     * Interstitial IDs that applyCarrierSettings uses when isNew is false and AttributionTracker
     * reports attribution.
     */
    private static final String INTERSTITIAL_ATTRIBUTED_ID_DEFAULT = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ATTRIBUTED_ID_G1 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ATTRIBUTED_ID_G2 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ATTRIBUTED_ID_G3 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ATTRIBUTED_ID_G4 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ATTRIBUTED_ID_G5 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ATTRIBUTED_ID_G6 = StringDecoder.decode("", "");
    /**
     * Interstitial IDs that applyCarrierSettings falls back to when isNew is false and attribution
     * is not reported; this is the last tier in every group.
     */
    private static final String INTERSTITIAL_ID_DEFAULT = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ID_G1 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ID_G2 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ID_G3 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ID_G4 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ID_G5 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ID_G6 = StringDecoder.decode("", "");
    /**
     * Interstitial IDs that applyCarrierSettings uses whenever isNew is true. That branch is
     * tested before attribution.
     */
    private static final String INTERSTITIAL_NEW_ID_DEFAULT = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_NEW_ID_G1 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_NEW_ID_G2 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_NEW_ID_G3 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_NEW_ID_G4 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_NEW_ID_G5 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_NEW_ID_G6 = StringDecoder.decode("", "");
    /**
     * The same three-tier split as the INTERSTITIAL families, read by applyNetworkSettings
     * instead; these serve the attributed tier.
     */
    private static final String NETWORK_ATTRIBUTED_ID_DEFAULT = StringDecoder.decode("", "");
    private static final String NETWORK_ATTRIBUTED_ID_G1 = StringDecoder.decode("", "");
    private static final String NETWORK_ATTRIBUTED_ID_G2 = StringDecoder.decode("", "");
    private static final String NETWORK_ATTRIBUTED_ID_G3 = StringDecoder.decode("", "");
    private static final String NETWORK_ATTRIBUTED_ID_G4 = StringDecoder.decode("", "");
    private static final String NETWORK_ATTRIBUTED_ID_G5 = StringDecoder.decode("", "");
    private static final String NETWORK_ATTRIBUTED_ID_G6 = StringDecoder.decode("", "");
    /**
     * applyNetworkSettings IDs for the tier where neither isNew nor attribution applies.
     */
    private static final String NETWORK_ID_DEFAULT = StringDecoder.decode("", "");
    private static final String NETWORK_ID_G1 = StringDecoder.decode("", "");
    private static final String NETWORK_ID_G2 = StringDecoder.decode("", "");
    private static final String NETWORK_ID_G3 = StringDecoder.decode("", "");
    private static final String NETWORK_ID_G4 = StringDecoder.decode("", "");
    private static final String NETWORK_ID_G5 = StringDecoder.decode("", "");
    private static final String NETWORK_ID_G6 = StringDecoder.decode("", "");
    /**
     * applyNetworkSettings IDs for isNew true.
     */
    private static final String NETWORK_NEW_ID_DEFAULT = StringDecoder.decode("", "");
    private static final String NETWORK_NEW_ID_G1 = StringDecoder.decode("", "");
    private static final String NETWORK_NEW_ID_G2 = StringDecoder.decode("", "");
    private static final String NETWORK_NEW_ID_G3 = StringDecoder.decode("", "");
    private static final String NETWORK_NEW_ID_G4 = StringDecoder.decode("", "");
    private static final String NETWORK_NEW_ID_G5 = StringDecoder.decode("", "");
    private static final String NETWORK_NEW_ID_G6 = StringDecoder.decode("", "");
    /**
     * resolveByKey recognizes only three configurations (G1, G2 and DEFAULT), so each KEYED family
     * has three members; these serve its attributed tier.
     */
    private static final String KEYED_ATTRIBUTED_ID_DEFAULT = StringDecoder.decode("", "");
    private static final String KEYED_ATTRIBUTED_ID_G1 = StringDecoder.decode("", "");
    private static final String KEYED_ATTRIBUTED_ID_G2 = StringDecoder.decode("", "");
    /**
     * resolveByKey IDs for the tier that is neither new nor attributed.
     */
    private static final String KEYED_ID_DEFAULT = StringDecoder.decode("", "");
    private static final String KEYED_ID_G1 = StringDecoder.decode("", "");
    private static final String KEYED_ID_G2 = StringDecoder.decode("", "");
    /**
     * resolveByKey IDs for isNew true.
     */
    private static final String KEYED_NEW_ID_DEFAULT = StringDecoder.decode("", "");
    private static final String KEYED_NEW_ID_G1 = StringDecoder.decode("", "");
    private static final String KEYED_NEW_ID_G2 = StringDecoder.decode("", "");
    /**
     * Carrier-independent interstitial IDs. SECONDARY_ID goes to getSecondaryValue, LOOKUP_ID to
     * getLookupValue and ALT_ID to getAltValue, each with the key of the same prefix.
     */
    private static final String SECONDARY_ID = StringDecoder.decode("", "");
    private static final String LOOKUP_ID = StringDecoder.decode("", "");
    private static final String ALT_ID = StringDecoder.decode("", "");
    /**
     * Native IDs chosen per group by getTertiaryValue.
     */
    private static final String NATIVE_ID_DEFAULT = StringDecoder.decode("", "");
    private static final String NATIVE_ID_G1 = StringDecoder.decode("", "");
    private static final String NATIVE_ID_G2 = StringDecoder.decode("", "");
    private static final String NATIVE_ID_G3 = StringDecoder.decode("", "");
    private static final String NATIVE_ID_G4 = StringDecoder.decode("", "");
    private static final String NATIVE_ID_G5 = StringDecoder.decode("", "");
    private static final String NATIVE_ID_G6 = StringDecoder.decode("", "");
    /**
     * Single rewarded ID used by getFallbackValue.
     */
    private static final String REWARDED_ID = StringDecoder.decode("", "");
    /**
     * Keys that parallel the ID constants above. In this class a key is only passed to an ad unit
     * constructor or stored in DebugFlags.activeKey, and in every call its suffix matches that of
     * the ID it travels with. These BANNER keys go into BannerAd for getCarrierValue when isNew is
     * false.
     */
    private static final String BANNER_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String BANNER_KEY_G1 = StringDecoder.decode("", "");
    private static final String BANNER_KEY_G2 = StringDecoder.decode("", "");
    private static final String BANNER_KEY_G3 = StringDecoder.decode("", "");
    private static final String BANNER_KEY_G4 = StringDecoder.decode("", "");
    private static final String BANNER_KEY_G5 = StringDecoder.decode("", "");
    private static final String BANNER_KEY_G6 = StringDecoder.decode("", "");
    /**
     * BannerAd keys for getCarrierValue with isNew true.
     */
    private static final String BANNER_NEW_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String BANNER_NEW_KEY_G1 = StringDecoder.decode("", "");
    private static final String BANNER_NEW_KEY_G2 = StringDecoder.decode("", "");
    private static final String BANNER_NEW_KEY_G3 = StringDecoder.decode("", "");
    private static final String BANNER_NEW_KEY_G4 = StringDecoder.decode("", "");
    private static final String BANNER_NEW_KEY_G5 = StringDecoder.decode("", "");
    private static final String BANNER_NEW_KEY_G6 = StringDecoder.decode("", "");
    /**
     * Six keys per group for getCarrierMap. The NATIVE keys become NativeAd2 arguments and the
     * BANNER keys become BannerAd arguments, passed to buildAdIds in the order native 1 to 3, then
     * banner 1 to 3. The arguments are positional, so reordering them changes which unit each slot
     * receives.
     */
    private static final String MAP_BANNER1_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String MAP_BANNER2_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String MAP_BANNER3_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String MAP_NATIVE1_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String MAP_NATIVE2_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String MAP_NATIVE3_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String MAP_BANNER1_KEY_G1 = StringDecoder.decode("", "");
    private static final String MAP_BANNER2_KEY_G1 = StringDecoder.decode("", "");
    private static final String MAP_BANNER3_KEY_G1 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE1_KEY_G1 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE2_KEY_G1 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE3_KEY_G1 = StringDecoder.decode("", "");
    private static final String MAP_BANNER1_KEY_G2 = StringDecoder.decode("", "");
    private static final String MAP_BANNER2_KEY_G2 = StringDecoder.decode("", "");
    private static final String MAP_BANNER3_KEY_G2 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE1_KEY_G2 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE2_KEY_G2 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE3_KEY_G2 = StringDecoder.decode("", "");
    private static final String MAP_BANNER1_KEY_G3 = StringDecoder.decode("", "");
    private static final String MAP_BANNER2_KEY_G3 = StringDecoder.decode("", "");
    private static final String MAP_BANNER3_KEY_G3 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE1_KEY_G3 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE2_KEY_G3 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE3_KEY_G3 = StringDecoder.decode("", "");
    private static final String MAP_BANNER1_KEY_G4 = StringDecoder.decode("", "");
    private static final String MAP_BANNER2_KEY_G4 = StringDecoder.decode("", "");
    private static final String MAP_BANNER3_KEY_G4 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE1_KEY_G4 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE2_KEY_G4 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE3_KEY_G4 = StringDecoder.decode("", "");
    private static final String MAP_BANNER1_KEY_G5 = StringDecoder.decode("", "");
    private static final String MAP_BANNER2_KEY_G5 = StringDecoder.decode("", "");
    private static final String MAP_BANNER3_KEY_G5 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE1_KEY_G5 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE2_KEY_G5 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE3_KEY_G5 = StringDecoder.decode("", "");
    private static final String MAP_BANNER1_KEY_G6 = StringDecoder.decode("", "");
    private static final String MAP_BANNER2_KEY_G6 = StringDecoder.decode("", "");
    private static final String MAP_BANNER3_KEY_G6 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE1_KEY_G6 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE2_KEY_G6 = StringDecoder.decode("", "");
    private static final String MAP_NATIVE3_KEY_G6 = StringDecoder.decode("", "");
    /**
     * Key for the BannerAd built in getPrimaryValue.
     */
    private static final String MAIN_BANNER_KEY = StringDecoder.decode("", "");
    /**
     * InterstitialAd2 keys for the attributed tier of applyCarrierSettings.
     */
    private static final String INTERSTITIAL_ATTRIBUTED_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ATTRIBUTED_KEY_G1 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ATTRIBUTED_KEY_G2 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ATTRIBUTED_KEY_G3 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ATTRIBUTED_KEY_G4 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ATTRIBUTED_KEY_G5 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_ATTRIBUTED_KEY_G6 = StringDecoder.decode("", "");
    /**
     * InterstitialAd2 keys for the final fallback tier of applyCarrierSettings.
     */
    private static final String INTERSTITIAL_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_KEY_G1 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_KEY_G2 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_KEY_G3 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_KEY_G4 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_KEY_G5 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_KEY_G6 = StringDecoder.decode("", "");
    /**
     * Each entry serves twice. applyCarrierSettings first copies the group's entry into
     * DebugFlags.activeKey on every call, then wraps the same entry in InterstitialAd2 when isNew
     * is true.
     */
    private static final String INTERSTITIAL_NEW_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_NEW_KEY_G1 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_NEW_KEY_G2 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_NEW_KEY_G3 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_NEW_KEY_G4 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_NEW_KEY_G5 = StringDecoder.decode("", "");
    private static final String INTERSTITIAL_NEW_KEY_G6 = StringDecoder.decode("", "");
    /**
     * InterstitialAd2 keys for the attributed tier of applyNetworkSettings.
     */
    private static final String NETWORK_ATTRIBUTED_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String NETWORK_ATTRIBUTED_KEY_G1 = StringDecoder.decode("", "");
    private static final String NETWORK_ATTRIBUTED_KEY_G2 = StringDecoder.decode("", "");
    private static final String NETWORK_ATTRIBUTED_KEY_G3 = StringDecoder.decode("", "");
    private static final String NETWORK_ATTRIBUTED_KEY_G4 = StringDecoder.decode("", "");
    private static final String NETWORK_ATTRIBUTED_KEY_G5 = StringDecoder.decode("", "");
    private static final String NETWORK_ATTRIBUTED_KEY_G6 = StringDecoder.decode("", "");
    /**
     * InterstitialAd2 keys for the fallback tier of applyNetworkSettings.
     */
    private static final String NETWORK_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String NETWORK_KEY_G1 = StringDecoder.decode("", "");
    private static final String NETWORK_KEY_G2 = StringDecoder.decode("", "");
    private static final String NETWORK_KEY_G3 = StringDecoder.decode("", "");
    private static final String NETWORK_KEY_G4 = StringDecoder.decode("", "");
    private static final String NETWORK_KEY_G5 = StringDecoder.decode("", "");
    private static final String NETWORK_KEY_G6 = StringDecoder.decode("", "");
    /**
     * Copied into DebugFlags.activeKey by applyNetworkSettings on every call, and also wrapped in
     * InterstitialAd2 when isNew is true.
     */
    private static final String NETWORK_NEW_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String NETWORK_NEW_KEY_G1 = StringDecoder.decode("", "");
    private static final String NETWORK_NEW_KEY_G2 = StringDecoder.decode("", "");
    private static final String NETWORK_NEW_KEY_G3 = StringDecoder.decode("", "");
    private static final String NETWORK_NEW_KEY_G4 = StringDecoder.decode("", "");
    private static final String NETWORK_NEW_KEY_G5 = StringDecoder.decode("", "");
    private static final String NETWORK_NEW_KEY_G6 = StringDecoder.decode("", "");
    /**
     * InterstitialAd2 keys for the attributed tier of resolveByKey.
     */
    private static final String KEYED_ATTRIBUTED_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String KEYED_ATTRIBUTED_KEY_G1 = StringDecoder.decode("", "");
    private static final String KEYED_ATTRIBUTED_KEY_G2 = StringDecoder.decode("", "");
    /**
     * InterstitialAd2 keys for the fallback tier of resolveByKey.
     */
    private static final String KEYED_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String KEYED_KEY_G1 = StringDecoder.decode("", "");
    private static final String KEYED_KEY_G2 = StringDecoder.decode("", "");
    /**
     * Stored in DebugFlags.activeKey by resolveByKey once the guard passes, and wrapped in
     * InterstitialAd2 when isNew is true.
     */
    private static final String KEYED_NEW_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String KEYED_NEW_KEY_G1 = StringDecoder.decode("", "");
    private static final String KEYED_NEW_KEY_G2 = StringDecoder.decode("", "");
    /**
     * Keys for getSecondaryValue, getLookupValue and getAltValue, in that order.
     */
    private static final String SECONDARY_KEY = StringDecoder.decode("", "");
    private static final String LOOKUP_KEY = StringDecoder.decode("", "");
    private static final String ALT_KEY = StringDecoder.decode("", "");
    /**
     * NativeAd2 keys for getTertiaryValue.
     */
    private static final String NATIVE_KEY_DEFAULT = StringDecoder.decode("", "");
    private static final String NATIVE_KEY_G1 = StringDecoder.decode("", "");
    private static final String NATIVE_KEY_G2 = StringDecoder.decode("", "");
    private static final String NATIVE_KEY_G3 = StringDecoder.decode("", "");
    private static final String NATIVE_KEY_G4 = StringDecoder.decode("", "");
    private static final String NATIVE_KEY_G5 = StringDecoder.decode("", "");
    private static final String NATIVE_KEY_G6 = StringDecoder.decode("", "");
    /**
     * RewardedAd2 key for getFallbackValue.
     */
    private static final String REWARDED_KEY = StringDecoder.decode("", "");

    static {
        // Static initializers run in textual order, so this runs after all the field initializers
        // above. DebugFlags.enabled is set once, on first use of the class, from
        // AdManager.INSTANCE.isDebugBuild(). Later changes to that result are not picked up here.
        DebugFlags.enabled = AdManager.INSTANCE.isDebugBuild();
    }

    /**
     * Returns the carrier-independent banner ID. The SimGuard check comes first, so a blocked
     * device gets an empty string and never reaches AdIdResolver. Otherwise MAIN_BANNER_ID, a
     * BannerAd over MAIN_BANNER_KEY and getDefaultValue(c) go to resolveBannerId, and its result
     * is returned unchanged.
     */
    public static String getPrimaryValue(Context c) {
        if (SimGuard.isBlocked(c)) {
            return "";
        }
        return AdIdResolver.resolveBannerId(c, MAIN_BANNER_ID,
                new BannerAd(c, MAIN_BANNER_KEY), getDefaultValue(c));
    }

    /**
     * Picks a banner ID by carrier group, using the BANNER_NEW family when isNew is true and the
     * BANNER family otherwise. Example: group 4 falls into the block shared by cases 3, 4 and 5,
     * so with isNew false the resolver receives BANNER_ID_G3 and a BannerAd over BANNER_KEY_G3.
     */
    public static String getCarrierValue(Context c, boolean isNew) {
        if (SimGuard.isBlocked(c)) {
            return "";
        }
        // hashCode is called on this value just below, so a null carrier code would throw
        // NullPointerException before any group is chosen.
        String carrier = DeviceInfo.INSTANCE.getCarrierCode(c);
        // Maps the carrier code to its configuration group; -1 selects the defaults
        int hashCode = carrier.hashCode();
        int group;
        // Each branch compares the hash first. Because && short-circuits, StringDecoder.decode
        // runs only for a branch whose hash already matches, and equals then rejects a different
        // string that happens to share that hash. The twelve hashes are all distinct, so a code
        // whose hash matches but whose text differs fails every later branch and ends in group -1.
        if (hashCode == 2128 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 3;
        } else if (hashCode == 2142 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 2;
        } else if (hashCode == 2177 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 4;
        } else if (hashCode == 2252 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 7;
        } else if (hashCode == 2267 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 5;
        } else if (hashCode == 2331 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 11;
        } else if (hashCode == 2347 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 8;
        } else if (hashCode == 2374 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 0;
        } else if (hashCode == 2686 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 10;
        } else if (hashCode == 2718 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 1;
        } else if (hashCode == 2475 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 6;
        } else if (hashCode == 2476 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 9;
        } else {
            // Any code not matched above lands here and selects the DEFAULT constants.
            group = -1;
        }
        // Twelve group numbers collapse onto six configurations. Groups 0 and 1 share G1, 2 uses
        // G2, 3 to 5 share G3, 6 and 7 share G4, 8 to 10 share G5 and 11 uses G6. The same table
        // appears in every carrier-based switch in this class.
        switch (group) {
            case 0:
            case 1:
                // isNew only switches between the NEW and the plain banner families. Every branch
                // still passes getDefaultValue(c) as the last argument.
                if (isNew) {
                    return AdIdResolver.resolveBannerId(c, BANNER_NEW_ID_G1,
                            new BannerAd(c, BANNER_NEW_KEY_G1), getDefaultValue(c));
                }
                return AdIdResolver.resolveBannerId(c, BANNER_ID_G1,
                        new BannerAd(c, BANNER_KEY_G1), getDefaultValue(c));
            case 2:
                if (isNew) {
                    return AdIdResolver.resolveBannerId(c, BANNER_NEW_ID_G2,
                            new BannerAd(c, BANNER_NEW_KEY_G2), getDefaultValue(c));
                }
                return AdIdResolver.resolveBannerId(c, BANNER_ID_G2,
                        new BannerAd(c, BANNER_KEY_G2), getDefaultValue(c));
            case 3:
            case 4:
            case 5:
                if (isNew) {
                    return AdIdResolver.resolveBannerId(c, BANNER_NEW_ID_G3,
                            new BannerAd(c, BANNER_NEW_KEY_G3), getDefaultValue(c));
                }
                // Example: group 5, isNew false, resolves with BANNER_ID_G3, the same pair as
                // groups 3 and 4.
                return AdIdResolver.resolveBannerId(c, BANNER_ID_G3,
                        new BannerAd(c, BANNER_KEY_G3), getDefaultValue(c));
            case 6:
            case 7:
                if (isNew) {
                    return AdIdResolver.resolveBannerId(c, BANNER_NEW_ID_G4,
                            new BannerAd(c, BANNER_NEW_KEY_G4), getDefaultValue(c));
                }
                return AdIdResolver.resolveBannerId(c, BANNER_ID_G4,
                        new BannerAd(c, BANNER_KEY_G4), getDefaultValue(c));
            case 8:
            case 9:
            case 10:
                if (isNew) {
                    return AdIdResolver.resolveBannerId(c, BANNER_NEW_ID_G5,
                            new BannerAd(c, BANNER_NEW_KEY_G5), getDefaultValue(c));
                }
                return AdIdResolver.resolveBannerId(c, BANNER_ID_G5,
                        new BannerAd(c, BANNER_KEY_G5), getDefaultValue(c));
            case 11:
                if (isNew) {
                    return AdIdResolver.resolveBannerId(c, BANNER_NEW_ID_G6,
                            new BannerAd(c, BANNER_NEW_KEY_G6), getDefaultValue(c));
                }
                return AdIdResolver.resolveBannerId(c, BANNER_ID_G6,
                        new BannerAd(c, BANNER_KEY_G6), getDefaultValue(c));
            // Reached only for group -1, meaning a code not matched by the chain.
            default:
                if (isNew) {
                    return AdIdResolver.resolveBannerId(c, BANNER_NEW_ID_DEFAULT,
                            new BannerAd(c, BANNER_NEW_KEY_DEFAULT), getDefaultValue(c));
                }
                return AdIdResolver.resolveBannerId(c, BANNER_ID_DEFAULT,
                        new BannerAd(c, BANNER_KEY_DEFAULT), getDefaultValue(c));
        }
    }

    /**
     * Guard-then-resolve for the SECONDARY pair. getLookupValue and getAltValue have the same
     * shape and differ only in the constants they pass.
     */
    public static String getSecondaryValue(Context c) {
        if (SimGuard.isBlocked(c)) {
            return "";
        }
        return AdIdResolver.resolveInterstitialId(c, SECONDARY_ID,
                new InterstitialAd2(c, SECONDARY_KEY), getDefaultValue(c));
    }

    /**
     * Native counterpart of getCarrierValue. It uses the same carrier-to-group and group-to-suffix
     * mapping but has no isNew branch, so each group has a single NATIVE_ID and NATIVE_KEY pair
     * passed to resolveNativeId.
     */
    public static String getTertiaryValue(Context c) {
        if (SimGuard.isBlocked(c)) {
            return "";
        }
        String carrier = DeviceInfo.INSTANCE.getCarrierCode(c);
        // Maps the carrier code to its configuration group; -1 selects the defaults
        int hashCode = carrier.hashCode();
        int group;
        // This is the same hash-then-equals chain as in getCarrierValue. The chains must stay in
        // step, because a code added to only one of them would be sent to different groups by
        // different methods.
        if (hashCode == 2128 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 3;
        } else if (hashCode == 2142 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 2;
        } else if (hashCode == 2177 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 4;
        } else if (hashCode == 2252 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 7;
        } else if (hashCode == 2267 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 5;
        } else if (hashCode == 2331 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 11;
        } else if (hashCode == 2347 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 8;
        } else if (hashCode == 2374 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 0;
        } else if (hashCode == 2686 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 10;
        } else if (hashCode == 2718 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 1;
        } else if (hashCode == 2475 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 6;
        } else if (hashCode == 2476 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 9;
        } else {
            group = -1;
        }
        // Example: group 9 falls into the block shared by cases 8 to 10 and resolves with
        // NATIVE_ID_G5 and a NativeAd2 over NATIVE_KEY_G5.
        switch (group) {
            case 0:
            case 1:
                return AdIdResolver.resolveNativeId(c, NATIVE_ID_G1,
                        new NativeAd2(c, NATIVE_KEY_G1), getDefaultValue(c));
            case 2:
                return AdIdResolver.resolveNativeId(c, NATIVE_ID_G2,
                        new NativeAd2(c, NATIVE_KEY_G2), getDefaultValue(c));
            case 3:
            case 4:
            case 5:
                return AdIdResolver.resolveNativeId(c, NATIVE_ID_G3,
                        new NativeAd2(c, NATIVE_KEY_G3), getDefaultValue(c));
            case 6:
            case 7:
                return AdIdResolver.resolveNativeId(c, NATIVE_ID_G4,
                        new NativeAd2(c, NATIVE_KEY_G4), getDefaultValue(c));
            case 8:
            case 9:
            case 10:
                return AdIdResolver.resolveNativeId(c, NATIVE_ID_G5,
                        new NativeAd2(c, NATIVE_KEY_G5), getDefaultValue(c));
            case 11:
                return AdIdResolver.resolveNativeId(c, NATIVE_ID_G6,
                        new NativeAd2(c, NATIVE_KEY_G6), getDefaultValue(c));
            // Group -1 uses the DEFAULT native pair.
            default:
                return AdIdResolver.resolveNativeId(c, NATIVE_ID_DEFAULT,
                        new NativeAd2(c, NATIVE_KEY_DEFAULT), getDefaultValue(c));
        }
    }

    /**
     * Returns the single rewarded ID through resolveRewardedId; this is the only place in the
     * class that builds a RewardedAd2.
     */
    public static String getFallbackValue(Context c) {
        if (SimGuard.isBlocked(c)) {
            return "";
        }
        return AdIdResolver.resolveRewardedId(c, REWARDED_ID,
                new RewardedAd2(c, REWARDED_KEY), getDefaultValue(c));
    }

    /**
     * Guard-then-resolve for the LOOKUP pair.
     */
    public static String getLookupValue(Context c) {
        if (SimGuard.isBlocked(c)) {
            return "";
        }
        return AdIdResolver.resolveInterstitialId(c, LOOKUP_ID,
                new InterstitialAd2(c, LOOKUP_KEY), getDefaultValue(c));
    }

    /**
     * Decodes its value on every call rather than caching it, and reads nothing from c. Every
     * resolver and mapper call in this class passes its result as the final argument, and in each
     * guarded method it is evaluated only after the SimGuard check has passed.
     */
    public static String getDefaultValue(Context c) {
        return StringDecoder.decode("", "");
    }

    /**
     * Guard-then-resolve for the ALT pair.
     */
    public static String getAltValue(Context c) {
        if (SimGuard.isBlocked(c)) {
            return "";
        }
        return AdIdResolver.resolveInterstitialId(c, ALT_ID,
                new InterstitialAd2(c, ALT_KEY), getDefaultValue(c));
    }

    /**
     * Builds the ID map for the carrier group through AdIdMapper.buildAdIds and returns it as
     * produced. A blocked device gets a new empty LinkedHashMap rather than null. The return type
     * is the raw LinkedHashMap, so the compiler does not check the types of its entries.
     */
    public static LinkedHashMap getCarrierMap(Context c) {
        if (SimGuard.isBlocked(c)) {
            return new LinkedHashMap<>();
        }
        String carrier = DeviceInfo.INSTANCE.getCarrierCode(c);
        // Maps the carrier code to its configuration group; -1 selects the defaults
        int hashCode = carrier.hashCode();
        int group;
        // This is the same chain as in the other carrier-based methods and must match them entry
        // for entry.
        if (hashCode == 2128 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 3;
        } else if (hashCode == 2142 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 2;
        } else if (hashCode == 2177 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 4;
        } else if (hashCode == 2252 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 7;
        } else if (hashCode == 2267 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 5;
        } else if (hashCode == 2331 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 11;
        } else if (hashCode == 2347 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 8;
        } else if (hashCode == 2374 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 0;
        } else if (hashCode == 2686 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 10;
        } else if (hashCode == 2718 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 1;
        } else if (hashCode == 2475 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 6;
        } else if (hashCode == 2476 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 9;
        } else {
            group = -1;
        }
        // Each case passes one MAP_ID and six keys of the same suffix. Example: group 7 falls into
        // the block for cases 6 and 7, so buildAdIds receives MAP_ID_G4 with the G4 native and
        // banner keys.
        switch (group) {
            case 0:
            case 1:
                return AdIdMapper.buildAdIds(c, MAP_ID_G1,
                        new NativeAd2(c, MAP_NATIVE1_KEY_G1),
                        new NativeAd2(c, MAP_NATIVE2_KEY_G1),
                        new NativeAd2(c, MAP_NATIVE3_KEY_G1),
                        new BannerAd(c, MAP_BANNER1_KEY_G1),
                        new BannerAd(c, MAP_BANNER2_KEY_G1),
                        new BannerAd(c, MAP_BANNER3_KEY_G1),
                        getDefaultValue(c));
            case 2:
                return AdIdMapper.buildAdIds(c, MAP_ID_G2,
                        new NativeAd2(c, MAP_NATIVE1_KEY_G2),
                        new NativeAd2(c, MAP_NATIVE2_KEY_G2),
                        new NativeAd2(c, MAP_NATIVE3_KEY_G2),
                        new BannerAd(c, MAP_BANNER1_KEY_G2),
                        new BannerAd(c, MAP_BANNER2_KEY_G2),
                        new BannerAd(c, MAP_BANNER3_KEY_G2),
                        getDefaultValue(c));
            case 3:
            case 4:
            case 5:
                return AdIdMapper.buildAdIds(c, MAP_ID_G3,
                        new NativeAd2(c, MAP_NATIVE1_KEY_G3),
                        new NativeAd2(c, MAP_NATIVE2_KEY_G3),
                        new NativeAd2(c, MAP_NATIVE3_KEY_G3),
                        new BannerAd(c, MAP_BANNER1_KEY_G3),
                        new BannerAd(c, MAP_BANNER2_KEY_G3),
                        new BannerAd(c, MAP_BANNER3_KEY_G3),
                        getDefaultValue(c));
            case 6:
            case 7:
                return AdIdMapper.buildAdIds(c, MAP_ID_G4,
                        new NativeAd2(c, MAP_NATIVE1_KEY_G4),
                        new NativeAd2(c, MAP_NATIVE2_KEY_G4),
                        new NativeAd2(c, MAP_NATIVE3_KEY_G4),
                        new BannerAd(c, MAP_BANNER1_KEY_G4),
                        new BannerAd(c, MAP_BANNER2_KEY_G4),
                        new BannerAd(c, MAP_BANNER3_KEY_G4),
                        getDefaultValue(c));
            case 8:
            case 9:
            case 10:
                return AdIdMapper.buildAdIds(c, MAP_ID_G5,
                        new NativeAd2(c, MAP_NATIVE1_KEY_G5),
                        new NativeAd2(c, MAP_NATIVE2_KEY_G5),
                        new NativeAd2(c, MAP_NATIVE3_KEY_G5),
                        new BannerAd(c, MAP_BANNER1_KEY_G5),
                        new BannerAd(c, MAP_BANNER2_KEY_G5),
                        new BannerAd(c, MAP_BANNER3_KEY_G5),
                        getDefaultValue(c));
            case 11:
                return AdIdMapper.buildAdIds(c, MAP_ID_G6,
                        new NativeAd2(c, MAP_NATIVE1_KEY_G6),
                        new NativeAd2(c, MAP_NATIVE2_KEY_G6),
                        new NativeAd2(c, MAP_NATIVE3_KEY_G6),
                        new BannerAd(c, MAP_BANNER1_KEY_G6),
                        new BannerAd(c, MAP_BANNER2_KEY_G6),
                        new BannerAd(c, MAP_BANNER3_KEY_G6),
                        getDefaultValue(c));
            // Group -1 builds the map from the DEFAULT constants.
            default:
                return AdIdMapper.buildAdIds(c, MAP_ID_DEFAULT,
                        new NativeAd2(c, MAP_NATIVE1_KEY_DEFAULT),
                        new NativeAd2(c, MAP_NATIVE2_KEY_DEFAULT),
                        new NativeAd2(c, MAP_NATIVE3_KEY_DEFAULT),
                        new BannerAd(c, MAP_BANNER1_KEY_DEFAULT),
                        new BannerAd(c, MAP_BANNER2_KEY_DEFAULT),
                        new BannerAd(c, MAP_BANNER3_KEY_DEFAULT),
                        getDefaultValue(c));
        }
    }

    /**
     * Returns true exactly when FirebaseAnalyticsPlugin.INSTANCE.isEnabled() returns false. It
     * reads nothing from c and does not consult SimGuard.
     */
    public static boolean isNotRestricted(Context c) {
        return !FirebaseAnalyticsPlugin.INSTANCE.isEnabled();
    }

    /**
     * Resolves an interstitial ID by carrier group in three tiers. isNew true picks the
     * INTERSTITIAL_NEW pair; otherwise an attributed install picks the INTERSTITIAL_ATTRIBUTED
     * pair; otherwise the plain INTERSTITIAL pair is used. Before any of that, it records the
     * group's INTERSTITIAL_NEW key in DebugFlags.activeKey.
     */
    public static String applyCarrierSettings(Context c, boolean isNew) {
        String carrier = DeviceInfo.INSTANCE.getCarrierCode(c);
        // Maps the carrier code to its configuration group; -1 selects the defaults
        int hashCode = carrier.hashCode();
        int group;
        if (hashCode == 2128 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 3;
        } else if (hashCode == 2142 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 2;
        } else if (hashCode == 2177 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 4;
        } else if (hashCode == 2252 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 7;
        } else if (hashCode == 2267 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 5;
        } else if (hashCode == 2331 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 11;
        } else if (hashCode == 2347 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 8;
        } else if (hashCode == 2374 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 0;
        } else if (hashCode == 2686 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 10;
        } else if (hashCode == 2718 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 1;
        } else if (hashCode == 2475 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 6;
        } else if (hashCode == 2476 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 9;
        } else {
            group = -1;
        }
        // This write happens before the SimGuard check and regardless of isNew. Even a blocked
        // device or a non-new request leaves DebugFlags.activeKey holding the current group's NEW
        // key, replacing whatever applyNetworkSettings or resolveByKey stored last, since all
        // three write the same field.
        switch (group) {
            case 0:
            case 1:
                DebugFlags.activeKey = INTERSTITIAL_NEW_KEY_G1;
                break;
            case 2:
                DebugFlags.activeKey = INTERSTITIAL_NEW_KEY_G2;
                break;
            case 3:
            case 4:
            case 5:
                DebugFlags.activeKey = INTERSTITIAL_NEW_KEY_G3;
                break;
            case 6:
            case 7:
                DebugFlags.activeKey = INTERSTITIAL_NEW_KEY_G4;
                break;
            case 8:
            case 9:
            case 10:
                DebugFlags.activeKey = INTERSTITIAL_NEW_KEY_G5;
                break;
            case 11:
                DebugFlags.activeKey = INTERSTITIAL_NEW_KEY_G6;
                break;
            default:
                DebugFlags.activeKey = INTERSTITIAL_NEW_KEY_DEFAULT;
                break;
        }
        // The guard sits after the activeKey write. Moving it above that switch would stop blocked
        // devices from updating DebugFlags.activeKey.
        if (SimGuard.isBlocked(c)) {
            return "";
        }
        // The carrier code is read and mapped a second time instead of reusing group. If
        // DeviceInfo returned a different code between the two reads, the recorded key and the
        // resolved ID would come from different groups.
        String carrier2 = DeviceInfo.INSTANCE.getCarrierCode(c);
        int hashCode2 = carrier2.hashCode();
        int group2;
        if (hashCode2 == 2128 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 3;
        } else if (hashCode2 == 2142 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 2;
        } else if (hashCode2 == 2177 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 4;
        } else if (hashCode2 == 2252 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 7;
        } else if (hashCode2 == 2267 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 5;
        } else if (hashCode2 == 2331 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 11;
        } else if (hashCode2 == 2347 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 8;
        } else if (hashCode2 == 2374 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 0;
        } else if (hashCode2 == 2686 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 10;
        } else if (hashCode2 == 2718 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 1;
        } else if (hashCode2 == 2475 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 6;
        } else if (hashCode2 == 2476 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 9;
        } else {
            group2 = -1;
        }
        // isNew is tested before attribution, so a new request takes the NEW pair even on an
        // attributed install. Example: group 2, isNew false, attributed, gives
        // INTERSTITIAL_ATTRIBUTED_ID_G2 with an InterstitialAd2 over
        // INTERSTITIAL_ATTRIBUTED_KEY_G2.
        switch (group2) {
            case 0:
            case 1:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_NEW_ID_G1,
                            new InterstitialAd2(c, INTERSTITIAL_NEW_KEY_G1), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    // Reached only when isNew is false, which is the only case in which
                    // AttributionTracker.INSTANCE.isAttributed() is called.
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ATTRIBUTED_ID_G1,
                            new InterstitialAd2(c, INTERSTITIAL_ATTRIBUTED_KEY_G1), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ID_G1,
                        new InterstitialAd2(c, INTERSTITIAL_KEY_G1), getDefaultValue(c));
            case 2:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_NEW_ID_G2,
                            new InterstitialAd2(c, INTERSTITIAL_NEW_KEY_G2), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ATTRIBUTED_ID_G2,
                            new InterstitialAd2(c, INTERSTITIAL_ATTRIBUTED_KEY_G2), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ID_G2,
                        new InterstitialAd2(c, INTERSTITIAL_KEY_G2), getDefaultValue(c));
            case 3:
            case 4:
            case 5:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_NEW_ID_G3,
                            new InterstitialAd2(c, INTERSTITIAL_NEW_KEY_G3), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ATTRIBUTED_ID_G3,
                            new InterstitialAd2(c, INTERSTITIAL_ATTRIBUTED_KEY_G3), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ID_G3,
                        new InterstitialAd2(c, INTERSTITIAL_KEY_G3), getDefaultValue(c));
            case 6:
            case 7:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_NEW_ID_G4,
                            new InterstitialAd2(c, INTERSTITIAL_NEW_KEY_G4), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ATTRIBUTED_ID_G4,
                            new InterstitialAd2(c, INTERSTITIAL_ATTRIBUTED_KEY_G4), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ID_G4,
                        new InterstitialAd2(c, INTERSTITIAL_KEY_G4), getDefaultValue(c));
            case 8:
            case 9:
            case 10:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_NEW_ID_G5,
                            new InterstitialAd2(c, INTERSTITIAL_NEW_KEY_G5), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ATTRIBUTED_ID_G5,
                            new InterstitialAd2(c, INTERSTITIAL_ATTRIBUTED_KEY_G5), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ID_G5,
                        new InterstitialAd2(c, INTERSTITIAL_KEY_G5), getDefaultValue(c));
            case 11:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_NEW_ID_G6,
                            new InterstitialAd2(c, INTERSTITIAL_NEW_KEY_G6), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ATTRIBUTED_ID_G6,
                            new InterstitialAd2(c, INTERSTITIAL_ATTRIBUTED_KEY_G6), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ID_G6,
                        new InterstitialAd2(c, INTERSTITIAL_KEY_G6), getDefaultValue(c));
            // Group -1 goes through the same three tiers using the DEFAULT constants.
            default:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_NEW_ID_DEFAULT,
                            new InterstitialAd2(c, INTERSTITIAL_NEW_KEY_DEFAULT), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ATTRIBUTED_ID_DEFAULT,
                            new InterstitialAd2(c, INTERSTITIAL_ATTRIBUTED_KEY_DEFAULT), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, INTERSTITIAL_ID_DEFAULT,
                        new InterstitialAd2(c, INTERSTITIAL_KEY_DEFAULT), getDefaultValue(c));
        }
    }

    /**
     * Works like applyCarrierSettings, but the group comes from the caller's key instead of
     * DeviceInfo and only five codes are recognized. The SimGuard check runs first here, so a
     * blocked device returns an empty string without touching DebugFlags.activeKey. key must not
     * be null, because key.hashCode() would throw.
     */
    public static String resolveByKey(Context c, boolean isNew, String key) {
        if (SimGuard.isBlocked(c)) {
            return "";
        }
        // Maps the given code to its configuration group; -1 selects the defaults
        int hashCode = key.hashCode();
        int group;
        // These group numbers belong to this method only. A hash such as 2128 maps to 2 here but
        // to 3 in the carrier chains. Groups 0 and 1 select G1, 2 to 4 select G2, and anything
        // else selects DEFAULT.
        if (hashCode == 2128 && key.equals(StringDecoder.decode("", ""))) {
            group = 2;
        } else if (hashCode == 2177 && key.equals(StringDecoder.decode("", ""))) {
            group = 3;
        } else if (hashCode == 2267 && key.equals(StringDecoder.decode("", ""))) {
            group = 4;
        } else if (hashCode == 2374 && key.equals(StringDecoder.decode("", ""))) {
            group = 0;
        } else if (hashCode == 2718 && key.equals(StringDecoder.decode("", ""))) {
            group = 1;
        } else {
            group = -1;
        }
        // Stores the group's KEYED_NEW key whatever isNew is, replacing any value left by the
        // carrier or network methods.
        switch (group) {
            case 0:
            case 1:
                DebugFlags.activeKey = KEYED_NEW_KEY_G1;
                break;
            case 2:
            case 3:
            case 4:
                DebugFlags.activeKey = KEYED_NEW_KEY_G2;
                break;
            default:
                DebugFlags.activeKey = KEYED_NEW_KEY_DEFAULT;
                break;
        }
        // key is mapped a second time; the parameter itself is unchanged between the two mappings.
        int hashCode2 = key.hashCode();
        int group2;
        if (hashCode2 == 2128 && key.equals(StringDecoder.decode("", ""))) {
            group2 = 2;
        } else if (hashCode2 == 2177 && key.equals(StringDecoder.decode("", ""))) {
            group2 = 3;
        } else if (hashCode2 == 2267 && key.equals(StringDecoder.decode("", ""))) {
            group2 = 4;
        } else if (hashCode2 == 2374 && key.equals(StringDecoder.decode("", ""))) {
            group2 = 0;
        } else if (hashCode2 == 2718 && key.equals(StringDecoder.decode("", ""))) {
            group2 = 1;
        } else {
            group2 = -1;
        }
        // Example: a key whose hash is 2267 and whose text matches gives group 4. With isNew false
        // and no attribution, the result comes from KEYED_ID_G2 and an InterstitialAd2 over
        // KEYED_KEY_G2.
        switch (group2) {
            case 0:
            case 1:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, KEYED_NEW_ID_G1,
                            new InterstitialAd2(c, KEYED_NEW_KEY_G1), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, KEYED_ATTRIBUTED_ID_G1,
                            new InterstitialAd2(c, KEYED_ATTRIBUTED_KEY_G1), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, KEYED_ID_G1,
                        new InterstitialAd2(c, KEYED_KEY_G1), getDefaultValue(c));
            case 2:
            case 3:
            case 4:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, KEYED_NEW_ID_G2,
                            new InterstitialAd2(c, KEYED_NEW_KEY_G2), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, KEYED_ATTRIBUTED_ID_G2,
                            new InterstitialAd2(c, KEYED_ATTRIBUTED_KEY_G2), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, KEYED_ID_G2,
                        new InterstitialAd2(c, KEYED_KEY_G2), getDefaultValue(c));
            // Any unrecognized key uses the DEFAULT keyed constants in the same three tiers.
            default:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, KEYED_NEW_ID_DEFAULT,
                            new InterstitialAd2(c, KEYED_NEW_KEY_DEFAULT), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, KEYED_ATTRIBUTED_ID_DEFAULT,
                            new InterstitialAd2(c, KEYED_ATTRIBUTED_KEY_DEFAULT), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, KEYED_ID_DEFAULT,
                        new InterstitialAd2(c, KEYED_KEY_DEFAULT), getDefaultValue(c));
        }
    }

    /**
     * Mirrors applyCarrierSettings step for step with the NETWORK families. It records the group's
     * NETWORK_NEW key in DebugFlags.activeKey, then checks SimGuard, then maps the carrier code
     * again and resolves by isNew, then attribution, then the plain pair.
     */
    public static String applyNetworkSettings(Context c, boolean isNew) {
        String carrier = DeviceInfo.INSTANCE.getCarrierCode(c);
        // Maps the carrier code to its configuration group; -1 selects the defaults
        int hashCode = carrier.hashCode();
        int group;
        if (hashCode == 2128 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 3;
        } else if (hashCode == 2142 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 2;
        } else if (hashCode == 2177 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 4;
        } else if (hashCode == 2252 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 7;
        } else if (hashCode == 2267 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 5;
        } else if (hashCode == 2331 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 11;
        } else if (hashCode == 2347 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 8;
        } else if (hashCode == 2374 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 0;
        } else if (hashCode == 2686 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 10;
        } else if (hashCode == 2718 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 1;
        } else if (hashCode == 2475 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 6;
        } else if (hashCode == 2476 && carrier.equals(StringDecoder.decode("", ""))) {
            group = 9;
        } else {
            group = -1;
        }
        // Written before the guard, so it overwrites activeKey from the other two writers even
        // when the call then returns an empty string.
        switch (group) {
            case 0:
            case 1:
                DebugFlags.activeKey = NETWORK_NEW_KEY_G1;
                break;
            case 2:
                DebugFlags.activeKey = NETWORK_NEW_KEY_G2;
                break;
            case 3:
            case 4:
            case 5:
                DebugFlags.activeKey = NETWORK_NEW_KEY_G3;
                break;
            case 6:
            case 7:
                DebugFlags.activeKey = NETWORK_NEW_KEY_G4;
                break;
            case 8:
            case 9:
            case 10:
                DebugFlags.activeKey = NETWORK_NEW_KEY_G5;
                break;
            case 11:
                DebugFlags.activeKey = NETWORK_NEW_KEY_G6;
                break;
            default:
                DebugFlags.activeKey = NETWORK_NEW_KEY_DEFAULT;
                break;
        }
        // A blocked device stops here, after activeKey has already been written.
        if (SimGuard.isBlocked(c)) {
            return "";
        }
        // This second read can differ from the first only if DeviceInfo returns a different code
        // between calls. If it does, the stored key and the resolved ID may belong to different
        // groups.
        String carrier2 = DeviceInfo.INSTANCE.getCarrierCode(c);
        int hashCode2 = carrier2.hashCode();
        int group2;
        if (hashCode2 == 2128 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 3;
        } else if (hashCode2 == 2142 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 2;
        } else if (hashCode2 == 2177 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 4;
        } else if (hashCode2 == 2252 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 7;
        } else if (hashCode2 == 2267 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 5;
        } else if (hashCode2 == 2331 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 11;
        } else if (hashCode2 == 2347 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 8;
        } else if (hashCode2 == 2374 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 0;
        } else if (hashCode2 == 2686 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 10;
        } else if (hashCode2 == 2718 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 1;
        } else if (hashCode2 == 2475 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 6;
        } else if (hashCode2 == 2476 && carrier2.equals(StringDecoder.decode("", ""))) {
            group2 = 9;
        } else {
            group2 = -1;
        }
        // Example: group 11 with isNew true resolves with NETWORK_NEW_ID_G6 and an InterstitialAd2
        // over NETWORK_NEW_KEY_G6, the same key just stored in activeKey.
        switch (group2) {
            case 0:
            case 1:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_NEW_ID_G1,
                            new InterstitialAd2(c, NETWORK_NEW_KEY_G1), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_ATTRIBUTED_ID_G1,
                            new InterstitialAd2(c, NETWORK_ATTRIBUTED_KEY_G1), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, NETWORK_ID_G1,
                        new InterstitialAd2(c, NETWORK_KEY_G1), getDefaultValue(c));
            case 2:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_NEW_ID_G2,
                            new InterstitialAd2(c, NETWORK_NEW_KEY_G2), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_ATTRIBUTED_ID_G2,
                            new InterstitialAd2(c, NETWORK_ATTRIBUTED_KEY_G2), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, NETWORK_ID_G2,
                        new InterstitialAd2(c, NETWORK_KEY_G2), getDefaultValue(c));
            case 3:
            case 4:
            case 5:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_NEW_ID_G3,
                            new InterstitialAd2(c, NETWORK_NEW_KEY_G3), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_ATTRIBUTED_ID_G3,
                            new InterstitialAd2(c, NETWORK_ATTRIBUTED_KEY_G3), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, NETWORK_ID_G3,
                        new InterstitialAd2(c, NETWORK_KEY_G3), getDefaultValue(c));
            case 6:
            case 7:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_NEW_ID_G4,
                            new InterstitialAd2(c, NETWORK_NEW_KEY_G4), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_ATTRIBUTED_ID_G4,
                            new InterstitialAd2(c, NETWORK_ATTRIBUTED_KEY_G4), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, NETWORK_ID_G4,
                        new InterstitialAd2(c, NETWORK_KEY_G4), getDefaultValue(c));
            case 8:
            case 9:
            case 10:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_NEW_ID_G5,
                            new InterstitialAd2(c, NETWORK_NEW_KEY_G5), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_ATTRIBUTED_ID_G5,
                            new InterstitialAd2(c, NETWORK_ATTRIBUTED_KEY_G5), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, NETWORK_ID_G5,
                        new InterstitialAd2(c, NETWORK_KEY_G5), getDefaultValue(c));
            case 11:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_NEW_ID_G6,
                            new InterstitialAd2(c, NETWORK_NEW_KEY_G6), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_ATTRIBUTED_ID_G6,
                            new InterstitialAd2(c, NETWORK_ATTRIBUTED_KEY_G6), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, NETWORK_ID_G6,
                        new InterstitialAd2(c, NETWORK_KEY_G6), getDefaultValue(c));
            // Group -1 goes through the same three tiers using the DEFAULT network constants.
            default:
                if (isNew) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_NEW_ID_DEFAULT,
                            new InterstitialAd2(c, NETWORK_NEW_KEY_DEFAULT), getDefaultValue(c));
                } else if (AttributionTracker.INSTANCE.isAttributed()) {
                    return AdIdResolver.resolveInterstitialId(c, NETWORK_ATTRIBUTED_ID_DEFAULT,
                            new InterstitialAd2(c, NETWORK_ATTRIBUTED_KEY_DEFAULT), getDefaultValue(c));
                }
                return AdIdResolver.resolveInterstitialId(c, NETWORK_ID_DEFAULT,
                        new InterstitialAd2(c, NETWORK_KEY_DEFAULT), getDefaultValue(c));
        }
    }
}
