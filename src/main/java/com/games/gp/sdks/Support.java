/*
 * Loads the native library support_hw when the class initializes and declares its native POST and
 * logging calls; concatJson copies each key of target into main as a string value and replaces any
 * key of the same name.
 */
package com.games.gp.sdks;

import java.util.Iterator;

import org.json.JSONObject;

public class Support {

    static{
        System.loadLibrary("support_hw");
    }
    public native String post2( String url  ,JSONObject data) ;

    public static native void printI( String tag  ,String content) ;
    public static native void printE( String tag  ,String content) ;

    public native String post3( String url  ,String gid ,JSONObject data) ;

    public static void concatJson(JSONObject main , JSONObject target){
        if( null == target ){
            return ;
        }

        Iterator<String> keys = target.keys();
        while (keys.hasNext()) {
            try {
                String k = keys.next() ;
                String v = target.getString(k);
                main.put(k , v) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
