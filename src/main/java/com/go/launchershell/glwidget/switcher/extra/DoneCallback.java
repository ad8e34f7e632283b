package com.go.launchershell.glwidget.switcher.extra;

/**
 * 操作完成回调接口
 */
public interface DoneCallback {
   /**
    * 操作完成会的回调方法，各自实现
    */
   void onComplete();
}
