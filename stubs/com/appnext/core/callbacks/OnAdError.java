// Stand-in for the Appnext ad SDK callback: no network, no errors.
package com.appnext.core.callbacks;

public interface OnAdError {
	void adError(String error);
}
