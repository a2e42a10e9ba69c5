// Stand-in for QQ Connect's com.tencent.tauth.UiError: the error a QQ call reports.
package com.tencent.tauth;

public class UiError {
}
