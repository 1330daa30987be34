/*
 * Single-method callback interface that passes an E_Result to its implementer.
 */
package com.zensatro.game.yaoguaizhuangyuanTaptap;

public interface IGetPermissionCallBack
{
	public void getPermissionResult(E_Result result);
}
