package com.wellara.gamestreaming.model.placeholder;

/** Model占位符 **/
public class ModelPlaceholder {
}
