package com.lb.country;

import android.text.TextUtils;

import java.util.Locale;

/**
 * A language: its English name and its ISO code. Two languages are equal when their codes are.
 */
public class Language {
    private String name;
    private String code;

    public Language() {
    }

    public Language(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The name in the device language, e.g. "Deutsch" becomes "German" on an English device; the
     * stored name when the code is unknown.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(code)) {
            String display = new Locale(code).getDisplayLanguage();
            if (!TextUtils.isEmpty(display) && !display.equalsIgnoreCase(code)) {
                return display;
            }
        }
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Language)) {
            return false;
        }
        return TextUtils.equals(code, ((Language) o).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
