/*
 * Callbacks for the industry detail screen: a loaded record or an error message.
 */
package com.ixtalix.expert.fragment;

import com.ixtalix.expert.model.MIndustryInfo;

public interface IIndustryDetail {
    void loadIndustryDetail(MIndustryInfo detail);

    void onError(String error);
}
