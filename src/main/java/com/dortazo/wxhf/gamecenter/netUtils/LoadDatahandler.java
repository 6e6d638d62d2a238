/*
 * Gives every UI callback an empty body, so a subclass overrides only the events it needs.
 */
package com.dortazo.wxhf.gamecenter.netUtils;

/**
 * 与UI打交道的回调类，子类按需覆盖
 *
 */
public class LoadDatahandler
{
	public void onStart()
	{
		
	}
	
	public void onLoadCaches(String str)
	{
		
	}
	
	public void onSuccess(String str)
	{
		
	}
	
    public void onFailure(String error,String msg)
    {
    	
    }

    public void onFinish()
    {
    	
    }
}
