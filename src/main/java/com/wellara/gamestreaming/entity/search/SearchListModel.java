/*
 * Reply model that adds no fields of its own and carries only what BaseModel defines.
 */
package com.wellara.gamestreaming.entity.search;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class SearchListModel extends BaseModel {
}
