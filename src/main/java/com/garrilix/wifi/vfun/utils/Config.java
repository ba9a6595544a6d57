/*
 * Static catalogue of the phone tools. Each FUNCTION carries a numeric id and resource ids for its
 * title, result title, icon, description, action text, colour and background, so screens look
 * everything up from the constant. fromId maps an id back to its constant. ALL_FUNCTIONS is a
 * fixed subset and order that leaves out DEEP_CLEAN. PERMISSION_DANGEROUS pairs permission groups
 * with display texts.
 */
package com.garrilix.wifi.vfun.utils;

import com.garrilix.wifi.R;

/**
 * The phone tools: their ids, texts, icons and colours.
 */
public class Config {

    public enum FUNCTION {
        /**
         * Ids run from 1 to 6 and must stay unique, because fromId returns the first match.
         */
        PHONE_BOOST(1, R.string.function_phone_boost, R.string.function_phone_boost_result, R.drawable.ic_function_phone_boost,
                R.string.function_phone_boost_description, R.string.function_phone_boost_action, R.color.color_function_phone_boost,
                R.drawable.bg_function_phone_boost),
        CPU_COOLER(2, R.string.function_cpu_cooler, R.string.function_cpu_cooler_result, R.drawable.ic_function_cpu_cooler,
                R.string.function_cpu_cooler_description, R.string.function_cpu_cooler_action, R.color.color_function_cpu_cooler,
                R.drawable.bg_function_cpu_cooler),
        POWER_SAVING(3, R.string.function_power_saving, R.string.function_power_saving_result, R.drawable.ic_function_power_saving,
                R.string.function_power_saving_description, R.string.function_power_saving_action, R.color.color_function_power_saving,
                R.drawable.bg_function_power_saving),
        JUNK_FILES(4, R.string.function_junk_files, R.string.function_junk_files_result, R.drawable.ic_function_junk_files,
                R.string.function_junk_files_description, R.string.function_junk_files_action, R.color.color_function_junk_files,
                R.drawable.bg_function_junk_files),
        DEEP_CLEAN(5, R.string.function_deep_clean, R.string.function_deep_clean_result, R.drawable.ic_function_deep_clean,
                R.string.function_deep_clean_description, R.string.function_deep_clean_action, R.color.color_function_deep_clean,
                R.drawable.bg_function_deep_clean),
        SMART_CHARGE(6, R.string.function_smart_charge, R.string.function_smart_charge_result, R.drawable.ic_function_smart_charge,
                R.string.function_smart_charge_description, R.string.function_smart_charge_action, R.color.color_function_smart_charge,
                R.drawable.bg_function_smart_charge);

        /**
         * id is what fromId searches; every other int field is a resource id from R, not a literal
         * value.
         */
        public final int id;
        public final int title;
        public final int titleResult;
        public final int icon;
        public final int descrition;
        public final int action;
        public final int color;
        public final int background;

        FUNCTION(int id, int title, int titleResult, int icon, int descrition, int action, int color, int background) {
            this.id = id;
            this.title = title;
            this.titleResult = titleResult;
            this.icon = icon;
            this.descrition = descrition;
            this.action = action;
            this.color = color;
            this.background = background;
        }
    }

    // The functions offered as suggestions on the result screen.
    public static final FUNCTION[] ALL_FUNCTIONS = {FUNCTION.PHONE_BOOST, FUNCTION.CPU_COOLER, FUNCTION.POWER_SAVING,
            FUNCTION.JUNK_FILES, FUNCTION.SMART_CHARGE};

    public enum TYPE_DISPLAY_ADAPTER {
        HORIZOLTAL, VERTICAL, SUGGEST
    }

    /**
     * Titles and descriptions are written into the constants directly rather than taken from
     * string resources.
     */
    public enum PERMISSION_DANGEROUS {
        CAMERA("相机", "可以拍照和录像"),
        LOCATION("位置", "可以获取您的位置"),
        CONTACTS("通讯录", "可以读取和修改联系人"),
        SMS("短信", "可以读取和发送短信"),
        PHONE("电话", "可以拨打电话、读取通话状态"),
        STORAGE("存储", "可以读写手机存储中的文件"),
        MICROPHONE("麦克风", "可以录音");

        public final String title;
        public final String description;

        PERMISSION_DANGEROUS(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }

    // Null for an unknown id (0 when the extra is missing).
    public static FUNCTION fromId(int id) {
        // values() returns a fresh array on each call; with six constants the scan is short.
        for (FUNCTION function : FUNCTION.values()) {
            if (function.id == id) {
                return function;
            }
        }
        return null;
    }
}
