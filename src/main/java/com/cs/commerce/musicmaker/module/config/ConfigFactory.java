/*
 * Maps a sid to a new, empty config: 476 gives SplashConfig and 498 gives SoundCloudConfig. Any
 * other sid gives null, which AbtestConfigManager neither caches nor loads.
 */
package com.cs.commerce.musicmaker.module.config;

/**
 * 配置创建工厂
 */
public class ConfigFactory {

    public static BaseAbConfig createConfig(int sid){
        BaseAbConfig config = null;
        switch (sid){
            case 476:// 开屏广告控制 sid
                config = new SplashConfig();
                break;
            case 498://sound cloud search control
                config = new SoundCloudConfig();
                break;
        }
        return config;
    }
}
