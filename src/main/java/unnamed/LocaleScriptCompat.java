/*
 * Finds a locale's script after filling in likely subtags, so a bare "en" yields "Latn" where the
 * plain getScript would give "". API 24 and later use ICU's ULocale directly; older versions call
 * libcore's ICU through the reflected method loaded at class init.
 */
package unnamed;

import android.icu.util.ULocale;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * LocaleScriptCompat — 跨 API 级别的 Locale Script 兼容辅助类。
 */
public final class LocaleScriptCompat {

    /**
     * Set only by the static block below API 24; it stays null on newer versions, where no code
     * path reads it.
     */
    public static Method addLikelySubtagsMethod;

    /**
     * 内部静态类：直接读取 Locale 的脚本子标签（API < 24 使用）。
     */
    public static final class LegacyLocaleImpl {
        public static String getScript2(Locale locale) {
            return locale.getScript();
        }
    }

    /**
     * 内部静态类：基于 Android 7.0 (API 24)+ 新增 ICU API 的实现。
     */
    public static final class Api24Impl {
        public static ULocale toULocale(Locale locale) {
            return ULocale.forLocale(locale);
        }

        public static String getScriptName(Object ulocale) {
            return ((ULocale) ulocale).getScript();
        }

        public static ULocale addLikelySubtags(Object ulocale) {
            return ULocale.addLikelySubtags((ULocale) ulocale);
        }
    }

    /**
     * 获取给定 Locale 的解析后脚本子标签 (Script Subtag)。
     * @param locale 要解析的区域设置。
     * @return 标准格式的脚本子标签（如 "Latn", "Hans"），若无法推断则为空字符串。
     */
    public static String getLocaleScript(Locale locale) {
        if (Build.VERSION.SDK_INT >= 24) {
            // Android 7.0+ 直接使用系统 ICU API
            ULocale uLocale = Api24Impl.toULocale(locale);
            uLocale = Api24Impl.addLikelySubtags(uLocale);
            return Api24Impl.getScriptName(uLocale);
        } else {
            // 旧版本 (API < 24) 通过反射调用 libcore.icu.ICU
            try {
                // A static method is invoked with a null receiver; its result is cast back to
                // Locale before its script is read.
                Object likelyLocale = addLikelySubtagsMethod.invoke(null, locale);
                return LegacyLocaleImpl.getScript2((Locale) likelyLocale);
            } catch (InvocationTargetException | IllegalAccessException ex) {
                // 如果环境限制反射，直接回退到 Locale.getScript()
                return LegacyLocaleImpl.getScript2(locale);
            }
        }
    }

    static {
        // Any lookup failure is rethrown; since it happens in class init, the first use of this
        // class then fails with ExceptionInInitializerError.
        if (Build.VERSION.SDK_INT < 24) {
            try {
                Class<?> icuClass = Class.forName("libcore.icu.ICU");
                addLikelySubtagsMethod = icuClass.getMethod("addLikelySubtags", Locale.class);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
