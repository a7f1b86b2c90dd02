/*
 * Enum with no constants of its own, serving only as a namespace for nested enums such as the bar
 * type codes.
 */
package com.ralretor.app.baba.bo;

/**
 * 吧吧的枚举
 */
public enum BabaEnum {
	/**
	 * The lone semicolon declares zero constants so that nested types can follow.
	 */
	;

	/**
	 * 网吧类型0非盟;1金盟;2金盟mini
	 */
	public static enum BarType {
		FM(0), WX(1), WX_MINI(2);

		private final int value;

		BarType(int value) {
			this.value = value;
		}

		public int to() {
			return value;
		}

		/**
		 * 没有对应的类型时返回null
		 */
		public static BarType from(int v) {
			for (BarType type : values()) {
				if (type.value == v) {
					return type;
				}
			}
			return null;
		}
	}
}
