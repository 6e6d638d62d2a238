package com.dortazo.wxhf.busticket.webservices;

/**
 * <p>Description: 服务接口回调函数</p>
 */
public interface IWsdl2CodeEvents
{
    /**
     * 外部函数调用结束时执行该函数，调用者将挂起的请求数减1。
     */
    public void Wsdl2CodeEndedRequest();
    /**
     * 外部函数开始调用时执行该函数，调用者将等候的请求数加1。
     */
    public void Wsdl2CodeStartedRequest();
    /**
     * 函数正常执行结束时执行该函数，由该函数负责处理返回结果。
     * @param methodName 执行的Web Service方法名称。
     * @param Data 网络请求后得到的结果对象。
     */
    public void Wsdl2CodeFinished(String methodName, Object Data);
    /**
     * 函数执行发生异常时执行的函数，如服务器不存在等。通常由该函数显示出错信息。
     * @param Data 服务器连接发生异常后，由错误信息组成的Exception对象。
     */
    public void Wsdl2CodeFinishedWithException(Exception Data);
}
