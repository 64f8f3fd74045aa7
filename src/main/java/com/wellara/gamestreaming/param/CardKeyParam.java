/*
 * Holds a card option's label and its code as public fields.
 */
package com.wellara.gamestreaming.param;

public class CardKeyParam {
    public String cardKey;
    public String keyCode;
}
