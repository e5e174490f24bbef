/*
 * Connects an IOfferSupply view to OfferSupplyModel, fetching one page of supplies or of sells and
 * handing each resulting list to its own view method.
 */
package com.ixtalix.expert.presenter;

import com.ixtalix.expert.fragment.IOfferSupply;
import com.ixtalix.expert.service.OfferSupplyModel;
import com.ixtalix.expert.service.OnResultListener;

import java.util.List;

public class OfferSupplyPresenter {

    private IOfferSupply view;
    private OfferSupplyModel model;

    public OfferSupplyPresenter(IOfferSupply v) {
        this.view = v;
        model = new OfferSupplyModel();
    }

    /**
     * Passes the page straight to findSupplies, and the callback casts the delivered object to a
     * raw List, so a non-list result throws ClassCastException when it arrives.
     */
    public void loadSupplies(final int page) {
        model.findSupplies(page, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                List list = (List) data;
                view.loadSupplies(list);
            }

            @Override
            public void onError(String errorMsg) {
                view.onError(errorMsg);
            }
        });
    }

    public void loadSells(final int page) {
        model.findSells(page, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                List list = (List) data;
                view.loadSells(list);
            }

            @Override
            public void onError(String errorMsg) {
                // Both loaders share this error path, so the view receives only the message and
                // not which list failed.
                view.onError(errorMsg);
            }
        });
    }
}
