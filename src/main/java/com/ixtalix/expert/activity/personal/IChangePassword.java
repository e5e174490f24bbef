/*
 * Callbacks for a password change result: a success message or an error text.
 */
package com.ixtalix.expert.activity.personal;

public interface IChangePassword {
	public void changeSuccess(String message);
	public void onError(String error);
}
