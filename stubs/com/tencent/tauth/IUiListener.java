// Stand-in for QQ Connect's com.tencent.tauth.IUiListener: the answer to a QQ sign-in, profile or
// share call.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
