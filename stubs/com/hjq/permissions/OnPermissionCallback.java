// Stand-in for XXPermissions (com.hjq.permissions, not served by a registry): the result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** permissions: those granted; all: every requested one was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions: those denied; doNotAskAgain: the system will not ask again. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
