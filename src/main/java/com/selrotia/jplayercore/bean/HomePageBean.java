/*
 * One top-level menu group built by JsonParse from an entry of the groups array: its name, the add
 * count (0 when absent) and its columns in file order.
 */
package com.selrotia.jplayercore.bean;

import java.util.ArrayList;
import java.util.List;

/** 一级菜单：一组栏目 */
public class HomePageBean {

	private String column_name;
	/** 新视频数 */
	private int add;
	private List<HomePageChildBean> homePageChildBeans = new ArrayList<HomePageChildBean>();

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public int getAdd() {
		return add;
	}

	public void setAdd(int add) {
		this.add = add;
	}

	public List<HomePageChildBean> getHomePageChildBeans() {
		return homePageChildBeans;
	}
}
