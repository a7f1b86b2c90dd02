/*
 * Groups the fee and area name for the current user with an overhead percentage and a list of
 * per-computer configuration entries; every parse override is empty.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class BarComputerConfigBo extends Entity {

	private static final long serialVersionUID = 1L;

	public String fee;// 当前的用户身份收费标准
	public String areaName;// 当前的用户区域区域名称
	public float overheadPercent;

	public List<ComputerConfigBo> list;

	/**
	 * Being a non-static inner class, each entry needs an enclosing BarComputerConfigBo instance
	 * to be created.
	 */
	public class ComputerConfigBo extends Entity {

		private static final long serialVersionUID = 1L;

		/**
		 * Hides the id inherited from Entity; code that reads id through an Entity reference sees
		 * the inherited field instead.
		 */
		public int id;
		public String name;
		public String detail;

		@Override
		public void parse(JSONObject data) {

		}

		@Override
		public void parse(Cursor cursor) {

		}
	}

	@Override
	public void parse(JSONObject data) {
	}

	@Override
	public void parse(Cursor cursor) {

	}

}
