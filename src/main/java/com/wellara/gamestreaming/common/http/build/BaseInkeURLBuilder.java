package com.wellara.gamestreaming.common.http.build;

import com.wellara.gamestreaming.common.secret.SecretManager;
import com.quavatro.ingkee.common.http.builder.BaseURLBuilder;

/**
 * Base of the app's URL builders: the subclasses give the user's common parameters and token
 * headers; the full URL goes through the secret URL encryption of {@link SecretManager}.
 */
public abstract class BaseInkeURLBuilder extends BaseURLBuilder {

    @Override
    public String urlEncryption(String url) {
        return SecretManager.getInstance().toSecretUrl(url);
    }
}
