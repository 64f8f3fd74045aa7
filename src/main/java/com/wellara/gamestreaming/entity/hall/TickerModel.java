package com.wellara.gamestreaming.entity.hall;

import java.io.Serializable;

/**
 * One banner of the hall's ticker: the picture shown and the page it links to.
 */
public class TickerModel implements Serializable {
    public String image;
    public String link;

    @Override
    public String toString() {
        return "TickerModel{image=" + image + ", link=" + link + "}";
    }
}
