package com.teltatia.launcher.bean;

/** Posted on the EventBus when the weather's city changes. */
public class MessageBean {
    private final String city;

    public MessageBean(String city) {
        this.city = city;
    }
}
