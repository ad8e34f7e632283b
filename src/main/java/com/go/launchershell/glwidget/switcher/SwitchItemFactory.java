/*
 * Builds one SwitchItem for each switch id from 1 to 19 in one of two visual styles, and hands the
 * items out by id. The constructor stores the Resources first, because each init method loads
 * every drawable right away through createSwitch and loadDrawables. The chosen init method fills
 * all nineteen fields, and getSwitch then maps an id to its field. Every item gets this factory as
 * its owner.
 */
package com.go.launchershell.glwidget.switcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.elrilia.nextlauncher.widget.switcher.R;

/**
 * 开关项目工厂
 */
public class SwitchItemFactory {
    /**
     * One field per switch id. Each stays null until an init method runs, and getSwitch returns it
     * as it is.
     */
    private SwitchItem wifi;
    private SwitchItem airplane;
    private SwitchItem bluetooth;
    private SwitchItem network;
    private SwitchItem gps;
    private SwitchItem ringer;
    private SwitchItem vibrator;
    private SwitchItem brightness;
    private SwitchItem rotation;
    private SwitchItem sync;
    private SwitchItem timeout;
    private SwitchItem lockScreen;
    private SwitchItem battery;
    private SwitchItem sdMass;
    private SwitchItem sdVolume;
    private SwitchItem wifiAP;
    private SwitchItem hapticFeedback;
    private SwitchItem flashlight;
    private SwitchItem voice;
    /**
     * Assigned in the constructor before any init call, and read by loadDrawables for every
     * resource.
     */
    private Resources resources;

    public SwitchItemFactory(Context context, boolean useDefaultStates, int switchMode) {
        resources = context.getResources();
        // 1: 默认样式，2: switch_33 样式
        switch (switchMode) {
            case 1:
                initDefaultSwitches();
                break;
            case 2:
                initSwitch33Switches();
                break;
            // Any other mode builds no items and leaves every field null, so getSwitch returns
            // null for all ids.
            default:
                break;
        }
    }

    /**
     * Both init methods are public and may be called again after construction. Each call replaces
     * all nineteen items with new SwitchItem objects that hold freshly loaded drawables, while
     * items handed out earlier keep their old objects.
     */
    public void initDefaultSwitches() {
        // The arguments to createSwitch are the id, drawable resources loaded at once, resource
        // ids kept as drawableIds, and the name string. In this style every toggle repeats one
        // resource twice, so index 0 and index 1 hold the same image. Every call passes null for
        // the resource ids, so drawableIds stays null.
        wifi = createSwitch(1, new int[]{R.drawable.wifi, R.drawable.wifi},
                null, R.string.wifi);
        airplane = createSwitch(5,
                new int[]{R.drawable.airplane_mode, R.drawable.airplane_mode}, null,
                R.string.air_plane);
        bluetooth = createSwitch(4,
                new int[]{R.drawable.bluetooth, R.drawable.bluetooth}, null,
                R.string.blue_tooth);
        network = createSwitch(2,
                new int[]{R.drawable.network, R.drawable.network}, null,
                R.string.gprs);
        gps = createSwitch(3, new int[]{R.drawable.gps, R.drawable.gps}, null,
                R.string.gps);
        ringer = createSwitch(9,
                new int[]{R.drawable.ringer_silent, R.drawable.ringer_silent}, null,
                R.string.ringer_silent);
        vibrator = createSwitch(10,
                new int[]{R.drawable.vibration, R.drawable.vibration}, null,
                R.string.vibrator);
        // Brightness takes four drawables, the same count as SwitchConstants.BRIGHTNESS_LEVELS, in
        // the order auto, low, mid, high.
        brightness = createSwitch(8,
                new int[]{R.drawable.brightness_auto, R.drawable.brightness_low,
                        R.drawable.brightness_mid, R.drawable.brightness_high},
                null, R.string.brightness);
        rotation = createSwitch(6,
                new int[]{R.drawable.auto_rotation, R.drawable.auto_rotation}, null,
                R.string.rotate);
        sync = createSwitch(7, new int[]{R.drawable.auto_sync,
                R.drawable.auto_sync}, null, R.string.sync);
        // Timeout takes six drawables, the same count as SwitchConstants.TIMEOUT_MILLIS, in the
        // order their resource names run from timeout_15s to timeout_long.
        timeout = createSwitch(11, new int[]{R.drawable.timeout_15s,
                R.drawable.timeout_30s, R.drawable.timeout_1m,
                R.drawable.timeout_5m, R.drawable.timeout_10m,
                R.drawable.timeout_long}, null,
                R.string.timeout);
        lockScreen = createSwitch(12,
                new int[]{R.drawable.lock_screen, R.drawable.lock_screen}, null,
                R.string.lock_screen);
        sdMass = createSwitch(14,
                new int[]{R.drawable.mass, R.drawable.mass}, null,
                R.string.sdMass);
        sdVolume = createSwitch(15,
                new int[]{R.drawable.sd, R.drawable.sd}, null,
                R.string.sdVolume);
        wifiAP = createSwitch(16,
                new int[]{R.drawable.wifi_hotspot, R.drawable.wifi_hotspot}, null,
                R.string.wifiAP);
        hapticFeedback = createSwitch(17,
                new int[]{R.drawable.touch_feedback, R.drawable.touch_feedback},
                null, R.string.hapticfeedback);
        flashlight = createSwitch(18,
                new int[]{R.drawable.light, R.drawable.light},
                null, R.string.flashlight);
        // Battery skips createSwitch and gets null for both drawables and drawableIds, so any code
        // that reads drawables for id 13 has to handle null.
        battery = new SwitchItem(this, 13, null, null,
                R.string.battery);
        voice = createSwitch(19,
                new int[]{R.drawable.voice, R.drawable.voice},
                null, R.string.voice);
    }

    /**
     * Uses the same ids and names as initDefaultSwitches, but most toggles pair a base resource
     * with its 01 variant, so index 0 and index 1 hold different images.
     */
    public void initSwitch33Switches() {
        wifi = createSwitch(1, new int[]{R.drawable.switch_33_wifi,
                        R.drawable.switch_33_wifi01},
                null, R.string.wifi);
        airplane = createSwitch(5,
                new int[]{R.drawable.switch_33_airplane_mode,
                        R.drawable.switch_33_airplane_mode01}, null,
                R.string.air_plane);
        bluetooth = createSwitch(4,
                new int[]{R.drawable.switch_33_bluetooth,
                        R.drawable.switch_33_bluetooth01}, null,
                R.string.blue_tooth);
        network = createSwitch(2,
                new int[]{R.drawable.switch_33_network,
                        R.drawable.switch_33_network01}, null,
                R.string.gprs);
        gps = createSwitch(3, new int[]{R.drawable.switch_33_gps,
                        R.drawable.switch_33_gps01}, null,
                R.string.gps);
        ringer = createSwitch(9,
                new int[]{R.drawable.switch_33_ringer_silent,
                        R.drawable.switch_33_ringer_silent01}, null,
                R.string.ringer_silent);
        vibrator = createSwitch(10,
                new int[]{R.drawable.switch_33_vibration,
                        R.drawable.switch_33_vibration01}, null,
                R.string.vibrator);
        brightness = createSwitch(8,
                new int[]{R.drawable.switch_33_brightness_auto,
                        R.drawable.switch_33_brightness_low,
                        R.drawable.switch_33_brightness_mid,
                        R.drawable.switch_33_brightness_high},
                null, R.string.brightness);
        rotation = createSwitch(6,
                new int[]{R.drawable.switch_33_auto_rotation,
                        R.drawable.switch_33_auto_rotation01}, null,
                R.string.rotate);
        sync = createSwitch(7, new int[]{R.drawable.switch_33_auto_sync,
                R.drawable.switch_33_auto_sync01}, null, R.string.sync);
        timeout = createSwitch(11,
                new int[]{R.drawable.switch_33_timeout_15s,
                        R.drawable.switch_33_timeout_30s,
                        R.drawable.switch_33_timeout_1m,
                        R.drawable.switch_33_timeout_5m,
                        R.drawable.switch_33_timeout_10m,
                        R.drawable.switch_33_timeout_long}, null, 
                R.string.timeout);
        // In this style, lock screen, flashlight and voice repeat one resource three times, giving
        // three entries where the default style gives two.
        lockScreen = createSwitch(12,
                new int[]{R.drawable.switch_33_lock_screen,
                R.drawable.switch_33_lock_screen,
                R.drawable.switch_33_lock_screen}, null,
                R.string.lock_screen);
        sdMass = createSwitch(14,
                new int[]{R.drawable.switch_33_mass,
                        R.drawable.switch_33_mass01}, null,
                R.string.sdMass);
        sdVolume = createSwitch(15,
                new int[]{R.drawable.switch_33_sd,
                        R.drawable.switch_33_sd01}, null,
                R.string.sdVolume);
        wifiAP = createSwitch(16,
                new int[]{R.drawable.switch_33_wifi_hotspot,
                        R.drawable.switch_33_wifi_hotspot01}, null,
                R.string.wifiAP);
        hapticFeedback = createSwitch(17,
                new int[]{R.drawable.switch_33_touch_feedback,
                        R.drawable.switch_33_touch_feedback01},
                null, R.string.hapticfeedback);
        flashlight = createSwitch(18,
                new int[]{R.drawable.switch_33_light,
                        R.drawable.switch_33_light,
                        R.drawable.switch_33_light}, null, R.string.flashlight);
        battery = new SwitchItem(this, 13, null, null,
                R.string.battery);
        voice = createSwitch(19,
                new int[]{R.drawable.switch_33_voice,
                R.drawable.switch_33_voice,
                R.drawable.switch_33_voice}, null,
                R.string.voice);
    }

    /**
     * 根据开关ID获取对应开关对象
     * @param id 开关编号
     * @return 对应开关对象，编号无效时为null
     */
    public SwitchItem getSwitch(int id) {
        // Id 0, which SwitchOrder uses for empty slots, falls to the default branch and yields
        // null, as does any id outside 1 to 19. A listed id can still yield null if no init method
        // has run.
        SwitchItem result = null;
        switch (id) {
            case 1:
                result = wifi;
                break;
            case 2:
                result = network;
                break;
            case 3:
                result = gps;
                break;
            case 4:
                result = bluetooth;
                break;
            case 5:
                result = airplane;
                break;
            case 6:
                result = rotation;
                break;
            case 7:
                result = sync;
                break;
            case 8:
                result = brightness;
                break;
            case 9:
                result = ringer;
                break;
            case 10:
                result = vibrator;
                break;
            case 11:
                result = timeout;
                break;
            case 12:
                result = lockScreen;
                break;
            case 13:
                result = battery;
                break;
            case 14:
                result = sdMass;
                break;
            case 15:
                result = sdVolume;
                break;
            case 16:
                result = wifiAP;
                break;
            case 17:
                result = hapticFeedback;
                break;
            case 18:
                result = flashlight;
                break;
            case 19:
                result = voice;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Loads one Drawable per resource id into an array of the same length and order. An empty
     * array gives an empty result, a null array throws NullPointerException at res.length, and an
     * id with no resource makes getDrawable throw Resources.NotFoundException.
     */
    private Drawable[] loadDrawables(int[] res) {
        int length = res.length;
        Drawable[] result = new Drawable[length];
        for (int i = 0; i < length; i++) {
            result[i] = resources.getDrawable(res[i]);
        }
        return result;
    }

    /**
     * Only logos is loaded into Drawables. images is stored untouched as the item's drawableIds,
     * and this factory becomes the item's owner.
     */
    private SwitchItem createSwitch(int id,
            int[] logos, int[] images, int name) {
        Drawable[] logoDrawables = loadDrawables(logos);
        return new SwitchItem(this, id, logoDrawables, images, name);
    }
}
