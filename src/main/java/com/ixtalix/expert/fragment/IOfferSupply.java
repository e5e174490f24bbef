/*
 * Callbacks that deliver demand and supply lists of MOfferSupply records, or an error message.
 */
package com.ixtalix.expert.fragment;

import com.ixtalix.expert.model.MOfferSupply;

import java.util.List;

public interface IOfferSupply {
    /**
     * 需求列表
     */
    void loadSupplies(List<MOfferSupply> list);

    /**
     * 供应列表
     */
    void loadSells(List<MOfferSupply> list);

    void onError(String error);
}
