package com.teltatia.launcher.contract;

public interface BasePresenter {
    /** Ends the work in flight. */
    void stop();

    /** Ends the work and lets the view go. */
    void destroy();
}
