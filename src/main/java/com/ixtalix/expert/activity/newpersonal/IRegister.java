/*
 * Callbacks for registration, verification-code and error results.
 */
package com.ixtalix.expert.activity.newpersonal;

public interface IRegister {

    void registerSuccess(String message);

    void onError(String message);

    void getVertifyCodeSuccess(String message);
}
