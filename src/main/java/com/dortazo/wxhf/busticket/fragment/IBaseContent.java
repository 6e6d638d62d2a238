package com.dortazo.wxhf.busticket.fragment;

/**
 * 主要内容模块基类的约定：三个按钮布局，将按钮的点击事件连接到actionlistener
 * 
 * @see DoActionListener
 * 
 */
public interface IBaseContent {
	/**
	 * 获取当前主要内容模块使用的导航栏布局样式
	 */
	public NavbarFragment.NavbarStyle getNavbarStyle();

	/**
	 * 标题资源ID<br/>
	 * 中间按钮的名称
	 * 
	 * @return 标题资源ID，没有时：返回0
	 */
	public int getTitleResourceId();

	/**
	 * 左边按钮事件<br/>
	 * 具体见“DoActionListener”的约定
	 */
	public int getLeftActionKey();

	/**
	 * 获取右边按钮图片资源ID<br/>
	 * 具体要配合“getRightActionKey”，实现点击事件<br/>
	 * 具体见“DoActionListener”的约定
	 * 
	 * @return 图片资源ID，没有资源时：返回0
	 */
	public int getRightButtonResource();

	/**
	 * 获取右边按钮事件<br/>
	 * 具体要配合“getRightButtonResource”，配置图片资源<br/>
	 * 具体见“DoActionListener”的约定<br/>
	 * 
	 * @return 0：不使用<br/>
	 *         非零，则显示右边按钮。
	 */
	public int getRightActionKey();

	/**
	 * 是否需要登录后才显示数据
	 */
	public boolean needLogin();

	/**
	 * 是否隐藏tabbar
	 */
	public boolean hideTabbar();
}
