package com.teltatia.launcher.utils;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceUtils {
    private static final String[] INTERFACES = {"eth0", "wlan0"};

    /**
     * The MAC address of the wired interface, else of Wi-Fi, else the one the system reports.
     */
    public static String getMac() {
        for (String name : INTERFACES) {
            try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + name + "/address"))) {
                String mac = reader.readLine();
                if (mac != null && !mac.trim().isEmpty()) return mac.trim();
            } catch (Exception ignored) {
                // try the next interface
            }
        }
        return com.blankj.utilcode.util.DeviceUtils.getMacAddress();
    }
}
