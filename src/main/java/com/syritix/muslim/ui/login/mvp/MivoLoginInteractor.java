/*
 * Declares the two login-screen server calls: version check and app configuration.
 */
package com.syritix.muslim.ui.login.mvp;

public interface MivoLoginInteractor {

    void callAPIForceUpdate(String app_name, String device, String app_version);

    void callAPIConfigApp(String app_name);

}
