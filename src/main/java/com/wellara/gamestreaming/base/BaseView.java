/*
 * Generic hook that lets one component receive its collaborator of type T through setPresenter.
 */
package com.wellara.gamestreaming.base;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
