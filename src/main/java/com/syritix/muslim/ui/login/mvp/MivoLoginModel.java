/*
 * Holds the mutable state that the login fragment and its presenter share for one screen. The
 * fragment fills the request fields (app name, device and app version) before asking for a call.
 * The presenter stores each server response here before telling the fragment, which then reads it
 * back. Every field starts null, and the setters keep whatever they are given without checks.
 */
package com.syritix.muslim.ui.login.mvp;

import com.syritix.muslim.util.api.config.MivoConfigResponseModel;
import com.syritix.muslim.util.api.user.MivoForceUpdateResponseModel;
import com.syritix.muslim.util.api.user.MivoUserResponseModel;

public class MivoLoginModel {
    private String tokenLogin;
    private String usernameEmail;
    private String passwordEmail;
    private String toastMessage;
    private String appName;
    private String device;
    private String appVersion;
    /**
     * Set by the presenter when the version check succeeds and read after FORCE_UPDATE_SUCCESS, so
     * it is null before that state.
     */
    private MivoForceUpdateResponseModel dataForceUpdate;
    /**
     * Set when the config fetch succeeds; it stays null when that call fails, a case
     * successConfigApp checks for.
     */
    private MivoConfigResponseModel configResponseModel;
    private MivoUserResponseModel dataUser;



    public MivoConfigResponseModel getConfigResponseModel() {
        return configResponseModel;
    }

    public void setConfigResponseModel(MivoConfigResponseModel configResponseModel) {
        this.configResponseModel = configResponseModel;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getPasswordEmail() {
        return passwordEmail;
    }

    public void setPasswordEmail(String passwordEmail) {
        this.passwordEmail = passwordEmail;
    }

    public String getUsernameEmail() {
        return usernameEmail;
    }

    public void setUsernameEmail(String usernameEmail) {
        this.usernameEmail = usernameEmail;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public String getTokenLogin() {
        return tokenLogin;
    }

    public void setTokenLogin(String tokenLogin) {
        this.tokenLogin = tokenLogin;
    }

    public MivoForceUpdateResponseModel getDataForceUpdate() {
        return dataForceUpdate;
    }

    public void setDataForceUpdate(MivoForceUpdateResponseModel dataForceUpdate) {
        this.dataForceUpdate = dataForceUpdate;
    }

    public MivoUserResponseModel getDataUser() {
        return dataUser;
    }

    public void setDataUser(MivoUserResponseModel dataUser) {
        this.dataUser = dataUser;
    }
}
