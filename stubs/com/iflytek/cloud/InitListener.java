// Stand-in for iFlytek MSC (com.iflytek.cloud): told when an engine has started (code 0 = ready).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
