package com.zensatro.game.yaoguaizhuangyuanTaptap;

/** What a permission request ends in. */
public enum E_Result {
	complete,
	refused
}
