/* Stand-in for the Tencent QQ SDK, which no registry here serves: it sends nothing anywhere. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
