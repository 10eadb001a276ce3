/*
 * Creates a page from its class and fills its arguments Bundle through chained put calls. build()
 * instantiates the class with its no-argument constructor and attaches the collected arguments.
 */
package com.ss.union.login.sdk.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Builds a login page with its arguments: create(PageClass).put(key, value)...build().
 */
public class FragmentRouter {

    public static Builder create(Class<? extends Fragment> pageClass) {
        return new Builder(pageClass);
    }

    public static class Builder {
        private final Class<? extends Fragment> pageClass;
        /**
         * There is one Bundle per builder, and a repeated key keeps the last value put, since
         * Bundle puts overwrite.
         */
        private final Bundle args = new Bundle();

        Builder(Class<? extends Fragment> pageClass) {
            this.pageClass = pageClass;
        }

        public Builder put(String key, String value) {
            args.putString(key, value);
            return this;
        }

        public Builder put(String key, int value) {
            args.putInt(key, value);
            return this;
        }

        public Builder put(String key, long value) {
            args.putLong(key, value);
            return this;
        }

        public Builder put(String key, boolean value) {
            args.putBoolean(key, value);
            return this;
        }

        public Fragment build() {
            try {
                // newInstance needs an accessible no-argument constructor on a concrete class.
                Fragment fragment = pageClass.newInstance();
                fragment.setArguments(args);
                return fragment;
            } catch (Exception e) {
                // Any instantiation failure surfaces as an unchecked IllegalStateException naming
                // the class, with the cause kept.
                throw new IllegalStateException("cannot create " + pageClass.getName(), e);
            }
        }
    }
}
