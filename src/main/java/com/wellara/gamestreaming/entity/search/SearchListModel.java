package com.wellara.gamestreaming.entity.search;

import com.wellara.gamestreaming.entity.BaseModel;

/**
 * Declares no fields of its own. Everything it carries comes from BaseModel.
 */
public class SearchListModel extends BaseModel {
}
