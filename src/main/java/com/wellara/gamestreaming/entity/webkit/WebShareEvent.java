/*
 * Event pairing a ShareEntity with an isFromRouter flag; after construction the entity can only be
 * read, while the flag can still be changed through setIsFromRouter.
 */
package com.wellara.gamestreaming.entity.webkit;

public class WebShareEvent {

    private ShareEntity webEntity = null;
    private boolean isFromRouter = false;

    public WebShareEvent(ShareEntity webEntity, boolean isFromRouter) {

        this.webEntity = webEntity;
        this.isFromRouter = isFromRouter;
    }

    public ShareEntity getEntity() {
    	return webEntity;
    }

    public boolean isFromRouter() {
        return isFromRouter;
    }

    public void setIsFromRouter(boolean isFromRouter) {
        this.isFromRouter = isFromRouter;
    }
}
