package com.melvadex.libsmileid.core;

/**
 * Ways a job is handed to the network layer.
 */
interface ISIDNetworkRequest {
    void submit(SIDConfig config);

    void submitAll(SIDConfig config);

    void enqueueSubmit(SIDConfig config);
}
