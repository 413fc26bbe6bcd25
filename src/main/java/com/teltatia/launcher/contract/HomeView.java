package com.teltatia.launcher.contract;

import java.util.List;

/**
 * What HomePresenter hands the home screens. FragmentHome and HomeActivity2 take the home data
 * through different callbacks; each overrides the ones it uses.
 */
public interface HomeView {
    void setPresenter(BasePresenter presenter);

    default void setTitle(String title) {
    }

    default void setLogo(String logo) {
    }

    default void setMarqueeText(String text) {
    }

    /** The promoted tiles. */
    default void bindAppList(List<?> tiles) {
    }

    /** The app row. */
    default void showApps(List<?> apps) {
    }

    default void onChannelChanged(String channel) {
    }

    default void onReset() {
    }

    default void onTextReceived(String title) {
    }

    default void onLogoReceived(String logo) {
    }

    default void showMarquee(String text) {
    }

    default void onListReceived(List<?> tiles) {
    }

    default void onDataLoaded(List<?> apps) {
    }

    default void onUrlReceived(String channel) {
    }
}
