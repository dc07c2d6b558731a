/*
 * Shares one Volley RequestQueue. Each constructor call records its context in the static
 * lastContext and builds its own queue. getInstance creates the static instance once from
 * lastContext and then keeps returning it.
 */
package com.garrevex.calleseviejo.meme.itemswork;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * getInstance() depends on a constructor call having set lastContext first. Otherwise Volley receives
 * a null context.
 */
public class SingletonVolleySettings {

    private RequestQueue queue;
    private Context context;
    private static SingletonVolleySettings vollInst = null;
    static Context lastContext;

    public SingletonVolleySettings(Context context) {
        this.context = context;
        lastContext = context;
        this.queue = Volley.newRequestQueue(this.context);
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }

    public static SingletonVolleySettings getInstance() {
        // Later constructor calls change lastContext but never replace the instance created here.
        if (vollInst == null) {
            vollInst = new SingletonVolleySettings(lastContext);
        }
        return vollInst;
    }

}
