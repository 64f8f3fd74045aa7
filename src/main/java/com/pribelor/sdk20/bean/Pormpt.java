/*
 * Four public string fields with no logic; each starts as null.
 */
package com.pribelor.sdk20.bean;

/**
 *
 * @Description 指令实体类
 */
public class Pormpt {
	public String order;
	public String trigger;
	public String terminator;
	public String message;
}
