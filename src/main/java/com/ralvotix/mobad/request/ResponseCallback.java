/*
 * A one-method callback whose single argument is the parsed BidResponse object.
 */
package com.ralvotix.mobad.request;

import com.ralvotix.mobad.api.nano.BidResponse;

/**
 * Receives a bid response that parsed and holds an ad.
 */
public interface ResponseCallback {
    void onResponse(BidResponse bidResponse);
}
