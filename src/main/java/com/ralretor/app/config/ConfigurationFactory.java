/*
 * Passes the context straight to BabaConfigurationFactory.getSetting and returns its reader
 * unchanged, with no state or caching of its own.
 */
package com.ralretor.app.config;

import android.content.Context;

import com.ralretor.app.baba.config.BabaConfigurationFactory;

/**
 * 取当前的配置；和BabaConfigurationFactory是同一个对象，这里改的主机地址那边也能看到
 */
public class ConfigurationFactory {

    public static ConfigurationReader getSetting(Context context) {
        return BabaConfigurationFactory.getSetting(context);
    }
}
