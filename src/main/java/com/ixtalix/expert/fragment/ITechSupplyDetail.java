/*
 * Callbacks for one technology supply record or an error.
 */
package com.ixtalix.expert.fragment;

import com.ixtalix.expert.model.MTechnologySupply;

public interface ITechSupplyDetail {
    void loadDetail(MTechnologySupply techSupply);

    void onError(String error);
}
