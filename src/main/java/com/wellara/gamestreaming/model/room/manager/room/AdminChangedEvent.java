package com.wellara.gamestreaming.model.room.manager.room;

/**
 * 管理员变更事件
 */
public class AdminChangedEvent {

}
