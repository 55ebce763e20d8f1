/*
 * Loads the native wrapper library and the HwDevComm library when the class initialises, then
 * exposes three private native functions through public methods that pass their arguments through
 * unchanged. Face uses only the execute method.
 */
package com.zc13.HWFace;

import java.io.IOException;

public class NativeFace {

    static {
        // A load failure stops the class from initialising, with the failure as the cause.
        try {
            Util.loadLib("com_zc13_HWFace_NativeFace");
            Util.loadLib("HwDevComm");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
	
    // 与设备的连接函数(相应的网络连接动作)
    private native String HwDev_Execute(String sDevInfoBuf, long lDevInfoLen, String sSendBuf, long lSendLen, String[] spRecvBuf, long[] lpRecvLen);

    // 上报服务注册函数(上报服务处于待命状态)
    private native int HwDev_Server(int nSwith, String sServerInfo, long lServerInfoLen);

    // 释放指针内存
    private native void HwDev_Finish(String[] pRecvBuf);

    /**
     * This is the single path Face uses for every command; the reply text is the return value.
     */
    public String HwDev_Execute_temp(String sDevInfoBuf, long lDevInfoLen, String sSendBuf, long lSendLen, String[] spRecvBuf, long[] lpRecvLen) {
        return HwDev_Execute(sDevInfoBuf, lDevInfoLen, sSendBuf, lSendLen, spRecvBuf, lpRecvLen);
    }

    /**
     * Not called by Face; nSwith and the server info string go straight to the native call.
     */
    public int HwDev_Server_temp(int nSwith, String sServerInfo, long lServerInfoLen) {
        return HwDev_Server(nSwith, sServerInfo, lServerInfoLen);
    }

    public void HwDev_Finish_temp(String[] pRecvBuf) {
        HwDev_Finish(pRecvBuf);
    }

}
