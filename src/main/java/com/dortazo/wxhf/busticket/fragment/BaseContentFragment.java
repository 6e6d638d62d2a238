/*
 * Supplies default answers to the IBaseContent navigation contract, so concrete content screens
 * override only what differs: no login needed, tabbar shown, left button sends Action_Back, and no
 * right button.
 */
package com.dortazo.wxhf.busticket.fragment;

public abstract class BaseContentFragment extends BaseFragment implements
		IBaseContent {

	/**
	 * 是否需要登录后才显示数据
	 */
	@Override
	public boolean needLogin() {
		return false;
	}
	
	/**
	 * 是否隐藏tabbar
	 */
	@Override
	public boolean hideTabbar()
	{
		return false;
	}
	
	/**
	 * 左边按钮事件<br/>
	 * 具体见“DoActionListener”的约定
	 */
	@Override
	public int getLeftActionKey() {
		return DoActionListener.Action_Back;
	}
	
	/**
	 * 获取右边按钮图片资源ID<br/>
	 * @return 图片资源ID，没有资源时：返回0
	 */
	@Override
	public int getRightButtonResource() {
		return 0;
	}
	
	/**
	 * 获取右边按钮点击事件<br/>
	 * 具体要配合“getRightButtonResource”，配置图片资源<br/>
	 * 具体见“DoActionListener”的约定<br/>
	 * 
	 * @return 0：不使用<br/>
	 *         非零，则显示右边按钮。
	 */
	@Override
	public int getRightActionKey() {
		// A zero key hides the right button, so showing one means overriding both this and
		// getRightButtonResource.
		return 0;
	}
}
