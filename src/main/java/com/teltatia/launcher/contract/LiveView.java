package com.teltatia.launcher.contract;

import java.util.List;

/** The live TV screen: gets its presenter and, on the main thread, the loaded channels. */
public interface LiveView {
    void setPresenter(LiveBasePresenter basePresenter);

    void onChannelsLoaded(List<?> channels);
}
