/*
 * Loads a named properties file through this class's class loader and reads single keys from the
 * result; a missing file and a read error both surface as IllegalStateException, so callers handle
 * no checked exception.
 */
package com.evdanix.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 classpath 下的 properties 文件
 */
public class JProperties {

    /**
     * 加载 classpath 下的 name.properties，例如 "sso" 加载 sso.properties
     */
    public static Properties loadProperties(String name) {
        String file = name + ".properties";
        Properties props = new Properties();
        try (InputStream in = JProperties.class.getClassLoader().getResourceAsStream(file)) {
            // getResourceAsStream returns null rather than throwing when the file is absent.
            if (in == null) {
                throw new IllegalStateException(file + " 不在 classpath 中");
            }
            props.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("读取 " + file + " 出错", e);
        }
        return props;
    }

    /**
     * 读取 key 对应的值，没有时为 null
     */
    public static String getProperties(Properties props, String key) {
        return props.getProperty(key);
    }
}
