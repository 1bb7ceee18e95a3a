package com.free.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import java.security.Security;

import org.strongswan.android.security.LocalCertificateKeyStoreProvider;

/**
 * The app's Application: sets up the context holders and the IKE certificate store.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Security.addProvider(new LocalCertificateKeyStoreProvider());
    }
}
