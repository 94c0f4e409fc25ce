/*
 * Exposes a React Native module to JavaScript. It adds two integers and returns the sum through a
 * callback, and when JavaScript reports it has loaded, it forwards a pending deep-link query held
 * on MainActivity as an event. The constructor shares the React context through a static field on
 * MainActivity and keeps it for event emission.
 */
package com.ellerio.jnexpertapp.MyModule;

import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ellerio.jnexpertapp.MainActivity;

public class MyModule extends ReactContextBaseJavaModule {

    public ReactContext myReactContext;

    //构造函数
    public MyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        MainActivity.MyContext=reactContext;
        myReactContext = reactContext;
    }

    // 把 MyModule 留给 JS 使用的模块名
    @Override
    public String getName() {
        return "MyNativeModule";
    }



    // 通过 @ReactMethod 标注的方法都可以被 JS 调用
    //传值给js端
    @ReactMethod
    public void testCallback(int para1, int para2, Callback resultCallback) {
        Toast.makeText(getCurrentActivity(), "This is native", Toast.LENGTH_LONG).show();

        int result = para1 + para2;
        resultCallback.invoke(result);
    }


    //js已加载完成
    @ReactMethod
    public void JSLoaded(){

        System.out.print(MainActivity.urlQuery);
        // An empty query means nothing is pending; resetting it after sending means a later
        // JSLoaded call sends nothing until a new query is set.
        if(!"".equals(MainActivity.urlQuery)){
            //打开深链传递的query
            sendNotification(myReactContext,"openUrlParams",MainActivity.urlQuery);
            MainActivity.urlQuery="";
        }
    }

    //给js发送通知
    public void  sendNotification(ReactContext myReactContext, String eventName, String params) {
        // JavaScript listeners subscribed to eventName receive params as a string payload.
        myReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }


}
