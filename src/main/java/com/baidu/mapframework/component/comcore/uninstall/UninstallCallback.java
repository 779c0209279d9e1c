/*
 * Reports the result of an uninstall: success once the component's files are gone, or a failure
 * with its error.
 */
package com.baidu.mapframework.component.comcore.uninstall;

public interface UninstallCallback {

    void onSuccess();

    void onFailure(UninstallError error);

}
