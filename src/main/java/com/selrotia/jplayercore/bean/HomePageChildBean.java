/*
 * Immutable id and name pair for one column, used in menus and as the row stored in the subscriber
 * table.
 */
package com.selrotia.jplayercore.bean;

/** 二级菜单：一个栏目 */
public class HomePageChildBean {

	private int column_id;
	private String column_name;

	public HomePageChildBean(int column_id, String column_name) {
		this.column_id = column_id;
		this.column_name = column_name;
	}

	public int getColumn_id() {
		return column_id;
	}

	public String getColumn_name() {
		return column_name;
	}
}
