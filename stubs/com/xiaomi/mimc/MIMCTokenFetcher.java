package com.xiaomi.mimc;

/**
 * Stands in for the Xiaomi MIMC SDK's token fetcher: gives the token MIMCUser.login() logs in with.
 */
public interface MIMCTokenFetcher {
    String fetchToken();
}
